/*
 * Part of the stand-in for Tencent's SuperPlayer demo module (served by no registry): what the play-info protocols
 * V2 and V4 share - the service's URL and the parsing of its JSON by the version. The service is a remote host and
 * this build reaches none: a request ends in onError at once, with no network call.
 */
package com.tencent.liteav.demo.play.protocol;

import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.demo.play.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.play.bean.TCResolutionName;
import com.tencent.liteav.demo.play.bean.TCVideoQuality;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

abstract class TCPlayInfoProtocolBase implements IPlayInfoProtocol {
    static final String SERVICE = "https://playvideo.qcloud.com/getplayinfo/";

    protected final TCPlayInfoParams params;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    protected String url;
    protected String name;
    protected String token;
    protected TCPlayImageSpriteInfo imageSpriteInfo;
    protected List<TCPlayKeyFrameDescInfo> keyFrameDescInfo;
    protected List<TCVideoQuality> videoQualityList;
    protected TCVideoQuality defaultVideoQuality;
    protected List<TCResolutionName> resolutionNameList;

    TCPlayInfoProtocolBase(TCPlayInfoParams params) {
        this.params = params;
    }

    /** The service URL asking about params' file. */
    abstract String requestUrl();

    /** Reads the answer's fields into this protocol; throws when the answer lacks a play URL. */
    abstract void parse(JSONObject answer) throws JSONException;

    /**
     * The play-info service is a remote host, and this build reaches no host but loopback: the request fails at once,
     * on the main thread, without a network call (a file id gives nothing to play locally).
     */
    @Override
    public void sendRequest(IPlayInfoRequestCallback callback) {
        cancelled = false;
        String reason = params == null || params.fileId == null || params.fileId.isEmpty() ? "no file id"
                : "play-info service not reachable: " + requestUrl();
        main.post(() -> {
            if (!cancelled) callback.onError(-1, reason);
        });
    }

    @Override
    public void cancelRequest() {
        cancelled = true;
    }

    static List<TCPlayKeyFrameDescInfo> keyFrames(JSONObject info) {
        if (info == null) return null;
        JSONArray list = info.optJSONArray("keyFrameDescList");
        if (list == null) return null;
        List<TCPlayKeyFrameDescInfo> marks = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) continue;
            TCPlayKeyFrameDescInfo mark = new TCPlayKeyFrameDescInfo();
            mark.content = item.optString("content");
            mark.time = item.optLong("timeOffset") / 1000f;
            marks.add(mark);
        }
        return marks;
    }

    static TCPlayImageSpriteInfo sprite(JSONObject info) {
        if (info == null) return null;
        TCPlayImageSpriteInfo sprite = new TCPlayImageSpriteInfo();
        sprite.webVttUrl = info.optString("webVttUrl");
        JSONArray images = info.optJSONArray("imageUrls");
        sprite.imageUrls = new ArrayList<>();
        if (images != null) for (int i = 0; i < images.length(); i++) sprite.imageUrls.add(images.optString(i));
        return sprite;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TCPlayImageSpriteInfo getImageSpriteInfo() {
        return imageSpriteInfo;
    }

    @Override
    public List<TCPlayKeyFrameDescInfo> getKeyFrameDescInfo() {
        return keyFrameDescInfo;
    }

    @Override
    public List<TCVideoQuality> getVideoQualityList() {
        return videoQualityList;
    }

    @Override
    public TCVideoQuality getDefaultVideoQuality() {
        return defaultVideoQuality;
    }

    @Override
    public List<TCResolutionName> getResolutionNameList() {
        return resolutionNameList;
    }

    @Override
    public String getToken() {
        return token;
    }
}
