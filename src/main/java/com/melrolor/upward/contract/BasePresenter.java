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
                .subscribe(answer -> answered(tag, answer), error -> onError(tag, errorMessage(error))));
    }

    /** request(), with the screen's loading dialog shown until the answer comes. */
    public void requestWithLoading(String url, Object body, Class<?> beanClass, String tag) {
        activity.showLoadingDialog();
        requests.add(answer(url, body, beanClass)
                .doFinally(activity::dismissLoadingDialog)
                .subscribe(answer -> answered(tag, answer), error -> onError(tag, errorMessage(error))));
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

    private static Observable<Answer> answer(String url, Object body, Class<?> beanClass) {
        String json = body == null ? "{}" : body instanceof JSONObject ? body.toString() : gson.toJson(body);
        String token = UserUtils.getToken();
        return ApiClient.postBody(url, RequestBody.create(ApiClient.JSON, json))
                .map(text -> {
                    com.google.gson.JsonElement envelope = com.google.gson.JsonParser.parseString(text);
                    boolean loginEnded = envelope.isJsonObject() && envelope.getAsJsonObject().has("code")
                            && envelope.getAsJsonObject().get("code").getAsInt() == LOGIN_ENDED;
                    return new Answer(java.util.Objects.requireNonNull(gson.fromJson(envelope, beanClass), "no answer"),
                            loginEnded ? token : null);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The server's code for a token it no longer takes (the user logged in on another device). */
    private static final int LOGIN_ENDED = 401;

    /** An answer's bean, and the token it was asked with when the server no longer takes that login (else null). */
    private static class Answer {
        final Object bean;
        final String endedToken;

        Answer(Object bean, String endedToken) {
            this.bean = bean;
            this.endedToken = endedToken;
        }
    }

    /**
     * The login the server no longer takes, still the user's, ends the session on the screen (doJumpToLogin, once for
     * the answers under way); the answer goes to onSuccess as any other.
     */
    private void answered(String tag, Answer answer) {
        if (answer.endedToken != null && activity != null && UserUtils.isLogin()
                && answer.endedToken.equals(UserUtils.getToken())) activity.doJumpToLogin();
        onSuccess(tag, answer.bean);
    }

    private static String errorMessage(Throwable error) {
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    protected void onSuccess(String tag, Object bean) {
    }

    protected void onError(String tag, String message) {
    }
}
