/*
 * Sends every server call through one Volley queue built on first use: each public method builds a
 * relative path, and send turns it into a request against the base URL. The body is parsed into
 * the requested type on Volley's worker thread and handed to the caller's listener, while failed
 * requests and unparseable bodies both go to the error listener. The friendship calls share one
 * path shape and differ only in the action word.
 */
package privateAPI.services;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.evvirex.App;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import followerchief.app.R;
import privateAPI.models.output.BaseFalconOutput;
import privateAPI.models.output.Containers.SearchShortUserContainerNoPosition;
import privateAPI.models.output.Containers.SearchUserContainer;
import privateAPI.models.output.TagFeedOutput;

/**
 * The API calls, on one Volley queue, to the server at the api_base_url setting. Responses are
 * parsed with Gson and delivered on the UI thread.
 */
public class FalconApiService {
    /**
     * Created lazily and kept for the life of the process.
     */
    private static FalconApiService instance;

    private final RequestQueue queue;
    private final String baseUrl;
    private final Gson gson = new Gson();

    private FalconApiService() {
        // Built on the application context, so the queue outlives any activity that makes calls.
        queue = Volley.newRequestQueue(App.getInstance());
        baseUrl = App.getInstance().getString(R.string.api_base_url);
    }

    /**
     * Synchronized so two threads calling first at the same time cannot build two queues.
     */
    public static synchronized FalconApiService getInstance() {
        if (instance == null) {
            instance = new FalconApiService();
        }
        return instance;
    }

    /**
     * The first page of targetId's posts, newest first, as seen by userId.
     */
    public void fetchUserFeed(String userId, String targetId, Listener<TagFeedOutput> listener, ErrorListener errorListener) {
        fetchUserFeedPage(null, userId, targetId, listener, errorListener);
    }

    /**
     * The page after maxId, or the first page when maxId is null.
     */
    public void fetchUserFeedPage(String maxId, String userId, String targetId, Listener<TagFeedOutput> listener, ErrorListener errorListener) {
        // Ids are appended as given. For example maxId "abc", userId "100" and targetId "105" give
        // feed/105?user=100&max_id=abc, and a null maxId drops the max_id part.
        send(Request.Method.GET, "feed/" + targetId + "?user=" + userId + (maxId == null ? "" : "&max_id=" + maxId),
                TagFeedOutput.class, listener, errorListener);
    }

    public void fetchMediaLikers(String userId, String mediaId, Listener<SearchUserContainer> listener, ErrorListener errorListener) {
        send(Request.Method.GET, "media/" + mediaId + "/likers?user=" + userId, SearchUserContainer.class, listener, errorListener);
    }

    public void fetchUserInfo(String userId, String targetId, Listener<SearchShortUserContainerNoPosition> listener, ErrorListener errorListener) {
        send(Request.Method.GET, "users/" + targetId + "/info?user=" + userId, SearchShortUserContainerNoPosition.class, listener, errorListener);
    }

    public void follow(String userId, String targetId, Listener<BaseFalconOutput> listener, ErrorListener errorListener) {
        friendship("follow", userId, targetId, listener, errorListener);
    }

    public void unfollow(String userId, String targetId, Listener<BaseFalconOutput> listener, ErrorListener errorListener) {
        friendship("unfollow", userId, targetId, listener, errorListener);
    }

    public void block(String userId, String targetId, Listener<BaseFalconOutput> listener, ErrorListener errorListener) {
        friendship("block", userId, targetId, listener, errorListener);
    }

    public void unblock(String userId, String targetId, Listener<BaseFalconOutput> listener, ErrorListener errorListener) {
        friendship("unblock", userId, targetId, listener, errorListener);
    }

    private void friendship(String action, String userId, String targetId, Listener<BaseFalconOutput> listener, ErrorListener errorListener) {
        // For example, user 100 following 102 posts to friendships/follow/102?user=100 with no
        // body.
        send(Request.Method.POST, "friendships/" + action + "/" + targetId + "?user=" + userId, BaseFalconOutput.class, listener, errorListener);
    }

    /**
     * Shared by every call: the error listener goes into the Request constructor, and the success
     * listener is held by the anonymous subclass.
     */
    private <T> void send(int method, String path, Class<T> type, Listener<T> listener, ErrorListener errorListener) {
        Request<T> request = new Request<T>(method, baseUrl + path, errorListener) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is always decoded as UTF-8, whatever charset the headers name. An
                    // empty body makes Gson return null, which is still delivered as a success.
                    T output = gson.fromJson(new String(response.data, StandardCharsets.UTF_8), type);
                    return Response.success(output, HttpHeaderParser.parseCacheHeaders(response));
                } catch (RuntimeException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                // Runs only for successful parses; Volley delivers it on the main thread.
                listener.onResponse(response);
            }
        };
        // Lists and states change on the server: every call asks it again.
        request.setShouldCache(false);
        // Adding the request to the queue is what starts it; nothing is tagged, so requests are
        // not grouped for cancelling.
        queue.add(request);
    }
}
