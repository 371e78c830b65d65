/*
 * Binds one interaction entry to a row of the course's comment list. It shows a total-count header
 * on the first row, a "more" footer on the last row when there are more than three, the avatar,
 * nickname, relative time, like count, top and type tags, content folded to
 * TextEllipsizeUtils.maxLines lines, replies and images. All of setData runs in a try that sends
 * any exception to crash reporting and logs it, so a failing entry leaves the row partly bound
 * instead of stopping the list. The like click changes the bean and the view before forwarding.
 * The avatar, header and "more" clicks only forward to the inherited itemChildClickListener,
 * passing the specific view so the receiver can tell them apart. The expanded state of the content
 * is kept on the bean via is_expand.
 */
package com.melrolor.upward.module.courseAudioPlay.learn;

import android.content.Intent;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionHomeListBean;
import com.melrolor.upward.beans.InteractionRepliesBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.module.interaction.InteractionHomeListReplyAdapter;
import com.melrolor.upward.module.interaction.InteractionListImageAdapter;
import com.melrolor.upward.module.interaction.selectPicture.ImageZoomListActivity;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.TextEllipsizeUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.VLayoutBaseHolder;

import java.util.ArrayList;
import java.util.List;


public class CourseInteractionHolder extends VLayoutBaseHolder<InteractionHomeListBean.DataBean.ListBean> {
    public CourseInteractionHolder(View itemView) {
        super(itemView);
    }

    /**
     * Only the base setup runs here; every listener is attached in setData because it captures the
     * item and position.
     */
    @Override
    public void init() {
        super.init();
    }

    @Override
    public void setData(int position, final InteractionHomeListBean.DataBean.ListBean item) {
        try {
            super.setData(position, item);
            ThemeUtils.applyTheme((ViewGroup) get(R.id.ll_root));

            // The total drives both the header text and whether the footer appears.
            int total = item.getTotal();
            // Only the row at position 0 shows the count header, so every other row hides it
            // explicitly when it is reused.
            if (position == 0) {
                setVisible(R.id.ll_comment_sum, true);
                setText(R.id.tv_comment_sum, mContext.getString(R.string.txt_reply_sum, total));
                setClickListener(R.id.tv_comment_sum, v -> onReplyHeaderClick(position, item, v));
            } else {
                setVisible(R.id.ll_comment_sum, false);
            }
            // mLast marks the final row, which always shows the gap. The "more" line appears only
            // when total exceeds 3, so a total of 5 shows it and a total of 3 does not.
            if (mLast) {
                setVisible(R.id.view_gap, true);
                if (total > 3) {
                    setVisible(R.id.ll_more, true);
                    setText(R.id.tv_reply_sum, mContext.getString(R.string.txt_more_comments, total));
                    setClickListener(R.id.ll_more, v -> onMoreRepliesClick(position, item, v));
                } else {
                    setVisible(R.id.ll_more, false);
                }
            } else {
                setVisible(R.id.ll_more, false);
                setVisible(R.id.view_gap, false);
            }

            //头像
            final ImageView imageView = (ImageView) get(R.id.iv_avatar);
            // The avatar is decoded at 40dp divided by 1.2, circle-cropped, cached on disk in all
            // forms and shown without animation.
            Glide.with(mContext).load(item.getAvatarUrl()).error(R.drawable.usdefault).placeholder(R.drawable.usdefault).override((int) (ScreenUtils.dp2px(40) / 1.2f), (int) (ScreenUtils.dp2px(40) / 1.2f)).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().dontAnimate().skipMemoryCache(false).into(imageView);

            imageView.setOnClickListener(v -> onAvatarClick(imageView, position, item, v));

            TextView tvNickname = (TextView) get(R.id.tv_nick_name);
            TextView tvInteractionTime = (TextView) get(R.id.tv_time);

            tvNickname.setText(item.getNickname());
            tvInteractionTime.setText(TimeUtils.formatRelativeTime(item.getCreateTime()));

            //点赞
            final TextView tvLike = (TextView) get(R.id.tv_like);
            tvLike.setText(String.valueOf(item.getLikeNum()));
            // The icon and color come from ThemeUtils by liked state, matching what onLikeClick
            // sets after a toggle.
            if (!item.isLike()) {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtils.getLikeIcon(false), 0);
                tvLike.setTextColor(ContextCompat.getColor(mContext, ThemeUtils.getLikeColor(false)));
            } else {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtils.getLikeIcon(true), 0);
                tvLike.setTextColor(ContextCompat.getColor(mContext, ThemeUtils.getLikeColor(true)));
            }
            tvLike.setOnClickListener(v -> onLikeClick(item, tvLike, position, v));


