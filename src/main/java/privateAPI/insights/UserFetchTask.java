/*
 * Runs on its own thread for each likers response. It stores the returned users against the post
 * the listener last requested, then either requests likers of the next remaining post with the
 * same listener pair or, when none remain, clears the user's running flag and reports true.
 */
package privateAPI.insights;

import com.evvirex.Util.FlagStore;

import privateAPI.models.output.Containers.SearchUserContainer;
import privateAPI.services.FalconApiService;

class UserFetchTask implements Runnable {
    final SearchUserListener listener;
    final SearchUserContainer container;

    UserFetchTask(SearchUserListener listener, SearchUserContainer container) {
        this.listener = listener;
        this.container = container;
    }

    @Override
    public void run() {
        FeedAnalyzer.storeNewFollowers(listener.userId, listener.currentItem, container.getUsers());
        if (!listener.remaining.isEmpty()) {
            listener.currentItem = listener.remaining.remove(0);
            FalconApiService.getInstance().fetchMediaLikers(listener.userId, listener.currentItem.getId(), listener.holder.successListener, listener.holder.errorListener);
        } else {
            // flag is done
            FlagStore.setRunning(listener.userId, false);
            listener.callback.objectValue(true);
        }
    }
}
