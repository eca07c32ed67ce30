/*
 * Stand-in for the ringtone API server, which can't be had. On a loopback port it serves, from
 * stubs/server/api.json, the categories page by page, a category's ringtones page by page (404
 * for a category it doesn't have), the ringtones whose title holds a search word, the more-apps
 * list, and stubs/server/files.
 * "{base}" in the data file stands for the server's own address.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class ApiServer {
    public static final int CATEGORIES_PER_PAGE = 9;
    public static final int RINGTONES_PER_PAGE = 10;
    private static final File DIR = new File("stubs/server");

    private final JsonObject data;

    /**
     * Starts a server on a free port once per JVM and points the app at it through the
     * "ringtone.api" property. Returns the server's address.
     */
    public static synchronized String start() throws IOException {
        if (System.getProperty("ringtone.api") == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            new ApiServer(server, base);
            server.start();
            System.setProperty("ringtone.api", base);
        }
        return System.getProperty("ringtone.api");
    }

    private ApiServer(HttpServer server, String base) throws IOException {
        String text = new String(Files.readAllBytes(new File(DIR, "api.json").toPath()), StandardCharsets.UTF_8);
        data = new Gson().fromJson(text.replace("{base}", base), JsonObject.class);
        server.createContext("/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (path.equals("/categories")) {
            send(exchange, page(data.getAsJsonArray("categories"), intParam(query, "page"), CATEGORIES_PER_PAGE));
        } else if (path.equals("/ringtones")) {
            JsonObject request = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            String category = request.get("category_id").getAsString();
            boolean known = false;
            for (JsonElement each : data.getAsJsonArray("categories")) {
                known |= each.getAsJsonObject().get("id").getAsString().equals(category);
            }
            if (!known) {
                reply(exchange, 404, new byte[0]);
                return;
            }
            JsonArray found = new JsonArray();
            for (JsonElement ringtone : data.getAsJsonArray("ringtones")) {
                if (ringtone.getAsJsonObject().get("category_id").getAsString().equals(category)) found.add(ringtone);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", page(found, request.get("page").getAsInt(), RINGTONES_PER_PAGE));
            send(exchange, answer);
        } else if (path.equals("/search")) {
            String word = param(query, "q").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement ringtone : data.getAsJsonArray("ringtones")) {
                if (ringtone.getAsJsonObject().get("title").getAsString().toLowerCase(Locale.ROOT).contains(word)) found.add(ringtone);
            }
            send(exchange, found);
        } else if (path.equals("/apps")) {
            send(exchange, data.getAsJsonArray("apps"));
        } else if (path.startsWith("/files/") && new File(DIR, path).isFile()) {
            reply(exchange, 200, Files.readAllBytes(new File(DIR, path).toPath()));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    /**
     * Pages count from 1; a page below 1 is empty.
     */
    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; page >= 1 && i < all.size() && result.size() < size; i++) result.add(all.get(i));
        return result;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static int intParam(String query, String name) {
        try {
            return Integer.parseInt(param(query, name));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static void send(HttpExchange exchange, JsonElement json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        reply(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
