package com.melrolor.upward.beans.Leson;

import com.melrolor.upward.beans.db.LessonRecordBean;

import java.util.List;

/**
 * Request body of the learning-record upload: a batch of play records.
 */
public class UploadLearnRecordBean {

    private List<LessonRecordBean> records;

    public UploadLearnRecordBean(List<LessonRecordBean> records) {
        this.records = records;
    }

    public List<LessonRecordBean> getRecords() {
        return records;
    }
}
