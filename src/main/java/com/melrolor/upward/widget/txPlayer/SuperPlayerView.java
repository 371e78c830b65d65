package com.melrolor.upward.widget.txPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.bean.TCVideoQuality;
import com.tencent.liteav.demo.play.controller.IControllerCallback;
import com.tencent.liteav.demo.play.net.TCLogReport;
import com.tencent.liteav.demo.play.protocol.IPlayInfoProtocol;
import com.tencent.liteav.demo.play.protocol.IPlayInfoRequestCallback;
import com.tencent.liteav.demo.play.protocol.TCPlayInfoParams;
import com.tencent.liteav.demo.play.protocol.TCPlayInfoProtocolV2;
import com.tencent.liteav.demo.play.protocol.TCPlayInfoProtocolV4;
import com.tencent.liteav.demo.play.utils.TCImageUtil;
import com.tencent.liteav.demo.play.utils.TCNetWatcher;
import com.tencent.liteav.demo.play.utils.TCUrlUtil;
import com.tencent.liteav.demo.play.utils.TCVideoQualityUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.BaseResponseBean;
import com.melrolor.upward.beans.Leson.UploadLearnRecordBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.SubtitleBean;
import com.melrolor.upward.beans.db.LessonRecordBean;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.managers.AudioFocusManager;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.module.courseLivePlay.LivePlayPresenter;
import com.melrolor.upward.module.courseVideoPlay.VideoStartListener;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ToastUtils2;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 视频播放控制类
 */
public class SuperPlayerView extends RelativeLayout implements ITXVodPlayListener, ITXLivePlayListener {
    /**
     * The one render surface both players draw into; every start path calls setPlayerView on the
     * player it uses before starting it.
     */
    private TXCloudVideoView cloudVideoView;
    private Context context;
    /**
     * The model last given to startPlay; onResume, the hardware-decoding toggle and playFlv read
     * it again to restart the same source.
     */
    private SuperPlayerModel playerModel;
    private ViewGroup rootView;
    private TXVodPlayer vodPlayer;
    private TXLivePlayer livePlayer;
    /**
     * 1 for on-demand, 2 for live, 3 once a seek has been asked for on live (onSeekTo); pause,
     * resume, seek, snapshot and quality changes branch on it, and updatePlayType mirrors it to
     * both controllers.
     */
    private int playType;
    private TXVodPlayConfig vodPlayConfig;
    private TXLivePlayConfig livePlayConfig;
    private TCControllerFullScreen fullScreenController;
    private TCControllerWindow windowController;
    /**
     * Op code handed to AppOpsManager.checkOp through checkOverlayPermission when the floating
     * window is asked for below API 23.
     */
    private final int overlayOpCode = 24;
    private PlayerViewCallback playerViewCallback;
    /**
     * 1 window, 2 full screen, 3 floating window. It starts at 1, so initView attaches only the
     * window controller, and onSwitchPlayMode changes it only after a switch has gone through.
     */
    private int playMode = 1;
    /**
     * When true, a VOD 2013 event builds the quality list from the player's supported bitrates;
     * startVodPlay sets it for .m3u8 URLs and playFromProtocol sets it when the protocol has no
     * list of its own.
     */
    private boolean needBitrateSelect;
    /**
     * State as updatePlayState records it: 1 and 3 count as playing, 2 is paused, 4 follows the
     * end, and 5 is set on negative events and on a live status other than finish. pausePlayer,
     * resumePlay, both start methods and stopPlayers also write it directly.
     */
    private int playState = 1;
    /**
     * URL of the last source started; onResume restarts from it after state 4 or 5.
     */
    private String currentUrl;
    private IPlayInfoProtocol playInfoProtocol;
    /**
     * Sent as the third value of the supervod log in finishPlayRecord; startVodPlay sets it to
     * false.
     */
    private boolean isDirectPlay;
    private TCNetWatcher netWatcher;
    private FullScreenListener landScapeFullScreenListener;
    private ViewGroup.LayoutParams windowLayoutParams;
    private RelativeLayout.LayoutParams windowRelativeParams;
    private ViewGroup.LayoutParams fullScreenLayoutParams;
    private RelativeLayout.LayoutParams fullScreenRelativeParams;
    /**
     * Wall-clock start of the open live or on-demand session, -1 when none is open;
     * finishPlayRecord turns the difference into whole seconds for the log and puts -1 back, so
     * each session is logged once.
     */
    private long liveStartTime = -1L;
    private long vodStartTime = -1L;
    /**
     * Largest live progress seen so far, shown as the duration so the live bar never gets shorter.
     */
    private long maxLiveProgressMs;
    /**
     * Set once the default bitrate has been chosen on a 2013 event; startVodPlay clears it so each
     * new source picks again, while a later 2013 only refreshes the list.
     */
    private boolean bitrateIndexSet;
    private boolean isPlaying;
    private boolean switchingMode = false;
    /**
     * Which player last started with a 0 result; onResume uses it to restart live or on-demand
     * play from currentUrl.
     */
    private PlayerType playerType = PlayerType.PLAYER_TYPE_NULL;
    /**
     * False in pop mode (setPopMode); then uploadRecords sends nothing and updateProgress neither
     * counts listen time nor saves the position.
     */
    private boolean recordEnabled = true;
    /**
     * Course data the record and saved position belong to. startPlay sets its type to 5 for RTMP
     * or FLV and to 4 for other URLs, and type 5 skips position saving, restoring and upload-point
     * counting.
     */
    private MediaConfigBean mediaConfigBean;
    /**
     * When true, reaching state 4 starts hideControlTimer, which moves on to the next item; set by
     * startPlay's second argument and by setHasNext.
     */
    private boolean timeShiftMode = false;
    private VideoReportListener videoReportListener;
    private LivePlayPresenter livePlayPresenter;
    private boolean courseGoodsReported;
    private VideoStartListener videoStartListener;
    private String lastCourseGoodsId;
    /**
     * Time of the last onFinish of hideControlTimer; a second finish within 500 ms of it does not
     * ask for the next item again.
     */
    private long lastTickTime = 0;
    /**
     * Set by the hardware-decoding toggle, which restarts the VOD source: the position goes into
     * savedPlayPosition, and the next 2003 event seeks back to it and clears this flag.
     */
    private boolean seekPending;
    private int savedPlayPosition;
    /**
     * Three-second countdown after the end when another item follows. onTick runs at a 1 ms
     * interval and passes the time left to both controllers; onFinish hides the countdown and asks
     * for the next item through controllerCallback.onPlayNext.
     */
    private CountDownTimer hideControlTimer = new CountDownTimer(3000, 1) {
        @Override
        public void onTick(long millisUntilFinished) {
            fullScreenController.updateCountDown(millisUntilFinished);
            windowController.updateCountDown(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Guards against a second finish within 500 ms, so the next item is asked for once;
            // lastTickTime is updated on every finish, the skipped ones too.
            if (System.currentTimeMillis() - lastTickTime > 500) {
                fullScreenController.hideCountDown();
                windowController.hideCountDown();
                controllerCallback.onPlayNext();
            }
            lastTickTime = System.currentTimeMillis();
        }
    };
    /**
     * seekDone lets seekOnceToPosition seek only once. hasSeeked marks the saved position as dealt
     * with (sought to, or none stored), and until then updateProgress saves nothing outside
     * download mode. resetFlags clears both.
     */
    private boolean seekDone = false;
    private boolean hasSeeked = false;
    private boolean downloadMode;
    /**
     * Rate from onSpeedChange; updateProgress divides progress ticks by it to get listened
     * seconds.
     */
    private float playSpeed = 1f;
    /**
     * Last progress value counted, in the whole seconds updateProgress receives; a repeated value
     * is not counted again, and this value also picks the upload point.
     */
    private long lastProgressMs = 0;
    /**
     * Progress changes counted while playing: listenTickCount since the open segment began,
     * uploadTickCount since the last cache write.
     */
    private int listenTickCount;
    private int uploadTickCount;
    /**
     * Closed listen segments waiting for the next finishing upload; their summed durations count
     * toward the 120-second upload limit.
     */
    private List<LessonRecordBean.UserActionBean> recordList = new ArrayList<>();
    /**
     * The open listen segment, or null while none is open; its duration is written from
     * recordSeconds before it is closed or sent.
     */
    private LessonRecordBean.UserActionBean currentUserAction;
    /**
     * Tick counts divided by playSpeed: recordSeconds for the open segment, uploadSecondCount
     * since the last cache write.
     */
    private int recordSeconds;
    private int uploadSecondCount;
    /**
     * True only while the last state given to updatePlayState was 3; then a VOD 2004 event without
     * network keeps state 3 instead of 1.
     */
    private boolean shouldAutoResume = true;
    /**
     * Index of the upload point last counted, so each point is counted once each time play enters
     * it; -1 before any.
     */
    private int lastUploadPoint = -1;
    /**
     * When set, the VOD 2013 event pauses the player and reports state 2 instead of 1.
     */
    private boolean needPause = false;
    /**
     * True while the host shows the video over its whole portrait screen (a video that is not turned to landscape
     * for full screen), as told through landScapeFullScreenListener.
     */
    private boolean portraitFullScreen;

    private enum PlayerType {
        PLAYER_TYPE_NULL,
        PLAYER_TYPE_VOD,
        PLAYER_TYPE_LIVE,
    }

    /**
     * Locks or unlocks both controllers; updateProgress unlocks them as soon as progress is above
     * 0.
     */
    public void setControlsLocked(boolean lock) {
        windowController.setLocked(lock);
        fullScreenController.setLocked(lock);
    }

    /**
     * 视频播放回调接口
     */
    public interface PlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickSmallReturnBtn();

        void onPlayNext();

        void onSubtitleModeChange();

        void OnShareClick();
    }

