package com.melrolor.upward.beans

/**
 * Answer of the pay status poll when its data is an object; code 0 with data means the purchase unlocked.
 */
data class PayStatusUnlockBean(
        val code: Int? = null,
        val message: String? = null,
        val data: Any? = null
)
