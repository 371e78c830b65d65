package com.melrolor.upward.beans

/**
 * Answer of the recommend code request.
 */
data class RecommendCodeBean(
        val code: Int? = null,
        val message: String? = null,
        val data: RecommendCodeData? = null
)
