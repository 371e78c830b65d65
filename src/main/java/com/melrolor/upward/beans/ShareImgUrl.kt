package com.melrolor.upward.beans

import java.io.Serializable

/**
 * One share poster; isSave records that it was already saved or shared with its QR code.
 */
data class ShareImgUrl(
        val picId: Int? = null,
        val picUrl: String? = null,
        var isSave: Boolean = false
) : Serializable
