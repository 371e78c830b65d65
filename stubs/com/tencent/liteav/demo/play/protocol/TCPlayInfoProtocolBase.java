/*
 * Part of the stand-in for Tencent's SuperPlayer demo module (served by no registry): what the play-info protocols
 * V2 and V4 share - an HTTPS GET of the service's JSON on a worker thread, its parsing by the version, and the
 * answer on the main thread. Without a connection to the service the request ends in onError.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    @Override
    public void sendRequest(IPlayInfoRequestCallback callback) {
        if (params == null || params.fileId == null || params.fileId.isEmpty()) {
            main.post(() -> callback.onError(-1, "no file id"));
            return;
        }
        cancelled = false;
        new Thread(() -> {
            int code;
            String message;
            try {
                JSONObject answer = new JSONObject(get(requestUrl()));
                code = answer.optInt("code", -1);
                message = answer.optString("message");
                if (code == 0) {
                    parse(answer);
                }
            } catch (IOException | JSONException e) {
                code = -1;
                message = e.toString();
            }
            final int finalCode = code;
            final String finalMessage = message;
            main.post(() -> {
                if (cancelled) return;
                if (finalCode == 0) callback.onSuccess(this, params);
                else callback.onError(finalCode, finalMessage);
            });
        }, "PlayInfoRequest").start();
    }

    @Override
    public void cancelRequest() {
        cancelled = true;
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in == null) throw new IOException("HTTP " + connection.getResponseCode());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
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
