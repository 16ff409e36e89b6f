/*
 * Implements contactDao over the contact table, storing each contactEntity as five text columns
 * (name, phone, identification, note, pic) and an integer usage column. Inserts and deletes each
 * run in their own transaction, using one insertion adapter and two shared statements built once
 * in the constructor and reused on every call. Both getContact overloads copy a pooled query's
 * cursor rows into new entity objects; the two-argument overload matches on name and phone
 * together.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.contactEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class contactDao_Impl implements contactDao {
  /**
   * Database that every transaction and query here runs against; the adapter and statements are
   * bound to it too.
   */
  private final RoomDatabase __db;

  /**
   * Shared by both insert overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfcontactEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public contactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfcontactEntity = new EntityInsertionAdapter<contactEntity>(__db) {
      @Override
      public String createQuery() {
        // No key column is listed, so OR REPLACE only takes effect when a row clashes with a
        // uniqueness constraint on the table; otherwise each call adds a row.
        return "INSERT OR REPLACE INTO `contact`(`name`,`phone`,`identification`,`note`,`pic`,`usage`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, contactEntity value) {
        // A null String is bound with bindNull because bindString rejects null. Indices 1 to 6
        // follow the column order in the INSERT text.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhone());
        }
        if (value.getIdentification() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdentification());
        }
        if (value.getNote() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNote());
        }
        if (value.getPic() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPic());
        }
        // usage comes from a primitive getter, so it is always bound as a number and never as
        // NULL.
        stmt.bindLong(6, value.getUsage());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold. A null argument binds NULL, and name = NULL is never true in
        // SQL, so such a call deletes nothing.
        String _query = "DELETE FROM contact WHERE name = ? and phone = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM contact";
        return _query;
      }
    };
  }

  @Override
  public long insert(contactEntity weather) {
    __db.beginTransaction();
    try {
      // The transaction makes the insert atomic; an exception skips setTransactionSuccessful, so
      // endTransaction rolls it back.
      long _result = __insertionAdapterOfcontactEntity.insertAndReturnId(weather);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(List<contactEntity> weathers) {
    __db.beginTransaction();
    try {
      // Returns one rowid per list element, in list order. All inserts share this transaction, so
      // one failure rolls back the whole batch.
      long[] _result = __insertionAdapterOfcontactEntity.insertAndReturnIdsArray(weathers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String name, String phone) {
    // The shared statement is released after endTransaction in finally, so it is returned for
    // reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 2;
      if (phone == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, phone);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Removes every contact in one statement inside its own transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the rows whose name and phone both equal the arguments. As with delete, a null
   * argument matches no row and yields an empty list.
   */
  @Override
  public List<contactEntity> getContact(String name, String phone) {
    final String _sql = "select * from contact where name = ? AND phone = ?";
    // The argument count 2 matches the two placeholders, which are bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once per query; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfIdentification = _cursor.getColumnIndexOrThrow("identification");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfUsage = _cursor.getColumnIndexOrThrow("usage");
      // The capacity is preset to the row count so the list fills without resizing.
      final List<contactEntity> _result = new ArrayList<contactEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final contactEntity _item;
        _item = new contactEntity();
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpIdentification;
        _tmpIdentification = _cursor.getString(_cursorIndexOfIdentification);
        _item.setIdentification(_tmpIdentification);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setNote(_tmpNote);
        final String _tmpPic;
        _tmpPic = _cursor.getString(_cursorIndexOfPic);
        _item.setPic(_tmpPic);
        final int _tmpUsage;
        // usage is the only integer column and is read with getInt; the other five columns are
        // read with getString.
        _tmpUsage = _cursor.getInt(_cursorIndexOfUsage);
        _item.setUsage(_tmpUsage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every contact row in a new list, which is empty when the table has no rows.
   */
  @Override
  public List<contactEntity> getContact() {
    final String _sql = "select * from contact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfIdentification = _cursor.getColumnIndexOrThrow("identification");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfUsage = _cursor.getColumnIndexOrThrow("usage");
      final List<contactEntity> _result = new ArrayList<contactEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final contactEntity _item;
        _item = new contactEntity();
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpIdentification;
        _tmpIdentification = _cursor.getString(_cursorIndexOfIdentification);
        _item.setIdentification(_tmpIdentification);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setNote(_tmpNote);
        final String _tmpPic;
        _tmpPic = _cursor.getString(_cursorIndexOfPic);
        _item.setPic(_tmpPic);
        final int _tmpUsage;
        _tmpUsage = _cursor.getInt(_cursorIndexOfUsage);
        _item.setUsage(_tmpUsage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
