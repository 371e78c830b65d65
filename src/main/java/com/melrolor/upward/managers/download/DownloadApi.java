package com.melrolor.upward.managers.download;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * A course file's download: a GET of the file's address with a Range header ("bytes=N-") to resume, streamed.
 */
public interface DownloadApi {

    @Streaming
    @GET
    Observable<ResponseBody> fetch(@Header("Range") String range, @Url String url);
}
