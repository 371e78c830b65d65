/*
 * Stand-in for the Tencent LiteAV player SDK's com.tencent.rtmp.TXVodPlayConfig (no registry serves the SDK): the
 * VOD player's settings (request headers, cache folder and size), kept for the player that is given them.
 */
package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

public class TXVodPlayConfig {
    private Map<String, String> headers = new HashMap<>();
    private String cacheFolderPath;
    private int maxCacheItems;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setCacheFolderPath(String cacheFolderPath) {
        this.cacheFolderPath = cacheFolderPath;
    }

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }

    public int getMaxCacheItems() {
        return maxCacheItems;
    }
}
