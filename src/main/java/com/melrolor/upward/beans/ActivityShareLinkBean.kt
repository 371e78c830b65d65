package com.melrolor.upward.beans

/**
 * Answer of the poster share-link request: the share URL (turned into a QR code) of each poster.
 */
data class ActivityShareLinkBean(
        val code: Int = 0,
        val message: String? = null,
        val data: ShareLinkData? = null
) {
    data class ShareLinkData(
            val shareImgUrlList: List<ShareLink>? = null
    )

    data class ShareLink(
            val shareUrl: String? = null
    )
}
