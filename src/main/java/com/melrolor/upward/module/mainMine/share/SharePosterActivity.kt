/*
 * Shows a carousel of share posters with a cycling recommendation text, and turns the selected
 * poster into an image that is either saved to the album or passed to MiniProgramManager for
 * sharing. Views inside the selected page are found through the pager's inner RecyclerView after a
 * short delay and kept in fields. Save and share taps go through checkSavedThen: if the page's
 * share area is still hidden, SharePresenter fetches a share link, and getShareLinkSuccess draws a
 * QR code, reveals the area and captures it. shareTarget is set before each request so the later
 * capture knows whether to save or share.
 */
package com.melrolor.upward.module.mainMine.share

import android.content.Intent
import android.graphics.Bitmap
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tencent.bugly.crashreport.CrashReport
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.melrolor.upward.R
import com.melrolor.upward.beans.ShareFuncData
import com.melrolor.upward.contract.BaseActivity
import com.melrolor.upward.contract.BasePresenter2
import com.melrolor.upward.managers.MiniProgramManager
import com.melrolor.upward.utils.ImageSaveUtils
import com.melrolor.upward.utils.NetworkUtils2
import com.melrolor.upward.utils.ToastUtils2
import com.melrolor.upward.utils.ViewBitmapUtils
import com.melrolor.upward.beans.ShareImgUrl
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_share_poster.*

class SharePosterActivity : BaseActivity() {

    private var recommendIndex = 0 // 推荐语索引

    // Selected banner page; indexes shareImgUrlList for the share link request, the saved flag and
    // view binding.
    private var pageIndex = 0
    private var recyclerView: RecyclerView? = null

    private var posterAdapter: PosterImageAdapter? = null

    // Views inside the selected page's item, rebound by bindPosterViews; when no holder is found
    // they keep pointing at the last page that was bound.
    private var captureView: ConstraintLayout? = null
    private var shareLayout: ConstraintLayout? = null
    private var qrCodeView: AppCompatImageView? = null

    private var shareData: ShareFuncData? = null

    // 分享逻辑: 直接保存相册/直接分享微信/获取分享链接-保存二维码图片-主动分享
    private var sharePresenter: SharePresenter? = null
    // -1 saves to the album; 0 and 1 come from the two WeChat buttons and are passed on to
    // MiniProgramManager.shareImage.
    private var shareTarget = -1

