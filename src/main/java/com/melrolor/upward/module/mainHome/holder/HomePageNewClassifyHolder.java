/*
 * Fills one grid cell from a banner bean: Glide loads the icon into iv_icon and the name goes into
 * tv_title. A tap on the whole cell first jumps through BannerJumpUtil and then records the click
 * for analytics.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * 金刚区 (diamond_area): one entry of the five-column grid, its icon over its name; a tap opens its target.
 */
public class HomePageNewClassifyHolder extends VLayoutBaseHolder<HomeBannerListBean> {

    public HomePageNewClassifyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomeBannerListBean data) {
        super.setData(position, data);
        ImageView icon = get(R.id.iv_icon);
        TextView name = get(R.id.tv_title);
        // The audio-cover image shows while loading and also on error; DiskCacheStrategy.ALL keeps
        // both the source and the transformed image in the disk cache.
        Glide.with(mContext).load(data.getBannerUrl())
                .error(R.mipmap.place_holder_audio_cover)
                .placeholder(R.mipmap.place_holder_audio_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(icon);
        name.setText(data.getImgName());
        itemView.setOnClickListener(v -> {
            BannerJumpUtil.jump(mContext, data);
            // The analytics call gets the banner and image ids, the cell's adapter position, the
            // image name and the fixed source label 首页金刚区.
            AnalyticsTracker.onBannerClick(data.getBannerId(), position, data.getImgId(), data.getImgName(), "首页金刚区");
        });
    }
}
