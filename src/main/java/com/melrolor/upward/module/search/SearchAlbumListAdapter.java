/*
 * Renders album search results and handles taps on them. The list starts empty and callers grow it
 * with addData. Each bound row loads the cover, toggles the live markers and fills a one-item
 * horizontal tag list with the course-count text. A tap opens the album page and reports two
 * analytics events using the keyword given to the constructor.
 */
package com.melrolor.upward.module.search;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.album.classify.AlbumClassifyInfoTagAdapter;
import com.melrolor.upward.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Found albums, one per row (item_album_list_classify: cover, live badge, name, teacher, course count), as in the
 * album section of the grouped results; a tap opens the album.
 */
public class SearchAlbumListAdapter extends BaseQuickAdapter<SearchContentBean.DataBean.AlbumBean, BaseViewHolder> {

    /**
     * keyword is held only by the click lambda, for the analytics calls.
     */
    public SearchAlbumListAdapter(String keyword) {
        super(R.layout.item_album_list_classify, new ArrayList<>());
        setOnItemClickListener((adapter, view, position) -> {
            SearchContentBean.DataBean.AlbumBean album = getItem(position);
            Bundle bundle = new Bundle();
            // The album page receives only albumGoodsId in its bundle.
            bundle.putString("albumGoodsId", album.getAlbumGoodsId());
            AlbumCourseActivity.open(getContext(), bundle);
            // Two events are sent: a search hit under the "专辑" category, then an album detail
            // event with "搜索" as its source.
            AnalyticsTracker.onSearchResult(keyword, "专辑");
            AnalyticsTracker.onAlbumDetail(album.getAlbumGoodsId(), album.getGoodsName(), "搜索");
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchContentBean.DataBean.AlbumBean item) {
        ImageView cover = helper.getView(R.id.iv_courseCover);
        // Corners are rounded by 2 dp converted to pixels; the same placeholder image is shown
        // while loading and on failure.
        Glide.with(getContext()).load(item.getListCover())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(2))))
                .error(R.mipmap.place_holder_album_cover)
                .placeholder(R.mipmap.place_holder_album_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(cover);
        // Only the exact flag "live" shows the badge and the label; null or any other value hides
        // both.
        boolean live = "live".equals(item.getAlbumFlag());
        helper.getView(R.id.album_live).setVisibility(live ? View.VISIBLE : View.GONE);
        helper.getView(R.id.tv_labelCourse).setVisibility(live ? View.VISIBLE : View.GONE);
        TextView name = helper.getView(R.id.tv_courseName);
        // The name goes through Html.fromHtml, so markup in it is rendered rather than shown as
        // text; a null name becomes an empty string first.
        name.setText(Html.fromHtml(item.getGoodsName() == null ? "" : item.getGoodsName()));
        TextView teacher = helper.getView(R.id.tv_search_album_teacher);
        teacher.setText(item.getTeacherName());
        RecyclerView tags = helper.getView(R.id.rv_classifyInfoTag);
        // A new layout manager and adapter are set on every bind, because recycled rows must show
        // this item's count and not the previous item's.
        tags.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // A null or empty course text falls back to "共0课", so the tag list always has exactly one
        // entry.
        String count = TextUtils.isEmpty(item.getCourseText()) ? "共0课" : item.getCourseText();
        tags.setAdapter(new AlbumClassifyInfoTagAdapter(R.layout.item_tag, new ArrayList<>(Collections.singletonList(count))));
    }
}
