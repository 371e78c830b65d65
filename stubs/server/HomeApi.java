/*
 * Part of the stand-in API server (see StubServer): area home's endpoints - the home page's modules, the activity
 * pops and floats, the desk (week calendar, album categories, the user's notes and collected courses, another
 * user's desk), search (hot words, grouped results, pages of albums, courses or course content) and live booking.
 * The catalog, modules, lives and hot words come from stubs/server/home.json; posts are read from the video and audio
 * areas' data (video.json, audio.json), collected courses from VideoApi; what each user did (bookings, desk
 * categories) is kept per user id.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class HomeApi {
    private static final int PAGE_SIZE = 10;
    private static JsonObject seed;
    private static JsonObject videoSeed;
    private static JsonObject audioSeed;
    /** The server's start: live start times are given relative to it. */
    private static long startedAt;

    /** Per user: the live rooms the user booked. */
    static final Map<String, Set<String>> bookings = new HashMap<>();
    /** Per user: desk categories by id (0 is "全部", which holds every desk album), in creation order. */
    static final Map<String, LinkedHashMap<Integer, Category>> categories = new HashMap<>();
    /** Per user (or "" when logged out): the home cache texts the app reported as unreadable. */
    static final Map<String, List<String>> homeJsonReports = new HashMap<>();

    static class Category {
        String name;
        final List<String> albums = new ArrayList<>();

        Category(String name) {
            this.name = name;
        }
    }

    static void register(Map<String, StubServer.Endpoint> endpoints, Store store) {
        seed = load("stubs/server/home.json");
        Path video = Paths.get("stubs/server/video.json");
        videoSeed = Files.exists(video) ? load(video.toString()) : new JsonObject();
        Path audio = Paths.get("stubs/server/audio.json");
        audioSeed = Files.exists(audio) ? load(audio.toString()) : new JsonObject();
        startedAt = System.currentTimeMillis();

        endpoints.put("v1/home/data", HomeApi::homeData);
        endpoints.put("v1/home/pop", r -> seed.get("pops"));
        endpoints.put("v1/home/float", r -> seed.get("float"));
        endpoints.put("v1/home/json", r -> {
            String userId = r.user == null ? "" : r.user.userId;
            homeJsonReports.computeIfAbsent(userId, k -> new ArrayList<>()).add(r.string("jsonData"));
            return null;
        });
        endpoints.put("v1/search/hot", r -> keywords("hotWords"));
        endpoints.put("v1/search/hotList", r -> keywords("hotWords"));
        endpoints.put("v1/search/regexHotwords", r -> keywords("regexHotwords"));
        endpoints.put("v1/search/list", HomeApi::search);
        endpoints.put("v1/desk/data", r -> desk(r, store));
        endpoints.put("v1/desk/classify/create", HomeApi::createCategory);
        endpoints.put("v1/desk/classify/update", HomeApi::renameCategory);
        endpoints.put("v1/desk/album/delete", HomeApi::deleteCategories);
        endpoints.put("v1/live/booking", HomeApi::book);
        endpoints.put("v1/live/data", r -> {
            JsonObject live = live(r.string("roomId"));
            if (live == null) throw new StubServer.ApiError(404, "直播间不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("roomId", text(live, "roomId"));
            return data;
        });
        // A room of this area that is not live yet can't be entered; any other goes on to the video area's answer.
        chain(endpoints, "v1/live/sign", r -> {
            JsonObject live = live(r.string("roomId"));
            return live != null && !"processing".equals(text(live, "status"));
        }, r -> {
            r.requireUser();
            JsonObject live = live(r.string("roomId"));
            if ("waiting".equals(text(live, "status"))) throw new StubServer.ApiError(2001, "直播尚未开始，可先预约");
            throw new StubServer.ApiError(2002, "直播已结束");
        });
    }

    /** Answers with handler when the request is this area's (or nobody else answers the path); else the earlier one. */
    private static void chain(Map<String, StubServer.Endpoint> endpoints, String path, Predicate<StubServer.Request> mine,
                              StubServer.Endpoint handler) {
        StubServer.Endpoint earlier = endpoints.get(path);
        endpoints.put(path, r -> earlier == null || mine.test(r) ? handler.answer(r) : earlier.answer(r));
    }

    // ---------------------------------------------------------------- home page

    private static Object homeData(StubServer.Request r) {
        String userId = r.user == null ? null : r.user.userId;
        List<Map<String, Object>> modules = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("modules")) {
            JsonObject module = e.getAsJsonObject();
            String flag = text(module, "moduleFlag");
            Map<String, Object> data = new LinkedHashMap<>();
            switch (flag) {
                case "banner":
                    data.put("bannerList", seed.get("banners"));
                    break;
                case "diamond_area":
                    data.put("bannerList", seed.get("diamonds"));
                    break;
                case "app_live":
                    List<Map<String, Object>> lives = new ArrayList<>();
                    for (JsonElement live : seed.getAsJsonArray("lives")) lives.add(liveFor(live.getAsJsonObject(), userId));
                    data.put("appLiveList", lives);
                    break;
                case "hot_album":
                    data.put("albumList", Collections.singletonList(hotAlbum(text(module, "albumGoodsId"))));
                    break;
                case "famous_teacher":
                    data.put("teacherList", seed.get("teachers"));
                    break;
                case "day_course":
                    data.put("todayCourse", entry(text(module, "courseGoodsId"), null));
                    break;
                case "free_column":
                case "foreign_course":
                    data.put("freeColumnList", entries(module, false));
                    break;
                case "youker_everyone":
                    data.put("allLookList", entries(module, false));
                    break;
                case "subscribe_area":
                    data.put("subscribeAreaAlbumList", entries(module, true));
                    break;
                default:
                    continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("moduleFlag", flag);
            item.put("moduleName", text(module, "moduleName"));
            item.put("moduleData", data);
            modules.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("moduleList", modules);
        return answer;
    }

    private static Map<String, Object> hotAlbum(String albumGoodsId) {
        JsonObject album = album(albumGoodsId);
        List<Map<String, Object>> courses = new ArrayList<>();
        int total = 0;
        for (JsonObject course : coursesOf(albumGoodsId)) {
            total++;
            if (courses.size() >= 3) continue;
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("goodsType", text(course, "courseGoodsType"));
            c.put("courseGoodsId", text(course, "courseGoodsId"));
            c.put("courseName", text(course, "goodsName"));
            c.put("isVideo", text(course, "isVideo"));
            courses.add(c);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("albumGoodsId", albumGoodsId);
        data.put("albumName", album == null ? "" : text(album, "goodsName"));
        data.put("isMore", total > courses.size() ? "1" : "0");
        data.put("albumCourse", courses);
        return data;
    }

    /** The module's courses as home entries; withDates: the first is dated today (calendar card). */
    private static List<Map<String, Object>> entries(JsonObject module, boolean withDates) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement id : module.getAsJsonArray("courseGoodsIds")) {
            String date = withDates && list.isEmpty() ? day(System.currentTimeMillis()) : null;
            Map<String, Object> entry = entry(id.getAsString(), date);
            if (entry != null) list.add(entry);
        }
        return list;
    }

    private static Map<String, Object> entry(String courseGoodsId, String date) {
        JsonObject course = course(courseGoodsId);
        if (course == null) return null;
        JsonObject album = album(text(course, "albumGoodsId"));
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("albumGoodsId", text(course, "albumGoodsId"));
        entry.put("courseGoodsId", courseGoodsId);
        entry.put("goodsType", text(course, "courseGoodsType"));
        entry.put("isVideo", text(course, "isVideo"));
        entry.put("title", text(course, "goodsName"));
        entry.put("subTitle", text(course, "albumName"));
        entry.put("coverUrl", album == null ? "" : text(album, "listCover"));
        entry.put("teacherName", text(course, "teacherName"));
        JsonObject counts = seed.getAsJsonObject("learnCounts");
        entry.put("learnCount", counts.has(courseGoodsId) ? counts.get(courseGoodsId).getAsInt() : 0);
        if (date != null) entry.put("date", date);
        return entry;
    }

    // ---------------------------------------------------------------- live booking

    private static Map<String, Object> liveFor(JsonObject live, String userId) {
        String roomId = text(live, "roomId");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("roomId", roomId);
        item.put("title", text(live, "title"));
        item.put("srcImgNew", text(live, "srcImgNew"));
        item.put("startTimeTimestamp", startedAt + live.get("startOffsetMinutes").getAsLong() * 60_000L);
        item.put("status", text(live, "status"));
        item.put("preBookStatus", userId != null && of(bookings, userId).contains(roomId) ? 1 : 0);
        item.put("preBookCount", bookCount(live));
        return item;
    }

    private static int bookCount(JsonObject live) {
        int count = live.get("preBookCount").getAsInt();
        for (Set<String> rooms : bookings.values()) if (rooms.contains(text(live, "roomId"))) count++;
        return count;
    }

    /** status "1" books the room for the user, "-1" cancels; a live under way or over can't be booked. */
    private static Object book(StubServer.Request r) {
        Store.User user = r.requireUser();
        JsonObject live = live(r.string("roomId"));
        if (live == null) throw new StubServer.ApiError(404, "直播间不存在");
        if (!"waiting".equals(text(live, "status"))) throw new StubServer.ApiError(2003, "直播已开始，无需预约");
        Set<String> rooms = of(bookings, user.userId);
        switch (r.string("status")) {
            case "1":
                rooms.add(text(live, "roomId"));
                break;
            case "-1":
                rooms.remove(text(live, "roomId"));
                break;
            default:
                throw new StubServer.ApiError(400, "预约状态不正确");
        }
        return liveFor(live, user.userId);
    }

    // ---------------------------------------------------------------- search

    private static List<Map<String, Object>> keywords(String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            Map<String, Object> word = new HashMap<>();
            word.put("keyWord", e.getAsString());
            list.add(word);
        }
        return list;
    }

    /**
     * type "all": every kind with its counts (the app shows three of each); "album", "course": that kind, ten a
     * page; "content": courses whose content has the keyword, ten a page. page counts from 0. Names are returned
     * with the keyword marked in colour.
     */
    private static Object search(StubServer.Request r) {
        String keyword = r.string("keywords").trim();
        if (keyword.isEmpty()) throw new StubServer.ApiError(1, "请输入搜索内容");
        String type = r.string("type").isEmpty() ? "all" : r.string("type");
        int page = 0;
        try {
            page = Math.max(0, Integer.parseInt(r.string("page")));
        } catch (NumberFormatException ignored) {
            // first page
        }
        String needle = keyword.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (!has(t, needle, "teacherName")) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", text(t, "teacherId"));
            item.put("teacherName", mark(text(t, "teacherName"), keyword));
            item.put("avtarUrl", text(t, "avatarUrl"));
            item.put("albumCount", t.get("albumCount").getAsInt());
            item.put("courseCount", t.get("courseCount").getAsInt());
            teachers.add(item);
        }
        List<Map<String, Object>> albums = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            if (!has(a, needle, "goodsName", "teacherName")) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("albumGoodsId", text(a, "albumGoodsId"));
            item.put("goodsName", mark(text(a, "goodsName"), keyword));
            item.put("listCover", text(a, "listCover"));
            item.put("albumFlag", text(a, "albumFlag"));
            item.put("teacherName", text(a, "teacherName"));
            item.put("courseText", text(a, "courseText"));
            albums.add(item);
        }
        List<Map<String, Object>> courses = new ArrayList<>();
        List<Map<String, Object>> contents = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            boolean byName = has(c, needle, "goodsName", "teacherName", "albumName");
            boolean byContent = has(c, needle, "content");
            if (!byName && !byContent) continue;
            JsonObject album = album(text(c, "albumGoodsId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("courseGoodsId", text(c, "courseGoodsId"));
            item.put("albumGoodsId", text(c, "albumGoodsId"));
            item.put("courseGoodsType", text(c, "courseGoodsType"));
            item.put("isVideo", text(c, "isVideo"));
            item.put("goodsName", mark(text(c, "goodsName"), keyword));
            item.put("listCover", album == null ? "" : text(album, "listCover"));
            item.put("teacherName", text(c, "teacherName"));
            item.put("speakTime", text(c, "speakTime"));
            item.put("albumName", text(c, "albumName"));
            if (byName) courses.add(item);
            if (byContent) contents.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("albumCount", albums.size());
        data.put("courseCount", courses.size());
        data.put("contentCount", contents.size());
        switch (type) {
            case "album":
                data.put("album", page(albums, page));
                break;
            case "course":
                data.put("course", page(courses, page));
                break;
            case "content":
                data.put("course", page(contents, page));
                break;
            default:
                data.put("teacher", teachers);
                data.put("album", page(albums, 0));
                data.put("course", page(courses, 0));
        }
        return data;
    }

    private static boolean has(JsonObject o, String needle, String... keys) {
        for (String key : keys) if (text(o, key).toLowerCase(Locale.ROOT).contains(needle)) return true;
        return false;
    }

    /** The text with each occurrence of the keyword (any case) in the app's accent colour. */
    private static String mark(String text, String keyword) {
        StringBuilder out = new StringBuilder();
        String lower = text.toLowerCase(Locale.ROOT);
        String needle = keyword.toLowerCase(Locale.ROOT);
        int from = 0;
        for (int at; (at = lower.indexOf(needle, from)) >= 0; from = at + needle.length()) {
            out.append(text, from, at).append("<font color='#1BB5A5'>").append(text, at, at + needle.length()).append("</font>");
        }
        return out.append(text.substring(from)).toString();
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), page * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    // ---------------------------------------------------------------- desk

    /**
     * The desk of targetUserId (the user's own when empty): the week's calendar, categories, notes, collected courses
     * and the first two home banners.
     */
    private static Object desk(StubServer.Request r, Store store) {
        Store.User user = r.requireUser();
        String target = r.string("targetUserId").isEmpty() ? user.userId : r.string("targetUserId");
        boolean own = target.equals(user.userId);
        String nickname = nicknameOf(target, store);
        if (nickname == null) throw new StubServer.ApiError(404, "用户不存在");

        long today = parseDay(day(System.currentTimeMillis()));
        long start = r.string("calStartDate").isEmpty() ? today : parseDay(r.string("calStartDate"));
        long end = r.string("calEndDate").isEmpty() ? today : parseDay(r.string("calEndDate"));
        int minutesToday = own ? (minutesListened(target) + 59) / 60 : 0;
        List<Map<String, Object>> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        for (int i = 0; i < 31 && calendar.getTimeInMillis() <= end; i++, calendar.add(Calendar.DAY_OF_MONTH, 1)) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("date", day(calendar.getTimeInMillis()));
            d.put("learnMinutes", calendar.getTimeInMillis() == today ? minutesToday : 0);
            days.add(d);
        }
        Map<String, Object> learnCalendar = new LinkedHashMap<>();
        learnCalendar.put("learnCalendarMonth", days);
        learnCalendar.put("seleteDate", "");

        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<Integer, Category> e : categoriesOf(target).entrySet()) {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("categoryId", e.getKey());
            category.put("categoryName", e.getValue().name);
            List<Map<String, Object>> albums = new ArrayList<>();
            for (String albumGoodsId : e.getValue().albums) albums.add(deskAlbum(albumGoodsId, own ? target : null));
            category.put("albums", albums);
            all.add(category);
        }
        Map<String, Object> deskCategory = new LinkedHashMap<>();
        deskCategory.put("all", all);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickname", nickname);
        data.put("learnCalendar", learnCalendar);
        data.put("deskCategory", deskCategory);
        data.put("spaceNotes", notesOf(target));
        data.put("spaceCollect", own ? collectedOf(target) : new ArrayList<>());
        JsonArray banners = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) if (banners.size() < 2) banners.add(e);
        data.put("bannerList", banners);
        data.put("refreshVisibleHint", true);
        return data;
    }

    private static Map<String, Object> deskAlbum(String albumGoodsId, String userId) {
        JsonObject album = album(albumGoodsId);
        List<JsonObject> courses = coursesOf(albumGoodsId);
        int learned = 0;
        if (userId != null) {
            Map<String, Integer> listened = VideoApi.listenedSeconds.getOrDefault(userId, Collections.emptyMap());
            for (JsonObject course : courses) {
                String courseId = videoCourseId(text(course, "courseGoodsId"));
                if (courseId != null && listened.getOrDefault(courseId, 0) > 0) learned++;
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("albumGoodsId", albumGoodsId);
        item.put("albumName", album == null ? "" : text(album, "goodsName"));
        item.put("coverUrl", album == null ? "" : text(album, "listCover"));
        item.put("courseCount", courses.size());
        item.put("learnedCount", learned);
        return item;
    }

    private static LinkedHashMap<Integer, Category> categoriesOf(String userId) {
        return categories.computeIfAbsent(userId, k -> {
            LinkedHashMap<Integer, Category> map = new LinkedHashMap<>();
            Category all = new Category("全部");
            for (JsonElement e : seed.getAsJsonArray("deskAlbums")) all.albums.add(e.getAsString());
            map.put(0, all);
            return map;
        });
    }

    private static Object createCategory(StubServer.Request r) {
        Store.User user = r.requireUser();
        String name = checkedName(r.string("userCategoryName"));
        LinkedHashMap<Integer, Category> map = categoriesOf(user.userId);
        for (Category c : map.values()) if (c.name.equals(name)) throw new StubServer.ApiError(3002, "已有同名分类");
        int id = Collections.max(map.keySet()) + 1;
        map.put(id, new Category(name));
        Map<String, Object> data = new HashMap<>();
        data.put("categoryId", id);
        return data;
    }

    private static Object renameCategory(StubServer.Request r) {
        Store.User user = r.requireUser();
        String name = checkedName(r.string("userCategoryName"));
        int id = categoryId(r.string("oldId"));
        LinkedHashMap<Integer, Category> map = categoriesOf(user.userId);
        if (id == 0) throw new StubServer.ApiError(3003, "默认分类不能修改");
        Category category = map.get(id);
        if (category == null) throw new StubServer.ApiError(3004, "分类不存在");
        for (Map.Entry<Integer, Category> e : map.entrySet()) {
            if (e.getKey() != id && e.getValue().name.equals(name)) throw new StubServer.ApiError(3002, "已有同名分类");
        }
        category.name = name;
        return null;
    }

    /** The categories in ids are deleted; their albums stay in "全部". */
    private static Object deleteCategories(StubServer.Request r) {
        Store.User user = r.requireUser();
        JsonElement ids = r.body.get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new StubServer.ApiError(400, "请选择要删除的分类");
        }
        LinkedHashMap<Integer, Category> map = categoriesOf(user.userId);
        for (JsonElement e : ids.getAsJsonArray()) {
            int id = categoryId(e.getAsString());
            if (id == 0) throw new StubServer.ApiError(3003, "默认分类不能删除");
            if (!map.containsKey(id)) throw new StubServer.ApiError(3004, "分类不存在");
        }
        for (JsonElement e : ids.getAsJsonArray()) map.remove(categoryId(e.getAsString()));
        return null;
    }

    private static String checkedName(String name) {
        name = name.trim();
        if (name.isEmpty()) throw new StubServer.ApiError(3001, "请输入分类名称");
        if (name.length() > 10) throw new StubServer.ApiError(3001, "分类名称最多10个字");
        return name;
    }

    private static int categoryId(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, "分类不正确");
        }
    }

    /** The posts the user wrote (under the video and the audio lessons), newest first, as desk notes. */
    private static List<Map<String, Object>> notesOf(String userId) {
        List<Map<String, Object>> notes = new ArrayList<>();
        for (JsonElement e : posts()) {
            JsonObject post = e.getAsJsonObject();
            if (!userId.equals(text(post, "userId"))) continue;
            JsonObject course = courseByCourseId(text(post, "courseId"));
            JsonObject info = course == null ? null : course(text(course, "courseGoodsId"));
            JsonObject album = info == null ? null : album(text(info, "albumGoodsId"));
            Map<String, Object> note = new LinkedHashMap<>();
            note.put("courseGoodsId", course == null ? "" : text(course, "courseGoodsId"));
            note.put("albumGoodsId", info == null ? "" : text(info, "albumGoodsId"));
            note.put("courseName", course == null ? "" : text(course, "name"));
            note.put("courseCoverUrl", album == null ? "" : text(album, "listCover"));
            note.put("isVideo", course != null && "1".equals(text(course, "isVideo")) ? "1" : "0");
            note.put("category", "message");
            note.put("content", text(post, "content"));
            note.put("createTime", String.valueOf(post.get("createTime").getAsLong()));
            note.put("likeNum", post.get("likeNum").getAsInt());
            note.put("like", false);
            note.put("imgUrls", new ArrayList<>());
            note.put("imgThumbUrls", new ArrayList<>());
            note.put("replies", new ArrayList<>());
            notes.add(note);
        }
        notes.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("createTime")), Long.parseLong((String) a.get("createTime"))));
        return notes;
    }

    /** The courses the user collected (in the video area), as desk rows. */
    private static List<Map<String, Object>> collectedOf(String userId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String courseGoodsId : VideoApi.collected.getOrDefault(userId, Collections.emptySet())) {
            JsonObject course = course(courseGoodsId);
            JsonObject video = videoCourse(courseGoodsId);
            if (course == null) continue;
            JsonObject album = album(text(course, "albumGoodsId"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("courseGoodsId", courseGoodsId);
            row.put("albumGoodsId", text(course, "albumGoodsId"));
            row.put("courseName", text(course, "goodsName"));
            row.put("courseCoverUrl", album == null ? "" : text(album, "listCover"));
            row.put("courseTeacherName", text(course, "teacherName"));
            row.put("courseDifficulty", "");
            row.put("courseMs", video == null || !video.has("durationMs") ? "" : String.valueOf(video.get("durationMs").getAsLong()));
            row.put("goodsType", text(course, "courseGoodsType"));
            row.put("isVideo", text(course, "isVideo"));
            rows.add(row);
        }
        return rows;
    }

    private static int minutesListened(String userId) {
        int seconds = 0;
        for (int s : VideoApi.listenedSeconds.getOrDefault(userId, Collections.emptyMap()).values()) seconds += s;
        return seconds;
    }

    private static String nicknameOf(String userId, Store store) {
        for (Store.User u : store.users) if (u.userId.equals(userId)) return u.nickname;
        for (JsonElement e : posts()) {
            if (userId.equals(text(e.getAsJsonObject(), "userId"))) return text(e.getAsJsonObject(), "nickname");
        }
        return null;
    }

    // ---------------------------------------------------------------- seed look-ups

    private static JsonObject album(String albumGoodsId) {
        return find(seed.getAsJsonArray("albums"), "albumGoodsId", albumGoodsId);
    }

    private static JsonObject course(String courseGoodsId) {
        return find(seed.getAsJsonArray("courses"), "courseGoodsId", courseGoodsId);
    }

    private static JsonObject live(String roomId) {
        return find(seed.getAsJsonArray("lives"), "roomId", roomId);
    }

    private static List<JsonObject> coursesOf(String albumGoodsId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            if (albumGoodsId.equals(text(e.getAsJsonObject(), "albumGoodsId"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject videoCourse(String courseGoodsId) {
        if (!videoSeed.has("albums")) return null;
        for (JsonElement a : videoSeed.getAsJsonArray("albums")) {
            JsonObject found = find(a.getAsJsonObject().getAsJsonArray("courses"), "courseGoodsId", courseGoodsId);
            if (found != null) return found;
        }
        return null;
    }

    /** The posts under the video and the audio lessons. */
    private static List<JsonElement> posts() {
        List<JsonElement> posts = new ArrayList<>();
        for (JsonObject s : new JsonObject[]{videoSeed, audioSeed}) if (s.has("posts")) s.getAsJsonArray("posts").forEach(posts::add);
        return posts;
    }

    /** A video or audio lesson by its courseId. */
    private static JsonObject courseByCourseId(String courseId) {
        for (JsonObject s : new JsonObject[]{videoSeed, audioSeed}) {
            if (!s.has("albums")) continue;
            for (JsonElement a : s.getAsJsonArray("albums")) {
                JsonObject found = find(a.getAsJsonObject().getAsJsonArray("courses"), "courseId", courseId);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String videoCourseId(String courseGoodsId) {
        JsonObject course = videoCourse(courseGoodsId);
        return course == null ? null : text(course, "courseId");
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        if (array == null) return null;
        for (JsonElement e : array) {
            if (value.equals(text(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    private static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
        } catch (ParseException e) {
            throw new StubServer.ApiError(400, "日期格式不正确: " + day);
        }
    }

    private static Set<String> of(Map<String, Set<String>> map, String userId) {
        return map.computeIfAbsent(userId, k -> new HashSet<>());
    }

    private static JsonObject load(String path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
