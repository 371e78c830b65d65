/*
 * Plays one lesson video inside a card and drives its overlay, sharing a single player
 * (VideoPlayerManager.INSTANCE) with every other card. setData binds the lesson. If the player
 * already holds this card's decrypted URL, it restores the player's position and state; otherwise
 * it re-attaches the player to this card, pauses it and shows the idle cover. Player callbacks,
 * seek-bar drags and clicks all end in setMode, which maps an integer mode to the visibility of
 * the cover, loading animation, message row and controls. Full screen works by moving the inflated
 * layout between this view and the activity's content view, and the listener hears each switch and
 * each tap that needs a login.
 */
package com.melrolor.upward.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.Leson.ExplainDetailBean;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.managers.NetworkType;
import com.melrolor.upward.managers.VideoPlayerManager;
import com.melrolor.upward.utils.ActivityUtils;
import com.melrolor.upward.utils.NetworkUtils;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.StatusBarUtils;
import com.melrolor.upward.utils.TimeUtils;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.CryptoUtils;

/**
 * Serves as both the shared player's callback and the seek bar's listener, so both feed the same
 * mode state. setData must run before any click, because the click paths read explainDetail
 * directly.
 */
public class CustomVideoView extends FrameLayout implements VideoPlayerManager.VideoPlayerCallback, CustomSeekBar.OnProgressChangedListener{

