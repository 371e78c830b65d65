/*
 * Part of the stand-in API server (see StubServer): the video and live lessons' endpoints - course detail (play URLs
 * encrypted under the app's URL key, only for a course the user may watch; a replay video served at this server's
 * media/ path, so it can be downloaded), an album's course list (locked courses marked), collect, play
 * mark, learning records, interaction posts and likes, overdue check, course orders (made and cancelled, never
 * paid), live sign and live status. Courses, rooms and posts come from stubs/server/video.json; what each user did
 * is kept per user id. A path another area also answers is chained: courses not in video.json go on to the earlier
 * handler.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrolor.upward.global.AppConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the video and live endpoints from the seed that register reads into a static field, so
 * register must run before any lookup. Each path is wrapped by chain: requests naming an id found
 * in that seed get this file's handler, and all others go to whatever handler the path already
 * had. Per-user state lives in static maps keyed by user id, shared by every server started in the
 * same JVM; nothing here clears them. canListen, which is true for a free course or one in the
 * owned set, decides whether a course is marked locked and whether its encrypted play URLs are
 * sent.
 */
public class VideoApi {
    private static final SecureRandom random = new SecureRandom();
    private static final String MEDIA_HOST = "https://media.learning-app.example/";
    private static JsonObject seed;

    /** Courses each user owns: only a test's own grantCourse puts one here, never a purchase. */
    static final Map<String, Set<String>> owned = new HashMap<>();
    static final Map<String, Set<String>> collected = new HashMap<>();
    /** Per user: albumId -> courseId of the course last played. */
    static final Map<String, Map<String, String>> playMarks = new HashMap<>();
    /** Per user: courseId -> seconds listened, and the record uuids already counted. */
    static final Map<String, Map<String, Integer>> listenedSeconds = new HashMap<>();
    static final Map<String, Set<String>> recordUuids = new HashMap<>();
    /** Per user: the comment ids the user likes. */
    static final Map<String, Set<String>> likes = new HashMap<>();
    /** Orders by prepay id: {userId, goodsId, amount, payType, status "unpaid" | "cancelled"}. */
    static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    /** Live signs handed out: sign -> roomId. */
    static final Map<String, String> signs = new HashMap<>();

    /** Per user: the albums whose purchase ran out (only a test's own expireAlbum puts one here). */
    static final Map<String, Set<String>> expired = new HashMap<>();

    /** Marks a user's purchase of a video album run out (for tests). */
    public static synchronized void expireAlbum(String userId, String albumGoodsId) {
        of(expired, userId).add(albumGoodsId);
    }

    /** Seconds of a course the user's learning records told, counted once per record (for tests to read). */
    public static synchronized int listenedSeconds(String userId, String courseId) {
        return listenedSeconds.getOrDefault(userId, Collections.emptyMap()).getOrDefault(courseId, 0);
    }

    /** The course id last marked played in an album by the user, or null (for tests to read). */
    public static synchronized String playMark(String userId, String albumId) {
        return playMarks.getOrDefault(userId, Collections.emptyMap()).get(albumId);
    }

    /** Marks a course owned by a user (for tests: the server itself never grants a course). */
    public static synchronized void grantCourse(String userId, String courseGoodsId) {
        of(owned, userId).add(courseGoodsId);
    }

