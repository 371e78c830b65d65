package com.melrolor.upward.module.interaction;

import com.google.gson.JsonParser;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.utils.SpUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Logs a phone in on the stand-in server and keeps its token and user id as the app's login does; answers the id. */
public final class Users {
    private Users() {
    }

    public static String logIn(String phone) throws Exception {
        String token = TestServer.logIn(phone);
        Request request = new Request.Builder().url(TestServer.SERVER.baseUrl() + "v1/user/infoDetail").header("token", token)
                .post(RequestBody.create(null, "{}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String userId = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("userId").getAsString();
            SpUtils.put("token", token);
            SpUtils.put("userId", userId);
            return userId;
        }
    }
}
