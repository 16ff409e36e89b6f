/*
 * Implements pushMsgAnnDao by handing the base class the query that empties push_msg_ann.
 */
package com.wellatec.sqlite.dao;

import androidx.room.RoomDatabase;

public final class pushMsgAnnDao_Impl extends clearTableDao_Impl implements pushMsgAnnDao {
  public pushMsgAnnDao_Impl(RoomDatabase __db) {
    super(__db, "DELETE FROM push_msg_ann");
  }
}
