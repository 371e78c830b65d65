package com.melrolor.upward.beans

/**
 * The user's certificates, newest first.
 */
data class CertListBean(
        val code: Int = 0,
        val message: String? = null,
        val data: List<CertList>? = null
)
