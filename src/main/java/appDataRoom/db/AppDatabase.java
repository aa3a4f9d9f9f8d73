/*
 * Room database holding the users table and the likers records at schema version 1; Room generates
 * the DAO code behind the abstract getters.
 */
package appDataRoom.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import appDataRoom.data.dao.FollowerRecordDao;
import appDataRoom.data.entity.FollowerRecord;
import appDataRoom.db.users.UserDao;
import appDataRoom.db.users.UserEntry;

@Database(entities = {UserEntry.class, FollowerRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract UserDao getUserDao();

    public abstract FollowerRecordDao followerRecordDao();

    /**
     * The stored likers records, whose recent posts FalconUserAdapter counts.
     */
    public FollowerRecordDao getRecordDao() {
        // Only delegates to followerRecordDao.
        return followerRecordDao();
    }
}
