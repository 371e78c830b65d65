package com.melrolor.upward.managers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melrolor.upward.beans.CreateCourseOrderBean
import com.melrolor.upward.beans.WxEvent
import com.melrolor.upward.global.AppConfig
import com.melrolor.upward.global.PlayerState
import com.melrolor.upward.global.UpWardApplication
import com.melrolor.upward.utils.ToastUtils2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * The app's way into WeChat (the WeChat open SDK): opening a mini program, sharing (image, file, web page, mini
 * program card) to a chat (scene 0) or the moments (scene 1), paying an order and asking WeChat for the login
 * grant that binds the account. Without the WeChat app installed every call says so and does nothing; WeChat's
 * answers come back through the app's WeChat entry activities as WxEvent.
 */
object MiniProgramManager {
    private const val THUMB_SIZE = 150

    val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(UpWardApplication.getInstance(), AppConfig.wechatAppId, true).also {
            it.registerApp(AppConfig.wechatAppId)
        }
    }

    /** True when WeChat is there; otherwise the user is told and false is returned. */
    private fun wechatReady(): Boolean {
        if (wxApi.isWXAppInstalled) return true
        ToastUtils2.show(UpWardApplication.getInstance(), "没有安装微信,请先安装微信!")
        return false
    }

    /** Hands the request to WeChat; false (and the user told) when WeChat can't be opened. */
    private fun send(request: BaseReq): Boolean {
        if (wxApi.sendReq(request)) return true
        ToastUtils2.show(UpWardApplication.getInstance(), "无法打开微信")
        return false
    }

    /** Opens a mini program (its original id) at path; the test server's builds open its preview version. */
    fun launchMiniProgram(userName: String?, path: String?) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtils2.show(UpWardApplication.getInstance(), "小程序信息有误")
            return
        }
        if (!wechatReady()) return
        val request = WXLaunchMiniProgram.Req()
        request.userName = userName
        request.path = path
        request.miniprogramType = if (PlayerState.isTestEnvironment()) WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
        else WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        send(request)
    }

    /** Back from verifying the phone for binding WeChat: asks WeChat for the user's login grant. */
    fun handleReturn() {
        if (!wechatReady()) return
        val request = SendAuth.Req()
        request.scope = "snsapi_userinfo"
        request.state = "upward_bind"
        send(request)
    }

    /** Sends a file (e.g. the exported word book) to a chat. */
    fun shareFile(context: Context, filePath: String?) {
        val file = if (filePath == null) null else File(filePath)
        if (file == null || !file.isFile) {
            ToastUtils2.show(context, "文件不存在")
            return
        }
        if (!wechatReady()) return
        val message = WXMediaMessage(WXFileObject(file.absolutePath))
        message.title = file.name
        sendMessage("file", message, SendMessageToWX.Req.WXSceneSession)
    }

    /** Shares a picture; scene 0 a chat, 1 the moments. */
    fun shareImage(bitmap: Bitmap?, scene: Int) {
        if (bitmap == null) return
        if (!wechatReady()) return
        val message = WXMediaMessage(WXImageObject(bitmap))
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE * bitmap.height / Math.max(1, bitmap.width), true))
        sendMessage("img", message, scene(scene))
    }

    /** Shares a web page with its picture (loaded first, left out when it can't be). */
    fun shareWebPage(activity: Activity, url: String?, imageUrl: String?, title: String?, description: String?, scene: Int) {
        if (!wechatReady()) return
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = description
        withThumb(activity, imageUrl, message) { sendMessage("webpage", it, scene(scene)) }
    }

    /** Shares a mini program card to a chat; webpageUrl opens where the mini program can't. */
    fun shareMiniProgram(activity: Activity, webpageUrl: String?, userName: String?, path: String?, title: String?,
                         description: String?, imageUrl: String?, withShareTicket: Boolean) {
        if (!wechatReady()) return
        val program = WXMiniProgramObject()
        program.webpageUrl = webpageUrl
        program.userName = userName
        program.path = path
        program.withShareTicket = withShareTicket
        program.miniprogramType = if (PlayerState.isTestEnvironment()) WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
        else WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        val message = WXMediaMessage(program)
        message.title = title
        message.description = description
        withThumb(activity, imageUrl, message) { sendMessage("miniProgram", it, SendMessageToWX.Req.WXSceneSession) }
    }

    /**
     * Pays an order with WeChat Pay: orderInfo carries the signed pay request (appid, partnerid, prepayid, package,
     * noncestr, timestamp, sign) the server made; WeChat tells the result through WxEvent. An order that can't be
     * handed to WeChat fails at once (WxEvent 65538, "-1"), so the payer is answered unpaid.
     */
    fun wxPay(order: CreateCourseOrderBean.DataBean?) {
        if (order == null) return
        if (!wechatReady()) return payFailed()
        val request = PayReq()
        try {
            val info = JSONObject(order.orderInfo ?: "{}")
            request.appId = info.optString("appid", AppConfig.wechatAppId)
            request.partnerId = info.optString("partnerid")
            request.prepayId = info.optString("prepayid", order.paymentPrepayId ?: "")
            request.packageValue = info.optString("package", "Sign=WXPay")
            request.nonceStr = info.optString("noncestr")
            request.timeStamp = info.optString("timestamp")
            request.sign = info.optString("sign")
        } catch (e: JSONException) {
            ToastUtils2.show(UpWardApplication.getInstance(), "支付信息有误")
            return payFailed()
        }
        if (!request.checkArgs()) {
            ToastUtils2.show(UpWardApplication.getInstance(), "支付信息有误")
            return payFailed()
        }
        if (!send(request)) payFailed()
    }

    private fun payFailed() = EventBus.getDefault().post(WxEvent(65538, "-1"))

    private fun scene(scene: Int): Int =
        if (scene == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

    private fun sendMessage(kind: String, message: WXMediaMessage, scene: Int) {
        val request = SendMessageToWX.Req()
        request.transaction = kind + System.currentTimeMillis()
        request.message = message
        request.scene = scene
        send(request)
    }

    private fun withThumb(context: Context, imageUrl: String?, message: WXMediaMessage, then: (WXMediaMessage) -> Unit) {
        if (TextUtils.isEmpty(imageUrl)) {
            then(message)
            return
        }
        Glide.with(context.applicationContext).asBitmap().load(imageUrl)
            .into(object : CustomTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    message.setThumbImage(resource)
                    then(message)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    then(message)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }
}
