/*
 * Copies a post's id, like and comment counts and taken_at from a FalconItemOutput in its
 * constructor; the counts can be overwritten later, but the id and time cannot.
 */
package privateAPI.models.output;

import privateAPI.models.output.FalconFeed.FalconItemOutput;

/**
 * The counts of one post, kept for the popularity charts.
 */
public class FalconPostInfoItem {
    private String id;
    private Integer like_count;
    private Integer comment_count;
    private long taken_at;

    public FalconPostInfoItem(FalconItemOutput item) {
        id = item.getId();
        // The boxed counts are copied unchanged, so an absent count stays null.
        like_count = item.getLike_count();
        comment_count = item.getComment_count();
        // In seconds, as in FalconItemOutput.
        taken_at = item.getTaken_at();
    }

    public Integer getLike_count() {
        return like_count;
    }

    public void setLike_count(Integer like_count) {
        this.like_count = like_count;
    }

    public Integer getComment_count() {
        return comment_count;
    }

    public void setComment_count(Integer comment_count) {
        this.comment_count = comment_count;
    }

    public long getTaken_at() {
        return taken_at;
    }
}
