/*
 * Part of the stand-in API server (see StubServer): its in-memory store, seeded from stubs/server/data.json.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static class User {
        public String userId;
        public String areaCode;
        public String mobileNumber;
        public String nickname;
        public String avatarUrl;
        public String token;
    }

    /** A verification code sent for one phone in one batch. */
    public static class Code {
        final String areaCode;
        final String mobileNumber;
        public final String code;
        final long expiresAt;

        Code(String areaCode, String mobileNumber, String code, long expiresAt) {
            this.areaCode = areaCode;
            this.mobileNumber = mobileNumber;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final SecureRandom random = new SecureRandom();

    final JsonObject data;
    final List<User> users = new ArrayList<>();
    public final Map<String, Code> codes = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        Store store = new Store(JsonParser.parseString(text).getAsJsonObject());
        for (User user : StubServer.gson.fromJson(store.data.get("users"), User[].class)) store.users.add(user);
        return store;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User user : users) if (token.equals(user.token)) return user;
        return null;
    }

    /** Makes a random 6-digit code for the phone under a new batch id, which it answers. */
    String newCode(String areaCode, String mobileNumber) {
        String batchId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(batchId, new Code(areaCode, mobileNumber, code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        System.out.println("verification code for +" + areaCode + " " + mobileNumber + ": " + code + " (batch " + batchId + ")");
        return batchId;
    }

    /** The phone's user, created on first login, with a new token; an ApiError for a wrong or expired code. */
    User login(String batchId, String areaCode, String mobileNumber, String code) {
        Code sent = codes.get(batchId);
        if (sent == null || !sent.mobileNumber.equals(mobileNumber) || !sent.areaCode.equals(areaCode) || !sent.code.equals(code)) {
            throw new StubServer.ApiError(1001, "验证码错误");
        }
        if (System.currentTimeMillis() > sent.expiresAt) throw new StubServer.ApiError(1002, "验证码已过期");
        codes.remove(batchId);
        User user = null;
        for (User u : users) if (u.mobileNumber.equals(mobileNumber) && u.areaCode.equals(areaCode)) user = u;
        if (user == null) {
            user = new User();
            // New accounts are numbered apart from the 1000xx users the seed files name (posts, follows).
            user.userId = String.valueOf(200000 + users.size() + 1);
            user.areaCode = areaCode;
            user.mobileNumber = mobileNumber;
            user.nickname = "用户" + mobileNumber.substring(Math.max(0, mobileNumber.length() - 4));
            user.avatarUrl = "";
            users.add(user);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user;
    }
}
