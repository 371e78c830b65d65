/*
 * Binds recommend-code image URLs into banner pages. Each page shows its picture with rounded
 * corners and the same code text underneath. The code is kept apart from the URL list and read at
 * bind time, so pages bound before setCode show no code until they are rebound.
 */
package com.melrolor.upward.module.mainMine.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melrolor.upward.R
import com.melrolor.upward.global.PlayerState
import com.melrolor.upward.utils.ScreenUtils
import com.youth.banner.adapter.BannerAdapter
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class RecommendCodeAdapter : BannerAdapter<String, RecommendCodeAdapter.ViewHolder>(null) {

    /**
     * A single code shared by every page.
     */
    private var code: String? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_recommend_code, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindView(holder: ViewHolder, data: String?, position: Int, size: Int) {
        holder.itemView.apply {
            findViewById<ImageView>(R.id.iv_recommend_code)?.let { imageView ->
                var width = ScreenUtils.getScreenWidth(context)
                val height = ScreenUtils.getScreenHeight(context)
                // Takes the smaller screen side. While PlayerState.isDownloading is set, the image
                // width scales with it, so 720 gives 200 before dp2px. Otherwise the width is a
                // fixed 300 dp.
                if (width > height) width = height
                imageView.layoutParams.width = if (PlayerState.isDownloading) ScreenUtils.dp2px((width * 0.2777777777777778).toFloat()) else ScreenUtils.dp2px(300f)
                Glide.with(context).load(data)
                    .transform(RoundedCornersTransformation(ScreenUtils.dp2px(10f), ScreenUtils.dp2px(10f)))
                    .into(imageView)

            }

            findViewById<TextView>(R.id.tv_recommend_code)?.apply {
                this.text = code

            }

        }
    }

    fun setCode(code: String?) {
        // Does not notify the adapter, so pages that are already bound keep their old text.
        this.code = code
    }


}
