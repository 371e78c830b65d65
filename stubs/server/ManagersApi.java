/*
 * Part of the stand-in API server (see StubServer): the players' endpoints that no screen area answers - collecting a
 * course (v1/course/collect, the same per-user collection as v1/course/collectCourse) and the check of a user's
 * downloaded courses (v1/course/downloadValid): each download stays open when its course is free or owned by the user
 * (owned only through a test's own VideoApi.grantCourse, never through the server), and is locked otherwise or when
 * the course is unknown. Courses are looked up in the seed files beside this one (stubs/server/*.json). Learning
 * records and play marks are answered by VideoApi for every course.
 * Course media files: every address under media/ (the seed's course audio, https://media.learning-app.example/audio/..,
 * is answered at this server's media/audio/..) is a WAV generated from its name (a 3 s tone, 8 kHz mono 16-bit, the
 * pitch following the name), served with byte ranges (Range: bytes=N- or N-M, answered 206) for resumed downloads.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ManagersApi {
    static final String MEDIA_PATH = "media/";
    static final String SEED_AUDIO = "https://media.learning-app.example/audio/";

    /** Answers a media file (GET or HEAD; AudioApi.media makes it), whole or the byte range asked for. */
    static void serveMedia(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        StubServer.Media media;
        try {
            media = AudioApi.media(exchange.getRequestURI().getPath().substring(1 + MEDIA_PATH.length()));
        } catch (StubServer.ApiError e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] file = media.bytes;
        int from = 0;
        int to = file.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        java.util.regex.Matcher m = range == null ? null : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        exchange.getResponseHeaders().set("Content-Type", media.contentType);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : to - from + 1);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(file, from, to - from + 1);
        }
    }

    static void register(Map<String, StubServer.Endpoint> endpoints, Store store) {
        endpoints.put("v1/course/collect", r -> {
            Store.User user = r.requireUser();
            String courseGoodsId = r.string("courseGoodsId");
            if (courseGoodsId.isEmpty()) throw new StubServer.ApiError(400, "缺少课程");
            Set<String> collected = VideoApi.collected.computeIfAbsent(user.userId, k -> new HashSet<>());
            switch (r.string("option")) {
                case "add":
                    collected.add(courseGoodsId);
                    break;
                case "delete":
                    collected.remove(courseGoodsId);
                    break;
                default:
                    throw new StubServer.ApiError(400, "未知操作");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("courseGoodsId", courseGoodsId);
            data.put("isCollect", collected.contains(courseGoodsId) ? "1" : "0");
            return data;
        });
        endpoints.put("v1/course/downloadValid", r -> {
            Store.User user = r.requireUser();
            List<Map<String, Object>> answer = new ArrayList<>();
            JsonElement valid = r.body.get("valid");
            if (valid != null && valid.isJsonArray()) {
                Map<String, JsonObject> courses = courses();
                Set<String> owned = VideoApi.owned.getOrDefault(user.userId, new HashSet<>());
                for (JsonElement e : valid.getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    String courseGoodsId = text(item, "courseGoodsId");
                    JsonObject course = courses.get(courseGoodsId);
                    String lockMessage = "";
                    if (course == null) {
                        lockMessage = "课程不存在或已下架";
                    } else if (!isFree(course) && (!owned.contains(courseGoodsId)
                            || AudioApi.expired.getOrDefault(user.userId, new HashSet<>()).contains(text(item, "albumGoodsId")))) {
                        lockMessage = "购买后才能收听已下载的课程";
                    }
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("albumGoodsId", text(item, "albumGoodsId"));
                    result.put("courseGoodsId", courseGoodsId);
                    result.put("lock", lockMessage.isEmpty() ? "0" : "1");
                    result.put("lockMessage", lockMessage);
                    answer.add(result);
                }
            }
            return answer;
        });
    }

    /** Every course object of the seed files, by courseGoodsId (an object holding courseGoodsId and a price or flag). */
    private static Map<String, JsonObject> courses() {
        Map<String, JsonObject> courses = new LinkedHashMap<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server"), "*.json")) {
            for (Path file : files) {
                collect(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)), courses);
            }
        } catch (IOException e) {
            throw new StubServer.ApiError(500, "课程数据不可读: " + e.getMessage());
        }
        return courses;
    }

    private static void collect(JsonElement element, Map<String, JsonObject> courses) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) collect(e, courses);
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            String id = text(object, "courseGoodsId");
            if (!id.isEmpty() && (object.has("free") || object.has("isFree") || object.has("salePrice") || object.has("canListen"))) {
                courses.putIfAbsent(id, object);
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) collect(entry.getValue(), courses);
        }
    }

    /** Free: "free" true, "isFree" true or "1", "canListen" "1" in the seed, or a sale price of 0. */
    private static boolean isFree(JsonObject course) {
        if (course.has("free") && course.get("free").isJsonPrimitive()) {
            return course.get("free").getAsBoolean();
        }
        String isFree = text(course, "isFree");
        if (!isFree.isEmpty()) return "1".equals(isFree) || "true".equals(isFree);
        if (course.has("canListen")) return "1".equals(text(course, "canListen"));
        try {
            return Double.parseDouble(text(course, "salePrice")) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
}
