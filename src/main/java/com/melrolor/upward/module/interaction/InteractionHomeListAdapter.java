/*
 * Binds one interaction post per row. Each row gets an avatar, nickname, relative time, like count
 * and state, type and pinned tag, the post text and a nested reply list. Long text is cut to
 * TextEllipsizeUtils.maxLines with an expand link, and the expanded state is kept on the bean, so
 * a row that is rebound later stays expanded. Images show as a 3-column grid when there are
 * several and as a single ImageView when there is one. Tapping an image posts event 73768 and
 * opens ImageZoomListActivity with the URL list. Any exception during binding is printed and
 * reported, so one bad item does not stop the list from drawing.
 */
package com.melrolor.upward.module.interaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.RequestBuilder;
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
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.module.interaction.selectPicture.ImageZoomListActivity;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.TextEllipsizeUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.RecyclerViewGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class InteractionHomeListAdapter extends BaseQuickAdapter<InteractionHomeListBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * Read once in the constructor; it is one of the two values that fix the width used to measure
     * post text.
     */
    private int screenWidth;
    /**
     * Room taken up beside the text column. The measuring width is screenWidth minus this value: a
     * 1080px screen at 3x density gives 1080 - 273 = 807px.
     */
    private int horizontalPadding;

    public InteractionHomeListAdapter(Context context, int resLayout, List<InteractionHomeListBean.DataBean.ListBean> data) {
        super(resLayout, data);
        screenWidth = ScreenUtils.getScreenWidth(context);
        horizontalPadding = ScreenUtils.dp2px(91);
    }

    /**
     * The view is recycled, so every branch below sets visibility and state in both directions;
     * otherwise a row would keep what the previous item showed.
     */
    @Override
    protected void convert(BaseViewHolder helper, final InteractionHomeListBean.DataBean.ListBean item) {
        try {
            // Called on every bind, so a recycled row picks up the current theme before its fields
            // are filled.
            ThemeUtils.applyTheme((ViewGroup) helper.getView(R.id.ll_item_interaction_home));
            //头像
            ImageView ivInteractionHomeHeadImg = (ImageView) helper.getView(R.id
                    .iv_interaction_home_head_img);
            //设置一个占位图
            RequestBuilder<Drawable> load = Glide.with(getContext())
                    .load(item.getAvatarUrl())
                    .error(R.mipmap.bg_user_headimg)
                    .placeholder(R.mipmap.bg_user_headimg)
                    .override((int) (ScreenUtils.dp2px(40) / 1.2f),
                            (int) (ScreenUtils.dp2px(40) / 1.2f));
            // The avatar is requested as a square of dp2px(40) / 1.2: if dp2px(40) is 120px, Glide
            // decodes 100x100. It is then circle-cropped, and the same drawable serves as
            // placeholder and error image.
            load.diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(ivInteractionHomeHeadImg);
            //昵称
            TextView tvInteractionHomeTitle = (TextView) helper.getView(R.id.tv_interaction_home_title);
            //时间
            TextView tvItemInteractionHomeTime = (TextView) helper.getView(R.id.tv_item_interaction_home_time);
            tvInteractionHomeTitle.setText(item.getNickname());
            tvItemInteractionHomeTime.setText(TimeUtils.formatRelativeTime(item.getCreateTime()));
            //点赞
            TextView tvInteractionHomeLike = (TextView) helper.getView(R.id.tv_interaction_home_like);
            // Counts of zero or below all show "0", so a negative stored count never appears.
            if (item.getLikeNum() > 0) {
                tvInteractionHomeLike.setText(String.valueOf(item.getLikeNum()));
            } else {
                tvInteractionHomeLike.setText("0");
            }
            // The like icon goes in the right-hand compound slot, and its colour comes from
            // ThemeUtils by like state; both branches set the icon and the colour.
            if (!item.isLike()) {
                tvInteractionHomeLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtils.getLikeDrawable(false), 0);
                tvInteractionHomeLike.setTextColor(ContextCompat.getColor(getContext(), ThemeUtils.getLikeTextColor(false)));
            } else {
                tvInteractionHomeLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeUtils.getLikeDrawable(true), 0);
                tvInteractionHomeLike.setTextColor(ContextCompat.getColor(getContext(), ThemeUtils.getLikeTextColor(true)));

            }
            //类型与置顶
            TextView tvInteractionHomeContentType = (TextView) helper.getView(R.id.tv_interaction_home_type);
            TextView tvInteractionHomeTop = (TextView) helper.getView(R.id.tv_interaction_home_top);
            if (item.isTop()) {
                tvInteractionHomeTop.setVisibility(View.VISIBLE);
            } else {
                tvInteractionHomeTop.setVisibility(View.GONE);
            }
            tvInteractionHomeContentType.setText(item.getInteractionType());
            //内容
            String content = item.getContent();
            final TextView tvInteractionHomeContent = (TextView) helper.getView(R.id.tv_interaction_home_content);
            final TextView tvInteractionHomeContentExpand = (TextView) helper.getView(R.id.tv_interaction_home_content_expand);


            // PlayerState.viewMode picks the unit, SP only when it is 6 and DIP otherwise, and it
            // indexes captionSizeLevels, so it must be within that array's range. The size must be
            // set before the StaticLayout below, which measures with this TextView's paint.
            tvInteractionHomeContent.setTextSize(PlayerState.viewMode == 6 ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP,
                    AppConfig.captionSizeLevels[PlayerState.viewMode]);
            tvInteractionHomeContentExpand.setTextSize(PlayerState.viewMode == 6 ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP
                    , AppConfig.captionSizeLevels[PlayerState.viewMode]);

            // Null or empty content hides both the text and the expand link.
            if (TextUtils.isEmpty(content)) {
                tvInteractionHomeContent.setVisibility(View.GONE);
                tvInteractionHomeContentExpand.setVisibility(View.GONE);
            } else {
                tvInteractionHomeContent.setVisibility(View.VISIBLE);
                tvInteractionHomeContent.setText(content);
                // Already expanded: the full text stays, with no measuring.
                if (item.isIs_expand()) {
                    tvInteractionHomeContentExpand.setVisibility(View.GONE);
                } else {
                    // Lays the text out off-screen with the content paint at screenWidth -
                    // horizontalPadding, only to count lines. If that count is no more than
                    // maxLines, the text fits and the link stays hidden.
                    StaticLayout layout = new StaticLayout(content, tvInteractionHomeContent.getPaint(), screenWidth - horizontalPadding, Layout.Alignment
                            .ALIGN_CENTER, 1.0F, 0.0F, false);
                    if (layout.getLineCount() <= TextEllipsizeUtils.maxLines) {
                        tvInteractionHomeContentExpand.setVisibility(View.GONE);
                    } else {
                        tvInteractionHomeContentExpand.setVisibility(View.VISIBLE);
                        // The same layout is passed in so the cut is made at the measured line
                        // breaks.
                        tvInteractionHomeContent.setText(TextEllipsizeUtils.ellipsize(layout, content, TextEllipsizeUtils.maxLines));
                        // The listener replaces any one a recycled row held before, and it
                        // captures this item and this content.
                        tvInteractionHomeContentExpand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                // Marking the bean keeps the post expanded when the row is rebound
                                // after scrolling.
                                item.setIs_expand(true);
                                tvInteractionHomeContent.setText(content);
                                tvInteractionHomeContentExpand.setVisibility(View.GONE);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    }
                }
            }
            //回复
            final List<InteractionRepliesBean> itemlist = item.getReplies();
            RecyclerView rvReplyList = (RecyclerView) helper.getView(R.id.rv_reply_list);
            // A new LinearLayoutManager and reply adapter are built on each bind; when there are
            // no replies the list is hidden.
            if (itemlist.size() > 0) {
                rvReplyList.setVisibility(View.VISIBLE);
                rvReplyList.setLayoutManager(new LinearLayoutManager(getContext()));
                InteractionHomeListReplyAdapter replyAdapter = new InteractionHomeListReplyAdapter(R.layout.item_rv_reply, itemlist);
                rvReplyList.setAdapter(replyAdapter);
            } else {
                rvReplyList.setVisibility(View.GONE);
            }
            //图片：多张用列表，单张用ImageView
            //多选列表
            final RecyclerView rvInteractionPhotoList = (RecyclerView) helper.getView(R.id
                    .rv_interaction_photo_list);
            //单张
            ImageView ivInteractionPhotoImg = (ImageView) helper.getView(R.id.iv_interaction_img);
            final List<String> imgUrls = item.getImgUrls();
            // A null list and an empty list both hide both image views.
            if (imgUrls != null) {
                if (imgUrls.size() > 1) {
                    rvInteractionPhotoList.setVisibility(View.VISIBLE);
                    ivInteractionPhotoImg.setVisibility(View.GONE);
                    rvInteractionPhotoList.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    // Decorations build up on a recycled RecyclerView, so one is added only the
                    // first time; without the check, each rebind would add more spacing.
                    if (rvInteractionPhotoList.getItemDecorationCount() == 0) {
                        rvInteractionPhotoList.addItemDecoration(new RecyclerViewGridItemDecoration(3, 4, false));
                    }
                    // Built with an empty list, then filled with the post's URLs by setList below.
                    final BaseQuickAdapter<String, BaseViewHolder> imageAdapter = new InteractionListImageAdapter(R.layout.item_rv_interaction_image,
                            new ArrayList<String>(), false);
                    imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                            // Sends the whole URL list and the tapped position, so the zoom screen
                            // opens at that image.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent<>(73768, "zoomImage"));
                            Intent intent = new Intent(getContext(), ImageZoomListActivity.class);
                            intent.putStringArrayListExtra("list", (ArrayList) imgUrls);
                            intent.putExtra("position", position);
                            getContext().startActivity(intent);
                        }
                    });
                    imageAdapter.setList(imgUrls);
                    rvInteractionPhotoList.setAdapter(imageAdapter);

                } else if (imgUrls.size() == 1) {
                    rvInteractionPhotoList.setVisibility(View.GONE);
                    ivInteractionPhotoImg.setVisibility(View.VISIBLE);
                    // A single image is requested as a square of dp2px(154) / 1.2, for example
                    // 462px / 1.2 = 385px, and is centre-cropped into the view.
                    Glide.with(getContext())
                            .load(imgUrls.get(0))
                            .override((int) (ScreenUtils.dp2px(154) / 1.2f), (int) (ScreenUtils.dp2px(154) / 1.2f))
                            .centerCrop().error(R.mipmap.ic_studio_picture_error).placeholder(R.mipmap.ic_studio_picture_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivInteractionPhotoImg);
                    ivInteractionPhotoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            // As for the grid: the players hear that the zoom screen opens (73768). No
                            // position extra is sent for the single image.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent<>(73768, "zoomImage"));
                            Intent intent = new Intent(getContext(), ImageZoomListActivity.class);
                            intent.putStringArrayListExtra("list", (ArrayList) imgUrls);
                            getContext().startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });

                } else {
                    rvInteractionPhotoList.setVisibility(View.GONE);
                    ivInteractionPhotoImg.setVisibility(View.GONE);
                }
            } else {
                rvInteractionPhotoList.setVisibility(View.GONE);
                ivInteractionPhotoImg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // After a failure the row keeps whatever was bound before it; the exception goes to
            // the log and to CrashReport.
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

}
