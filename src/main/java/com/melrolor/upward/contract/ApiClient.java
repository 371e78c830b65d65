/*
 * Builds one Retrofit service lazily and shares it across all calls. postBody is the single entry
 * point: it sends a prebuilt RequestBody to a path or a full url and maps the HTTP answer to its
 * text. The interceptor reads the token on every send, so a new token applies to later requests
 * without rebuilding the client. Failures surface as IOException through the Observable's onError.
 */
package com.melrolor.upward.contract;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.UserUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The API server's client: JSON bodies posted to ApiUrls.baseUrl, the user's token in the "token" header of each
 * request. An answer outside 2xx becomes an IOException carrying the server's message.
 */
public class ApiClient {
    /**
     * For callers building a RequestBody; postBody itself sets no media type.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    interface Api {
        @POST
        Observable<Response<ResponseBody>> post(@Url String url, @Body RequestBody body);
    }

    private static Api api;

    /**
     * synchronized so two threads can't both see null and build two clients; after the first call
     * it returns the cached api.
     */
    private static synchronized Api api() {
        if (api == null) {
            // Connect, read and write each time out after 10 seconds, which ends in an error on
            // the Observable. header() replaces any token header the request already has.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("token", UserUtils.getToken()).build()))
                    .build();
            // Relative urls resolve against ApiUrls.baseUrl, while an absolute @Url goes to that
            // url instead.
            api = new Retrofit.Builder()
                    .baseUrl(ApiUrls.baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /** Posts the body to the endpoint; the answer's text, or an IOException with the server's message. */
    public static Observable<String> postBody(String url, RequestBody body) {
        return api().post(url, body).map(response -> {
            // string() consumes and closes the body, so it is read exactly once, from body() on
            // success or from errorBody() otherwise.
            ResponseBody answer = response.isSuccessful() ? response.body() : response.errorBody();
            // A missing body counts as empty text.
            String text = answer == null ? "" : answer.string();
            // The body is read before the throw so the server's message can go into the exception;
            // for example, a 401 whose body has a message field fails with that message.
            if (!response.isSuccessful()) throw new IOException(errorMessage(text, response.code()));
            return text;
        });
    }

    private static String errorMessage(String text, int httpCode) {
        try {
            // Text that is not a JSON object throws here and is caught below; for example, an HTML
            // error page on a 502 gives "HTTP 502".
            JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
            // A message that is not a primitive, such as an object, makes getAsString throw, so
            // the result falls through to the HTTP code.
            if (envelope.has("message")) return envelope.get("message").getAsString();
        } catch (RuntimeException ignored) {
            // not the server's envelope
        }
        return "HTTP " + httpCode;
    }
}
