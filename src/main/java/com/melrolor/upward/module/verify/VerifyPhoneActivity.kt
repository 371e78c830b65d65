package com.melrolor.upward.module.verify

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.melrolor.upward.R
import com.melrolor.upward.beans.UserInfoDetailBean
import com.melrolor.upward.beans.VerificationCodeGetBean
import com.melrolor.upward.contract.BaseActivity
import com.melrolor.upward.contract.BasePresenter
import com.melrolor.upward.contract.BasePresenter2
import com.melrolor.upward.global.ApiUrls
import com.melrolor.upward.module.login.verificationCode.VerificationCodeActivity
import com.melrolor.upward.utils.ToastUtils2
import org.json.JSONObject

/**
 * Proves the user holds the account's phone before a sensitive step (account deletion, WeChat bind or unbind, a new
 * phone): sends a code to it and opens VerificationCodeActivity with the step's type; a passed verification is
 * handed back to the screen that asked. When no phone is given, the account's own is fetched first.
 */
class VerifyPhoneActivity : BaseActivity() {

    companion object {
        private const val EXTRA_AREA = "area"
        private const val EXTRA_PHONE = "phone"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_TARGET = "target"
        private const val REQUEST_VERIFY = 0x7e01
        /** No target code: the code screen's own result is handed back. */
        private const val NO_TARGET = Int.MIN_VALUE

        /** Verification for a step of the given type; its result comes back under requestCode (RESULT_OK once passed). */
        @JvmStatic
        fun start(activity: Activity, areaCode: String?, phone: String?, type: Int, requestCode: Int) {
            activity.startActivityForResult(intent(activity, areaCode, phone, type, NO_TARGET), requestCode)
        }

        /** The same, with the caller reading only the result code. */
        @JvmStatic
        fun startForResult(activity: Activity, areaCode: String?, phone: String?, type: Int) {
            activity.startActivityForResult(intent(activity, areaCode, phone, type, NO_TARGET), REQUEST_VERIFY)
        }

        /** Verification for step nextStep; once passed, the caller gets targetCode as the result code. */
        @JvmStatic
        fun startVerify(activity: Activity, areaCode: String?, phone: String?, nextStep: Int, targetCode: Int) {
            activity.startActivityForResult(intent(activity, areaCode, phone, nextStep, targetCode), REQUEST_VERIFY)
        }

        private fun intent(activity: Activity, areaCode: String?, phone: String?, type: Int, target: Int) =
            Intent(activity, VerifyPhoneActivity::class.java).apply {
                putExtra(EXTRA_AREA, areaCode)
                putExtra(EXTRA_PHONE, phone)
                putExtra(EXTRA_TYPE, type)
                putExtra(EXTRA_TARGET, target)
            }

        /** The server's option for the code sent for each step. */
        fun option(type: Int): String = when (type) {
            73800 -> "accountOut"
            65561 -> "userBindWx"
            65568 -> "userUnBindWx"
            65555 -> "changePhone"
            else -> "verifyPhone"
        }
    }

    private var presenter: VerifyPhonePresenter? = null
    private var areaCode: String = ""
    private var phone: String = ""
    private var type = 0
    private var target = NO_TARGET
    private var tvPhone: TextView? = null
    private var btnGetCode: TextView? = null

    override fun getLayoutId(): Int = R.layout.activity_verify_phone

    override fun createPresenter(): BasePresenter2 = VerifyPhonePresenter(this).also { presenter = it }

    override fun initView() {
        areaCode = intent.getStringExtra(EXTRA_AREA).orEmpty().ifEmpty { "86" }
        phone = intent.getStringExtra(EXTRA_PHONE).orEmpty()
        type = intent.getIntExtra(EXTRA_TYPE, 0)
        target = intent.getIntExtra(EXTRA_TARGET, NO_TARGET)
        findViewById<TextView>(R.id.tv_title)?.text = "验证手机号"
        findViewById<View>(R.id.iv_back)?.setOnClickListener { finish() }
        tvPhone = findViewById(R.id.tv_verify_phone)
        btnGetCode = findViewById<TextView>(R.id.btn_get_code)?.apply {
            setOnClickListener { sendCode() }
        }
        showPhone()
    }

