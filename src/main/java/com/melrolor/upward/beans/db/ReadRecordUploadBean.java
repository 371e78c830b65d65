/*
 * Builds the upload form of a read-aloud result. The constructor copies the six numbers from a
 * stored record, and the caller then adds album, course and exercise type through setters before
 * sending. User, section, audio path and per-word scores are not carried over.
 */
package com.melrolor.upward.beans.db;

/**
 * One read-aloud result as uploaded: album, course, exercise type ("full" for the whole text), the
 * scores and the recording length.
 */
public class ReadRecordUploadBean {

    private String albumId;
    private String courseId;
    private String exerciseType;
    private int totalScore;
    private int accuracyScore;
    private int fluencyScore;
    private int standardScore;
    private int integrityScore;
    private int duration;

    /**
     * The record must not be null, since its getters are called directly; the ids are not taken
     * from it.
     */
    public ReadRecordUploadBean(ReadRecordBean record) {
        this.totalScore = record.getTotalScore();
        this.accuracyScore = record.getAccuracyScore();
        this.fluencyScore = record.getFluencyScore();
        this.standardScore = record.getStandardScore();
        this.integrityScore = record.getIntegrityScore();
        this.duration = record.getDuration();
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setExerciseType(String exerciseType) {
        this.exerciseType = exerciseType;
    }

    /**
     * The course id is the only value readable back from this object.
     */
    public String getCourseId() {
        return courseId;
    }
}
