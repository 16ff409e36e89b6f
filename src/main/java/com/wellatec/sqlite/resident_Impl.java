/*
 * Implements the resident database for Room by hand. createOpenHelper supplies the schema by
 * creating eleven tables and stamping room_master_table with a fixed identity hash, while
 * createInvalidationTracker, dropAllTables and clearAllTables work over the same TABLES list. Each
 * DAO accessor lazily builds and caches its implementation, passing this database, whose
 * transactions every DAO joins. There are no migrations, type converters or auto-migrations, and
 * schema validation always passes.
 */
package com.wellatec.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.wellatec.sqlite.dao.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of resident, written in the style of Room's generated code (the project runs no
 * annotation processor).
 */
public final class resident_Impl extends resident {
  /**
   * Written to room_master_table on create and passed to RoomOpenHelper as both the identity hash
   * and the legacy hash; an existing file stamped with another hash fails Room's identity check on
   * open.
   */
  private static final String IDENTITY_HASH = "resident-1";

  /**
   * Every user table, in creation order; dropAllTables, the invalidation tracker and
   * clearAllTables all iterate this array, so a new table must be added here as well as in
   * createAllTables.
   */
  private static final String[] TABLES = {"contact", "visitor_add_picture", "personal_image",
      "authorization_token", "softwares", "push_msg_list", "push_msg_desc", "push_msg_member_list",
      "fcm_set", "pushmsg_set", "push_msg_ann"};

