/*
 * Maps one read-aloud attempt to a greenDAO row and builds its scores from an evaluation result.
 * The result constructor turns the result into a Gson tree and reads six numbers from it through
 * readScore. It fills no user, section, audio path, upload flag or word list; those come from the
 * setters. The per-word list is stored as a JSON text column through a nested converter that
 * shares the class's Gson instance.
 */
package com.melrolor.upward.beans.db;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrolor.upward.beans.CSResultBean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * One read-aloud attempt of a user on a course section (greenDAO table READ_RECORD_BEAN): the
 * total, accuracy, fluency, standard and integrity scores, the per-word scores, the recording's
 * path and length, and whether it was uploaded.
 */
@Entity
public class ReadRecordBean {

    /**
     * Shared by the result constructor and by the nested converter, which can reach this private
     * static field.
     */
    private static final Gson GSON = new Gson();

    /**
     * Null until greenDAO inserts the row.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String sectionId;
    private boolean uploaded;
    private int totalScore;
    private int accuracyScore;
    private int fluencyScore;
    private int standardScore;
    private int integrityScore;
    private int duration;
    private String audioPath;
    @Convert(converter = WordResultListConverter.class, columnType = String.class)
    private List<CSResultBean.ResultBean.DetailsBean.WordsBean> wordResultList;

    public ReadRecordBean() {
    }

    /**
     * Scores taken from a Chivox evaluation result, read by their JSON names (overall, accuracy,
     * fluency, pron, integrity, wavetime), each a number or an object with an "overall" number.
     */
    public ReadRecordBean(CSResultBean.ResultBean result) {
        // A null result leaves every score and the duration at 0.
        if (result == null) {
            return;
        }
        // The tree is keyed by the result's serialized field names, so the names passed to
        // readScore must match those and not the Java getter names.
        JsonElement tree = GSON.toJsonTree(result);
        // If the result does not serialize to a JSON object, all scores stay 0.
        if (!tree.isJsonObject()) {
            return;
        }
        JsonObject json = tree.getAsJsonObject();
        this.totalScore = readScore(json, "overall");
        this.accuracyScore = readScore(json, "accuracy");
        this.fluencyScore = readScore(json, "fluency");
        this.standardScore = readScore(json, "pron");
        this.integrityScore = readScore(json, "integrity");
        // Duration comes from wavetime with the same rules and rounding as the scores.
        this.duration = readScore(json, "wavetime");
    }

    public ReadRecordBean(Long id, String userId, String sectionId, boolean uploaded, int totalScore,
                          int accuracyScore, int fluencyScore, int standardScore,
                          int integrityScore, int duration, String audioPath,
                          List<CSResultBean.ResultBean.DetailsBean.WordsBean> wordResultList) {
        this.id = id;
        this.userId = userId;
        this.sectionId = sectionId;
        this.uploaded = uploaded;
        this.totalScore = totalScore;
        this.accuracyScore = accuracyScore;
        this.fluencyScore = fluencyScore;
        this.standardScore = standardScore;
        this.integrityScore = integrityScore;
        this.duration = duration;
        this.audioPath = audioPath;
        this.wordResultList = wordResultList;
    }

    /**
     * Takes the named value, or the "overall" number inside it when the value is an object, and
     * rounds it to an int. For example, accuracy 87.6 gives 88, fluency {"overall": 72.4} gives
     * 72, and 59.5 gives 60. A missing key, an object without "overall", or a non-number gives 0;
     * a numeric string such as "80" is not a JSON number here, so it also gives 0.
     */
    private static int readScore(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value != null && value.isJsonObject()) {
            value = value.getAsJsonObject().get("overall");
        }
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            return 0;
        }
        // Math.round on a float returns an int and rounds halves up.
        return Math.round(value.getAsFloat());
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

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getAccuracyScore() {
        return accuracyScore;
    }

    public void setAccuracyScore(int accuracyScore) {
        this.accuracyScore = accuracyScore;
    }

    public int getFluencyScore() {
        return fluencyScore;
    }

    public void setFluencyScore(int fluencyScore) {
        this.fluencyScore = fluencyScore;
    }

    public int getStandardScore() {
        return standardScore;
    }

    public void setStandardScore(int standardScore) {
        this.standardScore = standardScore;
    }

    public int getIntegrityScore() {
        return integrityScore;
    }

    public void setIntegrityScore(int integrityScore) {
        this.integrityScore = integrityScore;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public List<CSResultBean.ResultBean.DetailsBean.WordsBean> getWordResultList() {
        return wordResultList;
    }

    public void setWordResultList(List<CSResultBean.ResultBean.DetailsBean.WordsBean> wordResultList) {
        this.wordResultList = wordResultList;
    }

    /**
     * Stores the per-word scores as one JSON text column.
     */
    public static class WordResultListConverter implements PropertyConverter<List<CSResultBean.ResultBean.DetailsBean.WordsBean>, String> {

        @Override
        public List<CSResultBean.ResultBean.DetailsBean.WordsBean> convertToEntityProperty(String databaseValue) {
            // A null column reads back as null, not as an empty list.
            if (databaseValue == null) {
                return null;
            }
            return GSON.fromJson(databaseValue, new TypeToken<List<CSResultBean.ResultBean.DetailsBean.WordsBean>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<CSResultBean.ResultBean.DetailsBean.WordsBean> entityProperty) {
            // A null list is stored as null and an empty list as "[]", so the two stay distinct
            // after a round trip.
            return entityProperty == null ? null : GSON.toJson(entityProperty);
        }
    }
}
