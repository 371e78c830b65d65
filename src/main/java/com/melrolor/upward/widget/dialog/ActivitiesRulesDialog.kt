/*
 * Shows a block of HTML in a BridgeWebView inside a dialog, and lets the back key walk that page's
 * history before the dialog closes. The caller passes the HTML through setContent before the view
 * is built. onActivityCreated then loads it, and onKey, registered in setupDialog, handles back
 * presses.
 */
package com.melrolor.upward.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.melrolor.upward.R
import com.melrolor.upward.contract.BaseDialogFragment
import com.melrolor.upward.utils.jsBridge.BridgeWebView

class ActivitiesRulesDialog(title: String?) : BaseDialogFragment(title), DialogInterface.OnKeyListener {

    /** For the system's re-creation of the dialog. */
    constructor() : this(null)

    /**
     * Held only in this field and read once in onActivityCreated, so setting it after the view
     * exists does not reload the page.
     */
    private var htmlContent: String? = null

    override fun setupDialog(title: String?) {
        dialog?.setOnKeyListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<BridgeWebView>(R.id.wv)?.apply {
            run {
                loadDataWithBaseURL("about:blank", htmlContent, "text/html", "utf-8", null)
                JSHookAop.loadDataWithBaseURL(this, "about:blank", htmlContent, "text/html", "utf-8", null)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_activities_rules
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setContent(htmlContent: String?): ActivitiesRulesDialog {
        this.htmlContent = htmlContent
        return this
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        val isTake = false
        // Only the key-down half of a back press acts, so one press is not handled twice (down and
        // up).
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            if (view?.findViewById<BridgeWebView>(R.id.wv)?.canGoBack() == true) {
                view?.findViewById<BridgeWebView>(R.id.wv)?.goBack() // goBack()表示返回WebView的上一页面
                return true
            } else {
                // With no page history left the dialog closes. isTake stays false, so the event is
                // still reported as unhandled.
                this.dismiss()
            }
        }
        return isTake
    }
}
