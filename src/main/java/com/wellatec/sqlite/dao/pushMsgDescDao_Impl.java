/*
 * Implements pushMsgDescDao by handing the base class the query that empties push_msg_desc.
 */
package com.wellatec.sqlite.dao;

import androidx.room.RoomDatabase;

public final class pushMsgDescDao_Impl extends clearTableDao_Impl implements pushMsgDescDao {
  public pushMsgDescDao_Impl(RoomDatabase __db) {
    super(__db, "DELETE FROM push_msg_desc");
  }
}
