/*
 * Stand-in for IPlayInfoRequestCallback of Tencent's SuperPlayer demo module (served by no registry): the answer to a
 * play-info request, on the main thread.
 */
package com.tencent.liteav.demo.play.protocol;

public interface IPlayInfoRequestCallback {
    void onSuccess(IPlayInfoProtocol protocol, TCPlayInfoParams params);

    void onError(int errCode, String message);
}
