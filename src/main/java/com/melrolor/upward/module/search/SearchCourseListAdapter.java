/*
 * Renders course search results and starts playback when a row is tapped. Rows are appended by
 * callers through addData, and each bound row loads the cover and fills the name, teacher, length
 * and optional album. play chooses among the video, live and audio players, and it is
 * package-visible so that other classes in the package can open a course the same way.
 */
package com.melrolor.upward.module.search;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.SearchContentBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Found courses, one per row (item_course_list_search: cover, name, teacher, length, album), as in the course
 * section of the grouped results; a tap plays the course: goodsType "10003" in the video player (isVideo "1") or
 * the live player, any other in the audio player.
 */
public class SearchCourseListAdapter extends BaseQuickAdapter<SearchContentBean.DataBean.CourseBean, BaseViewHolder> {

    public SearchCourseListAdapter(String keyword) {
        super(R.layout.item_course_list_search, new ArrayList<>());
        setOnItemClickListener((adapter, view, position) -> {
            // A tap that ClickUtils.isFastClick(1000) reports as too quick is dropped, so a quick
            // double tap does not open the player twice.
            if (ClickUtils.isFastClick(1000)) return;
            play(getContext(), getItem(position));
            // The analytics event is sent after the player has been started, tagged with the
            // constructor's keyword.
            AnalyticsTracker.onSearchResult(keyword, "课程");
        });
    }

    static void play(Context context, SearchContentBean.DataBean.CourseBean course) {
        // A null goods type goes to the audio player, since the comparison is made on the literal.
        if ("10003".equals(course.getCourseGoodsType())) {
            // Only "1" selects video; null or any other value opens the live player.
            if ("1".equals(course.getIsVideo())) {
                VideoPlayActivity.open(context, course.getCourseGoodsId(), course.getAlbumGoodsId(), "other");
            } else {
                LivePlayActivity.open(context, course.getCourseGoodsId(), course.getAlbumGoodsId(), "other");
            }
        } else {
            // The audio player also gets the course name and the source "搜索", where the other two
            // players get "other".
            AudioPlayActivity.open(context, course.getCourseGoodsId(), course.getAlbumGoodsId(), course.getGoodsName(), "搜索");
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchContentBean.DataBean.CourseBean item) {
        // The badge is hidden only for type "10001" and is shown for any other value, null
        // included.
        helper.getView(R.id.album_live).setVisibility("10001".equals(item.getCourseGoodsType()) ? View.GONE : View.VISIBLE);
        ImageView cover = helper.getView(R.id.iv_courseIcon);
        // The same default image is shown while loading and on failure.
        Glide.with(getContext()).load(item.getListCover())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(2))))
                .error(R.drawable.defaultloadin)
                .placeholder(R.drawable.defaultloadin)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(cover);
        TextView name = helper.getView(R.id.tv_search_course_name);
        TextView teacher = helper.getView(R.id.tv_author);
        name.setText(Html.fromHtml(item.getGoodsName() == null ? "" : item.getGoodsName()));
        teacher.setText(item.getTeacherName());
        helper.setText(R.id.tv_speakTime, item.getSpeakTime());
        TextView album = helper.getView(R.id.tv_albumName);
        // A null or empty album name hides the album line.
        album.setVisibility(TextUtils.isEmpty(item.getAlbumName()) ? View.GONE : View.VISIBLE);
        album.setText(item.getAlbumName());
    }
}
