/*
 * Shows a four-page intro carousel with a row of dot indicators. initData builds one TipBean per
 * page from the three parallel arrays and hands the list to TipsAdapter on the Banner. A
 * page-change listener redraws the dots to mark the current page and hides the dots on the last
 * page. The listener is registered before start() is called, in one chained call.
 */
package com.melrolor.upward.module.login.tips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.TipBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class TipsActivity extends BaseActivity {
    @BindView(R.id.ban_tips)
    Banner banTips;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;
    /**
     * The three arrays are parallel: entry i of each describes page i. initData reads indices 0 to
     * 3, so each array needs at least four entries.
     */
    private int[] imageResIds = new int[]{
            R.drawable.ic_tip_page_01,
            R.drawable.ic_tip_page_02,
            R.drawable.ic_tip_page_03,
            R.drawable.ic_tip_page_04
    };

    private String[] titles = new String[]{
            "课程页升级",
            "书桌改版",
            "排行榜上线",
            "5.0全新版本"
    };
    private String[] details = new String[]{
            "预听、朗读增加多种学习模式\n满足多种学习方式",
            "学习成就重新规划，学习进度一目了然",
            "你每分钟努力，至少有我们记录",
            "跟高手一起学英文"
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tips;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void onSetup() {

    }

    /**
     * 绘制小白点指示器，index 为当前选中的位置
     */
    private void drawIndicators(LinearLayout linearLayout, int count, int index) {

        // Each call rebuilds the row from scratch. Without clearing it first, every page change
        // would append another count dots.
        linearLayout.removeAllViews();
        ImageView[] mImageViews = new ImageView[count];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mImageViews[i] = imageView;
            // Only the dot at index gets the highlighted background. An index outside 0..count-1
            // leaves every dot unhighlighted.
            if (i == index) {
                mImageViews[i].setBackgroundResource(R.drawable.dots_bg_origen_circle);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.dots_bg_blue_circle);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // LayoutParams margins are in pixels, so the 5-pixel gap looks smaller on denser
            // screens.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            // Passing layoutParams here replaces the params set on the ImageView when it was
            // created.
            linearLayout.addView(imageView, layoutParams);
        }
    }

    @Override
    protected void initData() {
        List<TipBean> tips = new ArrayList<>();
        // The page count is fixed at 4 rather than taken from the array lengths.
        for (int i = 0; i < 4; i++) {
            tips.add(new TipBean(imageResIds[i], titles[i], details[i]));
        }
        // Draws the dots once with page 0 marked before any page-change event arrives.
        drawIndicators(llPoint, tips.size(), 0);
        // setAdapter returns the Banner, which lets the listener and start() be chained onto it.
        banTips.setAdapter(new TipsAdapter(this, tips))
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Position 3 is the last page, where TipsAdapter shows the jump link, so
                        // the dots are hidden there. Swiping back from page 3 to page 2 makes the
                        // row visible again and marks dot 2.
                        if (position == 3) {
                            llPoint.setVisibility(View.GONE);
                        } else {
                            llPoint.setVisibility(View.VISIBLE);
                            drawIndicators(llPoint, tips.size(), position);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                })
                .start();
    }
}
