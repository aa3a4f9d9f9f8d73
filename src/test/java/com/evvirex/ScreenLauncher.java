/*
 * Starts a screen under Robolectric and prints what its rows show instead of asserting anything.
 * userList optionally stores users rows read from a JSON file, opens a user list for the given
 * account and list type, waits for rows and prints rank, names, visible buttons and star state.
 * directMessages prints each suggested message row with its checkbox and chosen type.
 */
package com.evvirex;

import static com.evvirex.TestSupport.await;
import static com.evvirex.TestSupport.rows;
import static com.evvirex.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.evvirex.activities.DirectMessagesActivity;
import com.evvirex.activities.UserListActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import appDataRoom.db.users.UserEntry;
import followerchief.app.R;

/**
 * Starts a screen under Robolectric and prints the rows it shows; not part of the test run
 * (README: "Try the screens"). System properties: userId, listType, pageSize, and rows, a JSON
 * file of users table rows to store first.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLauncher {

    @Test
    public void userList() throws Exception {
        String rows = System.getProperty("rows");
        if (rows != null) {
            // The property is a file path; its JSON array is parsed into UserEntry rows and stored
            // before the screen starts.
            TestSupport.insert(new Gson().fromJson(new String(Files.readAllBytes(Paths.get(rows))), UserEntry[].class));
        }
        // Defaults when a property is unset: user "100", list type 1, page size 25.
        UserListActivity activity = TestSupport.startList(System.getProperty("userId", "100"),
                Integer.parseInt(System.getProperty("listType", "1")), Integer.parseInt(System.getProperty("pageSize", "25")));
        // The 10 s deadline ends the wait on an empty list as well, so the launcher prints a
        // header and stops instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        await(() -> !rows(activity).isEmpty() || System.currentTimeMillis() > end);
        // One more pass for rows that fetch their user before they are bound.
        await(() -> true);
        System.out.println("rank | user name | full name | buttons | star");
        for (View row : rows(activity)) {
            StringBuilder buttons = new StringBuilder();
            // ids and names are paired by index, and their order sets the order of the buttons
            // column.
            int[] ids = {R.id.ly_follow, R.id.ly_unfollow, R.id.ly_unblock, R.id.rl_block};
            String[] names = {"follow ", "unfollow ", "unblock ", "block "};
            for (int i = 0; i < ids.length; i++) {
                // Only VISIBLE counts; INVISIBLE and GONE buttons are both left out.
                buttons.append(row.findViewById(ids[i]).getVisibility() == View.VISIBLE ? names[i] : "");
            }
            ImageView star = row.findViewById(R.id.whitelist);
            // "full" only when the drawable was created from insta_star_full; a missing drawable
            // or any other drawable prints "empty", and a star that is not visible prints "-".
            boolean full = star.getDrawable() != null && shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.insta_star_full;
            System.out.println(text(row, R.id.tv_rank) + " | " + text(row, R.id.user_name) + " | " + text(row, R.id.full_name)
                    + " | " + buttons.toString().trim() + " | " + (star.getVisibility() != View.VISIBLE ? "-" : full ? "full" : "empty"));
        }
    }

    @Test
    public void directMessages() {
        DirectMessagesActivity activity = Robolectric.buildActivity(DirectMessagesActivity.class).setup().get();
        String[] types = activity.getResources().getStringArray(R.array.dm_type_spinner);
        for (View row : rows(activity)) {
            boolean checked = ((android.widget.CheckBox) row.findViewById(R.id.cb_checkbox)).isChecked();
            // The spinner position indexes dm_type_spinner directly, so the spinner's entries must
            // follow that array's order.
            int type = ((android.widget.Spinner) row.findViewById(R.id.spinner)).getSelectedItemPosition();
            System.out.println((checked ? "[x] " : "[ ] ") + text(row, R.id.top_text) + " | " + types[type]);
        }
    }
}
