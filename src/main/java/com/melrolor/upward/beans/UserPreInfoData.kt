package com.melrolor.upward.beans

import java.io.Serializable

/**
 * The letter to a new user: its preview and share images; from is 1 when opened from the letter dialog.
 */
data class UserPreInfoData(
        val popPreUrl: String? = null,
        val popShareUrl: String? = null,
        var from: Int = 0
) : Serializable
