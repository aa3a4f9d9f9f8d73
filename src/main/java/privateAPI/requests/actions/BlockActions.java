/*
 * Blocks or unblocks a user for a given owner account through the shared API service. Any parsed
 * response counts as success and any error as failure, so the body is never examined.
 */
package privateAPI.requests.actions;

import com.evvirex.activities.BaseActivity;

import privateAPI.requests.callbacks.ActionCallback;
import privateAPI.services.FalconApiService;

/**
 * Block and unblock for the owner's account. The callback comes on the UI thread.
 */
public class BlockActions {

    public static void block(String owner, String userId, BaseActivity activity, ActionCallback callback) {
        // Only the outcome reaches the callback: true when the request succeeds, false when it
        // errors.
        FalconApiService.getInstance().block(owner, userId, response -> callback.finished(true), error -> callback.finished(false));
    }

    public static void unblock(String owner, String userId, BaseActivity activity, ActionCallback callback) {
        FalconApiService.getInstance().unblock(owner, userId, response -> callback.finished(true), error -> callback.finished(false));
    }
}
