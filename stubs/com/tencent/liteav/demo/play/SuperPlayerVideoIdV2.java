/*
 * Stand-in for SuperPlayerVideoIdV2 of Tencent's SuperPlayer demo module (served by no registry): a VOD file to play
 * by its id through the play-info V2 protocol, with its optional hotlink-protection fields.
 */
package com.tencent.liteav.demo.play;

public class SuperPlayerVideoIdV2 {
    public String fileId;
    public String timeout;
    public int exper = -1;
    public String us;
    public String sign;
}
