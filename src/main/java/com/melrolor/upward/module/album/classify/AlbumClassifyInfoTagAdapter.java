package com.melrolor.upward.module.album.classify;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;

import java.util.List;

/**
 * The tags of an album in a list row (e.g. a search result): one small label each, in a layout
 * holding a TextView tv_tag (item_tag).
 */
public class AlbumClassifyInfoTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AlbumClassifyInfoTagAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String tag) {
        holder.setText(R.id.tv_tag, tag);
    }
}
