/*
 * Sends the share-related requests for three screens and routes each reply back, by its type tag
 * (the simple name of the bean class), to a callback on the hosting activity. The casts in
 * onSuccess assume each request is made from the screen that handles its reply.
 */
package com.melrolor.upward.module.mainMine.share

import com.melrolor.upward.beans.ActivityShareFuncBean
import com.melrolor.upward.beans.ActivityShareLinkBean
import com.melrolor.upward.beans.RecommendCodeBean
import com.melrolor.upward.contract.BaseActivity
import com.melrolor.upward.contract.BasePresenter
import com.melrolor.upward.global.ApiUrls
import com.melrolor.upward.utils.UserUtils
import org.json.JSONObject

class SharePresenter(private val activity: BaseActivity) : BasePresenter<Any>(activity) {

    override fun onSuccess(type: String?, bean: Any?) {
        // Each branch casts the host to a different activity, so a reply handled in the wrong
        // screen throws ClassCastException; the bean is cast with as? and may reach the callback
        // as null.
        if (type == ActivityShareFuncBean::class.simpleName)
            (activity as ShareIntroduceActivity).getShareFuncDataSuccess(bean as? ActivityShareFuncBean)
        else if (type == ActivityShareLinkBean::class.simpleName)
            (activity as SharePosterActivity).getShareLinkSuccess((bean as? ActivityShareLinkBean)?.data?.shareImgUrlList?.firstOrNull()?.shareUrl)
        else if (type == RecommendCodeBean::class.simpleName)
            (activity as RecommendCodeActivity).getRecommendCodeSuccess(bean as? RecommendCodeBean)
    }

    override fun onError(type: String?, message: String?) {
    }

    // 获取活动的分享功能，活动id为-1时不传
    fun requestShareFunc(activityId: Int?) {
        val url = ApiUrls.ACTIVITY_SHARE_FUNC
        val params = JSONObject()
        // A null id also passes this check; only -1 leaves the key out.
        if (activityId == null || activityId != -1) params.put("activityId", activityId)
        request(url, params, ActivityShareFuncBean::class.java, ActivityShareFuncBean::class.simpleName)
    }

    // 获取分享海报下的分享链接
    fun requestShareLink(activityId: Int?, picId: Int?) {
        val url = ApiUrls.ACTIVITY_SHARE_LINK
        val params = JSONObject()
        // Unlike the other two requests, activityId is sent here even when it is -1.
        params.put("activityId", activityId)
        params.put("shareUserId", UserUtils.getUserId())
        params.put("picId", picId)
        request(url, params, ActivityShareLinkBean::class.java, ActivityShareLinkBean::class.simpleName)
    }

    // 获取当前用户推荐码分享图片，活动id为-1时不传
    fun requestRecommendCode(activityId: Int?) {
        val url = ApiUrls.RECOMMEND_CODE
        val params = JSONObject()
        if (activityId != -1) params.put("activityId", activityId)
        request(url, params, RecommendCodeBean::class.java, RecommendCodeBean::class.simpleName)
    }
}
