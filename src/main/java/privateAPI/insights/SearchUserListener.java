package privateAPI.insights;

import com.android.volley.Response;
import com.evvirex.callbacks.ResultCallback;

import java.util.List;

import privateAPI.models.output.Containers.SearchUserContainer;
import privateAPI.models.output.FalconFeed.FalconItemOutput;

/**
 * Listener for search user endpoint
 */
class SearchUserListener implements Response.Listener<SearchUserContainer> {
    final String userId;
    /**
     * Shared with the error listener in FeedAnalyzer. Both take the next post from the front of
     * this list.
     */
    final List<FalconItemOutput> remaining;
    final FeedAnalyzer.ListenerHolder<SearchUserContainer> holder;
    final ResultCallback<Boolean> callback;
    final FalconItemOutput item;
    /**
     * Starts at item and is advanced by UserFetchTask and by FeedAnalyzer's error listener, so each
     * response is stored against the post that was requested.
     */
    public FalconItemOutput currentItem;

    SearchUserListener(FalconItemOutput item, String userId, List<FalconItemOutput> remaining, FeedAnalyzer.ListenerHolder<SearchUserContainer> holder, ResultCallback<Boolean> callback) {
        this.item = item;
        this.userId = userId;
        this.remaining = remaining;
        this.holder = holder;
        this.callback = callback;
        currentItem = this.item;
    }

    @Override
    public void onResponse(SearchUserContainer response) {
        // Storing followers hits the database, so it runs on a new thread instead of the thread
        // delivering the response.
        new Thread(new UserFetchTask(this, response)).start();
    }
}
