/*
 * Holds one playlist's state (album and course ids, the course list, lesson details and a cache of
 * media configs keyed by play style) and hands it to the shared AudioPlayerManager2 player.
 * cacheLessonDetail builds three configs from a lesson and merges each into its cached slot.
 * playMedia merges or inserts the requested config, then passes this manager and the chosen config
 * to the player. mergeMediaConfig lets a config for the same course keep its playback position
 * while taking fresh settings. updateCourseList reaches the player only while the player's
 * playlist creation time equals this instance's createdTime.
 */
package com.melrolor.upward.managers;

import android.text.TextUtils;

import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.utils.LogUtils;
import com.melrolor.upward.utils.AudioDataBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPlaylistManager {
    private MediaConfigBean currentMedia;
    private String albumId;
    private String courseId;
    private List<CourseListBean.DataBean> courseList = new ArrayList<>();
    private Map<Integer, MediaConfigBean> mediaConfigsByType;
    private Map<String, LessonDetailBean> lessonDetails = new HashMap<>();
    /**
     * Identifies this instance; updateCourseList compares it with the player's playlist creation
     * time.
     */
    private long createdTime = System.currentTimeMillis();

    public MediaPlaylistManager() {
        mediaConfigsByType = new HashMap<>();
    }


    /**
     * Returns the fresh config when there is nothing cached or the cached one is for another
     * course. Otherwise it copies the fresh settings into the cached object, so the caller keeps
     * the same instance and its current position. Progress counters are reset, and the action
     * index is recomputed from that position.
     */
    private MediaConfigBean mergeMediaConfig(MediaConfigBean mediaConfig1, MediaConfigBean mediaConfig) {
        if (mediaConfig1 == null || !TextUtils.equals(mediaConfig1.getCourseGoodsId(), mediaConfig.getCourseGoodsId())) {
            return mediaConfig;
        }
        int repeat = mediaConfig.getRepeat();
        boolean isDownload = mediaConfig.isDownload();
        boolean isSuccessively = mediaConfig.isSuccessively();
        List<MediaConfigBean.MediaActionBean> actionList = mediaConfig.getActionList();
        int delay = mediaConfig.getDelay();
        int firstDelay = mediaConfig.getFirstDelay();
        String url = mediaConfig.getUrl();
        mediaConfig1.setDownload(isDownload);
        // The cached URL survives only when downloading is on and it already points under the
        // local storage directory. In every other case the fresh URL replaces it.
        if (!isDownload || TextUtils.isEmpty(mediaConfig1.getUrl()) || !mediaConfig1.getUrl().contains(StoragePaths.getSoDir())) {
            mediaConfig1.setUrl(url);
        }
        mediaConfig1.setRepeat(repeat);
        mediaConfig1.setSuccessively(isSuccessively);
        mediaConfig1.setActionList(actionList);
        mediaConfig1.setDelay(delay);
        mediaConfig1.setFirstDelay(firstDelay);

        mediaConfig1.setCurrentRepeat(1);
        mediaConfig1.setCurrentParagraph(-1);
        mediaConfig1.setCurrentActionIndex(AudioDataBuilder.findActionIndex(actionList, mediaConfig1.getCurrentPosition()));
        return mediaConfig1;
    }

    /**
     * These getters return the live objects, not copies, so callers' changes reach this manager.
     */
    public List<CourseListBean.DataBean> getCourseList() {
        return courseList;
    }

    public Map<String, LessonDetailBean> getLessonDetails() {
        return lessonDetails;
    }

    public String getAlbumId() {
        return albumId;
    }

    public Map<Integer, MediaConfigBean> getMediaConfigs() {
        return mediaConfigsByType;
    }

    public MediaConfigBean getCurrentMedia() {
        return currentMedia;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void addPlaybackListener(PlayerListener listener) {
        if (null != listener) {
            AudioPlayerManager2.INSTANCE.addPlayerListener(listener);
        }
    }

    public void removePlaybackListener(PlayerListener listener) {
        if (null != listener) {
            AudioPlayerManager2.INSTANCE.removePlayerListener(listener);
        }
    }

    /**
     * The internal list is cleared and refilled, so a null argument leaves it empty. The player
     * receives the caller's list as given (possibly null), and only when its playlist creation
     * time matches createdTime.
     */
    public void updateCourseList(List<CourseListBean.DataBean> courseList) {
        this.courseList.clear();
        if (null != courseList) {
            this.courseList.addAll(courseList);
            LogUtils.d(">>>>>>>albumCourseList.size():" + courseList.size());
        }
        AudioPlayerManager2 audioPlayerManager2 = AudioPlayerManager2.INSTANCE;
        if (this.createdTime == audioPlayerManager2.getPlaylistCreatedTime()) {
            audioPlayerManager2.updateCourseList(albumId, courseId, courseList);
        }
    }

    /**
     * Both setters keep the caller's map itself, which cacheLessonDetail and playMedia then modify
     * in place.
     */
    public void setLessonDetails(Map<String, LessonDetailBean> lessonDetails) {
        this.lessonDetails = lessonDetails;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setMediaConfigs(Map<Integer, MediaConfigBean> mediaConfigs) {
        this.mediaConfigsByType = mediaConfigs;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Builds configs from the lesson data and merges them into fixed slots. Slot 1 comes from
     * buildBehindConfig with the current play mode, slot 3 from buildReadConfig with true, and
     * slot 2 from buildReadConfig with false. The lesson is then stored under its courseGoodsId,
     * replacing any earlier entry.
     */
    public void cacheLessonDetail(LessonDetailBean lessonDetailBean) {
        MediaConfigBean mediaConfigBean = AudioDataBuilder.buildBehindConfig(lessonDetailBean.getData(), PlayerState.playMode);
        MediaConfigBean mediaConfigBean1 = mediaConfigsByType.get(1);
        mediaConfigsByType.put(1, mergeMediaConfig(mediaConfigBean1, mediaConfigBean));

        mediaConfigBean = AudioDataBuilder.buildReadConfig(lessonDetailBean.getData(), true);
        mediaConfigBean1 = mediaConfigsByType.get(3);
        mediaConfigsByType.put(3, mergeMediaConfig(mediaConfigBean1, mediaConfigBean));

        mediaConfigBean = AudioDataBuilder.buildReadConfig(lessonDetailBean.getData(), false);
        mediaConfigBean1 = mediaConfigsByType.get(2);
        mediaConfigsByType.put(2, mergeMediaConfig(mediaConfigBean1, mediaConfigBean));

        lessonDetails.put(lessonDetailBean.getData().getCourseGoodsId(), lessonDetailBean);
    }

    /**
     * isChanged is true when the player has no config or a different audioId, and it is passed to
     * setPlaylist. Both paths store the chosen config under playStyle before handing it to the
     * player.
     */
    public void playMedia(int playStyle, MediaConfigBean config, boolean autoPlay) {
        AudioPlayerManager2 audioPlayerManager2 = AudioPlayerManager2.INSTANCE;
        MediaConfigBean currentA = audioPlayerManager2.getMediaConfig();
        boolean isChanged = false;
        if (currentA == null || !TextUtils.equals(config.getAudioId(), currentA.getAudioId())) {
            isChanged = true;
        }
        currentMedia = mediaConfigsByType.get(playStyle); //尝试从缓存中获取要播放的音频
        //如果缓存中没有要播放的audioId则重新生成
        if (null == currentMedia) {
            currentMedia = config;
            mediaConfigsByType.put(playStyle, currentMedia);
            audioPlayerManager2.setPlaylist(this, currentMedia, isChanged);
            if (autoPlay) { //如果在没有播放的时候刚加入播放列表就尝试自动播放，否则不用自动播放(绝大部分情况)
                audioPlayerManager2.play();
            }
            return;
        }
        //对原来混合了的配置信息进行了解析
        // A cached config of another course is replaced by config, as in cacheLessonDetail.
        currentMedia = mergeMediaConfig(currentMedia, config);
        mediaConfigsByType.put(playStyle, currentMedia);
        audioPlayerManager2.setPlaylist(this, currentMedia, isChanged);
        if (autoPlay) {//如果在没有播放的时候刚加入播放列表就尝试自动播放，否则不用自动播放(绝大部分情况)
            audioPlayerManager2.play();
        }
    }

    public void setCurrentMedia(MediaConfigBean currentMedia) {
        this.currentMedia = currentMedia;
    }

}