    @BindView(R.id.ctv_video)
    CustomTextureView ctvVideo;
    @BindView(R.id.ll_play)
    LinearLayout llPlay;
    @BindView(R.id.lav_loading)
    LottieAnimationView lavLoading;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.iv_play_small)
    ImageView ivPlaySmall;
    @BindView(R.id.tv_button)
    TextView tvButton;
    @BindView(R.id.rl_message)
    RelativeLayout rlMessage;
    @BindView(R.id.rl_ctrl)
    RelativeLayout rlCtrl;
    @BindView(R.id.iv_video_play)
    ImageView ivVideoPlay;
    @BindView(R.id.tv_current_position)
    TextView tvCurrentPosition;
    @BindView(R.id.csb_video)
    CustomSeekBar csbVideo;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.iv_change)
    ImageView ivChange;
    @BindView(R.id.ll_ctrl)
    LinearLayout llCtrl;
    @BindView(R.id.cv_video)
    CardView cvVideo;
    @BindView(R.id.iv_cover)
    CustomImageView ivCover;
    @BindView(R.id.iv_big_video_play)
    ImageView ivBigVideoPlay;
    @BindView(R.id.ll_button)
    LinearLayout llButton;

    /**
     * Hides the whole control overlay 2 s after its last start; the tick interval equals the
     * total, so onTick has nothing to do. Modes 1 and 2 and a thumb release start it, while
     * setMode and a thumb press cancel it, so each start counts the full 2000 ms again.
     */
    CountDownTimer hideControlsTimer = new CountDownTimer(2000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            rlCtrl.setVisibility(GONE);
        }
    };

    /**
     * The inflated layout; its parent is this view normally and the activity's content view in
     * full screen.
     */
    private View contentView;
    // 8: normal, 9: full screen
    private int screenMode = 8;
    /**
     * Last mode handed to setMode, one of the cases 0 to 7 in its switch; the initial 8 matches no
     * case and only means no mode has been set yet. onPlayStatusChange and onThumbUp read it.
     */
    private int playerMode = 8;
    private ExplainDetailBean explainDetail;
    private Context context;
    private ScreenModeChangeListener screenModeListener;
    /**
     * Whether this card last saw the shared player playing; it picks the action of the play/pause
     * button and decides whether a tap on the video shows controls.
     */
    private boolean playing;



    public CustomVideoView(@NonNull Context context) {
        this(context, null);
    }

    public CustomVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        requestDisallowInterceptTouchEvent(true);
        // Inflated without attaching so it can be added with MATCH_PARENT params and later moved
        // in and out of full screen as one view.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_custom_video_2, this, false);
        // Binds the annotated fields from the inflated layout, so the card color and seek-bar
        // listener below can only be set after this call.
        ButterKnife.bind(this, contentView);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, layoutParams);
        cvVideo.setCardBackgroundColor(getResources().getColor(R.color.color_000000_95));
        csbVideo.setOnProgressChangedListener(this);
    }

    /**
     * Starts playback for this card, or shows the load-error row when the URL can't be decrypted.
     * Loading mode is set before attaching so the spinner shows while the player prepares, and
     * playing is set here before any status callback arrives.
     */
    private void play() {
        if (decryptedUrl() == null) {
            setMode(6);
            return;
        }
        setMode(4);
        attachPlayer();
        VideoPlayerManager.INSTANCE.play();
        playing = true;
    }

    /**
     * Applies one overlay state. Each case sets only the views it names, so any view it leaves out
     * keeps its last visibility; for example, mode 1 neither shows rlCtrl nor hides rlMessage or
     * llPlay. While the seek thumb is held, every call is dropped and playerMode is not updated
     * either.
     */
    private void setMode(int mode) {
        if (thumbDragging) {
            return;
        }
        // Any pending auto-hide is stopped first; only modes 1 and 2 start it again.
        hideControlsTimer.cancel();
        playerMode = mode;
        switch (mode) {
            // idle / reset: cover with big play button
            case 0:
            case 5:
                rlCtrl.setVisibility(VISIBLE);
                ivCover.setVisibility(VISIBLE);
                llPlay.setVisibility(VISIBLE);
                llCtrl.setVisibility(INVISIBLE);
                lavLoading.setVisibility(INVISIBLE);
                rlMessage.setVisibility(INVISIBLE);
                break;
            // playing
            case 1:
                ivCover.setVisibility(GONE);
                lavLoading.setVisibility(GONE);
                llCtrl.setVisibility(VISIBLE);
                ivVideoPlay.setImageResource(R.mipmap.ic_video_pause);
                hideControlsTimer.cancel();
                hideControlsTimer.start();
                break;
            // controls shown while playing
            case 2:
                rlCtrl.setVisibility(VISIBLE);
                llCtrl.setVisibility(VISIBLE);
                ivVideoPlay.setImageResource(R.mipmap.ic_video_pause);
                hideControlsTimer.start();
                ivCover.setVisibility(INVISIBLE);
                lavLoading.setVisibility(INVISIBLE);
                rlMessage.setVisibility(INVISIBLE);
                llPlay.setVisibility(INVISIBLE);
                break;
            // paused
            case 3:
                rlCtrl.setVisibility(VISIBLE);
                llCtrl.setVisibility(VISIBLE);
                ivVideoPlay.setImageResource(R.mipmap.ic_video_play);
                ivCover.setVisibility(INVISIBLE);
                lavLoading.setVisibility(INVISIBLE);
                rlMessage.setVisibility(INVISIBLE);
                llPlay.setVisibility(INVISIBLE);
                break;
            // loading
            case 4:
                // The cover is shown again only before playback has advanced; mid-video loading
                // leaves the cover as it was, which mode 1 had already hidden.
                if (VideoPlayerManager.INSTANCE.getPosition() <= 0) {
                    ivCover.setVisibility(VISIBLE);
                }
                lavLoading.setVisibility(VISIBLE);
                rlCtrl.setVisibility(VISIBLE);
                llCtrl.setVisibility(INVISIBLE);
                rlMessage.setVisibility(INVISIBLE);
                llPlay.setVisibility(INVISIBLE);
                break;
            // load error
            case 6:
                rlCtrl.setVisibility(VISIBLE);
                ivCover.setVisibility(VISIBLE);
                rlMessage.setVisibility(VISIBLE);
                tvMessage.setText("加载失败，请检查网络");
                tvButton.setText("点击重试");
                // Modes 6 and 7 share the message row and tvButton, so each sets the small play
                // icon itself: hidden here, shown in mode 7.
                ivPlaySmall.setVisibility(View.GONE);
                llCtrl.setVisibility(INVISIBLE);
                lavLoading.setVisibility(INVISIBLE);
                llPlay.setVisibility(INVISIBLE);
                break;
            // mobile network warning
            case 7:
                rlCtrl.setVisibility(VISIBLE);
                ivCover.setVisibility(VISIBLE);
                rlMessage.setVisibility(VISIBLE);
                tvMessage.setText("确定使用流量播放视频？");
                tvButton.setText("使用流量播放");
                ivPlaySmall.setVisibility(VISIBLE);
                llCtrl.setVisibility(INVISIBLE);
                lavLoading.setVisibility(INVISIBLE);
                llPlay.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }

    }

    // Resets the view when the player no longer plays this video. The player calls it on the
    // listener set before the new source, i.e. the card that played until now.
    @Override
    public void onPrepared() {
        if (!VideoPlayerManager.INSTANCE.getSource().equals(decryptedUrl())) {
            setMode(5);
        }
    }

    @Override
    public void onPlayFinished(SimpleExoPlayer player) {
        // Finishing resets to the cover (mode 5) and clears playing, so a later tap on the video
        // no longer brings up the controls.
        setMode(5);
        playing = false;
    }

    @Override
    public void onRenderStart() {
        // The first rendered frame moves from loading to playing, hiding the cover and spinner and
        // starting the auto-hide.
        setMode(1);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void enterFullScreen(Context context) {
        if (screenMode == 9) {
            return;
        }
        // The mode is set before anything else, so getCurrentScreenMode and the listener already
        // see 9, and a second call returns at the guard above.
        screenMode = 9;
        ActivityUtils.hideSystemBars(context);
        ActivityUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup viewGroup = (ViewGroup) ActivityUtils.getActivity(context).findViewById(android.R.id.content);
        // contentView must leave this view before it is added to the activity's content view,
        // since a view can have only one parent; this view itself stays in its own parent, empty.
        removeView(contentView);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewGroup.addView(contentView, layoutParams);

        // Controls are enlarged for landscape right away; exitFullScreen restores the smaller
        // portrait sizes.
        StatusBarUtils.setHeight(llCtrl, ScreenUtils.dp2px(60));
        StatusBarUtils.setWidth(tvCurrentPosition, ScreenUtils.dp2px(48));
        StatusBarUtils.setSize(ivVideoPlay, ScreenUtils.dp2px(48), ScreenUtils.dp2px(48));
        StatusBarUtils.setHorizontalMargin(ivVideoPlay, ScreenUtils.dp2px(12));
        tvCurrentPosition.setTextSize(14);
        tvDuration.setTextSize(14);
        ivChange.setImageResource(R.mipmap.ic_tv_full_screen_rotate);
        StatusBarUtils.setSize(ivChange, ScreenUtils.dp2px(40), ScreenUtils.dp2px(40));
        StatusBarUtils.setRightMargin(ivChange, ScreenUtils.dp2px(16));
        cvVideo.setRadius(0);
        lavLoading.setPadding(0, ScreenUtils.dp2px(133), 0, ScreenUtils.dp2px(193));
        // The listener is told after the layout has moved, and it receives this view, not the
        // moved layout.
        if (screenModeListener != null) {
            screenModeListener.onScreenModeChanged(this, screenMode);
        }
    }

    /**
     * Reverse of enterFullScreen: system bars come back, the orientation returns to portrait and
     * contentView returns to this view; does nothing when already in normal mode.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void exitFullScreen() {
        if (screenMode == 8) {
            return;
        }
        screenMode = 8;
        ActivityUtils.showSystemBars(context);
        ActivityUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup viewGroup = (ViewGroup) ActivityUtils.getActivity(context).findViewById(android.R.id.content);
        viewGroup.removeView(contentView);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, layoutParams);
        // Portrait sizes are applied 100 ms later on llCtrl's queue, while the listener below is
        // notified at once, so it runs before these sizes change.
        llCtrl.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatusBarUtils.setHeight(llCtrl, ScreenUtils.dp2px(40));
                StatusBarUtils.setWidth(tvCurrentPosition, ScreenUtils.dp2px(35));
                StatusBarUtils.setSize(ivVideoPlay, ScreenUtils.dp2px(40), ScreenUtils.dp2px(40));
                StatusBarUtils.setHorizontalMargin(ivVideoPlay, ScreenUtils.dp2px(0));
                // These sizes are in dp; the full-screen sizes use TextView's default unit, sp.
                tvCurrentPosition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                ivChange.setImageResource(R.mipmap.ic_tv_full_screen);
                StatusBarUtils.setSize(ivChange, ScreenUtils.dp2px(32), ScreenUtils.dp2px(32));
                StatusBarUtils.setRightMargin(ivChange, ScreenUtils.dp2px(0));
                cvVideo.setRadius(ScreenUtils.dp2px(8));
                lavLoading.setPadding(ScreenUtils.dp2px(147), 0, ScreenUtils.dp2px(147), 0);
            }
        }, 100);
        if (screenModeListener != null) {
            screenModeListener.onScreenModeChanged(this, screenMode);
        }
    }

    public int getCurrentScreenMode() {
        return screenMode;
    }


    /**
     * This card's one size listener, handed over on every attach; the player keeps only the last
     * card's listener.
     */
    private final VideoListener videoSizeListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Each reported frame size refits the texture through setVideoSize, which keeps the
            // video's aspect ratio inside the view.
            ctvVideo.setVideoSize(width, height);
        }
    };

    /**
     * The playable URL of explainDetail: getArticleContent is encrypted, the player holds the
     * decrypted URL. Null when it can't be decrypted.
     */
    private String decryptedUrl() {
        // explainDetail is null before setData; the resulting exception is caught like any
        // decryption failure and gives null.
        try {
            return CryptoUtils.decryptUrl(explainDetail.getArticleContent(), AppConfig.signSecret);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Points the shared player at this view's surface and callbacks. If decryption fails, the
     * error is only printed and no data source is set, but the surface and listener are still
     * attached.
     */
    public void attachPlayer() {
        // The size listener is handed over before the source changes, and the callback listener is
        // set last, after the surface.
        VideoPlayerManager.INSTANCE.setVideoListener(videoSizeListener);
        String url = decryptedUrl();
        if (url != null) {
            VideoPlayerManager.INSTANCE.setDataSource(url);
        }
        VideoPlayerManager.INSTANCE.setTextureView(ctvVideo);
        VideoPlayerManager.INSTANCE.setListener(this);
    }

    @Override
    public void onBufferedProgress(int bufferingProgress) {
        csbVideo.setSecondProgress(bufferingProgress);
    }

    @Override
    public void onDuration(int duration) {
        // The duration becomes the seek bar's max, so positions from onPlayProgress and the thumb
        // map onto it directly.
        csbVideo.setMax(duration);
        tvDuration.setText(TimeUtils.formatTime(duration));
    }

    @Override
    public void onError() {
        setMode(6);
    }

    @Override
    public void onLoading(boolean loading) {
        // Loading shows the spinner; when it ends, the player's current state decides between
        // playing (1) and paused (3).
        if (loading) {
            setMode(4);
        } else {
            if (VideoPlayerManager.INSTANCE.isPlaying()) {
                setMode(1);
            } else {
                setMode(3);
            }
        }
    }

    @Override
    public void onPlayProgress(int position) {
        tvCurrentPosition.setText(TimeUtils.formatTime(position));
        csbVideo.setProgress(position);
    }

    @Override
    public void onPlayStatusChange(boolean isPlaying) {
        playing = isPlaying;
        if (isPlaying) {
            // A start during loading (4) keeps the spinner; onRenderStart or onLoading(false)
            // moves on from it.
            if (playerMode != 4) {
                setMode(1);
            }
        } else {
            setMode(3);
        }
    }

    @Override
    public void onThumbDown(View thumb) {
        // Pressing the thumb freezes the overlay: the auto-hide stops, and thumbDragging makes
        // setMode ignore every call until release.
        hideControlsTimer.cancel();
        thumbDragging = true;
        VideoPlayerManager.INSTANCE.stopTimer();
    }

    @Override
    public void onThumbMove(View thumb, int position) {
        // Seeks on every move, so the video follows the drag.
        VideoPlayerManager.INSTANCE.seekTo(position);
    }

    private boolean thumbDragging;
    @Override
    public void onThumbUp(View thumb, int position) {
        // Cleared before seeking so mode changes caused by the seek apply again. The auto-hide
        // restarts only in modes 1 and 2.
        thumbDragging = false;
        if (playerMode == 1 || playerMode == 2) {
            hideControlsTimer.start();
        }
        VideoPlayerManager.INSTANCE.seekTo(position);
    }

    /**
     * Dispatches all bound clicks by view id; both play buttons check purchase first, then login,
     * before any network or player work.
     */
    @OnClick({R.id.iv_big_video_play, R.id.ll_button, R.id.ctv_video, R.id.iv_video_play, R.id.iv_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_big_video_play:
                // A locked lesson only shows a toast; nothing is attached or played.
                if (explainDetail.isPlayerLocked()) {
                    ToastUtils2.show(context, "未购买该课程");
                    return;
                }
                if (!UserUtils.isLogin()) {
                    // Without a listener, a tap while logged out does nothing.
                    if (screenModeListener != null) {
                        screenModeListener.onLoginRequired(ivBigVideoPlay);
                    }
                    return;
                }

                // No network shows the error row, Wi-Fi plays at once, and any other network type
                // asks first in mode 7, whose button leads to the ll_button case.
                if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_NO) {
                    setMode(6);
                } else if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_WIFI) {
                    play();
                } else {
                    setMode(7);
                }
                break;
            // The message-row button serves both retry (mode 6) and the mobile-data confirmation
            // (mode 7); it plays without checking the network again.
            case R.id.ll_button:
                if (explainDetail.isPlayerLocked()) {
                    ToastUtils2.show(context, "未购买该课程");
                    return;
                }
                if (!UserUtils.isLogin()) {
                    if (screenModeListener != null) {
                        screenModeListener.onLoginRequired(llButton);
                    }
                    return;
                }
                play();
                break;
            case R.id.ctv_video:
                // A tap on the video re-shows the controls only while playing; mode 2 restarts the
                // 2 s auto-hide.
                if (playing) {
                    setMode(2);
                }
                break;
            case R.id.iv_video_play:
                // Toggles on the playing flag rather than asking the player; onPlayStatusChange
                // updates the flag as well.
                if (!playing) {
                    VideoPlayerManager.INSTANCE.play();
                    setMode(1);
                } else {
                    VideoPlayerManager.INSTANCE.pause();
                    setMode(3);
                }
                break;
            case R.id.iv_change:
                if (screenMode == 8) {
                    enterFullScreen(context);
                } else {
                    exitFullScreen();
                }
                break;
            default:
                break;
        }
    }

    public void setData(ExplainDetailBean explainDetail) {
        this.explainDetail = explainDetail;
        // The cover is decoded at 1/1.2 of a 327x184 dp card; for example, if dp2px gives 981 and
        // 552 pixels, the override is 817x460, as the int cast truncates 817.5.
        Glide.with(context)
                .load(explainDetail.getExtendInfo())
                .placeholder(R.mipmap.bg_default_card)
                .error(R.mipmap.bg_default_card)
                .override((int)(ScreenUtils.dp2px(327) / 1.2f), (int)(ScreenUtils.dp2px(184) / 1.2f))
                .into(ivCover);
        // If the shared player already holds this video (its decrypted URL), its position,
        // duration and state are restored: playing gives mode 1, paused after the start gives 3,
        // otherwise 5.
        String explainDetailContentUrl = decryptedUrl();
        if (explainDetailContentUrl != null && explainDetailContentUrl.equals(VideoPlayerManager.INSTANCE.getSource())) {
            attachPlayer();
            tvCurrentPosition.setText(TimeUtils.formatTime(VideoPlayerManager.INSTANCE.getPosition()));
            csbVideo.setProgress(VideoPlayerManager.INSTANCE.getPosition());
            csbVideo.setMax(VideoPlayerManager.INSTANCE.getDuration());
            tvDuration.setText(TimeUtils.formatTime(VideoPlayerManager.INSTANCE.getDuration()));
            playing = VideoPlayerManager.INSTANCE.isPlaying();
            if (playing) {
                setMode(1);
            } else {
                if (VideoPlayerManager.INSTANCE.getPosition() > 0) {
                    setMode(3);
                } else {
                    setMode(5);
                }
            }
        } else {
            // Another video, or none, is in the player, so this card takes it over: the source
            // becomes this card's URL when that decrypts, a playing video is paused, and the idle
            // cover is shown.
            attachPlayer();
            if (VideoPlayerManager.INSTANCE.isPlaying()) {
                VideoPlayerManager.INSTANCE.pause();
            }
            setMode(0);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnScreenModeChangeListener(ScreenModeChangeListener screenModeChangeListener) {
        this.screenModeListener = screenModeChangeListener;
    }

    /**
     * Receives each full-screen switch (mode 8 or 9) and each tap that needs a login, together
     * with the tapped view.
     */
    public interface ScreenModeChangeListener {
        void onScreenModeChanged(View view, int mode);

        void onLoginRequired(View view);
    }
}
