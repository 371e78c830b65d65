/*
 * Stand-in for IPlayInfoProtocol of Tencent's SuperPlayer demo module (served by no registry): asks Tencent's VOD
 * play-info service about a file id, then tells its play URL, name, qualities, token and marks.
 */
package com.tencent.liteav.demo.play.protocol;

import com.tencent.liteav.demo.play.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.play.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.play.bean.TCResolutionName;
import com.tencent.liteav.demo.play.bean.TCVideoQuality;

import java.util.List;

public interface IPlayInfoProtocol {
    void sendRequest(IPlayInfoRequestCallback callback);

    void cancelRequest();

    String getUrl();

    String getName();

    TCPlayImageSpriteInfo getImageSpriteInfo();

    List<TCPlayKeyFrameDescInfo> getKeyFrameDescInfo();

    List<TCVideoQuality> getVideoQualityList();

    TCVideoQuality getDefaultVideoQuality();

    List<TCResolutionName> getResolutionNameList();

    String getToken();
}
