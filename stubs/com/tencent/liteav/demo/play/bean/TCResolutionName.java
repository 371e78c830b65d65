/*
 * Stand-in for TCResolutionName of Tencent's SuperPlayer demo module (served by no registry): the display name the
 * play-info service gives to a stream of a width and height.
 */
package com.tencent.liteav.demo.play.bean;

public class TCResolutionName {
    public String name;
    public String type;
    public int width;
    public int height;
}
