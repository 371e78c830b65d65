/*
 * Stand-in for TCVideoQuality of Tencent's SuperPlayer demo module (served by no registry): one selectable quality -
 * its index (a bitrate index of an adaptive stream), its name, and its own URL when it is a separate file.
 */
package com.tencent.liteav.demo.play.bean;

public class TCVideoQuality {
    public int index;
    public int bitrate;
    public String name;
    public String title;
    public String url;

    public TCVideoQuality() {
    }

    public TCVideoQuality(int index, String title, String url) {
        this.index = index;
        this.title = title;
        this.url = url;
    }
}
