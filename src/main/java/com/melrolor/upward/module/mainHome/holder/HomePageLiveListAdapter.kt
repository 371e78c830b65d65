/*
 * Binds each LiveBean to one row of a horizontal list of lives. Every bind first draws the cover,
 * start time, title, booking count and status text, then styles the card and wires taps according
 * to liveStatus. Booking taps edit the bound bean in place and call notifyItemChanged, so convert
 * runs again with the new count. They then report the tap through setOnItemChildClick to whatever
 * child-click listener the owner registered. Living and LiveDone rows have their booking area made
 * unclickable.
 */
package com.melrolor.upward.module.mainHome.holder

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.melrolor.upward.R
import com.melrolor.upward.beans.LiveBean
import com.melrolor.upward.beans.LiveStatus
import com.melrolor.upward.utils.TimeUtils
import com.melrolor.upward.widget.ShapeUtils

/**
 * The beans in the constructor list are the caller's own objects, so booking edits made here
 * change them for every holder of that list.
 */
class HomePageLiveListAdapter constructor(data: MutableList<LiveBean>)
    : BaseQuickAdapter<LiveBean, BaseViewHolder>(R.layout.item_home_live_list, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: LiveBean) {
        val mContext = holder.itemView.context

        Glide.with(mContext).load(item.srcImgNew)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.place_holder_live_cover)
                .placeholder(R.mipmap.place_holder_live_cover)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_live_cover)!!)

        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_live_time)?.text = TimeUtils.formatDateTime(item.startTimeTimestamp)
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_live_name)!!.text = item.title
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_live_num)!!.text = "${item.preBookCount}人预约"
        // The wave icon is hidden on every bind and shown again only in the Living branch, so a
        // recycled row that once showed a live does not keep it.
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_melodic_line)!!.visibility = View.GONE
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_enter)!!.text = item.liveStatus?.status
        // The status text colour is reset on each bind.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_enter)!!.setTextColor(ContextCompat.getColor(mContext, R.color.live_status_text))

        if (item.liveStatus == LiveStatus.Living) {
            // 正在直播
            Glide.with(mContext).load(R.drawable.ic_live_wave)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_melodic_line)!!)

            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_melodic_line)!!.visibility = View.VISIBLE

            holder.itemView.findViewById<ConstraintLayout>(R.id.cl)!!.background = ShapeUtils.getStrokeDrawable(mContext, R.color.live_card_bg, R.color.live_accent, 1f, 35)

            // Clearing the listener and turning off isClickable lets a tap on the booking area
            // fall through to the row itself, so a live or ended show can't be booked from here.
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_enter)!!.setOnClickListener(null)
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_enter)!!.isClickable = false

            // The whole row reports through setOnItemChildClick with its adapter position. In
            // NewHomePageLiveHolder that path records the position as selectedIndex before
            // forwarding.
            holder.itemView.setOnClickListener {
                setOnItemChildClick(it, holder.absoluteAdapterPosition)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

        } else if (item.liveStatus == LiveStatus.LiveDone) {
            // 直播已结束
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl)!!.background = ShapeUtils.getStrokeDrawable(mContext, R.color.live_card_bg, R.color.live_accent, 1f, 35)

            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_enter)!!.setOnClickListener(null)
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_enter)!!.isClickable = false

        } else if (item.liveStatus == LiveStatus.LivePreBook) {
            // 预约
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl)!!.background = ShapeUtils.getStrokeDrawable(mContext, R.color.live_card_bg, R.color.live_accent, 1f, 35)

            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_enter)!!.setOnClickListener {
                // The status is read again at tap time because the bean may have changed since
                // this row was bound. In that case the row is only rebound and nothing is booked.
                if (item.liveStatus == LiveStatus.Living || item.liveStatus == LiveStatus.LiveDone) {
                    // 正在直播 || 直播已结束

                    notifyItemChanged(holder.absoluteAdapterPosition)

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)

                } else {

                    // 预约

                    item.preBookStatus = 1
                    // Example: a count of 12 becomes 13, and the rebind draws "13人预约". liveStatus
                    // is not changed here, so the rebind keeps this row in the LivePreBook branch.
                    item.preBookCount = item.preBookCount + 1
                    notifyItemChanged(holder.absoluteAdapterPosition)

                    // The report comes after the edit, so the listener already sees preBookStatus
                    // 1 and the new count.
                    setOnItemChildClick(it, holder.absoluteAdapterPosition)

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }

        } else if (item.liveStatus == LiveStatus.LivePreBookDone) {
            // 已预约
            holder.itemView.findViewById<ConstraintLayout>(R.id.cl)!!.background = ShapeUtils.getSolidDrawable(mContext, R.color.live_booked_bg, 35)

            holder.itemView.findViewById<ConstraintLayout>(R.id.cl_enter)!!.setOnClickListener {
                if (item.liveStatus == LiveStatus.Living || item.liveStatus == LiveStatus.LiveDone) {
                    // 正在直播 || 直播已结束

                    notifyItemChanged(holder.absoluteAdapterPosition)

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)

                } else {

                    // 已预约

                    item.preBookStatus = -1
                    // Cancelling reverses a booking. Example: a count of 13 drops to 12, and
                    // preBookStatus becomes -1, which the holder's toast reads as cancelled.
                    item.preBookCount = item.preBookCount - 1
                    notifyItemChanged(holder.absoluteAdapterPosition)

                    setOnItemChildClick(it, holder.absoluteAdapterPosition)

                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }
}
