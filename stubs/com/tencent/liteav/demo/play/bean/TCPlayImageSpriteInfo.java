/*
 * Stand-in for TCPlayImageSpriteInfo of Tencent's SuperPlayer demo module (served by no registry): the thumbnail
 * sprite images of a VOD file and their WebVTT index, shown while seeking.
 */
package com.tencent.liteav.demo.play.bean;

import java.util.List;

public class TCPlayImageSpriteInfo {
    public List<String> imageUrls;
    public String webVttUrl;
}
