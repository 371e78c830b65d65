package com.melrolor.upward.module.courseAudioPlay.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.utils.ImageSaveUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ViewBitmapUtils;

/**
 * The clock-in card of an audio lesson (打卡分享): the album's name and what was learnt (the two
 * points the player stored under the key_share_course_* keys when clocking in) with today's date.
 * The card can be saved to the photo album as a picture or its text shared to another app.
 */
public class AudioShareActivity extends BaseActivity {
    private View cardView;
    private String albumName;
    private String questionOne;
    private String questionTwo;

    /** courseId: the course clocked in. */
    public static void open(Context context, String courseId) {
        Intent intent = new Intent(context, AudioShareActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_share;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        cardView = findViewById(R.id.ll_share_card);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> saveCard());
        findViewById(R.id.tv_share).setOnClickListener(v -> shareText());
    }

    @Override
    protected void initData() {
        // The keys are the ones AudioPlayActivity writes on clock-in, spelt as it spells them.
        albumName = SpUtils.getString("key_share_course_Layout_album_name");
        questionOne = SpUtils.getString("key_share_course_Layout_question_one");
        questionTwo = SpUtils.getString("key_share_course_layout_question_two");
        ((TextView) findViewById(R.id.tv_album_name)).setText(albumName);
        ((TextView) findViewById(R.id.tv_date)).setText(TimeUtils.formatDate(System.currentTimeMillis()));
        showPoint(R.id.tv_question_one, questionOne);
        showPoint(R.id.tv_question_two, questionTwo);
    }

    private void showPoint(int id, String text) {
        TextView view = findViewById(id);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    private void saveCard() {
        Bitmap bitmap = ViewBitmapUtils.getBitmapFromView(cardView, cardView.getWidth(), cardView.getHeight());
        showToast(bitmap != null && ImageSaveUtils.saveImage(this, bitmap) ? "已保存到相册" : "保存失败");
    }

    private void shareText() {
        StringBuilder text = new StringBuilder(getString(R.string.clock_in_share_title));
        if (!TextUtils.isEmpty(albumName)) text.append("\n《").append(albumName).append("》");
        if (!TextUtils.isEmpty(questionOne)) text.append("\n· ").append(questionOne);
        if (!TextUtils.isEmpty(questionTwo)) text.append("\n· ").append(questionTwo);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, "分享到");
        if (send.resolveActivity(getPackageManager()) != null) startActivity(chooser);
        else showToast("没有可分享的应用");
    }
}
