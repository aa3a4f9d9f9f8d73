/*
 * Wraps the first names of the default_tags string array as hashtag search containers, reading the
 * resources through the App instance.
 */
package privateAPI.models.appdata;

import com.evvirex.App;

import java.util.ArrayList;

import followerchief.app.R;
import privateAPI.models.output.Containers.SearchHashTagContainer;
import privateAPI.models.output.FalconTagOutput;

public class AutomationTags {

    /**
     * The first count default tags.
     */
    public static ArrayList<SearchHashTagContainer> getDefaultTagSet(int count) {
        ArrayList<SearchHashTagContainer> tags = new ArrayList<>();
        String[] names = App.getInstance().getResources().getStringArray(R.array.default_tags);
        // Stops at count or at the end of the array, whichever comes first: count 5 with 3 names
        // gives 3 tags, and count 0 or less gives an empty list.
        for (int i = 0; i < count && i < names.length; i++) {
            SearchHashTagContainer container = new SearchHashTagContainer();
            container.setHashtag(new FalconTagOutput(names[i]));
            tags.add(container);
        }
        return tags;
    }
}
