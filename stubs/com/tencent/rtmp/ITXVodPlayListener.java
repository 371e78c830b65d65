/*
 * Stand-in for the Tencent LiteAV player SDK's com.tencent.rtmp.ITXVodPlayListener (no registry serves the SDK):
 * how a TXVodPlayer reports its play events (TXLiveConstants codes, values in the Bundle) and its network status.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
