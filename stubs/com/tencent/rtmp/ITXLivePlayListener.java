/*
 * Stand-in for the Tencent LiteAV player SDK's com.tencent.rtmp.ITXLivePlayListener (no registry serves the SDK):
 * how a TXLivePlayer reports its play events (TXLiveConstants codes, values in the Bundle) and its network status.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
