package com.melrolor.upward.beans

/**
 * Answer of the share-activity request: the activity's share options, rules and intro (ShareFuncData).
 */
data class ActivityShareFuncBean(
        val code: Int = 0,
        val message: String? = null,
        val data: ShareFuncData? = null
)
