/*
 * Builds account insights from a user's own post feed, fetched page by page through
 * FalconApiService, where each paging listener passes itself back to fetchUserFeedPage so its
 * fields keep running totals across pages. Fetched posts are merged into the per-user UserPosts
 * cache with a refresh time, which fetchTakenAtByIndex reads and computePopularity uses to decide
 * whether likers should be saved again. computePopularity turns the feed into a 0 to 100 score
 * stored in UserInfo and announced by a local broadcast, while gatherSearchSuggestions ranks
 * hashtags, locations and verified tagged users with topEntries. saveFollowersSequentially walks
 * posts one at a time, guarded by a per-user FlagStore flag, storing each post's likers through
 * storeNewFollowers.
 */
package privateAPI.insights;

import android.content.Intent;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvirex.App;
import com.evvirex.Util.FlagStore;
import com.evvirex.callbacks.FinishedCallback;
import com.evvirex.callbacks.ResultCallback;
import com.evvirex.callbacks.SearchResultsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appDataRoom.data.entity.FollowerRecord;
import privateAPI.models.appdata.AutomationTags;
import privateAPI.models.appdata.UserInfo;
import privateAPI.models.appdata.UserPosts;
import privateAPI.models.output.BaseFalconOutput;
import privateAPI.models.output.Containers.FalconLocationContainer;
import privateAPI.models.output.Containers.SearchHashTagContainer;
import privateAPI.models.output.Containers.SearchPlaceContainer;
import privateAPI.models.output.Containers.SearchShortUserContainer;
import privateAPI.models.output.Containers.SearchShortUserContainerNoPosition;
import privateAPI.models.output.Containers.SearchUserContainer;
import privateAPI.models.output.FalconFeed.FalconCommentOutput;
import privateAPI.models.output.FalconFeed.FalconItemOutput;
import privateAPI.models.output.FalconFeed.FalconUserShortOutput;
import privateAPI.models.output.FalconLocationOutput;
import privateAPI.models.output.FalconPostInfoItem;
import privateAPI.models.output.FalconTagOutput;
import privateAPI.models.output.TagFeedOutput;
import privateAPI.models.output.UserPopularityInfo;
import privateAPI.services.FalconApiService;

/**
 * Every method here is static; state lives in the per-user UserPosts, UserInfo and FlagStore
 * entries and in the fields of the anonymous listeners created for each call.
 */
public class FeedAnalyzer {

    /**
     * The capture is the run after a '#' up to the next '#', '|', '^' or whitespace; for example
     * "Sun #beach#sea day" yields beach and sea.
     */
    private static final Pattern hashtagPattern = Pattern.compile("#([^#|^\\s]+)");

    /**
     * Returns at most limit entries of the map, ordered by descending value
     */
    public static <E extends BaseFalconOutput> LinkedHashMap<E, Integer> topEntries (HashMap<E,Integer> map, int limit) {
        // Each value, largest first, is paired with a not-yet-used key holding that value, and
        // removing matched keys makes tied values go to distinct keys. Example: {a=3, b=5, c=3}
        // with limit 2 gives b=5 and then whichever of a or c comes first in the key list. Each
        // value scans the remaining keys, so the cost grows with the square of the map size.
        List<E> keys = new ArrayList<>(map.keySet());
        List<Integer> values = new ArrayList<>(map.values());
        Collections.sort(values, Collections.reverseOrder());

        LinkedHashMap<E, Integer> sortedMap = new LinkedHashMap<>();

        Iterator<Integer> vi = values.iterator();
        while (vi.hasNext()) {
            Integer val = vi.next();
            Iterator<E> ki = keys.iterator();
            while (ki.hasNext()) {
                E key = ki.next();
                if (map.get(key).equals(val)) {
                    ki.remove();
                    sortedMap.put(key, val);
                    break;
                }
            }
            // The check runs after each placement, so a map with fewer keys than limit comes back
            // whole, in descending order.
            if (sortedMap.size() >= limit) {
                break;
            }
        }
        return sortedMap;
    }

