package com.melrolor.upward.beans

import java.io.Serializable

/**
 * The share-with-gift activity: its status (1 running), which parts to show (1 shown), texts, links and posters.
 */
data class ShareFuncData(
        val activityId: Int? = null,
        val activityStatus: Int? = null,
        val showRecommendCode: Int? = null,
        val showShareImgUrl: Int? = null,
        val showRuleDesc: Int? = null,
        val showRecommends: Int? = null,
        val activityContent: String? = null,
        val activityRuleDesc: String? = null,
        val applyActivityUrl: String? = null,
        val processLinkUrl: String? = null,
        val recommends: List<String>? = null,
        val shareImgUrlList: MutableList<ShareImgUrl>? = null
) : Serializable
