/*
 * Binds image URL strings into grid tiles. Each tile's height is a third of the screen width minus
 * a fixed dp margin, and Glide loads the picture into the tile. The third tile can show an overlay
 * with a total image count, set through the second constructor. Both constructors read the screen
 * width once, from the application, rather than on every bind. Any exception while binding a tile
 * is reported to the crash reporter and logged instead of propagating.
 */
package com.melrolor.upward.module.interaction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.ScreenUtils;

import java.util.List;

public class InteractionListImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Total image count shown on the overlay. It stays 0 with the first constructor, so that
     * constructor never shows the overlay.
     */
    private int moreCount = 0;
    
    private int screenWidth;
    
    private int spacing;

    public InteractionListImageAdapter(int layoutResId, List<String> data,boolean is_single) {
        super(layoutResId, data);

        screenWidth = ScreenUtils.getScreenWidth(UpWardApplication.getInstance());

        // A single-image layout subtracts 60dp instead of 103dp, which gives taller tiles.
        spacing = ScreenUtils.dp2px(is_single? 60 : 103);
    }
    
    public InteractionListImageAdapter(int layoutResId, List<String> data, int moreCount) {
        super(layoutResId, data);

        screenWidth = ScreenUtils.getScreenWidth(UpWardApplication.getInstance());

        spacing = ScreenUtils.dp2px(103);

        this.moreCount = moreCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        try {
            final ImageView imageView = helper.getView(R.id.iv_image);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Integer division; e.g. width 1080px and spacing 309px (103dp at density 3) gives
            // (1080 - 309) / 3 = 257px. Only the height is set; the width comes from the layout.
            layoutParams.height = (screenWidth - spacing) / 3;
            imageView.setLayoutParams(layoutParams);

            final RelativeLayout rlMore = helper.getView(R.id.rl_more_bg);
            TextView tvMoreCount = helper.getView(R.id.tv_more_count);

            // The overlay appears only on the third tile (position 2), and only when there are
            // more than three images; e.g. moreCount 5 shows "5" there.
            if(moreCount > 3 && helper.getAdapterPosition() == 2){
                rlMore.setVisibility(View.VISIBLE);
                tvMoreCount.setText(String.valueOf(moreCount)) ;
            } else {
                // Hidden explicitly because recycled holders may still show the overlay from an
                // earlier bind.
                rlMore.setVisibility(View.GONE);
            }

            // Keeps memory caching on and caches all forms on disk; a failed load shows the
            // default drawable, and no placeholder is shown while loading.
            Glide.with(getContext())
                    .load(item)
                    .error(R.drawable.car_map_car_default)
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .placeholder(null)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>>exception:" + e.toString());
        }
    }


}
