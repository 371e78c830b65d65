package com.melrolor.upward.module.login.collect

import com.melrolor.upward.beans.BaseResponseBean
import com.melrolor.upward.beans.ClassifyBean
import com.melrolor.upward.beans.CollectData
import com.melrolor.upward.beans.RecommendListBean
import com.melrolor.upward.contract.BasePresenter
import com.melrolor.upward.global.ApiUrls
import com.melrolor.upward.utils.JsonUtils
import com.melrolor.upward.utils.ToastUtils2
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * The questionnaire's requests: the saved answers with the choices (status, purposes, interests), saving the
 * answers, the albums recommended for them, the user's desk categories and adding the picked albums to the desk.
 * Each answer goes back to the screen; a refusal or a failed request is shown as a toast.
 */
class CollectRecommendPresenter(private val view: CollectRecommendActivity) :
    BasePresenter<CollectRecommendActivity>(view) {

    /** Answer of the questionnaire status: the saved answers (statusId null until answered) and the choices. */
    private class CollectStatusBean(val code: Int = 0, val message: String? = null, val data: CollectData? = null)

    fun getCollectStatus() {
        requestWithLoading(ApiUrls.COLLECT_STATUS, null, CollectStatusBean::class.java, TAG_STATUS)
    }

    /** Saves the answers: the status, the purposes and the interests, the lists comma-joined ("3,7"). */
    fun addUserPurpose(statusId: String?, purposeIds: String?, interestIds: String?) {
        requestWithLoading(
            ApiUrls.COLLECT_SAVE,
            JsonUtils.create("statusId", statusId, "purposeId", purposeIds, "interestId", interestIds),
            BaseResponseBean::class.java, TAG_SAVE
        )
    }

    /**
     * The albums recommended for the saved answers ("1" in packageFlag also lists the albums of the status's
     * learning package); statusId, when given, stands for the saved status.
     */
    fun geRecommendList(packageFlag: String?, statusId: String?) {
        request(
            ApiUrls.COLLECT_RECOMMEND, JsonUtils.create("packageFlag", packageFlag, "statusId", statusId),
            RecommendListBean::class.java, TAG_RECOMMEND
        )
    }

    fun getDeskClassifyList() {
        request(ApiUrls.COLLECT_DESK_CLASSIFY, null, ClassifyBean::class.java, TAG_CLASSIFY)
    }

    /** Adds the albums (their albumGoodsIds) to the desk category type (0 is "全部"). */
    fun addDesk(classIds: JSONArray?, type: Double) {
        requestWithLoading(
            ApiUrls.COLLECT_ADD_DESK,
            JSONObject().put("albumGoodsIds", classIds ?: JSONArray()).put("categoryId", type.toInt()),
            BaseResponseBean::class.java, TAG_ADD_DESK
        )
    }

    override fun onSuccess(tag: String?, bean: Any?) {
        when (tag) {
            TAG_STATUS -> {
                val status = bean as CollectStatusBean
                if (status.code == 0) view.getCollectStatusPurposeSuccess(status.data) else view.showToast(status.message)
            }
            TAG_SAVE -> {
                val answer = bean as BaseResponseBean
                if (answer.code == 0) view.addUserPurposeSuccess() else view.showToast(answer.message)
            }
            TAG_RECOMMEND -> {
                val list = bean as RecommendListBean
                if (list.code == 0) view.geRecommendListSuccess(list.data) else view.showToast(list.message)
            }
            TAG_CLASSIFY -> {
                val classify = bean as ClassifyBean
                if (classify.code == 0) view.getDeskClassifyListSuccess(classify.data)
            }
            TAG_ADD_DESK -> {
                val answer = bean as BaseResponseBean
                if (answer.code == 0) {
                    ToastUtils2.show(view, "已加入书桌")
                    // The desk reloads its albums on this action.
                    EventBus.getDefault().post("EVENT_DESK_ALBUM_DELETE")
                    view.finish()
                } else {
                    view.showToast(answer.message)
                }
            }
        }
    }

    override fun onError(tag: String?, message: String?) {
        // The desk categories only decorate the list: without them the albums go to "全部".
        if (tag != TAG_CLASSIFY) view.showToast(message)
    }

    companion object {
        private const val TAG_STATUS = "getCollectStatus"
        private const val TAG_SAVE = "addUserPurpose"
        private const val TAG_RECOMMEND = "geRecommendList"
        private const val TAG_CLASSIFY = "getDeskClassifyList"
        private const val TAG_ADD_DESK = "addDesk"
    }
}
