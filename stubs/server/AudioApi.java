/*
 * Part of the stand-in API server (see StubServer): the audio lessons' and albums' endpoints - album info and its
 * course pages (sorted, filtered, marked), the player's course list, course detail (explanation, preview, practice),
 * course config (adviser), overdue check, share info, clock-in, word card and adding to the word book (MineApi keeps
 * the book), read-aloud content, upload (each reading also a record of my space, kept by MineApi) and share, teacher
 * page, add to desk, album/course orders (made, never paid) and their pay status, the course comments. Albums,
 * courses, teachers, words and comments come from stubs/server/audio.json; what each user did is kept per user id here
 * (owned and collected courses and likes in VideoApi's maps, shared with the other players).
 * A path another area also answers is chained: requests about other areas' albums and courses go on to them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrolor.upward.global.ApiUrls;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class AudioApi {
    private static final SecureRandom random = new SecureRandom();
    private static JsonObject seed;

    /** Per user: the albums on the user's desk. */
    static final Map<String, Set<String>> desk = new HashMap<>();
    /** Per user: courseGoodsId -> the day (yyyy-MM-dd) of the last clock-in. */
    static final Map<String, Map<String, String>> clockIns = new HashMap<>();
    /** Per user: albumGoodsId -> courseGoodsId of the course last opened. */
    static final Map<String, Map<String, String>> lastStudied = new HashMap<>();
    /** Per user: courseId -> {readTimes, highestScore} of the whole-text read-aloud. */
    static final Map<String, Map<String, int[]>> readStats = new HashMap<>();
    /** Recordings shared: id -> size in bytes. */
    static final Map<String, Integer> sharedRecordings = new HashMap<>();
    /** Orders by prepay id: {userId, albumGoodsId, courseGoodsId, amount, payType, status "unpaid"}. */
    static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    /** Per user: albums whose purchase has run out (for tests: the server never sells one). */
    static final Map<String, Set<String>> expired = new HashMap<>();

    private static Store store;

    /** The user id a login token names (for tests, which log in through TestServer.logIn). */
    public static synchronized String userIdOf(String token) {
        return store.userByToken(token).userId;
    }

    /** Marks every course of an album owned by a user (for tests: the server itself never grants a course). */
    public static synchronized void grantAlbum(String userId, String albumGoodsId) {
        JsonObject album = album(albumGoodsId);
        if (album == null) return;
        for (JsonElement e : album.getAsJsonArray("courses")) VideoApi.grantCourse(userId, text(e.getAsJsonObject(), "courseGoodsId"));
    }

    /** A user's album orders, oldest first, each with its status and the number of pay-status polls (for tests). */
    public static synchronized List<Map<String, String>> ordersOf(String userId) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> order : orders.values()) if (userId.equals(order.get("userId"))) mine.add(new HashMap<>(order));
        return mine;
    }

    /** Makes a course the last one a user studied in its album, as opening it does (for tests). */
    public static synchronized void markStudied(String userId, String courseGoodsId) {
        lastStudied.computeIfAbsent(userId, k -> new HashMap<>()).put(text(albumOf(course(courseGoodsId)), "albumGoodsId"), courseGoodsId);
    }

    /** Records a user's clock-in on a course today, as an earlier visit's clock-in does (for tests). */
    public static synchronized void clockIn(String userId, String courseGoodsId) {
        clockIns.computeIfAbsent(userId, k -> new HashMap<>()).put(courseGoodsId, today());
    }

    /** Marks a user's purchase of an album run out (for tests). */
    public static synchronized void expireAlbum(String userId, String albumGoodsId) {
        of(expired, userId).add(albumGoodsId);
    }

    static void register(Map<String, StubServer.Endpoint> endpoints, Store store) {
        seed = load("stubs/server/audio.json");
        AudioApi.store = store;
        chain(endpoints, ApiUrls.COURSE_DETAIL, r -> course(r.string("courseGoodsId")) != null, AudioApi::detail);
        chain(endpoints, ApiUrls.ALBUM_COURSE_LIST, r -> album(r.string("albumGoodsId")) != null, AudioApi::courseList);
        chain(endpoints, ApiUrls.CHECK_OVERDUE, r -> album(r.string("albumGoodsId")) != null, AudioApi::checkOverdue);
        chain(endpoints, ApiUrls.CREATE_COURSE_ORDER,
                r -> album(r.string("albumGoodsId")) != null || course(r.string("courseGoodsId")) != null, AudioApi::createOrder);
        chain(endpoints, ApiUrls.payStatusUnlockUrl, r -> orders.containsKey(r.string("prePayId")), AudioApi::payStatus);
        chain(endpoints, ApiUrls.INTERACTION_LIST, r -> courseById(r.string("courseId")) != null, AudioApi::interactionList);
        chain(endpoints, ApiUrls.COMMENT_LIKE, r -> post(r.string("commentId")) != null, r -> {
            Store.User user = r.requireUser();
            Set<String> likes = of(VideoApi.likes, user.userId);
            if (r.string("option").contains("toCancel")) likes.remove(r.string("commentId"));
            else likes.add(r.string("commentId"));
            return null;
        });
        chain(endpoints, ApiUrls.PLAY_MARK, r -> courseById(r.string("courseId")) != null, r -> {
            Store.User user = r.requireUser();
            JsonObject course = courseById(r.string("courseId"));
            lastStudied.computeIfAbsent(user.userId, k -> new HashMap<>())
                    .put(text(albumOf(course), "albumGoodsId"), text(course, "courseGoodsId"));
            return null;
        });
        endpoints.put(ApiUrls.ALBUM_INFO, AudioApi::albumInfo);
        endpoints.put(ApiUrls.ALBUM_CATALOG, AudioApi::catalog);
        endpoints.put(ApiUrls.ALBUM_ADD_DESK, r -> {
            Store.User user = r.requireUser();
            if (albumInfoSource(r.string("albumGoodsId")) == null) throw new StubServer.ApiError(404, "专辑不存在");
            of(desk, user.userId).add(r.string("albumGoodsId"));
            return null;
        });
        endpoints.put(ApiUrls.COURSE_CONFIG, AudioApi::courseConfig);
        endpoints.put(ApiUrls.SHARE_INFO, r -> {
            JsonObject course = course(r.string("courseGoodsId"));
            if (course == null) throw new StubServer.ApiError(404, "课程不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("codeUrl", "https://view.learning-portal.example/share/course?courseGoodsId=" + text(course, "courseGoodsId")
                    + (r.user == null ? "" : "&shareUserId=" + r.user.userId));
            return data;
        });
        endpoints.put(ApiUrls.CLOCK_IN, r -> {
            Store.User user = r.requireUser();
            JsonObject course = course(r.string("courseGoodsId"));
            if (course == null) throw new StubServer.ApiError(404, "课程不存在");
            if (!canListen(user.userId, course)) throw new StubServer.ApiError(1301, "购买后才能打卡");
            clockIns.computeIfAbsent(user.userId, k -> new HashMap<>()).put(text(course, "courseGoodsId"), today());
            return null;
        });
        endpoints.put(ApiUrls.WORD_CARD, AudioApi::wordCard);
        endpoints.put(ApiUrls.ADD_WORD_BOOK, r -> {
            Store.User user = r.requireUser();
            String word = r.string("word").trim().toLowerCase(Locale.ROOT);
            if (word.isEmpty()) throw new StubServer.ApiError(400, "缺少单词");
            if (r.body.has("add") && !r.body.get("add").getAsBoolean()) {
                MineApi.removeWord(user.userId, word);
                return null;
            }
            JsonObject entry = seed.getAsJsonObject("words").getAsJsonObject(word);
            if (entry == null) throw new StubServer.ApiError(1401, "暂未收录该单词");
            List<String> meanings = new ArrayList<>();
            for (JsonElement meaning : entry.getAsJsonArray("meanings")) meanings.add(meaning.getAsString());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("wordRecordId", MineApi.addWord(user.userId, word, text(entry, "phoneticUk"), text(entry, "phoneticUs"),
                    String.join("；", meanings)));
            return data;
        });
        endpoints.put(ApiUrls.READ_CONTENT, AudioApi::readContent);
        endpoints.put(ApiUrls.READ_UPLOAD, AudioApi::readUpload);
        endpoints.put(ApiUrls.READ_SHARE, AudioApi::readShare);
        endpoints.put(ApiUrls.TEACHER_INFO, AudioApi::teacherInfo);
    }

    /** Answers with handler when the request is this area's (or nobody else answers the path); else the earlier one. */
    private static void chain(Map<String, StubServer.Endpoint> endpoints, String path, Predicate<StubServer.Request> mine,
                              StubServer.Endpoint handler) {
        StubServer.Endpoint earlier = endpoints.get(path);
        endpoints.put(path, r -> earlier == null || mine.test(r) ? handler.answer(r) : earlier.answer(r));
    }

    private static Object detail(StubServer.Request r) {
        JsonObject course = course(r.string("courseGoodsId"));
        if (course == null) throw new StubServer.ApiError(404, "课程不存在");
        JsonObject album = albumOf(course);
        String userId = r.user == null ? null : r.user.userId;
        boolean canListen = canListen(userId, course);
        if (userId != null) {
            lastStudied.computeIfAbsent(userId, k -> new HashMap<>()).put(text(album, "albumGoodsId"), text(course, "courseGoodsId"));
        }
        JsonObject teacher = teacher(text(course, "teacherId"));
        Map<String, Object> explain = new LinkedHashMap<>();
        explain.put("courseTitle", text(course, "name"));
        explain.put("courseIntroduce", text(course, "intro"));
        explain.put("courseDifficulty", text(course, "difficulty"));
        explain.put("onSaleDate", text(course, "onSaleDate"));
        explain.put("courseCoverImg", text(course, "coverUrl"));
        explain.put("teacherId", text(course, "teacherId"));
        explain.put("teacherName", text(course, "teacher"));
        explain.put("teacherImg", teacher == null ? "" : text(teacher, "avatarUrl"));
        explain.put("audioId", "explain_" + text(course, "courseGoodsId"));
        explain.put("audioUrl", canListen ? link(r, text(course, "audioUrl")) : "");
        JsonArray paragraphs = course.getAsJsonArray("paragraphs").deepCopy();
        for (JsonElement e : paragraphs) {
            JsonObject paragraph = e.getAsJsonObject();
            if (!"video".equals(text(paragraph, "articleType"))) continue;
            // The app plays an explanation video from its URL encrypted under the URL key, as the video lessons'.
            paragraph.addProperty("articleContent", VideoApi.encryptUrl(link(r, text(paragraph, "articleContent"))));
            paragraph.addProperty("extendInfo", link(r, text(paragraph, "extendInfo")));
        }
        explain.put("explainDetail", paragraphs);
        Map<String, Object> preview = new LinkedHashMap<>();
        preview.put("audioId", "preview_" + text(course, "courseGoodsId"));
        preview.put("audioUrl", canListen ? link(r, text(course, "previewAudioUrl")) : "");
        preview.put("audioDetail", course.get("preview"));
        int[] stats = userId == null ? new int[2] : readStats.getOrDefault(userId, Collections.emptyMap())
                .getOrDefault(text(course, "courseId"), new int[2]);
        Map<String, Object> practice = new LinkedHashMap<>();
        practice.put("readAllTitle", "整篇朗读");
        practice.put("readAllDesc", "朗读全文，得到发音、流利度与完整度评分");
        practice.put("readTimes", stats[0]);
        practice.put("highestScore", stats[1]);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("courseId", text(course, "courseId"));
        data.put("albumId", text(album, "albumId"));
        data.put("courseGoodsId", text(course, "courseGoodsId"));
        data.put("albumGoodsId", text(album, "albumGoodsId"));
        data.put("albumGoodsName", text(album, "albumGoodsName"));
        data.put("canListen", canListen ? "1" : "0");
        data.put("canRead", canListen ? "1" : "0");
        data.put("isClockIn", userId != null && clockIns.getOrDefault(userId, Collections.emptyMap())
                .containsKey(text(course, "courseGoodsId")) ? "1" : "0");
        data.put("isCollect", userId != null && of(VideoApi.collected, userId).contains(text(course, "courseGoodsId")) ? "1" : "0");
        data.put("isCopyRight", text(album, "isCopyRight"));
        data.put("shareNum", canListen && userId != null ? 5 : 0);
        data.put("explain", explain);
        data.put("readyListen", preview);
        data.put("practice", practice);
        if (album.has("campGuide")) data.put("campGuideInfo", album.get("campGuide"));
        if (!canListen) {
            Map<String, Object> pop = new HashMap<>();
            pop.put("lockText", "购买专辑后即可学习全部内容");
            pop.put("popType", "album");
            pop.put("popInfo", "该课程需购买专辑后学习");
            pop.put("popBtn", "去购买");
            pop.put("popUrl", "");
            data.put("userPopInfo", pop);
        }
        data.put("shareImg", text(course, "coverUrl"));
        data.put("shareMainTitle", text(course, "name"));
        data.put("shareSecondTitle", text(album, "shareSecondTitle"));
        data.put("shareUrl", "https://view.learning-portal.example/share/course?courseGoodsId=" + text(course, "courseGoodsId"));
        data.put("shareLearn", course.get("shareLearn"));
        return data;
    }

    private static Object courseList(StubServer.Request r) {
        JsonObject album = album(r.string("albumGoodsId"));
        if (album == null) throw new StubServer.ApiError(404, "专辑不存在");
        String userId = r.user == null ? null : r.user.userId;
        String last = userId == null ? null : lastStudied.getOrDefault(userId, Collections.emptyMap()).get(text(album, "albumGoodsId"));
        JsonObject filter = r.body.has("filter") && r.body.get("filter").isJsonObject() ? r.body.getAsJsonObject("filter") : null;
        int studyStatus = filter != null && filter.has("studyStatus") ? filter.get("studyStatus").getAsInt() : 0;
        boolean unlockOnly = filter != null && filter.has("unlock") && filter.get("unlock").getAsBoolean();
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonElement e : album.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            boolean listen = canListen(userId, course);
            boolean finished = userId != null && clockIns.getOrDefault(userId, Collections.emptyMap()).containsKey(text(course, "courseGoodsId"));
            if (studyStatus == 1 && finished || studyStatus == 2 && !finished || unlockOnly && !listen) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("courseGoodsId", text(course, "courseGoodsId"));
            item.put("albumGoodsId", text(album, "albumGoodsId"));
            item.put("courseGoodsName", text(course, "name"));
            item.put("courseCoverUrl", text(course, "coverUrl"));
            item.put("type", "audio");
            item.put("isVideo", "0");
            item.put("onSaleDate", text(course, "onSaleDate"));
            item.put("courseMs", course.get("durationMs").getAsInt());
            item.put("courseDifficulty", text(course, "difficulty"));
            item.put("courseHeat", text(course, "heat"));
            item.put("canDownload", text(album, "canDownload"));
            item.put("totalFileSize", text(course, "totalFileSize"));
            item.put("isTry", course.get("free").getAsBoolean() ? "1" : "0");
            item.put("isLock", listen ? "0" : "1");
            item.put("courseStatus", !listen ? "lock" : course.get("free").getAsBoolean() ? "try" : "unlock");
            item.put("isLastStudy", text(course, "courseGoodsId").equals(last) ? "1" : "0");
            item.put("studyStatus", finished ? "1" : "0");
            item.put("teacherName", text(course, "teacher"));
            Map<String, Object> teacher = new HashMap<>();
            teacher.put("teacherName", text(course, "teacher"));
            teacher.put("teacherId", Integer.parseInt(text(course, "teacherId")));
            item.put("mainTeacher", Collections.singletonList(teacher));
            all.add(item);
        }
        if ("desc".equals(r.string("sortType"))) Collections.reverse(all);
        int pageSize = Math.max(1, number(r, "pageSize", 30));
        int page = Math.max(1, number(r, "currentPage", 1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("albumGoodsId", text(album, "albumGoodsId"));
        data.put("courseNum", album.getAsJsonArray("courses").size());
        data.put("courseNumChar", "共" + album.getAsJsonArray("courses").size() + "节");
        data.put("currentPage", page);
        data.put("total", all.size());
        data.put("sortType", "desc".equals(r.string("sortType")) ? "desc" : "asc");
        data.put("isFinish", text(album, "isFinish"));
        data.put("list", all.subList(Math.min(all.size(), (page - 1) * pageSize), Math.min(all.size(), page * pageSize)));
        return data;
    }

    /** The album page's head: from audio.json, or an album of the other players' seed (its courses listed by them). */
    private static Object albumInfo(StubServer.Request r) {
        String albumGoodsId = r.string("albumGoodsId");
        JsonObject album = albumInfoSource(albumGoodsId);
        if (album == null) throw new StubServer.ApiError(404, "专辑不存在或已下架");
        String userId = r.user == null ? null : r.user.userId;
        JsonArray courses = album.getAsJsonArray("courses");
        boolean owned = true;
        for (JsonElement e : courses) owned &= canListen(userId, e.getAsJsonObject());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("albumGoodsId", albumGoodsId);
        data.put("albumId", text(album, "albumId"));
        data.put("albumGoodsName", album.has("albumGoodsName") ? text(album, "albumGoodsName") : text(album, "albumName"));
        data.put("albumCoverUrl", text(album, "albumCoverUrl"));
        data.put("albumFlag", album.has("albumFlag") ? text(album, "albumFlag") : "live");
        data.put("albumDifficulty", text(album, "albumDifficulty"));
        data.put("albumTags", album.has("albumTags") ? album.get("albumTags") : new JsonArray());
        data.put("albumDescription", text(album, "albumDescription"));
        data.put("courseNumChar", "共" + courses.size() + "节");
        data.put("salePrice", album.has("salePrice") ? text(album, "salePrice") : "0");
        data.put("scribingPrice", text(album, "scribingPrice"));
        data.put("buyButtonStatus", owned ? "learn" : "buy");
        data.put("isAddDesk", userId != null && of(desk, userId).contains(albumGoodsId) ? "1" : "0");
        data.put("canDownload", album.has("canDownload") ? text(album, "canDownload") : "0");
        data.put("isCopyRight", album.has("isCopyRight") ? text(album, "isCopyRight") : "0");
        data.put("isFinish", text(album, "isFinish"));
        data.put("shareMainTitle", text(album, "shareMainTitle"));
        data.put("shareSecondTitle", text(album, "shareSecondTitle"));
        data.put("guideContent", text(album, "guideContent"));
        if (album.has("goodsGuideVideos")) data.put("goodsGuideVideos", album.get("goodsGuideVideos"));
        List<Map<String, Object>> teachers = new ArrayList<>();
        if (album.has("teacherIds")) {
            for (JsonElement id : album.getAsJsonArray("teacherIds")) {
                JsonObject teacher = teacher(id.getAsString());
                if (teacher == null) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("teacherId", text(teacher, "teacherId"));
                item.put("teacherName", text(teacher, "teacherName"));
                item.put("avatarUrl", text(teacher, "avatarUrl"));
                item.put("intro", text(teacher, "intro"));
                teachers.add(item);
            }
        }
        data.put("mainTeachers", teachers);
        if (album.has("activity") && !owned) {
            JsonObject activity = album.getAsJsonObject("activity");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("activityId", activity.get("activityId").getAsInt());
            info.put("activityGoodsPrice", activity.get("activityGoodsPrice").getAsDouble());
            info.put("inviteUserNum", activity.get("inviteUserNum").getAsInt());
            info.put("inviteSuccessUserNum", 0);
            info.put("unlockCourseNum", activity.get("unlockCourseNum").getAsInt());
            info.put("shareCode", text(activity, "shareCode"));
            info.put("activityStatus", 1);
            info.put("albumGoodsId", Integer.parseInt(albumGoodsId));
            data.put("albumActivityInfo", info);
            data.put("albumActivityStatus", 1);
        }
        return data;
    }

    /** The album's courses in order, for the player's course list. */
    private static Object catalog(StubServer.Request r) {
        JsonObject album = albumInfoSource(r.string("albumGoodsId"));
        if (album == null) throw new StubServer.ApiError(404, "专辑不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : album.getAsJsonArray("courses")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("courseGoodsId", text(e.getAsJsonObject(), "courseGoodsId"));
            item.put("albumGoodsId", r.string("albumGoodsId"));
            item.put("goodsName", text(e.getAsJsonObject(), "name"));
            list.add(item);
        }
        return list;
    }

    /** Whether to ask the user to add the album's adviser: once the course is owned, for albums that have one. */
    private static Object courseConfig(StubServer.Request r) {
        JsonObject course = course(r.string("courseGoodsId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("addAdviser", false);
        if (course == null || r.user == null) return data;
        JsonObject album = albumOf(course);
        if (!album.has("adviser") || course.get("free").getAsBoolean() || !canListen(r.user.userId, course)) return data;
        JsonObject adviser = album.getAsJsonObject("adviser");
        data.put("addAdviser", true);
        data.put("adviserCode", text(adviser, "adviserCode"));
        data.put("miniUserName", text(adviser, "miniUserName"));
        data.put("adviserUrlPath", text(adviser, "adviserUrlPath"));
        data.put("albumGoodsId", text(album, "albumGoodsId"));
        return data;
    }

    private static Object checkOverdue(StubServer.Request r) {
        Store.User user = r.requireUser();
        JsonObject album = album(r.string("albumGoodsId"));
        Map<String, Object> data = new HashMap<>();
        boolean overdue = album != null && of(expired, user.userId).contains(text(album, "albumGoodsId"));
        data.put("popShow", overdue ? "1" : "0");
        if (overdue) {
            data.put("popInfo", "你购买的《" + text(album, "albumGoodsName") + "》已过期，续费后可继续学习");
            data.put("popBtn", "去续费");
            data.put("popUrl", "");
        }
        return data;
    }

    /** An order for an album (or one course) to pay; the server never marks it paid. */
    private static Object createOrder(StubServer.Request r) {
        Store.User user = r.requireUser();
        JsonObject album = album(r.string("albumGoodsId"));
        JsonObject course = course(r.string("courseGoodsId"));
        if (album == null && course != null) album = albumOf(course);
        if (album == null) throw new StubServer.ApiError(404, "商品不存在");
        boolean owned = true;
        for (JsonElement e : album.getAsJsonArray("courses")) owned &= canListen(user.userId, e.getAsJsonObject());
        if (owned) throw new StubServer.ApiError(1201, "已拥有该专辑，无需购买");
        String amount = text(album, "salePrice");
        int activityId = number(r, "activityId", 0);
        if (activityId != 0 && album.has("activity") && album.getAsJsonObject("activity").get("activityId").getAsInt() == activityId) {
            amount = album.getAsJsonObject("activity").get("activityGoodsPrice").getAsString();
        }
        String prepayId = "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        Map<String, String> order = new HashMap<>();
        order.put("userId", user.userId);
        order.put("albumGoodsId", text(album, "albumGoodsId"));
        order.put("courseGoodsId", course == null ? "" : text(course, "courseGoodsId"));
        order.put("amount", amount);
        order.put("payType", r.string("payType"));
        order.put("status", "unpaid");
        orders.put(prepayId, order);
        Map<String, Object> data = new HashMap<>();
        data.put("paymentPrepayId", prepayId);
        data.put("payType", r.string("payType"));
        data.put("orderInfo", "albumGoodsId=" + text(album, "albumGoodsId") + "&amount=" + amount + "&prepayId=" + prepayId);
        return data;
    }

    /** Code 0 with the adviser to add once the user owns what was ordered; until then code 1301 (not paid). */
    private static Object payStatus(StubServer.Request r) {
        Store.User user = r.requireUser();
        Map<String, String> order = orders.get(r.string("prePayId"));
        if (order == null || !user.userId.equals(order.get("userId"))) throw new StubServer.ApiError(404, "订单不存在");
        order.merge("polls", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
        JsonObject album = album(order.get("albumGoodsId"));
        boolean owned = album != null;
        if (album != null) {
            for (JsonElement e : album.getAsJsonArray("courses")) owned &= canListen(user.userId, e.getAsJsonObject());
        }
        if (!owned) throw new StubServer.ApiError(1301, "订单未支付");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("addAdviser", album.has("adviser"));
        if (album.has("adviser")) {
            data.put("adviserCode", text(album.getAsJsonObject("adviser"), "adviserCode"));
            data.put("miniUserName", text(album.getAsJsonObject("adviser"), "miniUserName"));
        }
        data.put("albumGoodsId", order.get("albumGoodsId"));
        return data;
    }

    private static Object wordCard(StubServer.Request r) {
        String word = r.string("word").trim().toLowerCase(Locale.ROOT).replaceAll("^[^a-z']+|[^a-z']+$", "");
        JsonObject words = seed.getAsJsonObject("words");
        if (word.isEmpty() || !words.has(word)) throw new StubServer.ApiError(1401, "暂未收录该单词");
        JsonObject entry = words.getAsJsonObject(word);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("word", word);
        data.put("phoneticUk", text(entry, "phoneticUk"));
        data.put("phoneticUs", text(entry, "phoneticUs"));
        data.put("audioUrl", link(r, MEDIA_HOST + "word/" + word + ".mp3"));
        data.put("meanings", entry.get("meanings"));
        data.put("sentence", text(entry, "sentence"));
        data.put("sentenceTranslation", text(entry, "sentenceTranslation"));
        data.put("inWordBook", r.user != null && MineApi.hasWord(r.user.userId, word));
        return data;
    }

    private static Object readContent(StubServer.Request r) {
        JsonObject course = courseById(r.string("courseId"));
        if (course == null) course = course(r.string("courseGoodsId"));
        if (course == null) throw new StubServer.ApiError(404, "课程不存在");
        String userId = r.user == null ? null : r.user.userId;
        if (!canListen(userId, course)) throw new StubServer.ApiError(1301, "购买后才能练习");
        int[] stats = userId == null ? new int[2] : readStats.getOrDefault(userId, Collections.emptyMap())
                .getOrDefault(text(course, "courseId"), new int[2]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("readTimes", stats[0]);
        data.put("highestScore", stats[1]);
        data.put("readAudioUrl", link(r, text(course, "readAudioUrl")));
        data.put("readItems", course.get("read"));
        return data;
    }

    /** Counts each whole-text reading and keeps the best total score, per user and course; each is a record of my space. */
    private static Object readUpload(StubServer.Request r) {
        Store.User user = r.requireUser();
        JsonElement records = r.body.get("records");
        if (records == null || !records.isJsonArray() || records.getAsJsonArray().size() == 0) {
            throw new StubServer.ApiError(400, "没有朗读记录");
        }
        for (JsonElement e : records.getAsJsonArray()) {
            JsonObject record = e.getAsJsonObject();
            JsonObject course = courseById(text(record, "courseId"));
            if (course == null) throw new StubServer.ApiError(404, "课程不存在");
            int score = record.has("totalScore") ? record.get("totalScore").getAsInt() : 0;
            if (score < 0 || score > 100) throw new StubServer.ApiError(400, "分数不正确");
            int[] stats = readStats.computeIfAbsent(user.userId, k -> new HashMap<>())
                    .computeIfAbsent(text(record, "courseId"), k -> new int[2]);
            stats[0]++;
            stats[1] = Math.max(stats[1], score);
            MineApi.addRecord(user.userId, text(course, "courseGoodsId"), score,
                    record.has("duration") ? record.get("duration").getAsLong() : 0);
        }
        return null;
    }

    /** Keeps an uploaded recording (base64) and answers the share card of it. */
    private static Object readShare(StubServer.Request r) {
        r.requireUser();
        byte[] audio;
        try {
            audio = Base64.getDecoder().decode(r.string("audio"));
        } catch (IllegalArgumentException e) {
            throw new StubServer.ApiError(400, "录音文件不正确");
        }
        if (audio.length == 0) throw new StubServer.ApiError(400, "录音文件为空");
        String id = UUID.randomUUID().toString().replace("-", "");
        sharedRecordings.put(id, audio.length);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shareUrl", "https://view.learning-portal.example/share/read?id=" + id);
        data.put("mainTitle", "我的英语朗读得了" + number(r, "score", 0) + "分");
        data.put("subTitle", "快来听听我的朗读吧");
        data.put("shareImageUrl", "https://media.learning-app.example/img/share_read.png");
        return data;
    }

    private static Object teacherInfo(StubServer.Request r) {
        JsonObject teacher = teacher(r.string("teacherId"));
        if (teacher == null) throw new StubServer.ApiError(404, "老师不存在");
        List<Map<String, Object>> albums = new ArrayList<>();
        for (JsonElement id : teacher.getAsJsonArray("albums")) {
            JsonObject album = albumInfoSource(id.getAsString());
            if (album == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("albumGoodsId", id.getAsString());
            item.put("albumGoodsName", album.has("albumGoodsName") ? text(album, "albumGoodsName") : text(album, "albumName"));
            item.put("albumCoverUrl", text(album, "albumCoverUrl"));
            item.put("courseNumChar", "共" + album.getAsJsonArray("courses").size() + "节");
            albums.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("teacherId", text(teacher, "teacherId"));
        data.put("teacherName", text(teacher, "teacherName"));
        data.put("avatarUrl", text(teacher, "avatarUrl"));
        data.put("intro", text(teacher, "intro"));
        data.put("albums", albums);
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
            boolean liked = userId != null && of(VideoApi.likes, userId).contains(text(post, "commentId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("commentId", text(post, "commentId"));
            item.put("userId", text(post, "userId"));
            item.put("nickname", text(post, "nickname"));
            item.put("avatarUrl", "");
            item.put("content", text(post, "content"));
            item.put("createTime", post.get("createTime").getAsLong());
            item.put("likeNum", post.get("likeNum").getAsInt() + (liked ? 1 : 0));
            item.put("like", liked);
            item.put("interactionType", "留言");
            item.put("replies", post.has("replies") ? post.get("replies") : new JsonArray());
            item.put("imgUrls", post.has("imgUrls") ? post.get("imgUrls") : new JsonArray());
            all.add(item);
        }
        all.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
        for (Map<String, Object> item : all) item.put("total", all.size());
        int pageSize = Math.max(1, number(r, "pageSize", 10));
        int page = Math.max(1, number(r, "currentPage", 1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("courseId", r.string("courseId"));
        data.put("total", all.size());
        data.put("list", all.subList(Math.min(all.size(), (page - 1) * pageSize), Math.min(all.size(), page * pageSize)));
        return data;
    }

    private static final String MEDIA_HOST = "https://media.learning-app.example/";

    /** A media link of the seed as served here: under this server's media/ path. */
    private static String link(StubServer.Request r, String url) {
        return url.startsWith(MEDIA_HOST) ? r.baseUrl + "media/" + url.substring(MEDIA_HOST.length()) : url;
    }

    /**
     * The media files the links name: for audio and video a generated WAV (a tone, 8 kHz mono 16-bit) as long as
     * the course (2 s for words), for pictures a 1x1 PNG.
     */
    static StubServer.Media media(String path) {
        if (path.startsWith("img/")) {
            return new StubServer.Media("image/png", Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        if (!path.startsWith("audio/") && !path.startsWith("video/") && !path.startsWith("word/")) {
            throw new StubServer.ApiError(404, "no such media: " + path);
        }
        String id = path.replaceAll("^[a-z]+/|(_[a-z]+)?\\.[a-z0-9]+$", "").replace("explain_", "");
        JsonObject course = course(id);
        int seconds = course == null || path.startsWith("word/") ? 2 : Math.max(2, course.get("durationMs").getAsInt() / 1000);
        int rate = 8000;
        int samples = rate * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) wav.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return new StubServer.Media("audio/wav", wav.array());
    }

    private static boolean canListen(String userId, JsonObject course) {
        if (course.has("free") && course.get("free").getAsBoolean()) return true;
        if (userId == null || !of(VideoApi.owned, userId).contains(text(course, "courseGoodsId"))) return false;
        JsonObject album = albumOf(course);
        return album == null || !of(expired, userId).contains(text(album, "albumGoodsId"));
    }

    private static JsonObject load(String path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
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

    /** An album of audio.json, else one of the other seed files' "albums" (e.g. the video album). */
    private static JsonObject albumInfoSource(String albumGoodsId) {
        JsonObject album = album(albumGoodsId);
        if (album != null) return album;
        Path video = Paths.get("stubs/server/video.json");
        if (!Files.exists(video)) return null;
        JsonObject other = load(video.toString());
        if (!other.has("albums")) return null;
        for (JsonElement e : other.getAsJsonArray("albums")) {
            if (albumGoodsId.equals(text(e.getAsJsonObject(), "albumGoodsId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject albumOf(JsonObject course) {
        for (JsonElement a : seed.getAsJsonArray("albums")) {
            for (JsonElement c : a.getAsJsonObject().getAsJsonArray("courses")) {
                if (c.getAsJsonObject() == course) return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject course(String courseGoodsId) {
        return findCourse("courseGoodsId", courseGoodsId);
    }

    private static JsonObject courseById(String courseId) {
        return findCourse("courseId", courseId);
    }

    private static JsonObject findCourse(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement a : seed.getAsJsonArray("albums")) {
            for (JsonElement c : a.getAsJsonObject().getAsJsonArray("courses")) {
                if (value.equals(text(c.getAsJsonObject(), key))) return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject teacher(String teacherId) {
        for (JsonElement e : seed.getAsJsonArray("teachers")) {
            if (teacherId.equals(text(e.getAsJsonObject(), "teacherId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject post(String commentId) {
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            if (commentId.equals(text(e.getAsJsonObject(), "commentId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static <T> Set<T> of(Map<String, Set<T>> map, String userId) {
        return map.computeIfAbsent(userId, k -> new HashSet<>());
    }

    private static int number(StubServer.Request r, String key, int fallback) {
        JsonElement e = r.body.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (NumberFormatException | UnsupportedOperationException ex) {
            return fallback;
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
}
