/*
 * Stand-in for TCNetWatcher of Tencent's SuperPlayer demo module (served by no registry): watches a live stream's
 * stalls. Three stalls within 30 s mean the network can't carry the stream: the user is told to pick a lower
 * quality, once per stream.
 */
package com.tencent.liteav.demo.play.utils;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import com.tencent.rtmp.TXLivePlayer;

import java.util.ArrayDeque;

public class TCNetWatcher {
    private static final long WINDOW_MS = 30_000;
    private static final int STALLS = 3;

    private final Context context;
    private final ArrayDeque<Long> stalls = new ArrayDeque<>();
    private String playUrl;
    private TXLivePlayer player;
    private boolean watching;
    private boolean loading;
    private boolean told;

    public TCNetWatcher(Context context) {
        this.context = context;
    }

    public void start(String url, TXLivePlayer player) {
        this.playUrl = url;
        this.player = player;
        stalls.clear();
        watching = true;
        loading = false;
        told = false;
    }

    public void stop() {
        watching = false;
        loading = false;
        stalls.clear();
        player = null;
    }

    public void enterLoading() {
        if (!watching || loading) return;
        loading = true;
        long now = SystemClock.uptimeMillis();
        stalls.addLast(now);
        while (!stalls.isEmpty() && now - stalls.peekFirst() > WINDOW_MS) stalls.removeFirst();
        if (stalls.size() >= STALLS && !told) {
            told = true;
            Toast.makeText(context, "检测到你的网络较差，建议切换清晰度", Toast.LENGTH_SHORT).show();
        }
    }

    public void exitLoading() {
        loading = false;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
