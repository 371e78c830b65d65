/*
 * Carries a saved address with its contact details and its province, city and region codes and
 * names, all as nullable strings that default to null.
 */
package com.melrolor.upward.beans

import java.io.Serializable

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * and Serializable lets instances go through Java serialization.
 */
data class AddressInfoBean(
        var id: String? = null,
        /** 用户id*/
        var userId: String? = null,
        /** 联系人姓名*/
        var contactName: String? = null,
        /** 联系人手机号*/
        var contactNo: String? = null,
        /** 收货地址*/
        var addressArea: String? = null,
        /** 收货地址*/
        var addressDetail: String? = null,
        /** 是否是默认地址*/
        var defaultMark: String? = null,
        /** 创建时间*/
        var createTime: String? = null,
        /** 修改时间*/
        var updateTime: String? = null,
        /** 省code*/
        var provinceCode: String? = null,
        /** 省名称*/
        var provinceName: String? = null,
        /** 市code*/
        var cityCode: String? = null,
        /** 市名称*/
        var cityName: String? = null,
        /** 区code*/
        var regionCode: String? = null,
        /** 区名称*/
        var regionName: String? = null
) : Serializable
