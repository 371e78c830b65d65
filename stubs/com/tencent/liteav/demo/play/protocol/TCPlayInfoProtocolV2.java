/*
 * Stand-in for TCPlayInfoProtocolV2 of Tencent's SuperPlayer demo module (served by no registry): play-info V2,
 * /getplayinfo/v2/{appId}/{fileId}, answering videoInfo (master playlist, source video, transcodes by definition),
 * playerInfo (quality classes and the default one), imageSpriteInfo and keyFrameDescInfo.
 */
package com.tencent.liteav.demo.play.protocol;

import com.tencent.liteav.demo.play.bean.TCVideoQuality;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class TCPlayInfoProtocolV2 extends TCPlayInfoProtocolBase {
    public TCPlayInfoProtocolV2(TCPlayInfoParams params) {
        super(params);
    }

    @Override
    String requestUrl() {
        StringBuilder address = new StringBuilder(SERVICE + "v2/" + params.appId + "/" + params.fileId);
        if (params.videoIdV2 != null) {
            String sep = "?";
            if (params.videoIdV2.timeout != null) {
                address.append(sep).append("t=").append(params.videoIdV2.timeout);
                sep = "&";
            }
            if (params.videoIdV2.exper >= 0) {
                address.append(sep).append("exper=").append(params.videoIdV2.exper);
                sep = "&";
            }
            if (params.videoIdV2.us != null) {
                address.append(sep).append("us=").append(params.videoIdV2.us);
                sep = "&";
            }
            if (params.videoIdV2.sign != null) address.append(sep).append("sign=").append(params.videoIdV2.sign);
        }
        return address.toString();
    }

    @Override
    void parse(JSONObject answer) throws JSONException {
        JSONObject videoInfo = answer.getJSONObject("videoInfo");
        JSONObject basic = videoInfo.optJSONObject("basicInfo");
        name = basic == null ? null : basic.optString("name");
        JSONObject master = videoInfo.optJSONObject("masterPlayList");
        JSONArray transcodes = videoInfo.optJSONArray("transcodeList");
        if (transcodes != null && transcodes.length() > 0) {
            videoQualityList = new ArrayList<>();
            for (int i = 0; i < transcodes.length(); i++) {
                JSONObject transcode = transcodes.optJSONObject(i);
                if (transcode == null) continue;
                TCVideoQuality quality = new TCVideoQuality(i, transcode.optInt("height") + "P", transcode.optString("url"));
                quality.bitrate = transcode.optInt("bitrate");
                quality.name = String.valueOf(transcode.optInt("definition"));
                videoQualityList.add(quality);
            }
            defaultVideoQuality = videoQualityList.get(videoQualityList.size() - 1);
        }
        if (master != null && !master.optString("url").isEmpty()) {
            url = master.getString("url");
            videoQualityList = null;
            defaultVideoQuality = null;
        } else if (defaultVideoQuality != null) {
            url = defaultVideoQuality.url;
        } else {
            JSONObject source = videoInfo.optJSONObject("sourceVideo");
            if (source == null || source.optString("url").isEmpty()) throw new JSONException("no play url");
            url = source.getString("url");
        }
        JSONObject sprites = answer.optJSONObject("imageSpriteInfo");
        JSONArray spriteList = sprites == null ? null : sprites.optJSONArray("imageSpriteList");
        imageSpriteInfo = spriteList == null || spriteList.length() == 0 ? null : sprite(spriteList.optJSONObject(spriteList.length() - 1));
        keyFrameDescInfo = keyFrames(answer.optJSONObject("keyFrameDescInfo"));
    }
}
