/*
 * Stores and reads the likers of each of an owner's posts in follower_records, one row per owner,
 * post and liker. getRecent ranks posts by their newest takenAt, so callers can pick the newest
 * posts.
 */
package appDataRoom.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import appDataRoom.data.entity.FollowerRecord;

@Dao
public interface FollowerRecordDao {

    /**
     * Returns every liker row stored for one post, or an empty list when none were stored.
     */
    @Query("SELECT * FROM follower_records WHERE owner = :owner AND postId = :postId")
    List<FollowerRecord> getForPost(String owner, String postId);

    /**
     * REPLACE on the primary key lets a refetch of the same post overwrite its rows instead of
     * failing on them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<FollowerRecord> records);

    /**
     * The ids of the newest count posts that have records.
     */
    @Query("SELECT postId FROM follower_records WHERE owner = :owner GROUP BY postId ORDER BY MAX(takenAt) DESC LIMIT :count")
    List<String> getRecent(String owner, int count);
}