    override fun requestData() {
        if (phone.isEmpty()) presenter?.requestAccountPhone()
    }

    private fun showPhone() {
        btnGetCode?.isEnabled = phone.isNotEmpty()
        tvPhone?.text = if (phone.isEmpty()) "正在获取账号绑定的手机号…" else "为了你的账号安全，需要验证当前绑定的手机号\n+$areaCode ${mask(phone)}"
    }

    /** 13812345678 -> 138 **** 5678; a 6-digit number hides its middle two. */
    private fun mask(number: String): String = when {
        number.length > 7 -> number.substring(0, 3) + " **** " + number.substring(7)
        number.length == 6 -> number.substring(0, 2) + " ** " + number.substring(4)
        else -> number
    }

    fun setAccountPhone(countryCode: String?, mobileNumber: String?) {
        if (!countryCode.isNullOrEmpty()) areaCode = countryCode
        phone = mobileNumber.orEmpty()
        showPhone()
        if (phone.isEmpty()) ToastUtils2.show(this, "没有获取到账号绑定的手机号")
    }

    private fun sendCode() {
        if (phone.isEmpty()) return
        btnGetCode?.isEnabled = false
        presenter?.requestCode(option(type), areaCode, phone)
    }

    fun onCodeSent(batchId: String) {
        btnGetCode?.isEnabled = true
        val intent = Intent(this, VerificationCodeActivity::class.java).apply {
            putExtra("type", this@VerifyPhoneActivity.type) // not the Intent's own type (its MIME type)
            putExtra("batch", batchId)
            putExtra("phone", phone)
            putExtra("area", areaCode)
            putExtra("countDownTime", 60)
        }
        startActivityForResult(intent, REQUEST_VERIFY)
    }

    fun onCodeFailed(message: String?) {
        btnGetCode?.isEnabled = true
        ToastUtils2.show(this, if (message.isNullOrEmpty()) "验证码发送失败，请稍后再试" else message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Backing out of the code screen leaves this one open, so a new code can be asked for.
        if (requestCode == REQUEST_VERIFY && resultCode != Activity.RESULT_CANCELED) {
            setResult(if (target == NO_TARGET) resultCode else target, data)
            finish()
        }
    }
}

/** The verification screen's requests: the account's phone, and a code sent to it. */
class VerifyPhonePresenter(private val screen: VerifyPhoneActivity) : BasePresenter<Any>(screen) {

    fun requestAccountPhone() {
        request(ApiUrls.USER_INFO_DETAIL, JSONObject(), UserInfoDetailBean::class.java, "accountPhone")
    }

    fun requestCode(option: String, areaCode: String, phone: String) {
        val body = JSONObject().put("option", option).put("mobileNumber", phone).put("areaCode", areaCode)
        request("v1/login/getVerificationCode", body, VerificationCodeGetBean::class.java, "getVerificationCode")
    }

    override fun onSuccess(tag: String?, bean: Any?) {
        when (tag) {
            "accountPhone" -> {
                val data = (bean as? UserInfoDetailBean)?.data
                screen.setAccountPhone(data?.countryCode, data?.mobileNumber)
            }
            "getVerificationCode" -> {
                val answer = bean as? VerificationCodeGetBean
                val batchId = answer?.info?.batchID
                if (answer?.code == 0 && !batchId.isNullOrEmpty()) screen.onCodeSent(batchId) else screen.onCodeFailed(answer?.message)
            }
        }
    }

    override fun onError(tag: String?, message: String?) {
        if (tag == "getVerificationCode") screen.onCodeFailed(message)
        else if (tag == "accountPhone") screen.setAccountPhone(null, null)
    }
}
