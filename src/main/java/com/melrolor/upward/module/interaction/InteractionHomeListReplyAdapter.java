/*
 * Binds each reply row: the relative time, the name followed by a full-width colon, and the
 * content. As in the post list, the content is cut to TextEllipsizeUtils.maxLines with an expand
 * link, and the expanded state is kept on the reply bean. The text size follows
 * PlayerState.viewMode through AppConfig.largeSizeLevels, unless the three-argument constructor
 * turns that off.
 */
package com.melrolor.upward.module.interaction;

import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionRepliesBean;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.TextEllipsizeUtils;
import com.melrolor.upward.utils.TimeUtils;

import java.util.List;

public class InteractionHomeListReplyAdapter extends BaseQuickAdapter<InteractionRepliesBean,BaseViewHolder> {

    /**
     * Taken from the application instance when the adapter is created. With the 80dp below it sets
     * the measuring width, which is narrower by 11dp less than in the post list.
     */
    private int screenWidth = ScreenUtils.getScreenWidth(UpWardApplication.getInstance());
    private int horizontalPadding = ScreenUtils.dp2px(80);
    //为false时不调整字号
    private boolean adjustTextSize = true;

    public InteractionHomeListReplyAdapter(int resLayout, List<InteractionRepliesBean> data) {
        super(resLayout, data);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Each time a row attaches, the content view is disabled and then enabled again; any
        // exception from that is only printed.
        super.onViewAttachedToWindow(holder);
        //评论内容TextView
        try {
            holder.getView(R.id.iv_item_reply_content).setEnabled(false);
            holder.getView(R.id.iv_item_reply_content).setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final InteractionRepliesBean item) {
        helper.setText(R.id.tv_item_reply_add_time,TimeUtils.formatRelativeTime(item.getReplyTime()));
        // The full-width colon is added here, so the bean holds only the name.
        helper.setText(R.id.tv_item_reply_name, item.getReplyName() + "：");
        //评论内容TextView
        final TextView tvItemReplyContent = (TextView) helper.getView(R.id.iv_item_reply_content);
        //展开详情
        final TextView tvItemReplyContentExpand = (TextView) helper.getView(R.id.tv_item_reply_content_expand);
        tvItemReplyContent.setText(item.getReplyContent());

        // Runs before the measuring below so the paint has the final size; when it is off, the
        // size from the layout file is measured.
        if(adjustTextSize) {
            tvItemReplyContent.setTextSize(PlayerState.viewMode == 6 ? TypedValue.COMPLEX_UNIT_SP : TypedValue
                    .COMPLEX_UNIT_DIP, AppConfig.largeSizeLevels[PlayerState.viewMode]);

            tvItemReplyContentExpand.setTextSize(PlayerState.viewMode == 6 ? TypedValue.COMPLEX_UNIT_SP : TypedValue
                    .COMPLEX_UNIT_DIP, AppConfig.largeSizeLevels[PlayerState.viewMode]);
        }

        if (item.isIs_expand()) {
            tvItemReplyContentExpand.setVisibility(View.GONE);
        } else {
            // The line count at screenWidth - horizontalPadding decides whether to cut: a reply
            // that needs maxLines + 1 lines is ellipsized and shows the link.
            StaticLayout layout = new StaticLayout(item.getReplyContent(), tvItemReplyContent.getPaint(),
                    screenWidth - horizontalPadding, Layout.Alignment.ALIGN_CENTER,
                    1.0F, 0.0F, false);
            if(layout.getLineCount() <= TextEllipsizeUtils.maxLines) {
                tvItemReplyContentExpand.setVisibility(View.GONE);
            }else {
                tvItemReplyContentExpand.setVisibility(View.VISIBLE);
                tvItemReplyContent.setText(TextEllipsizeUtils.ellipsize(layout, item.getReplyContent(), TextEllipsizeUtils.maxLines));
                tvItemReplyContentExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Setting the flag on the bean keeps the reply expanded after the row is
                        // recycled and bound again.
                        item.setIs_expand(true);
                        tvItemReplyContent.setText(item.getReplyContent());
                        tvItemReplyContentExpand.setVisibility(View.GONE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
    }

    //可指定是否调整字号
    public InteractionHomeListReplyAdapter(int layoutResId, List<InteractionRepliesBean> data, boolean
            adjustTextSize) {
        // With false, replies keep the text size set in their layout and ignore viewMode.
        super(layoutResId, data);
        this.adjustTextSize = adjustTextSize;
    }

}
