/*
 * Follows or unfollows a user for the current account through the shared API service, reducing the
 * outcome to true on any parsed response and false on any error.
 */
package privateAPI.requests.actions;

import privateAPI.models.appdata.UserContext;
import privateAPI.requests.callbacks.ActionCallback;
import privateAPI.services.FalconApiService;

/**
 * Follow and unfollow for the current account. The callback comes on the UI thread.
 */
public class FollowActions {

    public static void follow(String userId, ActionCallback callback) {
        // The current user is read when the call is made, so the action goes to whichever account
        // is current at that moment.
        FalconApiService.getInstance().follow(UserContext.getInstance().getCurrentUser(), userId,
                response -> callback.finished(true), error -> callback.finished(false));
    }

    public static void unfollow(String userId, ActionCallback callback) {
        FalconApiService.getInstance().unfollow(UserContext.getInstance().getCurrentUser(), userId,
                response -> callback.finished(true), error -> callback.finished(false));
    }
}
