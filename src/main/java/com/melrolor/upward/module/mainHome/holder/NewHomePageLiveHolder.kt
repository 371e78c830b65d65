/*
 * Draws the home page's newest-live module. A single live gets a detail card, while a list of any
 * other size (none, or two or more) goes to a horizontal RecyclerView backed by
 * HomePageLiveListAdapter. setData runs first: it caches the views and picks the layout, and
 * updateItemView redraws the detail card from the first live. When event 73801 arrives on the
 * EventBus, updateItemView runs again and a toast reports the booking result. The liveList field
 * and the adapter hold the same bean objects, so the event handler reads whatever state a booking
 * tap left behind.
 */
package com.melrolor.upward.module.mainHome.holder

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.melrolor.upward.R
import com.melrolor.upward.beans.LiveBean
import com.melrolor.upward.beans.LiveStatus
import com.melrolor.upward.beans.MessageEvent
import com.melrolor.upward.beans.homepage.HomePageMainBean
import com.melrolor.upward.global.PlayerState
import com.melrolor.upward.utils.ScreenUtils
import com.melrolor.upward.utils.TimeUtils
import com.melrolor.upward.utils.ToastUtils2
import com.melrolor.upward.widget.InnerHorizontalRecycleView
import com.melrolor.upward.widget.VLayoutBaseHolder
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 最新直播
 */
class NewHomePageLiveHolder(itemView: View) : VLayoutBaseHolder<HomePageMainBean.DataBean.ModuleListBean>(itemView) {

    /**
     * Filled in setData from the module data. It is null when the bean, its moduleData or
     * appLiveList is null, or when the value is not a MutableList.
     */
    private var liveList: MutableList<LiveBean>? = null

    private var titleView: AppCompatTextView? = null                        // 标题栏文字
    private var coverView: AppCompatImageView? = null                       // 封面图
    private var statusIcon: AppCompatImageView? = null                      // 直播状态 动效图标
    private var liveTitle: AppCompatTextView? = null                        // 直播标题
    private var preBookCountView: AppCompatTextView? = null                 // 预约人数
    private var statusView: AppCompatTextView? = null                       // 直播状态
    private var backgroundLayout: ConstraintLayout? = null                  // 背景
    private var enterLayout: ConstraintLayout? = null                       // 预约按钮，直播中和已结束时不可点击
    private var detailLayout: ConstraintLayout? = null

    /**
     * The live whose book button was tapped last; the event toast reads it before updateItemView resets it.
     */
    private var selectedIndex = 0                                           // 预览当前选中的索引

