/*
 * Runs the jobs that call the API against a local ApiServer loaded from stubs/apiserver/data.json
 * plus one added user with one new post. The server is started once for the class, and tests check
 * its following and blocked maps directly for side effects. List tests store local rows, open a
 * list and wait for the ranked rows. FeedAnalyzer tests wait on callbacks, broadcasts and the flag
 * in FlagStore, then read the stored records.
 */
package com.evvirex;

import static com.evvirex.TestSupport.await;
import static com.evvirex.TestSupport.insert;
import static com.evvirex.TestSupport.onWorker;
import static com.evvirex.TestSupport.ranked;
import static com.evvirex.TestSupport.rows;
import static com.evvirex.TestSupport.startList;
import static com.evvirex.TestSupport.text;
import static com.evvirex.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvirex.Util.FlagStore;
import com.evvirex.activities.UserListActivity;
import com.evvirex.callbacks.SearchResultsCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;
import appDataRoom.db.users.UserEntry;
import followerchief.app.R;
import privateAPI.insights.FeedAnalyzer;
import privateAPI.models.appdata.UserInfo;
import privateAPI.models.output.Containers.SearchHashTagContainer;
import privateAPI.models.output.Containers.SearchPlaceContainer;
import privateAPI.models.output.Containers.SearchShortUserContainer;
import privateAPI.models.output.FalconFeed.FalconItemOutput;

