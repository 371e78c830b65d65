/*
 * Callback contract for network changes: connected with its NetworkType, or disconnected.
 */
package com.melrolor.upward.managers;

public interface NetworkListener {

    /**
     * 网络已连接
     */
    void onNetConnected(NetworkType networkType);

    /**
     * 网络已断开
     */
    void onNetDisconnected();
}
