package com.melrolor.upward.beans;

/**
 * One image tile of a post or report: local path, uploaded path, upload id and state
 * (0 add tile, 1 uploading, 2 uploaded, 3 failed). Saved as JSON with a draft.
 */
public class PushImageBean {

    private String localPath;
    private String netPath;
    private int image_state;
    private String uploadImageUuid;

    public PushImageBean(String localPath, String netPath, int image_state) {
        this.localPath = localPath;
        this.netPath = netPath;
        this.image_state = image_state;
        this.uploadImageUuid = "";
    }

    public PushImageBean(String localPath, String netPath, int image_state, String uploadImageUuid) {
        this.localPath = localPath;
        this.netPath = netPath;
        this.image_state = image_state;
        this.uploadImageUuid = uploadImageUuid;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public int getImage_state() {
        return image_state;
    }

    public void setImageState(int image_state) {
        this.image_state = image_state;
    }

    public String getUploadImageUuid() {
        return uploadImageUuid;
    }

    public void setUploadImageUuid(String uploadImageUuid) {
        this.uploadImageUuid = uploadImageUuid;
    }
}
