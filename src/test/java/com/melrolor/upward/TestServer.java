package com.melrolor.upward;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The stand-in API server for the tests: one per JVM, on 127.0.0.1 at a free port, set as the app's server. */
public final class TestServer {
    public static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("upward.baseUrl", SERVER.baseUrl());
    }

    private TestServer() {
    }

    /**
     * Robolectric gives each test a new app but keeps the JVM's static state: clears what an earlier test leaves behind
     * and the app never resets while it runs (EventBus's default bus with the earlier screens on it, the fast-click
     * guards timed by the earlier test's clock).
     */
    public static void resetStatics() {
        try {
            set(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
            set(com.melrolor.upward.utils.ClickUtils.class, "lastClickTime", 0L);
            set(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime", 0L);
            set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs a phone in through the server's code login (reading the code the server made) and answers its token. */
    public static String logIn(String mobileNumber) throws IOException {
        JsonObject phone = new JsonObject();
        phone.addProperty("areaCode", "86");
        phone.addProperty("mobileNumber", mobileNumber);
        String batchId = post("v1/login/getVerificationCode", phone).getAsJsonObject("info").get("batchID").getAsString();
        phone.addProperty("batchId", batchId);
        phone.addProperty("code", SERVER.store().codes.get(batchId).code);
        return post("v1/login/loginByCode", phone).getAsJsonObject("info").get("token").getAsString();
    }

    private static JsonObject post(String path, JsonObject body) throws IOException {
        Request request = new Request.Builder().url(SERVER.baseUrl() + path)
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