/**
 * The jobs that call the API, against the stand-in server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Shared by every test, so a change one test makes on the server, such as a follow, is seen by
     * the tests after it unless undone.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The given data and frank, whose one post is from now.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/apiserver/data.json")))).getAsJsonObject();
        // User 105 follows nobody and gets one post, p6, with no likers and taken_at set to now in
        // seconds (milliseconds divided by 1000).
        data.getAsJsonArray("users").add(JsonParser.parseString("{\"pk\":\"105\",\"username\":\"frank\",\"following\":[]}"));
        data.getAsJsonArray("posts").add(JsonParser.parseString("{\"id\":\"p6\",\"owner\":\"105\",\"likers\":[],\"taken_at\":" + System.currentTimeMillis() / 1000 + "}"));
        // ApiServer takes a file path, so the changed data goes to a temporary file and the data
        // file itself is left as it is.
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), data.toString().getBytes());
        server = new ApiServer(8089, file.getPath());
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Bob liked the newest post, Dave only the oldest: both follow Alice. Waits for the rows shown. */
    private UserListActivity pagedList(int listType, String... shown) throws Exception {
        // Page size 3 is passed to startList, so the paged lists load in pages of three.
        insert(user("100", "101", "bob", "Bob Stone", 1, 1), user("100", "103", "dave", "Dave Quinn", 1, 0));
        UserListActivity activity = startList("100", listType, 3);
        await(() -> ranked(activity).equals(Arrays.asList(shown)));
        return activity;
    }

    @Test
    public void followersWhoLikedNoRecentPostFillList7() throws Exception {
        pagedList(7, "1 dave");
        // After the list loads, the record store holds the five most recent posts of 100, newest
        // first: p1 to p5.
        List<String> recent = onWorker(() -> App.getInstance().getDatabase().getRecordDao().getRecent("100", 5));
        assertEquals(Arrays.asList("p1", "p2", "p3", "p4", "p5"), recent);
    }

    @Test
    public void recentLikersWhoDoNotFollowFillList8() throws Exception {
        // Erin's row has no picture: it is bound once WorkingMemory has fetched her.
        pagedList(8, "1 carol", "2 erin");
    }

    @Test
    public void aRowWithABlankPictureGetsItThroughWorkingMemoryInItsOwnRow() throws Exception {
        UserEntry bob = user("100", "101", "bob", "Bob Stone", 1, 1);
        // A single space counts as no picture, which sends the row through the fetch path.
        bob.profilePicUrl = " ";
        insert(bob, user("100", "102", "carol", "Carol Diaz", 1, 0));
        UserListActivity activity = startList("100", 1, 0);
        await(() -> ranked(activity).size() == 2);

        // Reversed while bob's picture is fetched: his first row's holder now shows carol.
        activity.findViewById(R.id.toggle).performClick();
        // Reading the rows and then sleeping 2 s lets the picture fetch finish after the holders
        // have been rebound.
        rows(activity);
        Thread.sleep(2000);
        await(() -> ranked(activity).equals(Arrays.asList("2 carol", "1 bob")));
        // Row 1 now shows 101 with his own full name, so the fetched user reached his own row and
        // not the holder it was fetched for.
        assertEquals("Bob Stone", text(rows(activity).get(1), R.id.full_name));
    }

    @Test
    public void followAndUnfollowFromARow() throws Exception {
        View carol = rows(pagedList(8, "1 carol", "2 erin")).get(0);
        carol.findViewById(R.id.follow).performClick();
        // The change is awaited on the row; the server map is then checked for 102 under 100.
        await(() -> carol.findViewById(R.id.ly_unfollow).getVisibility() == View.VISIBLE);
        assertTrue(server.following.get("100").contains("102"));
        // INVISIBLE rather than GONE, so the follow button keeps its space in the row.
        assertEquals(View.INVISIBLE, carol.findViewById(R.id.ly_follow).getVisibility());

        carol.findViewById(R.id.unfollow).performClick();
        await(() -> carol.findViewById(R.id.ly_follow).getVisibility() == View.VISIBLE);
        assertFalse(server.following.get("100").contains("102"));
    }

    @Test
    public void blockAfterOkAndUnblockFromARow() throws Exception {
        View erin = rows(pagedList(8, "1 carol", "2 erin")).get(1);
        // Block asks for confirmation; the server is only called after the positive button.
        erin.findViewById(R.id.bt_block).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> erin.findViewById(R.id.ly_unblock).getVisibility() == View.VISIBLE);
        assertTrue(server.blocked.get("100").contains("104"));
        // Once blocked, the block area is GONE and the unblock one shows instead.
        assertEquals(View.GONE, erin.findViewById(R.id.rl_block).getVisibility());

        erin.findViewById(R.id.unblock).performClick();
        await(() -> erin.findViewById(R.id.rl_block).getVisibility() == View.VISIBLE);
        assertFalse(server.blocked.get("100").contains("104"));
        // After unblocking, follow is offered again along with block.
        assertEquals(View.VISIBLE, erin.findViewById(R.id.ly_follow).getVisibility());
    }

    @Test
    public void computePopularityCachesItCallsBackAndBroadcasts() throws Exception {
        startList("100", 1, 0);
        // Waits until user 100 has been loaded into UserInfo before computing.
        await(() -> UserInfo.getInstance("100").getUser() != null);
        List<String> done = Collections.synchronizedList(new ArrayList<>());
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent.getAction());
            }
        }, new IntentFilter("POPULARITY_FOUND"));

        FeedAnalyzer.computePopularity("100", () -> done.add("finished"));
        await(() -> done.size() == 2);
        // The callback runs before the POPULARITY_FOUND broadcast, and each fires exactly once.
        assertEquals(Arrays.asList("finished", "POPULARITY_FOUND"), done);
        // Alice has 2 followers and follows 1: 2 / 3 of the followers-against-following score.
        assertTrue(new Gson().toJson(UserInfo.getInstance("100").getPopularityInfo()).contains("\"foll_vs_foll_score\":66"));

        // Frank's one post is from the last day, which counts as one day.
        startList("105", 1, 0);
        await(() -> UserInfo.getInstance("105").getUser() != null);
        done.clear();
        FeedAnalyzer.computePopularity("105", () -> done.add("finished"));
        await(() -> done.size() == 2);
        // The comma after 30 makes the match exact, so a value such as 300 would fail.
        assertTrue(new Gson().toJson(UserInfo.getInstance("105").getPopularityInfo()).contains("\"posts_per\":30,"));
    }

    @Test
    public void searchSuggestionsCountTagsPlacesAndVerifiedUsers() throws Exception {
        AtomicReference<String> found = new AtomicReference<>();
        SearchResultsCallback collect = new SearchResultsCallback() {
            @Override
            public void onResults(ArrayList<SearchHashTagContainer> hashtags, ArrayList<SearchPlaceContainer> places, ArrayList<SearchShortUserContainer> users) {
                Gson gson = new Gson();
                found.set(gson.toJson(hashtags) + gson.toJson(places) + gson.toJson(users));
            }

            @Override
            public void onFailed() {
                found.set("failed");
            }
        };
        // Results arrive as tags, places and users in that order, and the comparison is on their
        // exact JSON, including order and flags.
        FeedAnalyzer.gatherSearchSuggestions("100", collect);
        await(() -> found.get() != null);
        String tags = "[{\"hashtag\":{\"name\":\"sun\"}},{\"hashtag\":{\"name\":\"sea\"}},{\"hashtag\":{\"name\":\"city\"}},"
                + "{\"hashtag\":{\"name\":\"photooftheday\"}},{\"hashtag\":{\"name\":\"instagood\"}},{\"hashtag\":{\"name\":\"love\"}},"
                + "{\"hashtag\":{\"name\":\"nature\"}},{\"hashtag\":{\"name\":\"travel\"}}]";
        String places = "[{\"place\":{\"location\":{\"pk\":\"1\",\"name\":\"Lisbon\"}}},{\"place\":{\"location\":{\"pk\":\"2\",\"name\":\"Porto\"}}}]";
        String users = "[{\"user\":{\"pk\":\"103\",\"username\":\"dave\",\"is_verified\":true,\"follower_count\":0,\"following_count\":0},"
                + "\"followFollowers\":true,\"followFollowings\":true}]";
        assertEquals(tags + places + users, found.get());

        found.set(null);
        // An unknown account ends in onFailed instead of empty results.
        FeedAnalyzer.gatherSearchSuggestions("999", collect);
        await(() -> found.get() != null);
        assertEquals("failed", found.get());
    }

    @Test
    public void aCallerDuringARunReportsOnceTheFlagClears() throws Exception {
        // A set flag stands for a run already going, so this call has to wait for it instead of
        // starting another.
        FlagStore.setRunning("waiter", true);
        AtomicReference<Boolean> result = new AtomicReference<>();
        FeedAnalyzer.saveFollowersSequentially("waiter", Collections.emptyList(), result::set);
        Thread.sleep(500);
        FlagStore.setRunning("waiter", false);
        // One try of 5 s, well within the 15 s that await allows; the whole wait is 100 s.
        await(() -> result.get() != null);
        assertTrue(result.get());

        // With no run and no posts, it reports at once and leaves no flag.
        result.set(null);
        // The assertion runs with no wait, so the callback must fire before the call returns.
        FeedAnalyzer.saveFollowersSequentially("waiter", Collections.emptyList(), result::set);
        assertTrue(result.get());
        assertFalse(FlagStore.isRunning("waiter"));
    }

    @Test
    public void withNoPostsThePageStartsFifteenDaysAgoInSeconds() throws Exception {
        List<Long> found = Collections.synchronizedList(new ArrayList<>());
        // 104 has no posts, so the page start falls back to now minus 1296000 seconds, 15 days of
        // 86400 seconds.
        FeedAnalyzer.fetchTakenAtByIndex("104", 3, found::add);
        await(() -> found.size() == 1);
        // Now erin's posts are cached, fresh and empty.
        FeedAnalyzer.fetchTakenAtByIndex("104", 3, found::add);
        await(() -> found.size() == 2);
        for (long takenAt : found) {
            // A 60 s tolerance allows for the time between the call and the check.
            assertEquals(System.currentTimeMillis() / 1000 - 1296000, takenAt, 60);
        }
    }

    @Test
    public void likersAfterAFailedPostAreStoredAgainstTheirOwnPost() throws Exception {
        Gson gson = new Gson();
        // Three posts newest first; "gone" makes its likers request fail while p1 and p3 succeed.
        List<FalconItemOutput> posts = Arrays.asList(gson.fromJson("{\"id\":\"p1\",\"taken_at\":1780500000}", FalconItemOutput.class),
                gson.fromJson("{\"id\":\"gone\",\"taken_at\":1780450000}", FalconItemOutput.class),
                gson.fromJson("{\"id\":\"p3\",\"taken_at\":1780300000}", FalconItemOutput.class));
        AtomicReference<Boolean> result = new AtomicReference<>();
        FeedAnalyzer.saveFollowersSequentially("100", posts, result::set);
        await(() -> result.get() != null);

        // The failed post stores no likers, and the first liker of p3 is 104, so the records after
        // the failure still point to their own post.
        assertEquals(0, (int) onWorker(() -> App.getInstance().getDatabase().followerRecordDao().getForPost("100", "gone").size()));
        assertEquals("104", onWorker(() -> App.getInstance().getDatabase().followerRecordDao().getForPost("100", "p3").get(0).likerId));
    }
}
