/*
 * Implements softWaresDao on the softwares table, whose rows are keyed by identity and versionID
 * together. insert writes a list of entities in one transaction, replacing rows whose key already
 * exists, and returns their row ids. delete removes one key, and getSelect and getAll share read,
 * which turns the cursor into entities and frees the cursor and query. deleteAll comes from the
 * base class.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.softWaresEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class softWaresDao_Impl extends clearTableDao_Impl implements softWaresDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfsoftWaresEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public softWaresDao_Impl(RoomDatabase __db) {
    super(__db, "DELETE FROM softwares");
    this.__db = __db;
    this.__insertionAdapterOfsoftWaresEntity = new EntityInsertionAdapter<softWaresEntity>(__db) {
      @Override
      public String createQuery() {
        // Both columns form the key, so OR REPLACE swaps out an existing identical pair and the
        // table never holds a pair twice.
        return "INSERT OR REPLACE INTO `softwares`(`identity`,`versionID`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, softWaresEntity value) {
        // A null is bound as SQL NULL; both columns are NOT NULL without a default, so such a row
        // makes the insert throw and the transaction roll back.
        if (value.getIdentity() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdentity());
        }
        if (value.getVersionID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersionID());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM softwares WHERE identity = ? AND versionID = ?";
      }
    };
  }

  @Override
  public long[] insert(List<softWaresEntity> weathers) {
    __db.beginTransaction();
    try {
      // One id per entity in list order; an empty list yields an empty array, and a failure on any
      // entity rolls back the whole list.
      long[] _result = __insertionAdapterOfsoftWaresEntity.insertAndReturnIdsArray(weathers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String identity, String versionID) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      bind(_stmt, 1, identity);
      bind(_stmt, 2, versionID);
      // The pair is the primary key, so at most one row is removed; a null argument matches
      // nothing and removes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<softWaresEntity> getSelect(String identity, String versionID) {
    // Because of the composite key, the returned list holds zero or one entity.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM softwares WHERE identity = ? AND versionID = ?", 2);
    bind(_statement, 1, identity);
    bind(_statement, 2, versionID);
    return read(_statement);
  }

  @Override
  public List<softWaresEntity> getAll() {
    // No placeholders, hence 0 arguments.
    return read(RoomSQLiteQuery.acquire("SELECT * FROM softwares", 0));
  }

  /**
   * read takes over the query: it closes the cursor and releases the statement in finally, so
   * callers must not use the statement afterwards.
   */
  private List<softWaresEntity> read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfVersionID = _cursor.getColumnIndexOrThrow("versionID");
      final List<softWaresEntity> _result = new ArrayList<softWaresEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new softWaresEntity(_cursor.getString(_cursorIndexOfIdentity), _cursor.getString(_cursorIndexOfVersionID)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
