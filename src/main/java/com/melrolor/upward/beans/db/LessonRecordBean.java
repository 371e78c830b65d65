/*
 * Maps one play record to a greenDAO row and builds new records from a media config. The config
 * constructor fills the uuid, the current user and the media ids. The segment list is stored
 * through a nested converter that turns it into one JSON text column and back. Each segment stamps
 * its start time when it is created and gets its length later through setDuration. A copy
 * constructor lets a caller keep a snapshot of a segment.
 */
package com.melrolor.upward.beans.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrolor.upward.beans.MediaConfigBean;
import com.melrolor.upward.utils.UserUtils;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;
import java.util.UUID;

/**
 * One play record of a user (greenDAO table LESSON_RECORD_BEAN, kept until the upload is
 * accepted): a uuid, the media played, when it started and the listened segments.
 */
@Entity
public class LessonRecordBean {

    /**
     * Stays null until greenDAO inserts the row, so the uuid, not the id, identifies a record that
     * was never saved.
     */
    @Id(autoincrement = true)
    private Long id;
    private String uuid;
    private String userId;
    private boolean uploaded;
    private String albumId;
    private String courseId;
    private String albumGoodsId;
    private String courseGoodsId;
    private String audioId;
    private int mediaType;
    /**
     * Not set by either of the short constructors; it stays 0 until setRecordTime is called.
     */
    private long recordTime;
    /**
     * Without this converter greenDAO could not store a List column; the String column type
     * matches what the converter returns.
     */
    @Convert(converter = ListenRecordsConverter.class, columnType = String.class)
    private List<UserActionBean> listenRecords;

    /**
     * Used by greenDAO when it loads a row; every field then comes from the setters.
     */
    public LessonRecordBean() {
    }

    /**
     * A new record of the given media for the logged-in user, with a fresh uuid.
     */
    public LessonRecordBean(MediaConfigBean config) {
        // A random uuid per record lets two records of the same media by the same user be told
        // apart.
        this.uuid = UUID.randomUUID().toString();
        // The user id is read once here, so a later change of logged-in user does not change this
        // record.
        this.userId = UserUtils.getUserId();
        // A null config still gives a record with a uuid and a user id, but the media ids stay
        // null and mediaType stays 0.
        if (config != null) {
            this.albumId = config.getAlbumId();
            this.courseId = config.getCourseId();
            this.albumGoodsId = config.getAlbumGoodsId();
            this.courseGoodsId = config.getCourseGoodsId();
            this.audioId = config.getAudioId();
            this.mediaType = config.getType();
        }
    }

    /**
     * All-fields constructor in column order, used when a whole row is built at once.
     */
    public LessonRecordBean(Long id, String uuid, String userId, boolean uploaded, String albumId,
                            String courseId, String albumGoodsId, String courseGoodsId,
                            String audioId, int mediaType, long recordTime,
                            List<UserActionBean> listenRecords) {
        this.id = id;
        this.uuid = uuid;
        this.userId = userId;
        this.uploaded = uploaded;
        this.albumId = albumId;
        this.courseId = courseId;
        this.albumGoodsId = albumGoodsId;
        this.courseGoodsId = courseGoodsId;
        this.audioId = audioId;
        this.mediaType = mediaType;
        this.recordTime = recordTime;
        this.listenRecords = listenRecords;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getAlbumGoodsId() {
        return albumGoodsId;
    }

    public void setAlbumGoodsId(String albumGoodsId) {
        this.albumGoodsId = albumGoodsId;
    }

    public String getCourseGoodsId() {
        return courseGoodsId;
    }

    public void setCourseGoodsId(String courseGoodsId) {
        this.courseGoodsId = courseGoodsId;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public List<UserActionBean> getListenRecords() {
        return listenRecords;
    }

    public void setListenRecords(List<UserActionBean> listenRecords) {
        this.listenRecords = listenRecords;
    }

    /**
     * One listened segment: when it started (epoch milliseconds, set on creation) and how long it
     * lasted in seconds.
     */
    public static class UserActionBean {

        private long startTime;
        private int duration;

        /**
         * The start time is the creation moment, so a segment should be created when listening
         * begins, not when it ends.
         */
        public UserActionBean() {
            this.startTime = System.currentTimeMillis();
        }

        /**
         * Copies both fields, so later setDuration calls on the original do not reach the copy.
         */
        public UserActionBean(UserActionBean other) {
            this.startTime = other.startTime;
            this.duration = other.duration;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Stores the listened segments as one JSON text column.
     */
    public static class ListenRecordsConverter implements PropertyConverter<List<UserActionBean>, String> {

        /**
         * One Gson instance serves all conversions of this converter.
         */
        private static final Gson GSON = new Gson();

        @Override
        public List<UserActionBean> convertToEntityProperty(String databaseValue) {
            // A null column reads back as a null list, not an empty one; callers must check before
            // iterating.
            if (databaseValue == null) {
                return null;
            }
            return GSON.fromJson(databaseValue, new TypeToken<List<UserActionBean>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<UserActionBean> entityProperty) {
            // Gson writes the field names, so one segment started at 1000 that lasted 30 becomes
            // [{"startTime":1000,"duration":30}]; an empty list is stored as "[]" and reads back
            // empty.
            return entityProperty == null ? null : GSON.toJson(entityProperty);
        }
    }
}
