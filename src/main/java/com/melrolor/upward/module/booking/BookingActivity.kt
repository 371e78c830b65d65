/*
 * Shows one live session, received as a LiveBean, and lets the user book it, cancel a booking or
 * enter its room, depending on its LiveStatus. initView fills the fixed parts of the card once.
 * refreshViews redraws the count and the action button from the bean held here: it first resets
 * the shared views, then applies the branch for the current status, which also swaps the button's
 * click handler. Booking and cancelling change the bean locally and send the change through
 * MainHomePresenter; the views are redrawn later, by the 30 s loop or by the 73801 event. Entering
 * asks the presenter for a sign and closes the screen once preEnterRoom is called.
 */
package com.melrolor.upward.module.booking

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.melrolor.upward.R
import com.melrolor.upward.beans.LiveBean
import com.melrolor.upward.beans.LiveStatus
import com.melrolor.upward.beans.LiveVerifySignBean
import com.melrolor.upward.beans.MessageEvent
import com.melrolor.upward.contract.BaseActivity
import com.melrolor.upward.contract.BasePresenter2
import com.melrolor.upward.global.PlayerState
import com.melrolor.upward.module.mainHome.MainHomePresenter
import com.melrolor.upward.utils.ScreenUtils
import com.melrolor.upward.utils.TimeUtils
import com.melrolor.upward.utils.ToastUtils2
import com.melrolor.upward.widget.ShapeUtils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookingActivity : BaseActivity() {

    /**
     * Read from the "data" extra that start() puts in; it stays null if the extra is missing or of
     * another type, and then the texts below show null values.
     */
    private var liveBean: LiveBean? = null
    /**
     * Kept from createPresenter so the click handlers can call bookLive and loadLiveSign; while it
     * is null those calls are skipped.
     */
    private var homePresenter: MainHomePresenter? = null


    override fun isImmersive(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_booking
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        liveBean = intent?.getSerializableExtra("data") as? LiveBean
        // The back icon goes through onBackPressed, so it also posts the home refresh event.
        findViewById<AppCompatImageView>(R.id.iv_back)?.setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ConstraintLayout>(R.id.cl_bg)?.background =
            ShapeUtils.createRoundDrawable(this, R.color.booking_card_bg, 16)
        // Sets the cover to a fixed 253 dp height only while PlayerState.isDownloading is set;
        // otherwise the layout's height stays.
        if (PlayerState.isDownloading) {
            findViewById<AppCompatImageView>(R.id.iv_live_cover)?.apply {
                val params = layoutParams
                params.height = ScreenUtils.dp2px(253f)
                this.layoutParams = params
            }
        }
        Glide.with(this).load(liveBean?.srcImgNew).apply(
            RequestOptions.bitmapTransform(
                MultiTransformation(
                    com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    RoundedCornersTransformation(
                        ScreenUtils.dp2px(8f), 0
                    )
                )
            )
        ).error(R.mipmap.place_holder_booking_cover).placeholder(
            R.mipmap.place_holder_booking_cover
        ).into(findViewById<AppCompatImageView>(R.id.iv_live_cover)!!)
        findViewById<AppCompatTextView>(R.id.tv_live_name)?.text = liveBean?.title
        // A missing start time is formatted as 0L.
        findViewById<AppCompatTextView>(R.id.tv_live_time)?.text =
            "直播时间: " + TimeUtils.formatDateTime(liveBean?.startTimeTimestamp ?: 0L)
        refreshViews()
        // Refresh the booking state every 30 seconds while the screen is started
        val flow = (0..Int.MAX_VALUE).asFlow().onEach {
            delay(30 * 1000L)
        }
        // flowWithLifecycle stops the flow below STARTED and restarts it from 0 on the next start.
        // Because delay runs in onEach before each value passes on, each refresh comes 30 s after
        // the previous one or after the restart.
        lifecycleScope.launch {
            flow.flowWithLifecycle(lifecycle).collect {
                refreshViews()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshViews() {
        findViewById<AppCompatTextView>(R.id.tv_live_num)?.text =
            "预约人数: ${liveBean?.preBookCount}"
        // These resets undo what an earlier branch set: the wave is shown only for Living, and the
        // text goes back to white after LivePreBookDone made it grey.
        findViewById<AppCompatImageView>(R.id.iv_melodic_line)?.visibility =
            View.GONE
        findViewById<AppCompatTextView>(R.id.tv_enter)?.text =
            liveBean?.liveStatus?.status
        findViewById<AppCompatTextView>(R.id.tv_enter)!!.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        // Each branch sets both the background and the click listener. For any other status, or a
        // null bean, both keep whatever an earlier call set.
        when (liveBean?.liveStatus) {
            LiveStatus.Living -> {
                Glide.with(this).load(R.drawable.ic_live_wave)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<AppCompatImageView>(R.id.iv_melodic_line)!!)
                findViewById<AppCompatImageView>(R.id.iv_melodic_line)?.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_melodic_line)?.visibility =
                    View.VISIBLE
                // Living overrides the plain status text set above with the status followed by a
                // suffix.
                findViewById<AppCompatTextView>(R.id.tv_enter)?.text =
                    liveBean?.liveStatus?.status + "直播间"
                findViewById<ConstraintLayout>(R.id.cl_enter)?.background =
                    ShapeUtils.createRoundDrawable(this, R.color.live_accent, 8)
                findViewById<ConstraintLayout>(R.id.cl_enter)?.setOnClickListener { onEnterRoomClicked(it) }
            }
            LiveStatus.LiveDone -> {
                findViewById<ConstraintLayout>(R.id.cl_enter)?.background =
                    ShapeUtils.createRoundDrawable(this, R.color.live_button_done, 8)
                findViewById<ConstraintLayout>(R.id.cl_enter)?.setOnClickListener { onLiveDoneClicked(it) }
            }
            LiveStatus.LivePreBook -> {
                findViewById<ConstraintLayout>(R.id.cl_enter)?.background =
                    ShapeUtils.createRoundDrawable(this, R.color.live_accent, 8)
                findViewById<ConstraintLayout>(R.id.cl_enter)?.setOnClickListener { onPreBookClicked(it) }
            }
            LiveStatus.LivePreBookDone -> {
                findViewById<AppCompatTextView>(R.id.tv_enter)!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.live_status_text
                    )
                )
                findViewById<ConstraintLayout>(R.id.cl_enter)?.background =
                    ShapeUtils.createRoundDrawable(this, R.color.live_button_done, 8)
                findViewById<ConstraintLayout>(R.id.cl_enter)?.setOnClickListener { onCancelPreBookClicked(
                    it
                ) }
            }
            else -> {}
        }
    }

    override fun initListeners() {}

    @SensorsDataInstrumented
    private fun onCancelPreBookClicked(view: View?) {
        // A session that is live or over can no longer be cancelled: the guard only redraws the
        // button for the current status.
        if (liveBean?.liveStatus == LiveStatus.Living ||
            liveBean?.liveStatus == LiveStatus.LiveDone
        ) {
            refreshViews()
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

            return
        }
        // Changes are made locally before the request is sent. For example, preBookCount 12
        // becomes 11, and bookLive gets the roomId and "-1". preBookCount!! throws if the count is
        // null.
        liveBean?.preBookStatus = -1
        liveBean?.preBookCount = liveBean?.preBookCount!! - 1
        liveBean?.preBookCount
        homePresenter?.bookLive(
            liveBean?.roomId,
            liveBean?.preBookStatus?.toString()
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private fun onLiveDoneClicked(view: View?) {
        // The done button just closes the screen.
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private fun onPreBookClicked(view: View?) {
        if (liveBean?.liveStatus == LiveStatus.Living ||
            liveBean?.liveStatus == LiveStatus.LiveDone
        ) {
            refreshViews()
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

            return
        }
        // The reverse of a cancel: 12 becomes 13, and "1" is sent as preBookStatus.
        liveBean?.preBookStatus = 1
        liveBean?.preBookCount = liveBean?.preBookCount!! + 1
        liveBean?.preBookCount
        homePresenter?.bookLive(
            liveBean?.roomId,
            liveBean?.preBookStatus?.toString()
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Posted after super, so it is sent for both the back icon and the system back.
        EventBus.getDefault().post("EVENT_REFRESH_HOME")
    }

    @SensorsDataInstrumented
    private fun onEnterRoomClicked(view: View?) {
        // The screen closes once the signed room opens (preEnterRoom): finishing here would drop
        // the sign request under way.
        homePresenter?.loadLiveSign(liveBean?.roomId)
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    override fun preEnterRoom(room: LiveVerifySignBean.DataBean?) {
        // super runs first, then the booking screen closes, so it is not left under the room.
        super.preEnterRoom(room)
        finish()
    }

    override fun createPresenter(): BasePresenter2 {
        // The same instance serves as the base class's presenter and as homePresenter.
        homePresenter = MainHomePresenter(this)
        return homePresenter!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusDo(event: MessageEvent<Any?>) {
        // Booking state changed: refresh and report the new state
        if (event.code == 73801) {
            refreshViews()
            // The toast text is chosen by the local preBookStatus, 1 after a booking and -1 after
            // a cancel, so it reports the last click on this screen.
            ToastUtils2.show(this, if (liveBean?.preBookStatus == 1) "预约成功" else "已取消预约")
        }
    }

    companion object {
        /**
         * The "data" key must match the one initView reads.
         */
        fun start(activity: BaseActivity, data: LiveBean) {
            activity.startActivity(Intent(activity, BookingActivity::class.java).apply {
                putExtra("data", data)
            })
        }
    }
}
