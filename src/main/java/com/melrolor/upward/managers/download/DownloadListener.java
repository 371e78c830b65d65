package com.melrolor.upward.managers.download;

/**
 * 监听文件下载
 */
public interface DownloadListener {

    /**
     * 设置文件大小，字节
     */
    void onTotal(long total);

    /**
     * 文件已下载的大小，字节
     */
    void onProgress(long currentSize);

    /**
     * 文件下载结束
     */
    void onFinish(boolean hasError);
}
