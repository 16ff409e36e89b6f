/*
 * Gives each subclass a deleteAll() that runs its own DELETE query inside a transaction, plus a
 * bind helper that turns a null String into SQL NULL. A subclass passes its query to the
 * constructor, and SharedSQLiteStatement reuses the compiled statement across calls.
 */
package com.wellatec.sqlite.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * deleteAll() of a table, shared by the hand-written DAO implementations.
 */
abstract class clearTableDao_Impl {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * deleteAllQuery is captured by the anonymous statement, so it must be a complete DELETE
   * statement without placeholders.
   */
  clearTableDao_Impl(RoomDatabase __db, final String deleteAllQuery) {
    this.__db = __db;
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return deleteAllQuery;
      }
    };
  }

  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // The transaction ends in finally, so a failing delete rolls back; the statement is released
    // afterwards so the next call can reuse it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /** Binds a String that may be null. */
  static void bind(SupportSQLiteProgram _stmt, int _argIndex, String value) {
    // A null value is bound as SQL NULL and never passed to bindString.
    if (value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, value);
    }
  }
}
