/*
 * Binds an ExplainBean to the header row of a course page: difficulty, title, teacher avatar and
 * name, release date, cover, a folding introduction and a translation switch. init wires the
 * difficulty and translation clicks once, and setData fills every view and attaches the avatar,
 * cover and introduction listeners, because those capture the bound bean. The introduction's open
 * or folded state lives on the bean as guideContentShow. The toggle flips that flag and notifies
 * the inherited item-child listener, and the holder reads the flag again only on its next setData.
 */
package com.melrolor.upward.module.courseAudioPlay.learn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.Leson.ExplainBean;
import com.melrolor.upward.beans.Leson.ExplainDetailBean;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.module.interaction.selectPicture.ImageZoomListActivity;
import com.melrolor.upward.module.teacher.TeacherInfoActivity;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.widget.CustomTextView;
import com.melrolor.upward.widget.VLayoutBaseHolder;

import java.util.ArrayList;

public class CourseHeadHolder extends VLayoutBaseHolder<ExplainBean> {
    public CourseHeadHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns true when at least one detail entry has article type "text" and a non-empty extend
     * info. A null bean or a null or empty detail list gives false. The loop scans the whole list,
     * and the result only decides whether the translation switch is shown.
     */
    private boolean hasTextExtendInfo(ExplainBean explainBean) {
        if (explainBean == null || explainBean.getExplainDetail() == null || explainBean.getExplainDetail().isEmpty()) {
            return false;
        }
        boolean result = false;
        for (ExplainDetailBean explainDetail : explainBean.getExplainDetail()) {
            if ("text".equals(explainDetail.getArticleType()) && !TextUtils.isEmpty(explainDetail.getExtendInfo())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Only listeners that need no bound data are set here; the others are set per bind in setData.
     */
    @Override
    public void init() {
        super.init();
        //难度
        setClickListener(R.id.tv_difficulty, v -> onDifficultyClick(v));
        //翻译开关
        setClickListener(R.id.tv_translate_switch, v -> onTranslateClick(v));
    }

    /**
     * Passes the click with the current position and bean to the inherited listener, which handles
     * the difficulty action; this holder changes no view itself.
     */
    @SensorsDataInstrumented
    private void onDifficultyClick(View v) {
        itemChildClickListener.onItemChildClick(v, mPosition, mData);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passes the click on to the listener the same way; the switch label changes only when setData
     * runs again and reads isShowChinese.
     */
    @SensorsDataInstrumented
    private void onTranslateClick(View v) {
        itemChildClickListener.onItemChildClick(v, mPosition, mData);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setData(int position, ExplainBean data) {
        super.setData(position, data);
        // The theme is reapplied on every bind so a reused row shows the current theme.
        ThemeUtils.applyTheme((ViewGroup) get(R.id.ll_root));
        setText(R.id.tv_difficulty, mContext.getString(R.string.course_difficulty, data.getCourseDifficulty()));
        // The text is set even when the difficulty is empty, and this line then hides the view.
        setVisible(R.id.tv_difficulty, !TextUtils.isEmpty(data.getCourseDifficulty()));

        CustomTextView tvCourseTitle = (CustomTextView) get(R.id.tv_course_title);
        tvCourseTitle.setTextBold(true);
        tvCourseTitle.setTextSize(data.getTextSize());
        tvCourseTitle.setText(data.getCourseTitle());

        //老师头像
        ImageView ivTeacherAvatar = (ImageView) get(R.id.iv_teacher_avatar);
        // The avatar is requested at 30dp square and circle-cropped, with the default drawable
        // shown while loading and on failure.
        Glide.with(ivTeacherAvatar).load(data.getTeacherImg()).placeholder(R.drawable.usdefault).error(R.drawable.usdefault).apply(RequestOptions.bitmapTransform(new CircleCrop())).override(ScreenUtils.dp2px(30), ScreenUtils.dp2px(30)).into(ivTeacherAvatar);
        ivTeacherAvatar.setOnClickListener(v -> onTeacherClick(data, v));
        setText(R.id.tv_teacher_name, data.getTeacherName());

        //上线时间
        if (!TextUtils.isEmpty(data.getOnSaleDate())) {
            setText(R.id.tv_online_time, data.getOnSaleDate());
        } else {
            setText(R.id.tv_online_time, "");
        }

        //封面
        final ImageView ivCover = (ImageView) get(R.id.iv_cover);
        // The cover is decoded at the 327 by 245 dp box divided by 1.2, so it is smaller than that
        // box.
        Glide.with(ivCover).load(data.getCourseCoverImg()).placeholder(R.drawable.defaultlols).error(R.drawable.defaultlols).override((int) (ScreenUtils.dp2px(327) / 1.2f), (int) (ScreenUtils.dp2px(245) / 1.2f)).into(ivCover);
        ivCover.setOnClickListener(v -> onCoverClick(data, v));

        //介绍
        String courseIntro = data.getCourseIntroduce();
        final View explain = get(R.id.course_explain_introduce);
        // The whole introduction block is hidden for an empty intro, and its views and listener
        // are then left untouched.
        explain.setVisibility(TextUtils.isEmpty(courseIntro) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(courseIntro)) {
            final CustomTextView tvIntro = (CustomTextView) get(R.id.tv_intro);
            final TextView tvMore = (TextView) get(R.id.tv_more);
            // viewMode indexes AppConfig.textSizes, so it must stay inside that array's bounds.
            tvIntro.setTextSize(AppConfig.textSizes[PlayerState.viewMode]);
            tvIntro.setText(courseIntro);

            // When open, lines are unlimited and the collapse label shows. When folded, the text
            // is capped at 5 lines and the truncation check is posted so it runs after the new
            // text has been laid out.
            if (data.isGuideContentShow()) {
                tvIntro.setMaxLines(Integer.MAX_VALUE);
                tvMore.setText("收起");
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvIntro.setMaxLines(5);
                tvIntro.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasLines = tvIntro.isTruncated();
                        if (hasLines) {
                            tvMore.setText("查看全部");
                            tvMore.setVisibility(View.VISIBLE);
                        } else {
                            tvMore.setVisibility(View.GONE);
                        }
                    }
                });
            }

            tvMore.setOnClickListener(v -> onIntroToggleClick(data, v));
        }
        //翻译开关
        setVisible(R.id.tv_translate_switch, hasTextExtendInfo(mData));
        setText(R.id.tv_translate_switch, mData.isShowChinese() ? "隐藏翻译" : "显示翻译");
    }

    /**
     * Opens the image zoom screen with a one-element list holding the cover URL.
     */
    @SensorsDataInstrumented
    private void onCoverClick(ExplainBean data, View v) {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(data.getCourseCoverImg());
        Intent intent = new Intent(mContext, ImageZoomListActivity.class);
        intent.putStringArrayListExtra("list", strings);
        mContext.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onIntroToggleClick(ExplainBean data, View v) {
        data.setGuideContentShow(!data.isGuideContentShow());
        itemChildClickListener.onItemChildClick(v, mPosition, mData);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTeacherClick(ExplainBean data, View v) {
        // The teacher page opens only when the bean is not flagged as downloaded, but the click is
        // tracked either way.
        if (!data.isDownload()) {
            //跳转老师界面
            Bundle teacherBundle = new Bundle();
            teacherBundle.putString("teacherName", data.getTeacherName());
            teacherBundle.putString("teacherId", data.getTeacherId());
            teacherBundle.putString("teacherIcon", data.getTeacherImg());
            teacherBundle.putString("fromPage", "课程");
            TeacherInfoActivity.open(mContext, teacherBundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
