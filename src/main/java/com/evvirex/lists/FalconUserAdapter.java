/*
 * Fills a list of users for one of several list kinds chosen by the host's listType, and lets the
 * user follow, unfollow, block, unblock, whitelist or delete an entry from each row. loadUsers
 * runs loadFilteredUsers on a new thread, which picks a DAO query by listType, stores the rows in
 * loadedUsers and calls back; the UI thread then swaps them into users. For kinds 7 and 8 that
 * path may first fetch recent posts and save followers, then fetches a page timestamp before
 * querying, and each step stops once the host is no longer active. Binding maps a position to an
 * entry, fetching a missing picture URL first, and bindUser wires each button; blockStates and the
 * entries' own fields hold the row state that updateFollowButtons reads.
 */
package com.evvirex.lists;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.evvirex.App;
import com.evvirex.CustomView.MyProgressDialog;
import com.evvirex.Util.UserProfileNavigator;
import com.evvirex.activities.BaseActivity;
import com.evvirex.ui.UserListHost;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import followerchief.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import appDataRoom.db.users.UserEntry;
import appDataRoom.db.users.WhitelistActions;
import privateAPI.requests.callbacks.ActionCallback;
import privateAPI.requests.actions.BlockActions;
import privateAPI.requests.actions.FollowActions;
import privateAPI.insights.FeedAnalyzer;
import privateAPI.models.appdata.UserContext;
import privateAPI.models.appdata.WorkingMemory;
import privateAPI.models.output.FalconFeed.FalconUserShortOutput;

public class FalconUserAdapter extends RecyclerView.Adapter {

    /**
     * View modes for toggleViewMode; MODE_REVERSED shows the last entry first.
     */
    public static int MODE_NORMAL = 100;
    public static int MODE_REVERSED = 101;

    private UserListHost host;
    /**
     * Rows currently shown; loadUsers replaces it on the UI thread with the list the loading
     * thread built.
     */
    private List<UserEntry> users;
    /** Set by the loading threads; it replaces users on the UI thread. */
    private List<UserEntry> loadedUsers = new ArrayList<>();
    /**
     * Search text. loadFilteredUsers turns null into an empty string and trims it, and a non-empty
     * value sets the query flag to 1.
     */
    private String filterText;
    private BaseActivity activity;
    private int pageSize;
    /**
     * Copied from the host once. It picks the query in loadFilteredUsers and which buttons, labels
     * and icons bindUser shows.
     */
    private int listType;

    /**
     * Block results recorded in this adapter, keyed by user id; an id with no entry counts as not
     * blocked. Only the block and unblock callbacks write to it, so the state lives only as long
     * as this adapter.
     */
    HashMap<String, Boolean> blockStates = new HashMap<>();
    private int viewMode = MODE_NORMAL;

    public FalconUserAdapter(UserListHost host) {
        this.activity = host.getActivity();
        this.host = host;
        listType = host.listType;
        users = new ArrayList<>();
    }