    static void register(Map<String, StubServer.Endpoint> endpoints, Store store) {
        seed = load();
        chain(endpoints, "v1/course/detail", r -> course(r.string("courseGoodsId")) != null, VideoApi::detail);
        chain(endpoints, "v1/album/courseList", r -> album(r.string("albumGoodsId")) != null, VideoApi::courseList);
        chain(endpoints, "v1/course/collectCourse", r -> course(r.string("courseGoodsId")) != null, r -> {
            Store.User user = r.requireUser();
            Set<String> set = of(collected, user.userId);
            if ("delete".equals(r.string("option"))) set.remove(r.string("courseGoodsId"));
            else set.add(r.string("courseGoodsId"));
            return null;
        });
        chain(endpoints, "v1/course/playMark", r -> courseById(r.string("courseId")) != null, r -> {
            Store.User user = r.requireUser();
            playMarks.computeIfAbsent(user.userId, k -> new HashMap<>()).put(r.string("albumId"), r.string("courseId"));
            return null;
        });
        chain(endpoints, "v1/course/learnRecord", r -> true, VideoApi::learnRecord);
        chain(endpoints, "v1/course/checkOverdue", r -> album(r.string("albumGoodsId")) != null, r -> {
            Store.User user = r.requireUser();
            JsonObject album = album(r.string("albumGoodsId"));
            boolean overdue = of(expired, user.userId).contains(r.string("albumGoodsId"));
            Map<String, Object> data = new HashMap<>();
            data.put("popShow", overdue ? "1" : "0");
            if (overdue) {
                data.put("popInfo", "你购买的《" + text(album, "albumName") + "》已过期，续费后可继续学习");
                data.put("popBtn", "去续费");
                data.put("popUrl", "");
            }
            return data;
        });
        chain(endpoints, "v1/order/create", r -> course(r.string("goodsId")) != null, VideoApi::createOrder);
        chain(endpoints, "v1/order/cancel", r -> orders.containsKey(r.string("prepayId")), r -> {
            Store.User user = r.requireUser();
            Map<String, String> order = orders.get(r.string("prepayId"));
            if (!user.userId.equals(order.get("userId"))) throw new StubServer.ApiError(403, "订单不存在");
            order.put("status", "cancelled");
            return null;
        });
        chain(endpoints, "v1/interaction/list", r -> courseById(r.string("courseId")) != null, VideoApi::interactionList);
        chain(endpoints, "v1/interaction/like", r -> post(r.string("commentId")) != null, r -> {
            Store.User user = r.requireUser();
            Set<String> set = of(likes, user.userId);
            if (r.string("option").contains("toCancel")) set.remove(r.string("commentId"));
            else set.add(r.string("commentId"));
            return null;
        });
        chain(endpoints, "v1/live/sign", r -> room(r.string("roomId")) != null, r -> {
            r.requireUser();
            JsonObject room = room(r.string("roomId"));
            if (room == null) throw new StubServer.ApiError(404, "直播间不存在");
            String sign = UUID.randomUUID().toString().replace("-", "");
            signs.put(sign, r.string("roomId"));
            Map<String, Object> data = new HashMap<>();
            data.put("roomId", r.string("roomId"));
            data.put("courseGoodsId", room.get("courseGoodsId").getAsString());
            data.put("albumGoodsId", room.get("albumGoodsId").getAsString());
            data.put("sign", sign);
            return data;
        });
        chain(endpoints, "v1/live/status", r -> course(r.string("courseGoodsId")) != null, r -> {
            JsonObject course = course(r.string("courseGoodsId"));
            if (course == null) throw new StubServer.ApiError(404, "课程不存在");
            return course.get("status").getAsString();
        });
    }

    /** Answers with handler when the request is this area's (or nobody else answers the path); else the earlier one. */
    private static void chain(Map<String, StubServer.Endpoint> endpoints, String path, Predicate<StubServer.Request> mine,
                              StubServer.Endpoint handler) {
        StubServer.Endpoint earlier = endpoints.get(path);
        endpoints.put(path, r -> earlier == null || mine.test(r) ? handler.answer(r) : earlier.answer(r));
    }

    private static Object detail(StubServer.Request r) {
        JsonObject album = album(r.string("albumGoodsId"));
        JsonObject course = course(r.string("courseGoodsId"));
        if (course == null) throw new StubServer.ApiError(404, "课程不存在");
        if (album == null) album = albumOf(course);
        String userId = r.user == null ? null : r.user.userId;
        boolean canListen = canListen(userId, course);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("albumGoodsId", album.get("albumGoodsId").getAsString());
        data.put("albumId", album.get("albumId").getAsString());
        data.put("courseGoodsId", text(course, "courseGoodsId"));
        data.put("courseId", text(course, "courseId"));
        data.put("albumGoodsName", text(album, "albumName"));
        data.put("goodsName", text(course, "name"));
        data.put("salePrice", text(course, "salePrice"));
        data.put("canListen", canListen ? "1" : "0");
        data.put("isCollect", userId != null && of(collected, userId).contains(text(course, "courseGoodsId")) ? "1" : "0");
        data.put("landscape", course.get("landscape").getAsBoolean());
        Map<String, Object> live = new LinkedHashMap<>();
        String status = text(course, "status");
        live.put("status", status);
        live.put("courseName", text(course, "name"));
        live.put("detailImageUrl", text(course, "detailImageUrl"));
        live.put("mainTeacher", Collections.singletonList(Collections.singletonMap("teacherName", text(course, "teacher"))));
        if (course.has("srt")) live.put("srtUrls", course.get("srt"));
        data.put("live", live);
        if (canListen) {
            if ("processing".equals(status) && course.has("pullUrl")) {
                data.put("pullUrls", Collections.singletonMap("flv", encryptUrl(text(course, "pullUrl"))));
            }
            if ("replay".equals(status) && course.has("videoUrl")) {
                Map<String, Object> replay = new HashMap<>();
                replay.put("videoUrl", encryptUrl(text(course, "videoUrl").replace(MEDIA_HOST, r.baseUrl + "media/")));
                replay.put("duration", course.get("durationMs").getAsLong());
                data.put("replayUrl", replay);
            }
        } else {
            Map<String, Object> pop = new HashMap<>();
            pop.put("lockText", "购买后即可观看");
            pop.put("popType", "album");
            pop.put("popInfo", "该课程需购买后观看");
            pop.put("popBtn", "去购买");
            pop.put("popUrl", "");
            data.put("userPopInfo", pop);
        }
        return data;
    }

