package com.melrolor.upward.beans

import java.io.Serializable

/**
 * One interest to pick on the collect screen; isSelect is the local selection state.
 */
data class InterestData(
        val code: Int? = null,
        val name: String? = null,
        var isSelect: Boolean = false
) : Serializable
