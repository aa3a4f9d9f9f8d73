/*
 * Queries an owner's users table as the lists the UI shows: followers, following, fans, new
 * unfollowers and pending followers. Each list query appends the same FILTER and ORDER fragments,
 * so every list shares one search and one sort. getNonFollowersPage groups follower_records by
 * liker in a window and left-joins users, filling absent user columns from the record or with 0.
 * It counts likes, keeps those whose followerState is not 1, and sorts most likes first, then by
 * userId.
 */
package appDataRoom.db.users;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The owner's user lists. With useFilter 1 only users whose user or full name contains filter
 * are listed.
 */
@Dao
public interface UserDao {
    /**
     * With useFilter 0 the clause is always true and filter is ignored. With 1, filter matches as
     * a substring of either name, and SQLite's LIKE ignores ASCII case: "an" matches userName
     * "Dan".
     */
    String FILTER = " AND (:useFilter = 0 OR userName LIKE '%' || :filter || '%' OR fullName LIKE '%' || :filter || '%')";
    /**
     * Newest followDate first; SQLite sorts null followDate lowest, so such rows come last, and
     * ties are ordered by userName.
     */
    String ORDER = " ORDER BY followDate DESC, userName";

    @Query("SELECT * FROM users WHERE owner = :owner AND followerState = 1" + FILTER + ORDER)
    List<UserEntry> getFollowers(String owner, String filter, int useFilter);

    @Query("SELECT * FROM users WHERE owner = :owner AND followState = 1" + FILTER + ORDER)
    List<UserEntry> getFollowing(String owner, String filter, int useFilter);

    /**
     * Fans are followers the owner does not follow back; any followState other than 1 counts as
     * not following.
     */
    @Query("SELECT * FROM users WHERE owner = :owner AND followerState = 1 AND followState != 1" + FILTER + ORDER)
    List<UserEntry> getFans(String owner, String filter, int useFilter);

    /**
     * A row stays in this list until deleteUnfollower clears its flag.
     */
    @Query("SELECT * FROM users WHERE owner = :owner AND unfollowerFlag = 1" + FILTER + ORDER)
    List<UserEntry> getNewUnfollowers(String owner, String filter, int useFilter);

    @Query("SELECT * FROM users WHERE owner = :owner AND followerState = 2" + FILTER + ORDER)
    List<UserEntry> getPendingFollowers(String owner, String filter, int useFilter);

    /**
     * Clears only the flag and keeps the row and its states, so the user leaves getNewUnfollowers
     * and stays in the other lists.
     */
    @Query("UPDATE users SET unfollowerFlag = 0 WHERE owner = :owner AND userId = :userId")
    void deleteUnfollower(String owner, String userId);

    /**
     * Followers with no like recorded on a post taken at or after timestamp.
     */
    @Query("SELECT * FROM users WHERE owner = :owner AND followerState = 1 AND userId NOT IN "
            + "(SELECT likerId FROM follower_records WHERE owner = :owner AND takenAt >= :timestamp)" + FILTER + ORDER)
    List<UserEntry> getUnfollowersPage(String owner, Long timestamp, String filter, int useFilter);

    /**
     * Users who liked a post taken at or after timestamp and do not follow the owner, most likes
     * first.
     */
    @Query("SELECT * FROM (SELECT r.owner AS owner, r.likerId AS userId, COALESCE(u.userName, r.userName) AS userName, "
            + "COALESCE(u.fullName, r.fullName) AS fullName, COALESCE(u.profilePicUrl, r.profilePicUrl) AS profilePicUrl, "
            + "u.followDate AS followDate, COALESCE(u.followState, 0) AS followState, COALESCE(u.followerState, 0) AS followerState, "
            + "COALESCE(u.whitelisted, 0) AS whitelisted, COALESCE(u.unfollowedFlag, 0) AS unfollowedFlag, "
            + "COALESCE(u.unfollowerFlag, 0) AS unfollowerFlag, COUNT(*) AS likes "
            + "FROM follower_records r LEFT JOIN users u ON u.owner = r.owner AND u.userId = r.likerId "
            + "WHERE r.owner = :owner AND r.takenAt >= :timestamp GROUP BY r.likerId) "
            + "WHERE followerState != 1" + FILTER + " ORDER BY likes DESC, userId")
    List<UserEntry> getNonFollowersPage(String owner, Long timestamp, String filter, int useFilter);

    /**
     * Null when the owner has no row for userId.
     */
    @Query("SELECT whitelisted FROM users WHERE owner = :owner AND userId = :userId")
    Integer getWhitelisted(String owner, String userId);

    /**
     * REPLACE rewrites the whole row for owner and userId, so every field of the passed entry is
     * written, flags included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserEntry user);
}