    /**
     * 横屏模式回调接口
     */
    public interface FullScreenListener {
        void onFullScreenChange(boolean fullScreen);
    }

    /**
     * Receives the portrait full-screen changes from setPortraitFullScreen, used when the current
     * video does not need landscape.
     */
    public void setOnVideoLandScapeFullScreenPlayListener(FullScreenListener fullScreenListener) {
        landScapeFullScreenListener = fullScreenListener;
    }

    public SuperPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Moves the video view and both controllers out of the inflated layout into this view.
     * rootView is only the inflated container the views are taken from.
     */
    private void initView(Context context) {
        try {
            this.context = context;
            // Inflated without a parent, so its children can be detached and added to this view.
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.superplayer_layout_player_view_new, null);
            cloudVideoView = rootView.findViewById(R.id.superplayer_tx_cloud_view);
            fullScreenController = rootView.findViewById(R.id.superplayer_controller_large);
            windowController = rootView.findViewById(R.id.superplayer_controller_small);
            windowRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            fullScreenRelativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            fullScreenController.setCallback(controllerCallback);
            windowController.setCallback(controllerCallback);
            // Clears this view, then detaches each of the three views from rootView, as addView
            // refuses a view that still has a parent.
            removeAllViews();
            rootView.removeView(cloudVideoView);
            rootView.removeView(windowController);
            rootView.removeView(fullScreenController);
            addView(cloudVideoView);
            // playMode is still 1 at construction, so only the window controller is attached,
            // hidden; the full-screen one is added on a switch to mode 2.
            if (playMode == 2) {
                addView(fullScreenController);
                fullScreenController.hide();
            } else if (playMode == 1) {
                addView(windowController);
                windowController.hide();
            }

            // Posted so it runs once this view is attached and holds its parent's layout params.
            // The window params are kept for switching back, and full-screen params of the same
            // class are built by reflection through its (int, int) constructor with -1, -1, which
            // is MATCH_PARENT on both sides. Without params or such a constructor the exception is
            // printed and fullScreenLayoutParams stays null, and a switch to full screen then
            // stops early.
            post(new Runnable() {
                @Override
                public void run() {
                    if (playMode == 1) {
                        windowLayoutParams = getLayoutParams();
                    }
                    try {
                        Class<? extends ViewGroup.LayoutParams> clazz = SuperPlayerView.this.getLayoutParams().getClass();
                        Constructor<? extends ViewGroup.LayoutParams> constructor = clazz.getDeclaredConstructor(new Class[]{int.class, int.class});

                        fullScreenLayoutParams = constructor.newInstance(new Object[]{-1, -1});

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The log reporter gets the app and package names here, before this view starts any
            // play that uploads logs.
            TCLogReport logReport = TCLogReport.getInstance();
            logReport.setAppName(context);
            logReport.setPackageName(context);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void setControllersEnabled(boolean enabled) {
        windowController.setControllerEnabled(enabled);
        fullScreenController.setControllerEnabled(enabled);
    }

    public void setCanBackgroundPlay(boolean enabled) {
        windowController.setCanBackGroundPlay(enabled);
        fullScreenController.setCanBackGroundPlay(enabled);
    }

    public void resetControllers() {
        fullScreenController.resetController();
    }

    /**
     * In download mode updateProgress counts listen time and saves position even when playState
     * isn't 1, and adds play time to AudioPlayerManager2; updatePlayState also restores the saved
     * position in any state.
     */
    public void setDownloadMode(boolean downloadMode) {
        this.downloadMode = downloadMode;

        if (windowController != null) {
            windowController.setDownloadMode(downloadMode);
        }

        if (fullScreenController != null) {
            fullScreenController.setDownloadMode(downloadMode);
        }
    }

    public void setSubtitleMode(int mode) {
        if (fullScreenController != null) {
            fullScreenController.setSubtitleMode(mode);
        }

        if (windowController != null) {
            windowController.setSubtitleMode(mode);
        }
    }

    public void setHasSubtitle(boolean hasSubs) {
        if (fullScreenController != null) {
            fullScreenController.setHasSubtitle(hasSubs);
        }

        if (windowController != null) {
            windowController.setHasSubtitle(hasSubs);
        }
    }

    /**
     * Builds vodPlayConfig if it is missing. initVodPlayer hands this same object to the player
     * when it creates it, and then skips its own cache settings.
     */
    public void setHost(String host) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Host", host);
        if (vodPlayConfig == null) {
            vodPlayConfig = new TXVodPlayConfig();
        }
        vodPlayConfig.setHeaders(headers);
    }

    /**
     * Pop mode also turns off listen records and position saving.
     */
    public void setPopMode(boolean popMode) {
        recordEnabled = !popMode;

        if (windowController != null) {
            windowController.setPopMode(popMode);
        }

        if (fullScreenController != null) {
            fullScreenController.setPopMode(popMode);
        }
    }

    public void setCover(String url) {
        windowController.setBackground(url);
        windowController.showBackground();
        fullScreenController.setBackground(url);
        fullScreenController.showBackground();
    }

    public void addCustomView(View view) {
        fullScreenController.addCustomView(view);
    }

    public void setMediaConfigBean(MediaConfigBean mediaConfigBean) {
        // Another course: the open record is finished and sent under the course it was made in.
        if (this.mediaConfigBean != null && mediaConfigBean != null
                && !TextUtils.equals(this.mediaConfigBean.getCourseId(), mediaConfigBean.getCourseId())) {
            finishPlayRecord();
        }
        this.mediaConfigBean = mediaConfigBean;
    }

    public IControllerCallback getControllerCallback() {
        return controllerCallback;
    }

    public MediaConfigBean getMediaConfigBean() {
        return mediaConfigBean;
    }

    public void setOnVideoStartPlayListener(VideoStartListener videoStartListener) {
        this.videoStartListener = videoStartListener;
    }

    public void setOnVideoPageElementClickListener(VideoPageElementListener videoPageElementListener) {
        windowController.setOnVideoPageElementClickListener(videoPageElementListener);
        fullScreenController.setOnVideoPageElementClickListener(videoPageElementListener);
    }

    public void setLivePlayPresenter(LivePlayPresenter livePlayPresenter) {
        this.livePlayPresenter = livePlayPresenter;
    }

    /**
     * Plays one URL with no next-item countdown, then asks for audio focus, since the VOD player
     * is set not to request it.
     */
    public void playUrl(String videoUrl) {
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = videoUrl;
        startPlay(model, false);
        AudioFocusManager.getInstance(UpWardApplication.getInstance()).requestMusicFocus();
    }

    public void startPlay(final SuperPlayerModel _playerModel, boolean timeShift) {
        try {
            // timeShift decides whether the end starts the next-item countdown; both controllers
            // get the same flag below.
            timeShiftMode = timeShift;
            // A countdown left from the previous item is stopped so it cannot jump to another item
            // during this one.
            if (hideControlTimer != null) {
                hideControlTimer.cancel();
            }

            // The separate audio player is paused so the two never sound together.
            AudioPlayerManager2 manager = AudioPlayerManager2.INSTANCE;

            if (manager.isPlaying()) {
                manager.pause();
            }

            this.playerModel = _playerModel;
            final SuperPlayerModel playerModel = _playerModel;
            // Stopping first also finishes and uploads the record of the previous source, see
            // finishPlayRecord (a previous course's was sent by setMediaConfigBean).
            stopPlayers();
            // A fresh open segment, also when finishPlayRecord did not reset the record (no
            // config, or type 0).
            currentUserAction = new LessonRecordBean.UserActionBean();
            // Both players are built only on the first call; later calls reuse them.
            initLivePlayer(getContext());
            initVodPlayer(getContext());
            // Sprite and key-frame marks of the previous video are cleared; a successful protocol
            // request fills them again.
            fullScreenController.updateImageSpriteInfo(null);
            fullScreenController.updateKeyFrameDescInfo(null);
            fullScreenController.setTimeShiftMode(timeShift);
            windowController.setTimeShiftMode(timeShift);
            // A V4 video id selects the V4 protocol, else a V2 id the V2 one. With neither, the
            // source is a plain URL and playInfoProtocol becomes null, which makes startVodPlay
            // clear the token and the quality code number the qualities by position.
            TCPlayInfoParams params = new TCPlayInfoParams();
            params.appId = playerModel.appId;
            if (playerModel.videoId != null) {
                params.fileId = playerModel.videoId.fileId;
                params.videoId = playerModel.videoId;
                playInfoProtocol = new TCPlayInfoProtocolV4(params);
            } else if (playerModel.videoIdV2 != null) {
                params.fileId = playerModel.videoIdV2.fileId;
                params.videoIdV2 = playerModel.videoIdV2;
                playInfoProtocol = new TCPlayInfoProtocolV2(params);
            } else {
                playInfoProtocol = null;
            }
            if (playerModel.videoId == null && playerModel.videoIdV2 == null) {
                String videoURL = null;
                TCVideoQuality defaultVideoQuality = null;
                List<TCVideoQuality> videoQualities = new ArrayList<>();
                int index = 0;
                // The URL at playDefaultIndex plays, and every entry becomes a quality numbered
                // from 0. Example: three URLs and playDefaultIndex 1 play the second URL and offer
                // qualities 0, 1 and 2 with 1 as default; an index outside the list makes get
                // throw, which ends startPlay in its catch.
                if (playerModel.multiURLs != null && !playerModel.multiURLs.isEmpty()) {
                    for (SuperPlayerModel.SuperPlayerURL url : playerModel.multiURLs) {
                        if (index == playerModel.playDefaultIndex) {
                            videoURL = url.url;
                        }
                        videoQualities.add(new TCVideoQuality(index++, url.qualityName, url.url));
                    }
                    defaultVideoQuality = videoQualities.get(playerModel.playDefaultIndex);
                } else if (!TextUtils.isEmpty(playerModel.url)) {
                    videoURL = playerModel.url;
                }
                // Neither multiURLs nor url gave a URL: only a toast, with the old play already
                // stopped.
                if (TextUtils.isEmpty(videoURL)) {
                    ToastUtils2.show(getContext(), "播放视频失败，播放连接为空");
                    return;
                }
                // RTMP and FLV URLs play live (config type 5), everything else on demand (type 4);
                // FLV with several URLs also starts the net watcher on the live player.
                if (TCUrlUtil.isRTMPPlay(videoURL)) {
                    if (mediaConfigBean != null) {
                        mediaConfigBean.setType(5);
                    }
                    liveStartTime = System.currentTimeMillis();
                    livePlayer.setPlayerView(cloudVideoView);
                    startLivePlay(videoURL, 0);
                } else if (TCUrlUtil.isFLVPlay(videoURL)) {
                    if (mediaConfigBean != null) {
                        mediaConfigBean.setType(5);
                    }
                    liveStartTime = System.currentTimeMillis();
                    livePlayer.setPlayerView(cloudVideoView);
                    playFlv(playerModel);
                    if (playerModel.multiURLs != null && !playerModel.multiURLs.isEmpty()) {
                        startNetWatcher(videoURL);
                    }
                } else {
                    if (mediaConfigBean != null) {
                        mediaConfigBean.setType(4);
                    }
                    vodStartTime = System.currentTimeMillis();
                    vodPlayer.setPlayerView(cloudVideoView);
                    startVodPlay(videoURL);
                    LogUtils.d(">>>>>>开启视频播放videoURL：" + videoURL);
                }
                // Play type 2 for RTMP or FLV, 1 for any other URL.
                updatePlayType(TCUrlUtil.isRTMPPlay(videoURL) || TCUrlUtil.isFLVPlay(videoURL) ? 2 : 1);
                updateTitle(playerModel.title);
                updateProgress(0, 0);
                fullScreenController.setVideoQualityList(videoQualities);
                fullScreenController.updateVideoQuality(defaultVideoQuality);
            } else {
                // The play info arrives asynchronously, and only onSuccess starts the player;
                // after an error nothing plays and only the toast shows.
                playInfoProtocol.sendRequest(new IPlayInfoRequestCallback() {
                    @Override
                    public void onSuccess(IPlayInfoProtocol protocol, TCPlayInfoParams requestParams) {
                        vodStartTime = System.currentTimeMillis();
                        vodPlayer.setPlayerView(cloudVideoView);
                        playFromProtocol(playInfoProtocol);
                        updatePlayType(1);
                        String videoName = "";
                        // The model's title wins; the protocol's name is used only when the title
                        // is empty, and an empty title is shown when neither has one.
                        if (!TextUtils.isEmpty(playerModel.title)) {
                            videoName = playerModel.title;
                        } else if (playInfoProtocol.getName() != null && !TextUtils.isEmpty(playInfoProtocol.getName())) {
                            videoName = playInfoProtocol.getName();
                        }
                        updateTitle(videoName);
                        updateProgress(0, 0);
                        // 更新视频打点信息
                        fullScreenController.updateImageSpriteInfo(playInfoProtocol.getImageSpriteInfo());
                        // 更新视频关键帧打点信息
                        fullScreenController.updateKeyFrameDescInfo(playInfoProtocol.getKeyFrameDescInfo());
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtils2.show(getContext(), "播放视频文件失败 code = " + errCode + " msg = " + errMsg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private void updateTitle(String title) {
        windowController.updateTitle(title);
        fullScreenController.updateTitle(title);
    }

    /**
     * Listeners are removed before stopping so the stopped players' last events don't reach this
     * view; startVodPlay and startLivePlay set them again.
     */
    private void stopPlayers() {
        if (vodPlayer != null) {
            vodPlayer.setVodListener(null);
            vodPlayer.stopPlay(false);
        }
        if (livePlayer != null) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(false);
            cloudVideoView.removeVideoView();
        }
        if (netWatcher != null) {
            netWatcher.stop();
        }
        // State 2 is set without updatePlayState; finishPlayRecord below closes and sends the
        // record instead.
        playState = 2;
        // 停止播放时上报
        finishPlayRecord();
    }

    private void updatePlayState(int isPlay) {
        try {
            // The end sends the record first; uploadRecords closes the open segment, so the branch
            // below finds none to move into recordList.
            if (isPlay == 4) {
                uploadRecords(true, false);
            }
            if (isPlay == 3) {
                shouldAutoResume = true;
            } else {
                shouldAutoResume = false;
            }
            // States 1 and 3 keep a segment open, and state 1 only with a config, since && binds
            // before ||. Any other state closes the open segment: its duration is fixed and a copy
            // goes to recordList.
            if (mediaConfigBean != null && isPlay == 1 || isPlay == 3) {
                if (currentUserAction == null) {
                    resetRecordState(false);
                }
            } else {
                if (currentUserAction != null) {
                    currentUserAction.setDuration(recordSeconds);
                    LessonRecordBean.UserActionBean actionCopy = new LessonRecordBean.UserActionBean(currentUserAction);
                    recordList.add(actionCopy);
                    currentUserAction = null;
                }
            }
            // On state 1, or any state in download mode, the saved position of a non-live course
            // is restored once. A stored value above 0 is sought to 200 ms later (95 seeks to 95);
            // 0 or nothing stored marks it done at once. A missing or live config marks it done
            // with no seek.
            if (isPlay == 1 || downloadMode) {
                if (mediaConfigBean != null && mediaConfigBean.getType() != 5) {
                    if (!hasSeeked) {
                        int seekTo = (int) SpUtils.get(mediaConfigBean.getCourseId(), 0);
                        if (seekTo > 0) {
                            final int timeSeekTo = seekTo;
                            postDelayed(() -> seekToSavedPosition(timeSeekTo), 200);
                        } else {
                            hasSeeked = true;
                        }
                    }
                } else {
                    hasSeeked = true;
                }
            }
            // A finished video starts from the beginning next time.
            if (isPlay == 4 && mediaConfigBean != null && mediaConfigBean.getType() != 5) {
                saveProgressInBackground(0);
            }
            if (isPlay == 4) {
                if (hideControlTimer != null && timeShiftMode) {
                    hideControlTimer.start();
                }
            }
            // The state goes to both controllers together with hasSeeked, and isPlaying follows
            // from it.
            playState = isPlay;
            windowController.setHasSeeked(hasSeeked);
            fullScreenController.setHasSeeked(hasSeeked);
            windowController.updatePlayState(isPlay);
            fullScreenController.updatePlayState(isPlay);
            isPlaying = 1 == isPlay || 3 == isPlay;

            // Fires once per course goods id when it starts playing: again only when the id
            // differs from the last reported one.
            if (videoStartListener != null && isPlay == 1 && mediaConfigBean != null
                    && (!courseGoodsReported || !TextUtils.equals(mediaConfigBean.getCourseGoodsId(), lastCourseGoodsId))) {
                videoStartListener.onVideoStart();
                courseGoodsReported = true;
                lastCourseGoodsId = mediaConfigBean.getCourseGoodsId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * hasSeeked becomes true even when seekOnceToPosition skipped the seek, so the restore is not
     * tried again.
     */
    private void seekToSavedPosition(int savedPosition) {
        seekOnceToPosition(savedPosition);
        hasSeeked = true;
    }

    private void uploadRecords(boolean finish, boolean hasNext) {
        // With finish, recordList plus the open segment go through videoReportListener as one
        // LessonRecordBean stamped with the first segment's start time, and the list is emptied.
        // Without it, only a copy of the open segment is cached. hasNext goes to the listener
        // unchanged.
        try {
            // Pop mode sends and caches nothing and leaves recordList and the open segment as they
            // are.
            if (!recordEnabled) {
                return;
            }
            if (mediaConfigBean != null) {
                final List<LessonRecordBean> recordBeans = new ArrayList<>();
                // 最后更新一下该记录的时间，下面要提交
                if (currentUserAction != null) {
                    currentUserAction.setDuration(recordSeconds);
                }
                if (finish) {
                    // An open segment with 0 seconds is dropped rather than sent.
                    if (currentUserAction != null
                            && currentUserAction.getDuration() > 0) {
                        recordList.add(currentUserAction);
                    }
                    // The open segment is closed by this upload, so a later state change or stop
                    // does not send it again.
                    currentUserAction = null;
                    LessonRecordBean lessonRecordBean = new LessonRecordBean(mediaConfigBean);
                    // With no segments nothing is sent, e.g. a stop right after an earlier upload
                    // emptied the list.
                    if (recordList.size() > 0) {
                        LessonRecordBean.UserActionBean userActionBean = recordList.get(0);
                        if (userActionBean != null) {
                            lessonRecordBean.setRecordTime(userActionBean.getStartTime());
                        }
                        lessonRecordBean.setListenRecords(new ArrayList<>(recordList));
                        recordBeans.add(lessonRecordBean);
                    }
                    if (videoReportListener != null && recordBeans.size() > 0) {
                        videoReportListener.uploadLearnRecord(new UploadLearnRecordBean(recordBeans), hasNext);
                    }
                    recordList.clear();
                } else {
                    // The list is empty here; cacheRecords fills it on the executor with a copy of
                    // the open segment taken now, on the main thread, where the counters restart.
                    final LessonRecordBean.UserActionBean openAction = currentUserAction == null
                            ? null : new LessonRecordBean.UserActionBean(currentUserAction);
                    uploadTickCount = 0;
                    uploadSecondCount = 0;
                    if (openAction != null) {
                        ThreadUtils.getCachedPool().execute(() -> cacheRecords(recordBeans, openAction));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Zeroes every counter and opens a new, empty segment. reset also zeroes the config's
     * upload-point counts; the callers that pass true do so right after a finishing upload.
     */
    private void resetRecordState(boolean reset) {
        listenTickCount = 0;
        recordSeconds = 0;
        uploadTickCount = 0;
        uploadSecondCount = 0;
        currentUserAction = null;
        currentUserAction = new LessonRecordBean.UserActionBean();
        if (reset && mediaConfigBean != null && mediaConfigBean.getUploadPointCounts() != null) {
            Arrays.fill(mediaConfigBean.getUploadPointCounts(), 0);
        }
    }

    /**
     * 1 turns the activity to landscape when entering full screen, 2 back to portrait; context
     * must be an Activity or the cast throws.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setScreenOrientation(int playMode) {
        switch (playMode) {
            case 1:
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                ((Activity) context).setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }


    /**
     * Seeks only while seekDone is clear, a config is set and the position is above 0. seekDone is
     * set only by a seek that ran, so a call with 0 leaves a later call free to seek.
     */
    private void seekOnceToPosition(int position) {
        if (!seekDone && mediaConfigBean != null) {
            if (position > 0 && vodPlayer != null) {
                vodPlayer.seek(position);
                seekDone = true;
            }
        }
    }

    /**
     * Actions from both controllers arrive here; hideControlTimer and the VOD event handler call
     * into it too.
     */
    private IControllerCallback controllerCallback = new IControllerCallback() {
        @Override
        public void onBackPressed(int playMode) {
            // Mode 1 hands back to the host or leaves the portrait full screen, mode 2 goes back
            // to window mode, and the floating mode 3 does nothing.
            switch (playMode) {
                case 1:
                    try {
                        // With landscape not required, back while the video fills the portrait
                        // screen leaves that full screen through the listener instead of the return
                        // callback.
                        boolean needLandScape = ((Boolean) SpUtils.get("key_current_video_need_landscape", Boolean.TRUE)).booleanValue();
                        LogUtils.d(">>>>>onBackPressed>>>>>>>>视频是否需要横屏展示needLandScape:" + needLandScape, "playMode:" + playMode);
                        if (needLandScape) {
                            if (SuperPlayerView.this.playerViewCallback != null) {
                                SuperPlayerView.this.playerViewCallback.onClickSmallReturnBtn();
                            }
                        } else {
                            if (portraitFullScreen && landScapeFullScreenListener != null) {
                                setPortraitFullScreen(false);
                            } else {
                                if (SuperPlayerView.this.playerViewCallback != null) {
                                    SuperPlayerView.this.playerViewCallback.onClickSmallReturnBtn();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    break;
                case 2:
                    try {
                        onSwitchPlayMode(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSubtitleModeChange() {
            if (SuperPlayerView.this.playerViewCallback != null) {
                SuperPlayerView.this.playerViewCallback.onSubtitleModeChange();
            }
        }

        @Override
        public void onShare() {
            if (SuperPlayerView.this.playerViewCallback != null) {
                SuperPlayerView.this.playerViewCallback.OnShareClick();
            }
        }

        @Override
        public void onPause() {
            // A live pause also stops the net watcher; updatePlayState(2) then closes the open
            // listen segment and tells the controllers.
            if (playType == 1) {
                if (vodPlayer != null) {
                    vodPlayer.pause();
                }
            } else {
                if (livePlayer != null) {
                    livePlayer.pause();
                }
                if (netWatcher != null) {
                    netWatcher.stop();
                }
            }
            updatePlayState(2);
        }

        @Override
        public void onResume() {
            try {
                if (hideControlTimer != null) {
                    hideControlTimer.cancel();
                }
                // After the end or an error, the source restarts from currentUrl on the player
                // type that last ran, and state 1 is set at once. After a pause the player
                // resumes, and the state is left to its events.
                if (playState == 4 || playState == 5) {

                    if (playerType == PlayerType.PLAYER_TYPE_LIVE) {
                        if (TCUrlUtil.isRTMPPlay(currentUrl)) {
                            startLivePlay(currentUrl, 0);
                        } else if (TCUrlUtil.isFLVPlay(currentUrl)) {
                            playFlv(playerModel);
                            if (playerModel.multiURLs != null && !playerModel.multiURLs.isEmpty()) {
                                startNetWatcher(currentUrl);
                            }
                        }
                    } else {
                        startVodPlay(currentUrl);
                    }
                    updatePlayState(1);
                } else if (playState == 2) {
                    if (playType == 1) {
                        if (vodPlayer != null) {
                            vodPlayer.resume();
                        }
                    } else {
                        if (livePlayer != null) {
                            livePlayer.resume();
                        }
                    }
                    AudioFocusManager.getInstance(UpWardApplication.getInstance()).requestMusicFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }

        @Override
        public void onResumeLive() {
            // Only the play type goes back to 2, on this view and both controllers; no player call
            // is made.
            updatePlayType(2);
        }

        @Override
        public void onSeekTo10(boolean isForward) {
            // Ten seconds either way from the current time, on demand only; at 42.5, forward seeks
            // to 52.5.
            if (playType == 1) {
                if (vodPlayer != null) {
                    vodPlayer.seek((vodPlayer.getCurrentPlaybackTime() + (isForward ? 10 : -10)));
                }
            }
        }

        @Override
        public void onSeekTo(int position) {
            // On demand this is a plain seek. On live it only sets play type 3, logs and stops the
            // net watcher, without a player call.
            if (playType == 1) {
                if (vodPlayer != null) {
                    vodPlayer.seek(position);
                }
            } else {
                updatePlayType(3);
                TCLogReport.getInstance().uploadLogs("timeshift", 0, 0);

                if (netWatcher != null) {
                    netWatcher.stop();
                }
            }
        }

        @Override
        public void onSpeedChange(float speedLevel) {
            // The rate also scales the listen time in updateProgress from the next tick on.
            playSpeed = speedLevel;
            if (vodPlayer != null) {
                vodPlayer.setRate(speedLevel);
            }
            if (fullScreenController != null) {
                fullScreenController.setSpeed(speedLevel);
            }
            if (windowController != null) {
                windowController.setSpeed(speedLevel);
            }
            TCLogReport.getInstance().uploadLogs("change_speed", 0, 0);
        }

        @Override
        public void onSnapshot() {
            if (playType == 1) {
                if (vodPlayer != null) {
                    vodPlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                        @Override
                        public void onSnapshot(Bitmap bmp) {
                            showSnapshot(bmp);
                        }
                    });
                }
            } else if (playType == 3) {
                Toast.makeText(getContext(), "时移直播时暂不支持截图", Toast.LENGTH_SHORT).show();
            } else {
                if (livePlayer != null) {
                    livePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                        @Override
                        public void onSnapshot(Bitmap bmp) {
                            showSnapshot(bmp);
                        }
                    });
                }
            }
        }

        @Override
        public void onPlayNext() {
            // Called by the controllers and by hideControlTimer's finish; the timer is cancelled
            // so it cannot fire again during the next item.
            if (hideControlTimer != null) {
                hideControlTimer.cancel();
            }
            if (SuperPlayerView.this.playerViewCallback != null) {
                SuperPlayerView.this.playerViewCallback.onPlayNext();
            }

        }

        @Override
        public void onHWAccelerationToggle(boolean enabled) {
            // On demand the new decoding mode needs a restart. The position is saved as an int
            // (12.8 becomes 12), stopPlayers closes and sends the record, the same source starts
            // again from the protocol or the model, and the 2003 event seeks back through
            // seekPending. Live restarts through startPlay instead.
            if (playType == 1) {
                seekPending = true;
                if (vodPlayer != null) {
                    vodPlayer.enableHardwareDecode(enabled);
                    // 需要重新启动播放流程才能生效
                    savedPlayPosition = (int) vodPlayer.getCurrentPlaybackTime();
                    stopPlayers();
                    if (playInfoProtocol == null) {
                        playFromModel(playerModel);
                    } else {
                        playFromProtocol(playInfoProtocol);
                    }
                }
            } else if (livePlayer != null) {
                livePlayer.enableHardwareDecode(enabled);
                startPlay(playerModel, false);
            }
            if (enabled) {
                TCLogReport.getInstance().uploadLogs("hw_decode", 0, 0);
            } else {
                TCLogReport.getInstance().uploadLogs("soft_decode", 0, 0);
            }
        }

        @Override
        public void onMirrorToggle(boolean enabled) {
            if (vodPlayer != null) {
                vodPlayer.setMirror(enabled);
            }
            if (enabled) {
                TCLogReport.getInstance().uploadLogs("mirror", 0, 0);
            }
        }

        @Override
        public void onQualityChange(TCVideoQuality item) {
            // An entry with its own URL restarts the VOD player on that URL from the current time;
            // one without switches the bitrate index in place. Live switches stream only for
            // entries with a URL, and a negative result shows the failure toast.
            fullScreenController.updateVideoQuality(item);
            if (playType == 1) {
                if (vodPlayer != null) {
                    if (item.url != null) {
                        // 点播多码率用切流接口
                        float current = vodPlayer.getCurrentPlaybackTime();
                        vodPlayer.stopPlay(true);
                        vodPlayer.setStartTime(current);
                        vodPlayer.startVodPlay(item.url);
                    } else {
                        // HLS动态码率切换接口
                        vodPlayer.setBitrateIndex(item.index);
                    }
                }
            } else {
                if (livePlayer != null) {
                    if (!TextUtils.isEmpty(item.url)) {
                        int result = livePlayer.switchStream(item.url);
                        if (result < 0) {
                            Toast.makeText(getContext(), "切换" + item.title + "清晰度失败，请稍候重试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "正在切换到" + item.title + "...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            TCLogReport.getInstance().uploadLogs("change_resolution", 0, 0);
        }

        @Override
        public void onDanmuToggle(boolean enabled) {

        }

        @Override
        public void onFloatPositionChange(int x, int y) {

        }

        @Override
        public void onSwitchPlayMode(int mode) {

            try {
                // A request for the current mode does nothing, and nothing happens while
                // switchingMode is set. playMode is updated at the end only when no branch
                // returned early.
                if (playMode == mode) {
                    return;
                }
                if (switchingMode) {
                    return;
                }
                // Read from SpUtils; true when never stored.
                boolean needLandScape = ((Boolean) SpUtils.get("key_current_video_need_landscape", Boolean.TRUE)).booleanValue();
                LogUtils.d(">>>>>>>>onSwitchPlayMode>>>>>视频是否需要横屏展示needLandScape:" + needLandScape);
                // When landscape is not required, the listener handles full screen and playMode is
                // left unchanged: the full-screen button turns the portrait full screen on and off,
                // any other mode leaves it.
                if (mode == 2) {
                    if (!needLandScape) {
                        setPortraitFullScreen(!portraitFullScreen);
                        return;
                    }
                    setImmersiveMode(true);
                } else {
                    if (!needLandScape) {
                        setPortraitFullScreen(false);
                        return;
                    }
                    setImmersiveMode(false);
                }
                // Both controllers are hidden before the swap so neither shows mid-change.
                fullScreenController.hide();
                windowController.hide();
                if (mode == 2) {
                    // Without full-screen params (see initView) the switch stops here and playMode
                    // stays unchanged.
                    if (fullScreenLayoutParams == null) {
                        return;
                    }
                    if (SuperPlayerView.this.playerViewCallback != null) {
                        SuperPlayerView.this.playerViewCallback.onStartFullScreenPlay();
                    }
                    removeView(windowController);
                    addView(fullScreenController, fullScreenRelativeParams);
                    setLayoutParams(fullScreenLayoutParams);
                    setScreenOrientation(1);
                } else if (mode == 1) {
                    // Back from floating: the host activity's class is started again, and the
                    // player is paused, bound to cloudVideoView again and resumed. A context that
                    // is not an Activity gets a toast only, and missing window params stop it
                    // after the pause.
                    if (playMode == 3) {
                        //悬浮窗切到正常播放
                        try {
                            Context context = getContext();
                            boolean isActivity = context instanceof Activity;
                            if (!isActivity) {
                                Toast.makeText(context, "悬浮播放失败", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            Intent intent = new Intent(getContext(), context.getClass());
                            SuperPlayerView.this.context.startActivity(intent);
                            pausePlayer();
                            if (windowLayoutParams == null) {
                                return;
                            }
                            if (playType == 1) {
                                vodPlayer.setPlayerView(cloudVideoView);
                            } else {
                                livePlayer.setPlayerView(cloudVideoView);
                            }
                            resumePlay();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (playMode == 2) {
                        if (windowLayoutParams == null) {
                            return;
                        }
                        switchToWindowMode();
                    }
                } else if (mode == 3) {
                    //切到悬浮模式
                    if (!SuperPlayerGlobalConfig.getInstance().enableFloatWindow) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(SuperPlayerView.this.context)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            SuperPlayerView.this.context.startActivity(intent);
                            return;
                        }
                    } else {
                        if (!checkOverlayPermission(context, overlayOpCode)) {
                            Toast.makeText(SuperPlayerView.this.context, "进入设置页面失败,请手动开启悬浮窗权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    pausePlayer();
                }

                // full、window、float，都设置当前模式
                playMode = mode;
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }

        }
    };

    /**
     * Calls AppOpsManager.checkOp(int, int, String) by reflection with the op code, the calling
     * uid and this package; only MODE_ALLOWED counts as granted, and below API 19 the result stays
     * true.
     */
    private boolean checkOverlayPermission(Context context, int requestOpCode) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int optionalValue = (Integer) method.invoke(appOpsManager, requestOpCode, Binder.getCallingUid(), context.getPackageName());
                result = optionalValue == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // 反射调用失败时视为已授权
            }
        }
        return result;
    }

    /**
     * Does nothing unless the context is an Activity. When entering, API 12 to 18 hides navigation
     * and goes full screen through system UI flags only, and API 19 and up uses setImmersiveFlags;
     * API 11 and lower is left as it is. Leaving always goes through clearImmersiveFlags.
     */
    private void setImmersiveMode(boolean enterImmersive) {
        if (!(getContext() instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) getContext();

        if (enterImmersive) {
            View decor;
            if ((decor = activity.getWindow().getDecorView()) == null) {
                return;
            }

            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                View v = activity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                setImmersiveFlags(decor, activity);
            }

        } else {
            View decor;
            if ((decor = activity.getWindow().getDecorView()) == null) {
                return;
            }

            clearImmersiveFlags(decor, activity);
        }
    }

    /**
     * Removes only the hide-navigation and sticky bits, keeping any other system UI flags, then
     * clears the window's full-screen flag.
     */
    protected void clearImmersiveFlags(View decorView, Activity activity) {
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 16) {
            flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        decorView.setSystemUiVisibility(flags);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * ORs the bits into the current flags, so flags set elsewhere stay, then sets the window's
     * full-screen flag.
     */
    protected void setImmersiveFlags(View decorView, Activity activity) {
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 16) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        decorView.setSystemUiVisibility(flags);

        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Doesn't set playMode itself; onSwitchPlayMode sets it after calling this. It relies on
     * windowLayoutParams from initView's post, which onSwitchPlayMode checks for null before
     * calling.
     */
    public void switchToWindowMode() {
        if (playerViewCallback != null) {
            playerViewCallback.onStopFullScreenPlay();
        }

        removeView(fullScreenController);
        addView(windowController, windowRelativeParams);
        setLayoutParams(windowLayoutParams);
        setScreenOrientation(2);
    }

    /**
     * Only the player and the field change: unlike controllerCallback.onPause, the listen segment
     * stays open and the controllers are not told. Play type 3 pauses neither player.
     */
    public void pausePlayer() {
        if (playType == 1) {
            if (vodPlayer != null) {
                vodPlayer.pause();
            }
        }
        if (playType == 2) {
            if (livePlayer != null) {
                livePlayer.pause();
            }
        }
        playState = 2;
    }

    /**
     * Sets state 1 directly and asks for audio focus without telling the controllers; play type 3
     * resumes neither player.
     */
    public void resumePlay() {
        if (playType == 1) {
            if (vodPlayer != null) {
                vodPlayer.resume();
            }
        }
        if (playType == 2) {
            if (livePlayer != null) {
                livePlayer.resume();
            }
        }
        AudioFocusManager.getInstance(UpWardApplication.getInstance()).requestMusicFocus();
        playState = 1;
    }

    /**
     * Clears both seek flags so the next start restores the saved position again.
     */
    public void resetFlags() {
        seekDone = false;
        hasSeeked = false;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayState() {
        return playState;
    }

    public void setNeedPause(boolean needPause) {
        this.needPause = needPause;
    }

    public boolean isPlayingNow() {
        return isPlaying;
    }

    /**
     * Stops both players, which sends the record through stopPlayers, and returns both controllers
     * to their start.
     */
    public void resetPlayer() {
        stopPlayers();
        windowController.resetPlayerState();
        fullScreenController.resetPlayerState();

    }

    // 播放器点播事件回调
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // networkGood, read by networkTipTimer, is cleared by every event except a progress event
        // arriving outside state 1.
        if (playState == 1 || event != 2005) {
            networkGood = false;
            String playEventLog = "TXVodPlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG");
        }
        // In state 5, progress events are dropped before they reach the controllers, and
        // networkGood is set.
        if (playState == 5 && event == 2005) {
            networkGood = true;
            return;
        }
        switch (event) {
            case -2301: {
                // Sets state 5; being negative, the event also reaches the stop and toast at the
                // end.
                updatePlayState(5);
                break;
            }
            case 2013: {
                // Hides the cover and reports state 1, or pauses and reports 2 when needPause is
                // set. When a quality list is needed, the supported bitrates are sorted and turned
                // into qualities, named from the protocol's resolution names when it has them,
                // else by position; with no bitrates the method returns before the list is
                // touched.
                if (needPause) {
                    pausePlayer();
                }
                windowController.hideBackground();
                fullScreenController.hideBackground();
                updatePlayState(needPause ? 2 : 1);
                if (needBitrateSelect) {
                    List supportedBitrates = vodPlayer.getSupportedBitrates();
                    if (supportedBitrates == null || supportedBitrates.size() == 0) {
                        return;
                    }
                    Collections.sort(supportedBitrates);
                    List<TCVideoQuality> videoQualities = new ArrayList<>();
                    int size = supportedBitrates.size();
                    List resolutionNames = playInfoProtocol != null ? playInfoProtocol.getResolutionNameList() : null;
                    for (int i = 0; i < size; i++) {
                        TXBitrateItem bitrateItem = (TXBitrateItem) supportedBitrates.get(i);
                        videoQualities.add(resolutionNames != null
                                ? TCVideoQualityUtil.convertToVideoQuality(bitrateItem, playInfoProtocol.getResolutionNameList())
                                : TCVideoQualityUtil.convertToVideoQuality(bitrateItem, i));
                    }
                    if (!bitrateIndexSet) {
                        // 默认选择最高码率
                        vodPlayer.setBitrateIndex(((TXBitrateItem) supportedBitrates.get(supportedBitrates.size() - 1)).index);
                        fullScreenController.updateVideoQuality(videoQualities.get(videoQualities.size() - 1));
                        bitrateIndexSet = true;
                    }
                    fullScreenController.setVideoQualityList(videoQualities);
                }
                break;
            }
            case 2003: {
                // The seek back after a decoding restart, see onHWAccelerationToggle.
                if (seekPending) {
                    controllerCallback.onSeekTo(savedPlayPosition);
                    seekPending = false;
                }
                break;
            }
            case 2004: {
                if (!NetworkUtils2.isConnected() && shouldAutoResume) {
                    updatePlayState(3);
                    break;
                }
                updatePlayState(1);
                break;
            }
            case 2005: {
                // Progress and duration arrive in ms; the controllers get the ms value, and
                // updateProgress gets whole seconds, e.g. 61,900 of 300,000 ms becomes 61 of 300.
                int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
                int duration = param.getInt("EVT_PLAY_DURATION_MS");
                windowController.updateProgressMs(progress);
                fullScreenController.updateProgressMs(progress);

                // 全屏、半屏，都刷新播放进度
                updateProgress(progress / 1000, duration / 1000);
                // key_show_background_player is false only while background play is allowed and
                // the state is 1; every other progress event sets it true.
                Boolean canBackgroundPlay = (Boolean) SpUtils.get("key_can_background_play", Boolean.FALSE);
                if (canBackgroundPlay && playState == 1) {
                    SpUtils.put("key_show_background_player", Boolean.FALSE);
                } else {
                    SpUtils.put("key_show_background_player", Boolean.TRUE);
                }
                break;
            }
            case 2006: {
                updatePlayState(4);
                break;
            }
            case 2103:
            case 2007: {
                // Reported as state 3, except in state 4 or 2, which both report 2.
                if (playState != 4 && playState != 2) {
                    updatePlayState(3);
                } else {
                    updatePlayState(2);
                }
                break;
            }
            default:
                break;
        }
        // Any negative event stops the VOD player, sets state 5 and shows the event's message.
        if (event < 0) {
            vodPlayer.stopPlay(true);
            updatePlayState(5);
            ToastUtils2.show(context, param.getString("EVT_MSG"));
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        // Runs only while the player is playing. With the state not 1 and net speed or video cache
        // at 0, the one-minute tip timer starts; networkTipShown stays false until a finish shows
        // the tip, so the timer is not restarted meanwhile.
        if (bundle == null || txVodPlayer == null || !txVodPlayer.isPlaying()) {
            return;
        }
        int netSpeed = bundle.getInt("NET_SPEED");
        int videoCache = bundle.getInt("VIDEO_CACHE");
        if (playState != 1 && networkTipShown && networkTipTimer != null && (netSpeed == 0 || videoCache == 0)) {
            networkTipTimer.start();
            networkTipShown = false;
        }
    }

    private boolean networkGood = true;
    private boolean networkTipShown = true;
    /**
     * Sixty seconds with a tick each second, and each tick sets networkGood. A finish shows the
     * tip only if no player event cleared the flag after the last tick, then resets the flags so
     * onNetStatus can start the timer again.
     */
    private CountDownTimer networkTipTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            networkGood = true;
        }

        @Override
        public void onFinish() {
            if (networkGood) {
                ToastUtils2.show(getContext(), "您当前的网络不佳，建议切换网络");
                networkGood = false;
                networkTipTimer.cancel();
                networkTipShown = true;
            }
        }
    };

    // 播放器直播事件回调
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event != 2005) {
            String playEventLog = "TXLivePlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG");
        }
        // Progress is ignored in state 5.
        if (playState == 5 && event == 2005) {
            return;
        }
        switch (event) {
            case -2307:
                Toast.makeText(context, "清晰度切换失败", Toast.LENGTH_SHORT).show();
                break;
            // Shows a retry toast and asks the presenter for the live status; onUploadResponse
            // sets state 5 unless the answer is finish.
            case -2301:
                ToastUtils2.show(context, "网络不给力,点击重试");
                fetchLiveInfo();
                break;
            case 2013:
                windowController.hideBackground();
                fullScreenController.hideBackground();
                updatePlayState(1);
                break;
            case 2015:
                Toast.makeText(context, "清晰度切换成功", Toast.LENGTH_SHORT).show();
                break;
            case 2103:
            // Reports state 3 and tells the net watcher that loading began; 2004 below ends it.
            case 2007:
                updatePlayState(3);
                if (netWatcher != null) {
                    netWatcher.enterLoading();
                }
                break;
            case 2004:
                windowController.hideBackground();
                fullScreenController.hideBackground();
                updatePlayState(1);
                if (netWatcher != null) {
                    netWatcher.exitLoading();
                }
                break;
            case 2005: {
                // 进度只增不减，取已播放的最大进度作为总时长
                int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
                long maxProgress = progress;
                if (maxProgress <= maxLiveProgressMs) {
                    maxProgress = maxLiveProgressMs;
                }
                maxLiveProgressMs = maxProgress;
                updateProgress(progress / 1000, maxProgress / 1000L);
                break;
            }
            case 2006:
                // With play type 3 the end returns to live and reports state 1. Otherwise the
                // players stop, sending the record, state 4 follows, and the event's message shows
                // as a toast.
                if (playType == 3) {
                    controllerCallback.onResumeLive();
                    ToastUtils2.show(context, "时移失败,返回直播");
                    updatePlayState(1);
                    break;
                }
                stopPlayers();
                updatePlayState(4);
                if (event == -2301) {
                    ToastUtils2.show(context, "网络不给力,点击重试");
                    fetchLiveInfo();
                    break;
                }
                ToastUtils2.show(context, param.getString("EVT_MSG"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Built once and reused. A config made here caches under the app's external files dir in
     * txcache, up to the global maxCacheItem; one already made by setHost is used as it is. The
     * player does not request audio focus itself; this view asks AudioFocusManager instead.
     */
    private void initVodPlayer(Context _context) {
        if (vodPlayer != null) {
            return;
        }
        vodPlayer = new TXVodPlayer(_context);
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        if (vodPlayConfig == null) {
            vodPlayConfig = new TXVodPlayConfig();
            File sdCardDir = _context.getExternalFilesDir(null);
            if (sdCardDir != null) {
                vodPlayConfig.setCacheFolderPath(sdCardDir.getPath() + "/txcache");
            }
            vodPlayConfig.setMaxCacheItems(prefs.maxCacheItem);
        }
        vodPlayer.setConfig(vodPlayConfig);
        vodPlayer.setRenderMode(prefs.renderMode);
        vodPlayer.setVodListener(this);
        vodPlayer.enableHardwareDecode(prefs.enableHWAcceleration);
        vodPlayer.setRequestAudioFocus(false);
    }

    /**
     * Built once and reused, with the global render mode and hardware decoding setting, and this
     * view as listener.
     */
    private void initLivePlayer(Context _context) {
        if (livePlayer != null) {
            return;
        }
        livePlayer = new TXLivePlayer(_context);
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        livePlayConfig = new TXLivePlayConfig();
        livePlayer.setConfig(livePlayConfig);
        livePlayer.setRenderMode(prefs.renderMode);
        livePlayer.setRenderRotation(0);
        livePlayer.setPlayListener(this);
        livePlayer.enableHardwareDecode(prefs.enableHWAcceleration);
    }


    // 更新播放进度
    private void updateProgress(long curr, long duration) {
        // Receives whole seconds from the progress events; besides moving both bars it saves the
        // position and keeps the listen record.
        try {
            if (curr > 0) {
                setControlsLocked(false);
            }
            // Offline, with the position equal to the duration, nothing is counted, saved or
            // shown; startPlay's updateProgress(0, 0) returns here when there is no connection.
            if (!NetworkUtils2.isConnected()) {
                if (curr == duration) {
                    return;
                }
            }

            if (recordEnabled) {
                // Saved only once the saved position was dealt with and the state is 1, or in
                // download mode past 0, so the first seconds don't overwrite a stored position
                // before it is restored.
                if ((hasSeeked && playState == 1)
                        || downloadMode && curr != 0) {
                    if (mediaConfigBean != null && mediaConfigBean.getType() != 5) {
                        saveProgressInBackground((int) curr);
                    }
                }

                if (playState == 1 || downloadMode) {
                    // Each new seconds value is one tick, and a repeat is not counted. At speed 2,
                    // 30 ticks give recordSeconds 15.
                    if (lastProgressMs != curr) {
                        listenTickCount++;
                        uploadTickCount++;
                        recordSeconds = (int) (listenTickCount / playSpeed);
                        uploadSecondCount = (int) ((float) uploadTickCount / playSpeed);
                        if (downloadMode) {
                            // At 1.5x each tick adds about 0.667 to the audio manager's play time.
                            AudioPlayerManager2.INSTANCE.addPlayTime(1.0f / playSpeed, true);
                        }
                        lastProgressMs = curr;
                    }
                    // Each upload point covers ten seconds, so 57 gives point 5. A point is
                    // counted once on entering it, and only if the config's array reaches it and
                    // time was listened since the last cache write.
                    int uploadPoint = (int) (lastProgressMs / 10);
                    if (mediaConfigBean != null && lastUploadPoint != uploadPoint && mediaConfigBean.getType() != 5) {
                        int[] pointCounts = mediaConfigBean.getUploadPointCounts();
                        if (pointCounts != null && pointCounts.length > 0
                                && uploadPoint < pointCounts.length && uploadSecondCount > 0) {
                            pointCounts[uploadPoint]++;
                            lastUploadPoint = uploadPoint;
                        }
                    }

                    // Every 10 listened seconds since the last cache write, a copy of the open
                    // segment is cached (uploadRecords without finish), which zeroes
                    // uploadSecondCount.
                    if (uploadSecondCount >= 10) {
                        uploadRecords(false, false);
                    }
                    // Once the open segment plus the closed ones reach 120 seconds (40 open and 85
                    // closed is 125), everything is sent and the record starts over.
                    if (recordSeconds + getAlreadyRecordDuration() >= 120) {
                        // 上传记录
                        uploadRecords(true, false);
                        // 清空内存记录
                        resetRecordState(true);
                    }
                }
            }

            windowController.updateVideoProgress(curr, duration);
            fullScreenController.updateVideoProgress(curr, duration);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    // 在后台线程保存课程进度
    private void saveProgressInBackground(int progress) {
        // One thread, so the saves land in the order they were made (the end's 0 after the last position).
        ThreadUtils.getSinglePool().execute(() -> saveCourseProgress(progress));
    }

    /**
     * Sum of the closed segments' durations; 0 when recordList is empty.
     */
    private int getAlreadyRecordDuration() {
        int duration = 0;
        for (LessonRecordBean.UserActionBean action : recordList) {
            duration += action.getDuration();
        }
        return duration;
    }

    /**
     * Stores the position in seconds under the course id, the key updatePlayState reads back; runs
     * on the single-thread pool.
     */
    private void saveCourseProgress(int progress) {
        if (mediaConfigBean != null) {
            SpUtils.put(mediaConfigBean.getCourseId(), progress);
        }
    }

    /**
     * Runs on the cached pool. It wraps the copied open segment in a LessonRecordBean of the
     * current config and stores the JSON under string_study_record_cache, replacing the previous
     * copy.
     */
    private void cacheRecords(List<LessonRecordBean> recordBeans, LessonRecordBean.UserActionBean openAction) {
        List<LessonRecordBean.UserActionBean> actionList = new ArrayList<>();
        actionList.add(openAction);
        LessonRecordBean lessonRecordBean = new LessonRecordBean(mediaConfigBean);
        lessonRecordBean.setListenRecords(actionList);
        recordBeans.add(lessonRecordBean);

        UploadLearnRecordBean record = new UploadLearnRecordBean(recordBeans);
        String json = GsonUtils.toJson(record);
        SpUtils.put("string_study_record_cache", json);
    }

    /**
     * Without a presenter nothing is asked, and the state stays as it is.
     */
    private void fetchLiveInfo() {
        if (livePlayPresenter != null) {
            livePlayPresenter.requestLiveStatus(bean -> onUploadResponse(bean));
        }
    }

    // 播放直播
    private void startLivePlay(String playUrl, int liveRetryCount) {
        // currentUrl is set before the null check so onResume can retry it; only a start that
        // returns 0 sets state 1 and the live player type.
        currentUrl = playUrl;
        if (livePlayer == null) {
            return;
        }
        livePlayer.setPlayListener(this);
        int result = livePlayer.startLivePlay(playUrl, liveRetryCount);
        if (result == 0) {
            playState = 1;
            playerType = PlayerType.PLAYER_TYPE_LIVE;
        }
    }

    /**
     * Restart path for the decoding toggle: the URL at playDefaultIndex, or model.url when there
     * are no multiple URLs; an index outside the list starts nothing.
     */
    private void playFromModel(SuperPlayerModel model) {
        if (model.multiURLs != null && !model.multiURLs.isEmpty()) {
            for (int i = 0; i < model.multiURLs.size(); i++) {
                if (i == model.playDefaultIndex) {
                    startVodPlay(model.multiURLs.get(i).url);
                }
            }
        } else {
            if (!TextUtils.isEmpty(model.url)) {
                startVodPlay(model.url);
            }
        }
    }

    private void playFromProtocol(IPlayInfoProtocol protocol) {
        try {
            // The quality settings below come after startVodPlay, so a protocol list turns bitrate
            // selection off even for .m3u8; without a list the 2013 event builds one.
            startVodPlay(protocol.getUrl());

            List<TCVideoQuality> videoQualityList = protocol.getVideoQualityList();
            if (videoQualityList != null) {
                fullScreenController.setVideoQualityList(videoQualityList);
                needBitrateSelect = false;
            } else {
                needBitrateSelect = true;
            }
            TCVideoQuality defaultVideoQuality = protocol.getDefaultVideoQuality();
            if (defaultVideoQuality != null) {
                fullScreenController.updateVideoQuality(defaultVideoQuality);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    // 播放FLV直播
    private void playFlv(SuperPlayerModel model) {
        // Plays the URL at playDefaultIndex when there are several, else model.url, as FLV live.
        // domain is the text between the first "//" and the first ".", streamid between the last
        // "/" and the last "."; a URL without these marks makes substring throw before play
        // starts. A non-numeric domain only prints the NumberFormatException.
        String playUrl = model.url;
        if (model.multiURLs != null && !model.multiURLs.isEmpty()) {
            playUrl = model.multiURLs.get(model.playDefaultIndex).url;
        }
        String domain = playUrl.substring(playUrl.indexOf("//") + 2, playUrl.indexOf("."));
        String bizid = SuperPlayerGlobalConfig.getInstance().playShiftDomain;
        String streamid = playUrl.substring(playUrl.lastIndexOf("/") + 1, playUrl.lastIndexOf("."));
        startLivePlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);

        try {
            Integer.valueOf(domain);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void startVodPlay(String videoURL) {
        // An empty URL returns with currentUrl and the state unchanged. Each start begins at 0
        // with autoplay, sets this view as listener again and passes the protocol's token or
        // clears it; state 1 and the VOD player type follow only a 0 result.
        if (videoURL == null || "".equals(videoURL)) {
            return;
        }
        currentUrl = videoURL;
        if (videoURL.contains(".m3u8")) {
            needBitrateSelect = true;
        }
        if (vodPlayer != null) {
            bitrateIndexSet = false;
            vodPlayer.setStartTime(0);
            vodPlayer.setAutoPlay(true);
            vodPlayer.setVodListener(this);
            if (playInfoProtocol != null && playInfoProtocol.getToken() != null) {
                vodPlayer.setToken(playInfoProtocol.getToken());
            } else {
                vodPlayer.setToken(null);
            }
            int result = vodPlayer.startVodPlay(videoURL);
            if (result == 0) {
                playState = 1;
                playerType = PlayerType.PLAYER_TYPE_VOD;
            }
        }
        isDirectPlay = false;
    }

    private void startNetWatcher(String url) {
        // Turns auto-adjust off and sets the minimum and maximum auto-adjust cache time to 5
        // before the watcher starts on the live player; the watcher is made once and reused.
        livePlayConfig.setAutoAdjustCacheTime(false);
        livePlayConfig.setMaxAutoAdjustCacheTime(5);
        livePlayConfig.setMinAutoAdjustCacheTime(5);
        livePlayer.setConfig(livePlayConfig);
        if (netWatcher == null) {
            netWatcher = new TCNetWatcher(context);
        }
        netWatcher.start(url, livePlayer);
    }

    private void showSnapshot(Bitmap bitmap) {
        // A null frame does nothing. Otherwise the frame shows in a popup for 3 seconds and is
        // saved to the media store on an AsyncTask thread.
        if (bitmap == null) {
            return;
        }
        PopupWindow framePop = new PopupWindow(context);
        framePop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        framePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context)
                .inflate(com.tencent.liteav.demo.play.R.layout.superplayer_layout_new_vod_snap, null);
        ImageView ivSnap = contentView.findViewById(com.tencent.liteav.demo.play.R.id.superplayer_iv_snap);
        ivSnap.setImageBitmap(bitmap);
        framePop.setContentView(contentView);
        framePop.setOutsideTouchable(true);
        framePop.showAtLocation(this, Gravity.TOP, 1800, 300);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                TCImageUtil.save2MediaStore(context, bitmap);
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                framePop.dismiss();
            }
        }, 3000);
    }

    private void onUploadResponse(BaseResponseBean bean) {
        // Only data equal to the string finish leaves the state unchanged; no data or any other
        // value sets state 5.
        if (bean.getData() == null) {
            updatePlayState(5);
        } else if (!TextUtils.equals("finish", (String) bean.getData())) {
            updatePlayState(5);
        }
    }

    private void updatePlayType(int _playType) {
        playType = _playType;

        windowController.updatePlayType(_playType);
        fullScreenController.updatePlayType(_playType);
    }

    private void finishPlayRecord() {
        // Logs each open session once, in whole seconds (90,600 ms gives 90), then clears its
        // start. The record is sent and reset only for a config with a type other than 0;
        // otherwise the open segment only gets its duration written.
        if (liveStartTime != -1) {
            long duration = (System.currentTimeMillis() - liveStartTime) / 1000;
            TCLogReport.getInstance().uploadLogs("superlive", duration, 0);
            liveStartTime = -1;
        }
        if (vodStartTime != -1) {
            long duration = (System.currentTimeMillis() - vodStartTime) / 1000;
            TCLogReport.getInstance().uploadLogs("supervod", duration, isDirectPlay ? 1 : 0);
            vodStartTime = -1;
        }

        if (currentUserAction != null) {
            currentUserAction.setDuration(recordSeconds);
        }

        if (mediaConfigBean != null && mediaConfigBean.getType() != 0) {
            uploadRecords(true, false);
            resetRecordState(true);
        }
    }

    public void releaseControllers() {
        // The timers are cancelled and dropped; their other uses check for null, so neither the
        // end countdown nor the network tip runs again.
        if (windowController != null) {
            windowController.release();
        }
        if (fullScreenController != null) {
            fullScreenController.release();
        }
        if (networkTipTimer != null) {
            networkTipTimer.cancel();
            networkTipTimer = null;
        }
        if (hideControlTimer != null) {
            hideControlTimer.cancel();
            hideControlTimer = null;
        }
    }

    public void pauseView() {
        pausePlayer();
    }

    public void resumeView() {
        resumePlay();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            // Releases controllers and timers also when the view is collected; errors are
            // reported, not thrown.
            releaseControllers();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void setSubtitles(List<SubtitleBean> subtitles, String defaultLang) {
        if (fullScreenController != null) {
            fullScreenController.setSubtitles(subtitles, defaultLang);
        }
        if (windowController != null) {
            windowController.setSubtitles(subtitles, defaultLang);
        }
    }

    public void setPlayerViewCallback(PlayerViewCallback playerViewCallback) {
        this.playerViewCallback = playerViewCallback;
    }

    public void setVideoReportPresenter(VideoReportListener videoReportListener) {
        this.videoReportListener = videoReportListener;
    }

    /** Tells the host to show the video over its whole portrait screen, or to give it back its window. */
    private void setPortraitFullScreen(boolean fullScreen) {
        portraitFullScreen = fullScreen;
        if (landScapeFullScreenListener != null) {
            landScapeFullScreenListener.onFullScreenChange(fullScreen);
        }
    }

    /**
     * Whether another course follows the one playing: at its end the player then counts down 3 s and goes on to
     * it (the mode startPlay's second argument sets).
     */
    public void setHasNext(boolean hasNext) {
        timeShiftMode = hasNext;
        fullScreenController.setTimeShiftMode(hasNext);
        windowController.setTimeShiftMode(hasNext);
    }

    /** The album's course list, offered in full screen under 目录. */
    public void setCatalogView(RecyclerView catalogView) {
        fullScreenController.setCatalogView(catalogView);
    }

    public void hideCatalogView() {
        fullScreenController.hideCatalogView();
    }

    /** Back from a floating window (which this player does not keep) to window mode. */
    public void resetPlayMode() {
        if (playMode == 3) {
            playMode = 1;
        }
    }

    /** Whether the user may start and move playback (off for a course that can't be played). */
    public void setPlayEnable(boolean enable) {
        setControllersEnabled(enable);
    }

    /** Stops playback and sends what was listened; the controllers go back to their start. */
    public void stopPlay() {
        resetPlayer();
        isPlaying = false;
    }

    public void setCollect(boolean collect) {
        windowController.setCollect(collect);
        fullScreenController.setCollect(collect);
    }

    /** The login screen opens over the player: playback pauses, closing the listened segment. */
    public void pauseForLogin() {
        // Only while playing; onPause then reports state 2 and closes the open segment.
        if (isPlaying) {
            controllerCallback.onPause();
        }
    }

    /** The host screen is back in front after playback was paused for it: playback goes on. */
    public void onActivityResume() {
        // Only state 2 resumes here; after an end or an error, play is not restarted.
        if (playState == 2) {
            controllerCallback.onResume();
        }
    }

    /** The host screen is going: playback stops (its last segment is sent) and the controllers' timers end. */
    public void release() {
        // stopPlayers sends the record before the timers are dropped.
        stopPlayers();
        releaseControllers();
        isPlaying = false;
    }
}
