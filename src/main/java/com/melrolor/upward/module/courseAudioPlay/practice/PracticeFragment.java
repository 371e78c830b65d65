/*
 * Shows the whole-text read-aloud entry of a lesson and keeps its best score. initData takes the
 * lesson from the host AudioPlayActivity and fills the title, description and score views that
 * initView found. The start button checks login, then reading rights, then opens ReadAllActivity
 * for a result. onActivityResult raises the highest score stored in the lesson's PracticeBean and
 * shows it again.
 */
package com.melrolor.upward.module.courseAudioPlay.practice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.Leson.PracticeBean;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;
import com.melrolor.upward.module.courseAudioPlay.practice.all.ReadAllActivity;
import com.melrolor.upward.utils.UserUtils;

/**
 * The practice (练习) tab of the audio lesson: the whole-text read-aloud (整篇朗读) with the best
 * score and the number of readings so far. Starting it needs a login and the course's reading
 * rights (otherwise the purchase prompt); the score it comes back with is shown.
 */
public class PracticeFragment extends BaseFragment {
    /**
     * Marks results from ReadAllActivity, so onActivityResult ignores results for any other
     * request code.
     */
    private static final int REQUEST_READ_ALL = 1;

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvScore;
    private LessonDetailBean.DataBean lesson;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_practice;
    }

    private AudioPlayActivity host() {
        return getActivity() instanceof AudioPlayActivity ? (AudioPlayActivity) getActivity() : null;
    }

    @Override
    protected void initView() {
        View root = requireView();
        tvTitle = root.findViewById(R.id.tv_practice_title);
        tvDesc = root.findViewById(R.id.tv_practice_desc);
        tvScore = root.findViewById(R.id.tv_practice_score);
        root.findViewById(R.id.tv_start_read).setOnClickListener(v -> startReadAll());
    }

    @Override
    protected void initData() {
        AudioPlayActivity host = host();
        // When the activity is not an AudioPlayActivity, lesson stays null. The start button then
        // does nothing, and returned results are ignored.
        lesson = host == null ? null : host.getDataBean();
        if (lesson == null || lesson.getPractice() == null) return;
        PracticeBean practice = lesson.getPractice();
        tvTitle.setText(TextUtils.isEmpty(practice.getReadAllTitle()) ? getString(R.string.practice_read_all) : practice.getReadAllTitle());
        tvDesc.setText(practice.getReadAllDesc());
        tvDesc.setVisibility(TextUtils.isEmpty(practice.getReadAllDesc()) ? View.GONE : View.VISIBLE);
        showScore();
    }

    /**
     * Expects lesson and its practice to be non-null, which initData checks before calling it. The
     * score line shows only after at least one reading: with zero readings it stays hidden, even
     * if a highest score is set.
     */
    private void showScore() {
        PracticeBean practice = lesson.getPractice();
        if (practice.getReadTimes() > 0) {
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setText(getString(R.string.highest_score, practice.getHighestScore()));
        } else {
            tvScore.setVisibility(View.GONE);
        }
    }

    private void startReadAll() {
        AudioPlayActivity host = host();
        if (host == null || lesson == null) return;
        if (!UserUtils.isLogin()) {
            host.jumpToLogin();
            return;
        }
        // Any canRead value other than "1", null included, leads to the purchase prompt instead of
        // the reading.
        if (!"1".equals(lesson.getCanRead())) {
            host.buyCourse();
            return;
        }
        Intent intent = new Intent(mContext, ReadAllActivity.class);
        intent.putExtra("albumId", lesson.getAlbumId());
        intent.putExtra("courseId", lesson.getCourseId());
        intent.putExtra("courseGoodsId", lesson.getCourseGoodsId());
        startActivityForResult(intent, REQUEST_READ_ALL);
        AnalyticsTracker.onCoursePractice(lesson.getCourseGoodsId(), lesson.getExplain() == null ? "" : lesson.getExplain().getCourseTitle(), "整篇朗读");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ReadAllActivity answers 1 with its best score.
        if (requestCode != REQUEST_READ_ALL || resultCode != 1 || data == null || lesson == null || lesson.getPractice() == null) return;
        PracticeBean practice = lesson.getPractice();
        int score = data.getIntExtra("readAllFraction", 0);
        // Keeps the maximum. With a stored score of 80, a result of 72 leaves 80, and a result of
        // 91 stores 91. A missing extra reads as 0.
        if (score > practice.getHighestScore()) practice.setHighestScore(score);
        // The stored score is raised for any result, but the view is refreshed only when
        // readAllFinish is "finish". Otherwise the view keeps its old text until showScore runs
        // again.
        if ("finish".equals(data.getStringExtra("readAllFinish"))) {
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setText(getString(R.string.highest_score, practice.getHighestScore()));
        }
    }
}
