package com.melrolor.upward.beans.response;

import java.util.List;

/**
 * Answer to the learning-record upload: the uuids of the records the server accepted.
 */
public class UploadLearnRecordResponse {

    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
