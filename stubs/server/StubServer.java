/*
 * Stand-in for the app's API server, which can't be had here: JSON over HTTP on 127.0.0.1, in the envelope the beans
 * read ({code, message, data}), answering from an in-memory store (Store) seeded from stubs/server/data.json.
 * The user is the one whose token the "token" header carries. Started by the README's start command and by tests.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    /** A business refusal: answered with HTTP 200 and this code and message. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its body and the user its token names (null when logged out). */
    public static class Request {
        public final JsonObject body;
        public final Store.User user;
        /** The address the client reached this server at (e.g. "http://127.0.0.1:1234/"), for links to its media. */
        public String baseUrl = "";

        Request(JsonObject body, Store.User user) {
            this.body = body;
            this.user = user;
        }

        public String string(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public Store.User requireUser() {
            if (user == null) throw new ApiError(401, "请先登录");
            return user;
        }
    }

    /** An endpoint: its answer's data, or a whole envelope when it returns an Envelope. */
    public interface Endpoint {
        Object answer(Request request);
    }

    /** An answer whose envelope differs from {code, message, data}. */
    public static class Envelope {
        final JsonObject json;

        public Envelope(JsonObject json) {
            this.json = json;
        }
    }

    /** A media file, served as it is at media/... (ManagersApi.serveMedia). */
    public static class Media {
        final String contentType;
        final byte[] bytes;

        public Media(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final Gson gson = new Gson();
    /** The seed's pictures (covers, banners, pops, icons): served as media too, as plain placeholders. */
    private static final String SEED_IMG = "https://media.learning-app.example/img/";
    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on 127.0.0.1 at the port given, or at a free one for 0. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, Store.load());
        Api.register(server.endpoints, server.store);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("stub server at " + server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/" + ManagersApi.MEDIA_PATH)) {
            ManagersApi.serveMedia(exchange);
            return;
        }
        int status = 200;
        JsonObject envelope = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                status = 404;
                envelope.addProperty("code", 404);
                envelope.addProperty("message", "no such endpoint: " + path);
            } else {
                String text = read(exchange.getRequestBody());
                JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                Object answer;
                synchronized (store) {
                    Request request = new Request(body, store.userByToken(exchange.getRequestHeaders().getFirst("token")));
                    request.baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                    answer = endpoint.answer(request);
                }
                if (answer instanceof Envelope) {
                    envelope = ((Envelope) answer).json;
                } else {
                    envelope.addProperty("code", 0);
                    envelope.addProperty("message", "success");
                    envelope.add("data", gson.toJsonTree(answer));
                }
            }
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            envelope = new JsonObject();
            envelope.addProperty("code", 500);
            envelope.addProperty("message", e.toString());
        }
        // the seed's course audio and pictures are served here (ManagersApi.serveMedia), at this server's own address
        byte[] bytes = envelope.toString().replace(ManagersApi.SEED_AUDIO, baseUrl() + ManagersApi.MEDIA_PATH + "audio/")
                .replace(SEED_IMG, baseUrl() + ManagersApi.MEDIA_PATH + "img/")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
