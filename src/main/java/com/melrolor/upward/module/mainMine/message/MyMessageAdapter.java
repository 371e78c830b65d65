/*
 * Binds MyMessageBean items into one shared row layout in three modes. An item with a source is a
 * comment or reply notice, shown with sender, relative time, collapsible texts, images and course
 * name. A "course_msg" item without a source is a system message with its own title and content
 * views. Any other item without a source falls back to a fixed sender name with content and reply.
 * Long texts are measured with StaticLayout at the screen width minus a margin. The expanded state
 * is stored on the bean's source, so a row rebound after scrolling stays expanded.
 */
package com.melrolor.upward.module.mainMine.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MyMessageBean;
import com.melrolor.upward.module.interaction.InteractionListImageAdapter;
import com.melrolor.upward.module.interaction.selectPicture.ImageZoomListActivity;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.TextEllipsizeUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.RecyclerViewGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyMessageAdapter extends BaseQuickAdapter<MyMessageBean, BaseViewHolder> {

    private final int spanCount = 3;//图片列数

    /**
     * 屏幕的宽度
     */
    private int screenWidth;
    /**
     * The margin subtracted from the screen width when measuring the quoted comment text: 80dp,
     * converted to pixels in the constructor.
     */
    private int commentMaxWidth;
    /**
     * The margin used when measuring the reply text: 48dp, converted in the constructor.
     */
    private int replyMaxWidth;

    private boolean isCommentList;//用于标识当前是否为评论列表，还是回复列表

    /**
     * Only compared against "course_msg", and only for items whose source is null.
     */
    private String messageType;

    public MyMessageAdapter(Context context, int layoutResId, List<MyMessageBean> data, boolean isCommentList, String messageType) {
        super(layoutResId, data);
        // The screen width is read once here, and every later line measurement uses this stored
        // value.
        this.screenWidth = ScreenUtils.getScreenWidth(context);
        this.commentMaxWidth = ScreenUtils.dp2px(80f);
        this.replyMaxWidth = ScreenUtils.dp2px(48f);
        this.isCommentList = isCommentList;
        this.messageType = messageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMessageBean item) {

        ImageView avatar = helper.getView(R.id.img_message_avatar);
        TextView message = helper.getView(R.id.tv_message_message);
        TextView source_title = helper.getView(R.id.tv_message_source_title);
        TextView time = helper.getView(R.id.tv_message_time);
        TextView nickname = helper.getView(R.id.tv_message_nickname);

        TextView pageView = helper.getView(R.id.tv_message_page_button);

        LinearLayout bottom = helper.getView(R.id.ll_message_bottom);
        TextView source_content = helper.getView(R.id.tv_message_source_content);
        TextView sourcePageView = helper.getView(R.id.tv_message_source_page_button);
        RecyclerView cons_imageRecyclerview = helper.getView(R.id.rv_message_images);
        ImageView cons_image = helper.getView(R.id.img_message_images);

        TextView courseName = helper.getView(R.id.tv_coursePraise_course_name);

        if (item.getSource() != null) {

            if (item.getSource().getUser() != null) {
                nickname.setText(item.getSource().getUser().getNickname());
                // The avatar is decoded at dp2px(40)/1.2 per side. If dp2px(40) returns 120, the
                // request is for 100×100 px.
                Glide.with(getContext()).load(item.getSource().getUser().getAvatarUrl()).circleCrop()
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .override((int) (ScreenUtils.dp2px(40) / 1.2f), (int) (ScreenUtils.dp2px(40) / 1.2f))
                        .into(avatar);
            } else {
                nickname.setText("");
                // Clearing first stops an earlier Glide load still pending for this recycled view
                // from replacing the default avatar.
                Glide.with(getContext()).clear(avatar);
                avatar.setImageResource(R.drawable.avatar);
            }

            time.setText(TimeUtils.formatRelativeTime(item.getCreateTime()));


            // A comment list shows only the content. A reply list also shows the text that was
            // replied to in source_title.
            if (isCommentList) {
                message.setText(item.getContent());
                source_title.setVisibility(View.GONE);

            } else {
                message.setText(item.getContent());
                source_title.setVisibility(View.VISIBLE);

                String replyContent = item.getSource().getReplyContent();
                source_title.setText(replyContent);

                // When the item has already been expanded, the full text set above stays, and the
                // expand button is hidden.
                if (item.getSource().isIs_expand()) {
                    pageView.setVisibility(View.GONE);
                } else {
                    // Lays the text out off-screen at the row's usable width, only to count lines.
                    // For example, if the text wraps to 5 lines it is cut to 2 lines plus the
                    // button; at 3 lines or fewer it shows in full.
                    StaticLayout staticLayout = new StaticLayout(replyContent, source_title.getPaint(),
                            screenWidth - replyMaxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                    int lineCount = staticLayout.getLineCount();
                    if (lineCount <= 3) {
                        pageView.setVisibility(View.GONE);
                    } else {
                        pageView.setVisibility(View.VISIBLE);
                        source_title.setText(TextEllipsizeUtils.ellipsize(staticLayout, replyContent, 2));
                        pageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // The flag goes on the bean, so a later rebind of this item takes
                                // the expanded branch. The comment text below reads the same flag,
                                // so after a rebind it also shows in full.
                                item.getSource().setIs_expand(true);
                                source_title.setText(replyContent);
                                pageView.setVisibility(View.GONE);
                                // Reports the click to the tracking helper after the view is
                                // updated.
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }
				
            }


            if (item.getSource() != null) {

                MyMessageBean.SourceBean.CommentBean comment = item.getSource().getComment();
                if (comment != null) {
                    String category = item.getSource().getComment().getCategory();
                    // Each prefix is exactly five characters, which is the span that
                    // colorizeLeadingText colours. A category matching no case (or none) leaves
                    // tip empty.
                    String tip = "";//内容前缀
                    // A null category is mapped to "" because switching on a null String throws
                    // NullPointerException.
                    switch (category == null ? "" : category) {
                        case "note":
                            tip = "发表笔记：";
                            break;
                        case "question":
                            tip = "发表提问：";
                            break;
                        case "message":
                            tip = "发表留言：";
                            break;
                    }

                    String s = tip + item.getSource().getComment().getContent();
                    source_content.setText(colorizeLeadingText(s));

                    // Uses the same expand flag and the 3-line threshold as the reply text, but
                    // measures at screen width minus 80dp.
                    if (item.getSource().isIs_expand()) {
                        sourcePageView.setVisibility(View.GONE);
                    } else {
                        StaticLayout staticLayout = new StaticLayout(s, source_content.getPaint(),
                                screenWidth - commentMaxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                        int lineCount = staticLayout.getLineCount();
                        if (lineCount <= 3) {
                            sourcePageView.setVisibility(View.GONE);
                        } else {
                            sourcePageView.setVisibility(View.VISIBLE);
                            // Colouring is applied after ellipsizing, so the prefix is still
                            // coloured as long as the cut text keeps its first five characters.
                            source_content.setText(colorizeLeadingText(TextEllipsizeUtils.ellipsize(staticLayout, s, 2)));
                            sourcePageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    item.getSource().setIs_expand(true);
                                    source_content.setText(colorizeLeadingText(s));
                                    sourcePageView.setVisibility(View.GONE);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }
			
					// 图片
					List<String> imgUrls = item.getSource().getComment().getImgUrls();
					if ( imgUrls != null ){
						// Two or more images use the grid, one image uses the single large view,
						// and an empty list hides both.
						if ( imgUrls.size() > 1 ){
                            cons_imageRecyclerview.setVisibility(View.VISIBLE);
                            cons_image.setVisibility(View.GONE);

							// A new GridLayoutManager is set on each bind.
							cons_imageRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
							// The recycled RecyclerView keeps its decorations between binds, so
							// adding one every time would stack the spacing.
							if ( cons_imageRecyclerview.getItemDecorationCount() == 0 ){
								cons_imageRecyclerview.addItemDecoration(new RecyclerViewGridItemDecoration(spanCount, 4, false));
							}
							// A new adapter is built on each bind with an empty list and filled by
							// setList below.
							BaseQuickAdapter<String, BaseViewHolder> mAdapter = new InteractionListImageAdapter(R.layout.item_interaction_image, new ArrayList<String>(), imgUrls.size());
							mAdapter.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
									// The full URL list and the tapped position are passed, so the
									// zoom screen can reach images beyond the three shown in the
									// grid.
									Intent intent = new Intent(getContext(), ImageZoomListActivity.class);
									intent.putStringArrayListExtra("list", (ArrayList<String>) imgUrls);
									intent.putExtra("position", position);
									getContext().startActivity(intent);
								}
							});
							// At most the first three URLs are displayed. With 5 URLs, the grid
							// shows indexes 0–2.
							mAdapter.setList((imgUrls.size() > 3)? imgUrls.subList(0, 3) : imgUrls);
							cons_imageRecyclerview.setAdapter(mAdapter);
						} else if ( imgUrls.size() == 1 ){
                            cons_imageRecyclerview.setVisibility(View.GONE);
                            cons_image.setVisibility(View.VISIBLE);

							if ( imgUrls.size() > 0 ){
								// The single image is decoded at dp2px(154)/1.2 per side,
								// centre-cropped and cached on disk in both original and
								// transformed forms.
								Glide.with(getContext())
										.load(imgUrls.get(0))
										.override((int) (ScreenUtils.dp2px(154) / 1.2f), (int) (ScreenUtils.dp2px(154) / 1.2f))
										.centerCrop()
										.error(R.drawable.icon_default_screen)
										.placeholder(R.drawable.icon_default_screen)
										.diskCacheStrategy(DiskCacheStrategy.ALL)
										.into(cons_image);
							}
                            cons_image.setOnClickListener(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									// No position extra is sent, since the list holds one image.
									Intent intent = new Intent(getContext(), ImageZoomListActivity.class);
									intent.putStringArrayListExtra("list", (ArrayList<String>) imgUrls);
									getContext().startActivity(intent);
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
						} else {
                            cons_imageRecyclerview.setVisibility(View.GONE);
                            cons_image.setVisibility(View.GONE);
						}
					} else {
                        cons_imageRecyclerview.setVisibility(View.GONE);
                        cons_image.setVisibility(View.GONE);
					}

                    // courseName is wrapped in 《》 when a course exists. Otherwise it is cleared,
                    // so a recycled row does not keep another item's course.
                    if (item.getSource() != null && item.getSource().getCourse() != null) {
                        courseName.setText(String.format("《%s》", item.getSource().getCourse().getCourseName()));
                    } else {
                        courseName.setText("");
                    }

                }
            }
        } else if ("course_msg".equals(messageType)) {

            // These three views are looked up only in this branch and made visible here.
            TextView tv_systemMsgTitle = helper.getView(R.id.tv_systemMsg_title);
            TextView tv_systemMsgContent = helper.getView(R.id.tv_systemMsg_content);
            View line = helper.getView(R.id.line);

            tv_systemMsgTitle.setVisibility(View.VISIBLE);
            tv_systemMsgContent.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            // 头像
            if (item.getAvtarUrl() != null) {
                Glide.with(getContext()).load(item.getAvtarUrl()).circleCrop()
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .override((int) (ScreenUtils.dp2px(40) / 1.2f), (int) (ScreenUtils.dp2px(40) / 1.2f))
                        .into(avatar);
            }

            tv_systemMsgTitle.setText(item.getTitle());
            // The time is shown exactly as received, unlike the relative format used for items
            // with a source.
            time.setText(item.getCreateTime());
            tv_systemMsgContent.setText(item.getContent());

            // Hides every view that belongs to the comment-notice layout.
            message.setVisibility(View.GONE);
            source_title.setVisibility(View.GONE);
            nickname.setVisibility(View.GONE);
            pageView.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
            source_content.setVisibility(View.GONE);
            sourcePageView.setVisibility(View.GONE);
            cons_imageRecyclerview.setVisibility(View.GONE);
            cons_image.setVisibility(View.GONE);
            courseName.setVisibility(View.GONE);

        } else {

            // This branch covers an item with no source whose type is not "course_msg". It uses a
            // fixed icon and sender name, puts the content in source_content and the reply in
            // source_title.
            avatar.setImageResource(R.drawable.img_close);
            nickname.setText("示例书院客服团队");
            source_content.setText(item.getContent());
            source_title.setText(item.getReply());
            courseName.setVisibility(View.GONE);
            sourcePageView.setVisibility(View.GONE);
            cons_imageRecyclerview.setVisibility(View.GONE);
        }
    }
	
	/**
	 * 对字符串的开始 5 个字符增加颜色
	 */
	private SpannableString colorizeLeadingText(String str) {
        SpannableString ss = new SpannableString(str);
        // Colours characters 0–4, the "发表…：" prefix; text without that prefix is left as it is.
        if (str.length() >= 5 && str.startsWith("发表")) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#141766")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
