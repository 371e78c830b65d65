package com.melrolor.upward.beans

/**
 * One certificate to show: background image, the text slots with their colours, the user's name,
 * avatar and sign date, and the layout style (2 or 3).
 */
data class CertList(
        val id: String? = null,
        val certificateName: String? = null,
        val imgUrl: String? = null,
        val contentParams: List<ContentParam>? = null,
        val nickname: String? = null,
        val signDate: String? = null,
        val avatarUrl: String? = null,
        val styleType: Int? = null
) {
    /**
     * An empty value means the dialog fills in the nickname or sign date instead.
     */
    data class ContentParam(
            val value: String? = null,
            val color: String? = null
    )
}
