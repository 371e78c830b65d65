/*
 * Part of the stand-in API server (see StubServer): its endpoints, each answering from the store and the request.
 */
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class Api {
    static void register(Map<String, StubServer.Endpoint> endpoints, Store store) {
        endpoints.put("v1/login/getVerificationCode", r -> {
            JsonObject info = new JsonObject();
            info.addProperty("batchID", store.newCode(r.string("areaCode"), r.string("mobileNumber")));
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", 0);
            envelope.addProperty("message", "success");
            envelope.add("info", info);
            return new StubServer.Envelope(envelope);
        });
        endpoints.put("v1/login/loginByCode", r -> {
            Store.User user = store.login(r.string("batchId"), r.string("areaCode"), r.string("mobileNumber"), r.string("code"));
            JsonObject userModel = new JsonObject();
            userModel.addProperty("userID", user.userId);
            JsonObject info = new JsonObject();
            info.addProperty("token", user.token);
            info.addProperty("nickname", user.nickname);
            info.add("userModel", userModel);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", 0);
            envelope.addProperty("message", "success");
            envelope.add("info", info);
            return new StubServer.Envelope(envelope);
        });
        endpoints.put("v1/user/infoDetail", r -> {
            Store.User user = r.requireUser();
            Map<String, Object> data = new HashMap<>();
            data.put("userId", user.userId);
            data.put("nickname", user.nickname);
            data.put("avatarUrl", user.avatarUrl);
            data.put("mobileNumber", user.mobileNumber);
            return data;
        });
        endpoints.put("v1/app/version", r -> store.data.get("version"));
        VideoApi.register(endpoints, store);
        HomeApi.register(endpoints, store);
        ManagersApi.register(endpoints, store);
        MineApi.register(endpoints, store);
        AudioApi.register(endpoints, store);
        LoginApi.register(endpoints, store);
    }
}
