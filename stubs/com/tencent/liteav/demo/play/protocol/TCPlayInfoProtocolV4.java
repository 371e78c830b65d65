/*
 * Stand-in for TCPlayInfoProtocolV4 of Tencent's SuperPlayer demo module (served by no registry): play-info V4,
 * /getplayinfo/v4/{appId}/{fileId}?psign=..., answering media.basicInfo, media.streamingInfo (plain or DRM output,
 * with its sub-streams' resolution names and the DRM token), imageSpriteInfo and keyFrameDescInfo.
 */
package com.tencent.liteav.demo.play.protocol;

import com.tencent.liteav.demo.play.bean.TCResolutionName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class TCPlayInfoProtocolV4 extends TCPlayInfoProtocolBase {
    public TCPlayInfoProtocolV4(TCPlayInfoParams params) {
        super(params);
    }

    @Override
    String requestUrl() {
        String address = SERVICE + "v4/" + params.appId + "/" + params.fileId;
        if (params.videoId != null && params.videoId.pSign != null && !params.videoId.pSign.isEmpty()) {
            address += "?psign=" + params.videoId.pSign;
        }
        return address;
    }

    @Override
    void parse(JSONObject answer) throws JSONException {
        JSONObject media = answer.getJSONObject("media");
        JSONObject basic = media.optJSONObject("basicInfo");
        name = basic == null ? null : basic.optString("name");
        JSONObject streaming = media.getJSONObject("streamingInfo");
        JSONObject output = streaming.optJSONObject("plainOutput");
        JSONArray drm = streaming.optJSONArray("drmOutput");
        if ((output == null || output.optString("url").isEmpty()) && drm != null && drm.length() > 0) {
            output = drm.getJSONObject(0);
            token = streaming.optString("drmToken", null);
        }
        if (output == null || output.optString("url").isEmpty()) throw new JSONException("no play url");
        url = output.getString("url");
        JSONArray subStreams = output.optJSONArray("subStreams");
        if (subStreams != null) {
            resolutionNameList = new ArrayList<>();
            for (int i = 0; i < subStreams.length(); i++) {
                JSONObject stream = subStreams.optJSONObject(i);
                if (stream == null) continue;
                TCResolutionName resolution = new TCResolutionName();
                resolution.type = stream.optString("type");
                resolution.width = stream.optInt("width");
                resolution.height = stream.optInt("height");
                resolution.name = stream.optString("resolutionName");
                resolutionNameList.add(resolution);
            }
        }
        imageSpriteInfo = sprite(media.optJSONObject("imageSpriteInfo"));
        keyFrameDescInfo = keyFrames(media.optJSONObject("keyFrameDescInfo"));
    }
}
