/*
 * Binds the rows of an audio album's course list: a rounded cover, the on-sale date or a plain
 * duration, and marks for playing, last studied, finished, locked, trial and gift courses. On each
 * bind the id of the audio player's current course is read again into a field, and
 * hasCurrentCourse uses that field. A row flagged last-studied is highlighted only when no row in
 * the list matches the playing course and the row is not locked. The courseStatus switch runs
 * after the playing and last-studied branch, so its lock case overrides the marks set there.
 */
package com.melrolor.upward.module.album;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumInfoCourseBean;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.widget.ShapeUtils;

import java.util.List;

public class AlbumCourseAudioAdapter extends AlbumCourseAdapter {

    /**
     * Id of the course the audio player reports. convert refreshes it before each comparison, so
     * it tracks the player and not a value given to this adapter.
     */
    private String currentCourseGoodsId = "";//当前播放的课程id

    public AlbumCourseAudioAdapter(int layoutResId, List<AlbumInfoCourseBean> data) {
        super(layoutResId, data);
    }

    /**
     * Scans every row of the adapter's data and returns true at the first row whose id equals the
     * player's current id. It runs for each bound row that is flagged last-studied.
     */
    private boolean hasCurrentCourse(){
        for (AlbumInfoCourseBean courseBean : getData()){
            if (courseBean.getCourseGoodsId().equals(currentCourseGoodsId)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, AlbumInfoCourseBean item) {
        ImageView imageView = viewHolder.getView(R.id.item_wsk_list_img1);
        Glide.with(getContext())
                .load(item.getCourseCoverUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(2))))
                .error(R.mipmap.default_img2)
                .placeholder(R.mipmap.default_img2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        TextView tvTitle2 = viewHolder.getView(R.id.item_wsk_list_tv_2);
        TextView tvTitle = viewHolder.getView(R.id.tv_teacher_name);
        TextView onSaleDuration = viewHolder.getView(R.id.item_wsk_list_tv_7);
        onSaleDuration.setBackground(ShapeUtils.createBackground(getContext(), R.color.blue6CA5CE, R.color.colorLightBlue));
        TextView noSaleDuration = viewHolder.getView(R.id.item_wsk_list_tv_8);
        TextView onSaleDate = viewHolder.getView(R.id.item_wsk_list_tv_3);
        TextView courseDifficulty = viewHolder.getView(R.id.item_wsk_list_tv_5);
        TextView tvLastLearn = viewHolder.getView(R.id.item_view_last_course);
        TextView tvStatus = viewHolder.getView(R.id.item_wsk_list_tv_2_state);
        TextView tvStudyFinish = viewHolder.getView(R.id.tv_study_finish);
        ImageView imgLock = viewHolder.getView(R.id.item_wsk_list_img1_lock);
        ImageView imgPlaying = viewHolder.getView(R.id.item_wsk_list_img1_playing);
        // With no on-sale date, both the date and the styled duration are hidden and the plain
        // duration is shown instead. With a date, the styled duration and the date are shown. Both
        // duration views later get the same text.
        if (TextUtils.isEmpty(item.getOnSaleDate())){
            onSaleDate.setVisibility(View.GONE);
            onSaleDuration.setVisibility(View.GONE);
            noSaleDuration.setVisibility(View.VISIBLE);
        }else {
            onSaleDuration.setVisibility(View.VISIBLE);
            noSaleDuration.setVisibility(View.GONE);
            onSaleDate.setVisibility(View.VISIBLE);
            onSaleDate.setText(item.getOnSaleDate());
        }

        // When the date is hidden, the teacher name may use the screen width minus 150dp, so on a
        // 360dp-wide screen it gets 210dp. When the date is shown, the name is capped at 70dp.
        tvTitle.setMaxWidth(onSaleDate.getVisibility() == View.GONE ?
                (ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(150)) : ScreenUtils.dp2px(70));
        // Read before the branches below, because both the playing test and hasCurrentCourse
        // depend on it.
        currentCourseGoodsId = AudioPlayerManager2.INSTANCE.getCourseGoodsId();
        // A studyStatus of "1" shows the finished tag and the grey title. The branches below may
        // hide the tag again or recolour the title.
        if ("1".equals(item.getStudyStatus())){
            tvStudyFinish.setVisibility(View.VISIBLE);
            tvTitle2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextBlack3));
        }else {
            tvStudyFinish.setVisibility(View.GONE);
        }
        // A locked course is never marked as playing, even when its id matches the player's.
        if (item.getCourseGoodsId().equals(currentCourseGoodsId) && !TextUtils.equals("lock", item.getCourseStatus())){
            //当前正在播放的
            imgPlaying.setVisibility(View.VISIBLE);
            loaded = true;
            tvTitle2.setTextColor(ContextCompat.getColor(getContext(),R.color.color6CA5CE));
            tvLastLearn.setVisibility(View.GONE);
            tvStudyFinish.setVisibility(View.GONE);
        }else {
            imgPlaying.setVisibility(View.GONE);
            // A last-studied row is drawn plainly when another row is playing or when the row is
            // locked. Otherwise it gets the last-learn tag and the highlight colour, and the
            // finished tag is hidden.
            if ("1".equals(item.getIsLastStudy())){
                if (hasCurrentCourse()){
                    tvLastLearn.setVisibility(View.GONE);
                    if ("1".equals(item.getStudyStatus())){
                        tvTitle2.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextBlack3));
                    }else {
                        tvTitle2.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextBlack2));
                    }
                }else {
                    //上次
                    if (TextUtils.equals("lock", item.getCourseStatus())){
                        tvLastLearn.setVisibility(View.GONE);
                        if ("1".equals(item.getStudyStatus())){
                            tvTitle2.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextBlack3));
                        }else {
                            tvTitle2.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextBlack2));
                        }
                    }else {
                        tvLastLearn.setVisibility(View.VISIBLE);
                        tvStudyFinish.setVisibility(View.GONE);
                        tvTitle2.setTextColor(ContextCompat.getColor(getContext(),R.color.color6CA5CE));
                    }

                }
            }else {
                if ("1".equals(item.getStudyStatus())){
                    tvLastLearn.setVisibility(View.GONE);
                    tvTitle2.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextBlack3));
                }else {
                    tvLastLearn.setVisibility(View.GONE);
                    tvTitle2.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextBlack2));
                }
            }
        }
        // This runs after the playing and last-studied branch and overrides it. "lock" hides the
        // playing, finished and last-studied marks whatever was set above. Unknown values leave
        // the earlier playing and last-studied state as it is, with no lock or status tag.
        tvStatus.setVisibility(View.GONE);
        imgLock.setVisibility(View.GONE);
        // An empty status skips the switch, so the lock and status tag stay hidden as reset just
        // above.
        if (!TextUtils.isEmpty(item.getCourseStatus())){
            switch (item.getCourseStatus()){
                case "lock":
                    tvStatus.setVisibility(View.GONE);
                    imgLock.setVisibility(View.VISIBLE);
                    imgPlaying.setVisibility(View.GONE);
                    tvStudyFinish.setVisibility(View.GONE);
                    tvLastLearn.setVisibility(View.GONE);
                    // A locked course still shows its styled duration when it has an on-sale date.
                    // Trial and gift courses hide it whatever the date.
                    if (!TextUtils.isEmpty(item.getOnSaleDate())){
                        onSaleDuration.setVisibility(View.VISIBLE);
                    }
                    break;
                case "try":
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("试听课");
                    imgLock.setVisibility(View.GONE);
                    onSaleDuration.setVisibility(View.GONE);
                    break;
                case "give":
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("赠送课");
                    imgLock.setVisibility(View.GONE);
                    onSaleDuration.setVisibility(View.GONE);
                    break;
                case "unlock":
                    tvStatus.setVisibility(View.GONE);
                    imgLock.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.getOnSaleDate())){
                        onSaleDuration.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        tvTitle2.setText(item.getCourseGoodsName());
        tvTitle.setText(item.getTeacherName());
        // Both duration views get the same formatted text, and only the one made visible above
        // shows it.
        onSaleDuration.setText(TimeUtils.formatTime(item.getCourseMs()));
        noSaleDuration.setText(TimeUtils.formatTime(item.getCourseMs()));
        // The difficulty label is hidden when the value is empty, so recycled rows do not keep old
        // text.
        if (TextUtils.isEmpty(item.getCourseDifficulty())){
            courseDifficulty.setVisibility(View.GONE);
        }else {
            courseDifficulty.setVisibility(View.VISIBLE);
            courseDifficulty.setText(item.getCourseDifficulty());
        }
    }

}
