/*
 * Drives the user list and direct message screens under Robolectric and checks what the rows show.
 * followersOfAlice stores two followers of account 100 and opens list type 1, waiting until both
 * ranked rows are there. Each test acts through views (clicks, filter text, scrolling) and then
 * waits with await for the rows, stored values or started intents to change.
 */
package com.evvirex;

import static com.evvirex.TestSupport.await;
import static com.evvirex.TestSupport.insert;
import static com.evvirex.TestSupport.onWorker;
import static com.evvirex.TestSupport.ranked;
import static com.evvirex.TestSupport.rows;
import static com.evvirex.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.evvirex.activities.DirectMessagesActivity;
import com.evvirex.activities.UserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import appDataRoom.db.users.UserEntry;
import followerchief.app.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private UserListActivity followersOfAlice() throws Exception {
        // Both rows have follower state 1, so both appear among the followers of 100, and rank
        // follows insertion order: 101 first, then 102.
        insert(user("100", "101", "bob", "Bob Stone", 1, 1), user("100", "102", "carol", "Carol Diaz", 1, 0));
        UserListActivity activity = TestSupport.startList("100", 1, 0);
        await(() -> ranked(activity).size() == 2);
        return activity;
    }

    @Test
    public void listShowsRankedRowsAndTheFilterNarrowsIt() throws Exception {
        UserListActivity activity = followersOfAlice();
        assertEquals(Arrays.asList("1 bob", "2 carol"), ranked(activity));

        ((EditText) activity.findViewById(R.id.filter)).setText("car");
        // The loaded rows reach the adapter on the main thread, with the redraw.
        Thread.sleep(1000);
        // Right after the filter changes, the adapter still counts both rows; only the ranked rows
        // read later narrow to carol, ranked 1 within the filtered list.
        assertEquals(2, activity.host.adapter.getItemCount());
        await(() -> ranked(activity).equals(Arrays.asList("1 carol")));
    }

    @Test
    public void toggleReversesTheOrder() throws Exception {
        UserListActivity activity = followersOfAlice();
        activity.findViewById(R.id.toggle).performClick();
        // Asserted right after the click with no wait, so reversing must take effect at once; each
        // user keeps the rank shown before the reversal.
        assertEquals(Arrays.asList("2 carol", "1 bob"), ranked(activity));
    }

    /**
     * Reads the drawable resource the first row's star was created from, which tells the full star
     * from the empty one.
     */
    private int star(UserListActivity activity) {
        ImageView star = rows(activity).get(0).findViewById(R.id.whitelist);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starTogglesAndStaysAfterReload() throws Exception {
        UserListActivity activity = followersOfAlice();
        // Rows stored by user() start unstarred.
        assertEquals(R.drawable.insta_star_empty, star(activity));

        rows(activity).get(0).findViewById(R.id.whitelist).performClick();
        // Waits for the stored value first; onUsersChanged then reloads, so the row is rebound
        // from storage, which shows the star survives a reload.
        await(() -> storedStar("101") == 1);
        activity.host.onUsersChanged();
        await(() -> star(activity) == R.drawable.insta_star_full);

        rows(activity).get(0).findViewById(R.id.whitelist).performClick();
        await(() -> storedStar("101") == 0);
        activity.host.onUsersChanged();
        await(() -> star(activity) == R.drawable.insta_star_empty);
    }

    /**
     * Wraps onWorker's checked exception so callers, including the await lambdas, need not handle
     * Exception.
     */
    private int storedStar(String userId) {
        try {
            return onWorker(() -> App.getInstance().getDatabase().getUserDao().getWhitelisted("100", userId));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void deletingANewUnfollowerReloadsWithoutThem() throws Exception {
        UserEntry bob = user("100", "101", "bob", "Bob Stone", 0, 1);
        UserEntry carol = user("100", "102", "carol", "Carol Diaz", 0, 0);
        bob.unfollowerFlag = 1;
        carol.unfollowerFlag = 1;
        insert(bob, carol);
        // List type 3 lists new unfollowers; both rows carry unfollowerFlag 1 and neither is a
        // follower.
        UserListActivity activity = TestSupport.startList("100", 3, 0);
        await(() -> ranked(activity).size() == 2);

        // The delete icon only asks; the row goes after the positive button of the dialog, and the
        // remaining user is ranked 1 again.
        rows(activity).get(0).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ranked(activity).equals(Arrays.asList("1 carol")));
    }

    @Test
    public void clickingARowOpensTheProfile() throws Exception {
        UserListActivity activity = followersOfAlice();
        // Row 1 is 102; the click must start an ACTION_VIEW intent for that user's profile page.
        rows(activity).get(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8089/profiles/carol", intent.getDataString());
    }

    @Test
    public void doneReturnsTheCheckedMessagesWithTheirTypes() throws Exception {
        DirectMessagesActivity activity = Robolectric.buildActivity(DirectMessagesActivity.class).setup().get();
        List<View> rows = rows(activity);
        // Row 0's checkbox is clicked and row 1's spinner is set to type 2 before any scrolling.
        rows.get(0).findViewById(R.id.cb_checkbox).performClick();
        ((AppCompatSpinner) rows.get(1).findViewById(R.id.spinner)).setSelection(2);
        await(() -> rows(activity).size() == 3);
        // Scrolled one row at a time, each holder is bound to another row.
        RecyclerView list = activity.findViewById(R.id.list);
        int height = rows.get(0).getHeight();
        // No view cache and a list one row tall force holders to be recycled as it scrolls, so the
        // result must come from saved row state rather than from the views.
        list.setItemViewCacheSize(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        list.scrollBy(0, 2 * height);

        activity.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String[] messages = activity.getResources().getStringArray(R.array.suggested_dms);
        // Row 0 is absent; rows 1 and 2 come back in order, each with its own type, 2 from row 1's
        // spinner and 0 for row 2.
        assertEquals(Arrays.asList(messages[1], messages[2]), result.getStringArrayListExtra("messages"));
        assertEquals(Arrays.asList(2, 0), result.getIntegerArrayListExtra("types"));
    }
}
