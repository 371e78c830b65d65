package com.melrolor.upward.managers.download;

import androidx.annotation.NonNull;

import d.a.f_2;
import d.a.i_2;
import d.a.k_2;
import d.a.q.e_2;

import h.c0;
import h.i0;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.utils.FileUtils;

import l.u;

/**
 * 文件下载的操作
 */

public class DownloadHelper {

    private final Cipher cipher;

    public u retrofit;
    private final DownloadApi api;

    public DownloadHelper() {
        c0 okHttpClient = new c0.a()
                .Q(true)
                .e(10L, TimeUnit.SECONDS)
                .P(10L, TimeUnit.SECONDS)
                .S(10L, TimeUnit.SECONDS)
                .c();

        retrofit = new u.b_2()
                .c(ApiUrls.baseUrl)
                .g(okHttpClient)
                .a(b.c.a.a.a.g_2.d())
                .e(); //配置完成，生成Retrofit实例

        api = retrofit.b(DownloadApi.class);
        cipher = DownloadCipher.create(AppConfig.signSalt, 1);
    }

    public void download(String url, File file, long startPos, DownloadListener listener, k_2 observer) {
        // Asks for the bytes from startPos to the end, so a partial file can be resumed. For
        // example, startPos 1024 gives "bytes=1024-".
        api.fetch("bytes=" + startPos + "-", url)
                .P(d.a.u.a.b()) // 在IO线程上下载
                .U(d.a.u.a.b())
                .E(new e_2<i0, String>() {
                    @Override
                    public String apply(@NonNull i0 responseBody) throws Exception {
                        if (listener != null) {
                            // When the server honours the range, this is the length of the
                            // remaining bytes, not of the whole file.
                            listener.onTotal(responseBody.contentLength());
                        }
                        // Only ".xttx" targets are read through the cipher, and only this path
                        // passes startPos. Every call reuses the one cipher built in the
                        // constructor.
                        if (file.getAbsolutePath().endsWith(".xttx")) {
                            FileUtils.writeEncrypted(new CipherInputStream(responseBody.byteStream(), cipher), file, startPos, listener);
                        }else{
                            FileUtils.writeStream(responseBody.byteStream(), file, listener);
                        }
                        return "complete";
                    }
                })
                .G(d.a.n.b.a.a()) // 在主线程订阅结果
                .I(new RetryWithDelay(3, 6))
                .d(observer);
    }


    /**
     * Retry when exception
     */
    public static class RetryWithDelay implements e_2<f_2<Throwable>, i_2<?>> {

        private final int maxRetries;
        private final int retryDelay;
        private int retryCount;

        /**
         * Mind the order: the delay in seconds comes first, then the retry limit.
         */
        public RetryWithDelay(final int retryDelay, final int maxRetries) {
            this.retryDelay = retryDelay;
            this.maxRetries = maxRetries;
        }

        @Override
        public i_2<?> apply(f_2<Throwable> attempts) throws Exception {
            return attempts
                    .s(new e_2<Throwable, i_2<?>>() {
                        @Override
                        public i_2<?> apply(@NonNull Throwable throwable) throws Exception {
                            // retryCount is never reset, so one instance allows maxRetries in
                            // total. download() builds a fresh instance per call.
                            if (++retryCount <= maxRetries) {
                                return f_2.R(retryDelay, TimeUnit.SECONDS);
                            }
                            return f_2.q(throwable);
                        }
                    });

        }
    }


}
