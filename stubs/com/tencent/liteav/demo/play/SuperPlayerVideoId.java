/*
 * Stand-in for SuperPlayerVideoId of Tencent's SuperPlayer demo module (served by no registry): a VOD file to play by
 * its id, with the signature (psign) that authorises it, for the play-info V4 protocol.
 */
package com.tencent.liteav.demo.play;

public class SuperPlayerVideoId {
    public String fileId;
    public String pSign;
}