    /**
     * Labels the row by whole days since followDate, found by integer division of the elapsed
     * milliseconds by 86,400,000. For example, 30 hours gives 1 and shows yesterday, and 50 hours
     * gives 2 and shows the date. A null followDate counts as now, so it reads as today.
     */
    private void setDateLabel(TextView textView, UserEntry user) {
        long followDate;

        if (user.followDate == null) {
            followDate = System.currentTimeMillis();
        } else {
            followDate = user.followDate;
        }

        long daysSinceFollow = (System.currentTimeMillis() - followDate) / (1000 * 60 * 60 * 24);

        if (daysSinceFollow < 1) {
            textView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.insta_today));
            textView.setText(R.string.today);
        } else if (daysSinceFollow < 2) {
            textView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.insta_yesterday));
            textView.setText(R.string.yesterday);
        } else {
            textView.setBackgroundColor(ContextCompat.getColor(App.getInstance(), R.color.insta_past));
            // A new formatter is made on each call, in the device's default locale.
            textView.setText(new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date(followDate)));
        }
    }

    /**
     * On success the user is recorded as not blocked and the block button returns. On failure only
     * the progress dialog is hidden.
     */
    private void applyUnblockResult(UserEntry user, FalconUserViewHolder holder, boolean result) {
        MyProgressDialog.hide(getActivity().getDialogContext());
        if (result) {
            blockStates.put(user.userId, false);
            holder.blockLayout.setVisibility(View.VISIBLE);

            updateFollowButtons(holder, user);
        }
    }

    /**
     * Sets which of the follow, unfollow and unblock controls a row shows. Kind 4 hides both
     * follow controls, leaves unblock as it was and pins the whitelist star to the right edge. A
     * blocked user gets only unblock. Otherwise followState 1 shows unfollow, and any other value
     * shows follow.
     */
    private void updateFollowButtons(FalconUserViewHolder holder, UserEntry user) {
        if (listType == 4) {
            holder.unfollowLayout.setVisibility(View.GONE);
            holder.followLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.whitelistIcon.getLayoutParams();
            // addRule edits the view's own layout params object, so the rule stays on that view
            // after setLayoutParams.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            holder.whitelistIcon.setLayoutParams(lp);
        } else if (isBlocked(user)) {
            holder.unfollowLayout.setVisibility(View.INVISIBLE);
            holder.followLayout.setVisibility(View.INVISIBLE);
            holder.unblockLayout.setVisibility(View.VISIBLE);
        } else {
            if (user.followState != 1) {
                holder.unfollowLayout.setVisibility(View.INVISIBLE);
                holder.followLayout.setVisibility(View.VISIBLE);
                holder.unblockLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.unfollowLayout.setVisibility(View.VISIBLE);
                holder.followLayout.setVisibility(View.INVISIBLE);
                holder.unblockLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills a row from the entry and sets every listener again, because a recycled holder still
     * carries the listeners of the entry it showed before.
     */
    private void bindUser(FalconUserViewHolder holder, String rankText, UserEntry user) {
        Picasso.get().load(user.profilePicUrl).placeholder(R.drawable.user).into(holder.profilePic);
        holder.userName.setText(user.userName);
        holder.fullName.setText(user.fullName);

        // The block control shows only for kinds 7 and 8, and only while the user isn't recorded
        // as blocked.
        if ((listType == 8 || listType == 7) && !isBlocked(user)) {
            holder.blockLayout.setVisibility(View.VISIBLE);
        } else {
            holder.blockLayout.setVisibility(View.GONE);
        }

        // Asks for confirmation first. Only the positive button starts the block call, and the
        // progress dialog stays up until its result arrives.
        holder.blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                MyProgressDialog.show(getActivity().getDialogContext());
                                BlockActions.block(UserContext.getInstance().getCurrentUser(), user.userId, getActivity(), (boolean result) -> {
                                    MyProgressDialog.hide(getActivity().getDialogContext());
                                    // On success the user is recorded as blocked, so
                                    // updateFollowButtons hides follow and unfollow and shows
                                    // unblock.
                                    if (result) {
                                        blockStates.put(user.userId, true);
                                        holder.blockLayout.setVisibility(View.GONE);
                                        updateFollowButtons(holder, user);
                                    }
                                });
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getActivity().getString(R.string.sure_to_block, user.userName)).setPositiveButton(R.string.ok, dialogClickListener)
                        .setNegativeButton(R.string.cancel, dialogClickListener).show();
            }
        });

        // Kind 3 shows the follow-date label and a delete icon in place of the whitelist star.
        // Other kinds clear the delete listener, so a recycled row can't delete an entry it showed
        // earlier.
        if (listType == 3) {
            setDateLabel(holder.dateText, user);

            holder.dateText.setVisibility(View.VISIBLE);

            holder.whitelistIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.VISIBLE);

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDeleteUnfollower(UserContext.getInstance().getCurrentUser(), user.userId, user.userName);
                }
            });
        } else {
            holder.dateText.setVisibility(View.GONE);

            holder.whitelistIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.deleteIcon.setOnClickListener(null);
        }

        holder.rankText.setText(rankText);

        updateFollowButtons(holder, user);

        // A whitelisted value of 1 shows a full star, and any other value shows an empty one.
        if (user.whitelisted != 1) {
            holder.whitelistIcon.setImageResource(R.drawable.insta_star_empty);
        } else {
            holder.whitelistIcon.setImageResource(R.drawable.insta_star_full);
        }

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser(holder, user);
            }
        });

        holder.unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfollowUser(holder, user);
            }
        });

        holder.unblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unblockUser(holder, user);
            }
        });

        // The star flips at once from the entry's whitelisted value. checkWhitelist then reports
        // the stored state, and the icon is set to its opposite, which is the state
        // updateWhitelist writes: for example, a stored false shows a full star and writes 1.
        holder.whitelistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.whitelisted != 1) {
                    holder.whitelistIcon.setImageResource(R.drawable.insta_star_full);
                } else {
                    holder.whitelistIcon.setImageResource(R.drawable.insta_star_empty);
                }

                WhitelistActions.checkWhitelist(UserContext.getInstance().getCurrentUser(), user.userId, new WhitelistActions.WhitelistCallback() {
                    @Override
                    public void onResult(boolean whitelist) {
                        // The icon change is posted through the activity so it runs on the UI
                        // thread, whatever thread delivers the result.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!whitelist) {
                                    holder.whitelistIcon.setImageResource(R.drawable.insta_star_full);
                                } else {
                                    holder.whitelistIcon.setImageResource(R.drawable.insta_star_empty);
                                }
                            }
                        });

                        WhitelistActions.updateWhitelist(UserContext.getInstance().getCurrentUser(), user.userId, whitelist ? 0 : 1, user);
                    }
                });

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProfileNavigator.open(user.userName, getActivity());
            }
        });
    }

    /**
     * On yes, deletes the stored unfollower row on a new thread, tells the host the users changed,
     * and hides the progress dialog on the UI thread. The negative case needs no code, since an
     * AlertDialog button closes the dialog after its listener runs.
     */
    private void confirmDeleteUnfollower(final String currentUser, final String userId, String userName) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        MyProgressDialog.show(getActivity().getDialogContext());

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The database delete runs on this thread, and host.onUsersChanged
                                // is called right after it, still off the UI thread.
                                App.getInstance().getDatabase().getUserDao().deleteUnfollower(currentUser, userId);
                                host.onUsersChanged();

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyProgressDialog.hide(getActivity().getDialogContext());
                                    }
                                });
                            }
                        }).start();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getString(R.string.delete_new_unfollower, userName)).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener).show();
    }

    /**
     * containsKey is checked first because get returns null for a missing id, and unboxing that
     * null to boolean would throw.
     */
    private boolean isBlocked(UserEntry user) {
        return blockStates.containsKey(user.userId) && blockStates.get(user.userId);
    }

    /**
     * On success the entry itself is marked unfollowed (followState 0, unfollowedFlag 1), so a
     * later bind of this entry keeps showing follow.
     */
    private void unfollowUser(FalconUserViewHolder holder, UserEntry user) {
        MyProgressDialog.show(getActivity().getDialogContext());

        FollowActions.unfollow(user.userId, new ActionCallback() {
            @Override
            public void finished(boolean result) {
                MyProgressDialog.hide(getActivity().getDialogContext());

                if (result) {
                    user.followState = 0;
                    user.unfollowedFlag = 1;

                    updateFollowButtons(holder, user);
                }
            }
        });
    }

    /**
     * The result goes to applyUnblockResult, which hides the progress dialog on either outcome.
     */
    private void unblockUser(FalconUserViewHolder holder, UserEntry user) {
        MyProgressDialog.show(getActivity().getDialogContext());

        BlockActions.unblock(UserContext.getInstance().getCurrentUser(), user.userId, getActivity(), (boolean result) -> applyUnblockResult(user, holder, result));
    }

    /**
     * On success followState becomes 1, so the row switches to unfollow; on failure only the
     * progress dialog is hidden.
     */
    private void followUser(FalconUserViewHolder holder, UserEntry user) {
        MyProgressDialog.show(getActivity().getDialogContext());

        FollowActions.follow(user.userId, new ActionCallback() {
            @Override
            public void finished(boolean result) {
                MyProgressDialog.hide(getActivity().getDialogContext());

                if (result) {
                    user.followState = 1;

                    updateFollowButtons(holder, user);
                }
            }
        });
    }

    /**
     * Runs on the thread that loadUsers starts. It picks the DAO query for listType, stores the
     * rows in loadedUsers and then calls back. Kinds 7 and 8 hand off to the post-fetch and paging
     * chain, which calls back later. A kind with no query calls back at once with loadedUsers
     * unchanged. An exception before the callback is logged and the callback never runs, so users
     * keeps its old rows.
     */
    private void loadFilteredUsers(UserListHost.LoadCallback callback) {
        try {
            Crashlytics.log(filterText == null ? "Filter null" : ("Filter :" + filterText));
            if (filterText == null) filterText = "";
            filterText = filterText.trim();

            if (listType == 1) {
                loadedUsers = App.getInstance().getDatabase().getUserDao().getFollowers(UserContext.getInstance().getCurrentUser(), filterText, !TextUtils.isEmpty(filterText) ? 1 : 0);
                callback.onLoaded();
            } else if (listType == 2) {
                loadedUsers = App.getInstance().getDatabase().getUserDao().getFollowing(UserContext.getInstance().getCurrentUser(), filterText, !TextUtils.isEmpty(filterText) ? 1 : 0);
                callback.onLoaded();
            } else if (listType == 6) {
                loadedUsers = App.getInstance().getDatabase().getUserDao().getFans(UserContext.getInstance().getCurrentUser(), filterText, !TextUtils.isEmpty(filterText) ? 1 : 0);
                callback.onLoaded();
            } else if (listType == 3) {
                loadedUsers = App.getInstance().getDatabase().getUserDao().getNewUnfollowers(UserContext.getInstance().getCurrentUser(), filterText, !TextUtils.isEmpty(filterText) ? 1 : 0);
                callback.onLoaded();
            } else if (listType == 4) {
                loadedUsers = App.getInstance().getDatabase().getUserDao().getPendingFollowers(UserContext.getInstance().getCurrentUser(), filterText, !TextUtils.isEmpty(filterText) ? 1 : 0);
                callback.onLoaded();
            } else if (listType == 7 || listType == 8) {
                // Fetch recent posts first when fewer than three are stored
                if (App.getInstance().getDatabase().getRecordDao().getRecent(UserContext.getInstance().getCurrentUser(), 3).size() < 3) {
                    // The chain goes fetchRecentPosts, then saveFollowersSequentially, then
                    // loadPagedUsers, and each later step runs only while the host is active.
                    FeedAnalyzer.fetchRecentPosts(UserContext.getInstance().getCurrentUser(), data -> onRecentPostsLoaded(callback, data));
                } else {
                    loadPagedUsers(callback);
                }

            } else {
                callback.onLoaded();
            }
        } catch (Exception e) {
            Crashlytics.logException(new Exception("SET DATASET FAILED", e));
        }
    }

    private void loadPageFor(Long timestamp, UserListHost.LoadCallback callback) {
        if (listType == 7) {
            loadedUsers = App.getInstance().getDatabase().getUserDao().getUnfollowersPage(UserContext.getInstance().getCurrentUser(), timestamp, filterText, !TextUtils.isEmpty(filterText) ? 1 : 0);
        } else if (listType == 8) {
            loadedUsers = App.getInstance().getDatabase().getUserDao().getNonFollowersPage(UserContext.getInstance().getCurrentUser(), timestamp, filterText, !TextUtils.isEmpty(filterText) ? 1 : 0);
        }

        callback.onLoaded();
    }

    /**
     * Passes getPageSize, which is 25 unless set to a positive value, to fetchTakenAtByIndex. The
     * timestamp it returns is the one loadPageFor queries with.
     */
    private void loadPagedUsers(UserListHost.LoadCallback callback) {
        FeedAnalyzer.fetchTakenAtByIndex(UserContext.getInstance().getCurrentUser(), getPageSize(), data -> onTakenAtLoaded(callback, data));
    }

    /**
     * If the host is no longer active, the chain stops here and the load callback is never called.
     */
    private void onFollowersSaved(UserListHost.LoadCallback callback, Boolean data) {
        if (host.isActive())
            loadPagedUsers(callback);
    }

    private void onRecentPostsLoaded(UserListHost.LoadCallback callback, List data) {
        if (host.isActive())
            FeedAnalyzer.saveFollowersSequentially(UserContext.getInstance().getCurrentUser(), data, result -> onFollowersSaved(callback, result));
    }

    /**
     * The page query runs on a new thread, as the DAO calls in loadFilteredUsers do.
     */
    private void onTakenAtLoaded(UserListHost.LoadCallback callback, Long data) {
        if (host.isActive()) {
            new Thread(() -> loadPageFor(data, callback)).start();
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindFalconUser((FalconUserViewHolder) holder, position);
    }

    /**
     * Maps a position to an entry and shows it with its rank, or shows a spinner. In reversed mode
     * with 10 users, position 0 maps to index 9 and shows rank 10, so ranks follow the list index
     * rather than the screen order.
     */
    public void bindFalconUser(final FalconUserViewHolder holder, int position) {
        // Reversed mode counts positions from the end of the list
        if (viewMode == MODE_REVERSED) {
            position = users.size() - 1 - position;
        }

        final int index = position;
        final int rank = index + 1;
        final UserEntry entry = users.get(index);
        // The entry that this holder shows, so that a late callback can tell if it was reused.
        holder.itemView.setTag(entry);

        // A null entry shows the progress dialog inside the row in place of the user row.
        if (entry == null) {
            MyProgressDialog.show((ViewGroup) holder.itemView);
            holder.userRow.setVisibility(View.GONE);
        } else if (entry.profilePicUrl == null || "".equals(entry.profilePicUrl.trim())) {
            // A missing or blank picture URL is fetched first. If the row is still hidden, the
            // whole list refreshes after 1 s; otherwise, while the holder still shows this entry,
            // the row is bound directly.
            WorkingMemory.getUser(UserContext.getInstance().getCurrentUser(), entry.userId, new FalconUserCallback() {
                @Override
                public void onSuccess(FalconUserShortOutput userShortOutput) {
                    // A null result changes nothing, so the row keeps its current state.
                    if (userShortOutput != null) {
                        entry.profilePicUrl = userShortOutput.getProfile_pic_url();

                        if (holder.userRow.getVisibility() == View.GONE) {
                            // The no-argument Handler posts to the looper of the thread running
                            // this callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            }, 1000);
                        } else if (holder.itemView.getTag() == entry) {
                            holder.userRow.setVisibility(View.VISIBLE);
                            bindUser(holder, String.valueOf(rank), entry);
                            MyProgressDialog.hide((ViewGroup) holder.itemView);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // A holder that now shows another entry is left alone.
                    if (holder.itemView.getTag() != entry)
                        return;
                    MyProgressDialog.show((ViewGroup) holder.itemView);
                    holder.userRow.setVisibility(View.GONE);
                }
            });
        } else {
            holder.userRow.setVisibility(View.VISIBLE);
            bindUser(holder, String.valueOf(rank), entry);
            MyProgressDialog.hide((ViewGroup) holder.itemView);
        }
    }

    public void loadUsers(UserListHost.LoadCallback callback) {
        // Loading always starts off the calling thread. The loaded list replaces users on the UI
        // thread, and callback.onLoaded runs there right after, so the list and its redraw agree.
        new Thread(() -> loadFilteredUsers(() -> getActivity().runOnUiThread(() -> {
            users = loadedUsers;
            callback.onLoaded();
        }))).start();

    }

    final BaseActivity getActivity() {
        return activity;
    }


    /**
     * Takes effect on the next loadUsers call; the shown rows don't change until then.
     */
    public void setFilter(String filter) {
        filterText = filter;
    }

    /**
     * Inflates item_falcon_user without attaching it to the parent; RecyclerView attaches the row
     * itself.
     */
    public FalconUserViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_falcon_user, parent, false);
        return new FalconUserViewHolder(v);
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    /**
     * Only the position mapping changes and the list isn't reordered, so a full redraw is needed
     * for every row to show its new entry.
     */
    public void toggleViewMode() {
        if (viewMode == MODE_REVERSED) {
            viewMode = MODE_NORMAL;
        } else {
            viewMode = MODE_REVERSED;
        }

        notifyDataSetChanged();
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Result of WorkingMemory.getUser in bindFalconUser; bindFalconUser ignores a null user passed
     * to onSuccess.
     */
    public interface FalconUserCallback {
        void onSuccess(FalconUserShortOutput user);

        void onFailure();
    }

    /**
     * Any size at or below zero, including the unset default of 0, gives 25.
     */
    public int getPageSize() {
        if (pageSize <= 0) {
            return 25;
        }

        return pageSize;
    }

    /**
     * Looks up every row view once, on inflation; bindUser sets their content and listeners on
     * each bind.
     */
    public class FalconUserViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout userRow;
        CircleImageView profilePic;

        TextView userName;
        TextView fullName;
        TextView dateText;

        TextView rankText;

        LinearLayout followLayout;
        LinearLayout unfollowLayout;

        Button followButton;
        Button unfollowButton;

        ImageView whitelistIcon;
        ImageView deleteIcon;

        RelativeLayout blockLayout;
        AppCompatButton blockButton;

        LinearLayout unblockLayout;
        Button unblockButton;

        public FalconUserViewHolder(@NonNull View itemView) {
            super(itemView);

            userRow = itemView.findViewById(R.id.rel_user);
            profilePic = itemView.findViewById(R.id.profile_pic);

            userName = itemView.findViewById(R.id.user_name);
            fullName = itemView.findViewById(R.id.full_name);
            dateText = itemView.findViewById(R.id.tv_date);

            rankText = itemView.findViewById(R.id.tv_rank);

            followLayout = itemView.findViewById(R.id.ly_follow);
            unfollowLayout = itemView.findViewById(R.id.ly_unfollow);

            followButton = itemView.findViewById(R.id.follow);
            unfollowButton = itemView.findViewById(R.id.unfollow);

            whitelistIcon = itemView.findViewById(R.id.whitelist);
            deleteIcon = itemView.findViewById(R.id.iv_delete);

            blockLayout = itemView.findViewById(R.id.rl_block);
            blockButton = itemView.findViewById(R.id.bt_block);

            unblockLayout = itemView.findViewById(R.id.ly_unblock);
            unblockButton = itemView.findViewById(R.id.unblock);
        }
    }
}
