/*
 * Runs a whole-passage reading practice page: it loads the passage and its original audio through
 * the presenter, plays it at a chosen speed, records and scores a reading with the shared speech
 * evaluator, and plays back or shares the saved recording. Control flows through setState, which
 * keeps currentState, the playing and playingRecord flags, the button icons and the word tapping
 * of the text in step. A finished recording waits for two events, the evaluator's onResult and the
 * 80 ms silenceTimer started by STATE_RECORD_END, and whichever comes second lets submitResult
 * show the score. onResult stores the record through the DAO and uploads it, and a stored record
 * not yet uploaded is shown as the last score when the page opens. Presenter callbacks such as
 * showPageData, showSharePop and showWordCardResult update the views, and a tapped word opens a
 * WordCardPopup whose word-book actions go back through the presenter.
 */
package com.melrolor.upward.module.courseAudioPlay.practice.all;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.CSResultBean;
import com.melrolor.upward.beans.ClickedTextBean;
import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.ReadContentBean;
import com.melrolor.upward.beans.ReadShareBean;
import com.melrolor.upward.beans.WordCardBean;
import com.melrolor.upward.beans.db.ReadRecordBean;
import com.melrolor.upward.beans.db.ReadRecordUploadBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.gen.ReadRecordBeanDao;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.managers.AudioPlayerManager;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.managers.PlayerListener;
import com.melrolor.upward.managers.SpeechEvaluator;
import com.melrolor.upward.utils.AudioDataBuilder;
import com.melrolor.upward.utils.ClickUtils;
import com.melrolor.upward.utils.CountTimer;
import com.melrolor.upward.utils.LottieUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.ThemeUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.CirclePgBar;
import com.melrolor.upward.widget.CustomTextView;
import com.melrolor.upward.widget.dialog.PopShareSkin;
import com.melrolor.upward.widget.dialog.WordCardPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 整篇朗读
 */
