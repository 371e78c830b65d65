/*
 * Stand-in for TCPlayKeyFrameDescInfo of Tencent's SuperPlayer demo module (served by no registry): a marked point
 * of a VOD file - its time in seconds and its description.
 */
package com.tencent.liteav.demo.play.bean;

public class TCPlayKeyFrameDescInfo {
    public String content;
    public float time;
}
