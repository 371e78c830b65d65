/*
 * Gives MineListActivity this list's title, empty-state text, endpoint and row layout, and defines
 * how each row is drawn and what a tap opens.
 */
package com.melrolor.upward.module.mainMine.purchased;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.MineListBean;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.mainMine.MineListActivity;

/**
 * The albums the user bought, newest purchase first; a tap opens the album.
 */
public class PurchasedActivity extends MineListActivity {

    @Override
    protected String title() {
        return "已购";
    }

    @Override
    protected String emptyText() {
        return "还没有购买的课程哦~";
    }

    @Override
    protected String url() {
        return ApiUrls.PURCHASED_LIST;
    }

    @Override
    protected int itemLayoutId() {
        return R.layout.item_mine_purchased;
    }

    @Override
    protected void convert(BaseViewHolder holder, MineListBean.ItemBean item) {
        holder.setText(R.id.tv_purchased_name, item.getName());
        // A known lesson count wins: an amount of 12 shows "共12节". Only a null amount falls back
        // to the item's description.
        holder.setText(R.id.tv_purchased_desc, item.getAmount() == null ? item.getDesc() : "共" + item.getAmount() + "节");
        // A null date leaves the label blank rather than showing the prefix on its own.
        holder.setText(R.id.tv_purchased_date, item.getDate() == null ? "" : "购买于 " + item.getDate());
        // The placeholder shows while the cover loads and also stands in for a cover that fails or
        // is missing.
        Glide.with(this).load(item.getImageUrl())
                .placeholder(R.mipmap.ic_space_cover_placeholder)
                .error(R.mipmap.ic_space_cover_placeholder)
                .centerCrop()
                .into((ImageView) holder.getView(R.id.iv_purchased_cover));
    }

    @Override
    protected void onItemClick(MineListBean.ItemBean item, int position) {
        Bundle bundle = new Bundle();
        // An item without an album goods id opens the album by its own id.
        bundle.putString("albumGoodsId", item.getAlbumGoodsId() != null ? item.getAlbumGoodsId() : item.getId());
        AlbumCourseActivity.open(this, bundle);
    }
}
