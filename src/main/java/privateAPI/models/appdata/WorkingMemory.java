/*
 * Remembers users fetched from FalconApiService by user id for the life of the process, so
 * repeated lookups skip the network call.
 */
package privateAPI.models.appdata;

import com.evvirex.lists.FalconUserAdapter.FalconUserCallback;

import java.util.concurrent.ConcurrentHashMap;

import privateAPI.models.output.FalconFeed.FalconUserShortOutput;
import privateAPI.services.FalconApiService;

/**
 * Users fetched in this run, kept in memory.
 */
public class WorkingMemory {
    private static final ConcurrentHashMap<String, FalconUserShortOutput> users = new ConcurrentHashMap<>();

    /**
     * The remembered user, else the user info call. The callback comes on the UI thread.
     */
    public static void getUser(String owner, String userId, FalconUserCallback callback) {
        FalconUserShortOutput user = users.get(userId);
        if (user != null) {
            // A hit calls back at once on the calling thread, before getUser returns.
            callback.onSuccess(user);
            return;
        }
        FalconApiService.getInstance().fetchUserInfo(owner, userId, response -> {
            // Only successful responses are stored, so after a failure the next call tries the
            // network again; entries are keyed by userId alone, whatever the owner.
            users.put(userId, response.getUser());
            callback.onSuccess(response.getUser());
        }, error -> callback.onFailure());
    }
}
