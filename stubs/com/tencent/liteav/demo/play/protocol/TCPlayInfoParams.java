/*
 * Stand-in for TCPlayInfoParams of Tencent's SuperPlayer demo module (served by no registry): which VOD file a
 * play-info request asks about.
 */
package com.tencent.liteav.demo.play.protocol;

import com.tencent.liteav.demo.play.SuperPlayerVideoId;
import com.tencent.liteav.demo.play.SuperPlayerVideoIdV2;

public class TCPlayInfoParams {
    public int appId;
    public String fileId;
    public SuperPlayerVideoId videoId;
    public SuperPlayerVideoIdV2 videoIdV2;
}
