package com.melrolor.upward.module.mainMine

import android.content.Context
import android.view.View
import android.widget.EditText
import com.melrolor.upward.R
import com.melrolor.upward.global.ApiUrls
import com.melrolor.upward.utils.SpUtils
import razerdp.basepopup.BasePopupWindow

/**
 * The debug panel's sign-in: a name for the server in use (the last one given, else its address), and a token and
 * user id. Confirm closes and hands the three texts, trimmed, to the listener; an empty user id only switches the
 * environment.
 */
class PopSimulateLogin(context: Context) : BasePopupWindow(context) {
    private var loginListener: ((String, String, String) -> Unit)? = null

    init {
        setContentView(createPopupById(R.layout.pop_simulate_login))
    }

    fun setOnLoginListener(listener: (String, String, String) -> Unit) {
        loginListener = listener
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val server = findViewById<EditText>(R.id.et_server)
        val token = findViewById<EditText>(R.id.et_token)
        val userId = findViewById<EditText>(R.id.et_user_id)
        server.setText(SpUtils.getString("key_debug_server_url_des").ifEmpty { ApiUrls.baseUrl })
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            loginListener?.invoke(server.text.toString().trim(), token.text.toString().trim(), userId.text.toString().trim())
        }
    }
}
