/*
 * Shows a share activity's introduction and, depending on flags in the server response, entry
 * points to the recommend-code and poster screens. initView reads the activity id and wires the
 * back, rules, upload and progress listeners. requestData asks SharePresenter for data, and the
 * presenter passes the response to getShareFuncDataSuccess. That method stores shareData, which
 * the click listeners read at click time. It then either shows the empty state or sets up the
 * buttons, visibility and the HTML introduction. Back presses first step back through the web
 * view's history.
 */
package com.melrolor.upward.module.mainMine.share

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melrolor.upward.R
import com.melrolor.upward.beans.ActivityShareFuncBean
import com.melrolor.upward.beans.ShareFuncData
import com.melrolor.upward.contract.BaseActivity
import com.melrolor.upward.contract.BasePresenter2
import com.melrolor.upward.module.webView.WebViewActivity
import com.melrolor.upward.utils.jsBridge.BridgeWebView
import com.melrolor.upward.widget.dialog.ActivitiesRulesDialog

class ShareIntroduceActivity : BaseActivity() {

    companion object {
        /**
         * Passes the id as the "activityId" extra. initView reads it back with -1 as the default
         * when it is missing.
         */
        fun launch(context: Context, integer: Int?) {
            context.apply {
                startActivity(Intent(this, ShareIntroduceActivity::class.java).apply {
                    putExtra("activityId", integer)
                })
            }
        }
    }

    private var presenter: SharePresenter? = null
    private var activityId: Int? = null
    /**
     * Holds the last response data, which is null until a response arrives. The listeners wired in
     * initView open their dialog or page with null values if tapped before then.
     */
    private var shareData: ShareFuncData? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_share_introduce2
    }

    override fun createPresenter(): BasePresenter2 {
        presenter = SharePresenter(this)
        return presenter!!
    }

    fun getShareFuncDataSuccess(response: ActivityShareFuncBean?) {
        shareData = response?.data

        //请求数据成功时
        //判断是否有活动
        if (shareData?.activityStatus != 1) {
            showEmptyState()
            return
        }

        //生成二维码
        if (shareData?.showRecommendCode == 1 && shareData?.showShareImgUrl == 1) {
            findViewById<ConstraintLayout>(R.id.cl_qr)?.let {
                it.visibility = View.VISIBLE
                //生成二维码
                it.setOnClickListener {
                    //跳转到推荐码界面
                    RecommendCodeActivity.launch(
                        this@ShareIntroduceActivity, if (activityId == null || activityId != -1) activityId
                        else shareData?.activityId)
                }
            }
            //分享海报
            findViewById<Button>(R.id.btn_share)?.apply {
                setOnClickListener {
                    SharePosterActivity.start(this@ShareIntroduceActivity, shareData)
                }
            }
        } else {
            //显示生成推荐码
            if (shareData?.showRecommendCode == 1) {
                findViewById<Button>(R.id.btn_share)?.apply {
                    this.text = "生成我的推荐码"
                    setOnClickListener {
                        RecommendCodeActivity.launch(
                            this@ShareIntroduceActivity,
                            if (activityId == null || activityId != -1) activityId
                            else shareData?.activityId
                        )
                    }
                }
                //显示分享海报
            } else if (shareData?.showShareImgUrl == 1) {
                findViewById<Button>(R.id.btn_share)?.apply {
                    setOnClickListener {
                        SharePosterActivity.start(this@ShareIntroduceActivity, shareData)
                    }
                }
            }
        }

        //规则
        findViewById<TextView>(R.id.tv_activity_rules)?.let {
            if (shareData?.showRuleDesc == 1) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        //活动介绍
        findViewById<BridgeWebView>(R.id.wv)?.let {
            // The HTML is rendered from a string with about:blank as its base, so relative links
            // in activityContent have no host to resolve against.
            it.loadDataWithBaseURL(
                "about:blank",
                shareData?.activityContent,
                "text/html",
                "utf-8",
                null
            )
        }
        //上传
        findViewById<TextView>(R.id.tv_upload)?.let {
            val uploadUrl = shareData?.applyActivityUrl
            // The upload and progress entries appear only when their URLs are non-empty, and those
            // are the URLs their click listeners open.
            if (uploadUrl.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }
        //进度
        findViewById<TextView>(R.id.tv_progress)?.let {
            val shareProcess = shareData?.processLinkUrl
            if (shareProcess.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun requestData() {
        presenter?.requestShareFunc(activityId)
    }

    override fun initView() {
        activityId = intent?.getIntExtra("activityId", -1)

        findViewById<ImageView>(R.id.iv_back)?.apply {
            setOnClickListener {
                finish()
            }
        }

        findViewById<TextView>(R.id.tv_activity_rules)?.apply {
            setOnClickListener {
                // The rules text is taken from shareData at tap time. The entry is made visible
                // only when showRuleDesc is 1.
                val rulesDialog = ActivitiesRulesDialog("")
                rulesDialog.setContent(shareData?.activityRuleDesc)
                    .show(supportFragmentManager, "ActivitiesRules")
            }
        }

        findViewById<TextView>(R.id.tv_upload)?.apply {
            setOnClickListener {
                WebViewActivity.open(this@ShareIntroduceActivity, shareData?.applyActivityUrl)
            }
        }

        findViewById<TextView>(R.id.tv_progress)?.apply {
            setOnClickListener {
                WebViewActivity.open(this@ShareIntroduceActivity, shareData?.processLinkUrl)
            }
        }
    }

    private fun showEmptyState() {
        findViewById<ViewStub>(R.id.v_stub)?.let {
            it.inflate()
        }
        //底部布局去掉阴影
        findViewById<ConstraintLayout>(R.id.cl_bottom_layout)?.let {
            it.elevation = 0f
        }

        findViewById<RelativeLayout>(R.id.rl_empty_content)?.let {
            it.visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.iv_empty_icon)?.apply {
            setImageResource(R.mipmap.empty_place_holder)

        }

        findViewById<TextView>(R.id.tv_empty_hint)?.apply {
            this.text = "还没有活动哦~"
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only an ACTION_DOWN event with web history pops a page and consumes the key.
            // Otherwise the default handling runs.
            if (event?.action == KeyEvent.ACTION_DOWN && findViewById<BridgeWebView>(R.id.wv)?.canGoBack() == true) {
                //如果按下的是回退键且历史记录要大于0时
                findViewById<BridgeWebView>(R.id.wv)?.goBack() //后退
                return true  //已处理
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
