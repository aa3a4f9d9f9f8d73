/*
 * Keeps each account's posts and last refresh time in a static map, loaded on first access from
 * JSON in the user_posts SharedPreferences. addItems merges newly fetched posts into the list, and
 * cache writes the whole object back.
 */
package privateAPI.models.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvirex.App;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import privateAPI.models.output.FalconFeed.FalconItemOutput;

/**
 * A user's posts, newest first, and when they were last fetched; cached in SharedPreferences.
 */
public class UserPosts {
    private static final HashMap<String, UserPosts> instances = new HashMap<>();

    private List<FalconItemOutput> posts = new ArrayList<>();
    private long lastRefresh;

    public static synchronized UserPosts getInstance(String userId) {
        UserPosts userPosts = instances.get(userId);
        if (userPosts == null) {
            String json = preferences().getString(userId, null);
            userPosts = json == null ? new UserPosts() : new Gson().fromJson(json, UserPosts.class);
            instances.put(userId, userPosts);
        }
        return userPosts;
    }

    public List<FalconItemOutput> getPosts() {
        return posts;
    }

    /**
     * Merges by id, keeping the posts newest first.
     */
    public synchronized void addItems(List<FalconItemOutput> items) {
        // Insertion-ordered map keyed by post id, first holding the current posts.
        LinkedHashMap<String, FalconItemOutput> byId = new LinkedHashMap<>();
        for (FalconItemOutput post : posts) {
            byId.put(post.getId(), post);
        }
        for (FalconItemOutput item : items) {
            // A fetched post whose id is already held overwrites the stored copy in place, so its
            // counts update without creating a duplicate.
            byId.put(item.getId(), item);
        }
        List<FalconItemOutput> merged = new ArrayList<>(byId.values());
        // Newest taken_at first: times 300, 100 and 200 end as 300, 200, 100. List.sort is stable,
        // so equal times keep their map order.
        merged.sort((a, b) -> Long.compare(b.getTaken_at(), a.getTaken_at()));
        // Assigns a new list instead of editing the old one, so a list taken earlier from getPosts
        // keeps its previous contents.
        posts = merged;
    }

    /**
     * Returns 0 until setLastRefresh is called on a new instance.
     */
    public Long getLastRefresh() {
        return lastRefresh;
    }

    public void setLastRefresh(long lastRefresh) {
        this.lastRefresh = lastRefresh;
    }

    public synchronized void cache(String userId) {
        // Serializes the whole object, every post included, and apply writes it in the background.
        preferences().edit().putString(userId, new Gson().toJson(this)).apply();
    }

    private static SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("user_posts", Context.MODE_PRIVATE);
    }
}
