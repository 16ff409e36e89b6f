/*
 * Implements token storage on the authorization_token table. insert binds an entity's four fields
 * through an insertion adapter inside a transaction and returns the new row id. getAll maps every
 * row, ordered by id, back into entities, and deleteAll comes from the base class. The id column
 * is never bound on insert, so the table's AUTOINCREMENT assigns it.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.authorizationTokenEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class getAuthorizationToken_Impl extends clearTableDao_Impl implements getAuthorizationToken {
  /**
   * Kept here as well as in the base class because the base class's field is private.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfauthorizationTokenEntity;

  public getAuthorizationToken_Impl(RoomDatabase __db) {
    super(__db, "DELETE FROM authorization_token");
    this.__db = __db;
    this.__insertionAdapterOfauthorizationTokenEntity = new EntityInsertionAdapter<authorizationTokenEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT INTO `authorization_token`(`token_type`,`expires_in`,`access_token`,`refresh_token`) VALUES (?,?,?,?)";
      }

      // Fills placeholders 1 to 4 in column order; each null String becomes SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, authorizationTokenEntity value) {
        if (value.getToken_type() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getToken_type());
        }
        // expires_in is a primitive int, so it needs no null check.
        stmt.bindLong(2, value.getExpires_in());
        if (value.getAccess_token() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccess_token());
        }
        if (value.getRefresh_token() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRefresh_token());
        }
      }
    };
  }

  @Override
  public long insert(authorizationTokenEntity token) {
    __db.beginTransaction();
    try {
      // The row id of the new row is returned; the transaction is marked successful only after the
      // insert, so a failing insert rolls back.
      long _result = __insertionAdapterOfauthorizationTokenEntity.insertAndReturnId(token);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<authorizationTokenEntity> getAll() {
    // No placeholders, hence 0; ascending AUTOINCREMENT ids put the most recently inserted token
    // last in the list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM authorization_token ORDER BY id", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTokenType = _cursor.getColumnIndexOrThrow("token_type");
      final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expires_in");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
      final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refresh_token");
      // The list is presized to the cursor's row count; an empty table gives an empty list.
      final List<authorizationTokenEntity> _result = new ArrayList<authorizationTokenEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(new authorizationTokenEntity(_cursor.getString(_cursorIndexOfTokenType),
            _cursor.getInt(_cursorIndexOfExpiresIn), _cursor.getString(_cursorIndexOfAccessToken),
            _cursor.getString(_cursorIndexOfRefreshToken)));
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
