package com.melrolor.upward.beans

import java.io.Serializable

/**
 * One learning purpose offered under a status; isSelect is the user's choice, also reachable as select.
 */
data class PurposeData(
        val purposeId: Int? = null,
        val purposeName: String? = null,
        var isSelect: Boolean = false
) : Serializable {

    var select: Boolean
        @JvmName("getSelectAlias") get() = isSelect
        @JvmName("setSelectAlias") set(value) {
            isSelect = value
        }
}
