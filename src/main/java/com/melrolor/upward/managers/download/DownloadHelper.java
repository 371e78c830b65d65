/*
 * Downloads a file over HTTP starting from a given byte offset and writes it to disk, encrypting
 * it on the way for some targets. The constructor builds one OkHttp client and one Retrofit
 * instance, then derives the request interface from them. download chains three steps: the ranged
 * request, a mapping step that reports the size and writes the body, and a retry policy. The chain
 * ends in the caller's observer on the main thread. RetryWithDelay decides, for each failure,
 * whether to wait and subscribe again or to pass the error on.
 */
package com.melrolor.upward.managers.download;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.utils.FileUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 文件下载的操作
 */

public class DownloadHelper {

    public Retrofit retrofit;
    private final DownloadApi api;

    /**
     * Connect, read and write each time out after 10 seconds, and this one client serves every
     * download made through this helper instance.
     */
    public DownloadHelper() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build(); //配置完成，生成Retrofit实例

        api = retrofit.create(DownloadApi.class);
    }

    /**
     * Nothing runs until subscribe at the end, and the request and file writes happen on an IO
     * thread. On failure the whole chain, request included, is subscribed again after the delay,
     * so a retry requests again from the same startPos and rewrites the file from there.
     */
    public void download(String url, File file, long startPos, DownloadListener listener, Observer<String> observer) {
        // For startPos 1024 the range value is "bytes=1024-", which asks for everything from
        // offset 1024 to the end; this is how a partial file is resumed.
        api.fetch("bytes=" + startPos + "-", url)
                .subscribeOn(Schedulers.io()) // 在IO线程上下载
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(@NonNull ResponseBody responseBody) throws Exception {
                        if (listener != null) {
                            // The server sends the bytes from startPos on, so the file's size is
                            // startPos plus what is sent.
                            listener.onTotal(startPos + responseBody.contentLength());
                        }
                        // ".xttx" targets and a lesson's video ("video" + userId + courseGoodsId) are
                        // stored encrypted: each run (and each retry) gets its own cipher, set to the
                        // stream position startPos. Both kinds are written from startPos on.
                        if (file.getAbsolutePath().endsWith(".xttx") || file.getName().startsWith("video")) {
                            Cipher cipher = DownloadCipher.create(AppConfig.signSalt, Cipher.ENCRYPT_MODE, startPos);
                            FileUtils.writeEncrypted(new CipherInputStream(responseBody.byteStream(), cipher), file, startPos, listener);
                        }else{
                            FileUtils.writeEncrypted(responseBody.byteStream(), file, startPos, listener);
                        }
                        // The string is only a completion signal. The observer receives it on the
                        // main thread after the whole body has been written.
                        return "complete";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程订阅结果
                .retryWhen(new RetryWithDelay(3, 6))
                .subscribe(observer);
    }


    /**
     * Retry when exception
     */
    public static class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

        private final int maxRetries;
        private final int retryDelay;
        /**
         * retryCount is never reset, so it counts failures over the whole life of one instance;
         * download creates a fresh instance for each call.
         */
        private int retryCount;

        /**
         * Arguments are delay first, then count: download passes (3, 6), which means up to 6
         * retries spaced 3 seconds apart.
         */
        public RetryWithDelay(final int retryDelay, final int maxRetries) {
            this.retryDelay = retryDelay;
            this.maxRetries = maxRetries;
        }

        @Override
        public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
            return attempts
                    .flatMap(new Function<Throwable, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(@NonNull Throwable throwable) throws Exception {
                            // With maxRetries 6, failures one through six each get a timer whose
                            // emission triggers a new subscription; the seventh failure is passed
                            // on to the observer as the error.
                            if (++retryCount <= maxRetries) {
                                return Observable.timer(retryDelay, TimeUnit.SECONDS);
                            }
                            return Observable.error(throwable);
                        }
                    });

        }
    }


}
