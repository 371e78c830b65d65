/*
 * Binds recommended course items in one list, with three layouts. Type 0 uses the header layout,
 * and types 1 and 2 use a large or small album card. Only the album types get data here. They show
 * the cover, a live tag, the title, the description and the section count. Items that already have
 * a desk category show an added mark instead of a checkbox. Other items flip isCheck on tap and
 * then notify the single registered listener.
 */
package com.melrolor.upward.module.login.collect

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrolor.upward.R
import com.melrolor.upward.beans.RecommendListBean
import com.melrolor.upward.widget.ShapeUtils

/**
 * BaseMultiItemQuickAdapter picks each row's layout from the item's type, using the mapping
 * registered in init.
 */
class RecommendListAdapter(
    data: MutableList<RecommendListBean.RecommendCourseItem>
) : BaseMultiItemQuickAdapter<RecommendListBean.RecommendCourseItem, BaseViewHolder>(data) {

    init {
        // These keys must match the item type values carried by RecommendCourseItem.
        addItemType(0, R.layout.item_recommend_header)
        addItemType(1, R.layout.item_recommend_album)
        addItemType(2, R.layout.item_recommend_album_small)
    }

    override fun convert(holder: BaseViewHolder, item: RecommendListBean.RecommendCourseItem) {
        // Header rows (type 0) get nothing bound here.
        if (holder.itemViewType == 1 || holder.itemViewType == 2) {
            holder.itemView.apply {
                // The default picture shows while loading and also when loading fails.
                Glide.with(context)
                    .load(item.lookAlbumCoverUrl)
                    .placeholder(R.mipmap.default_picture)
                    .error(R.mipmap.default_picture)
                    .into(findViewById<AppCompatImageView>(R.id.iv_album_img)!!)

                findViewById<AppCompatImageView>(R.id.iv_video_tag)!!
                    .visibility = if ("live" == item.albumFlag)
                    View.VISIBLE else View.GONE

                findViewById<AppCompatTextView>(R.id.tv_title)!!
                    .text = item.lookAlbumName

                findViewById<AppCompatTextView>(R.id.tv_content)!!
                    .text = item.goodsDescription

                // A null or empty category name means the item is not yet on the desk, so it stays
                // selectable.
                if (item.deskCategoryName == null || item.deskCategoryName!!.isEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_added)!!
                        .visibility = View.GONE
                    findViewById<View>(R.id.v_mark)!!
                        .visibility = View.GONE
                    findViewById<AppCompatCheckBox>(R.id.cb)!!
                        .visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_added)!!
                        .visibility = View.VISIBLE
                    findViewById<View>(R.id.v_mark)!!
                        .visibility = View.VISIBLE
                    findViewById<AppCompatCheckBox>(R.id.cb)!!
                        .visibility = View.GONE
                }

                // This is set on every bind because row views are recycled and would otherwise
                // keep another item's state.
                findViewById<AppCompatCheckBox>(R.id.cb)!!
                    .isChecked = item.isCheck

                findViewById<TextView>(R.id.tv_sections)!!.apply {
                    text = item.lookAlbumCourseNumChar
                    background = ShapeUtils.getRoundRectDrawable(
                        context, R.color.main_color, 20
                    )
                }
                // The listener is set again on each bind. Taps are ignored on adapter position 0
                // and on items that already have a category. For example, an item with category
                // "Math" cannot be toggled.
                setOnClickListener {
                    if (holder.absoluteAdapterPosition == 0 || item.deskCategoryName?.isNotEmpty() == true) return@setOnClickListener
                    item.isCheck = !item.isCheck
                    findViewById<AppCompatCheckBox>(R.id.cb)!!
                        .isChecked = item.isCheck
                    // Rebinding the row keeps the checkbox in step with isCheck.
                    notifyItemChanged(holder.absoluteAdapterPosition)
                    onCheckChangedListener?.invoke()
                }
            }
        }
    }

    /**
     * Takes no arguments, so callers read the checked state from the items themselves.
     */
    private var onCheckChangedListener: (() -> Unit)? = null

    fun setOnCheckChangedListener(onCheckChangedListener: () -> Unit) {
        this.onCheckChangedListener = onCheckChangedListener
    }

}
