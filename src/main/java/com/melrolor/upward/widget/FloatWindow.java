package com.melrolor.upward.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomeBannerListBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.utils.BannerJumpUtil;
import com.melrolor.upward.utils.ScreenUtils;

/**
 * The floating banner at a tab's right edge: the banner's image with a close button. A tap opens
 * what the banner points to (BannerJumpUtil) and is tracked; the close button hides the float. While
 * the page it floats over scrolls, the float slides half out of the screen and comes back once the
 * scrolling has stopped for a moment. Each time it is shown (bind, onVisible) an exposure is
 * tracked. The tab name given with the data ("首页", "书桌", "我的") goes with the tracking.
 * The same jobs are asked for under several names: setData / bindData / bindBanner, and
 * bindScrollView / bindRecyclerView / attachRecyclerView.
 */
public class FloatWindow extends FrameLayout {
    private static final long SHOW_AGAIN_DELAY = 800;

    private final ImageView ivImage;
    private final ImageView ivClose;
    private HomeBannerListBean banner;
    private String pageName = "";
    private boolean tucked;
    /** The list or scroll view watched already, so binding it again adds no second listener. */
    private View boundScroller;
    private final Runnable showAgain = this::untuck;

    public FloatWindow(@NonNull Context context) {
        this(context, null);
    }

    public FloatWindow(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        ivImage = new ImageView(context);
        ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(ScreenUtils.dp2px(72), ScreenUtils.dp2px(72), Gravity.CENTER);
        imageParams.topMargin = ScreenUtils.dp2px(10);
        addView(ivImage, imageParams);
        ivClose = new ImageView(context);
        ivClose.setImageResource(R.drawable.ic_float_close);
        ivClose.setContentDescription("关闭");
        addView(ivClose, new LayoutParams(ScreenUtils.dp2px(18), ScreenUtils.dp2px(18), Gravity.TOP | Gravity.END));
        ivImage.setOnClickListener(v -> onImageClick());
        ivClose.setOnClickListener(v -> {
            removeCallbacks(showAgain);
            setVisibility(GONE);
        });
    }

    /** Shows the banner's image; the tab name goes with the tracking. */
    public void setData(String pageName, HomeBannerListBean banner) {
        this.pageName = pageName == null ? "" : pageName;
        this.banner = banner;
        if (banner != null && !TextUtils.isEmpty(banner.getBannerUrl())) {
            Glide.with(getContext()).load(banner.getBannerUrl()).into(ivImage);
        } else {
            ivImage.setImageResource(R.drawable.ic_float_placeholder);
        }
        untuck();
        onVisible();
    }

    public void bindData(String pageName, HomeBannerListBean banner) {
        setData(pageName, banner);
    }

    public void bindBanner(String pageName, HomeBannerListBean banner) {
        setData(pageName, banner);
    }

    /** Tucks the float away while the list scrolls. */
    public void bindRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView == boundScroller) {
            return;
        }
        boundScroller = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleShowAgain();
                } else {
                    tuck();
                }
            }
        });
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        bindRecyclerView(recyclerView);
    }

    /** Tucks the float away while the scroll view scrolls. */
    public void bindScrollView(NestedScrollView scrollView) {
        if (scrollView == null || scrollView == boundScroller) {
            return;
        }
        boundScroller = scrollView;
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            if (y != oldY) {
                tuck();
                scheduleShowAgain();
            }
        });
    }

    /** The tab came into view again: the float counts as seen once more. */
    public void onVisible() {
        if (banner != null && getVisibility() == VISIBLE) {
            AnalyticsTracker.onFloatWindowExposure(banner.getBannerId(), banner.getImgId(), banner.getImgName(), pageName);
        }
    }

    private void onImageClick() {
        if (banner == null) {
            return;
        }
        AnalyticsTracker.onFloatWindowClick(banner.getBannerId(), banner.getImgId(), banner.getImgName(), pageName);
        BannerJumpUtil.jump(getContext(), banner);
    }

    private void scheduleShowAgain() {
        removeCallbacks(showAgain);
        postDelayed(showAgain, SHOW_AGAIN_DELAY);
    }

    private void tuck() {
        if (tucked) {
            return;
        }
        tucked = true;
        animate().translationX(getWidth() / 2f).alpha(0.5f).setDuration(200).start();
    }

    private void untuck() {
        tucked = false;
        animate().translationX(0).alpha(1f).setDuration(200).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(showAgain);
        super.onDetachedFromWindow();
    }
}
