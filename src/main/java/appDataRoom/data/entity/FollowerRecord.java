/*
 * Builds one liker row from an API user and post, copying the liker's names and picture and the
 * post's id and time into flat columns. The queries can then filter and group on them without
 * reading the feed.
 */
package appDataRoom.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import privateAPI.models.output.FalconFeed.FalconItemOutput;
import privateAPI.models.output.FalconFeed.FalconUserShortOutput;

/**
 * A user who liked one of the owner's posts.
 */
@Entity(tableName = "follower_records")
public class FollowerRecord {
    /** Owner, post and liker. */
    @PrimaryKey
    @NonNull
    public String key = "";
    public String owner;
    public String likerId;
    public String userName;
    public String fullName;
    public String profilePicUrl;
    public String postId;
    /** The post's taken_at, in seconds. */
    public long takenAt;

    public String getKey() {
        return key;
    }

    public static FollowerRecord create(String owner, FalconUserShortOutput liker, FalconItemOutput post) {
        FollowerRecord record = new FollowerRecord();
        // Joins owner, post id and liker pk with slashes: owner "a", post "p1" and liker "7" give
        // "a/p1/7". Saving the same like again replaces that one row.
        record.key = owner + "/" + post.getId() + "/" + liker.getPk();
        record.owner = owner;
        record.likerId = liker.getPk();
        record.userName = liker.getUsername();
        record.fullName = liker.getFull_name();
        record.profilePicUrl = liker.getProfile_pic_url();
        record.postId = post.getId();
        // Every liker of one post gets the same takenAt, which UserDao's takenAt window tests and
        // getRecent's MAX(takenAt) ranks.
        record.takenAt = post.getTaken_at();
        return record;
    }
}
