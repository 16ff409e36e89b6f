/*
 * Declares the app's Room database and hands out one process-wide instance of it, with one
 * accessor per data-access interface. getDatabase builds the instance on first call from the
 * application context rather than the caller's, and every later call returns the same object.
 */
package com.wellatec.sqlite;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.dao.contactDao;
import com.wellatec.sqlite.dao.fcmSetDao;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.dao.pushMsgAnnDao;
import com.wellatec.sqlite.dao.pushMsgDescDao;
import com.wellatec.sqlite.dao.pushMsgListDao;
import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.dao.pushmsgSetDao;
import com.wellatec.sqlite.dao.softWaresDao;

/** The app's local database. */
public abstract class resident extends RoomDatabase {
    /**
     * volatile, so a thread that reads a non-null value also sees the fully built database.
     */
    private static volatile resident INSTANCE;

    public static resident getDatabase(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two instances.
        if (INSTANCE == null) {
            synchronized (resident.class) {
                if (INSTANCE == null) {
                    // Room locates resident_Impl from the class passed here and uses the file name
                    // resident.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), resident.class, "resident").build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract contactDao contactDao();

    public abstract addVisitorDao addVisitorDao();

    public abstract personalImageDao personalImageDao();

    public abstract getAuthorizationToken getAuthorizationToken();

    public abstract softWaresDao softWaresDao();

    public abstract pushMsgListDao pushMsgListDao();

    public abstract pushMsgDescDao pushMsgDescDao();

    public abstract pushMsgMemberListDao pushMsgMemberListDao();

    public abstract fcmSetDao fcmSetDao();

    public abstract pushmsgSetDao pushmsgSetDao();

    public abstract pushMsgAnnDao pushMsgAnnDao();
}
