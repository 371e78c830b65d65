/*
 * Runs an auto-turning banner for a home module and reports clicks and page exposures to
 * AnalyticsTracker. setData hides the banner when the list is null or empty. Otherwise it installs
 * the adapter, indicator, 5000 ms loop and listeners, and starts the banner if the page is
 * visible. The visible flag, set through setUserVisibleHint, gates both starting and exposure
 * reports. onPause stops the banner, and onResume restarts it only when visible with more than one
 * banner.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.beans.homepage.HomePageMainBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.widget.VLayoutBaseHolder;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

/**
 * 首页轮播: the module's banners, turning every 5 s while the home tab is shown; a tap opens the banner's target.
 * Each banner shown is reported as an exposure.
 */
public class HomePageBannerHolder extends VLayoutBaseHolder<HomePageMainBean.DataBean.ModuleListBean.ModuleDataBean> {
    private Banner banner;
    private List<HomeBannerListBean> bannerList;
    /**
     * Starts true, so a holder bound before any visibility hint arrives starts turning at once.
     */
    private boolean visible = true;

    public HomePageBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomePageMainBean.DataBean.ModuleListBean.ModuleDataBean data) {
        super.setData(position, data);
        banner = get(R.id.banner);
        bannerList = data.getBannerList();
        if (bannerList == null || bannerList.isEmpty()) {
            banner.setVisibility(View.GONE);
            // bannerList already holds the null or empty list here, so a later onResume does not
            // restart the hidden banner.
            return;
        }
        banner.setVisibility(View.VISIBLE);
        banner.setAdapter(new ImageAdapter(bannerList))
                .setIndicator(new CircleIndicator(mContext))
                .setLoopTime(5000)
                .setOnBannerListener((item, index) -> {
                    HomeBannerListBean bean = (HomeBannerListBean) item;
                    BannerJumpUtil.jump(mContext, bean);
                    // The index from the banner listener is reported as the clicked position, next
                    // to the banner and image ids.
                    AnalyticsTracker.onBannerClick(bean.getBannerId(), index, bean.getImgId(), bean.getImgName(), "首页");
                })
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int index) {
                        // Pages selected while the tab is hidden are not reported, and an index
                        // past the end of bannerList is skipped instead of read.
                        if (!visible || index >= bannerList.size()) return;
                        HomeBannerListBean bean = bannerList.get(index);
                        AnalyticsTracker.onBannerExposure(bean.getBannerId(), index, bean.getImgId(), bean.getImgName(), "首页");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        // Unlike onResume, this also starts a list with a single banner.
        if (visible) banner.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // banner is null until setData runs, so a pause or resume before the first bind only calls
        // the base class.
        if (banner != null) banner.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With one banner there is nothing to turn, so it stays stopped.
        if (banner != null && visible && bannerList != null && bannerList.size() > 1) banner.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the null check, so a hint that arrives before setData still decides
        // whether setData starts the banner.
        visible = isVisibleToUser;
        if (banner == null) return;
        // Becoming visible goes through onResume, which calls super.onResume and applies its
        // single-banner rule.
        if (isVisibleToUser) onResume();
        else banner.stop();
    }

    private class ImageAdapter extends BannerAdapter<HomeBannerListBean, ImageAdapter.ImageHolder> {
        ImageAdapter(List<HomeBannerListBean> data) {
            super(data);
        }

        @Override
        public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner_image, parent, false));
        }

        @Override
        public void onBindView(ImageHolder holder, HomeBannerListBean data, int position, int size) {
            // Each page shows place_holder_audio_cover while its image loads and when loading
            // fails.
            Glide.with(mContext).load(data.getBannerUrl())
                    .error(R.mipmap.place_holder_audio_cover)
                    .placeholder(R.mipmap.place_holder_audio_cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            ImageHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv);
            }
        }
    }
}