public class ReadAllActivity extends BaseActivity implements PlayerListener, WordCardPopup.OnWordBookClickListener {
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.lav_record)
    LottieAnimationView lavRecord;
    @BindView(R.id.iv_play_read)
    ImageView ivPlayRead;
    @BindView(R.id.tv_share_read)
    TextView tvShareRead;


    @BindView(R.id.view_setting)
    View viewSetting;
    @BindView(R.id.fl_speed_setting)
    FrameLayout flSpeedSetting;
    @BindView(R.id.iv_speed_icon)
    ImageView ivSpeedIcon;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.rl_ctrl)
    RelativeLayout rlCtrl;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.clSpeedSetting)
    ConstraintLayout clSpeedSetting;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.ctv_english_content)
    CustomTextView ctvEnglishContent;
    @BindView(R.id.tv_play_read)
    TextView tvPlayRead;
    @BindView(R.id.tv_read_repeat_count)
    TextView tvReadRepeatCount;
    @BindView(R.id.tv_current_fraction)
    TextView tvCurrentFraction;
    @BindView(R.id.tv_high_fraction)
    TextView tvHighFraction;
    @BindView(R.id.tv_standard)
    TextView tvStandard;
    @BindView(R.id.tv_fluent)
    TextView tvFluent;
    @BindView(R.id.tv_integrity)
    TextView tvIntegrity;
    @BindView(R.id.tv_accuracy)
    TextView tvAccuracy;
    @BindView(R.id.iv_good)
    ImageView ivGood;
    @BindView(R.id.tv_hasRead)
    TextView tvHasRead;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_speed_80)
    TextView tvSpeed80;
    @BindView(R.id.tv_speed_100)
    TextView tvSpeed100;
    @BindView(R.id.tv_speed_125)
    TextView tvSpeed125;
    @BindView(R.id.tv_speed_150)
    TextView tvSpeed150;
    @BindView(R.id.tv_speed_200)
    TextView tvSpeed200;

    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.fl_loading)
    FrameLayout flLoading;
    @BindView(R.id.cpb_loading)
    CirclePgBar cpbLoading;
    @BindView(R.id.llRecordTime)
    LinearLayout llRecordTime;
    /**
     * Created in createPresenter and used for every server request: passage content, record
     * uploads, sharing, word cards and the word book.
     */
    private ReadAllPresenter presenter;

    /**
     * <p>0 该页面没有做任何交互
     * <p>1 正在播放原声
     * <p>2 正在录音
     * <p>3 录音结束
     * <p>4 回复初始状态
     * <p>5 正在播放录音
     */
    private int currentState = 0;
    /**
     * Values for currentState, matching the list above; currentState is changed only inside
     * setState.
     */
    private static final int STATE_PASSIVE = 0;
    private static final int STATE_PLAYING_PRIMITIVE = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_RECORD_END = 3;
    private static final int STATE_RESET = 4;
    private static final int STATE_PLAYING_RECORD = 5;


    /**
     * Speed for the original audio, one of 0.8, 1.0, 1.25, 1.5 or 2.0 set by the speed buttons;
     * updateSpeedUi compares it with these literals exactly, which matches because only these
     * literals are ever assigned.
     */
    private float playbackSpeed = 1.0f;
    private String courseId;
    private String evaluateContent;//评测内容
    private boolean playing; //原句是否正在播放
    private boolean playingRecord; //录音是否正在播放
    private String audioPath;//录音的绝对路径
    /**
     * The one record this page works on: the stored record not yet uploaded, or the first new
     * result; playback and sharing use its audio path.
     */
    private ReadRecordBean recordBean;//录音的数据实体
    private ReadRecordBeanDao recordDao;
    /**
     * Word scores of the shown reading, taken from showScore or onResult; passed to the text view
     * to colour words and checked by finishWithResult.
     */
    private List<CSResultBean.ResultBean.DetailsBean.WordsBean> wordResults;//朗读的结果（词语的评测得分）
    /**
     * Updated by onPlayProgress only while the original audio plays or a recording has just ended,
     * and passed to buildContentSource whenever the content source is built, so the original
     * starts from there.
     */
    private int playProgress;//原音的播放位置
    private String albumId;//当前音频所属专辑的id
    private String courseGoodsId;
    /**
     * Starts from the server's read count in showPageData and grows by one in each saveRecord;
     * shown through updateRepeatCount.
     */
    private int readCount;
    /**
     * Best total score: from the server, raised by showScore when a shown total is higher, and
     * returned to the caller by finishWithResult.
     */
    private int highestScore;
    private WordCardPopup wordCardPopup;


    /**
     * Removes a recording that will not be kept, after an evaluator error or a reading judged too
     * short; a missing file is left alone.
     */
    private void deleteAudioFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Presenter callback when preparing the share audio fails; it runs on the UI thread through
     * runOnUiThread and hides the loading overlay that shareRecord showed.
     */
    public void readFileUploadError(String errorInfo) {
        runOnUiThread(() -> {
            flLoading.setVisibility(View.GONE);
            ToastUtils2.show(getApplicationContext(), errorInfo);
        });
    }

    /**
     * Progress of the share upload drawn on the circular bar inside the overlay; showSharePop
     * resets it to 0.
     */
    public void uploadProgress(int progress) {
        cpbLoading.setProgress(progress);
    }

    /**
     * Disables the share button after a failed request, so its tap no longer reaches shareRecord.
     */
    public void requestError() {
        tvShareRead.setEnabled(false);
    }

    /**
     * An open word card is closed as well, so it is not left showing over the page.
     */
    @Override
    public void jumpToLogin() {
        super.jumpToLogin();
        if (wordCardPopup != null && wordCardPopup.isShowing()) {
            wordCardPopup.dismiss();
        }
    }

    /**
     * 重尝
     */
    @Override
    public void requestAgain() {
        // Reloads the passage with the ids read in initData; showPageData then reapplies any word
        // results already held.
        presenter.requestReadContent(albumId, courseId, courseGoodsId);
    }

    /**
     * Presenter callback with the passage: shows the controls, prepares the shared player with the
     * original audio from playProgress, and fills the score labels and the text.
     */
    public void showPageData(ReadContentBean readContentBean) {
        rlCtrl.setVisibility(View.VISIBLE);
        contentData = readContentBean.getData();
        AudioPlayerManager2.INSTANCE.setMediaSource(AudioDataBuilder.buildContentSource(contentData, playProgress, false));
        // The listener is set here so play state and progress reach onPlayStatusChange and
        // onPlayProgress.
        AudioPlayerManager2.INSTANCE.setPlayerListener(this);
        AudioPlayerManager.INSTANCE.setSpeed(playbackSpeed);
        highestScore = contentData.getHighestScore();
        readCount = contentData.getReadTimes();
        // Read count and best score are shown only once the passage has been read at least once;
        // with 0 the labels keep their layout text.
        if (readCount > 0) {
            updateRepeatCount(readCount);
            tvHighFraction.setText(getString(R.string.highest_score, highestScore));
        }
        // Each item's display text is followed by a blank line and its evaluation text by one
        // newline; the joined evaluation text is what startEvaluation scores. Example: items A and
        // B give display text A, blank, B, blank and evaluation text A newline B newline.
        List<ReadContentBean.DataBean.ReadItemsBean> readItems = readContentBean.getData().getReadItems();
        StringBuilder sbContent = new StringBuilder();
        StringBuilder sbEval = new StringBuilder();
        for (ReadContentBean.DataBean.ReadItemsBean readItemsBean : readItems) {
            sbContent.append(readItemsBean.getReadContent());
            sbContent.append("\n\n");
            sbEval.append(readItemsBean.getEvaluateContent());
            sbEval.append("\n");
        }
        ctvEnglishContent.setText(sbContent.toString());
        evaluateContent = sbEval.toString();
        // Reapplies word scores already known, for example the word list of the not yet uploaded
        // record that initData showed before the passage arrived.
        if (wordResults != null) {
            ctvEnglishContent.setSTReadResult(wordResults);
        }
    }

    /**
     * Presenter callback once the share audio is ready: hides the overlay, resets its progress and
     * opens the share popup with the server data and the local path; each chosen channel is
     * reported through trackShare.
     */
    public void showSharePop(String path, ReadShareBean.DataBean data) {
        flLoading.setVisibility(View.GONE);
        cpbLoading.setProgress(0);
        PopShareSkin popShareSkin = new PopShareSkin(this, "", "朗读音频已合成", "快分享给更多的朋友吧");
        popShareSkin.setShareData(data, path);
        popShareSkin.setOnShareListener(this::trackShare);
        popShareSkin.showPopupWindow();
    }

    /**
     * Reports the chosen share channel with this page's source label and the course goods id.
     */
    private void trackShare(String channelName) {
        String sourcePage = "整篇";
        AnalyticsTracker.onPracticeRecordShare(sourcePage, channelName, courseGoodsId);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_all;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new ReadAllPresenter(this);
        return presenter;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void onSkinChanged() {
        changeSkin(rlRoot);
    }

    /**
     * While a word card is open, a press inside its bounds is dispatched as usual; a press outside
     * dismisses the card after 150 ms, and in both cases the press still reaches the page.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (wordCardPopup != null && wordCardPopup.isShowing()) {
                if (wordCardPopup.getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    return super.dispatchTouchEvent(motionEvent);
                } else {
                    rlRoot.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wordCardPopup.dismiss();
                        }
                    }, 150);
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }


    @Override
    protected void initData() {
        // Album, course and course goods ids identify the passage; courseId is also the section id
        // used for stored records and word cards.
        albumId = getIntent().getStringExtra("albumId");
        courseId = getIntent().getStringExtra("courseId");
        courseGoodsId = getIntent().getStringExtra("courseGoodsId");
        recordDao = UpWardApplication.getInstance().getDaoSession().getReadRecordBeanDao();
        QueryBuilder<ReadRecordBean> queryBuilder = recordDao.queryBuilder();
        // Looks for a stored record of this user and section whose Uploaded flag is still false.
        List<ReadRecordBean> recordBeans = queryBuilder.where(ReadRecordBeanDao.Properties.UserId.eq(UserUtils.getUserId()), ReadRecordBeanDao.Properties.SectionId.eq(courseId), ReadRecordBeanDao.Properties.Uploaded.eq(false)).build().list();
        // If one exists it becomes recordBean, so playback and sharing work at once, and its
        // scores are shown as the last score; when several match, only the first is used.
        if (!recordBeans.isEmpty()) {
            recordBean = recordBeans.get(0);
            submitResult(recordBean, null, true);
        }
        presenter.requestReadContent(albumId, courseId, courseGoodsId);
        // The silence timeout is set to RECORD_MAX_TIME + 2 = 302, the same count at which
        // recordTick stops the recording.
        SpeechEvaluator.INSTANCE.setSilenceTimeout(RECORD_MAX_TIME + 2);
    }

    @Override
    protected void initView() {
        // Applies the text size for the current view mode; a tap on a word opens its word card at
        // the tapped height, and the other text callbacks are left empty.
        ctvEnglishContent.setTextSize(AppConfig.textSizes[PlayerState.viewMode]);

        ctvEnglishContent.setOnWordClickListener(new CustomTextView.OnWordClickListener() {
            @Override
            public void onContentReady(Map<String, ClickedTextBean> originalEvaluateCharMap, Set<RectF> effectiveRectSet, Map<String, Map<RectF, String>> rectEvaluateMap) {

            }

            @Override
            public void onWordClicked(Map<RectF, String> evaluateChars, String selectedText) {
                showWordCard(selectedText, ctvEnglishContent.getClickY());
            }

            @Override
            public void onShare(String message) {

            }
        });
        // Draws the speed panel for the starting speed of 1.0.
        updateSpeedUi();
    }

    /**
     * Longest recording shown on the timer label, 300 ticks of one second; recordTick stops the
     * recording two ticks later.
     */
    private static final int RECORD_MAX_TIME = 300;
    /**
     * Drives recordTick once per second while recording; started in onStarted2 and cancelled by
     * STATE_PASSIVE, STATE_RECORD_END and STATE_RESET.
     */
    private CountTimer countTimer = new CountTimer();
    /**
     * A single 80 ms wait after a recording ends, started by playRecordEnd; its finish is one of
     * the two events a new result waits for, the other being onResult.
     */
    private CountDownTimer silenceTimer = new CountDownTimer(80, 80) {

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Under 5 ticks the reading is dropped with a toast and the controls reset;
            // recordEnded stays false, so a result arriving later is never shown.
            if (recordSeconds < 5) {
                ToastUtils2.show(getApplicationContext(), getString(R.string.record_time_too_short));
                setState(STATE_RESET);
                return;
            }
            // Marks the end so submitResult no longer returns early. If the result came first it
            // is shown now; otherwise the recognising animation loops until onResult calls
            // submitResult.
            recordEnded = true;
            if (resultReceived && recordBean != null) {
                submitResult(recordBean, wordResults, false);
            } else {
                // The animation is skipped when the state has already moved on, for example when
                // the original audio was started during the wait.
                if (currentState == STATE_RECORD_END) {
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("正在识别");
                    LottieUtils.playAnimation(lavRecord, "recordLoading.json", Integer.MAX_VALUE, null);
                }
            }
        }
    };
    /**
     * Set by silenceTimer after a long enough recording and cleared by playRecordEnd; a new result
     * is shown only while it is true.
     */
    private boolean recordEnded;
    /**
     * Set by onResult and cleared by startEvaluation and at the end of submitResult, so each
     * result is shown once.
     */
    private boolean resultReceived;
    /** Set when the evaluator reports an error: the attempt is over, no result will come. */
    private boolean evaluationFailed;
    /**
     * Set by finishWithResult; evaluator results arriving after that are ignored.
     */
    private boolean exiting;
    private ReadContentBean.DataBean contentData;
    /**
     * Ticks counted since onStarted2. silenceTimer needs at least 5, onResult saves only above 5,
     * and submitResult shows a score only from 6. Example: at exactly 5 the wait finishes, nothing
     * is saved, and submitResult shows the too-short toast and deletes the file.
     */
    private int recordSeconds;
    private CountTimer.TickListener recordTick = new CountTimer.TickListener() {
        @Override
        public void onTick(long startTime) {
            recordSeconds++;
            if (recordSeconds <= RECORD_MAX_TIME) {
                // The label stops at RECORD_MAX_TIME while two more ticks pass before the
                // recording is stopped.
                tvRecordTime.setText(TimeUtils.formatTime(recordSeconds * 1000));
            }
            if (recordSeconds >= RECORD_MAX_TIME + 2) {
                stopRecording();
            }
        }
    };

    /**
     * Keeps one record per page: the first result is adopted and tagged with section and user;
     * later results copy their scores, word list and duration into it, so the same object is
     * stored again by insertOrReplace.
     */
    private void saveRecord(ReadRecordBean recordBean, String filePath) {
        readCount++;
        if (this.recordBean == null) {
            this.recordBean = recordBean;
            recordBean.setSectionId(courseId);
            recordBean.setUserId(UserUtils.getUserId());
        } else {
            this.recordBean.setTotalScore(recordBean.getTotalScore());
            this.recordBean.setAccuracyScore(recordBean.getAccuracyScore());
            this.recordBean.setFluencyScore(recordBean.getFluencyScore());
            this.recordBean.setStandardScore(recordBean.getStandardScore());
            this.recordBean.setIntegrityScore(recordBean.getIntegrityScore());
            this.recordBean.setWordResultList(recordBean.getWordResultList());
            this.recordBean.setDuration(recordBean.getDuration());
        }
        //文件可能因磁盘空间不足未成功保存
        if (new File(filePath).exists()) {
            //新的文件已经生成，删除老的文件，避免产生垃圾文件
            if (!TextUtils.isEmpty(this.recordBean.getAudioPath())) {
                // If the new file is missing, the old path and file stay, so playRecord still
                // plays the previous reading.
                File deleteFile = new File(this.recordBean.getAudioPath());
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
            }

            this.recordBean.setAudioPath(filePath);
        } else {
            ToastUtils2.show(this, "朗读文件保存失败，请检查存储空间是否即将用尽");
        }

        // The record is stored before the upload starts; initData finds it on a later visit while
        // its Uploaded flag is still false.
        recordDao.insertOrReplace(this.recordBean);
        ArrayList<ReadRecordUploadBean> list = new ArrayList<>();
        // The upload bean is built from the evaluator's record passed in, labelled with album,
        // course and the "full" exercise type, and sent as a one-item list.
        ReadRecordUploadBean bean = new ReadRecordUploadBean(recordBean);
        bean.setAlbumId(albumId);
        bean.setCourseId(courseId);
        bean.setExerciseType("full");
        list.add(bean);
        presenter.uploadRecords(list, true);
    }


    /**
     * Stops any playback, then asks for the record permission; only when it is granted does the
     * page enter STATE_RECORDING and start evaluating the joined evaluation text.
     */
    private void requestRecordAudio() {
        if (AudioPlayerManager2.INSTANCE.isPlaying()) {
            AudioPlayerManager2.INSTANCE.stop();
        }
        requestPermissions((isGranted -> {
            if (isGranted) {
                setState(STATE_RECORDING);
                startEvaluation(evaluateContent);
            } else {
                ToastUtils2.show(getApplicationContext(), "拒绝权限，评测功能将无法正常使用");
            }
        }), new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Moves the page between the states listed above, updating icons, the record animation, the
     * timer label and the status text; setting the state it already has does nothing.
     */
    private void setState(int state) {
        if (state == currentState) {
            return;
        }
        switch (state) {
            case STATE_PASSIVE:
                playingRecord = false;
                playing = false;
                ivPlay.setImageResource(ThemeUtils.getPlayIcon(!playing));
                ivPlayRead.setImageResource(ThemeUtils.getPlayReadIcon(!playingRecord));
                countTimer.cancel();
                lavRecord.cancelAnimation();
                lavRecord.clearAnimation();
                lavRecord.setImageResource(R.mipmap.read_btn);
                llRecordTime.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(getString(R.string.read_status_one));
                break;
            case STATE_PLAYING_PRIMITIVE:
                playing = true;
                ivPlay.setImageResource(ThemeUtils.getPlayIcon(!playing));
                if (playingRecord) {
                    playingRecord = false;
                    ivPlayRead.setImageResource(ThemeUtils.getPlayReadIcon(!playingRecord));
                }
                // Starting the original while recording ends the recording first: stopRecording
                // re-enters setState, which stores STATE_RECORD_END and starts the wait before
                // this call stores STATE_PLAYING_PRIMITIVE.
                if (currentState == STATE_RECORDING) {
                    stopRecording();
                }
                break;
            case STATE_RECORDING:
                playingRecord = false;
                playing = false;
                playRecordStart(lavRecord);
                ivPlay.setImageResource(ThemeUtils.getPlayIcon(!playing));
                ivPlayRead.setImageResource(ThemeUtils.getPlayReadIcon(!playingRecord));
                break;
            case STATE_RECORD_END:
                countTimer.cancel();
                playRecordEnd(lavRecord);
                llRecordTime.setVisibility(View.GONE);
                break;
            case STATE_RESET:
                lavRecord.cancelAnimation();
                lavRecord.clearAnimation();
                lavRecord.setImageResource(R.mipmap.read_btn);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(getString(R.string.read_status_one));
                llRecordTime.setVisibility(View.GONE);
                countTimer.cancel();
                break;
            case STATE_PLAYING_RECORD:
                playingRecord = true;
                ivPlayRead.setImageResource(ThemeUtils.getPlayReadIcon(!playingRecord));
                if (playing) {
                    playing = false;
                    ivPlay.setImageResource(ThemeUtils.getPlayIcon(!playing));
                }
                // Playing the recording while recording ends the recording the same way.
                if (currentState == STATE_RECORDING) {
                    stopRecording();
                }
                break;
            default:
                break;
        }
        // Words can be tapped for a word card only while idle or reset, not during playback or
        // recording.
        if (state == STATE_PASSIVE || state == STATE_RESET) {
            ctvEnglishContent.setWordClickable(true);
        } else ctvEnglishContent.setWordClickable(false);
        // STATE_RESET is applied to the views but only stored when it ends STATE_RECORDING;
        // otherwise currentState keeps its previous value. After a result is shown, the page
        // stays in STATE_RECORD_END until another state is set. The next setState(STATE_RESET) is
        // therefore not skipped by the equality check.
        if (state != STATE_RESET || currentState == STATE_RECORDING) {
            currentState = state;
        }
    }

    /**
     * Plays the start animation once; when it ends, the looping recording animation follows only
     * if the page is still recording.
     */
    private void playRecordStart(LottieAnimationView view) {
        LottieUtils.playAnimation(view, "recordStart.json", 0, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (currentState == STATE_RECORDING) {
                    LottieUtils.playAnimation(view, "recording.json", Integer.MAX_VALUE, null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Shows the read count; from 5 reads the good badge appears, and it is not hidden again here.
     */
    private void updateRepeatCount(int repeatCount) {
        tvReadRepeatCount.setText(getString(R.string.hasRepeatCount, repeatCount));
        if (repeatCount >= 5) {
            ivGood.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete(int position) {
        // A completion at position 6 ends playback and returns the page to idle; position 4 only
        // hides an open word card's keyboard.
        if (position == 6) {
            playingRecord = false;
            setState(STATE_PASSIVE);
        } else if (position == 4) {
            if (wordCardPopup != null && wordCardPopup.isShowing()) {
                wordCardPopup.hideKeyboard();
            }
        }
    }

    @Override
    public void onLoading(boolean isLoading) {

    }

    @Override
    public void onDuration(int duration) {

    }

    /**
     * Keeps the page in step with the player. In the original-audio states a start gives
     * STATE_PLAYING_PRIMITIVE and a stop STATE_PASSIVE; in STATE_PLAYING_RECORD the same is done
     * for the recording. Other states, such as recording, ignore the player.
     */
    @Override
    public void onPlayStatusChange(boolean isPlaying) {
        if (currentState == STATE_PLAYING_PRIMITIVE || currentState == STATE_RECORD_END) {
            playing = isPlaying;
            if (playing) {
                setState(STATE_PLAYING_PRIMITIVE);
            } else {
                setState(STATE_PASSIVE);
            }
        }
        if (currentState == STATE_PLAYING_RECORD) {
            playingRecord = isPlaying;
            if (playingRecord) {
                setState(STATE_PLAYING_RECORD);
            } else {
                setState(STATE_PASSIVE);
            }
        }
    }

    @Override
    public void onParagraphChange(int currentParagraph, int lastParagraph) {

    }

    @Override
    public void onParagraphEnd() {

    }

    @Override
    public void onLearnStateChange(int isStart, int state) {

    }

    @Override
    public void onPlayProgress(int progress) {
        // Only original-audio progress is kept, so playing the recording does not move the resume
        // point.
        if (currentState == STATE_PLAYING_PRIMITIVE || currentState == STATE_RECORD_END) {
            playProgress = progress;
        }
    }

    @Override
    public void onBufferedProgress(int progress) {

    }

    @Override
    public void onLoadingNewCourse(String latterCourseId, CourseListBean.DataBean courseBean) {

    }

    @Override
    public void setLastButtonEnable(boolean isEnable) {

    }

    @Override
    public void setNextButtonEnable(boolean isEnable) {

    }

    @Override
    public void onCourseChange(LessonDetailBean lessonDetailBean) {

    }

    /**
     * Shows the end state first, then tells the evaluator to stop; onStopped2 later sets
     * STATE_RECORD_END again, which the equality check skips, so the 80 ms wait starts once.
     */
    private void stopRecording() {
        setState(STATE_RECORD_END);
        SpeechEvaluator.INSTANCE.stopEvaluation();
    }

    /**
     * Starts one evaluation with a new wav file named by the current time in milliseconds and
     * clears the flags of the previous attempt. Every callback is moved to the UI thread before it
     * touches views or fields.
     */
    private void startEvaluation(String content) {
        audioPath = StoragePaths.userReadDir + System.currentTimeMillis() + ".wav";
        evaluationFailed = false;
        resultReceived = false;
        SpeechEvaluator.INSTANCE.setAudioPath(audioPath);
        SpeechEvaluator.INSTANCE.startEvaluation(getBaseContext(), this, content, new SpeechEvaluator.EvaluationListener() {
            @Override
            public void onStarted2() {
                runOnUiThread(() -> {
                    // Counting restarts at 0 and the timer label replaces the status text.
                    recordSeconds = 0;
                    countTimer.start(0, 1000, recordTick);
                    llRecordTime.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.INVISIBLE);
                });
            }

            @Override
            public void onStopped2() {
                runOnUiThread(() -> {
                    // After an error the controls are already reset and no result will come, so
                    // the recognising animation is not started.
                    if (evaluationFailed) {
                        return;
                    }
                    setState(STATE_RECORD_END);
                    // Reports the length of the attempt in ticks.
                    AnalyticsTracker.onPracticeRecordEnd(recordSeconds, courseGoodsId);
                });
            }

            @Override
            public void onResult(ReadRecordBean recordBean) {
                runOnUiThread(() -> {
                    if (exiting) {
                        return;
                    }
                    resultReceived = true;
                    if (recordSeconds > 5) {
                        wordResults = recordBean.getWordResultList();
                        saveRecord(recordBean, audioPath);
                    }
                    submitResult(ReadAllActivity.this.recordBean, wordResults, false);
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    evaluationFailed = true;
                    setState(STATE_RESET);
                    ToastUtils2.show(getApplicationContext(), "评测失败:" + (TextUtils.isEmpty(errorMessage) ? errorCode : errorMessage));
                    deleteAudioFile(audioPath);
                });
            }
        });
    }

    //展示评测结果（上次或本次）
    private void submitResult(ReadRecordBean bean, List<CSResultBean.ResultBean.DetailsBean.WordsBean> list, boolean displayLast) {
        // A new result is shown only when both the result and the end of the recording have
        // arrived; showing the last stored score skips this check.
        if ((!displayLast && !resultReceived) || (!displayLast && !recordEnded)) {
            return;
        }
        if (displayLast) {
            showScore(bean, true);
        } else {
            setState(STATE_RESET);
            // Under 6 ticks nothing is shown and the new file is deleted; from 6 the score of the
            // merged record and its word colouring are shown.
            if (recordSeconds < 6) {
                ToastUtils2.show(getApplicationContext(), "朗读时间太短，请重新朗读");
                deleteAudioFile(audioPath);
            } else {
                showScore(bean, false);
                if (list != null) {
                    ctvEnglishContent.setPassFraction(bean.getTotalScore());
                    ctvEnglishContent.setSTReadResult(list);
                }
            }
        }
        // Cleared so a repeated call cannot show the same result twice.
        resultReceived = false;
    }

    /**
     * Fills the four sub-scores and the total and colours the total by its value. Example: best 72
     * and a total of 85 make 85 the new best; a total of 60 leaves it. It also enables replay of
     * the recording and takes the record's word list as wordResults.
     */
    private void showScore(ReadRecordBean bean, boolean last) {
        if (bean == null) {
            return;
        }
        ReadRecordBean lastResult = bean;
        tvFirst.setText(last ? "上次得分" : "本次得分");
        tvFluent.setText(String.valueOf(lastResult.getFluencyScore()));
        tvStandard.setText(String.valueOf(lastResult.getStandardScore()));
        tvIntegrity.setText(String.valueOf(lastResult.getIntegrityScore()));
        tvAccuracy.setText(String.valueOf(lastResult.getAccuracyScore()));
        tvCurrentFraction.setText(String.valueOf(lastResult.getTotalScore()));
        ctvEnglishContent.setPassFraction(lastResult.getTotalScore());
        tvCurrentFraction.setTextColor(getResources().getColor(ThemeUtils.getScoreColor(lastResult.getTotalScore())));
        if (lastResult.getTotalScore() > highestScore) {
            highestScore = lastResult.getTotalScore();
            tvHighFraction.setText(getString(R.string.highest_score, highestScore));
        }
        tvPlayRead.setEnabled(true);
        tvHasRead.setText("听回放");
        updateRepeatCount(readCount);
        wordResults = lastResult.getWordResultList();
    }

    /**
     * Toggles the original audio. Before playing, the content source is rebuilt from playProgress
     * when the player's source is not the passage audio URL, for example after the recording was
     * played; the chosen speed is applied after play starts.
     */
    private void playOriginal() {
        if (playing) {
            setState(STATE_PASSIVE);
            AudioPlayerManager2.INSTANCE.stop();
        } else {
            setState(STATE_PLAYING_PRIMITIVE);
            if (contentData != null && !AudioPlayerManager.INSTANCE.getSource().equals(contentData.getReadAudioUrl())) {
                AudioPlayerManager2.INSTANCE.setMediaSource(AudioDataBuilder.buildContentSource(contentData, playProgress, false));
                AudioPlayerManager2.INSTANCE.setPlayerListener(this);
            }
            AudioPlayerManager2.INSTANCE.play();
            AudioPlayerManager.INSTANCE.setSpeed(playbackSpeed);
            AnalyticsTracker.onPracticeRecordController("听原声");
        }
    }

    /**
     * Toggles playback of the saved recording, which needs a record whose audio file exists. The
     * recording plays at speed 1.0 whatever playbackSpeed is, and its source replaces the original
     * one, which playOriginal rebuilds later.
     */
    private void playRecord() {
        if (playingRecord) {
            setState(STATE_PASSIVE);
            AudioPlayerManager2.INSTANCE.stop();
        } else {
            if (recordBean == null || TextUtils.isEmpty(recordBean.getAudioPath()) || !new File(recordBean.getAudioPath()).exists()) {
                ToastUtils2.show(this, "录音文件不存在，请检查存储空间后重新朗读");
                return;
            }
            setState(STATE_PLAYING_RECORD);
            AudioPlayerManager2.INSTANCE.setMediaSource(AudioDataBuilder.buildRecordSource(recordBean));
            AudioPlayerManager2.INSTANCE.play();
            AudioPlayerManager.INSTANCE.setSpeed(1.0f);
            AnalyticsTracker.onPracticeRecordController("听回放");
        }
    }

    /**
     * Marks the selected speed and moves the indicator under it: the left padding is the option's
     * left edge plus half its width minus 6 dp, and the right padding takes the rest of the screen
     * less 12 dp. Example: an option at 300 px, 60 px wide, with 6 dp as 18 px, gives 312 px.
     * toggleSpeedSetting posts this call so the option views are laid out.
     */
    private void updateSpeedUi() {
        tvSpeed.setText(getString(R.string.speed_text, String.valueOf(playbackSpeed)));
        tvSpeed80.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed100.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed125.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed150.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        tvSpeed200.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(false)));
        int margin = 0;
        if (playbackSpeed == 0.8f) {
            margin = tvSpeed80.getLeft() + tvSpeed80.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed80.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        } else if (playbackSpeed == 1.0f) {
            margin = tvSpeed100.getLeft() + tvSpeed100.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed100.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        } else if (playbackSpeed == 1.25f) {
            margin = tvSpeed125.getLeft() + tvSpeed125.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed125.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        } else if (playbackSpeed == 1.5f) {
            margin = tvSpeed150.getLeft() + tvSpeed150.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed150.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        } else if (playbackSpeed == 2.0f) {
            margin = tvSpeed200.getLeft() + tvSpeed200.getMeasuredWidth() / 2 - ScreenUtils.dp2px(6);
            tvSpeed200.setTextColor(getResources().getColor(ThemeUtils.getSpeedTextColor(true)));
        }
        int screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        ivSpeedIcon.setPadding(margin, 0, screenWidth - margin - ScreenUtils.dp2px(12), 0);
        // A new speed reaches the player at once only in the original-audio states; otherwise
        // playOriginal applies it at the next start.
        if (currentState == STATE_PLAYING_PRIMITIVE || currentState == STATE_RECORD_END) {
            AudioPlayerManager.INSTANCE.setSpeed(playbackSpeed);
        }
    }

    /**
     * Slides the speed panel in or out over 150 ms and fades the backdrop with it. Hiding moves
     * the panel 1000 dp down and only makes the views gone or invisible when the animations end.
     */
    private void toggleSpeedSetting(boolean show) {
        // Showing a panel that is already visible is ignored, so the animations are not restarted.
        if (show && flSpeedSetting.getVisibility() == View.VISIBLE) {
            return;
        }
        if (show) {
            flSpeedSetting.setVisibility(View.VISIBLE);
            clSpeedSetting.setVisibility(View.VISIBLE);
            clSpeedSetting.animate()
                    .translationY(0)
                    .setDuration(150)
                    .setListener(null)
                    .start();

            viewSetting.setVisibility(View.VISIBLE);
            viewSetting.animate()
                    .alpha(1)
                    .setDuration(150)
                    .setListener(null)
                    .start();
            clSpeedSetting.post(new Runnable() {
                @Override
                public void run() {
                    updateSpeedUi();
                }
            });

        } else {
            clSpeedSetting.animate()
                    .translationY(ScreenUtils.dp2px(1000))
                    .setDuration(150)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            flSpeedSetting.setVisibility(View.GONE);
                            clSpeedSetting.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();

            viewSetting.animate()
                    .alpha(0)
                    .setDuration(150)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewSetting.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    /**
     * Sends the current recording to be made into a share audio. Taps within 1000 ms of the
     * previous one are ignored, and a network connection and a record are required.
     */
    private void shareRecord() {
        if (ClickUtils.isFastClick(1000)) return;
        if (!NetworkUtils2.isConnected()) {
            ToastUtils2.show(getApplicationContext(), "网络连接不可用，请检查");
            return;
        }
        if (recordBean == null) {
            ToastUtils2.show(getApplicationContext(), "没有可合成的音频，请先朗读。");
            return;
        }
        EventBus.getDefault().post("refresh_after_record");
        // Playback and any recording are stopped before the request; the overlay stays until
        // showSharePop or readFileUploadError hides it.
        setState(STATE_PASSIVE);
        if (AudioPlayerManager2.INSTANCE.isPlaying()) {
            AudioPlayerManager2.INSTANCE.stop();
        }
        if (SpeechEvaluator.INSTANCE.isRecording()) {
            SpeechEvaluator.INSTANCE.stopEvaluation();
        }
        presenter.requestShare(recordBean.getAudioPath(), recordBean.getDuration(), recordBean.getTotalScore());
        flLoading.setVisibility(View.VISIBLE);

    }

    /**
     * Starts the 80 ms wait that ends a recording; recordEnded is cleared first so a result
     * arriving during the wait is held. Cancelling first restarts a timer still running from an
     * earlier end.
     */
    private void playRecordEnd(LottieAnimationView view) {
        recordEnded = false;

        LottieUtils.playAnimation(view, "recordEnd.json", 0, null);

        silenceTimer.cancel();
        silenceTimer.start();
    }

    /**
     * Handles every tap on the page; any tap while the speed backdrop shows first hides the panel.
     */
    @OnClick({R.id.iv_back, R.id.iv_play, R.id.lav_record, R.id.tv_speed, R.id.tv_share_read,
            R.id.tv_play_read, R.id.view_setting, R.id.tv_speed_80, R.id.tv_speed_100, R.id.tv_speed_125,
            R.id.tv_speed_150, R.id.tv_speed_200})
    public void onViewClicked(View view) {
        if (viewSetting.getVisibility() == View.VISIBLE) {
            toggleSpeedSetting(false);
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finishWithResult();
                break;
            case R.id.iv_play:
                playOriginal();
                break;
            case R.id.lav_record:
                // While the evaluator records, the button stops it only in STATE_RECORDING and is
                // ignored in other states; when it is not recording, a new attempt starts.
                if (SpeechEvaluator.INSTANCE.isRecording()) {
                    if (currentState == STATE_RECORDING) {
                        stopRecording();
                    }
                } else {
                    requestRecordAudio();
                }

                break;
            case R.id.tv_speed:
                toggleSpeedSetting(true);
                AnalyticsTracker.onPracticeRecordController("倍速");
                break;
            case R.id.tv_speed_80:
                playbackSpeed = 0.8f;
                updateSpeedUi();
                break;
            case R.id.tv_speed_100:
                playbackSpeed = 1f;
                updateSpeedUi();
                break;
            case R.id.tv_speed_125:
                playbackSpeed = 1.25f;
                updateSpeedUi();
                break;
            case R.id.tv_speed_150:
                playbackSpeed = 1.5f;
                updateSpeedUi();
                break;
            case R.id.tv_speed_200:
                playbackSpeed = 2.0f;
                updateSpeedUi();
                break;
            case R.id.tv_share_read:
                shareRecord();
                break;
            case R.id.view_setting:
                //点击空白取消语速设置
                toggleSpeedSetting(false);
                break;
            case R.id.tv_play_read:
                playRecord();
                break;
        }
    }

    /**
     * Tapping a word while a card is open only closes it. Otherwise the card is requested from the
     * presenter and a popup opens at the tapped height, kept between the status bar plus 44 dp and
     * the screen height minus 152 dp, with resetPlayback as its callback.
     */
    public void showWordCard(String word, float[] clickY) {
        if (wordCardPopup != null && wordCardPopup.isShowing()) {
            wordCardPopup.dismiss();
            return;
        }
        presenter.requestWordCard(courseId, word, ctvEnglishContent.isSharePending());
        wordCardPopup = new WordCardPopup(ReadAllActivity.this, clickY, PlayerState.statusBarHeight + ScreenUtils.dp2px(44), ScreenUtils.getScreenHeight(getApplicationContext()) - ScreenUtils.dp2px(152), ctvEnglishContent.isSharePending(), this::resetPlayback);
        wordCardPopup.show(rlRoot);
    }

    /**
     * Clears the word selection and pauses the player when it is prepared and playing.
     */
    private void resetPlayback() {
        ctvEnglishContent.clearSelection();
        if (AudioPlayerManager2.INSTANCE.isPrepared() && AudioPlayerManager2.INSTANCE.isPlaying()) {
            AudioPlayerManager2.INSTANCE.pause();
        }
    }

    /**
     * Presenter callback with the word card data; it relies on showWordCard having created the
     * popup.
     */
    public void showWordCardResult(WordCardBean bean) {
        wordCardPopup.showResult(bean);
    }

    /**
     * Result of a word-book change, passed to the card when one exists.
     */
    public void notifyWordBookChanged(boolean isSuccess) {
        if (wordCardPopup != null) {
            wordCardPopup.updateWordBook(isSuccess);
        }
    }

    /** The word card's "加入单词本" (or its removal): the server is told, then the card. */
    @Override
    public void onWordBookClick(WordCardBean.DataBean word, boolean add) {
        if (!UserUtils.isLogin()) {
            jumpToLogin();
            return;
        }
        presenter.changeWordBook(word, add);
    }

    /**
     * Word-book error shown on the card; like showWordCardResult it needs the popup created.
     */
    public void notifyWordBookError(String msg) {
        wordCardPopup.showError(msg);
    }

    /**
     * Leaving the page stops playback and any recording and returns the controls to idle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setState(STATE_PASSIVE);
        if (AudioPlayerManager2.INSTANCE.isPlaying()) {
            AudioPlayerManager2.INSTANCE.stop();
        }
        if (SpeechEvaluator.INSTANCE.isRecording()) {
            SpeechEvaluator.INSTANCE.stopEvaluation();
        }
    }

    /**
     * Sets exiting so a late result is ignored, then returns "finish" when word results exist,
     * from this visit or from the last stored record, or "ongoing" otherwise, together with the
     * best score under result code 1.
     */
    private void finishWithResult() {
        exiting = true;
        Intent intent = new Intent();
        intent.putExtra("readAllFinish", wordResults != null ? "finish" : "ongoing");
        intent.putExtra("readAllFraction", highestScore);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The evaluator listener is cleared so its callbacks no longer reach this page after it is
        // destroyed.
        SpeechEvaluator.INSTANCE.setEvaluationListener(null);
        // The player listener too, so player callbacks no longer reach this page either.
        AudioPlayerManager2.INSTANCE.setPlayerListener(null);
        if (wordCardPopup != null && wordCardPopup.isShowing()) {
            wordCardPopup.dismiss();
        }
    }

    /**
     * A back key press finishes through finishWithResult and consumes the event; other keys get
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                finishWithResult();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