    init {
        // The holder hears events while its row is on screen: a rebuilt home page detaches the old
        // rows, which then stop listening. onPause/onResume unregister and re-register it, and the
        // isRegistered checks stop EventBus from throwing on a second register.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!EventBus.getDefault().isRegistered(this@NewHomePageLiveHolder)) {
                    EventBus.getDefault().register(this@NewHomePageLiveHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (EventBus.getDefault().isRegistered(this@NewHomePageLiveHolder)) {
                    EventBus.getDefault().unregister(this@NewHomePageLiveHolder)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * MAIN mode delivers the event on the main thread, which the view and toast updates need.
     * Codes other than 73801 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusDo(event: MessageEvent<Any?>) {
        when (event.code) {
            // 刷新视图并提示预约结果
            73801 -> {
                // On 73801 the single-live views are rebuilt. The toast reports success only when
                // the tapped live's preBookStatus is 1; any other value reads as cancelled.
                val booked = liveList?.getOrNull(selectedIndex)?.preBookStatus == 1
                updateItemView()

                ToastUtils2.show(mContext, if (booked) {
                    "预约成功"
                } else {
                    "已取消预约"
                })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setData(position: Int, bean: HomePageMainBean.DataBean.ModuleListBean?) {
        super.setData(position, bean)
        // Views are looked up again on every bind. A nullable cast leaves its field null when the
        // layout lacks that id, and later calls on it are then skipped through ?.
        detailLayout = get(R.id.cl_detail) as ConstraintLayout?
        titleView = get(R.id.tv_title) as AppCompatTextView?
        coverView = get(R.id.iv_live_cover) as AppCompatImageView?
        statusIcon = get(R.id.iv_melodic_line) as AppCompatImageView?
        liveTitle = get(R.id.tv_live_name) as AppCompatTextView?
        preBookCountView = get(R.id.tv_live_num) as AppCompatTextView?
        statusView = get(R.id.tv_enter) as AppCompatTextView?
        backgroundLayout = get(R.id.cl) as ConstraintLayout?
        enterLayout = get(R.id.cl_enter) as ConstraintLayout?

        val cv_cover = get(R.id.cv_cover) as CardView?
        val rv_live_list = get(R.id.rv_live_list) as InnerHorizontalRecycleView
        // While PlayerState.isDownloading is true, the cover card is set to 284dp converted to
        // pixels. Otherwise its height is not touched here.
        if (PlayerState.isDownloading) {
            if (cv_cover != null) {
                val params = cv_cover.layoutParams
                params.height = ScreenUtils.dp2px(284f)
                cv_cover.layoutParams = params
            }
        }

        // The cast is unchecked and does not copy, so liveList is the very list the adapter
        // receives below.
        liveList = bean?.moduleData?.appLiveList as? MutableList<LiveBean>

        // The title uses the first live's start time. With an empty or null list, 0L is formatted
        // instead.
        titleView?.text = "最新直播·${TimeUtils.formatDateTime(liveList?.getOrNull(0)?.startTimeTimestamp ?: 0L)}"

        // null?.size == 1 is false, so a null list takes the else branch just like an empty list,
        // and the adapter gets an empty ArrayList.
        if (liveList?.size == 1) {
            // 只有一个 放在detailLayout里
            detailLayout?.visibility = View.VISIBLE
            rv_live_list.visibility = View.GONE

            // Index 0 is passed because this layout only exists when the list holds exactly one
            // live.
            detailLayout?.setOnClickListener { view ->
                itemChildClickListener.onItemChildClick(view, 0, liveList?.get(0))

                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            // updateItemView may replace the detail listener set just above when the live is
            // Living.
            updateItemView()

        } else {

            detailLayout?.visibility = View.GONE
            rv_live_list.visibility = View.VISIBLE

            rv_live_list.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            (rv_live_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            rv_live_list.setHasFixedSize(true)

            // setData can run again on the same RecyclerView, and RecyclerView adds up the offsets
            // of all its decorations. Without this check, a second bind would give the first item
            // 24dp on the left instead of 12dp.
            if (rv_live_list?.itemDecorationCount == 0) {
                rv_live_list?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        super.getItemOffsets(outRect, view, parent, state)
                        if (parent.getChildLayoutPosition(view) == 0) {
                            //为第一个左间隔设置12dp
                            outRect.left = ScreenUtils.dp2px(12f)
                        } else {
                            outRect.left = ScreenUtils.dp2px(0f)
                        }
                    }
                })
            }
            // A new adapter is created on each bind, holding liveList itself rather than a copy.
            val liveListAdapter = HomePageLiveListAdapter(liveList
                    ?: ArrayList())

            // Child clicks come from the adapter's booking taps and Living rows. Recording the
            // position lets the 73801 toast read the live that was tapped.
            liveListAdapter.setOnItemChildClickListener { adapter, view, position ->
                selectedIndex = position

                itemChildClickListener.onItemChildClick(view, position, adapter.data[position])
            }

            // Plain row clicks are forwarded without touching selectedIndex.
            liveListAdapter.setOnItemClickListener { adapter, view, position ->
                itemChildClickListener.onItemChildClick(view, position, adapter.data[position])
            }

            rv_live_list?.adapter = liveListAdapter

        }
    }

    /**
     * Redraws the detail card from the first live only. Icon visibility and status text colour are
     * reset first, so each branch only sets what differs. Resetting selectedIndex to 0 points the
     * toast at that same first live, which is the only one this card shows.
     */
    private fun updateItemView() {
        selectedIndex = 0
        val bean = liveList?.getOrNull(0)

        statusIcon?.visibility = View.GONE
        statusView?.setTextColor(ContextCompat.getColor(mContext, R.color.live_status_text))
        statusView?.text = bean?.liveStatus?.status

        if (bean?.liveStatus == LiveStatus.Living) {
            // 正在直播

            statusIcon?.let {
                Glide.with(mContext).load(R.drawable.ic_live_wave)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(it)
            }

            statusIcon?.visibility = View.VISIBLE
            // In the Living state, the status text becomes the status string followed by "直播".
            statusView?.text = "${bean.liveStatus?.status}直播"
            backgroundLayout?.setBackgroundResource(R.drawable.bg_live_card)

            enterLayout?.setOnClickListener(null)
            enterLayout?.isClickable = false

            // This replaces the listener set in setData and passes position instead of index 0.
            detailLayout?.setOnClickListener {
                itemChildClickListener.onItemChildClick(it, position, bean)

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

        } else if (bean?.liveStatus == LiveStatus.LiveDone) {
            // 直播已结束
            backgroundLayout?.setBackgroundResource(R.drawable.bg_live_card)

            enterLayout?.setOnClickListener(null)
            enterLayout?.isClickable = false

        } else if (bean?.liveStatus == LiveStatus.LivePreBook) {
            // 预约
            backgroundLayout?.setBackgroundResource(R.drawable.bg_live_card)

            enterLayout?.setOnClickListener {
                // The bean was captured when this listener was set, so its status is checked again
                // at tap time. If it is now live or ended, the card is redrawn instead of booked.
                if (bean.liveStatus == LiveStatus.Living || bean.liveStatus == LiveStatus.LiveDone) {
                    // 正在直播 || 直播已结束

                    updateItemView()

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)

                } else {

                    // 预约

                    bean.preBookStatus = 1
                    // Example: a count of 5 becomes 6. The views are not redrawn here; the count
                    // text changes only when updateItemView runs again, as it does on event 73801.
                    bean.preBookCount = bean.preBookCount + 1

                    itemChildClickListener.onItemChildClick(it, position, bean)

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }

        } else if (bean?.liveStatus == LiveStatus.LivePreBookDone) {
            // 已预约
            statusView?.setTextColor(ContextCompat.getColor(mContext, R.color.white))

            backgroundLayout?.setBackgroundResource(R.drawable.bg_live_card_booked)

            enterLayout?.setOnClickListener {
                if (bean.liveStatus == LiveStatus.Living || bean.liveStatus == LiveStatus.LiveDone) {
                    // 正在直播 || 直播已结束

                    updateItemView()

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)

                } else {

                    // 已预约

                    bean.preBookStatus = -1
                    // Cancelling reverses a booking: preBookStatus -1 makes the 73801 toast read
                    // "已取消预约". Example: a count of 6 drops back to 5.
                    bean.preBookCount = bean.preBookCount - 1

                    itemChildClickListener.onItemChildClick(it, position, bean)

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }

        // The cover is drawn after the branch, for every state.
        coverView?.let {
            Glide.with(mContext).load(bean?.srcImgNew)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.place_holder_live_cover)
                    .placeholder(R.mipmap.place_holder_live_cover)
                    .into(it)
        }
        liveTitle?.text = bean?.title
        preBookCountView?.text = "${bean?.preBookCount}人预约"
    }
}
