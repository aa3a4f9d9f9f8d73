/*
 * Keeps one UserInfo per account id in a static map, loading it on first access from JSON that
 * cache wrote to the user_info SharedPreferences. Callers change the object returned by
 * getInstance, then call cache to persist it; until then the changes exist only in memory.
 */
package privateAPI.models.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvirex.App;
import com.google.gson.Gson;

import java.util.HashMap;

import privateAPI.models.output.FalconFeed.FalconUserShortOutput;
import privateAPI.models.output.UserPopularityInfo;

/**
 * An account with its follower and following counts, and its popularity; cached in
 * SharedPreferences.
 */
public class UserInfo {
    /**
     * Read and written only inside the synchronized static methods.
     */
    private static final HashMap<String, UserInfo> instances = new HashMap<>();

    private FalconUserShortOutput user;
    private UserPopularityInfo popularityInfo;

    public static synchronized UserInfo getInstance(String userId) {
        UserInfo info = instances.get(userId);
        if (info == null) {
            String json = preferences().getString(userId, null);
            // A missing key gives a new instance with null user and popularity; Gson matches JSON
            // to fields by name.
            info = json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
            instances.put(userId, info);
        }
        return info;
    }

    public static synchronized void cache(String userId) {
        // Goes through getInstance, so caching an id not loaded yet writes its stored or empty
        // state back; apply writes to disk in the background.
        preferences().edit().putString(userId, new Gson().toJson(getInstance(userId))).apply();
    }

    public FalconUserShortOutput getUser() {
        return user;
    }

    public void setUser(FalconUserShortOutput user) {
        this.user = user;
    }

    public UserPopularityInfo getPopularityInfo() {
        return popularityInfo;
    }

    public void setPopularityInfo(UserPopularityInfo popularityInfo) {
        this.popularityInfo = popularityInfo;
    }

    private static SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }
}
