/*
 * Puts a FalconUserAdapter on the activity's RecyclerView and lets the adapter reach the host, its
 * activity and its listType. onUsersChanged is the reload path: the adapter loads its users, then
 * the whole list is redrawn.
 */
package com.evvirex.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvirex.activities.BaseActivity;
import com.evvirex.lists.FalconUserAdapter;

/**
 * One user list of an activity: its type, its adapter on the activity's RecyclerView, and reloads.
 */
public class UserListHost {
    public int listType;
    public final FalconUserAdapter adapter;
    private final BaseActivity activity;

    public UserListHost(BaseActivity activity, RecyclerView recyclerView, int listType) {
        this.activity = activity;
        this.listType = listType;
        // The adapter receives this host, through which it can reach the activity and the list
        // type.
        adapter = new FalconUserAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public boolean isActive() {
        // False once the activity is finishing or destroyed, so late callbacks can skip UI work.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public void onUsersChanged() {
        // loadUsers calls back on the UI thread.
        adapter.loadUsers(adapter::notifyDataSetChanged);
    }

    public interface LoadCallback {
        void onLoaded();
    }
}
