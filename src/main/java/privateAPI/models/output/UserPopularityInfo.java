/*
 * Write-only holder for computed popularity figures. Setters fill it and nothing reads the fields
 * back, so they are reached by serializing the object: Gson uses the field names as JSON keys, as
 * in "foll_vs_foll_score":66. Renaming a field changes the key that readers and tests match.
 */
package privateAPI.models.output;

import java.util.ArrayList;

/**
 * A user's popularity, 0 to 100, with the five scores it averages and the numbers for the charts.
 */
public class UserPopularityInfo {
    private int popularity;
    private int eng_follower_score;
    private int like_per_score;
    /**
     * Followers against following, scaled to 100 and truncated: 2 followers and 1 following give 2
     * / 3 of 100, so 66.
     */
    private int foll_vs_foll_score;
    private int followers_score;
    private int post_per_score;
    private int likes_per;
    private int comments_per;
    /**
     * With one post inside the last day this comes out as 30.
     */
    private int posts_per;
    /**
     * Lists of post items for the charts, stored as given; the setters do not copy them.
     */
    private ArrayList<FalconPostInfoItem> mostCommented;
    private ArrayList<FalconPostInfoItem> mostLiked;

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public void setEng_follower_score(int eng_follower_score) {
        this.eng_follower_score = eng_follower_score;
    }

    public void setLike_per_score(int like_per_score) {
        this.like_per_score = like_per_score;
    }

    public void setFoll_vs_foll_score(int foll_vs_foll_score) {
        this.foll_vs_foll_score = foll_vs_foll_score;
    }

    public void setFollowers_score(int followers_score) {
        this.followers_score = followers_score;
    }

    public void setPost_per_score(int post_per_score) {
        this.post_per_score = post_per_score;
    }

    public void setLikes_per(int likes_per) {
        this.likes_per = likes_per;
    }

    public void setComments_per(int comments_per) {
        this.comments_per = comments_per;
    }

    public void setPosts_per(int posts_per) {
        this.posts_per = posts_per;
    }

    public void setMostCommented(ArrayList<FalconPostInfoItem> mostCommented) {
        this.mostCommented = mostCommented;
    }

    public void setMostLiked(ArrayList<FalconPostInfoItem> mostLiked) {
        this.mostLiked = mostLiked;
    }
}
