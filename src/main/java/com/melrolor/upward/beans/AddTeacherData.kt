package com.melrolor.upward.beans

/**
 * Add-adviser prompt for a course: whether it is needed, the adviser's QR code and the WeChat mini
 * program to open.
 */
data class AddTeacherData(
        val addAdviser: Boolean = false,
        val adviserCode: String? = null,
        val miniUserName: String? = null,
        val adviserUrlPath: String? = null,
        val activityId: Int? = null,
        val albumGoodsId: String? = null
)
