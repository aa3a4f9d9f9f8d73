/*
 * One row of the users table, keyed by owner and userId, so a user appears once under each owner.
 * The int columns are flags that UserDao's queries test for 1 or 2.
 */
package appDataRoom.db.users;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A user in one of the owner's lists.
 */
@Entity(tableName = "users", primaryKeys = {"owner", "userId"})
public class UserEntry {
    @NonNull
    public String owner = "";
    @NonNull
    public String userId = "";
    public String userName;
    public String fullName;
    public String profilePicUrl;
    // Boxed so it can be null, as it is in rows that getNonFollowersPage builds for likers with no
    // users row.
    public Long followDate;
    /** 1 when the owner follows this user. */
    public int followState;
    /** 1 when this user follows the owner, 2 when asked to follow (pending). */
    public int followerState;
    /** 1 when starred. */
    public int whitelisted;
    /** 1 when unfollowed from this app. */
    public int unfollowedFlag;
    /** 1 for a follower who stopped following: a new unfollower. */
    public int unfollowerFlag;
}
