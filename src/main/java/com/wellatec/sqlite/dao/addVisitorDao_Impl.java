/*
 * Implements addVisitorDao over the visitor_add_picture table of a Room database, mapping each
 * addVisitorEntity to fourteen columns: id, now_id, seven text fields and five image fields.
 * Writes go through the adapters and shared statements built once in the constructor. Each write
 * runs in its own transaction, which commits only if setTransactionSuccessful is reached and
 * otherwise rolls back when endTransaction runs in finally. Reads take a pooled RoomSQLiteQuery,
 * copy the cursor rows into new entity objects, and close the cursor and release the query in
 * finally. Rows are addressed by id in updateUsers and by now_id in updateData, delete, getSelect
 * and getMaxIndex.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.addVisitorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapters and shared statements are created once per instance and reused by every call, so
 * the object keeps no per-call state of its own.
 */
@SuppressWarnings("unchecked")
public final class addVisitorDao_Impl implements addVisitorDao {
  /**
   * Database that every transaction and query here runs against; each adapter and shared statement
   * is also bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insert; its SQL replaces a clashing row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfaddVisitorEntity;

  /**
   * Used only by updateUsers; it finds each target row by id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfaddVisitorEntity;

  /**
   * Rewrites twelve text columns of all rows with a given now_id, leaving id and now_id unchanged.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateData;

  /**
   * Removes rows by now_id, not by id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public addVisitorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfaddVisitorEntity = new EntityInsertionAdapter<addVisitorEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity that was never given an id is
        // written without an explicit key value. For example, id 0 is stored without a key value,
        // while id 7 is written as 7 and replaces any row already holding 7.
        return "INSERT OR REPLACE INTO `visitor_add_picture`(`id`,`now_id`,`name`,`cellphone`,`parkType`,`carColor`,`parkid`,`carLabel`,`carId`,`image1`,`image2`,`image3`,`image4`,`image5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, addVisitorEntity value) {
        // Both keys are primitive ints, so they are always bound with bindLong and never as NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNow_id());
        // Each String is bound as SQL NULL when it is null, because bindString rejects null.
        // Indices 3 to 14 must keep the column order written in the INSERT text.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCellphone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellphone());
        }
        if (value.getParkType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParkType());
        }
        if (value.getCarColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCarColor());
        }
        if (value.getParkid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParkid());
        }
        if (value.getCarLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCarLabel());
        }
        if (value.getCarId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCarId());
        }
        if (value.getImage1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImage1());
        }
        if (value.getImage2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImage2());
        }
        if (value.getImage3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImage3());
        }
        if (value.getImage4() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImage4());
        }
        if (value.getImage5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImage5());
        }
      }
    };
    this.__updateAdapterOfaddVisitorEntity = new EntityDeletionOrUpdateAdapter<addVisitorEntity>(__db) {
      @Override
      public String createQuery() {
        // Sets all fourteen columns, id included, then filters on the id bound at index 15. OR
        // ABORT makes a constraint violation abort this statement.
        return "UPDATE OR ABORT `visitor_add_picture` SET `id` = ?,`now_id` = ?,`name` = ?,`cellphone` = ?,`parkType` = ?,`carColor` = ?,`parkid` = ?,`carLabel` = ?,`carId` = ?,`image1` = ?,`image2` = ?,`image3` = ?,`image4` = ?,`image5` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, addVisitorEntity value) {
        // Indices 1 to 14 follow the SET list exactly as the insert adapter's binding follows its
        // column list.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNow_id());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCellphone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellphone());
        }
        if (value.getParkType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParkType());
        }
        if (value.getCarColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCarColor());
        }
        if (value.getParkid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParkid());
        }
        if (value.getCarLabel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCarLabel());
        }
        if (value.getCarId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCarId());
        }
        if (value.getImage1() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImage1());
        }
        if (value.getImage2() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImage2());
        }
        if (value.getImage3() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImage3());
        }
        if (value.getImage4() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImage4());
        }
        if (value.getImage5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getImage5());
        }
        // The same id fills the WHERE clause, so each row keeps its own id. An entity whose id
        // matches no row changes nothing and raises no error.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfUpdateData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Twelve text placeholders come first, and now_id is the thirteenth, last placeholder.
        String _query = "update visitor_add_picture set cellphone=?, name=?,parkType=?,carColor=?,parkid=?,carLabel=?,carId=?, image1=?, image2 = ?, image3 = ? , image4 = ?, image5 = ? where now_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM visitor_add_picture WHERE now_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM visitor_add_picture";
        return _query;
      }
    };
  }

  @Override
  public long insert(addVisitorEntity data) {
    // Keeps the insert atomic. If insertAndReturnId throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the row just written.
      long _result = __insertionAdapterOfaddVisitorEntity.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUsers(addVisitorEntity... datas) {
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per entity inside this single transaction, so a failure on any entity
      // rolls back all of them. The count of changed rows that handleMultiple returns is not
      // passed on.
      __updateAdapterOfaddVisitorEntity.handleMultiple(datas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills columns by position, not by parameter name. cellNumber goes to cellphone, name to name,
   * range to parkType, museum to carColor, museumid to parkid, place to carLabel and placeid to
   * carId. pic, pic2 and pic3 go to image1 to image3, timeTemp to image4 and tempPic to image5.
   * The id argument is compared with now_id, so every row sharing that now_id is rewritten.
   */
  @Override
  public void updateData(int id, String name, String cellNumber, String range, String museum,
      String museumid, String place, String placeid, String pic, String pic2, String pic3,
      String timeTemp, String tempPic) {
    // The statement is acquired before the transaction and released only after endTransaction in
    // finally, so it is returned for reuse even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (cellNumber == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, cellNumber);
      }
      _argIndex = 2;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 3;
      if (range == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, range);
      }
      _argIndex = 4;
      if (museum == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, museum);
      }
      _argIndex = 5;
      if (museumid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, museumid);
      }
      _argIndex = 6;
      if (place == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, place);
      }
      _argIndex = 7;
      if (placeid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, placeid);
      }
      _argIndex = 8;
      if (pic == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, pic);
      }
      _argIndex = 9;
      if (pic2 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, pic2);
      }
      _argIndex = 10;
      if (pic3 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, pic3);
      }
      _argIndex = 11;
      if (timeTemp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, timeTemp);
      }
      _argIndex = 12;
      if (tempPic == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tempPic);
      }
      _argIndex = 13;
      // Index 13 is the now_id filter of the WHERE clause.
      _stmt.bindLong(_argIndex, id);
      // The affected-row count is discarded, so a now_id that matches nothing leaves the table
      // unchanged without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateData.release(_stmt);
    }
  }

  /**
   * Deletes every row whose now_id equals the argument, which can be zero, one or several rows;
   * the id column plays no part.
   */
  @Override
  public void delete(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Removes every row in a single statement; the table itself remains.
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
   * Returns every row in a new list, which is empty when the table has no rows.
   */
  @Override
  public List<addVisitorEntity> getAll() {
    final String _sql = "select * from visitor_add_picture";
    // The argument count 0 matches the SQL, which has no placeholders; the pooled query is
    // released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column the entity needs is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNowId = _cursor.getColumnIndexOrThrow("now_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCellphone = _cursor.getColumnIndexOrThrow("cellphone");
      final int _cursorIndexOfParkType = _cursor.getColumnIndexOrThrow("parkType");
      final int _cursorIndexOfCarColor = _cursor.getColumnIndexOrThrow("carColor");
      final int _cursorIndexOfParkid = _cursor.getColumnIndexOrThrow("parkid");
      final int _cursorIndexOfCarLabel = _cursor.getColumnIndexOrThrow("carLabel");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfImage1 = _cursor.getColumnIndexOrThrow("image1");
      final int _cursorIndexOfImage2 = _cursor.getColumnIndexOrThrow("image2");
      final int _cursorIndexOfImage3 = _cursor.getColumnIndexOrThrow("image3");
      final int _cursorIndexOfImage4 = _cursor.getColumnIndexOrThrow("image4");
      final int _cursorIndexOfImage5 = _cursor.getColumnIndexOrThrow("image5");
      // The list capacity is preset to the row count so the list does not grow while it fills.
      final List<addVisitorEntity> _result = new ArrayList<addVisitorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final addVisitorEntity _item;
        _item = new addVisitorEntity();
        final int _tmpId;
        // The two integer columns are read with getInt and the twelve text columns with getString,
        // each passed straight to the matching setter.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpNow_id;
        _tmpNow_id = _cursor.getInt(_cursorIndexOfNowId);
        _item.setNow_id(_tmpNow_id);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpCellphone;
        _tmpCellphone = _cursor.getString(_cursorIndexOfCellphone);
        _item.setCellphone(_tmpCellphone);
        final String _tmpParkType;
        _tmpParkType = _cursor.getString(_cursorIndexOfParkType);
        _item.setParkType(_tmpParkType);
        final String _tmpCarColor;
        _tmpCarColor = _cursor.getString(_cursorIndexOfCarColor);
        _item.setCarColor(_tmpCarColor);
        final String _tmpParkid;
        _tmpParkid = _cursor.getString(_cursorIndexOfParkid);
        _item.setParkid(_tmpParkid);
        final String _tmpCarLabel;
        _tmpCarLabel = _cursor.getString(_cursorIndexOfCarLabel);
        _item.setCarLabel(_tmpCarLabel);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        _item.setCarId(_tmpCarId);
        final String _tmpImage1;
        _tmpImage1 = _cursor.getString(_cursorIndexOfImage1);
        _item.setImage1(_tmpImage1);
        final String _tmpImage2;
        _tmpImage2 = _cursor.getString(_cursorIndexOfImage2);
        _item.setImage2(_tmpImage2);
        final String _tmpImage3;
        _tmpImage3 = _cursor.getString(_cursorIndexOfImage3);
        _item.setImage3(_tmpImage3);
        final String _tmpImage4;
        _tmpImage4 = _cursor.getString(_cursorIndexOfImage4);
        _item.setImage4(_tmpImage4);
        final String _tmpImage5;
        _tmpImage5 = _cursor.getString(_cursorIndexOfImage5);
        _item.setImage5(_tmpImage5);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, whether the loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same row mapping as getAll, limited to rows whose now_id equals the argument. For
   * example, with two rows stored under now_id 3, getSelect(3) returns a two-element list; a value
   * with no rows returns an empty list.
   */
  @Override
  public List<addVisitorEntity> getSelect(int now_id) {
    final String _sql = "select * from visitor_add_picture WHERE now_id = ?";
    // The argument count 1 matches the single placeholder, which is bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNowId = _cursor.getColumnIndexOrThrow("now_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCellphone = _cursor.getColumnIndexOrThrow("cellphone");
      final int _cursorIndexOfParkType = _cursor.getColumnIndexOrThrow("parkType");
      final int _cursorIndexOfCarColor = _cursor.getColumnIndexOrThrow("carColor");
      final int _cursorIndexOfParkid = _cursor.getColumnIndexOrThrow("parkid");
      final int _cursorIndexOfCarLabel = _cursor.getColumnIndexOrThrow("carLabel");
      final int _cursorIndexOfCarId = _cursor.getColumnIndexOrThrow("carId");
      final int _cursorIndexOfImage1 = _cursor.getColumnIndexOrThrow("image1");
      final int _cursorIndexOfImage2 = _cursor.getColumnIndexOrThrow("image2");
      final int _cursorIndexOfImage3 = _cursor.getColumnIndexOrThrow("image3");
      final int _cursorIndexOfImage4 = _cursor.getColumnIndexOrThrow("image4");
      final int _cursorIndexOfImage5 = _cursor.getColumnIndexOrThrow("image5");
      final List<addVisitorEntity> _result = new ArrayList<addVisitorEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final addVisitorEntity _item;
        _item = new addVisitorEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpNow_id;
        _tmpNow_id = _cursor.getInt(_cursorIndexOfNowId);
        _item.setNow_id(_tmpNow_id);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpCellphone;
        _tmpCellphone = _cursor.getString(_cursorIndexOfCellphone);
        _item.setCellphone(_tmpCellphone);
        final String _tmpParkType;
        _tmpParkType = _cursor.getString(_cursorIndexOfParkType);
        _item.setParkType(_tmpParkType);
        final String _tmpCarColor;
        _tmpCarColor = _cursor.getString(_cursorIndexOfCarColor);
        _item.setCarColor(_tmpCarColor);
        final String _tmpParkid;
        _tmpParkid = _cursor.getString(_cursorIndexOfParkid);
        _item.setParkid(_tmpParkid);
        final String _tmpCarLabel;
        _tmpCarLabel = _cursor.getString(_cursorIndexOfCarLabel);
        _item.setCarLabel(_tmpCarLabel);
        final String _tmpCarId;
        _tmpCarId = _cursor.getString(_cursorIndexOfCarId);
        _item.setCarId(_tmpCarId);
        final String _tmpImage1;
        _tmpImage1 = _cursor.getString(_cursorIndexOfImage1);
        _item.setImage1(_tmpImage1);
        final String _tmpImage2;
        _tmpImage2 = _cursor.getString(_cursorIndexOfImage2);
        _item.setImage2(_tmpImage2);
        final String _tmpImage3;
        _tmpImage3 = _cursor.getString(_cursorIndexOfImage3);
        _item.setImage3(_tmpImage3);
        final String _tmpImage4;
        _tmpImage4 = _cursor.getString(_cursorIndexOfImage4);
        _item.setImage4(_tmpImage4);
        final String _tmpImage5;
        _tmpImage5 = _cursor.getString(_cursorIndexOfImage5);
        _item.setImage5(_tmpImage5);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the largest now_id in the table, read from column 0 of the single aggregate row.
   */
  @Override
  public int getMaxIndex() {
    final String _sql = "select MAX(now_id) from visitor_add_picture";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // MAX always yields exactly one row, and for an empty table that row holds NULL. The else
      // branch therefore serves only a cursor with no rows at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
