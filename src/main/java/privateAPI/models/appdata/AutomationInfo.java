/*
 * Builds the suggested direct messages from the suggested_dms string array resource, keeping the
 * resource order and creating new containers on each call.
 */
package privateAPI.models.appdata;

import android.content.Context;

import java.util.ArrayList;

import followerchief.app.R;
import privateAPI.models.appdata.DirectMessageContainer.DirectMessageFor;

public class AutomationInfo {

    /**
     * The suggested messages, each of the first type.
     */
    public static ArrayList<DirectMessageContainer> getSuggestedDms(Context context) {
        ArrayList<DirectMessageContainer> messages = new ArrayList<>();
        for (String message : context.getResources().getStringArray(R.array.suggested_dms)) {
            // values()[0] is the first declared constant, NEW_FOLLOWERS, so reordering the enum
            // changes the type every suggestion starts with.
            messages.add(new DirectMessageContainer(message, DirectMessageFor.values()[0]));
        }
        return messages;
    }
}
