/*
 * Implements pushMsgListDao by handing the base class the query that empties push_msg_list.
 */
package com.wellatec.sqlite.dao;

import androidx.room.RoomDatabase;

public final class pushMsgListDao_Impl extends clearTableDao_Impl implements pushMsgListDao {
  public pushMsgListDao_Impl(RoomDatabase __db) {
    super(__db, "DELETE FROM push_msg_list");
  }
}
