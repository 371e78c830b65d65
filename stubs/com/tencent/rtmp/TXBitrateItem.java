/*
 * Stand-in for the Tencent LiteAV player SDK's com.tencent.rtmp.TXBitrateItem (no registry serves the SDK): one
 * stream of an adaptive (HLS) source; items sort by bitrate, lowest first.
 */
package com.tencent.rtmp;

public class TXBitrateItem implements Comparable<TXBitrateItem> {
    public int index;
    public int width;
    public int height;
    public int bitrate;

    @Override
    public int compareTo(TXBitrateItem other) {
        return Integer.compare(bitrate, other.bitrate);
    }
}
