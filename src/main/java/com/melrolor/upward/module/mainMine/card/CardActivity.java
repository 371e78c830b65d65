/*
 * The activity fills in the hooks MineListActivity asks for: a title, empty text, list URL, row
 * layout and row binding. Only convert has logic. It derives one usable flag from the status and
 * uses it to choose both the status label and the colours.
 */
package com.melrolor.upward.module.mainMine.card;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MineListBean;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.module.mainMine.MineListActivity;

/**
 * The user's cards and coupons: value, name, rule, last day and state (unused ones stand out, used and expired
 * ones are greyed).
 */
public class CardActivity extends MineListActivity {

    @Override
    protected String title() {
        return "卡券";
    }

    @Override
    protected String emptyText() {
        return "暂无卡券";
    }

    @Override
    protected String url() {
        return ApiUrls.CARD_LIST;
    }

    @Override
    protected int itemLayoutId() {
        return R.layout.item_mine_card;
    }

    @Override
    protected void convert(BaseViewHolder holder, MineListBean.ItemBean item) {
        // Only the exact status "unused" counts as usable, so a null status is treated as not
        // usable.
        boolean usable = "unused".equals(item.getStatus());
        holder.setText(R.id.tv_card_amount, item.getAmount());
        holder.setText(R.id.tv_card_name, item.getName());
        holder.setText(R.id.tv_card_desc, item.getDesc());
        // A null date reads as valid long-term; an empty string would still get the date prefix.
        holder.setText(R.id.tv_card_date, item.getDate() == null ? "长期有效" : "有效期至 " + item.getDate());
        // Any status other than "unused" or "used", including null, gets the expired label.
        holder.setText(R.id.tv_card_status, usable ? "未使用" : "used".equals(item.getStatus()) ? "已使用" : "已过期");
        // The amount, name and status share one usable/greyed switch so a card's look stays
        // consistent.
        holder.setTextColorRes(R.id.tv_card_amount, usable ? R.color.mine_accent_orange : R.color.mine_text_hint);
        holder.setTextColorRes(R.id.tv_card_name, usable ? R.color.mine_text_primary : R.color.mine_text_hint);
        holder.setTextColorRes(R.id.tv_card_status, usable ? R.color.mine_accent_orange : R.color.mine_text_hint);
    }
}
