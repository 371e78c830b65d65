/*
 * Maps one downloaded course to a greenDAO row. greenDAO uses the no-argument constructor and the
 * setters, or the all-fields constructor, to move a row in and out. Identity for collections comes
 * from user, album and course ids and not from the row id, so two rows of the same download
 * compare equal. Status, type, lock and json are free-form strings; only "complete" and "video"
 * are named in the existing comment.
 */
package com.melrolor.upward.beans.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A downloaded course of a user (greenDAO table DOWNLOAD_COURSE_BEAN): ids, download status
 * ("complete" when done), media type ("video"...), list order, whether its file is encrypted, the
 * lock set by the validity check, and the course detail JSON (stored encrypted).
 */
@Entity
public class DownloadCourseBean {

    /**
     * The row id stays null until the row is inserted; greenDAO then assigns the next value.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String albumGoodsId;
    private String courseGoodsId;
    private String status;
    private String type;
    private int sort;
    private boolean encrypt;
    /**
     * Lock state written by the validity check, with lockMessage holding the text that goes with
     * it.
     */
    private String lock;
    private String lockMessage;
    private String json;

    /**
     * Needed by greenDAO and any reflection-based reader, which create the object empty and then
     * fill it.
     */
    public DownloadCourseBean() {
    }

    /**
     * Argument order follows the column order, so adding a column means changing this signature.
     */
    public DownloadCourseBean(Long id, String userId, String albumGoodsId, String courseGoodsId,
                              String status, String type, int sort, boolean encrypt, String lock,
                              String lockMessage, String json) {
        this.id = id;
        this.userId = userId;
        this.albumGoodsId = albumGoodsId;
        this.courseGoodsId = courseGoodsId;
        this.status = status;
        this.type = type;
        this.sort = sort;
        this.encrypt = encrypt;
        this.lock = lock;
        this.lockMessage = lockMessage;
        this.json = json;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getLockMessage() {
        return lockMessage;
    }

    public void setLockMessage(String lockMessage) {
        this.lockMessage = lockMessage;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /** The same download: the same user's course of the same album (lists drop a deleted one by it). */
    @Override
    public boolean equals(Object other) {
        // The row id, status, sort, lock and json are left out, so a loaded row equals a freshly
        // built one with the same three ids even though the new one has a null id.
        if (this == other) return true;
        if (!(other instanceof DownloadCourseBean)) return false;
        DownloadCourseBean that = (DownloadCourseBean) other;
        return java.util.Objects.equals(userId, that.userId) && java.util.Objects.equals(albumGoodsId, that.albumGoodsId)
                && java.util.Objects.equals(courseGoodsId, that.courseGoodsId);
    }

    /**
     * Hashes the same three ids as equals, so equal downloads land in the same bucket in a HashSet
     * or HashMap.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(userId, albumGoodsId, courseGoodsId);
    }
}
