/*
 * Wraps a response holding a code, a message and a nullable AliOssData payload.
 */
package com.melrolor.upward.beans

data class AliOssBean(
        val code: Int,
        val data: AliOssData?,
        val message: String
)