    /**
     * Extracts a list of hashtags from the caption of a post or a comment
     */
    public static List<FalconTagOutput> extractHashTags(String caption) {
        // A null caption yields an empty list; each match becomes its own FalconTagOutput, so a
        // tag repeated within one caption is returned once per occurrence.
        List<FalconTagOutput> result = new ArrayList<>();
        if (caption != null) {
            Matcher m = hashtagPattern.matcher(caption);
            while (m.find()) {
                String tag = m.group(1);
                if (tag != null && !tag.trim().equals("")) {
                    result.add(new FalconTagOutput(tag));
                }
            }
        }
        return result;
    }

    /**
     * Get the taken_at time of the 20th most recent post
     */
    public static void fetchTakenAt (String userId, ResultCallback<Long> callback) {
        // With fewer than 20 posts available, the last available post is used instead.
        fetchTakenAtByIndex(userId, 20, callback);
    }

    /**
     * Get the taken_at time of the post at the given position, fetching the posts
     * again when they were last refreshed more than a day ago
     */
    public static void fetchTakenAtByIndex (String userId, int index, ResultCallback<Long> callback) {
        UserPosts posts = UserPosts.getInstance(userId);
        // 86400000 ms is one day. Cached posts newer than that are used without a network call,
        // unless there are none.
        if (posts.getLastRefresh() > System.currentTimeMillis() - 86400000L && !posts.getPosts().isEmpty()) {
            // The index is 1-based, and when there are fewer posts than the index the last one is
            // used. Example: 12 cached posts and index 20 read position 11, while 30 posts read
            // position 19.
            int ind = posts.getPosts().size() - 1;
            if (posts.getPosts().size() >= index) {
                ind = index - 1;
            }
            callback.objectValue(posts.getPosts().get(ind).getTaken_at());
        } else {
            // fetchUserPosts also refreshes the cache and, on a network error, delivers whatever
            // it has collected, which may be empty and then leads to the 15-day fallback.
            fetchUserPosts(userId, index, (fetched) -> {
                if (fetched != null && fetched.size() > 0) {
                    int ind = fetched.size() - 1;
                    if (fetched.size() >= index) {
                        ind = index - 1;
                    }
                    callback.objectValue(fetched.get(ind).getTaken_at());
                } else {
                    // no posts found. return a date 15 days in the past, in seconds like taken_at.
                    callback.objectValue((System.currentTimeMillis() - 1296000000L) / 1000);
                }
            });
        }
    }

    /**
     * Fetch X number of user posts
     */
    public static void fetchUserPosts (String userId, int limit, ResultCallback<List<FalconItemOutput>> callback) {
        // Items are collected across every page, and the same list is handed to the error listener
        // so that a failure partway through still delivers the pages already received.
        List<FalconItemOutput> items = new ArrayList<>();
        Response.ErrorListener errorListener = (error) -> deliverList(callback, items, error);
        FalconApiService.getInstance().fetchUserFeed(userId, userId, new Response.Listener<TagFeedOutput>() {
            @Override
            public void onResponse(TagFeedOutput response) {
                for (FalconItemOutput item: response.getItems()) {
                    items.add(item);
                }

                // Paging continues while a next cursor exists and no more than limit items are
                // held, so the result can overshoot limit by up to a page: with limit 20 and pages
                // of 18, the second page brings it to 36 and paging stops.
                if (response.getNext_max_id() != null && !"".equals(response.getNext_max_id()) &&
                        items.size() <= limit) {
                    FalconApiService.getInstance().fetchUserFeedPage(response.getNext_max_id(), userId, userId, this, errorListener);
                } else {
                    // Only the success path merges into the cache and stamps the refresh time; the
                    // error path delivers without touching UserPosts.
                    UserPosts posts = UserPosts.getInstance(userId);
                    posts.addItems(items);
                    posts.setLastRefresh(System.currentTimeMillis());
                    posts.cache(userId);

                    callback.objectValue(items);
                }
            }
        }, errorListener);
    }

