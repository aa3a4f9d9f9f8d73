/*
 * Reads and writes one owner's star on a user through UserDao; the read runs on a new thread, the
 * write on the caller's.
 */
package appDataRoom.db.users;

import com.evvirex.App;

/**
 * The stored star of a user.
 */
public class WhitelistActions {

    public interface WhitelistCallback {
        void onResult(boolean whitelist);
    }

    /**
     * Reads the stored star on a worker thread and calls back there.
     */
    public static void checkWhitelist(String owner, String userId, WhitelistCallback callback) {
        // One new thread per call, and the callback runs on it, so any UI work in the callback has
        // to be posted to the main thread.
        new Thread(() -> {
            Integer whitelisted = App.getInstance().getDatabase().getUserDao().getWhitelisted(owner, userId);
            // No row gives null, which counts as not starred, as does any value other than 1.
            callback.onResult(whitelisted != null && whitelisted == 1);
        }).start();
    }

    /**
     * Saves the entry with the given star, keeping a row that came from the likers records too.
     * Runs on the calling thread, which must not be the main one.
     */
    public static void updateWhitelist(String owner, String userId, int value, UserEntry user) {
        user.whitelisted = value;
        // The insert writes every column of user, so the entry must carry its current states, not
        // only the star.
        App.getInstance().getDatabase().getUserDao().insert(user);
    }
}
