/*
 * Binds the desk's interaction posts (messages, questions, notes) in a BaseQuickAdapter list.
 * convert builds each row inside one try block: like state, course card, category label, a
 * measured and possibly folded body text, a nested reply list, and either a three-column thumbnail
 * grid or a single image that opens ImageZoomListActivity. The two constructors differ in the
 * manageMode flag, which swaps the like count for a cancel-like text, and in the label that
 * playContent passes to the audio player. toggleLike flips the bean's like state and count in
 * place, redraws the row's like views and posts the bean on the default EventBus.
 */
package com.melrolor.upward.module.mainDesk.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionRepliesBean;
import com.melrolor.upward.beans.desk.DeskSpaceInteractionBean;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.interaction.InteractionHomeListReplyAdapter;
import com.melrolor.upward.module.interaction.InteractionListImageAdapter;
import com.melrolor.upward.module.interaction.selectPicture.ImageZoomListActivity;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.TextEllipsizeUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeskSpaceInteractionAdapter extends BaseQuickAdapter<DeskSpaceInteractionBean, BaseViewHolder> {

    /**
     * Set only by the four-argument constructor; false otherwise.
     */
    private boolean manageMode;
    /**
     * Screen width and the 48 dp reserve are read once at construction; their difference is the
     * width the body text is measured against.
     */
    private int screenWidth;
    private int sidePadding;
    private int reservedWidth;
    /**
     * Passed as the source label to AudioPlayActivity in playContent; each constructor sets a
     * different value.
     */
    private String labelText;

    public DeskSpaceInteractionAdapter(Context context, int layoutResId, List<DeskSpaceInteractionBean> data) {
        super(layoutResId, data);
        screenWidth = ScreenUtils.getScreenWidth(context);
        sidePadding = ScreenUtils.dp2px(16.0F);
        reservedWidth = ScreenUtils.dp2px(48.0F);
        labelText = "他人书桌";
    }

    public DeskSpaceInteractionAdapter(Context context, int layoutResId, List<DeskSpaceInteractionBean> data,  boolean manageMode) {
        super(layoutResId, data);
        this.manageMode = manageMode;
        screenWidth = ScreenUtils.getScreenWidth(context);
        sidePadding = ScreenUtils.dp2px(16.0F);
        reservedWidth = ScreenUtils.dp2px(48.0F);
        labelText = "互动收藏";
    }

    @Override
    protected void convert(BaseViewHolder helper, final DeskSpaceInteractionBean item) {
        // Any exception while binding is reported to Bugly and logged instead of crashing, so a
        // failing row stays partly bound with whatever was set before the throw.
        try {
            // 取消收藏按钮
            TextView unLikeTv = helper.getView(R.id.tv_item_desk_space_collect_interaction_cancel_like);
            TextView likeTv = helper.getView(R.id.tv_item_desk_space_collect_interaction_like_num);
            // Liked rows use the like-me icon with the theme text color for false; other rows use
            // the dislike icon with the color for true. toggleLike applies these same two styles.
            if (item.isLike()) {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_interaction_like_me, 0);
                likeTv.setTextColor(ContextCompat.getColor(getContext(), ThemeUtils.getTextColorRes(false)));
            } else {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_interaction_dislike, 0);
                likeTv.setTextColor(ContextCompat.getColor(getContext(), ThemeUtils.getTextColorRes(true)));
            }
            // Manage mode shows only the cancel-like text and normal mode only the like count; no
            // click handler for the cancel text is set here.
            if (manageMode) {
                unLikeTv.setVisibility(View.VISIBLE);
                likeTv.setVisibility(View.GONE);
            } else {
                unLikeTv.setVisibility(View.GONE);
                likeTv.setVisibility(View.VISIBLE);
            }

            LinearLayout courseLayout = helper.getView(R.id.ll_item_desk_space_collect_interaction_course);
            // Tapping the course card plays it through playContent with this row's bean.
            courseLayout.setOnClickListener((v) ->{
                playContent(item, v);
            });
            // 课程图标
            ImageView cover = helper.getView(R.id.iv_item_desk_space_collect_interaction_cover);
            // The cover is decoded at 60 dp divided by 1.2 per side, without a fade, with the
            // course default drawable as placeholder and error image.
            Glide.with(getContext())
                    .load(item.getCourseCoverUrl())
                    .override((int) (ScreenUtils.dp2px(60) / 1.2f), (int) (ScreenUtils.dp2px(60) / 1.2f))
                    .error(R.drawable.ic_course_def)
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.ic_course_def)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(cover);

            // 视频角标
            ImageView videoIconIv = helper.getView(R.id.iv_item_desk_space_collect_interaction_video_icon);
            // The badge here follows isVideo and shows only when it is the string 1.
            videoIconIv.setVisibility("1".equals(item.getIsVideo()) ? View.VISIBLE : View.GONE);

            // 课程名称
            TextView courseNameTv = helper.getView(R.id.tv_item_desk_space_collect_interaction_course_name);
            // The course name may carry HTML markup, which Html.fromHtml renders as styled text.
            courseNameTv.setText(Html.fromHtml(item.getCourseName()));

            TextView likenumTv =  helper.getView(R.id.tv_item_desk_space_collect_interaction_likenum);
            // Combines the relative creation time and the like count through the
            // interaction_time_like_num format; toggleLike rebuilds this line the same way.
            likenumTv.setText(getContext().getString(R.string.interaction_time_like_num, TimeUtils.formatRelativeTime(item.getCreateTime()), item.getLikeNum()));

            TextView topLabelTv =  helper.getView(R.id.v_item_desk_space_collect_interaction_top_label);

            // The default label icon is set before the switch, so an empty or unknown category, or
            // a recycled row, shows the message icon with the default text.
            topLabelTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_interation_label, 0);

            String content2 = "发表留言";
            if (!TextUtils.isEmpty(item.getCategory())){
                // Only question and note change the text and icon; message keeps the defaults.
                switch (item.getCategory()){
                    case "message":{
                        topLabelTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_interation_label, 0);
                        break;
                    } case "question":{
                        content2 = "发表提问";
                        topLabelTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_interation_ttl, 0);
                        break;
                    }case "note":{
                        content2 = "发表笔记";
                        topLabelTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_interation_note, 0);
                        break;
                    }
                }
            }
            topLabelTv.setCompoundDrawablePadding(ScreenUtils.dp2px(4));
            topLabelTv.setText(content2);

            final String text = item.getContent();
            TextView contentTv = helper.getView(R.id.tv_item_desk_space_collect_interaction_content);
            final TextView expand = helper.getView(R.id.tv_item_desk_space_collect_interaction_expand);

            // The body is laid out off screen at screenWidth minus reservedWidth to count its
            // lines before display. On a 1080 pixel screen where dp2px(48) is 144, the measuring
            // width is 936 pixels.
            StaticLayout layout = new StaticLayout(text, contentTv.getPaint(), screenWidth - reservedWidth , Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            // Folding happens only while the bean's is_expand flag is false and the text needs
            // more than TextEllipsizeUtils.maxLines lines. Any other case shows the full text and
            // hides the expand button.
            if (!item.isIs_expand() && layout.getLineCount() > TextEllipsizeUtils.maxLines) {
                expand.setVisibility(View.VISIBLE);
                CharSequence ellipsize = TextEllipsizeUtils.ellipsize(layout, text, TextEllipsizeUtils.maxLines);
                contentTv.setText(ellipsize);
                expand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Marking the bean first keeps the post expanded when the row is recycled
                        // and bound again.
                        item.setIs_expand(true);
                        contentTv.setText(text);
                        expand.setVisibility(View.GONE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                expand.setVisibility(View.GONE);
                contentTv.setText(text);
            }

            // 回复列表
            List<InteractionRepliesBean> replies = item.getReplies();
            RecyclerView repliesView = helper.getView(R.id.interaction_rv_reply_list);
            // Each bind that has replies creates a fresh layout manager and reply adapter; with no
            // replies the list is hidden.
            if (replies.size() > 0) {
                repliesView.setVisibility(View.VISIBLE);
                repliesView.setLayoutManager(new LinearLayoutManager(getContext()));
                InteractionHomeListReplyAdapter replyAdapter = new InteractionHomeListReplyAdapter(
                        R.layout.item_interaction_reply,
                        replies,
                        false
                );
                repliesView.setAdapter(replyAdapter);
            } else {
                repliesView.setVisibility(View.GONE);
            }

            RecyclerView imgListRv = helper.getView(R.id.iv_item_desk_space_collect_interaction_imgs);
            // Animations on the image grid are zeroed, so a new adapter set on rebind appears
            // without item animation.
            disableItemAnimations(imgListRv);
            ImageView singleImg = helper.getView(R.id.iv_item_desk_space_collect_interaction_single_img);

            final List<String> imgThumbUrls = item.getImgThumbUrls();
            final List<String> imgUrls = item.getImgUrls();
            // Two or more thumbnails use a three-column grid, exactly one uses the single image
            // view, and a null or empty list hides both.
            if (imgThumbUrls != null && imgThumbUrls.size() > 1) {
                // 多图
                imgListRv.setVisibility(View.VISIBLE);
                singleImg.setVisibility(View.GONE);

                imgListRv.setLayoutManager(new GridLayoutManager(getContext(), 3));

                BaseQuickAdapter imgAdapter = new InteractionListImageAdapter(R.layout.adapter_interactions_list_img, new ArrayList<>(), true);
                imgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        Intent intent = new Intent(getContext(), ImageZoomListActivity.class);
                        // 大图浏览时使用原始图片链接
                        intent.putStringArrayListExtra("list", (ArrayList<String>) imgUrls);
                        intent.putExtra("position", position);
                        getContext().startActivity(intent);
                    }
                });
                imgAdapter.setList(imgThumbUrls);
                imgListRv.setAdapter(imgAdapter);
            } else if (imgThumbUrls != null && imgThumbUrls.size() == 1){
                imgListRv.setVisibility(View.GONE);
                singleImg.setVisibility(View.VISIBLE);

                // The single image is decoded at 150 dp divided by 1.2 per side and
                // center-cropped, with no placeholder; if dp2px(150) is 450, each side is 375
                // pixels.
                Glide.with(getContext())
                        .load(imgThumbUrls.get(0))
                        .override((int) (ScreenUtils.dp2px(150) / 1.2f), (int) (ScreenUtils.dp2px(150) / 1.2f))
                        .centerCrop()
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .placeholder(null)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(singleImg);
                singleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ImageZoomListActivity.class);
                        // 大图浏览时使用原始图片链接
                        intent.putStringArrayListExtra("list", (ArrayList<String>) imgUrls);
                        getContext().startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                imgListRv.setVisibility(View.GONE);
                singleImg.setVisibility(View.GONE);
            }

            // Set last so the handler works on this bind's likeTv and likenumTv views.
            likeTv.setOnClickListener((v) ->{
                toggleLike(item, likeTv,likenumTv, v);
            });
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>>exception:" + e.toString());
        }
    }

    /**
     * Zeroes the add, change, move and remove durations and turns off change animations. If the
     * animator is null or not a SimpleItemAnimator, the exception is reported and logged, and any
     * durations already set stay in place.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        try {
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }catch (Exception e){
            CrashReport.postCatchedException(e);
            LogUtils.d(">>>>>>>>>>>>>>exception:" + e.toString());
        }
    }

    @SensorsDataInstrumented
    private void playContent(final DeskSpaceInteractionBean bean, View v){
        // Only the video flag decides the player. The string 1 opens VideoPlayActivity tagged
        // other; anything else opens AudioPlayActivity with the course name and this adapter's
        // labelText.
        if ("1".equals(bean.getIsVideo())) {
            VideoPlayActivity.open(getContext(), bean.getCourseGoodsId(), bean.getAlbumGoodsId(), "other");
        } else {
            AudioPlayActivity.open(getContext(), bean.getCourseGoodsId(), bean.getAlbumGoodsId(), bean.getCourseName(), labelText);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void toggleLike(DeskSpaceInteractionBean item, TextView likeTv,TextView likenumTv, View v){
        // When offline, a tap only shows the network toast and reports the click; the like state
        // and count stay unchanged.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils2.show(getContext(), getContext().getString(R.string.tv_common_network_bad));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The flip and the count change are made on the bean itself: an unliked post at 5 likes
        // becomes liked with 6, and a second tap returns it to 5.
        item.setLike(!item.isLike());
        if (item.isLike()) {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_interaction_like_me, 0);
            likeTv.setTextColor(ContextCompat.getColor(getContext(), ThemeUtils.getTextColorRes(false)));
            item.setLikeNum(item.getLikeNum() + 1);
        } else {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_interaction_dislike, 0);
            likeTv.setTextColor(ContextCompat.getColor(getContext(), ThemeUtils.getTextColorRes(true)));
            item.setLikeNum(item.getLikeNum() - 1);
        }
        likenumTv.setText(getContext().getString(R.string.interaction_time_like_num, TimeUtils.formatRelativeTime(item.getCreateTime()), item.getLikeNum()));

        // The changed bean is posted on the default EventBus so subscribers elsewhere can pick up
        // the new like state.
        EventBus.getDefault().post(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