    /**
     * Fetch up to 100 of the user's most recent posts
     */
    public static void fetchRecentPosts (String userId, ResultCallback<List<FalconItemOutput>> callback) {
        // Because paging stops only after the page that passes 100 items, more than 100 posts may
        // be delivered.
        fetchUserPosts(userId, 100, callback);
    }

    /**
     * Fetch up x number of posts and calculate the popularity
     * for the user
     */
    public static void computePopularity (String userId, FinishedCallback callback) {
        // On failure the caller is finished without a score, without a cache update and without
        // the broadcast.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFinished();
            }
        };
        FalconApiService.getInstance().fetchUserFeed(userId, userId, new Response.Listener<TagFeedOutput>() {
            // These fields live on the anonymous listener, which passes itself to
            // fetchUserFeedPage, so the totals carry across pages. The follower and following
            // counts are read once from the cached UserInfo when the listener is built.
            double likeSum = 0, commentSum = 0;
            int days = 10000; // temp value for number of days data was collected for.
            double resultCount = 0; // total result count for user.
            // This stays -1 when no post is seen, which leaves days at its starting value of
            // 10000.
            long oldestTakenAt = -1;
            double followerCount = UserInfo.getInstance(userId).getUser().getFollower_count();
            double followingCount = UserInfo.getInstance(userId).getUser().getFollowing_count();
            FalconPostInfoItem[] topLiked = new FalconPostInfoItem[3];
            FalconPostInfoItem[] topCommented = new FalconPostInfoItem[3];
            ArrayList<FalconItemOutput> allItems = new ArrayList<>();

            @Override
            public void onResponse(TagFeedOutput response) {
                // add up the totals of this page
                resultCount += response.getNum_results();
                for (FalconItemOutput item: response.getItems()) {
                    allItems.add(item);
                    FalconPostInfoItem newItem = new FalconPostInfoItem(item);
                    // Missing counts become 0, so the sums and the ranking comparisons below never
                    // unbox null.
                    if (newItem.getLike_count() == null) {
                        newItem.setLike_count(0);
                    }
                    if (newItem.getComment_count() == null) {
                        newItem.setComment_count(0);
                    }
                    likeSum += newItem.getLike_count();
                    commentSum += newItem.getComment_count();
                    // get oldest taken_at
                    if (oldestTakenAt == -1) {
                        // taken_at is in seconds; multiplying by 1000 gives milliseconds, to match
                        // System.currentTimeMillis in the day count below.
                        oldestTakenAt = newItem.getTaken_at() * 1000;
                    }
                    else if (oldestTakenAt > newItem.getTaken_at() * 1000) {
                        oldestTakenAt = newItem.getTaken_at() * 1000;
                    }
                    
                    // swap items to get the most commented on/most liked images
                    // get top 3
                    // if new item like count > topLiked at index, insert, or populate
                    // start from zero
                    if (newItem.getLike_count() != null) {
                        // The three slots stay in descending like order: a newcomer that beats a
                        // slot shifts that slot and those below it down by one, dropping the old
                        // third. Ties keep the item seen first because the comparisons are strict.
                        // Example: if likes 5, 9 and 7 arrive in that order, the slots end up
                        // holding 9, 7 and 5. With fewer than three posts, the trailing slots stay
                        // null.
                        if (topLiked[0] == null) {
                            topLiked[0] = newItem;
                        } else if (newItem.getLike_count() > topLiked[0].getLike_count()) {
                            // set current slot to new item
                            topLiked[2] = topLiked[1];
                            topLiked[1] = topLiked[0];
                            topLiked[0] = newItem;
                        } else {
                            // check the next layers
                            if (topLiked[1] == null) {
                                topLiked[1] = newItem;
                            } else if (newItem.getLike_count() > topLiked[1].getLike_count()) {
                                // set current slot to new item
                                topLiked[2] = topLiked[1];
                                topLiked[1] = newItem;
                            } else {
                                if (topLiked[2] == null) {
                                    topLiked[2] = newItem;
                                } else if (newItem.getLike_count() > topLiked[2].getLike_count()) {
                                    topLiked[2] = newItem;
                                }
                            }
                        }
                    }

                    // This is the same three-slot ranking as for likes, keyed by comment count.
                    if (topCommented[0] == null) {
                        topCommented[0] = newItem;
                    } else if (newItem.getComment_count() > topCommented[0].getComment_count()) {
                        // set current slot to new item
                        topCommented[2] = topCommented[1];
                        topCommented[1] = topCommented[0];
                        topCommented[0] = newItem;
                    } else {
                        // check the next layers
                        if (topCommented[1] == null) {
                            topCommented[1] = newItem;
                        } else if (newItem.getComment_count() > topCommented[1].getComment_count()) {
                            // set current slot to new item
                            topCommented[2] = topCommented[1];
                            topCommented[1] = newItem;
                        } else {
                            if (topCommented[2] == null) {
                                topCommented[2] = newItem;
                            } else if (newItem.getComment_count() > topCommented[2].getComment_count()) {
                                topCommented[2] = newItem;
                            }
                        }
                    }
                }

                // fetch more until we pass 100 results, and then do the math.
                if (response.getNext_max_id() != null && !"".equals(response.getNext_max_id()) &&
                        resultCount <= 100) {
                    // Passing this keeps the accumulated totals; paging stops once more than 100
                    // results are counted or no cursor is returned.
                    FalconApiService.getInstance().fetchUserFeedPage(response.getNext_max_id(), userId, userId, this, errorListener);
                } else {
                    UserPosts posts = UserPosts.getInstance(userId);
                    posts.addItems(allItems);
                    // The old time is read before the new timestamp is set, so the follower save
                    // below depends on the refresh time from before this run.
                    Long lastRefresh = posts.getLastRefresh();
                    posts.setLastRefresh(System.currentTimeMillis());

                    posts.cache(userId);

                    // how many days has this data been collected for?
                    if (oldestTakenAt != -1) {
                        // Whole days between the oldest post and now, and at least one.
                        days = Math.max(1, (int) ((System.currentTimeMillis() - oldestTakenAt) / 86400000L));
                    }

                    // Do the math.
                    // need to calculate likes/post, comments/post, followers vs following, posts per day
                    double followerVsFollowing = followerCount / (followingCount + followerCount);
                    // Each component is scaled into the range 0 to 1 and capped at 1. Engagement
                    // is total likes and comments over ten times the followers, likesPer is ten
                    // times the average likes per post over followers, the follower component
                    // reaches 1 at 5000 followers, and posting reaches 1 at one post every two
                    // days.
                    double engVsFollowers = ( ( commentSum ) + likeSum ) / followerCount / 10;
                    if (engVsFollowers > 1) {
                        engVsFollowers = 1;
                    }
                    double likesPer = 10d * ( likeSum / resultCount / followerCount );
                    if (likesPer > 1) {
                        likesPer = 1;
                    }
                    double followers = followerCount / 5000d;
                    if (followers > 1) {
                        followers = 1;
                    }
                    double postPerDay = 2d * (resultCount / days);
                    if (postPerDay > 1) {
                        postPerDay = 1;
                    }

                    double avg = postPerDay + followers + likesPer + engVsFollowers + followerVsFollowing;

                    // The score is the mean of the five components as a percentage. Example: 2000
                    // followers, 500 following, 50 results, 5000 likes and 500 comments over 100
                    // days give 0.8, 0.275, 0.5, 0.4 and 1.0, which average 0.595, so popularity
                    // is 59.
                    int popularity = (int) (avg * 100d / 5);

                    UserPopularityInfo info = new UserPopularityInfo();
                    info.setPopularity(popularity);
                    info.setEng_follower_score((int) (engVsFollowers * 100));
                    info.setLike_per_score((int) (likesPer * 100));
                    info.setFoll_vs_foll_score((int) (followerVsFollowing * 100));
                    info.setFollowers_score((int) (followers * 100));
                    info.setPost_per_score((int) (postPerDay * 100));
                    // saving details for the charts
                    info.setLikes_per((int) (likeSum / resultCount));
                    info.setComments_per((int) (commentSum / resultCount));
                    // This is posts per 30 days: 50 results over 100 days stores 15.
                    info.setPosts_per((int) ((resultCount * 30) / days));
                    // These lists keep null slots when fewer than three posts were seen.
                    info.setMostCommented(new ArrayList<>(Arrays.asList(topCommented)));
                    info.setMostLiked(new ArrayList<>(Arrays.asList(topLiked)));

                    UserInfo.getInstance(userId).setPopularityInfo(info);
                    UserInfo.cache(userId);

                    // Likers are saved again only when the previous refresh is more than a day
                    // old. In either branch the caller is finished before the POPULARITY_FOUND
                    // broadcast, and in the save branch both happen on whichever thread completes
                    // the save run.
                    if (lastRefresh < System.currentTimeMillis() - 86400000L) {
                        saveFollowersSequentially(userId, allItems, new ResultCallback<Boolean>() {
                            @Override
                            public void objectValue(Boolean done) {
                                callback.onFinished();
                                Intent intent = new Intent("POPULARITY_FOUND");
                                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                            }
                        });
                    } else {
                        callback.onFinished();
                        Intent intent = new Intent("POPULARITY_FOUND");
                        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                    }

                }
            }
        }, errorListener);
    }

    /**
     * Gather hashtags from previous posts, popular users and popular locations to show
     * as suggestions
     */
    public static void gatherSearchSuggestions (String userId, SearchResultsCallback callback) {
        // Any page failure reports onFailed and discards the counts gathered so far.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailed();
            }
        };
        FalconApiService.getInstance().fetchUserFeed(userId, userId, new Response.Listener<TagFeedOutput>() {
            double resultCount = 0; // total result count for user.
            String nextMaxId = null;
            HashMap<String, Pair<Integer, Integer>> pairs = new HashMap<>();
            // These counts are keyed by the output objects themselves, so repeats merge only as
            // far as those types' equality treats them as the same tag, location or user.
            HashMap<FalconTagOutput, Integer> tagCounts = new HashMap<>();
            HashMap<FalconLocationOutput, Integer> locationCounts = new HashMap<>();
            HashMap<FalconUserShortOutput, Integer> userCounts = new HashMap<>();

            @Override
            public void onResponse(TagFeedOutput response) {
                // add up the counts of this page
                resultCount += response.getNum_results();
                for (FalconItemOutput item: response.getItems()) {
                    FalconPostInfoItem newItem = new FalconPostInfoItem(item);
                    if (newItem.getLike_count() == null) {
                        newItem.setLike_count(0);
                    }
                    if (newItem.getComment_count() == null) {
                        newItem.setComment_count(0);
                    }
                    pairs.put(item.getId(), new Pair<>(newItem.getLike_count(), newItem.getComment_count()));

                    if (item.getCaption() != null) {
                        // get hashtags from caption
                        for (FalconTagOutput tag : extractHashTags(item.getCaption().getText())) {
                            if (tagCounts.containsKey(tag)) {
                                tagCounts.put(tag, tagCounts.get(tag) + 1);
                            } else {
                                tagCounts.put(tag, 1);
                            }
                        }
                    }
                    if (item.getComments() != null) {
                        // get hashtags from comments
                        for (FalconCommentOutput comment : item.getComments()) {
                            for (FalconTagOutput tag : extractHashTags(comment.getText())) {
                                if (tagCounts.containsKey(tag)) {
                                    tagCounts.put(tag, tagCounts.get(tag) + 1);
                                } else {
                                    tagCounts.put(tag, 1);
                                }
                            }
                        }
                    }

                    if (item.getLocation() != null) {
                        FalconLocationOutput loc = item.getLocation();
                        if (locationCounts.containsKey(loc)) {
                            locationCounts.put(loc, locationCounts.get(loc) + 1);
                        } else {
                            locationCounts.put(loc, 1);
                        }
                    }

                    if (item.getUsertags() != null && item.getUsertags().getIn() != null) {
                        // check for verified users in the post
                        for (SearchShortUserContainerNoPosition cont : item.getUsertags().getIn()) {
                            // Only verified tagged users are counted.
                            if (cont.getUser().getIs_verified()) {
                                if (userCounts.containsKey(cont.getUser())) {
                                    userCounts.put(cont.getUser(), userCounts.get(cont.getUser()) + 1);
                                } else {
                                    userCounts.put(cont.getUser(), 1);
                                }
                            }
                        }
                    }
                }
                // fetch more until we pass 1000 results or the pages run out, then build the suggestions.
                if ((nextMaxId == null || !nextMaxId.equals(response.getNext_max_id())) &&
                        (response.getNext_max_id() != null && !"".equals(response.getNext_max_id()) &&
                        resultCount <= 1000)) {
                    // The stored cursor stops paging if the server repeats the previous cursor;
                    // otherwise paging ends after more than 1000 results or when no cursor comes
                    // back.
                    nextMaxId = response.getNext_max_id();
                    FalconApiService.getInstance().fetchUserFeedPage(response.getNext_max_id(), userId, userId, this, errorListener);
                } else {
                    // At most 8 hashtags, 2 locations and 2 users are kept, highest counts first.
                    LinkedHashMap<FalconTagOutput, Integer> topTags = topEntries(tagCounts, 8);
                    LinkedHashMap<FalconLocationOutput, Integer> topLocations = topEntries(locationCounts, 2);
                    LinkedHashMap<FalconUserShortOutput, Integer> topUsers = topEntries(userCounts, 2);

                    ArrayList<SearchHashTagContainer> hashtagList = new ArrayList<>();
                    ArrayList<SearchPlaceContainer> locationList = new ArrayList<>();
                    ArrayList<SearchShortUserContainer> topChartList = new ArrayList<>();
                    for (FalconTagOutput tag: topTags.keySet()) {
                        SearchHashTagContainer cont = new SearchHashTagContainer();
                        cont.setHashtag(tag);
                        hashtagList.add(cont);
                    }
                    // Short tag lists are padded from the AutomationTags defaults, asking for the
                    // difference from 8; for example, 5 found tags ask for 3 defaults.
                    if (topTags.size() < 8) {
                        for (SearchHashTagContainer cont : AutomationTags.getDefaultTagSet(8 - topTags.size())) {
                            hashtagList.add(cont);
                        }
                    }

                    for (FalconLocationOutput location: topLocations.keySet()) {
                        SearchPlaceContainer cont = new SearchPlaceContainer();
                        FalconLocationContainer locationContainer = new FalconLocationContainer();
                        locationContainer.setLocation(location);
                        cont.setPlace(locationContainer);
                        locationList.add(cont);

                    }

                    for (FalconUserShortOutput user: topUsers.keySet()) {
                        SearchShortUserContainer cont = new SearchShortUserContainer();
                        cont.setUser(user);
                        // Suggested users are marked for following both their followers and their
                        // followings.
                        cont.setFollowFollowers(true);
                        cont.setFollowFollowings(true);
                        topChartList.add(cont);

                    }
                    callback.onResults(hashtagList, locationList, topChartList);
                }
            }
        }, errorListener);
    }

    /**
     * On a network error, deliver the posts collected so far
     */
    private static void deliverList(ResultCallback<List<FalconItemOutput>> callback, List<FalconItemOutput> originalData, VolleyError error) {
        // The error itself is not reported; the callback receives the partial list, which may be
        // empty.
        callback.objectValue(originalData);
    }

    /**
     * Hold a copy of the two listeners so we can use it as both (recursively)
     */
    static class ListenerHolder<T> {
        /**
         * The error listener is built before the success listener and reads these fields only when
         * it runs, which lets either listener pass both of them to the next fetchMediaLikers call.
         */
        public Response.Listener<T> successListener;
        public Response.ErrorListener errorListener;

        private ListenerHolder() {}
    }

    /**
     * Fetch the likers of each post, one post at a time, and store them as followers.
     * If a run for the user is already in progress, wait instead and report true.
     */
    public static void saveFollowersSequentially (String userId, List<FalconItemOutput> mediaItems, ResultCallback<Boolean> callback) {
        // Runs are flagged per user. A caller arriving during a run waits in a background thread,
        // polling the flag up to 20 tries of 5 seconds each, and then reports true.
        if (FlagStore.isRunning(userId)) {
            // The waiting thread reports true whether the other run finished or the limit of about
            // 100 seconds ran out; an interrupt only cuts that one sleep short.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int tries = 0;
                    boolean retry = FlagStore.isRunning(userId);
                    while (retry && tries < 20) {
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        tries += 1;
                        retry = FlagStore.isRunning(userId);
                    }
                    callback.objectValue(true);
                }
            }).start();
        } else {
            // The flag is set before any request, and this run clears it on each exit path: in the
            // empty case here, in the error listener after the last post, or in UserFetchTask
            // after storing the last post.
            FlagStore.setRunning(userId, true);
            // This private copy is consumed from the front and shared by the error listener and
            // the success listener's worker threads, so the caller's list is not consumed.
            List<FalconItemOutput> remaining = new ArrayList<>(mediaItems);
            if (!remaining.isEmpty()) {
                FalconItemOutput curItem = remaining.remove(0);
                ListenerHolder<SearchUserContainer> holder = new ListenerHolder<>();
                holder.errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // carry on!
                        if (!remaining.isEmpty()) {
                            // A failed post is skipped and the next one is requested with the same
                            // listeners, and the current item is advanced so that the next
                            // response is stored against the right post. If the last request
                            // fails, the run reports false.
                            FalconItemOutput next = remaining.remove(0);
                            ((SearchUserListener) holder.successListener).currentItem = next;
                            FalconApiService.getInstance().fetchMediaLikers(userId, next.getId(), holder.successListener, holder.errorListener);
                        } else {
                            // flag is done
                            FlagStore.setRunning(userId, false);
                            callback.objectValue(false);
                        }
                    }
                };
                // need a holder that contains both response and error listener
                holder.successListener = new SearchUserListener(curItem, userId, remaining, holder, callback);
                // Only one request is in flight at a time, and each completion, success or
                // failure, starts the next.
                FalconApiService.getInstance().fetchMediaLikers(userId, curItem.getId(), holder.successListener, holder.errorListener);
            } else {
                // no posts: the run is done at once
                FlagStore.setRunning(userId, false);
                callback.objectValue(true);
            }
        }
    }

    /**
     * Store users returned by search user endpoint as followers (likers) of post
     */
    static void storeNewFollowers (String userId, FalconItemOutput postItem, List<FalconUserShortOutput> users) {
        // index the records already stored for this post
        HashMap<String, FollowerRecord> records = new HashMap<>();
        // Existing records for this user and post are indexed by key, so a liker already stored
        // for the post is not inserted again. This runs on the thread started by
        // SearchUserListener for UserFetchTask, so these database calls stay off the thread that
        // delivered the response.
        List<FollowerRecord> dbResult = App.getInstance().getDatabase().followerRecordDao().getForPost(userId, postItem.getId());
        for (FollowerRecord rec : dbResult) {
            records.put(rec.getKey(), rec);
        }
        List<FollowerRecord> toAdd = new ArrayList<>();
        for (FalconUserShortOutput userOut : users) {
            FollowerRecord newFollower = FollowerRecord.create(userId, userOut, postItem);
            if (!records.containsKey(newFollower.getKey())) {
                toAdd.add(newFollower);
            }
        }
        // Nothing is written when every liker was already stored.
        if (!toAdd.isEmpty()) {
            App.getInstance().getDatabase().followerRecordDao().insertAll(toAdd);
        }
    }
}
