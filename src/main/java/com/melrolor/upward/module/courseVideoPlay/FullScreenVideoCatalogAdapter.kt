/*
 * Lists course entries in a RecyclerView, shows a playing icon on one row, and reports a tapped
 * row's courseGoodsId to the listener. setData stores the bean and an optional layout manager. It
 * clears an old "1" flag in isLastStudy, flags the row at selectPosition and scrolls to it.
 * updateSelection later moves that flag to the bean's current selectPosition. onBindViewHolder
 * decides the icon only from each item's isLastStudy, and selectedPosition remembers the flagged
 * row so only the old and new rows are redrawn. setData has to run before updateSelection, which
 * reads the stored bean and layout manager.
 */
package com.melrolor.upward.module.courseVideoPlay

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melrolor.upward.R
import com.melrolor.upward.beans.AlbumCourseListBean
import com.melrolor.upward.utils.ScreenUtils

import kotlinx.android.synthetic.main.item_full_screen_video_catalog.view.*

class FullScreenVideoCatalogAdapter :
    RecyclerView.Adapter<FullScreenVideoCatalogAdapter.ViewHolder>() {

    // Null until setData runs, so getItemCount reports 0 rows before then.
    private var courseListData: AlbumCourseListBean.DataBean? = null
    private var onItemClickListener: ((String) -> Unit)? = null
    private var layoutManager: LinearLayoutManager? = null
    // Index of the row whose isLastStudy is "1", or -1 when none is flagged.
    private var selectedPosition = -1

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: AlbumCourseListBean.DataBean, layoutManager: LinearLayoutManager?) {

        //清除上次记录
        data.list?.find {
            // find stops at the first match, so only one earlier flag is reset here.
            it.isLastStudy == "1"
        }?.isLastStudy = "0"

        // -1 means no selection, and a row marked in an earlier list is forgotten. Any other value
        // must index into list, or get throws.
        selectedPosition = data.selectPosition
        if (selectedPosition != -1) {
            data.list?.get(selectedPosition)?.isLastStudy = "1"
            // The offset is three times 44dp from the top, so if dp2px(44f) returns 132 px, the
            // row lands 396 px below the list's top edge.
            layoutManager?.scrollToPositionWithOffset(selectedPosition, 3 * ScreenUtils.dp2px(44f))
        }

        courseListData = data
        this.layoutManager = layoutManager
        // Refreshes every row, since the whole bean may have been replaced.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = courseListData?.list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_full_screen_video_catalog, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val itemView = holder.itemView
        courseListData?.list?.get(position)?.let {

            itemView.tv_play_title.text = it.courseGoodsName
            // Glide loads the icon only for the flagged row, and INVISIBLE keeps the icon's space
            // so titles stay aligned.
            itemView.iv_now_play.visibility = if (it.isLastStudy == "1") {
                Glide.with(itemView).load(R.mipmap.logo_playing_catalog)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(itemView.iv_now_play)
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
        itemView.setOnClickListener {
            // Uses the position captured at bind time, and sends an empty string when the item or
            // its id is null.
            onItemClickListener?.invoke(courseListData?.list?.get(position)?.courseGoodsId ?: "")
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(onClickListener: (String) -> Unit) {
        this.onItemClickListener = onClickListener
    }

    // Reads the new index from the stored bean, so selectPosition must be updated there before
    // this call. For example, if row 2 was flagged and the bean now says 5, row 2 is cleared and
    // rebound, row 5 is flagged and rebound, and the list scrolls to 5.
    fun updateSelection() {
        // Falls back to 0 only when setData has never stored a bean.
        val newPosition = courseListData?.selectPosition ?: 0
        if (selectedPosition != -1) {
            courseListData?.list?.get(selectedPosition)?.isLastStudy = "0"
            notifyItemChanged(selectedPosition)
        }
        courseListData?.list?.get(newPosition)?.isLastStudy = "1"
        notifyItemChanged(newPosition)
        selectedPosition = newPosition
        layoutManager?.scrollToPositionWithOffset(newPosition, 3 * ScreenUtils.dp2px(44f))
    }
}
