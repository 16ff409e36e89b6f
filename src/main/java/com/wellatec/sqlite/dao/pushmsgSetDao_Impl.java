/*
 * Implements pushmsgSetDao by handing the base class the query that empties pushmsg_set.
 */
package com.wellatec.sqlite.dao;

import androidx.room.RoomDatabase;

public final class pushmsgSetDao_Impl extends clearTableDao_Impl implements pushmsgSetDao {
  public pushmsgSetDao_Impl(RoomDatabase __db) {
    super(__db, "DELETE FROM pushmsg_set");
  }
}
