package com.melrolor.upward.module.mainHome.holder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomePageCourseBean;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.album.AlbumCourseActivity;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseLivePlay.LivePlayActivity;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * What the home page rows share: opening an entry's screen, its cover, and the module name the page hands each
 * row as the view tag rl_new_course_album_typeName.
 */
public class HomeCourseJump {

    /** Opens the entry: a course in its player by goodsType ("10003": video when isVideo is "1", else live; any
     *  other type: audio), an entry without a course its album. */
    public static void open(Context context, HomePageCourseBean bean, String moduleName) {
        if (bean == null || ClickUtils.isFastClick(1000)) return;
        if (TextUtils.isEmpty(bean.getCourseGoodsId())) {
            Bundle bundle = new Bundle();
            bundle.putString("albumGoodsId", bean.getAlbumGoodsId());
            AlbumCourseActivity.open(context, bundle);
        } else if ("10003".equals(bean.getGoodsType())) {
            if ("1".equals(bean.getIsVideo())) {
                VideoPlayActivity.open(context, bean.getCourseGoodsId(), bean.getAlbumGoodsId(), "首页");
            } else {
                LivePlayActivity.open(context, bean.getCourseGoodsId(), bean.getAlbumGoodsId(), "首页");
            }
        } else {
            AudioPlayActivity.open(context, bean.getCourseGoodsId(), bean.getAlbumGoodsId(), bean.getTitle(), "首页");
        }
        AnalyticsTracker.onHomepageClick(moduleName == null ? "" : moduleName);
    }

    /** The cover with 4 dp corners, the placeholder while it loads or when it fails. */
    public static void loadCover(Context context, String url, ImageView imageView) {
        if (imageView == null) return;
        Glide.with(context).load(url)
                .transform(new RoundedCorners(ScreenUtils.dp2px(4)))
                .error(R.mipmap.place_holder_audio_cover)
                .placeholder(R.mipmap.place_holder_audio_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /** The module's name the page gave the row's section (tag rl_new_course_album_typeName), or "". */
    public static String moduleName(VLayoutBaseHolder<?> holder) {
        Object name = holder.getTag(R.id.rl_new_course_album_typeName);
        return name == null ? "" : name.toString();
    }

    /** Shows the module name in the row's heading (view tv_module_title) on the first row only. */
    public static void bindHeading(VLayoutBaseHolder<?> holder, int position) {
        TextView heading = holder.itemView.findViewById(R.id.tv_module_title);
        if (heading == null) return;
        heading.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        heading.setText(moduleName(holder));
    }

    /** Sets the text, hiding the view when there is none. */
    public static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) return;
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
