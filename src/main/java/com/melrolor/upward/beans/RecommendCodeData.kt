package com.melrolor.upward.beans

/**
 * The user's recommend code and the code images to show in the banner.
 */
data class RecommendCodeData(
        val recommendCode: String? = null,
        val recommendCodeUrls: List<String>? = null
)
