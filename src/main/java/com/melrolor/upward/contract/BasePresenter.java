package com.melrolor.upward.contract;

import com.google.gson.Gson;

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
                .subscribe(bean -> onSuccess(tag, bean), error -> onError(tag, errorMessage(error))));
    }

    /** request(), with the screen's loading dialog shown until the answer comes. */
    public void requestWithLoading(String url, Object body, Class<?> beanClass, String tag) {
        activity.showLoadingDialog();
        requests.add(answer(url, body, beanClass)
                .doFinally(activity::dismissLoadingDialog)
                .subscribe(bean -> onSuccess(tag, bean), error -> onError(tag, errorMessage(error))));
    }

    private static Observable<Object> answer(String url, Object body, Class<?> beanClass) {
        String json = body == null ? "{}" : body instanceof JSONObject ? body.toString() : gson.toJson(body);
        return ApiClient.postBody(url, RequestBody.create(ApiClient.JSON, json))
                .map(text -> (Object) gson.fromJson(text, beanClass))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String errorMessage(Throwable error) {
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    protected void onSuccess(String tag, Object bean) {
    }

    protected void onError(String tag, String message) {
    }
}