            TextView tvTag = (TextView) get(R.id.tv_tag);
            TextView tvTop = (TextView) get(R.id.tv_top);

            if (item.isTop()) {
                tvTop.setVisibility(View.VISIBLE);
            } else {
                tvTop.setVisibility(View.GONE);
            }
            //标签
            tvTag.setText(item.getInteractionType());

            String content = item.getContent();
            final TextView tvContent = (TextView) get(R.id.tv_content);
            final TextView tvExpand = (TextView) get(R.id.tv_expand);
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
                tvExpand.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
                // viewMode 6 sizes the text in sp and every other mode in dip. The size itself
                // comes from AppConfig.textSizes indexed by viewMode.
                tvContent.setTextSize(PlayerState.viewMode == 6 ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, AppConfig.textSizes[PlayerState.viewMode]);
                // An entry already expanded shows its full text with no expand button.
                if (item.isIs_expand()) {
                    tvExpand.setVisibility(View.GONE);
                } else {
                    //计算该内容行数
                    final StaticLayout staticLayout = new StaticLayout(content, tvContent.getPaint(),
                            ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(48), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                    // The line count is measured with a StaticLayout at the screen width minus
                    // 48dp, with no extra line spacing; alignment does not change where lines
                    // break.
                    int lineCount = staticLayout.getLineCount();
                    // Text that fits in maxLines is shown whole. Longer text is replaced by an
                    // ellipsized cut at maxLines and the expand button is shown.
                    if (lineCount <= TextEllipsizeUtils.maxLines) {
                        tvExpand.setVisibility(View.GONE);
                    } else {
                        tvExpand.setVisibility(View.VISIBLE);
                        tvContent.setText(TextEllipsizeUtils.ellipsize(staticLayout, content, TextEllipsizeUtils.maxLines));
                        tvExpand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // The flag is stored on the bean so later binds skip folding, and
                                // the full text is restored at once without waiting for a rebind.
                                item.setIs_expand(true);
                                tvContent.setText(content);
                                tvExpand.setVisibility(View.GONE);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }

                }
            }
            //回复列表
            List<InteractionRepliesBean> replies = item.getReplies();
            final RecyclerView recyclerView = (RecyclerView) get(R.id.rv_comment_list);
            // Each bind creates a fresh layout manager and reply adapter over the entry's replies.
            if (replies.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(new InteractionHomeListReplyAdapter(R.layout.adapter_reply, replies));
            } else {
                recyclerView.setVisibility(View.GONE);
            }

