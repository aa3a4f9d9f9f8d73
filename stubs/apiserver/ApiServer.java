package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the API server that FalconApiService talks to, which can't be had here. It loads
 * accounts (with whom each follows) and posts (with captions, comments, locations, user tags and
 * likers) from a JSON file, serves feed pages with next_max_id, likers, user info with follower
 * and following counts, and applies follow, unfollow, block and unblock to its in-memory state.
 * Unknown ids answer 404. Arguments: the port (8089) and the data file (stubs/apiserver/data.json).
 */
public class ApiServer {
    static final int PAGE_SIZE = 3;

    public final Map<String, Set<String>> following = new ConcurrentHashMap<>();
    public final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final HttpServer server;

    public ApiServer(int port, String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            String pk = user.get("pk").getAsString();
            users.put(pk, user);
            following.put(pk, ConcurrentHashMap.newKeySet());
            blocked.put(pk, ConcurrentHashMap.newKeySet());
            for (JsonElement followed : user.remove("following").getAsJsonArray()) {
                following.get(pk).add(followed.getAsString());
            }
        }
        for (JsonElement element : data.getAsJsonArray("posts")) {
            posts.add(element.getAsJsonObject());
        }
        posts.sort((a, b) -> Long.compare(b.get("taken_at").getAsLong(), a.get("taken_at").getAsLong()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/v1/".length()).split("/");
        Map<String, String> query = new HashMap<>();
        if (exchange.getRequestURI().getQuery() != null) {
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        JsonObject answer = null;
        if (path.length == 2 && path[0].equals("feed")) {
            answer = feedPage(path[1], query.get("max_id"));
        } else if (path.length == 3 && path[0].equals("media") && path[2].equals("likers")) {
            answer = likers(path[1]);
        } else if (path.length == 3 && path[0].equals("users") && path[2].equals("info") && users.containsKey(path[1])) {
            answer = new JsonObject();
            answer.add("user", user(path[1]));
        } else if (path.length == 3 && path[0].equals("friendships") && users.containsKey(path[2]) && users.containsKey(query.get("user"))) {
            answer = friendship(path[1], query.get("user"), path[2]);
        }
        byte[] body = (answer == null ? "{\"status\":\"fail\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The owner's posts after maxId (from the newest when null), PAGE_SIZE at a time.
     */
    private JsonObject feedPage(String owner, String maxId) {
        if (!users.containsKey(owner)) {
            return null;
        }
        List<JsonObject> own = new ArrayList<>();
        int start = maxId == null ? 0 : -1;
        for (JsonObject post : posts) {
            if (post.get("owner").getAsString().equals(owner)) {
                own.add(post);
                if (post.get("id").getAsString().equals(maxId)) {
                    start = own.size();
                }
            }
        }
        if (start < 0) {
            return null;
        }
        JsonArray items = new JsonArray();
        for (JsonObject post : own.subList(start, Math.min(start + PAGE_SIZE, own.size()))) {
            JsonObject item = post.deepCopy();
            item.addProperty("like_count", post.getAsJsonArray("likers").size());
            item.addProperty("comment_count", post.has("comments") ? post.getAsJsonArray("comments").size() : 0);
            items.add(item);
        }
        JsonObject page = status();
        page.addProperty("num_results", items.size());
        page.add("items", items);
        if (start + PAGE_SIZE < own.size()) {
            page.addProperty("next_max_id", own.get(start + PAGE_SIZE - 1).get("id").getAsString());
        }
        return page;
    }

    private JsonObject likers(String mediaId) {
        for (JsonObject post : posts) {
            if (post.get("id").getAsString().equals(mediaId)) {
                JsonArray likers = new JsonArray();
                for (JsonElement pk : post.getAsJsonArray("likers")) {
                    likers.add(user(pk.getAsString()));
                }
                JsonObject answer = status();
                answer.add("users", likers);
                return answer;
            }
        }
        return null;
    }

    private JsonObject friendship(String action, String userId, String targetId) {
        switch (action) {
            case "follow":
                following.get(userId).add(targetId);
                break;
            case "unfollow":
                following.get(userId).remove(targetId);
                break;
            case "block":
                blocked.get(userId).add(targetId);
                following.get(userId).remove(targetId);
                following.get(targetId).remove(userId);
                break;
            case "unblock":
                blocked.get(userId).remove(targetId);
                break;
            default:
                return null;
        }
        return status();
    }

    /**
     * The account with its counts taken from the follow state.
     */
    private JsonObject user(String pk) {
        JsonObject user = users.get(pk).deepCopy();
        int followers = 0;
        for (Set<String> followed : following.values()) {
            followers += followed.contains(pk) ? 1 : 0;
        }
        user.addProperty("follower_count", followers);
        user.addProperty("following_count", following.get(pk).size());
        return user;
    }

    private static JsonObject status() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        return answer;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer server = new ApiServer(port, args.length > 1 ? args[1] : "stubs/apiserver/data.json");
        server.start();
        System.out.println("API stand-in listening on http://localhost:" + port + "/api/v1/");
    }
}
