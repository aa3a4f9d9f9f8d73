/*
 * Starts from an intent carrying an account id. It records the id as the current account in
 * UserContext, fetches that account's profile into UserInfo and shows one user list through a
 * UserListHost. Typing in the filter field pushes the text into the adapter and reloads the list;
 * the toggle button switches the adapter's view mode. The profile fetch and the first list load
 * run independently of each other.
 */
package com.evvirex.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evvirex.lists.FalconUserAdapter;
import com.evvirex.ui.UserListHost;

import followerchief.app.R;
import privateAPI.models.appdata.UserContext;
import privateAPI.models.appdata.UserInfo;
import privateAPI.models.appdata.WorkingMemory;
import privateAPI.models.output.FalconFeed.FalconUserShortOutput;

/**
 * The start: one user list of the signed-in account. Extras: userId (the account; it stands in
 * for the sign-in), listType (1 by default) and pageSize.
 */
public class UserListActivity extends BaseActivity {
    public UserListHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        String userId = getIntent().getStringExtra("userId");
        // Set first, because DirectMessagesActivity reads the current user from UserContext.
        UserContext.getInstance().setCurrentUser(userId);
        // Owner and target are the same id, so this loads the account's own profile; WorkingMemory
        // answers without a call when it already holds that user.
        WorkingMemory.getUser(userId, userId, new FalconUserAdapter.FalconUserCallback() {
            @Override
            public void onSuccess(FalconUserShortOutput user) {
                UserInfo.getInstance(userId).setUser(user);
                // Writes the updated UserInfo to SharedPreferences, so the next process starts
                // from it.
                UserInfo.cache(userId);
            }

            // A failed fetch leaves any cached UserInfo as it was.
            @Override
            public void onFailure() {
            }
        });

        // listType is 1 when the extra is absent.
        host = new UserListHost(this, findViewById(R.id.list), getIntent().getIntExtra("listType", 1));
        // A missing pageSize extra passes 0 to setPageSize.
        host.adapter.setPageSize(getIntent().getIntExtra("pageSize", 0));

        ((EditText) findViewById(R.id.filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change sets the filter and starts a full reload, with no delay
                // between keystrokes.
                host.adapter.setFilter(s.toString());
                host.onUsersChanged();
            }
        });
        findViewById(R.id.toggle).setOnClickListener(view -> host.adapter.toggleViewMode());

        // First load, before any filter text has been typed.
        host.onUsersChanged();
    }
}
