/*
 * Shows a rotating banner of images for a desk entry and reports exposures and clicks to
 * AnalyticsTracker with the source label "书桌". setData shows either the Banner or a background
 * view, depending on whether the entry's banner list is empty. When there are images, it wires a
 * nested ImageAdapter that loads each one with Glide, then starts rotation. The lifecycle hooks
 * onPause, onResume and setUserVisibleHint stop or restart rotation through toggleAutoPlay. That
 * method relies on the banner field and mData left by setData, so these hooks do nothing until a
 * bind has happened.
 */
package com.melrolor.upward.module.mainDesk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.desk.DeskMainInfoBean;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.widget.VLayoutBaseHolder;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

public class DeskBannerHolder extends VLayoutBaseHolder<DeskMainInfoBean.DataBean> {
    /**
     * Set on each bind and null before the first setData, which is why onPause and toggleAutoPlay
     * check it.
     */
    private Banner banner;

    public DeskBannerHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void setData(int position, DeskMainInfoBean.DataBean data) {
        super.setData(position, data);
        banner = (Banner) get(R.id.banner);
        View viewBg = get(R.id.view_bg);

        List<HomeBannerListBean> bannerList = data.getBannerList();

        // Null and empty lists are treated alike: the banner is hidden, the background view takes
        // its place, and no adapter or listener is attached.
        if (bannerList == null || bannerList.isEmpty()) {
            banner.setVisibility(View.GONE);
            viewBg.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.VISIBLE);
            viewBg.setVisibility(View.GONE);
            // A new adapter and page listener are attached on every bind. Rotation switches images
            // every 5000 ms with a 250 ms slide, and clicks go to bannerClickListener.
            banner.setAdapter(new ImageAdapter(bannerList))
                    .setIndicator(new RectangleIndicator(mContext), false)
                    .setLoopTime(5000)
                    .setScrollTime(250)
                    .setIndicatorGravity(2)
                    .setOnBannerListener(bannerClickListener)
                    .addOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Exposure is reported only while the bound entry's refresh-visible
                            // flag is set. The index i selects the same position in the bannerList
                            // captured by this bind.
                            if (!mData.isRefreshVisibleHint()) {
                                return;
                            }
                            AnalyticsTracker.onBannerExposure(bannerList.get(i).getBannerId(), i, bannerList.get(i).getImgId(), bannerList.get(i).getImgName(), "书桌");
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    })
                    .start();
        }


    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true restarts rotation, or records the exposure for a single image, provided the
        // banner is attached and has data.
        toggleAutoPlay(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        toggleAutoPlay(isVisibleToUser);
    }


    /**
     * 控制banner自动轮播
     *
     * @param show 是否显示，显示则开始轮播，否则暂停
     */
    private void toggleAutoPlay(boolean show) {
        // Returns early when no bind has happened yet or the banner view is not attached to a
        // window, so calls from lifecycle hooks at those times are ignored.
        if (banner == null || !banner.isAttachedToWindow()) {
            return;
        }

        if (mData == null || mData.getBannerList() == null || mData.getBannerList().isEmpty()) {
            return;
        }

        if (!show) {
            banner.stop();
        } else {
            // With exactly one image, rotation is not started and its exposure is recorded here
            // with position 0, so each resume or visible hint counts it again.
            if (mData.getBannerList().size() == 1) {
                AnalyticsTracker.onBannerExposure(mData.getBannerList().get(0).getBannerId(), 0, mData.getBannerList().get(0).getImgId(), mData.getBannerList().get(0).getImgName(), "书桌");
            } else {
                banner.start();
            }
        }
    }

    OnBannerListener bannerClickListener = (o, position) -> onBannerClick(o, position);

    private void onBannerClick(Object data, int position) {
        // The banner library hands back the item at the clicked position. The cast relies on the
        // adapter's list holding HomeBannerListBean items, as ImageAdapter's does.
        HomeBannerListBean bean = (HomeBannerListBean) data;
        BannerJumpUtil.jump(mContext, bean);
        AnalyticsTracker.onBannerClick(bean.getBannerId(), position, bean.getImgId(), bean.getImgName(), "书桌");
    }

    /**
     * Feeds the banner with the list given at construction. Item views come from item_banner and
     * are filled by Glide in onBindView.
     */
    public class ImageAdapter extends BannerAdapter<HomeBannerListBean, ImageAdapter.ImageViewHolder> {

        public ImageAdapter(List<HomeBannerListBean> mDatas) {
            super(mDatas);
        }

        @Override
        public ImageViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, parent, false);
            ImageViewHolder bannerViewHolder = new ImageViewHolder(view);
            return bannerViewHolder;
        }

        @Override
        public void onBindView(ImageViewHolder holder, HomeBannerListBean homeBannerListBean, int position, int size) {
            // Binding is skipped when the inflated layout has no view with id iv. The requested
            // size is ScreenUtils.dp2px of 327 by 62 (integer halves of 654 and 124), each divided
            // by 1.2 and truncated. The placeholder cover shows while loading and on error, and
            // DiskCacheStrategy.ALL keeps images on disk.
            if (holder.imageView != null) {
                //网络加载图片

                Glide.with(mContext).load(homeBannerListBean.getBannerUrl())
                        .override((int)(ScreenUtils.dp2px(654 / 2) / 1.2f), (int)(ScreenUtils.dp2px(124 / 2) / 1.2f))
                        .error(R.mipmap.place_holder_audio_cover)
                        .placeholder(R.mipmap.place_holder_audio_cover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);
            }
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv);
            }
        }


    }


}