    private static Object courseList(StubServer.Request r) {
        JsonObject album = album(r.string("albumGoodsId"));
        if (album == null) throw new StubServer.ApiError(404, "专辑不存在");
        String userId = r.user == null ? null : r.user.userId;
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement e : album.getAsJsonArray("courses")) courses.add(e.getAsJsonObject());
        if ("desc".equals(r.string("sortType"))) Collections.reverse(courses);
        int pageSize = Math.max(1, number(r, "pageSize", 10));
        int page = Math.max(1, number(r, "currentPage", 1));
        String lastCourseId = userId == null ? null
                : playMarks.getOrDefault(userId, Collections.emptyMap()).get(album.get("albumId").getAsString());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(courses.size(), page * pageSize); i++) {
            JsonObject course = courses.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("courseGoodsId", text(course, "courseGoodsId"));
            item.put("albumGoodsId", album.get("albumGoodsId").getAsString());
            item.put("courseGoodsName", text(course, "name"));
            item.put("courseCoverUrl", text(course, "coverUrl"));
            item.put("isVideo", text(course, "isVideo"));
            item.put("status", text(course, "status"));
            item.put("courseMs", course.get("durationMs").getAsInt());
            item.put("courseHeat", text(course, "heat"));
            item.put("isTry", course.get("free").getAsBoolean() ? "1" : "0");
            item.put("isLock", canListen(userId, course) ? "0" : "1");
            item.put("courseStatus", canListen(userId, course) ? "unlock" : "lock");
            item.put("isLastStudy", text(course, "courseId").equals(lastCourseId) ? "1" : "0");
            item.put("mainTeacher", Collections.singletonList(Collections.singletonMap("teacherName", text(course, "teacher"))));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("albumGoodsId", album.get("albumGoodsId").getAsString());
        data.put("courseNum", courses.size());
        data.put("currentPage", page);
        data.put("total", courses.size());
        data.put("sortType", "desc".equals(r.string("sortType")) ? "desc" : "asc");
        data.put("list", list);
        return data;
    }

    /** Accepts each record with listened time; answers the uuids accepted. A uuid sent again is accepted, not counted again. */
    private static Object learnRecord(StubServer.Request r) {
        Store.User user = r.requireUser();
        List<String> accepted = new ArrayList<>();
        JsonElement records = r.body.get("records");
        if (records == null || !records.isJsonArray()) throw new StubServer.ApiError(400, "没有学习记录");
        for (JsonElement e : records.getAsJsonArray()) {
            JsonObject record = e.getAsJsonObject();
            String uuid = text(record, "uuid");
            int seconds = 0;
            JsonElement segments = record.get("listenRecords");
            if (segments != null && segments.isJsonArray()) {
                for (JsonElement s : segments.getAsJsonArray()) seconds += s.getAsJsonObject().get("duration").getAsInt();
            }
            if (uuid.isEmpty() || seconds <= 0) continue;
            if (of(recordUuids, user.userId).add(uuid)) {
                listenedSeconds.computeIfAbsent(user.userId, k -> new HashMap<>()).merge(text(record, "courseId"), seconds, Integer::sum);
            }
            accepted.add(uuid);
        }
        return accepted;
    }

    private static Object createOrder(StubServer.Request r) {
        Store.User user = r.requireUser();
        JsonObject course = course(r.string("goodsId"));
        if (course == null) throw new StubServer.ApiError(404, "课程不存在");
        if (course.get("free").getAsBoolean() || of(owned, user.userId).contains(r.string("goodsId"))) {
            throw new StubServer.ApiError(1201, "已拥有该课程，无需购买");
        }
        String prepayId = "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        Map<String, String> order = new HashMap<>();
        order.put("userId", user.userId);
        order.put("goodsId", r.string("goodsId"));
        order.put("amount", text(course, "salePrice"));
        order.put("payType", r.string("payType"));
        order.put("status", "unpaid");
        orders.put(prepayId, order);
        Map<String, Object> data = new HashMap<>();
        data.put("paymentPrepayId", prepayId);
        data.put("payType", r.string("payType"));
        data.put("orderInfo", "goodsId=" + r.string("goodsId") + "&amount=" + text(course, "salePrice") + "&prepayId=" + prepayId);
        return data;
    }

    private static Object interactionList(StubServer.Request r) {
        String userId = r.user == null ? null : r.user.userId;
        boolean mine = "1".equals(r.string("owner"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (!r.string("courseId").equals(text(post, "courseId"))) continue;
            if (mine && (userId == null || !userId.equals(text(post, "userId")))) continue;
            boolean liked = userId != null && of(likes, userId).contains(text(post, "commentId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("commentId", text(post, "commentId"));
            item.put("userId", text(post, "userId"));
            item.put("nickname", text(post, "nickname"));
            item.put("avatarUrl", "");
            item.put("content", text(post, "content"));
            item.put("createTime", post.get("createTime").getAsLong());
            item.put("likeNum", post.get("likeNum").getAsInt() + (liked ? 1 : 0));
            item.put("like", liked);
            item.put("interactionType", "message");
            all.add(item);
        }
        all.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
        int pageSize = Math.max(1, number(r, "pageSize", 10));
        int page = Math.max(1, number(r, "currentPage", 1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("courseId", r.string("courseId"));
        data.put("list", all.subList(Math.min(all.size(), (page - 1) * pageSize), Math.min(all.size(), page * pageSize)));
        return data;
    }

    private static boolean canListen(String userId, JsonObject course) {
        return course.get("free").getAsBoolean()
                || (userId != null && of(owned, userId).contains(text(course, "courseGoodsId")));
    }

    /** The URL as the app's CryptoUtils.decryptUrl reads it: Base64 of a random IV and AES/CBC/PKCS5 under the URL key. */
    static String encryptUrl(String url) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AppConfig.signSecret.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(url.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject load() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/video.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject album(String albumGoodsId) {
        for (JsonElement e : seed.getAsJsonArray("albums")) {
            if (albumGoodsId.equals(text(e.getAsJsonObject(), "albumGoodsId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject albumOf(JsonObject course) {
        for (JsonElement e : seed.getAsJsonArray("albums")) {
            if (e.getAsJsonObject().getAsJsonArray("courses").contains(course)) return e.getAsJsonObject();
        }
        throw new StubServer.ApiError(404, "专辑不存在");
    }

    private static JsonObject course(String courseGoodsId) {
        return find(c -> courseGoodsId.equals(text(c, "courseGoodsId")));
    }

    private static JsonObject courseById(String courseId) {
        return find(c -> courseId.equals(text(c, "courseId")));
    }

    private static JsonObject find(Predicate<JsonObject> test) {
        for (JsonElement a : seed.getAsJsonArray("albums")) {
            for (JsonElement c : a.getAsJsonObject().getAsJsonArray("courses")) {
                if (test.test(c.getAsJsonObject())) return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject room(String roomId) {
        for (JsonElement e : seed.getAsJsonArray("rooms")) {
            if (roomId.equals(text(e.getAsJsonObject(), "roomId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject post(String commentId) {
        JsonArray posts = seed.getAsJsonArray("posts");
        for (JsonElement e : posts) {
            if (commentId.equals(text(e.getAsJsonObject(), "commentId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(StubServer.Request r, String key, int fallback) {
        try {
            return Integer.parseInt(r.string(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Set<String> of(Map<String, Set<String>> map, String userId) {
        return map.computeIfAbsent(userId, k -> new HashSet<>());
    }
}
