package com.melrolor.upward.module.album

import android.annotation.SuppressLint

import com.google.gson.Gson
import com.tencent.bugly.crashreport.CrashReport
import com.melrolor.upward.beans.BaseResponseBean
import com.melrolor.upward.beans.PayStatusUnlockBean
import com.melrolor.upward.contract.ApiClient
import com.melrolor.upward.contract.BasePresenter
import com.melrolor.upward.global.ApiUrls

import d.a.f_2
import d.a.i_2
import d.a.n.b.a

import h.a0
import h.g0

import java.io.IOException
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class PayStatusPresenter(private val activity: AddTeacherActivity) : BasePresenter<Any>(activity) {

    private var retryCount = 0
    private val maxRetries = 3
    private val retryDelayMs = 1000L
    private val gson = Gson()

    @SuppressLint("CheckResult")
    fun queryPayStatus(prePayId: String?, shareCode: String?) {
        activity.showLoadingDialog()

        // Android's JSONObject.put removes the key for a null value, so a null prePayId or
        // shareCode is left out of the body.
        val json = JSONObject().apply {
            put("prePayId", prePayId)
            put("shareCode", shareCode)
        }

        // Polls the pay status a few times until the server reports success
        f_2.B(0L, maxRetries.toLong(), 0L, retryDelayMs, TimeUnit.MILLISECONDS)
            .s { buildPayStatusRequest(json, it) }
            .Q { isSuccessResponse(it) }
            .I { attachRetry(it) }
            .P(d.a.u.a.b())
            .G(a.a())
            .E { parseResponse(it) }
            .M(
                { handleResult(it) },
                { handleFailure(it) }
            )
    }

    private fun buildPayStatusRequest(json: JSONObject, attempt: Long): i_2<String> {
        return ApiClient.postBody(
            ApiUrls.payStatusUnlockUrl,
            g0.Companion.b(json.toString(), a0.c.b("application/json; charset=utf-8"))
        )
    }

    private fun isSuccessResponse(response: String): Boolean {
        // retryCount is shared with attachRetry and is never reset here, so it carries over to
        // later queryPayStatus calls on this presenter. With maxRetries at 3, the first two
        // responses are checked for code 0 and the third throws.
        retryCount++

        if (retryCount >= maxRetries) {
            throw IOException("")
        }

        return JSONObject(response).get("code") == 0
    }

    private fun attachRetry(upstream: f_2<Throwable>): i_2<*> {
        return upstream.s { throwable ->
            when {
                throwable is IOException -> {
                    retryCount++
                    if (retryCount < maxRetries) {
                        f_2.R(retryDelayMs, TimeUnit.MILLISECONDS)
                    } else {
                        f_2.q(throwable)
                    }
                }

                else -> f_2.q(throwable)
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

        activity.dismissLoadingDialog()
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
        activity.dismissLoadingDialog()
        activity.payFail()
    }

    override fun onSuccess(key: String?, data: Any?) {
        // Only a PayStatusUnlockBean with code 0 and non-null data reaches paySuccess. A
        // BaseResponseBean holding scalar data, or a plain Gson object, does nothing here, though
        // the loading dialog is already dismissed.
        val payData = data as? PayStatusUnlockBean
        if (payData?.code == 0 && payData.data != null) {
            activity.paySuccess(payData.data)
        }
    }
}
