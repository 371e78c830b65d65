package com.melrolor.upward.contract;

import com.google.gson.Gson;
import com.melrolor.upward.utils.UserUtils;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/**
 * A presenter that talks to the API server: request() posts a JSON body, reads the answer into the given bean class
 * and hands it to onSuccess under the request's tag, or the error's message to onError.
 */
public class BasePresenter<V> extends BasePresenter2 {
    protected static final Gson gson = new Gson();
    protected BaseActivity activity;

    public BasePresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /** body: a JSONObject, any bean Gson can write, or null for an empty object. */
    public void request(String url, Object body, Class<?> beanClass, String tag) {
        requests.add(answer(url, body, beanClass)
                .subscribe(bean -> onSuccess(tag, bean), error -> failed(tag, error)));
    }

    /** request(), with the screen's loading dialog shown until the answer comes. */
    public void requestWithLoading(String url, Object body, Class<?> beanClass, String tag) {
        activity.showLoadingDialog();
        requests.add(answer(url, body, beanClass)
                .doFinally(activity::dismissLoadingDialog)
                .subscribe(bean -> onSuccess(tag, bean), error -> failed(tag, error)));
    }

    private static final okhttp3.OkHttpClient downloads = new okhttp3.OkHttpClient();

    /**
     * Downloads url into the file at path (written beside it first, so a broken download leaves no file there); the
     * File arrives through onSuccess(tag, file), a failure's message through onError. headers: extra request headers,
     * or null.
     */
    public void downloadFile(String url, String path, String tag, java.util.Map<String, String> headers) {
        requests.add(Observable.fromCallable(() -> {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
            if (headers != null) {
                for (java.util.Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
            }
            try (okhttp3.Response response = downloads.newCall(builder.build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("HTTP " + response.code());
                java.io.File file = new java.io.File(path);
                java.io.File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new java.io.IOException("cannot create " + parent);
                java.io.File part = new java.io.File(path + ".part");
                try (java.io.InputStream in = response.body().byteStream();
                     java.io.OutputStream out = new java.io.FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                if (!part.renameTo(file)) throw new java.io.IOException("cannot write " + path);
                return file;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> onSuccess(tag, file), error -> onError(tag, errorMessage(error))));
    }

    private static Observable<Object> answer(String url, Object body, Class<?> beanClass) {
        String json = body == null ? "{}" : body instanceof JSONObject ? body.toString() : gson.toJson(body);
        return ApiClient.postBody(url, RequestBody.create(ApiClient.JSON, json))
                .map(text -> {
                    com.google.gson.JsonElement answer = com.google.gson.JsonParser.parseString(text);
                    if (UserUtils.isLogin() && answer.isJsonObject() && answer.getAsJsonObject().has("code")
                            && answer.getAsJsonObject().get("code").getAsInt() == LOGIN_ENDED) throw new LoginEndedException();
                    return (Object) gson.fromJson(answer, beanClass);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The server's code for a token it no longer takes (the user logged in on another device). */
    private static final int LOGIN_ENDED = 401;

    private static class LoginEndedException extends java.io.IOException {
    }

    /**
     * A request failed: a login the server no longer takes ends the session on the screen (doJumpToLogin, once for
     * the answers under way), any other failure goes to onError.
     */
    private void failed(String tag, Throwable error) {
        if (!(error instanceof LoginEndedException)) onError(tag, errorMessage(error));
        else if (activity != null && UserUtils.isLogin()) activity.doJumpToLogin();
    }

    private static String errorMessage(Throwable error) {
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    protected void onSuccess(String tag, Object bean) {
    }

    protected void onError(String tag, String message) {
    }
}
