/*
 * Implements the Room database that holds the OCRJob and UnsentContactEntity tables.
 * createOpenHelper builds the SQLite open helper, whose delegate creates, drops, validates and
 * opens a version 1 schema. createInvalidationTracker registers both tables for change
 * notification, and the two DAO accessors each build one DAO bound to this database on first use.
 * The CREATE TABLE text, the column descriptions in onValidateSchema and the identity hash passed
 * to RoomOpenHelper must all describe the same schema. If they drift apart, validation of an
 * existing file reports the mismatching table.
 */
package net.norrilor.moonshot_one.repository.room;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class Database_Impl extends Database {
  /**
   * Cached DAO, volatile so that the unlocked null check in ocrJobDao sees an instance published
   * by another thread inside the synchronized block.
   */
  private volatile OCRJobDao _oCRJobDao;

  private volatile UnsentContactEntityDao _unsentContactEntityDao;

  /**
   * Refuses to run on the main thread, then empties both tables in one transaction, so either both
   * are cleared or neither is. The finally block runs even when a delete throws: it ends the
   * transaction, forces a full WAL checkpoint and then vacuums to shrink the file.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OCRJob`");
      _db.execSQL("DELETE FROM `UnsentContactEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller was already in an outer transaction,
      // endTransaction only closes the nested level, so the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The tracker watches both table names, and flows observing them re-query after writes. There
   * are no FTS shadow tables and no views, so both maps are empty.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OCRJob","UnsentContactEntity");
  }

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // Delegate(1) fixes the schema version at 1. The two strings after the delegate are the
    // identity hash and the legacy hash, which RoomOpenHelper checks against room_master_table
    // when an existing file is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Every column is NOT NULL, so an insert that binds null for file or contactId fails with
        // a constraint error. The id is AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OCRJob` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file` TEXT NOT NULL, `rawStatus` INTEGER NOT NULL, `contactId` TEXT NOT NULL)");
        // The key is the text id, so callers must supply unique ids; nothing is generated for this
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UnsentContactEntity` (`id` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `company` TEXT NOT NULL, `department` TEXT NOT NULL, `title` TEXT NOT NULL, `email` TEXT NOT NULL, `fax` TEXT NOT NULL, `mobileNumber` TEXT NOT NULL, `telNumber` TEXT NOT NULL, `webSite` TEXT NOT NULL, `address` TEXT NOT NULL, `adsCountry` TEXT NOT NULL, `adsZip` TEXT NOT NULL, `adsState` TEXT NOT NULL, `adsCity` TEXT NOT NULL, `adsStreet` TEXT NOT NULL, `note` TEXT NOT NULL, `sentID` TEXT NOT NULL, `sentTo` TEXT NOT NULL, `imageID` TEXT NOT NULL, `extImageID` TEXT NOT NULL, `exchange_ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The single row in room_master_table records the identity hash, which later opens compare
        // with the expected one to detect a changed schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '60a33f59a4ef83b52b4c0b38febb809c')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `OCRJob`");
        _db.execSQL("DROP TABLE IF EXISTS `UnsentContactEntity`");
        // mCallbacks is null when no callbacks were added when the database was built.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsOCRJob = new HashMap<String, TableInfo.Column>(4);
        // Position 1 marks id as the only key column; every other column passes 0.
        _columnsOCRJob.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOCRJob.put("file", new TableInfo.Column("file", "TEXT", true, 0, null, 1));
        _columnsOCRJob.put("rawStatus", new TableInfo.Column("rawStatus", "INTEGER", true, 0, null, 1));
        _columnsOCRJob.put("contactId", new TableInfo.Column("contactId", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOCRJob = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOCRJob = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOCRJob = new TableInfo("OCRJob", _columnsOCRJob, _foreignKeysOCRJob, _indicesOCRJob);
        final TableInfo _existingOCRJob = TableInfo.read(_db, "OCRJob");
        if (!_infoOCRJob.equals(_existingOCRJob)) {
          return new RoomOpenHelper.ValidationResult(false, "OCRJob(net.norrilor.moonshot_one.repository.room.OCRJob).\n"
                  + " Expected:\n" + _infoOCRJob + "\n"
                  + " Found:\n" + _existingOCRJob);
        }
        final HashMap<String, TableInfo.Column> _columnsUnsentContactEntity = new HashMap<String, TableInfo.Column>(23);
        _columnsUnsentContactEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUnsentContactEntity.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("company", new TableInfo.Column("company", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("department", new TableInfo.Column("department", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("fax", new TableInfo.Column("fax", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("telNumber", new TableInfo.Column("telNumber", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("webSite", new TableInfo.Column("webSite", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsCountry", new TableInfo.Column("adsCountry", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsZip", new TableInfo.Column("adsZip", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsState", new TableInfo.Column("adsState", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsCity", new TableInfo.Column("adsCity", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsStreet", new TableInfo.Column("adsStreet", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("sentID", new TableInfo.Column("sentID", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("sentTo", new TableInfo.Column("sentTo", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("imageID", new TableInfo.Column("imageID", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("extImageID", new TableInfo.Column("extImageID", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("exchange_ts", new TableInfo.Column("exchange_ts", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnsentContactEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnsentContactEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnsentContactEntity = new TableInfo("UnsentContactEntity", _columnsUnsentContactEntity, _foreignKeysUnsentContactEntity, _indicesUnsentContactEntity);
        final TableInfo _existingUnsentContactEntity = TableInfo.read(_db, "UnsentContactEntity");
        if (!_infoUnsentContactEntity.equals(_existingUnsentContactEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "UnsentContactEntity(net.norrilor.moonshot_one.repository.room.UnsentContactEntity).\n"
                  + " Expected:\n" + _infoUnsentContactEntity + "\n"
                  + " Found:\n" + _existingUnsentContactEntity);
        }
        // Reaching this line means both tables matched exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }
    }, "60a33f59a4ef83b52b4c0b38febb809c", "37bd042fd43f9980a9fdf4c843049ab2");
    // Wraps the database name and the open callback into a helper configuration, and the factory
    // taken from config builds the helper from it.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _builder.name(config.name);
    _builder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _config = _builder.build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_config);
    return _helper;
  }

  /**
   * Double-checked lazy creation. The fast path returns the cached DAO; otherwise the method locks
   * on this and checks again, so racing threads end up sharing one OCRJobDao_Impl.
   */
  @Override
  public OCRJobDao ocrJobDao() {
    if (_oCRJobDao != null) {
      return _oCRJobDao;
    } else {
      synchronized(this) {
        if(_oCRJobDao == null) {
          _oCRJobDao = new OCRJobDao_Impl(this);
        }
        return _oCRJobDao;
      }
    }
  }

  /**
   * Same pattern as ocrJobDao, using the same lock on this.
   */
  @Override
  public UnsentContactEntityDao unsentContactEntityDao() {
    if (_unsentContactEntityDao != null) {
      return _unsentContactEntityDao;
    } else {
      synchronized(this) {
        if(_unsentContactEntityDao == null) {
          _unsentContactEntityDao = new UnsentContactEntityDao_Impl(this);
        }
        return _unsentContactEntityDao;
      }
    }
  }
}