    companion object {
        fun start(context: BaseActivity, data: ShareFuncData?) {
            val starter = Intent(context, SharePosterActivity::class.java)
            starter.putExtra("data", data)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_poster
    }

    override fun createPresenter(): BasePresenter2 {
        return SharePresenter(this).apply { sharePresenter = this }
    }

    override fun initData() {
    }

    override fun initViews() {
        shareData = intent?.getSerializableExtra("data") as ShareFuncData

        view_top?.apply {
            setBackgroundColor(resources.getColor(R.color.gold))
            translationZ = 0f
        }

        // 轮播图
        banner.viewPager2.apply {
            // ViewPager2's first child is its internal RecyclerView, which is needed to look up
            // the view holder of a page.
            recyclerView = (getChildAt(0) as RecyclerView)
            scrollPosterTo(pageIndex)
        }
        posterAdapter = PosterImageAdapter(shareData?.shareImgUrlList)
        @Suppress("UNCHECKED_CAST")
        (banner as Banner<ShareImgUrl, PosterImageAdapter>).setAdapter(posterAdapter, false)
        banner.setBannerGalleryEffect(32, 8, 0.9F)
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                pageIndex = position
                scrollPosterTo(pageIndex)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // 推荐语
        tv_next?.setTextColor(resources.getColor(if ((shareData?.recommends?.size ?: 0) <= 1) R.color.grayB7 else R.color.gold1))
        cl_recommend?.visibility = if (shareData?.showRecommends == 1) View.VISIBLE else View.GONE
        tv_recommend.apply {
            text = shareData?.recommends?.getOrNull(recommendIndex)
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        iv_back?.setOnClickListener {
            finish()
        }
        // A long press saves the poster to the album, or only shows a toast when this page is
        // already saved.
        posterAdapter?.setLongClickListener {
            checkSavedThen(-1) {
                ToastUtils2.show(applicationContext, "相册已存在")
            }
        }
        v_next?.setOnClickListener {
            // Advances with wraparound: with 3 entries, index 2 gives current 2, which equals size
            // minus 1, so the index returns to 0; with one entry it stays 0.
            val current = recommendIndex++
            if (current == (shareData?.recommends?.size ?: 0) - 1) recommendIndex = 0
            // Resets the scroll left by ScrollingMovementMethod so the new text starts at its top.
            tv_recommend.scrollTo(0, 0)
            tv_recommend.text = shareData?.recommends?.getOrNull(recommendIndex)
        }
        tv_copy?.setOnClickListener {
            copyRecommend()
        }
        iv_wechat?.setOnClickListener {
            copyRecommend()
            checkSavedThen(0) { captureAndSave() }
        }
        btn_wechat_moments?.setOnClickListener {
            copyRecommend()
            checkSavedThen(1) { captureAndSave() }
        }
    }

    // 复制推荐语
    private fun copyRecommend() {
        if (NetworkUtils2.copyToClipboard(applicationContext, shareData?.recommends?.getOrNull(recommendIndex)))
            ToastUtils2.show(applicationContext, "复制文案成功") else ToastUtils2.show(applicationContext, "复制文案失败")
    }

    // 二维码未显示时先请求分享链接；否则未保存过且为保存相册时截图保存，其余情况执行block
    private fun checkSavedThen(shareTarget: Int, block: () -> Unit) {
        this.shareTarget = shareTarget
        // A hidden share area means this page has no QR code yet, so the link is fetched first and
        // getShareLinkSuccess captures afterwards; block is not run on that path.
        if (shareLayout?.visibility == View.GONE) sharePresenter?.requestShareLink(
            shareData?.activityId,
            shareData?.shareImgUrlList?.getOrNull(pageIndex)?.picId
        ) else if (shareData?.shareImgUrlList?.getOrNull(pageIndex)?.isSave == true || shareTarget != -1)
            // Album saves of a page not yet saved capture directly; shares and already saved pages
            // run block.
            block() else captureAndSave()
    }

    // 轮播图切换页面后重新获取view
    private fun scrollPosterTo(pos: Int) {
        // The delay gives the pager time to lay out the selected page before its holder is looked
        // up.
        recyclerView?.postDelayed({ bindPosterViews(pos) }, 200)
    }

    private fun bindPosterViews(pos: Int) {
        val vh = recyclerView?.findViewHolderForAdapterPosition(pos)
        if (vh != null) {
            captureView = vh.itemView.findViewById(R.id.cl_capture)
            shareLayout = vh.itemView.findViewById(R.id.cl_share)
            qrCodeView = vh.itemView.findViewById(R.id.siv_qr_code)
        }
    }

    // 获取分享链接成功后生成二维码并截图
    fun getShareLinkSuccess(shareUrl: String?) {
        shareLayout?.visibility = View.VISIBLE
        // Draws a 600 by 600 QR code for the link, with no logo, into this page's image view.
        CodeUtils.createImage(shareUrl, 600, 600, null)?.let { qrCodeView?.setImageBitmap(it) }
        captureAndSave()
    }

    private fun captureAndSave() {
        try {
            // Without bound views nothing is captured on this call; the views are rebound for a
            // later one.
            if (captureView != null) {
                if (NetworkUtils2.isConnected() || shareTarget == -1) {
                    // Posting waits until the newly shown QR area has been laid out before the
                    // view is drawn.
                    shareLayout?.post { saveCaptureBitmap() }
                } else ToastUtils2.show(applicationContext, getString(R.string.network_anomaly))
            } else scrollPosterTo(pageIndex)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    private fun saveCaptureBitmap() {
        val bitmap = ViewBitmapUtils.getBitmapFromView(captureView, captureView?.width ?: 0, captureView?.height ?: 0)
        // A render equal to a blank bitmap of the same size means the view had not been drawn, so
        // nothing is saved or shared.
        if (bitmap.sameAs(Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888))) return
        @Suppress("SuspiciousIndentation")
        if (shareTarget == -1) {
            // Marks the poster saved so later album requests show the toast instead of capturing
            // again.
            shareData?.shareImgUrlList?.getOrNull(pageIndex)?.isSave = true
            ImageSaveUtils.saveImage(this, bitmap)
        } else MiniProgramManager.shareImage(bitmap, shareTarget)
    }
}
