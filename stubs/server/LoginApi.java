/*
 * Part of the stand-in API server (see StubServer): area login's endpoints - checking an SMS code against the
 * account's phone (before a phone change, a WeChat bind or unbind, the account's deletion) and changing the phone;
 * the questionnaire after login (the choices, the user's answers, the albums recommended for them, the desk
 * categories and adding albums to the desk); posts (their images uploaded, a post submitted for review, the user's own
 * posts, those under review included). The choices come from stubs/server/login.json, the albums from the home area's
 * catalog (home.json); what each user answered, uploaded and posted is kept per user id here; the desk is the home
 * area's (HomeApi.categories, shared with the album page's AudioApi.desk).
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoginApi {
    private static final int MAX_IMAGE_BYTES = 10 * 1024 * 1024;
    private static JsonObject seed;
    private static JsonObject catalog;

    /** Per user: the questionnaire's answers {statusId, purposeId "3,7", interestId "101,103"}. */
    static final Map<String, Map<String, String>> answers = new HashMap<>();
    /** Per user: the images uploaded, by id (their bytes). */
    static final Map<String, Map<String, byte[]>> images = new HashMap<>();
    /** Per user: the posts submitted, newest last; each waits for review ("审核中"). */
    static final Map<String, List<Map<String, Object>>> posts = new HashMap<>();

    static void register(Map<String, StubServer.Endpoint> endpoints, Store store) {
        seed = load("stubs/server/login.json");
        catalog = Files.exists(Paths.get("stubs/server/home.json")) ? load("stubs/server/home.json") : new JsonObject();

        endpoints.put(ApiUrls.LOGIN_VERIFY_CODE, r -> {
            Store.User user = r.requireUser();
            checkCode(store, r, user.areaCode, user.mobileNumber);
            return null;
        });
        endpoints.put(ApiUrls.USER_CHANGE_PHONE, r -> {
            Store.User user = r.requireUser();
            String area = r.string("areaCode");
            String phone = r.string("mobileNumber");
            for (Store.User other : store.users) {
                if (other != user && phone.equals(other.mobileNumber) && area.equals(other.areaCode)) {
                    throw new StubServer.ApiError(2005, "该手机号已绑定其他账号");
                }
            }
            checkCode(store, r, area, phone);
            user.areaCode = area;
            user.mobileNumber = phone;
            return null;
        });

        endpoints.put(ApiUrls.COLLECT_STATUS, r -> collectStatus(r.requireUser()));
        endpoints.put(ApiUrls.COLLECT_SAVE, r -> {
            Store.User user = r.requireUser();
            answers.put(user.userId, checkedAnswers(r));
            return null;
        });
        endpoints.put(ApiUrls.COLLECT_RECOMMEND, r -> recommend(r, endpoints));
        endpoints.put(ApiUrls.COLLECT_DESK_CLASSIFY, r -> {
            Store.User user = r.requireUser();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, HomeApi.Category> e : deskOf(r, user, endpoints).entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("categoryId", e.getKey());
                item.put("categoryName", e.getValue().name);
                list.add(item);
            }
            return list;
        });
        endpoints.put(ApiUrls.COLLECT_ADD_DESK, r -> addDesk(r, endpoints));

        endpoints.put(ApiUrls.UPLOAD_IMAGE, r -> {
            Store.User user = r.requireUser();
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(r.string("imageData"));
            } catch (IllegalArgumentException e) {
                throw new StubServer.ApiError(400, "图片数据有误");
            }
            if (bytes.length == 0) throw new StubServer.ApiError(400, "图片为空");
            if (bytes.length > MAX_IMAGE_BYTES) throw new StubServer.ApiError(413, "图片不能超过10M");
            String name = r.string("fileName");
            String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
            String id = UUID.randomUUID().toString().replace("-", "");
            images.computeIfAbsent(user.userId, k -> new LinkedHashMap<>()).put(id, bytes);
            Map<String, Object> data = new HashMap<>();
            data.put("netPath", "https://media.learning-app.example/upload/" + user.userId + "/" + id + "." + extension);
            return data;
        });
        endpoints.put(ApiUrls.INTERACTION_PUSH, r -> {
            Store.User user = r.requireUser();
            return submit(r, user);
        });
        // The user's own posts also hold those under review; the course's posts are the other areas' answer.
        StubServer.Endpoint earlier = endpoints.get(ApiUrls.INTERACTION_LIST);
        endpoints.put(ApiUrls.INTERACTION_LIST, r -> "1".equals(r.string("owner")) ? myPosts(r, earlier)
                : earlier != null ? earlier.answer(r) : page(r, new ArrayList<>()));
    }

    // ---------------------------------------------------------------- codes

    /** The batch's code must be the one sent to that phone and not expired; it is used up. */
    private static void checkCode(Store store, StubServer.Request r, String areaCode, String mobileNumber) {
        Store.Code sent = store.codes.get(r.string("batchId"));
        if (sent == null || !sent.mobileNumber.equals(mobileNumber) || !sent.areaCode.equals(areaCode)
                || !sent.code.equals(r.string("code"))) {
            throw new StubServer.ApiError(1001, "验证码错误");
        }
        if (System.currentTimeMillis() > sent.expiresAt) throw new StubServer.ApiError(1002, "验证码已过期");
        store.codes.remove(r.string("batchId"));
    }

    // ---------------------------------------------------------------- questionnaire

    private static Object collectStatus(Store.User user) {
        Map<String, String> saved = answers.get(user.userId);
        List<Map<String, Object>> selectList = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("statuses")) {
            JsonObject status = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("statusId", status.get("statusId").getAsInt());
            item.put("statusName", text(status, "statusName"));
            item.put("statusImg", text(status, "statusImg"));
            item.put("purposeList", status.get("purposes"));
            selectList.add(item);
        }
        List<Map<String, Object>> interestList = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("interests")) {
            JsonObject interest = e.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("code", interest.get("code").getAsInt());
            item.put("name", text(interest, "name"));
            interestList.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (saved != null) {
            data.put("statusId", Integer.parseInt(saved.get("statusId")));
            data.put("purposeId", saved.get("purposeId"));
            data.put("interestId", saved.get("interestId"));
        }
        data.put("selectList", selectList);
        data.put("interestList", interestList);
        return data;
    }

    /** The answers as sent, each checked against the choices: a status, its purposes, at least one interest. */
    private static Map<String, String> checkedAnswers(StubServer.Request r) {
        JsonObject status = status(r.string("statusId"));
        if (status == null) throw new StubServer.ApiError(3101, "请选择你的身份");
        Set<String> purposes = new LinkedHashSet<>();
        for (String id : split(r.string("purposeId"))) {
            boolean known = false;
            for (JsonElement p : status.getAsJsonArray("purposes")) known |= id.equals(text(p.getAsJsonObject(), "purposeId"));
            if (!known) throw new StubServer.ApiError(3102, "学习目的不存在");
            purposes.add(id);
        }
        Set<String> interests = new LinkedHashSet<>();
        for (String code : split(r.string("interestId"))) {
            if (interest(code) == null) throw new StubServer.ApiError(3103, "兴趣不存在");
            interests.add(code);
        }
        if (interests.isEmpty()) throw new StubServer.ApiError(3104, "请至少选择一个兴趣");
        Map<String, String> saved = new HashMap<>();
        saved.put("statusId", text(status, "statusId"));
        saved.put("purposeId", String.join(",", purposes));
        saved.put("interestId", String.join(",", interests));
        return saved;
    }

    /**
     * The albums for the answers: with packageFlag "1" first the status's package (type 1), then those of the
     * interests (type 2); an album on the desk names its category, the others come checked.
     */
    private static Object recommend(StubServer.Request r, Map<String, StubServer.Endpoint> endpoints) {
        Store.User user = r.requireUser();
        Map<String, String> saved = answers.get(user.userId);
        String statusId = r.string("statusId").isEmpty() && saved != null ? saved.get("statusId") : r.string("statusId");
        JsonObject status = status(statusId);
        if (status == null) throw new StubServer.ApiError(3101, "请先完成问卷");
        Map<String, Integer> picked = new LinkedHashMap<>();
        if ("1".equals(r.string("packageFlag"))) {
            for (JsonElement e : status.getAsJsonArray("albums")) picked.putIfAbsent(e.getAsString(), 1);
        }
        if (saved != null) {
            for (String code : split(saved.get("interestId"))) {
                JsonObject interest = interest(code);
                if (interest == null) continue;
                for (JsonElement e : interest.getAsJsonArray("albums")) picked.putIfAbsent(e.getAsString(), 2);
            }
        }
        Map<Integer, HomeApi.Category> desk = deskOf(r, user, endpoints);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : picked.entrySet()) {
            JsonObject album = album(e.getKey());
            if (album == null) continue;
            String category = categoryOf(desk, e.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("albumGoodsId", e.getKey());
            item.put("lookAlbumName", text(album, "goodsName"));
            item.put("lookAlbumCoverUrl", text(album, "listCover"));
            item.put("albumFlag", text(album, "albumFlag"));
            item.put("goodsDescription", text(album, "teacherName").isEmpty() ? "" : "主讲：" + text(album, "teacherName"));
            item.put("lookAlbumCourseNumChar", text(album, "courseText"));
            item.put("deskCategoryName", category);
            item.put("isCheck", category.isEmpty());
            item.put("itemType", e.getValue());
            list.add(item);
        }
        return list;
    }

    /** The albums go into "全部" and, when another category is named, into that one too. */
    private static Object addDesk(StubServer.Request r, Map<String, StubServer.Endpoint> endpoints) {
        Store.User user = r.requireUser();
        JsonElement ids = r.body.get("albumGoodsIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new StubServer.ApiError(400, "请选择要加入书桌的内容");
        }
        Map<Integer, HomeApi.Category> desk = deskOf(r, user, endpoints);
        int categoryId;
        try {
            categoryId = r.string("categoryId").isEmpty() ? 0 : (int) Double.parseDouble(r.string("categoryId"));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(3004, "分类不存在");
        }
        HomeApi.Category category = desk.get(categoryId);
        HomeApi.Category all = desk.get(0);
        if (category == null || all == null) throw new StubServer.ApiError(3004, "分类不存在");
        List<String> albums = new ArrayList<>();
        for (JsonElement e : ids.getAsJsonArray()) {
            String id = e.getAsString();
            if (album(id) == null) throw new StubServer.ApiError(404, "专辑不存在");
            albums.add(id);
        }
        for (String id : albums) {
            if (!all.albums.contains(id)) all.albums.add(id);
            if (category != all && !category.albums.contains(id)) category.albums.add(id);
            AudioApi.desk.computeIfAbsent(user.userId, k -> new java.util.HashSet<>()).add(id);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("count", albums.size());
        return data;
    }

    /** The user's desk categories, as the desk page has them (the desk is set up by asking for it once). */
    private static Map<Integer, HomeApi.Category> deskOf(StubServer.Request r, Store.User user,
                                                        Map<String, StubServer.Endpoint> endpoints) {
        if (!HomeApi.categories.containsKey(user.userId)) {
            StubServer.Endpoint deskData = endpoints.get(ApiUrls.DESK_MAIN_DATA);
            if (deskData != null) deskData.answer(new StubServer.Request(new JsonObject(), user));
        }
        Map<Integer, HomeApi.Category> desk = HomeApi.categories.get(user.userId);
        return desk == null ? new LinkedHashMap<>() : desk;
    }

    /** The name of a category (other than "全部") holding the album, "全部" when only that one does, "" when none. */
    private static String categoryOf(Map<Integer, HomeApi.Category> desk, String albumGoodsId) {
        String found = "";
        for (Map.Entry<Integer, HomeApi.Category> e : desk.entrySet()) {
            if (!e.getValue().albums.contains(albumGoodsId)) continue;
            if (e.getKey() != 0) return e.getValue().name;
            found = e.getValue().name;
        }
        return found;
    }

    // ---------------------------------------------------------------- posts

    private static final Map<String, String> CATEGORIES = new HashMap<>();

    static {
        CATEGORIES.put("message", "留言");
        CATEGORIES.put("note", "笔记");
        CATEGORIES.put("question", "提问");
    }

    private static Object submit(StubServer.Request r, Store.User user) {
        String courseId = r.string("courseId");
        if (courseId.isEmpty()) throw new StubServer.ApiError(400, "课程不存在");
        String label = CATEGORIES.get(r.string("category"));
        if (label == null) throw new StubServer.ApiError(400, "请选择发布类型");
        String content = r.string("content").trim();
        List<String> urls = new ArrayList<>();
        JsonElement imgUrls = r.body.get("imgUrls");
        if (imgUrls != null && imgUrls.isJsonArray()) {
            for (JsonElement e : imgUrls.getAsJsonArray()) urls.add(e.getAsString());
        }
        if (content.isEmpty() && urls.isEmpty()) throw new StubServer.ApiError(400, "请选择发布内容");
        if (content.length() > 1000) throw new StubServer.ApiError(400, "内容不能超过1000字");
        if (urls.size() > 9) throw new StubServer.ApiError(400, "最多上传9张图片");
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("commentId", "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        post.put("userId", user.userId);
        post.put("nickname", user.nickname);
        post.put("avatarUrl", user.avatarUrl == null ? "" : user.avatarUrl);
        post.put("content", content);
        post.put("createTime", System.currentTimeMillis());
        post.put("likeNum", 0);
        post.put("like", false);
        post.put("top", false);
        post.put("interactionType", label + " · 审核中");
        post.put("replies", new JsonArray());
        post.put("imgUrls", urls);
        post.put("courseId", courseId);
        post.put("albumId", r.string("albumId"));
        posts.computeIfAbsent(user.userId, k -> new ArrayList<>()).add(post);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("message", "已提交审核");
        return new StubServer.Envelope(envelope);
    }

    /** The user's posts on the course: the ones the other areas know (all of them) and those under review. */
    private static Object myPosts(StubServer.Request r, StubServer.Endpoint earlier) {
        Store.User user = r.requireUser();
        List<JsonObject> all = new ArrayList<>();
        if (earlier != null) {
            JsonObject body = r.body.deepCopy();
            body.addProperty("currentPage", 1);
            body.addProperty("pageSize", 10000);
            JsonElement tree = StubServer.gson.toJsonTree(earlier.answer(new StubServer.Request(body, user)));
            if (tree.isJsonObject() && tree.getAsJsonObject().has("list")) {
                for (JsonElement e : tree.getAsJsonObject().getAsJsonArray("list")) all.add(e.getAsJsonObject());
            }
        }
        for (Map<String, Object> post : posts.getOrDefault(user.userId, new ArrayList<>())) {
            if (r.string("courseId").equals(post.get("courseId"))) all.add(StubServer.gson.toJsonTree(post).getAsJsonObject());
        }
        all.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return page(r, all);
    }

    private static Object page(StubServer.Request r, List<?> all) {
        int pageSize = Math.max(1, number(r, "pageSize", 10));
        int page = Math.max(1, number(r, "currentPage", 1));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("courseId", r.string("courseId"));
        data.put("total", all.size());
        data.put("list", new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * pageSize), Math.min(all.size(), page * pageSize))));
        return data;
    }

    // ---------------------------------------------------------------- seed

    private static JsonObject status(String statusId) {
        for (JsonElement e : seed.getAsJsonArray("statuses")) {
            if (text(e.getAsJsonObject(), "statusId").equals(statusId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject interest(String code) {
        for (JsonElement e : seed.getAsJsonArray("interests")) {
            if (text(e.getAsJsonObject(), "code").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject album(String albumGoodsId) {
        JsonArray albums = catalog.getAsJsonArray("albums");
        if (albums == null) return null;
        for (JsonElement e : albums) {
            if (text(e.getAsJsonObject(), "albumGoodsId").equals(albumGoodsId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids == null) return list;
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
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

    private static JsonObject load(String path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
