/*
 * Implements fcmSetDao by handing the base class the query that empties fcm_set.
 */
package com.wellatec.sqlite.dao;

import androidx.room.RoomDatabase;

public final class fcmSetDao_Impl extends clearTableDao_Impl implements fcmSetDao {
  public fcmSetDao_Impl(RoomDatabase __db) {
    super(__db, "DELETE FROM fcm_set");
  }
}
