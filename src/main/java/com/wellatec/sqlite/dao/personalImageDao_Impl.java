/*
 * Implements the household picture store on personal_image, whose rows are keyed by hid, iintid
 * and comid. getData reads the four picture columns of matching rows, insert adds a row only when
 * none exists for the key, and update_building_image_inners rewrites the building pictures and
 * their count. Both writes reuse shared statements inside a transaction, and deleteAll comes from
 * the base class.
 */
package com.wellatec.sqlite.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellatec.sqlite.entity.personalImageEntity;

import java.util.ArrayList;
import java.util.List;

public final class personalImageDao_Impl extends clearTableDao_Impl implements personalImageDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfInsert;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBuildingImageInners;

  public personalImageDao_Impl(RoomDatabase __db) {
    super(__db, "DELETE FROM personal_image");
    this.__db = __db;
    this.__preparedStmtOfInsert = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // building_image_count is absent from the column list, so a new row takes the default 0
        // until update_building_image_inners sets it. OR IGNORE skips the row instead of failing
        // when the key already exists.
        return "INSERT OR IGNORE INTO personal_image (hid, iintid, comid, recognition, building_image_inners, origin_building_image_inners, company_image_white) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.__preparedStmtOfUpdateBuildingImageInners = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the count and building_image_inners change; origin_building_image_inners keeps the
        // value written by insert.
        return "UPDATE personal_image SET building_image_count = ?, building_image_inners = ? WHERE hid = ? AND iintid = ? AND comid = ?";
      }
    };
  }

  @Override
  public List<personalImageEntity> getData(String hid, String iintid, String comid) {
    // 3 is the number of placeholders, each bound below through the null-aware helper.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM personal_image WHERE hid = ? AND iintid = ? AND comid = ?", 3);
    bind(_statement, 1, hid);
    bind(_statement, 2, iintid);
    bind(_statement, 3, comid);
    // The three columns form the primary key, so the list holds zero or one entity; a null key
    // part is bound as NULL, matches no row and yields an empty list.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRecognition = _cursor.getColumnIndexOrThrow("recognition");
      final int _cursorIndexOfBuildingImageInners = _cursor.getColumnIndexOrThrow("building_image_inners");
      final int _cursorIndexOfOriginBuildingImageInners = _cursor.getColumnIndexOrThrow("origin_building_image_inners");
      final int _cursorIndexOfCompanyImageWhite = _cursor.getColumnIndexOrThrow("company_image_white");
      final List<personalImageEntity> _result = new ArrayList<personalImageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // building_image_count is not read, so the entity carries only the four text columns.
        _result.add(new personalImageEntity(_cursor.getString(_cursorIndexOfRecognition),
            _cursor.getString(_cursorIndexOfBuildingImageInners),
            _cursor.getString(_cursorIndexOfOriginBuildingImageInners),
            _cursor.getString(_cursorIndexOfCompanyImageWhite)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(String hid, String iintid, String comid, personalImageEntity image) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsert.acquire();
    __db.beginTransaction();
    try {
      bind(_stmt, 1, hid);
      bind(_stmt, 2, iintid);
      bind(_stmt, 3, comid);
      // image is dereferenced here, so it must not be null; its getters fill placeholders 4 to 7.
      bind(_stmt, 4, image.getRecognition());
      bind(_stmt, 5, image.getBuilding_image_inners());
      bind(_stmt, 6, image.getOrigin_building_image_inners());
      bind(_stmt, 7, image.getCompany_image_white());
      // With OR IGNORE, an existing key, or a null key part against the NOT NULL columns, makes
      // this insert add nothing rather than throw.
      _stmt.executeInsert();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsert.release(_stmt);
    }
  }

  @Override
  public void update_building_image_inners(String hid, String iintid, String comid, int count, String json) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBuildingImageInners.acquire();
    __db.beginTransaction();
    try {
      // count is placeholder 1 of the UPDATE, json is 2 and the three key columns are 3 to 5.
      _stmt.bindLong(1, count);
      bind(_stmt, 2, json);
      bind(_stmt, 3, hid);
      bind(_stmt, 4, iintid);
      bind(_stmt, 5, comid);
      // When no row has the key, nothing changes and no row is created, so the row must first
      // exist through insert.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBuildingImageInners.release(_stmt);
    }
  }
}
