/*
 * Implements pushMsgMemberListDao by handing the base class the query that empties
 * push_msg_member_list.
 */
package com.wellatec.sqlite.dao;

import androidx.room.RoomDatabase;

public final class pushMsgMemberListDao_Impl extends clearTableDao_Impl implements pushMsgMemberListDao {
  public pushMsgMemberListDao_Impl(RoomDatabase __db) {
    super(__db, "DELETE FROM push_msg_member_list");
  }
}
