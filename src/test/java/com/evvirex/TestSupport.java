/*
 * Helpers for Robolectric tests of the user list. They seed the Room user table on a background
 * thread, start UserListActivity with intent extras, and read back what its RecyclerView shows.
 * await keeps the main looper running while waiting, so a test usually inserts rows, starts the
 * list, awaits a condition on ranked() or rows(), and then asserts. rows() measures and lays out
 * the list itself because the activity is never made visible, and ranked() and text() read labels
 * from those laid-out rows.
 */
package com.evvirex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvirex.activities.BaseActivity;
import com.evvirex.activities.UserListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import appDataRoom.db.users.UserEntry;
import followerchief.app.R;

public class TestSupport {

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the looper 20 ms and sleeps 20 ms, so 750 rounds take at least 15 s of
        // real time and move the looper clock by 15 s.
        for (int i = 0; i < 750; i++) {
            // Moves the paused main looper's clock forward 20 ms and runs the tasks that fall due,
            // so posted and delayed UI work gets done.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives worker threads, such as database loads, time to finish between
            // checks.
            Thread.sleep(20);
        }
        // fail throws AssertionError, so the test fails here.
        fail("timed out");
    }

    /** Room refuses the main thread. */
    public static <T> T onWorker(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        // get() blocks until the thread ends; an exception from the work comes back wrapped in
        // ExecutionException.
        return task.get();
    }

    public static UserEntry user(String owner, String userId, String userName, String fullName, int followerState, int followState) {
        UserEntry user = new UserEntry();
        user.owner = owner;
        user.userId = userId;
        user.userName = userName;
        user.fullName = fullName;
        // The URL is built from userName, so users with different names get different picture
        // URLs.
        user.profilePicUrl = "http://localhost:8089/pics/" + userName + ".png";
        user.followerState = followerState;
        user.followState = followState;
        return user;
    }

    public static void insert(UserEntry... users) throws Exception {
        // All inserts run on one worker thread, and the call returns only after the last one. A
        // failing insert stops the rest.
        onWorker(() -> {
            for (UserEntry user : users) {
                App.getInstance().getDatabase().getUserDao().insert(user);
            }
            return null;
        });
    }

    public static UserListActivity startList(String userId, int listType, int pageSize) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra("userId", userId).putExtra("listType", listType).putExtra("pageSize", pageSize);
        // Not made visible: only rows() lays the list out.
        return Robolectric.buildActivity(UserListActivity.class, intent).create().start().resume().get();
    }

    /** The rows that the list shows, laid out. */
    public static List<View> rows(BaseActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        // The EXACTLY specs fix the list at 1080 by 4000 px, so only as many rows as fit that
        // height become children and get returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Each bound row as "rank user_name". */
    public static List<String> ranked(BaseActivity activity) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(activity)) {
            // Rows whose rel_user is not VISIBLE are skipped. A shown row with rank "1" and name
            // "anna" becomes "1 anna".
            if (row.findViewById(R.id.rel_user).getVisibility() == View.VISIBLE) {
                shown.add(text(row, R.id.tv_rank) + " " + text(row, R.id.user_name));
            }
        }
        return shown;
    }

    public static String text(View row, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // row has no such id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
