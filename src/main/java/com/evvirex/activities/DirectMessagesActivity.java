/*
 * Lists the suggested direct messages for the current account in a RecyclerView and returns the
 * checked ones to the caller when Done is pressed. The two result extras are parallel lists: the
 * entry at index i of "types" is the DirectMessageFor value of message i in "messages".
 */
package com.evvirex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvirex.lists.DirectMessageSuggestionAdapter;

import java.util.ArrayList;

import followerchief.app.R;
import privateAPI.models.appdata.DirectMessageContainer;
import privateAPI.models.appdata.UserContext;

/**
 * Picks suggested direct messages and their types. Done finishes with RESULT_OK, the checked
 * messages in the "messages" extra and their type values in "types".
 */
public class DirectMessagesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_messages);

        // The adapter gets the account id from UserContext, which is null if setCurrentUser was
        // never called in this process.
        DirectMessageSuggestionAdapter adapter = new DirectMessageSuggestionAdapter(this, UserContext.getInstance().getCurrentUser());
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        findViewById(R.id.done).setOnClickListener(view -> {
            // Intent extras take ArrayList specifically, hence the concrete types.
            ArrayList<String> messages = new ArrayList<>();
            ArrayList<Integer> types = new ArrayList<>();
            for (DirectMessageContainer message : adapter.getSelectedDirectMessages()) {
                messages.add(message.getMessage());
                // Sends the enum's own int value, not its ordinal; a reader maps it back with
                // DirectMessageFor.fromValue, so FANS goes out as 1.
                types.add(message.getDirectMessageFor().getValue());
            }
            // The result is set before finish, so the caller receives it when this activity
            // closes.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("messages", messages).putIntegerArrayListExtra("types", types));
            finish();
        });
    }
}
