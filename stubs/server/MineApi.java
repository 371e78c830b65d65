/*
 * Part of the stand-in API server (see StubServer): area mine's endpoints - the mine tab (counts, membership cards,
 * banner, adviser), the profile and its edits, WeChat bind and unbind, account deletion, delivery addresses and
 * their regions, feedback, messages, the share-with-gift activity, the lists behind the mine tab's rows (cards,
 * certificates, bought albums, fans and follows), my space (read-aloud records, notes and collected courses, the last
 * two read from the desk's answer of area home), the study reminder and the word book. Seed data comes from
 * stubs/server/mine.json (course names from home.json); what each user does is kept per user id. Avatar uploads go
 * to a small stand-in for the Aliyun OSS bucket (OssStandIn below), started on the first upload credential.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MineApi {
    private static final SecureRandom random = new SecureRandom();
    private static final String[] MESSAGE_TYPES = {"reply", "comment", "praise", "course_msg", "service"};
    private static final int WORD_PAGE_SIZE = 10;
    private static JsonObject seed;
    private static JsonObject home;
    private static Map<String, StubServer.Endpoint> all;

    /** Per user: gender, birthday, brief, avatarUrl, wxUnionId, wxNickname. */
    static final Map<String, Map<String, String>> profiles = new HashMap<>();
    /** Per user: delivery addresses, oldest first. */
    static final Map<String, List<Map<String, Object>>> addresses = new HashMap<>();
    private static int nextAddressId = 1;
    /** Per user: the users they follow. */
    static final Map<String, Set<String>> follows = new HashMap<>();
    /** Per user: the ids of the messages they have read. */
    static final Map<String, Set<String>> readMessages = new HashMap<>();
    /** The users who have read their adviser's news. */
    static final Set<String> adviserRead = new LinkedHashSet<>();
    /** The users who have seen their certificates. */
    static final Set<String> certsSeen = new LinkedHashSet<>();
    /** Per user: read-aloud records (courseGoodsId, recordId, recordScore, recordTime, recordMs). */
    static final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    /** The id of the record added last (above the seeded ones). */
    private static long lastRecordId = 100000;
    /** Per user: the word book (wordRecordId, word, ukPronounce, usaPronounce, wordTranslate), oldest first. */
    static final Map<String, List<Map<String, Object>>> wordBooks = new HashMap<>();
    /** Words added to the books so far (their record ids are "n1", "n2" ...). */
    private static int wordsAdded;
    /** Per user: the study reminder {status, time, dateTime}. */
    static final Map<String, Map<String, Object>> alarms = new HashMap<>();
    /** All feedback received, with the sender's id. */
    static final List<Map<String, Object>> reports = new ArrayList<>();
    /** WeChat union id -> the user it is bound to. */
    static final Map<String, String> wxBindings = new HashMap<>();

    static void register(Map<String, StubServer.Endpoint> endpoints, Store store) {
        all = endpoints;
        seed = load("stubs/server/mine.json");
        home = Files.exists(Paths.get("stubs/server/home.json")) ? load("stubs/server/home.json") : new JsonObject();
        seedState();

        // profile and account
        endpoints.put("v1/user/infoDetail", r -> profileOf(r.requireUser()));
        endpoints.put("v1/user/infoModify", MineApi::modifyProfile);
        endpoints.put("v1/upload/imageToken", r -> OssStandIn.credential(r.requireUser()));
        endpoints.put("v1/login/wxLogin", MineApi::wxLogin);
        endpoints.put("v1/login/wxUnbind", MineApi::wxUnbind);
        endpoints.put("v1/user/accountOut", r -> accountOut(r, store));
        // addresses
        endpoints.put("v1/address/region", MineApi::regions);
        endpoints.put("v1/address/list/all", r -> addressesOf(r.requireUser().userId));
        endpoints.put("v1/address/add", r -> saveAddress(r, false));
        endpoints.put("v1/address/modify", r -> saveAddress(r, true));
        endpoints.put("v1/address/delete", MineApi::deleteAddress);
        // feedback
        endpoints.put("v1/report/upload", MineApi::report);
        // mine tab
        endpoints.put("v1/mine/data", r -> mineData(r.requireUser()));
        endpoints.put("v1/mine/teacher", r -> teacher(r.requireUser()));
        endpoints.put("v1/mine/adviserRead", r -> {
            adviserRead.add(r.requireUser().userId);
            return null;
        });
        endpoints.putIfAbsent("v1/home/switchTabs", r -> {
            Map<String, Object> data = new HashMap<>();
            data.put("creditShop", seed.get("creditShop").getAsBoolean());
            return data;
        });
        endpoints.putIfAbsent("v1/user/tags", r -> tags(r.requireUser()));
        // messages
        endpoints.put("v1/message/overview", r -> messageOverview(r.requireUser()));
        endpoints.put("v1/message/list", MineApi::messageList);
        endpoints.put("v1/message/markRead", MineApi::markRead);
        // share with gift
        endpoints.put("v1/share/func", MineApi::shareFunc);
        endpoints.put("v1/share/link", MineApi::shareLink);
        endpoints.put("v1/share/recommendCode", MineApi::recommendCode);
        // the lists behind the mine tab's rows
        endpoints.put("v1/mine/cardList", r -> page(r, cards(r.requireUser())));
        endpoints.put("v1/mine/certList", MineApi::certs);
        endpoints.put("v1/mine/purchasedList", r -> page(r, purchased(r.requireUser())));
        endpoints.put("v1/mine/fansList", r -> page(r, people(r.requireUser(), r.string("type"))));
        endpoints.put("v1/mine/follow", MineApi::follow);
        // my space
        endpoints.put("v1/space/recordList", MineApi::recordList);
        endpoints.put("v1/space/recordDelete", MineApi::deleteRecords);
        endpoints.put("v1/space/interactionList", r -> page(r, deskList(r, "spaceNotes")));
        endpoints.put("v1/space/collectList", r -> page(r, deskList(r, "spaceCollect")));
        // the study reminder
        endpoints.put("v1/user/studyAlarm", r -> alarms.get(r.requireUser().userId));
        endpoints.put("v1/user/studyAlarmSave", MineApi::saveAlarm);
        // the word book
        endpoints.putIfAbsent("v1/word/bookList", MineApi::wordBookPage);
        endpoints.put("v1/word/delete", MineApi::deleteWords);
        endpoints.put("v1/word/detail", MineApi::wordDetail);
    }

    private static JsonObject load(String path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The seed users' starting state: profiles, follows, records and word books. */
    private static void seedState() {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("profiles").entrySet()) {
            Map<String, String> profile = new HashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) profile.put(f.getKey(), f.getValue().getAsString());
            profiles.put(e.getKey(), profile);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
            Set<String> set = new LinkedHashSet<>();
            for (JsonElement id : e.getValue().getAsJsonArray()) set.add(id.getAsString());
            follows.put(e.getKey(), set);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("records").entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement record : e.getValue().getAsJsonArray()) list.add(toMap(record.getAsJsonObject()));
            records.put(e.getKey(), list);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("words").entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement word : e.getValue().getAsJsonArray()) list.add(toMap(word.getAsJsonObject()));
            wordBooks.put(e.getKey(), list);
        }
    }

    private static Map<String, Object> toMap(JsonObject o) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) map.put(e.getKey(), v.getAsNumber().longValue());
            else if (v.isJsonPrimitive()) map.put(e.getKey(), v.getAsString());
            else map.put(e.getKey(), v);
        }
        return map;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(StubServer.Request r, String key, int fallback) {
        try {
            return r.string(key).isEmpty() ? fallback : Integer.parseInt(r.string(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** One page ("page" from 1, "limit") of a list, as {list}. */
    private static Map<String, Object> page(StubServer.Request r, List<?> list) {
        int page = Math.max(1, number(r, "page", 1));
        int limit = Math.max(1, number(r, "limit", 20));
        int from = Math.min(list.size(), (page - 1) * limit);
        Map<String, Object> data = new HashMap<>();
        data.put("list", new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit))));
        return data;
    }

    private static Map<String, String> profile(String userId) {
        return profiles.computeIfAbsent(userId, k -> new HashMap<>());
    }

    private static JsonObject homeCourse(String courseGoodsId) {
        if (!home.has("courses")) return null;
        for (JsonElement e : home.getAsJsonArray("courses")) {
            if (courseGoodsId.equals(text(e.getAsJsonObject(), "courseGoodsId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject homeAlbum(String albumGoodsId) {
        if (!home.has("albums")) return null;
        for (JsonElement e : home.getAsJsonArray("albums")) {
            if (albumGoodsId.equals(text(e.getAsJsonObject(), "albumGoodsId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean hasBannedWord(String text) {
        for (JsonElement word : seed.getAsJsonArray("bannedWords")) if (text.contains(word.getAsString())) return true;
        return false;
    }

    // ---------------------------------------------------------------- profile and account

    private static Map<String, Object> profileOf(Store.User user) {
        Map<String, String> p = profile(user.userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.userId);
        data.put("countryCode", user.areaCode);
        data.put("mobileNumber", user.mobileNumber);
        data.put("nickname", user.nickname);
        data.put("nicknameAudit", "0");
        data.put("avatarUrl", user.avatarUrl == null ? "" : user.avatarUrl);
        data.put("avatarUrlAudit", "0");
        data.put("gender", p.getOrDefault("gender", ""));
        data.put("birthday", p.getOrDefault("birthday", ""));
        data.put("brief", p.getOrDefault("brief", ""));
        data.put("briefAudit", "0");
        data.put("wxNickname", p.getOrDefault("wxNickname", ""));
        data.put("wxUnionId", p.getOrDefault("wxUnionId", ""));
        return data;
    }

    /** One field per request: nickname (1-15, no banned words), brief (40 at most), gender 1/2, birthday, avatarUrl. */
    private static Object modifyProfile(StubServer.Request r) {
        Store.User user = r.requireUser();
        Map<String, String> p = profile(user.userId);
        if (r.body.has("nickname")) {
            String nickname = r.string("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > 15) throw new StubServer.ApiError(1301, "昵称长度需要在1-15个字符之间");
            if (hasBannedWord(nickname)) throw new StubServer.ApiError(1302, "昵称包含敏感词，请修改");
            user.nickname = nickname;
        }
        if (r.body.has("brief")) {
            String brief = r.string("brief").trim();
            if (brief.length() > 40) throw new StubServer.ApiError(1303, "简介不能超过40个字");
            if (hasBannedWord(brief)) throw new StubServer.ApiError(1302, "简介包含敏感词，请修改");
            p.put("brief", brief);
        }
        if (r.body.has("gender")) {
            String gender = r.string("gender");
            if (!"1".equals(gender) && !"2".equals(gender)) throw new StubServer.ApiError(1304, "性别不正确");
            p.put("gender", gender);
        }
        if (r.body.has("birthday")) {
            String birthday = r.string("birthday");
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                format.setLenient(false);
                long time = format.parse(birthday).getTime();
                if (time > System.currentTimeMillis() || birthday.compareTo("1900-01-01") < 0) throw new ParseException(birthday, 0);
            } catch (ParseException e) {
                throw new StubServer.ApiError(1305, "生日不正确");
            }
            p.put("birthday", birthday);
        }
        if (r.body.has("avatarUrl")) {
            String url = r.string("avatarUrl");
            if (!url.startsWith("http://") && !url.startsWith("https://")) throw new StubServer.ApiError(1306, "头像地址不正确");
            user.avatarUrl = url;
        }
        return null;
    }

    /** Binds the WeChat account the grant code stands for to the user (one WeChat account, one user). */
    private static Object wxLogin(StubServer.Request r) {
        Store.User user = r.requireUser();
        String code = r.string("code");
        if (code.isEmpty()) throw new StubServer.ApiError(1048592, "授权失败");
        String unionId = "wx_" + code;
        String boundTo = wxBindings.get(unionId);
        JsonObject envelope = new JsonObject();
        if (boundTo != null && !boundTo.equals(user.userId)) {
            envelope.addProperty("code", 10023);
            envelope.addProperty("message", "该微信号已绑定其他账号");
            return new StubServer.Envelope(envelope);
        }
        Map<String, String> p = profile(user.userId);
        if (p.containsKey("wxUnionId")) wxBindings.remove(p.get("wxUnionId"));
        wxBindings.put(unionId, user.userId);
        p.put("wxUnionId", unionId);
        p.put("wxNickname", "微信用户" + code.substring(Math.max(0, code.length() - 4)));
        JsonObject userModel = new JsonObject();
        userModel.addProperty("userID", user.userId);
        JsonObject info = new JsonObject();
        info.addProperty("token", user.token);
        info.addProperty("nickname", user.nickname);
        info.add("userModel", userModel);
        envelope.addProperty("code", 0);
        envelope.addProperty("message", "success");
        envelope.add("info", info);
        return new StubServer.Envelope(envelope);
    }

    private static Object wxUnbind(StubServer.Request r) {
        Store.User user = r.requireUser();
        Map<String, String> p = profile(user.userId);
        String unionId = p.get("wxUnionId");
        if (unionId == null || !unionId.equals(r.string("wxUnionId"))) throw new StubServer.ApiError(1051, "账号未绑定该微信");
        wxBindings.remove(unionId);
        p.remove("wxUnionId");
        p.remove("wxNickname");
        return null;
    }

    /** Deletes the account and all it holds here; refused while the user has an unpaid order. */
    private static Object accountOut(StubServer.Request r, Store store) {
        Store.User user = r.requireUser();
        for (Map<String, String> order : VideoApi.orders.values()) {
            if (user.userId.equals(order.get("userId")) && "unpaid".equals(order.get("status"))) {
                throw new StubServer.ApiError(4001, "你有未支付的订单，请先取消或完成支付后再删除账号");
            }
        }
        store.users.remove(user);
        String id = user.userId;
        Map<String, String> p = profiles.remove(id);
        if (p != null && p.get("wxUnionId") != null) wxBindings.remove(p.get("wxUnionId"));
        addresses.remove(id);
        follows.remove(id);
        for (Set<String> set : follows.values()) set.remove(id);
        readMessages.remove(id);
        adviserRead.remove(id);
        certsSeen.remove(id);
        records.remove(id);
        wordBooks.remove(id);
        alarms.remove(id);
        user.token = null;
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("message", "账号已删除");
        return new StubServer.Envelope(envelope);
    }

    // ---------------------------------------------------------------- addresses

    private static Object regions(StubServer.Request r) {
        String parent = r.string("parentCode").isEmpty() ? "000000000000" : r.string("parentCode");
        List<Map<String, Object>> list = new ArrayList<>();
        int id = 0;
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            id++;
            JsonObject region = e.getAsJsonObject();
            if (!parent.equals(text(region, "parentCode"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("code", text(region, "code"));
            row.put("codeType", level(text(region, "code")));
            row.put("id", id);
            row.put("name", text(region, "name"));
            row.put("parentCode", parent);
            row.put("townTypeCode", 0);
            list.add(row);
        }
        return list;
    }

    /** 1 province, 2 city, 3 district, by which part of the 12-digit code is set. */
    private static int level(String code) {
        if (code.length() < 6) return 0;
        if (code.substring(2, 6).equals("0000")) return 1;
        if (code.substring(4, 6).equals("00")) return 2;
        return 3;
    }

    private static JsonObject region(String code) {
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            if (code.equals(text(e.getAsJsonObject(), "code"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<Map<String, Object>> addressesOf(String userId) {
        List<Map<String, Object>> list = new ArrayList<>(addresses.getOrDefault(userId, Collections.emptyList()));
        // the default address first
        list.sort(Comparator.comparing(a -> "1".equals(a.get("defaultMark")) ? 0 : 1));
        return list;
    }

    private static Object saveAddress(StubServer.Request r, boolean modify) {
        Store.User user = r.requireUser();
        List<Map<String, Object>> list = addresses.computeIfAbsent(user.userId, k -> new ArrayList<>());
        Map<String, Object> address = null;
        if (modify) {
            for (Map<String, Object> a : list) if (a.get("id").equals(r.string("id"))) address = a;
            if (address == null) throw new StubServer.ApiError(1401, "地址不存在");
        }
        String name = r.string("contactName").trim();
        if (name.length() < 2 || name.length() > 15) throw new StubServer.ApiError(1402, "收货人长度需要在2-15个字符之间");
        if (!r.string("contactNo").matches("1\\d{10}")) throw new StubServer.ApiError(1403, "请输入中国大陆地区的手机号");
        String detail = r.string("addressDetail").trim();
        if (detail.length() < 5 || detail.length() > 100) throw new StubServer.ApiError(1404, "详细地址长度需要在5-100个字符之间");
        JsonObject province = region(r.string("provinceCode"));
        JsonObject city = region(r.string("cityCode"));
        JsonObject district = region(r.string("regionCode"));
        if (province == null || city == null || district == null
                || !r.string("provinceCode").equals(text(city, "parentCode")) || !r.string("cityCode").equals(text(district, "parentCode"))) {
            throw new StubServer.ApiError(1405, "请选择完整的所在地区");
        }
        if (address == null) {
            address = new LinkedHashMap<>();
            address.put("id", String.valueOf(nextAddressId++));
            address.put("createTime", String.valueOf(System.currentTimeMillis()));
            list.add(address);
        }
        boolean isDefault = "1".equals(r.string("defaultMark")) || list.size() == 1;
        if (isDefault) for (Map<String, Object> a : list) a.put("defaultMark", "0");
        address.put("userId", user.userId);
        address.put("contactName", name);
        address.put("contactNo", r.string("contactNo"));
        address.put("addressArea", text(province, "name") + " / " + text(city, "name") + " / " + text(district, "name"));
        address.put("addressDetail", detail);
        address.put("defaultMark", isDefault ? "1" : "0");
        address.put("updateTime", String.valueOf(System.currentTimeMillis()));
        address.put("provinceCode", text(province, "code"));
        address.put("provinceName", text(province, "name"));
        address.put("cityCode", text(city, "code"));
        address.put("cityName", text(city, "name"));
        address.put("regionCode", text(district, "code"));
        address.put("regionName", text(district, "name"));
        return null;
    }

    private static Object deleteAddress(StubServer.Request r) {
        Store.User user = r.requireUser();
        List<Map<String, Object>> list = addresses.getOrDefault(user.userId, new ArrayList<>());
        Map<String, Object> removed = null;
        for (Map<String, Object> a : list) if (a.get("id").equals(r.string("addressId"))) removed = a;
        if (removed == null) throw new StubServer.ApiError(1401, "地址不存在");
        list.remove(removed);
        // the first remaining address becomes the default when the default one goes
        if ("1".equals(removed.get("defaultMark")) && !list.isEmpty()) list.get(0).put("defaultMark", "1");
        return null;
    }

    // ---------------------------------------------------------------- feedback

    private static Object report(StubServer.Request r) {
        Store.User user = r.requireUser();
        String type = r.string("qType");
        if (!type.matches("course|func|error|other")) throw new StubServer.ApiError(1501, "请选择问题类型");
        String desc = r.string("qDesc").trim();
        if (desc.isEmpty()) throw new StubServer.ApiError(1502, "请输入问题描述");
        if (desc.length() > 300) throw new StubServer.ApiError(1503, "问题描述不能超过300字");
        if (r.string("contact").trim().isEmpty()) throw new StubServer.ApiError(1504, "请输入联系方式");
        List<String> pics = new ArrayList<>();
        if (r.body.has("qPics") && r.body.get("qPics").isJsonArray()) {
            for (JsonElement pic : r.body.getAsJsonArray("qPics")) pics.add(pic.getAsString());
        }
        if (pics.size() > 3) throw new StubServer.ApiError(1505, "最多上传3张图片");
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("userId", user.userId);
        saved.put("uuid", r.string("uuid"));
        saved.put("qType", type);
        saved.put("qDesc", desc);
        saved.put("contact", r.string("contact"));
        saved.put("qPics", pics);
        saved.put("osInfo", r.string("osInfo"));
        saved.put("deviceType", r.string("deviceType"));
        reports.add(saved);
        return null;
    }

    // ---------------------------------------------------------------- mine tab

    private static Object mineData(Store.User user) {
        String id = user.userId;
        Map<String, Object> focus = new LinkedHashMap<>();
        focus.put("focusFromTotal", fansOf(id).size());
        focus.put("focusToTotal", follows.getOrDefault(id, Collections.emptySet()).size());
        JsonArray certs = certsOf(id);
        focus.put("certTotal", certs.size());
        focus.put("certUnread", certsSeen.contains(id) ? 0 : certs.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("focus", focus);
        data.put("bannerList", seed.get("banners"));
        JsonObject memberships = seed.getAsJsonObject("memberships");
        data.put("membership", memberships.has(id) ? memberships.get(id) : new JsonArray());
        JsonObject vipType = seed.getAsJsonObject("vipType");
        data.put("vipType", vipType.has(id) ? vipType.get(id).getAsString() : "none");
        JsonObject userTags = seed.getAsJsonObject("userTags");
        data.put("userTags", userTags.has(id) ? userTags.get(id) : new JsonObject());
        return data;
    }

    private static Object teacher(Store.User user) {
        JsonObject advisers = seed.getAsJsonObject("advisers");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("adviser", advisers.has(user.userId) ? advisers.get(user.userId) : null);
        data.put("readStatus", !advisers.has(user.userId) || adviserRead.contains(user.userId) ? 1 : 0);
        return data;
    }

    private static Object tags(Store.User user) {
        Set<String> tags = new LinkedHashSet<>();
        tags.add("已登录");
        JsonObject memberships = seed.getAsJsonObject("memberships");
        if (memberships.has(user.userId)) {
            for (JsonElement m : memberships.getAsJsonArray(user.userId)) tags.add(text(m.getAsJsonObject(), "type"));
        }
        return tags;
    }

    // ---------------------------------------------------------------- messages

    /** The seed's messages of a type, newest first. */
    private static List<JsonObject> messagesOf(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            if (type.equals(text(e.getAsJsonObject(), "type"))) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
        return list;
    }

    private static Object messageOverview(Store.User user) {
        Set<String> read = readMessages.getOrDefault(user.userId, Collections.emptySet());
        List<Map<String, Object>> types = new ArrayList<>();
        for (String type : MESSAGE_TYPES) {
            List<JsonObject> list = messagesOf(type);
            int unread = 0;
            for (JsonObject m : list) if (!read.contains(text(m, "id"))) unread++;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", type);
            row.put("unreadTotal", unread);
            if (!list.isEmpty()) {
                JsonObject newest = list.get(0);
                row.put("lastContent", text(newest, "content"));
                row.put("lastTime", text(newest, "createTime"));
            }
            types.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("types", types);
        data.put("messageShow", "");
        data.put("instalmentUrl", text(seed, "instalmentUrl"));
        return data;
    }

    /** limit messages of type after lastId ("" for the newest). */
    private static Object messageList(StubServer.Request r) {
        r.requireUser();
        List<JsonObject> list = messagesOf(r.string("type"));
        int from = 0;
        if (!r.string("lastId").isEmpty()) {
            for (int i = 0; i < list.size(); i++) if (r.string("lastId").equals(text(list.get(i), "id"))) from = i + 1;
        }
        int limit = Math.max(1, number(r, "limit", 10));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + limit))));
        return data;
    }

    /** Marks the type's messages read from lastId down to the oldest (all of them for an empty lastId). */
    private static Object markRead(StubServer.Request r) {
        Store.User user = r.requireUser();
        Set<String> read = readMessages.computeIfAbsent(user.userId, k -> new LinkedHashSet<>());
        boolean reached = r.string("lastId").isEmpty();
        for (JsonObject m : messagesOf(r.string("type"))) {
            if (!reached && r.string("lastId").equals(text(m, "id"))) reached = true;
            if (reached) read.add(text(m, "id"));
        }
        return null;
    }

    // ---------------------------------------------------------------- share with gift

    private static JsonObject activity(StubServer.Request r) {
        JsonObject activity = seed.getAsJsonObject("activity");
        if (r.body.has("activityId") && !r.string("activityId").equals(text(activity, "activityId"))) {
            throw new StubServer.ApiError(1601, "活动不存在");
        }
        return activity;
    }

    private static Object shareFunc(StubServer.Request r) {
        JsonObject data = activity(r).deepCopy();
        data.remove("shareBaseUrl");
        data.remove("recommendCodeUrls");
        return data;
    }

    private static Object shareLink(StubServer.Request r) {
        Store.User user = r.requireUser();
        JsonObject activity = activity(r);
        String url = text(activity, "shareBaseUrl") + "?activityId=" + text(activity, "activityId")
                + "&code=" + recommendCodeOf(user.userId) + "&picId=" + r.string("picId");
        Map<String, Object> link = new HashMap<>();
        link.put("shareUrl", url);
        Map<String, Object> data = new HashMap<>();
        data.put("shareImgUrlList", Collections.singletonList(link));
        return data;
    }

    private static Object recommendCode(StubServer.Request r) {
        Store.User user = r.requireUser();
        JsonObject activity = activity(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recommendCode", recommendCodeOf(user.userId));
        data.put("recommendCodeUrls", activity.get("recommendCodeUrls"));
        return data;
    }

    /** The user's own code: their id in base 36, upper case, behind "UP". */
    private static String recommendCodeOf(String userId) {
        try {
            return "UP" + Long.toString(Long.parseLong(userId) * 7 + 12345, 36).toUpperCase(Locale.ROOT);
        } catch (NumberFormatException e) {
            return "UP" + Integer.toString(Math.abs(userId.hashCode()), 36).toUpperCase(Locale.ROOT);
        }
    }

    // ---------------------------------------------------------------- the mine tab's lists

    /** Every user gets the seed's cards: used ones as used, past their day as expired. */
    private static List<Map<String, Object>> cards(Store.User user) {
        Set<String> used = new LinkedHashSet<>();
        JsonObject usedCards = seed.getAsJsonObject("usedCards");
        if (usedCards.has(user.userId)) for (JsonElement id : usedCards.getAsJsonArray(user.userId)) used.add(id.getAsString());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", text(card, "id"));
            row.put("name", text(card, "name"));
            row.put("desc", text(card, "desc"));
            row.put("amount", text(card, "amount"));
            row.put("date", text(card, "endDate"));
            row.put("status", used.contains(text(card, "id")) ? "used" : text(card, "endDate").compareTo(today) < 0 ? "expired" : "unused");
            list.add(row);
        }
        return list;
    }

    private static JsonArray certsOf(String userId) {
        JsonObject certs = seed.getAsJsonObject("certificates");
        return certs.has(userId) ? certs.getAsJsonArray(userId) : new JsonArray();
    }

    /** The user's certificates (filled with their name and avatar); listing them marks them seen. */
    private static Object certs(StubServer.Request r) {
        Store.User user = r.requireUser();
        JsonArray list = new JsonArray();
        for (JsonElement e : certsOf(user.userId)) {
            JsonObject cert = e.getAsJsonObject().deepCopy();
            cert.addProperty("nickname", user.nickname);
            cert.addProperty("avatarUrl", user.avatarUrl == null ? "" : user.avatarUrl);
            list.add(cert);
        }
        certsSeen.add(user.userId);
        return list;
    }

    /** The albums of the courses the user owns (area video's grants), one row each. */
    private static List<Map<String, Object>> purchased(Store.User user) {
        Map<String, Map<String, Object>> albums = new LinkedHashMap<>();
        for (String courseGoodsId : VideoApi.owned.getOrDefault(user.userId, Collections.emptySet())) {
            JsonObject course = homeCourse(courseGoodsId);
            if (course == null) continue;
            String albumGoodsId = text(course, "albumGoodsId");
            Map<String, Object> row = albums.computeIfAbsent(albumGoodsId, k -> {
                JsonObject album = homeAlbum(k);
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("id", k);
                a.put("albumGoodsId", k);
                a.put("name", album == null ? text(course, "albumName") : text(album, "goodsName"));
                a.put("imageUrl", album == null ? "" : text(album, "listCover"));
                a.put("desc", album == null ? "" : text(album, "courseText"));
                return a;
            });
            row.put("amount", String.valueOf(Integer.parseInt(String.valueOf(row.getOrDefault("amount", "0"))) + 1));
        }
        return new ArrayList<>(albums.values());
    }

    private static Set<String> fansOf(String userId) {
        Set<String> fans = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) if (e.getValue().contains(userId)) fans.add(e.getKey());
        return fans;
    }

    private static JsonObject person(String userId) {
        for (JsonElement e : seed.getAsJsonArray("people")) {
            if (userId.equals(text(e.getAsJsonObject(), "userId"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** type "1": the user's fans, "0": the users they follow; each marked when the user follows them. */
    private static List<Map<String, Object>> people(Store.User user, String type) {
        Set<String> mine = follows.getOrDefault(user.userId, Collections.emptySet());
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : "1".equals(type) ? fansOf(user.userId) : mine) {
            JsonObject person = person(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.put("name", person == null ? "用户" + id : text(person, "nickname"));
            row.put("imageUrl", person == null ? "" : text(person, "avatarUrl"));
            row.put("desc", person == null ? "" : text(person, "brief"));
            row.put("followed", mine.contains(id));
            list.add(row);
        }
        return list;
    }

    private static Object follow(StubServer.Request r) {
        Store.User user = r.requireUser();
        String target = r.string("userId");
        if (target.equals(user.userId)) throw new StubServer.ApiError(1701, "不能关注自己");
        if (person(target) == null && !follows.containsKey(target)) throw new StubServer.ApiError(1702, "用户不存在");
        Set<String> set = follows.computeIfAbsent(user.userId, k -> new LinkedHashSet<>());
        if ("true".equals(r.string("follow"))) set.add(target);
        else set.remove(target);
        return null;
    }

    // ---------------------------------------------------------------- my space

    /** The user's records grouped by course (newest course first), filtered by course name, a page of courses. */
    private static Object recordList(StubServer.Request r) {
        Store.User user = r.requireUser();
        String keyword = r.string("keyword").trim().toLowerCase(Locale.ROOT);
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        List<Map<String, Object>> mine = new ArrayList<>(records.getOrDefault(user.userId, Collections.emptyList()));
        mine.sort((a, b) -> Long.compare((Long) b.get("recordTime"), (Long) a.get("recordTime")));
        for (Map<String, Object> record : mine) {
            String courseGoodsId = String.valueOf(record.get("courseGoodsId"));
            JsonObject course = homeCourse(courseGoodsId);
            String courseName = course == null ? "课程" + courseGoodsId : text(course, "goodsName");
            if (!keyword.isEmpty() && !courseName.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            Map<String, Object> group = groups.computeIfAbsent(courseGoodsId, k -> {
                JsonObject album = course == null ? null : homeAlbum(text(course, "albumGoodsId"));
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("courseGoodsId", k);
                g.put("albumGoodsId", course == null ? "" : text(course, "albumGoodsId"));
                g.put("courseName", courseName);
                g.put("courseCoverUrl", album == null ? "" : text(album, "listCover"));
                g.put("mainTitle", "我在示例学堂朗读了《" + courseName + "》");
                g.put("subTitle", "来听听我的朗读吧");
                g.put("shareImageUrl", album == null ? "" : text(album, "listCover"));
                g.put("records", new ArrayList<Map<String, Object>>());
                return g;
            });
            Object id = record.get("recordId");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("recordId", id);
            row.put("recordUrl", "https://media.learning-app.example/record/" + id + ".mp3?duration=" + record.get("recordMs"));
            row.put("shareUrl", "https://view.school.example/share/record.html?recordId=" + id);
            row.put("recordScore", String.valueOf(record.get("recordScore")));
            row.put("recordTime", record.get("recordTime"));
            row.put("recordMs", record.get("recordMs"));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = (List<Map<String, Object>>) group.get("records");
            rows.add(row);
        }
        return page(r, new ArrayList<>(groups.values()));
    }

    /** Keeps a reading the user uploaded (the read-aloud's upload, in AudioApi) as a record of their space. */
    static synchronized void addRecord(String userId, String courseGoodsId, int score, long ms) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("courseGoodsId", courseGoodsId);
        record.put("recordId", ++lastRecordId);
        record.put("recordScore", String.valueOf(score));
        record.put("recordTime", System.currentTimeMillis());
        record.put("recordMs", ms);
        records.computeIfAbsent(userId, k -> new ArrayList<>()).add(record);
    }

    private static Object deleteRecords(StubServer.Request r) {
        Store.User user = r.requireUser();
        Set<Long> ids = new LinkedHashSet<>();
        if (r.body.has("recordId") && r.body.get("recordId").isJsonArray()) {
            for (JsonElement id : r.body.getAsJsonArray("recordId")) ids.add(id.getAsLong());
        }
        List<Map<String, Object>> list = records.getOrDefault(user.userId, new ArrayList<>());
        boolean removed = list.removeIf(record -> ids.contains(((Number) record.get("recordId")).longValue()));
        if (!removed) throw new StubServer.ApiError(1801, "录音不存在");
        return null;
    }

    /** The user's notes or collected courses, as the desk (area home) answers them; none without the desk. */
    private static List<Object> deskList(StubServer.Request r, String key) {
        Store.User user = r.requireUser();
        StubServer.Endpoint desk = all.get("v1/desk/data");
        List<Object> list = new ArrayList<>();
        if (desk == null) return list;
        JsonElement answer = StubServer.gson.toJsonTree(desk.answer(new StubServer.Request(new JsonObject(), user)));
        if (answer.isJsonObject() && answer.getAsJsonObject().has(key)) {
            for (JsonElement e : answer.getAsJsonObject().getAsJsonArray(key)) list.add(e);
        }
        return list;
    }

    // ---------------------------------------------------------------- study reminder

    private static Object saveAlarm(StubServer.Request r) {
        Store.User user = r.requireUser();
        int status = number(r, "status", 1);
        String time = r.string("time");
        if (status == 0 && !time.matches("([01]?\\d|2[0-3]):[0-5]?\\d")) throw new StubServer.ApiError(1901, "提醒时间不正确");
        Map<String, Object> alarm = new LinkedHashMap<>();
        alarm.put("status", status == 0 ? 0 : 1);
        alarm.put("time", status == 0 ? time : "");
        alarm.put("dateTime", r.string("dateTime"));
        alarms.put(user.userId, alarm);
        return null;
    }

    // ---------------------------------------------------------------- word book

    /** A page of the user's word book (WORD_PAGE_SIZE words), isEnd "1" on the last one. */
    private static Object wordBookPage(StubServer.Request r) {
        Store.User user = r.requireUser();
        List<Map<String, Object>> words = wordBooks.getOrDefault(user.userId, Collections.emptyList());
        int page = Math.max(1, number(r, "page", 1));
        int from = Math.min(words.size(), (page - 1) * WORD_PAGE_SIZE);
        int to = Math.min(words.size(), from + WORD_PAGE_SIZE);
        List<Map<String, Object>> addList = new ArrayList<>();
        for (Map<String, Object> word : words.subList(from, to)) {
            Map<String, Object> row = new LinkedHashMap<>(word);
            row.put("letterTag", letterOf(String.valueOf(word.get("word"))));
            addList.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("addList", addList);
        data.put("delList", new ArrayList<>());
        data.put("isEnd", to >= words.size() ? "1" : "0");
        data.put("page", page + 1);
        return data;
    }

    private static String letterOf(String word) {
        char first = word.isEmpty() ? '#' : Character.toUpperCase(word.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    private static Object deleteWords(StubServer.Request r) {
        Store.User user = r.requireUser();
        Set<String> ids = new LinkedHashSet<>();
        if (r.body.has("wordRecordIds") && r.body.get("wordRecordIds").isJsonArray()) {
            for (JsonElement id : r.body.getAsJsonArray("wordRecordIds")) ids.add(id.getAsString());
        }
        wordBooks.getOrDefault(user.userId, new ArrayList<>()).removeIf(word -> ids.contains(String.valueOf(word.get("wordRecordId"))));
        return null;
    }

    private static Map<String, Object> source(String courseGoodsId) {
        JsonObject course = homeCourse(courseGoodsId);
        if (course == null) return null;
        JsonObject album = homeAlbum(text(course, "albumGoodsId"));
        Map<String, Object> source = new LinkedHashMap<>();
        source.put("courseGoodsId", courseGoodsId);
        source.put("albumGoodsId", text(course, "albumGoodsId"));
        source.put("courseName", text(course, "goodsName"));
        source.put("albumName", album == null ? text(course, "albumName") : text(album, "goodsName"));
        source.put("coverUrl", album == null ? "" : text(album, "listCover"));
        return source;
    }

    /** A word of the user's book: what the book holds, its example and the lessons it comes from. */
    private static Object wordDetail(StubServer.Request r) {
        Store.User user = r.requireUser();
        String id = r.string("wordRecordId");
        Map<String, Object> word = null;
        for (Map<String, Object> w : wordBooks.getOrDefault(user.userId, Collections.emptyList())) {
            if (id.equals(String.valueOf(w.get("wordRecordId")))) word = w;
        }
        if (word == null) throw new StubServer.ApiError(2101, "单词本中没有这个单词");
        JsonObject more = seed.getAsJsonObject("wordDetails").getAsJsonObject(id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("word", word.get("word"));
        data.put("ukPhonetic", word.get("ukPronounce"));
        data.put("usPhonetic", word.get("usaPronounce"));
        data.put("translate", word.get("wordTranslate"));
        if (more != null) {
            data.put("sentence", text(more, "sentence"));
            data.put("sentenceTranslate", text(more, "sentenceTranslate"));
            data.put("source", source(text(more, "courseGoodsId")));
            List<Map<String, Object>> others = new ArrayList<>();
            for (JsonElement c : more.getAsJsonArray("otherCourses")) {
                Map<String, Object> s = source(c.getAsString());
                if (s != null) others.add(s);
            }
            data.put("otherSources", others);
        }
        return data;
    }

    /** Adds a word to a user's book (the word card's "加入单词本") and answers its record id (the one it had if in it). */
    static synchronized String addWord(String userId, String word, String uk, String us, String translate) {
        List<Map<String, Object>> list = wordBooks.computeIfAbsent(userId, k -> new ArrayList<>());
        for (Map<String, Object> w : list) if (word.equalsIgnoreCase(String.valueOf(w.get("word")))) return String.valueOf(w.get("wordRecordId"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("wordRecordId", "n" + ++wordsAdded);
        row.put("word", word);
        row.put("ukPronounce", uk);
        row.put("usaPronounce", us);
        row.put("wordTranslate", translate);
        list.add(row);
        return String.valueOf(row.get("wordRecordId"));
    }

    static synchronized void removeWord(String userId, String word) {
        wordBooks.getOrDefault(userId, new ArrayList<>()).removeIf(w -> word.equalsIgnoreCase(String.valueOf(w.get("word"))));
    }

    static synchronized boolean hasWord(String userId, String word) {
        for (Map<String, Object> w : wordBooks.getOrDefault(userId, Collections.emptyList())) {
            if (word.equalsIgnoreCase(String.valueOf(w.get("word")))) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- OSS stand-in

    /**
     * Stands in for the Aliyun OSS bucket the avatar goes to: hands out short-lived credentials (IMAGE_TOKEN) and
     * takes a PUT signed with one (the OSS header signature: HMAC-SHA1 of "PUT\n\n<type>\n<date>\n
     * x-oss-security-token:<token>\n/<bucket>/<key>"), keeping the picture in memory and serving it back by GET.
     * It listens on 127.0.0.1 at a free port, like the server itself.
     */
    static class OssStandIn {
        static final String BUCKET = "upward-avatar";
        private static final long LIFETIME_MS = 15 * 60 * 1000;
        private static HttpServer http;
        /** securityToken -> {accessKeyId, accessKeySecret, expiration, userId}. */
        private static final Map<String, Map<String, String>> credentials = new HashMap<>();
        /** "/bucket/key" -> {content type, bytes}. */
        private static final Map<String, Object[]> objects = new HashMap<>();

        static synchronized Map<String, Object> credential(Store.User user) {
            start();
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            Map<String, String> issued = new HashMap<>();
            issued.put("accessKeyId", "STS." + token(16));
            issued.put("accessKeySecret", token(24));
            issued.put("expiration", String.valueOf(System.currentTimeMillis() + LIFETIME_MS));
            issued.put("userId", user.userId);
            String securityToken = token(32);
            credentials.put(securityToken, issued);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accessKeyId", issued.get("accessKeyId"));
            data.put("accessKeySecret", issued.get("accessKeySecret"));
            data.put("securityToken", securityToken);
            data.put("expiration", Long.parseLong(issued.get("expiration")));
            data.put("bucket", BUCKET);
            data.put("baseDir", "avatar/" + user.userId);
            data.put("endpoint", base);
            data.put("accessPrefix", base + "/" + BUCKET);
            data.put("arn", "acs:ram::stand-in:role/avatar-upload");
            data.put("roleId", "avatar-upload");
            data.put("requestId", UUID.randomUUID().toString());
            return data;
        }

        private static String token(int length) {
            byte[] bytes = new byte[length];
            random.nextBytes(bytes);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes).substring(0, length);
        }

        /** Starts the listener once; its threads are daemons, so it never keeps the process alive. */
        private static void start() {
            if (http != null) return;
            Thread starter = new Thread(() -> {
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                    server.createContext("/", OssStandIn::handle);
                    server.start();
                    http = server;
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (http == null) throw new StubServer.ApiError(500, "上传服务不可用");
        }

        private static void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            int status;
            byte[] body = new byte[0];
            String type = "text/plain";
            synchronized (OssStandIn.class) {
                if ("PUT".equals(exchange.getRequestMethod())) {
                    byte[] content = read(exchange.getRequestBody());
                    status = authorized(exchange, path) ? 200 : 403;
                    // A PUT with an empty body gets 400 here, while OSS stores it as a zero-byte
                    // object.
                    if (status == 200 && content.length == 0) status = 400;
                    if (status == 200) {
                        objects.put(path, new Object[]{exchange.getRequestHeaders().getFirst("Content-Type"), content});
                    }
                } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(path)) {
                    status = 200;
                    type = (String) objects.get(path)[0];
                    body = (byte[]) objects.get(path)[1];
                } else {
                    status = 404;
                }
            }
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            // Every refusal here (403, 400, 404) goes out with no body, whereas OSS answers its
            // errors with an XML error document.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }

        /** A PUT signed with a live credential, into the bucket and the directory that credential was issued for. */
        private static boolean authorized(HttpExchange exchange, String path) {
            String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Map<String, String> issued = token == null ? null : credentials.get(token);
            if (issued == null || authorization == null || !authorization.startsWith("OSS ")) return false;
            // Only the credential's expiry is checked here; the Date header is never compared with
            // the clock. OSS refuses a request whose Date is more than 15 minutes away from its
            // own time.
            if (System.currentTimeMillis() > Long.parseLong(issued.get("expiration"))) return false;
            if (!path.startsWith("/" + BUCKET + "/avatar/" + issued.get("userId") + "/")) return false;
            String[] idAndSignature = authorization.substring(4).split(":", 2);
            if (idAndSignature.length != 2 || !idAndSignature[0].equals(issued.get("accessKeyId"))) return false;
            // The signed string always has an empty Content-MD5 line and takes
            // x-oss-security-token as its only x-oss- header. OSS signs the request's Content-MD5
            // value and every x-oss- header, sorted by name. A client that sends Content-MD5 or
            // another x-oss- header therefore gets 403 here for a signature OSS would accept.
            String stringToSign = "PUT\n\n" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + exchange.getRequestHeaders().getFirst("Date") + "\nx-oss-security-token:" + token + "\n" + path;
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(issued.get("accessKeySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                String expected = Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
                return expected.equals(idAndSignature[1]);
            } catch (Exception e) {
                return false;
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
