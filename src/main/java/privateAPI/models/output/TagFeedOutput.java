/*
 * Holds one page of feed results as Gson fills it from the response's field names, so the fields
 * must keep those exact names; next_max_id is passed back as maxId to fetch the next page.
 */
package privateAPI.models.output;

import java.util.List;

import privateAPI.models.output.FalconFeed.FalconItemOutput;

/**
 * One page of a feed.
 */
public class TagFeedOutput extends BaseFalconOutput {
    private int num_results;
    private List<FalconItemOutput> items;
    /**
     * Passed as maxId to FalconApiService.fetchUserFeedPage to get the page after this one.
     */
    private String next_max_id;

    public int getNum_results() {
        return num_results;
    }

    public List<FalconItemOutput> getItems() {
        return items;
    }

    public String getNext_max_id() {
        return next_max_id;
    }
}
