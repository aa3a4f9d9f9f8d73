/*
 * Shows the suggested direct messages as rows, each with its text, a spinner for the message type
 * and a checkbox, and gathers the checked ones. The suggestions and a parallel array of checked
 * flags are read once in the constructor, and every row starts checked. Binding a row wires the
 * spinner to write the chosen type into that row's container and the checkbox to write into the
 * flag array. getSelectedDirectMessages then returns the checked containers, carrying any type the
 * user picked.
 */
package com.evvirex.lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.evvirex.activities.BaseActivity;

import followerchief.app.R;

import java.util.ArrayList;
import java.util.Arrays;

import privateAPI.models.appdata.AutomationInfo;
import privateAPI.models.appdata.DirectMessageContainer;

public class DirectMessageSuggestionAdapter extends RecyclerView.Adapter {
    private ArrayList<DirectMessageContainer> directMessages;
    /**
     * One flag per entry of directMessages, at the same index. A true flag means the row is
     * checked and its message is returned by getSelectedDirectMessages.
     */
    private boolean[] selected;
    private BaseActivity activity;
    private String username;

    public DirectMessageSuggestionAdapter(BaseActivity activity, String username) {
        this.activity = activity;
        this.username = username;

        // The suggestions are read only here, so the list and the flag array keep the same length
        // for the adapter's life.
        this.directMessages = AutomationInfo.getSuggestedDms(activity);
        selected = new boolean[directMessages.size()];

        // Every suggestion starts checked, so with no taps all of them are returned.
        Arrays.fill(selected, true);
    }

    @Override
    public int getItemCount() {
        return directMessages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindDirectMessage((DirectMessageViewHolder)holder, position);
    }

    public void bindDirectMessage(DirectMessageViewHolder holder, int position) {
        // The adapter position from the holder is used in place of the argument, for the listeners
        // below.
        final int pos = holder.getAdapterPosition();

        final DirectMessageContainer container = directMessages.get(pos);
        holder.messageText.setText(container.getMessage());

        // A new ArrayAdapter of the type labels is built on each bind, and it uses the same row
        // layout for the closed spinner and its drop-down.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.dm_type_spinner, R.layout.spinner_dm_message);
        adapter.setDropDownViewResource(R.layout.spinner_dm_message);
        holder.typeSpinner.setAdapter(adapter);
        // The spinner index is the enum value, and fromValue maps a picked index back. Both rely
        // on the entry order in R.array.dm_type_spinner. The previous row's listener is removed
        // first, so setSelection can't write to that row's message.
        holder.typeSpinner.setOnItemSelectedListener(null);
        holder.typeSpinner.setSelection(container.getDirectMessageFor().getValue());
        holder.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DirectMessageContainer.DirectMessageFor dmf = DirectMessageContainer.DirectMessageFor.fromValue(i);

                // An index that fromValue can't map leaves the container's type unchanged.
                if (dmf != null)
                    container.setDirectMessageFor(dmf);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
          });

        // Checkbox state is read from selected, and each toggle writes back to this row's index.
        // The previous row's listener is removed first, so setChecked can't write to that row.
        holder.selectCheckBox.setOnCheckedChangeListener(null);
        holder.selectCheckBox.setChecked(selected[pos]);
        holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                selected[pos] = isChecked;
            }
        });
    }

    @NonNull
    public DirectMessageViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_direct_messages_suggestion, parent, false);
        return new DirectMessageViewHolder(view);
    }

    /**
     * Walks the flags in list order and keeps the checked entries. For example, with three
     * suggestions and only the second unchecked, it returns the first and third. The result is a
     * new list holding the same container objects the rows edited.
     */
    public ArrayList<DirectMessageContainer> getSelectedDirectMessages() {
        ArrayList<DirectMessageContainer> selectedDirectMessages = new ArrayList<>();

        for(int i = 0; i < directMessages.size(); i++) {
            if(selected[i]) {
                selectedDirectMessages.add(directMessages.get(i));
            }
        }

        return selectedDirectMessages;
    }

    /**
     * Looks up the row's text, spinner and checkbox once, when the row view is inflated.
     */
    public class DirectMessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        AppCompatSpinner typeSpinner;
        AppCompatCheckBox selectCheckBox;

        public DirectMessageViewHolder(@NonNull View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.top_text);
            typeSpinner = itemView.findViewById(R.id.spinner);
            selectCheckBox = itemView.findViewById(R.id.cb_checkbox);
        }
    }
}
