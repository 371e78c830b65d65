package com.melrolor.upward.module.album

import android.annotation.SuppressLint

import com.google.gson.Gson
import com.tencent.bugly.crashreport.CrashReport
import com.melrolor.upward.beans.BaseResponseBean
import com.melrolor.upward.beans.PayStatusUnlockBean
import com.melrolor.upward.contract.ApiClient
import com.melrolor.upward.contract.BasePresenter
import com.melrolor.upward.global.ApiUrls

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

import java.io.IOException
import java.util.concurrent.TimeUnit

import org.json.JSONObject

// The screen is held as payActivity: the name activity is BasePresenter's own field (a BaseActivity).
class PayStatusPresenter(private val payActivity: AddTeacherActivity) : BasePresenter<Any>(payActivity) {

    /** Transport failures retried in this query. */
    private var retryCount = 0
    /** Answers of the server read in this query (at most maxRetries). */
    private var pollCount = 0
    private val maxRetries = 3
    private val retryDelayMs = 1000L
    private val gson = Gson()

    @SuppressLint("CheckResult")
    fun queryPayStatus(prePayId: String?, shareCode: String?) {
        payActivity.showLoadingDialog()
        // Each query polls afresh: the counters of an earlier query do not carry over.
        retryCount = 0
        pollCount = 0

        // Android's JSONObject.put removes the key for a null value, so a null prePayId or
        // shareCode is left out of the body.
        val json = JSONObject().apply {
            put("prePayId", prePayId)
            put("shareCode", shareCode)
        }

        // Polls the pay status up to maxRetries times, 1 s apart, until the server reports
        // success; the first success ends the polling.
        Observable.intervalRange(0L, maxRetries.toLong(), 0L, retryDelayMs, TimeUnit.MILLISECONDS)
            .flatMap { buildPayStatusRequest(json, it) }
            .filter { isSuccessResponse(it) }
            .take(1)
            .retryWhen { attachRetry(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseResponse(it) }
            .subscribe(
                { handleResult(it) },
                { handleFailure(it) }
            )
    }

    private fun buildPayStatusRequest(json: JSONObject, attempt: Long): ObservableSource<String> {
        return ApiClient.postBody(
            ApiUrls.payStatusUnlockUrl,
            RequestBody.create(ApiClient.JSON, json.toString())
        )
    }

    private fun isSuccessResponse(response: String): Boolean {
        // Counted apart from the transport retries. The last answer allowed without success
        // ends the query as a failure (not retried: it is no IOException).
        pollCount++
        val success = JSONObject(response).optInt("code", -1) == 0
        if (!success && pollCount >= maxRetries) {
            throw IllegalStateException(JSONObject(response).optString("message", "支付未完成"))
        }
        return success
    }

    private fun attachRetry(upstream: Observable<Throwable>): ObservableSource<*> {
        return upstream.flatMap { throwable ->
            when {
                // A request that did not reach the server is tried again a second later, as long
                // as polls are left.
                throwable is IOException -> {
                    retryCount++
                    if (retryCount < maxRetries && pollCount < maxRetries) {
                        Observable.timer(retryDelayMs, TimeUnit.MILLISECONDS)
                    } else {
                        Observable.error<Long>(throwable)
                    }
                }

                else -> Observable.error<Long>(throwable)
            }
        }
    }

    private fun parseResponse(response: String): Any {
        val responseStr = response
        return if (responseStr.contains("data")) {
            val dataNode = JSONObject(responseStr).get("data")
            if (dataNode is Number || dataNode is Boolean || dataNode is String) {
                BaseResponseBean().apply {
                    val jsonNode = JSONObject(responseStr)
                    code = jsonNode.get("code") as Int
                    message = jsonNode.get("message") as String
                    data = jsonNode.get("data")
                }
            } else {
                gson.fromJson(responseStr, PayStatusUnlockBean::class.java)
            }
        } else {
            gson.fromJson(responseStr, Any::class.java)
        }
    }

    private fun handleResult(result: Any?) {
        // A null result returns before the loading dialog is dismissed.
        if (result == null) return

        payActivity.dismissLoadingDialog()
        // An exception from the success path is reported to Bugly and does not reach
        // handleFailure, so payFail is not called for it.
        try {
            onSuccess("GET_PAY_STATUS_UNLOCK", result)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    private fun handleFailure(throwable: Throwable) {
        onError("GET_PAY_STATUS_UNLOCK", throwable.message)
    }

    override fun onError(key: String?, message: String?) {
        payActivity.dismissLoadingDialog()
        payActivity.payFail()
    }

    override fun onSuccess(key: String?, data: Any?) {
        // Only a PayStatusUnlockBean with code 0 and non-null data reaches paySuccess. A
        // BaseResponseBean holding scalar data, or a plain Gson object, does nothing here, though
        // the loading dialog is already dismissed.
        val payData = data as? PayStatusUnlockBean
        if (payData?.code == 0 && payData.data != null) {
            payActivity.paySuccess(payData.data)
        }
    }
}
