package com.melrolor.upward.utils;

import android.text.TextUtils;

import com.melrolor.upward.beans.Leson.AudioDetailBean;
import com.melrolor.upward.beans.Leson.ExplainBean;
import com.melrolor.upward.beans.Leson.ExplainDetailBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.Leson.ReadyListenBean;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.beans.ReadContentBean;
import com.melrolor.upward.beans.db.ReadRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds what AudioPlayerManager2 plays (MediaConfigBean) from a course's detail, a read-aloud text or a recording.
 * The media type tells them apart: 1 the explanation (讲解), 2 the preview (预听), 3 the preview with the learning
 * steps (repeat each sentence, pauses), 4 a word's audio, 5 the read-aloud original, 6 the user's own recording.
 * Each paragraph or sentence with an audio span becomes one step of the action list.
 */
public class AudioDataBuilder {
    public static final int TYPE_EXPLAIN = 1;
    public static final int TYPE_PREVIEW = 2;
    public static final int TYPE_PREVIEW_ADVANCES = 3;
    public static final int TYPE_WORD = 4;
    public static final int TYPE_READ_CONTENT = 5;
    public static final int TYPE_READ_RECORD = 6;

    /**
     * The step a position (ms) falls in: the last step starting at or before it, 0 before the first step, -1 when
     * there are no steps.
     */
    public static int findActionIndex(List<MediaConfigBean.MediaActionBean> actions, int position) {
        if (actions == null || actions.isEmpty()) {
            return -1;
        }
        int index = 0;
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getStartMs() <= position) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    /** The explanation media as the play mode wants it when it is built for the player's background play. */
    public static MediaConfigBean buildBehindConfig(LessonDetailBean.DataBean data, int playMode) {
        return buildMediaConfig(data, playMode);
    }

    /**
     * The explanation (type 1). The play mode decides what happens at its end: 65557 repeats it (repeat 0 = no end),
     * 65559 (list loop) and 65560 (shuffle) go on to another course of the album, 65558 stops.
     */
    public static MediaConfigBean buildMediaConfig(LessonDetailBean.DataBean data, int playMode) {
        MediaConfigBean config = courseConfig(data, TYPE_EXPLAIN);
        ExplainBean explain = data == null ? null : data.getExplain();
        List<MediaConfigBean.MediaActionBean> actions = new ArrayList<>();
        if (explain != null) {
            config.setUrl(explain.getAudioUrl());
            config.setAudioId(audioId(explain.getAudioId(), explain.getAudioUrl()));
            List<ExplainDetailBean> details = explain.getExplainDetail();
            if (details != null) {
                for (int i = 0; i < details.size(); i++) {
                    ExplainDetailBean detail = details.get(i);
                    if (detail != null && detail.getEndMs() > detail.getStartMs()) {
                        actions.add(new MediaConfigBean.MediaActionBean(detail.getStartMs(), detail.getEndMs(), i));
                    }
                }
            }
        }
        config.setActionList(actions);
        config.setRepeat(playMode == 65557 ? 0 : 1);
        config.setSuccessively(playMode == 65559 || playMode == 65560);
        return config;
    }

    /**
     * The preview (type 2), or with advances the preview with the learning steps the user set (type 3): each
     * sentence is played "advancesRepeat" times, with "advancesDelay" seconds between the plays and
     * "advancesFirstDelay" seconds before the first, going on by itself when "advancesSuccessively" is set.
     */
    public static MediaConfigBean buildReadConfig(LessonDetailBean.DataBean data, boolean advances) {
        MediaConfigBean config = courseConfig(data, advances ? TYPE_PREVIEW_ADVANCES : TYPE_PREVIEW);
        ReadyListenBean preview = data == null ? null : data.getReadyListen();
        List<MediaConfigBean.MediaActionBean> actions = new ArrayList<>();
        if (preview != null) {
            config.setUrl(preview.getAudioUrl());
            config.setAudioId(audioId(preview.getAudioId(), preview.getAudioUrl()));
            List<AudioDetailBean> sentences = preview.getAudioDetail();
            if (sentences != null) {
                for (int i = 0; i < sentences.size(); i++) {
                    AudioDetailBean sentence = sentences.get(i);
                    if (sentence != null && sentence.getEndMs() > sentence.getStartMs()) {
                        actions.add(new MediaConfigBean.MediaActionBean(sentence.getStartMs(), sentence.getEndMs(), i));
                    }
                }
            }
        }
        config.setActionList(actions);
        if (advances) {
            config.setRepeat(Math.max(1, (Integer) SpUtils.get("advancesRepeat", 3)));
            config.setDelay(Math.max(0, (Integer) SpUtils.get("advancesDelay", 2)) * 1000);
            config.setFirstDelay(Math.max(0, (Integer) SpUtils.get("advancesFirstDelay", 0)) * 1000);
            config.setSuccessively((Boolean) SpUtils.get("advancesSuccessively", true));
        } else {
            config.setRepeat(1);
            config.setSuccessively(true);
        }
        return config;
    }