  /**
   * Each DAO field starts null and is filled once by its accessor; volatile for the double-checked
   * locking there.
   */
  private volatile contactDao _contactDao;
  private volatile addVisitorDao _addVisitorDao;
  private volatile personalImageDao _personalImageDao;
  private volatile getAuthorizationToken _getAuthorizationToken;
  private volatile softWaresDao _softWaresDao;
  private volatile pushMsgListDao _pushMsgListDao;
  private volatile pushMsgDescDao _pushMsgDescDao;
  private volatile pushMsgMemberListDao _pushMsgMemberListDao;
  private volatile fcmSetDao _fcmSetDao;
  private volatile pushmsgSetDao _pushmsgSetDao;
  private volatile pushMsgAnnDao _pushMsgAnnDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version Room records in the database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is the (name, phone) pair, so one name may appear with several phones.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`name` TEXT NOT NULL, `phone` TEXT NOT NULL, `identification` TEXT, `note` TEXT, `pic` TEXT, `usage` INTEGER NOT NULL, PRIMARY KEY(`name`, `phone`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visitor_add_picture` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `now_id` INTEGER NOT NULL, `name` TEXT, `cellphone` TEXT, `parkType` TEXT, `carColor` TEXT, `parkid` TEXT, `carLabel` TEXT, `carId` TEXT, `image1` TEXT, `image2` TEXT, `image3` TEXT, `image4` TEXT, `image5` TEXT)");
        // building_image_count defaults to 0 and has no field in personalImageEntity; only the
        // UPDATE in personalImageDao_Impl writes it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `personal_image` (`hid` TEXT NOT NULL, `iintid` TEXT NOT NULL, `comid` TEXT NOT NULL, `recognition` TEXT, `building_image_inners` TEXT, `origin_building_image_inners` TEXT, `building_image_count` INTEGER NOT NULL DEFAULT 0, `company_image_white` TEXT, PRIMARY KEY(`hid`, `iintid`, `comid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `authorization_token` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token_type` TEXT, `expires_in` INTEGER NOT NULL, `access_token` TEXT, `refresh_token` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `softwares` (`identity` TEXT NOT NULL, `versionID` TEXT NOT NULL, PRIMARY KEY(`identity`, `versionID`))");
        // These six tables hold only an autoincrement id, and their DAOs only empty them.
        for (String table : new String[]{"push_msg_list", "push_msg_desc", "push_msg_member_list", "fcm_set", "pushmsg_set", "push_msg_ann"}) {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `" + table + "` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        }
        // room_master_table keeps the identity hash under the fixed id 42, which Room reads on
        // later opens to check the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the user tables only; room_master_table is not in TABLES and remains.
        for (String table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Hands the opened connection to RoomDatabase and starts change tracking for the tables in
        // TABLES.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Accepts any existing schema without comparing columns, so a file whose tables differ
        // from createAllTables still opens.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The factory from the configuration opens the file named configuration.name, which
    // getDatabase sets to resident.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No view or shadow-table mappings are given; every table in TABLES is observed.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // The deletes run on the caller's thread, so a call from the main thread fails unless
    // main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eleven DELETEs share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies the log into the main file;
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * No type converters, auto-migration specs or auto-migrations exist; these three methods each
   * return a new empty collection.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    return new HashMap<Class<?>, List<Class<?>>>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public contactDao contactDao() {
    // The outer test avoids locking once the field is set; the inner test under this object's lock
    // stops two threads from building two instances. Every accessor below repeats this pattern
    // with its own field.
    if (_contactDao == null) {
      synchronized (this) {
        if (_contactDao == null) _contactDao = new contactDao_Impl(this);
      }
    }
    return _contactDao;
  }

  @Override
  public addVisitorDao addVisitorDao() {
    if (_addVisitorDao == null) {
      synchronized (this) {
        if (_addVisitorDao == null) _addVisitorDao = new addVisitorDao_Impl(this);
      }
    }
    return _addVisitorDao;
  }

  @Override
  public personalImageDao personalImageDao() {
    if (_personalImageDao == null) {
      synchronized (this) {
        if (_personalImageDao == null) _personalImageDao = new personalImageDao_Impl(this);
      }
    }
    return _personalImageDao;
  }

  @Override
  public getAuthorizationToken getAuthorizationToken() {
    if (_getAuthorizationToken == null) {
      synchronized (this) {
        if (_getAuthorizationToken == null) _getAuthorizationToken = new getAuthorizationToken_Impl(this);
      }
    }
    return _getAuthorizationToken;
  }

  @Override
  public softWaresDao softWaresDao() {
    if (_softWaresDao == null) {
      synchronized (this) {
        // The instance receives this database, so its inserts and deletes join transactions begun
        // through the same object.
        if (_softWaresDao == null) _softWaresDao = new softWaresDao_Impl(this);
      }
    }
    return _softWaresDao;
  }

  @Override
  public pushMsgListDao pushMsgListDao() {
    if (_pushMsgListDao == null) {
      synchronized (this) {
        if (_pushMsgListDao == null) _pushMsgListDao = new pushMsgListDao_Impl(this);
      }
    }
    return _pushMsgListDao;
  }

  @Override
  public pushMsgDescDao pushMsgDescDao() {
    if (_pushMsgDescDao == null) {
      synchronized (this) {
        if (_pushMsgDescDao == null) _pushMsgDescDao = new pushMsgDescDao_Impl(this);
      }
    }
    return _pushMsgDescDao;
  }

  @Override
  public pushMsgMemberListDao pushMsgMemberListDao() {
    if (_pushMsgMemberListDao == null) {
      synchronized (this) {
        if (_pushMsgMemberListDao == null) _pushMsgMemberListDao = new pushMsgMemberListDao_Impl(this);
      }
    }
    return _pushMsgMemberListDao;
  }

  @Override
  public fcmSetDao fcmSetDao() {
    if (_fcmSetDao == null) {
      synchronized (this) {
        if (_fcmSetDao == null) _fcmSetDao = new fcmSetDao_Impl(this);
      }
    }
    return _fcmSetDao;
  }

  @Override
  public pushmsgSetDao pushmsgSetDao() {
    if (_pushmsgSetDao == null) {
      synchronized (this) {
        if (_pushmsgSetDao == null) _pushmsgSetDao = new pushmsgSetDao_Impl(this);
      }
    }
    return _pushmsgSetDao;
  }

  @Override
  public pushMsgAnnDao pushMsgAnnDao() {
    if (_pushMsgAnnDao == null) {
      synchronized (this) {
        // Last of the accessors; the cached pushMsgAnnDao_Impl can only empty push_msg_ann.
        if (_pushMsgAnnDao == null) _pushMsgAnnDao = new pushMsgAnnDao_Impl(this);
      }
    }
    return _pushMsgAnnDao;
  }
}
