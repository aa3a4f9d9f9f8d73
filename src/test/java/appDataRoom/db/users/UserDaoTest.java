/*
 * Tests the user list queries under Robolectric. The @Before method stores five rows for owner "o"
 * and one for owner "other", and each test reads through onWorker. ids reduces the results to user
 * ids in the order returned, so every assertion checks order as well as membership. The later
 * tests add like records and whitelist changes on top of those rows.
 */
package appDataRoom.db.users;

import static com.evvirex.TestSupport.insert;
import static com.evvirex.TestSupport.onWorker;
import static com.evvirex.TestSupport.user;
import static org.junit.Assert.assertEquals;

import com.evvirex.App;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import appDataRoom.data.entity.FollowerRecord;
import privateAPI.models.output.FalconFeed.FalconItemOutput;
import privateAPI.models.output.FalconFeed.FalconUserShortOutput;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
    private UserDao dao;

    @Before
    public void fill() throws Exception {
        dao = App.getInstance().getDatabase().getUserDao();
        // The last two arguments are the follower and following states; e has neither.
        UserEntry ghost = user("o", "e", "eve", "Eve Stone", 0, 0);
        // This flag alone puts e, with both states 0, on the new-unfollowers list.
        ghost.unfollowerFlag = 1;
        // Finn's row belongs to owner "other" with follower state 1, so any list that leaked
        // across owners would show f.
        insert(user("o", "a", "anna", "Anna Lee", 1, 1), user("o", "b", "ben", "Ben Carter", 1, 0),
                user("o", "c", "cleo", "Cleo Park", 0, 1), user("o", "d", "dan", "Dan Roe", 2, 0), ghost,
                user("other", "f", "finn", "Finn Lee", 1, 0));
    }

    /**
     * Keeps the query's order, so a changed ORDER BY fails these assertions.
     */
    private static List<String> ids(Callable<List<UserEntry>> query) throws Exception {
        List<String> ids = new ArrayList<>();
        for (UserEntry user : onWorker(query)) {
            ids.add(user.userId);
        }
        return ids;
    }

    @Test
    public void eachListTakesItsStatesForTheOwnerOnly() throws Exception {
        // Follower state 1 and following 1 put a in both lists. b (1, 0) is a fan, a follower who
        // is not followed back. c (0, 1) is only followed, and d with follower state 2 is pending
        // instead of a follower.
        assertEquals(Arrays.asList("a", "b"), ids(() -> dao.getFollowers("o", "", 0)));
        assertEquals(Arrays.asList("a", "c"), ids(() -> dao.getFollowing("o", "", 0)));
        assertEquals(Arrays.asList("b"), ids(() -> dao.getFans("o", "", 0)));
        assertEquals(Arrays.asList("e"), ids(() -> dao.getNewUnfollowers("o", "", 0)));
        assertEquals(Arrays.asList("d"), ids(() -> dao.getPendingFollowers("o", "", 0)));
    }

    @Test
    public void theFilterMatchesUserOrFullNameOnlyWhenFlagged() throws Exception {
        // The third argument 1 switches the filter on: "ann" matches a username, and "carter"
        // matches the full name "Ben Carter" regardless of case.
        assertEquals(Arrays.asList("a"), ids(() -> dao.getFollowers("o", "ann", 1)));
        assertEquals(Arrays.asList("b"), ids(() -> dao.getFollowers("o", "carter", 1)));
        // With the flag 0 the text is ignored, so "zzz" still returns both followers.
        assertEquals(Arrays.asList("a", "b"), ids(() -> dao.getFollowers("o", "zzz", 0)));
    }

    @Test
    public void deleteUnfollowerTakesThemOffTheList() throws Exception {
        onWorker(() -> {
            // The lambda returns null only to fit onWorker's Callable.
            dao.deleteUnfollower("o", "e");
            return null;
        });
        assertEquals(Arrays.asList(), ids(() -> dao.getNewUnfollowers("o", "", 0)));
    }

    /**
     * Only pk, username, id and taken_at are set on the parsed models, and the username is the
     * liker id plus "_name", so rows built from likes can be told apart.
     */
    private static FollowerRecord like(String likerId, String postId, long takenAt) {
        Gson gson = new Gson();
        return FollowerRecord.create("o", gson.fromJson("{\"pk\":\"" + likerId + "\",\"username\":\"" + likerId + "_name\"}", FalconUserShortOutput.class),
                gson.fromJson("{\"id\":\"" + postId + "\",\"taken_at\":" + takenAt + "}", FalconItemOutput.class));
    }

    @Test
    public void pagesSplitLikesAroundTheTimestamp() throws Exception {
        onWorker(() -> {
            // Likes on either side of 200: a at 100 on "old"; b, c and z at 300 on "new"; z again
            // at 400 on "newer".
            App.getInstance().getDatabase().followerRecordDao().insertAll(Arrays.asList(like("a", "old", 100),
                    like("b", "new", 300), like("z", "new", 300), like("z", "newer", 400), like("c", "new", 300)));
            return null;
        });
        // Anna liked only before the timestamp, Ben after it.
        assertEquals(Arrays.asList("a"), ids(() -> dao.getUnfollowersPage("o", 200L, "", 0)));
        // Z liked twice and has no users row; Cleo is followed but does not follow back.
        List<UserEntry> likers = onWorker(() -> dao.getNonFollowersPage("o", 200L, "", 0));
        // One row per liker, so z's two likes give one row, placed first and named from its like
        // record; the second row takes its full name from the stored users row of c.
        assertEquals("z_name 2, Cleo Park", likers.get(0).userName + " " + likers.size() + ", " + likers.get(1).fullName);
        // The filter also applies to this page: "cleo" keeps c and drops z, whose only name is
        // "z_name".
        assertEquals(Arrays.asList("c"), ids(() -> dao.getNonFollowersPage("o", 200L, "cleo", 1)));
    }

    @Test
    public void whitelistIsReadAndSavedForStoredAndLikerRows() throws Exception {
        // checkWhitelist answers through a callback, so results are collected in a queue and
        // polled with a 5 s limit.
        LinkedBlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        WhitelistActions.checkWhitelist("o", "a", results::add);
        // A stored row starts unstarred.
        assertEquals(false, results.poll(5, TimeUnit.SECONDS));

        UserEntry liker = user("o", "z", "zed", "Zed", 0, 0);
        onWorker(() -> {
            // The whole entry is passed, so the star can be saved for z as well, which has no
            // users row.
            WhitelistActions.updateWhitelist("o", "a", 1, dao.getFollowers("o", "", 0).get(0));
            WhitelistActions.updateWhitelist("o", "z", 1, liker);
            return null;
        });
        WhitelistActions.checkWhitelist("o", "a", results::add);
        WhitelistActions.checkWhitelist("o", "z", results::add);
        assertEquals(Arrays.asList(true, true), Arrays.asList(results.poll(5, TimeUnit.SECONDS), results.poll(5, TimeUnit.SECONDS)));
        // Starring a leaves the followers list unchanged in both content and order.
        assertEquals(Arrays.asList("a", "b"), ids(() -> dao.getFollowers("o", "", 0)));
    }
}
