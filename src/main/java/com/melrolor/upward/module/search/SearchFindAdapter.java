/*
 * Multi-type RecyclerView adapter for the combined search results. Each `SearchFindBean` row is
 * one section: teachers, albums or courses, chosen by item type 1001, 1002 or 1003. All three
 * types share one layout, holding a title, a "more" label and a nested RecyclerView. `convert`
 * sets the shared parts and hands off to a binder for the section's type. Each binder builds an
 * anonymous `BaseQuickAdapter` for the nested list and wires clicks that open a detail screen and
 * report to `AnalyticsTracker` with the keyword. Album and course sections show at most three
 * entries. When the server's count exceeds three, they show a count label that opens
 * `SearchAlbumOrCourseActivity` for the full list.
 */
package com.melrolor.upward.module.search;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.beans.SearchFindBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.album.classify.AlbumClassifyInfoTagAdapter;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.teacher.TeacherInfoActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.widget.AlbumListDivider;

import java.util.ArrayList;
import java.util.List;

public class SearchFindAdapter extends BaseMultiItemQuickAdapter<SearchFindBean, BaseViewHolder> {

    /**
     * The search keyword, fixed for this adapter. It is reported with every result click and
     * passed on to the full-list page.
     */
    private final String keyword;

    public SearchFindAdapter(List<SearchFindBean> data, String keyword) {
        super(data);
        // All three section types inflate the same layout. Only the type code decides which binder
        // `convert` runs.
        addItemType(1001, R.layout.item_recycler_view);
        addItemType(1002, R.layout.item_recycler_view);
        addItemType(1003, R.layout.item_recycler_view);
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchFindBean item) {
        TextView tvName = helper.getView(R.id.tv_find_name);
        TextView tvMore = helper.getView(R.id.tv_find_more);
        View view = helper.getView(R.id.divide_line3);
        tvName.setText(item.getTitle());
        RecyclerView recyclerView = helper.getView(R.id.rv_find);
        // Row views are recycled, so the nested list's layout manager is set on every bind.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Without this count check, each rebind of a recycled row would add another divider to the
        // nested list.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new AlbumListDivider(getContext(), ScreenUtils.dp2px(24.0F),
                    ContextCompat.getColor(getContext(), R.color.windows_bg)));
        }
        // There is no default case. The teacher case leaves `tvMore` as the layout or a previous
        // bind left it.
        switch (helper.getItemViewType()) {
            case 1001:
                bindTeacherItems(item, recyclerView);
                break;
            case 1002:
                // This is set to visible first, but the binder then hides it again unless the
                // section's count is above 3.
                tvMore.setVisibility(View.VISIBLE);
                bindAlbumItems(item, recyclerView, tvMore);
                break;
            case 1003:
                tvMore.setVisibility(View.VISIBLE);
                bindCourseItems(item, recyclerView, tvMore);
                // Only the course section recolors the third divider line.
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.windows_bg));
                break;

        }
    }

    /**
     * Shows every teacher in the list, with no cap of three. When the list is null or empty, no
     * new adapter is set.
     */
    private void bindTeacherItems(SearchFindBean item, RecyclerView recyclerView) {
        List<SearchContentBean.DataBean.TeacherBean> searchTeacher = item.getSearchTeacher();
        if (searchTeacher != null && searchTeacher.size() > 0) {
            BaseQuickAdapter<SearchContentBean.DataBean.TeacherBean, BaseViewHolder> searchTeacherAdapter =
                    new BaseQuickAdapter<SearchContentBean.DataBean.TeacherBean, BaseViewHolder>(
                            R.layout.item_teacher_list_search, searchTeacher) {
                        @Override
                        protected void convert(BaseViewHolder helper, SearchContentBean.DataBean.TeacherBean item) {
                            ImageView ivCourse = helper.getView(R.id.iv_teacherIcon);
                            // Image size is 90 dp divided by 1.2. At density 3, `dp2px(90)` is 270
                            // px, so the image loads as 225 by 225 px.
                            Glide.with(getContext()).load(item.getAvtarUrl())
                                    .override((int) (ScreenUtils.dp2px(90) / 1.2f), (int) (ScreenUtils.dp2px(90) / 1.2f))
                                    .error(R.drawable.defaultloadin)
                                    .placeholder(R.drawable.defaultloadin)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ivCourse);

                            TextView tvName = helper.getView(R.id.tv_teacherName);
                            tvName.setText(Html.fromHtml(item.getTeacherName()));
                            TextView tvWorkCount = helper.getView(R.id.tv_teacherSearchWorkCount);
                            // The labels are grey HTML fonts, and runs of `&nbsp;` keep the
                            // spacing between the counts. With 4 albums and 12 courses, this reads
                            // "专辑  4      课程  12".
                            tvWorkCount.setText(Html.fromHtml("<font color='#999999'>专辑&nbsp;&nbsp;</font>"
                                    + item.getAlbumCount() + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#999999'>课程&nbsp;&nbsp;</font>"
                                    + item.getCourseCount()));
                        }
                    };
            recyclerView.setAdapter(searchTeacherAdapter);
            searchTeacherAdapter.setOnItemClickListener((adapter, view, position) -> onTeacherItemClick(searchTeacherAdapter, adapter, view, position));
        }
    }

    private void bindAlbumItems(SearchFindBean item, RecyclerView recyclerView, TextView moreCount) {
        // The section's count comes from the server's total, not the list size. It shows the label
        // only above 3, matching the three entries displayed.
        if (item.getMoreCount() > 3) {
            moreCount.setVisibility(View.VISIBLE);
            SpannableString spannableString = buildMoreCountText(item.getMoreCount());
            moreCount.setText(spannableString);
        } else {
            moreCount.setVisibility(View.GONE);
        }
        List<SearchContentBean.DataBean.AlbumBean> searchAlbum = item.getSearchAlbum();
        if (searchAlbum != null && searchAlbum.size() > 0) {
            // `subList` is a view of the bean's list. Clicks index into this trimmed list, so
            // positions 0 to 2 map straight to the shown albums.
            if (searchAlbum.size() > 3) {
                searchAlbum = searchAlbum.subList(0, 3);
            }
            BaseQuickAdapter<SearchContentBean.DataBean.AlbumBean, BaseViewHolder> searchAlbumAdapter =
                    new BaseQuickAdapter<SearchContentBean.DataBean.AlbumBean, BaseViewHolder>(
                            R.layout.item_album_list_classify, searchAlbum) {
                        @Override
                        protected void convert(BaseViewHolder helper, SearchContentBean.DataBean.AlbumBean item) {
                            ImageView ivCourse = helper.getView(R.id.iv_courseCover);
                            Glide.with(getContext()).load(item.getListCover())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(2))))
                                    .override((int) (ScreenUtils.dp2px(75) / 1.2f), (int) (ScreenUtils.dp2px(100) / 1.2f))
                                    .error(R.mipmap.place_holder_album_cover)
                                    .placeholder(R.mipmap.place_holder_album_cover)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ivCourse);
                            ImageView live = helper.getView(R.id.album_live);
                            ImageView tvLabelCourse = helper.getView(R.id.tv_labelCourse);
                            // The album flag "live" turns on both the live icon and the course
                            // label; any other value hides both.
                            live.setVisibility("live".equals(item.getAlbumFlag()) ? View.VISIBLE : View.GONE);
                            tvLabelCourse.setVisibility("live".equals(item.getAlbumFlag()) ? View.VISIBLE : View.GONE);
                            TextView tvName = helper.getView(R.id.tv_courseName);
                            tvName.setText(Html.fromHtml(item.getGoodsName()));
                            TextView tvTeacherName = helper.getView(R.id.tv_search_album_teacher);
                            tvTeacherName.setText(item.getTeacherName());
                            RecyclerView rvClassifyInfoTag = helper.getView(R.id.rv_classifyInfoTag);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            rvClassifyInfoTag.setLayoutManager(linearLayoutManager);
                            List<String> strings = new ArrayList<>();
                            // Each album gets exactly one tag, falling back to "共0课" when the
                            // course text is empty or null.
                            if (!TextUtils.isEmpty(item.getCourseText())) {
                                strings.add(item.getCourseText());
                            } else {
                                strings.add("共0课");
                            }
                            AlbumClassifyInfoTagAdapter tagAdapter = new AlbumClassifyInfoTagAdapter(R.layout.item_tag, strings);
                            rvClassifyInfoTag.setAdapter(tagAdapter);

                        }
                    };
            recyclerView.setAdapter(searchAlbumAdapter);
            // The lambda needs an effectively final copy, because `searchAlbum` may have been
            // reassigned to the sublist.
            List<SearchContentBean.DataBean.AlbumBean> finalSearchAlbum = searchAlbum;
            searchAlbumAdapter.setOnItemClickListener((adapter, view, position) -> onAlbumItemClick(finalSearchAlbum, adapter, view, position));
        }
        // The click listener is set even when the label is hidden.
        moreCount.setOnClickListener(v -> onAlbumMoreClick(v));
    }

    private void bindCourseItems(SearchFindBean item, RecyclerView recyclerView, TextView moreCount) {
        if (item.getMoreCount() > 3) {
            moreCount.setVisibility(View.VISIBLE);
            SpannableString spannableString = buildMoreCountText(item.getMoreCount());
            moreCount.setText(spannableString);
        } else {
            moreCount.setVisibility(View.GONE);
        }
        List<SearchContentBean.DataBean.CourseBean> searchCourse = item.getCourseBeans();
        if (searchCourse != null && searchCourse.size() > 0) {
            if (searchCourse.size() > 3) {
                searchCourse = searchCourse.subList(0, 3);
            }
            BaseQuickAdapter<SearchContentBean.DataBean.CourseBean, BaseViewHolder> searchTeacherAdapter =
                    new BaseQuickAdapter<SearchContentBean.DataBean.CourseBean, BaseViewHolder>(
                            R.layout.item_course_list_search, searchCourse) {
                        @Override
                        protected void convert(BaseViewHolder helper, SearchContentBean.DataBean.CourseBean item) {
                            ImageView live = helper.getView(R.id.album_live);
                            // Goods type "10001" hides the live icon; every other type, null
                            // included, shows it.
                            live.setVisibility("10001".equals(item.getCourseGoodsType())
                                    ? View.GONE : View.VISIBLE);
                            ImageView ivCourse = helper.getView(R.id.iv_courseIcon);
                            Glide.with(getContext()).load(item.getListCover())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(2))))
                                    .override((int) (ScreenUtils.dp2px(60) / 1.2f), (int) (ScreenUtils.dp2px(60) / 1.2f))
                                    .error(R.drawable.defaultloadin)
                                    .placeholder(R.drawable.defaultloadin)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ivCourse);
                            TextView tvName = helper.getView(R.id.tv_search_course_name);
                            TextView tvNTeacherName = helper.getView(R.id.tv_author);
                            TextView tvSpeakTime = helper.getView(R.id.tv_speakTime);
                            TextView tvAlbumName = helper.getView(R.id.tv_albumName);
                            tvName.setText(Html.fromHtml(item.getGoodsName()));
                            tvNTeacherName.setText(item.getTeacherName());
                            tvSpeakTime.setText(item.getSpeakTime());
                            // The album line collapses when the course has no album name.
                            if (TextUtils.isEmpty(item.getAlbumName())) {
                                tvAlbumName.setVisibility(View.GONE);
                            } else {
                                tvAlbumName.setVisibility(View.VISIBLE);
                                tvAlbumName.setText(item.getAlbumName());
                            }

                        }
                    };
            // Despite the variable name, this is the course adapter. Its clicks use the same
            // trimmed list that it displays.
            recyclerView.setAdapter(searchTeacherAdapter);
            List<SearchContentBean.DataBean.CourseBean> finalSearchCourse = searchCourse;
            searchTeacherAdapter.setOnItemClickListener((adapter, view, position) -> onCourseItemClick(finalSearchCourse, adapter, view, position));
        }
        moreCount.setOnClickListener(v -> onCourseMoreClick(v));

    }


    /**
     * Colors the number and its two spaces. For 12 the text is "共 12 个", six characters long, and
     * the span covers indices 1 to 4, " 12 ", leaving 共 and 个 in the default color.
     */
    private SpannableString buildMoreCountText(int moreCount) {
        String stringForCount = "共 " + moreCount + " 个";
        SpannableString spannableString = new SpannableString(stringForCount);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_1bb5a5));
        spannableString.setSpan(colorSpan, 1, stringForCount.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * `position` indexes the list captured at bind time, at most three items. The id is turned
     * into a string with `+ ""` because the album screen reads it from the bundle as a string.
     */
    private void onAlbumItemClick(List<SearchContentBean.DataBean.AlbumBean> searchAlbum, BaseQuickAdapter adapter1, View view, int position) {
        SearchContentBean.DataBean.AlbumBean albumBean = searchAlbum.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("albumGoodsId", albumBean.getAlbumGoodsId() + "");
        AlbumCourseActivity.open(getContext(), bundle);
        AnalyticsTracker.onSearchResult(keyword, "专辑");
        AnalyticsTracker.onAlbumDetail(albumBean.getAlbumGoodsId(), albumBean.getGoodsName(), "搜索");
    }

    /**
     * Opens the full album list for the keyword, then reports the click through the Sensors
     * auto-track helper, since the click arrives through a lambda.
     */
    @SensorsDataInstrumented
    private void onAlbumMoreClick(View view) {
        SearchAlbumOrCourseActivity.open(getContext(),"专辑",keyword);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCourseItemClick(List<SearchContentBean.DataBean.CourseBean> searchCourse, BaseQuickAdapter adapter1, View view, int position) {
        // When `ClickUtils.isFastClick(1000)` reports a fast repeat, the tap is dropped, so a
        // double tap does not open two players.
        if (ClickUtils.isFastClick(1000)) {
            return;
        }
        SearchContentBean.DataBean.CourseBean courseBean = searchCourse.get(position);
        AnalyticsTracker.onSearchResult(keyword, "课程");
        // Routing by goods type: "10003" with `isVideo` "1" opens the video player, and "10003"
        // with any other value opens the live player. Every other type opens the audio player,
        // which also gets the goods name and "搜索" as its source.
        if("10003".equals(courseBean.getCourseGoodsType())) {
            if("1".equals(courseBean.getIsVideo())){
                VideoPlayActivity.open(getContext(),courseBean.getCourseGoodsId(),courseBean.getAlbumGoodsId(),"other");
            }else {
                LivePlayActivity.open(getContext(), courseBean.getCourseGoodsId(),courseBean.getAlbumGoodsId(),"other");
            }
        }else {
            AudioPlayActivity.open(getContext(), courseBean.getCourseGoodsId(),courseBean.getAlbumGoodsId(),courseBean.getGoodsName(),"搜索");
        }

    }

    /**
     * The teacher is read from the nested adapter's own data at `position`, not from a captured
     * list.
     */
    private void onTeacherItemClick(BaseQuickAdapter adapter, BaseQuickAdapter adapter1, View view, int position) {
        //老师点击
        SearchContentBean.DataBean.TeacherBean teacherBean = (SearchContentBean.DataBean.TeacherBean) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("teacherId", teacherBean.getId() + "");
        bundle.putString("teacherName", teacherBean.getTeacherName());
        bundle.putString("teacherIcon", teacherBean.getAvtarUrl());
        bundle.putString("fromPage", "搜索");
        TeacherInfoActivity.open(getContext(), bundle);
        AnalyticsTracker.onSearchResult(keyword, "老师");
    }

    /**
     * Opens the full course list for the keyword and reports the click, as `onAlbumMoreClick` does
     * for albums.
     */
    @SensorsDataInstrumented
    private void onCourseMoreClick(View view) {
        SearchAlbumOrCourseActivity.open(getContext(),"课程",keyword);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