            //图片
            final RecyclerView rvImages = (RecyclerView) get(R.id.rv_images);
            final ImageView ivSingle = (ImageView) get(R.id.iv_single);
            final List<String> imgUrls = item.getImgUrls();
            if (imgUrls != null) {
                // Several images go into a 3-column grid, and tapping one opens the zoom screen at
                // that index.
                if (imgUrls.size() > 1) {
                    rvImages.setVisibility(View.VISIBLE);
                    ivSingle.setVisibility(View.GONE);
                    rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
                    // The adapter starts empty and receives the URLs through setList below.
                    BaseQuickAdapter<String, BaseViewHolder> adapter =
                            new InteractionListImageAdapter(R.layout.adapter_image, new ArrayList<>(), false);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter,
                                      @NonNull View view, int position) {

                            Intent intent = new Intent(mContext, ImageZoomListActivity.class);
                            intent.putStringArrayListExtra("list", (ArrayList<String>) imgUrls);
                            intent.putExtra("position", position);
                            mContext.startActivity(intent);
                        }
                    });

                    adapter.setList(imgUrls);
                    rvImages.setAdapter(adapter);
                } else if (imgUrls.size() == 1) {
                    rvImages.setVisibility(View.GONE);
                    ivSingle.setVisibility(View.VISIBLE);
                    if (imgUrls.isEmpty()) {
                        return;
                    }
                    Glide.with(mContext).load(imgUrls.get(0))
                            .override((int) (ScreenUtils.dp2px(154) / 1.2f), (int) (ScreenUtils.dp2px(154) / 1.2f))
                            .centerCrop().error(R.drawable.defaultlol).placeholder(R.drawable.defaultlol).
                            diskCacheStrategy(DiskCacheStrategy.ALL).into(ivSingle);
                    ivSingle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImageZoomListActivity.class);
                            intent.putStringArrayListExtra("list", (ArrayList<String>) imgUrls);
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    // Rows with no images, or a null list, hide both image views.
                    rvImages.setVisibility(View.GONE);
                    ivSingle.setVisibility(View.GONE);
                }
            } else {
                rvImages.setVisibility(View.GONE);
                ivSingle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception thrown while binding ends here, so the rest of the row keeps whatever
            // a previous bind left.
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>CourseInteractionHolder>>>>>exception:" + e.toString());
        }
    }

    /**
     * Checks run in order: network first, then login, then an optimistic toggle. The count moves
     * by one on both the view and the bean before the liked flag flips; for example, a liked entry
     * with 10 likes shows 9 and becomes unliked. Every exit path records the click.
     */
    @SensorsDataInstrumented
    private void onLikeClick(InteractionHomeListBean.DataBean.ListBean item, TextView tvLike, int position, View v) {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils2.show(mContext, mContext.getString(R.string.txt_network_ex));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (!UserUtils.isLogin()) {
            //去登陆 (the screen holding the list opens the login)
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).jumpToLogin();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (item.isLike()) {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtils.getLikeIcon(false), 0);
            tvLike.setTextColor(ContextCompat.getColor(mContext, ThemeUtils.getLikeColor(false)));
            tvLike.setText(String.valueOf(item.getLikeNum() - 1));
            item.setLikeNum(item.getLikeNum() - 1);
        } else {
            tvLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtils.getLikeIcon(true), 0);
            tvLike.setTextColor(ContextCompat.getColor(mContext, ThemeUtils.getLikeColor(true)));
            tvLike.setText(String.valueOf(item.getLikeNum() + 1));
            item.setLikeNum(item.getLikeNum() + 1);
        }
        item.setLike(!item.isLike());

        // The listener receives tvLike with the already updated item, so it sees the new state and
        // not the old one.
        itemChildClickListener.onItemChildClick(tvLike, position, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAvatarClick(ImageView imageView, int position,
                               InteractionHomeListBean.DataBean.ListBean item, View v) {
        // Forwards the avatar view so the listener can tell this click apart from the like, header
        // and footer clicks.
        itemChildClickListener.onItemChildClick(imageView, position, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onMoreRepliesClick(int position, InteractionHomeListBean.DataBean.ListBean item, View v) {
        // Passes the footer container rather than the clicked view, matching the view the listener
        // is given for this row part.
        itemChildClickListener.onItemChildClick(get(R.id.ll_more), position, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReplyHeaderClick(int position, InteractionHomeListBean.DataBean.ListBean item, View v) {
        // Passes the header count text view so the listener can tell the header click from the
        // footer's.
        itemChildClickListener.onItemChildClick(get(R.id.tv_comment_sum), position, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