    /**
     * The read-aloud original (type 5) starting at position (ms); each text item is a step from its start to the
     * next one's. download marks a local file of a downloaded course.
     */
    public static MediaConfigBean buildContentSource(ReadContentBean.DataBean data, int position, boolean download) {
        MediaConfigBean config = new MediaConfigBean();
        config.setType(TYPE_READ_CONTENT);
        config.setRepeat(1);
        config.setDownload(download);
        config.setCurrentRepeat(1);
        config.setCurrentPosition(Math.max(0, position));
        List<MediaConfigBean.MediaActionBean> actions = new ArrayList<>();
        if (data != null) {
            config.setUrl(data.getReadAudioUrl());
            config.setAudioId(audioId(null, data.getReadAudioUrl()));
            List<ReadContentBean.DataBean.ReadItemsBean> items = data.getReadItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    int start = items.get(i).getReadItemStartMs();
                    int end = i + 1 < items.size() ? items.get(i + 1).getReadItemStartMs() : Integer.MAX_VALUE;
                    actions.add(new MediaConfigBean.MediaActionBean(start, end, i));
                }
            }
        }
        config.setActionList(actions);
        config.setCurrentActionIndex(findActionIndex(actions, config.getCurrentPosition()));
        return config;
    }

    /** The user's own recording of a read-aloud (type 6), from its file. */
    public static MediaConfigBean buildRecordSource(ReadRecordBean record) {
        MediaConfigBean config = new MediaConfigBean();
        config.setType(TYPE_READ_RECORD);
        config.setRepeat(1);
        config.setCurrentRepeat(1);
        config.setActionList(new ArrayList<>());
        if (record != null) {
            config.setUrl(record.getAudioPath());
            config.setAudioId(audioId(null, record.getAudioPath()));
            config.setDuration(record.getDuration());
        }
        return config;
    }

    /** The ids, names and flags every course media shares. */
    private static MediaConfigBean courseConfig(LessonDetailBean.DataBean data, int type) {
        MediaConfigBean config = new MediaConfigBean();
        config.setType(type);
        config.setCurrentRepeat(1);
        config.setCurrentParagraph(-1);
        if (data == null) {
            return config;
        }
        config.setAlbumId(data.getAlbumId());
        config.setCourseId(data.getCourseId());
        config.setAlbumGoodsId(data.getAlbumGoodsId());
        config.setCourseGoodsId(data.getCourseGoodsId());
        config.setCollect("1".equals(data.getIsCollect()));
        ExplainBean explain = data.getExplain();
        if (explain != null) {
            config.setName(TextUtils.isEmpty(explain.getCourseTitle()) ? explain.getCourseTitleTranslate() : explain.getCourseTitle());
            config.setAuthor(explain.getTeacherName());
            config.setIconUrl(explain.getCourseCoverImg());
            config.setDownload(explain.isDownload());
        }
        if (TextUtils.isEmpty(config.getName())) {
            config.setName(data.getAlbumGoodsName());
        }
        return config;
    }

    /** The audio's own id, or its address when it has none (two media are the same audio when these match). */
    private static String audioId(String id, String url) {
        return TextUtils.isEmpty(id) ? url : id;
    }
}
