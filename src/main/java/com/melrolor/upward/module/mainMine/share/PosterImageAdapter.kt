/*
 * Binds share-poster image URLs into banner pages. Each page inflates an item layout, sizes its
 * ImageView, loads the picture with rounded corners through Glide, and forwards long presses to
 * one shared listener. The listener is read at press time, so setLongClickListener can be called
 * before or after pages are bound.
 */
package com.melrolor.upward.module.mainMine.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melrolor.upward.R
import com.melrolor.upward.beans.ShareImgUrl
import com.melrolor.upward.global.PlayerState
import com.melrolor.upward.utils.ScreenUtils
import com.youth.banner.adapter.BannerAdapter
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class PosterImageAdapter(list: MutableList<ShareImgUrl>?) : BannerAdapter<ShareImgUrl, PosterImageAdapter.ViewHolder>(list) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var longClickListener: (() -> Unit)? = null

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_poster_image, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindView(holder: ViewHolder, data: ShareImgUrl?, position: Int, size: Int) {
        holder.itemView.apply {
            // Uses the smaller of the screen width and height, so the poster size stays the same
            // in either orientation.
            var width = ScreenUtils.getScreenWidth(context)
            val screenWidth = ScreenUtils.getScreenHeight(context)
            if (width > screenWidth) width = screenWidth

            findViewById<ImageView>(R.id.iv_poster)?.let {
                // While PlayerState.isDownloading is set, the width scales with that smaller side
                // and is handed to dp2px as a dp value, so 720 becomes about 166.7 before
                // conversion. Otherwise the width is a fixed 250 dp.
                it.layoutParams.width = if (PlayerState.isDownloading) ScreenUtils.dp2px((width * 0.23148148148148148).toFloat()) else ScreenUtils.dp2px(250f)
                Glide.with(context).load(data?.picUrl)
                    .transform(RoundedCornersTransformation(ScreenUtils.dp2px(10f), ScreenUtils.dp2px(10f)))
                    .into(it)

                it.setOnLongClickListener {
                    longClickListener?.invoke()
                    // Returning true consumes the long press even when no listener has been set.
                    true
                }
            }
        }
    }

    fun setLongClickListener(function: () -> Unit) {
        longClickListener = function
    }
}
