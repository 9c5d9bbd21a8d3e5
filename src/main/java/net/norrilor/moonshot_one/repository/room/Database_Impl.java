package net.norrilor.moonshot_one.repository.room;

import androidx.room.i_2;
import androidx.room.n;
import androidx.room.v.g_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the OCRJob and UnsentContactEntity tables. Each DAO is created on first request and cached
 * in the volatile field below.
 */
public final class Database_Impl extends Database {
  private volatile OCRJobDao _oCRJobDao;

  private volatile UnsentContactEntityDao _unsentContactEntityDao;

  /**
   * Empties both tables but keeps their definitions. It must not run on the main thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final c.q.a.b_2 _db = super.getOpenHelper().b();
    try {
      // Both DELETEs share one transaction. If either statement throws, setTransactionSuccessful
      // is skipped and neither table loses rows.
      super.beginTransaction();
      _db.y("DELETE FROM `OCRJob`");
      _db.y("DELETE FROM `UnsentContactEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM come after endTransaction because SQLite refuses VACUUM inside
      // an open transaction. Being in finally, they also run when a DELETE threw. The FULL
      // checkpoint first copies write-ahead-log pages into the main file.
      _db.Q0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.a0()) {
        _db.y("VACUUM");
      }
    }
  }

  @Override
  protected i_2 createInvalidationTracker() {
    // There are no shadow tables or views, so both maps stay empty. The table names passed below
    // must list every table created in createAllTables and cleared in clearAllTables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new i_2(this, _shadowTablesMap, _viewTables, "OCRJob","UnsentContactEntity");
  }

  @Override
  protected c.q.a.c_2 createOpenHelper(androidx.room.c_2 config) {
    final n _openCallback = new n(config, new n.a(1) {
      @Override
      public void createAllTables(c.q.a.b_2 _db) {
        // IF NOT EXISTS leaves an existing table untouched. Every column is NOT NULL, so a write
        // that binds NULL to file or contactId fails.
        _db.y("CREATE TABLE IF NOT EXISTS `OCRJob` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file` TEXT NOT NULL, `rawStatus` INTEGER NOT NULL, `contactId` TEXT NOT NULL)");
        _db.y("CREATE TABLE IF NOT EXISTS `UnsentContactEntity` (`id` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `company` TEXT NOT NULL, `department` TEXT NOT NULL, `title` TEXT NOT NULL, `email` TEXT NOT NULL, `fax` TEXT NOT NULL, `mobileNumber` TEXT NOT NULL, `telNumber` TEXT NOT NULL, `webSite` TEXT NOT NULL, `address` TEXT NOT NULL, `adsCountry` TEXT NOT NULL, `adsZip` TEXT NOT NULL, `adsState` TEXT NOT NULL, `adsCity` TEXT NOT NULL, `adsStreet` TEXT NOT NULL, `note` TEXT NOT NULL, `sentID` TEXT NOT NULL, `sentTo` TEXT NOT NULL, `imageID` TEXT NOT NULL, `extImageID` TEXT NOT NULL, `exchange_ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.y("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity literal stored here is the same as the first string passed to the open
        // callback below. A schema change must update both, together with onValidateSchema. INSERT
        // OR REPLACE keeps one row for id 42 instead of failing on a repeat run.
        _db.y("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '60a33f59a4ef83b52b4c0b38febb809c')");
      }

      @Override
      public void dropAllTables(c.q.a.b_2 _db) {
        // The tables are dropped before the registered callbacks are notified, so the callbacks
        // see the database without them.
        _db.y("DROP TABLE IF EXISTS `OCRJob`");
        _db.y("DROP TABLE IF EXISTS `UnsentContactEntity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void onCreate(c.q.a.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(c.q.a.b_2 _db) {
        // mDatabase is set before the tracker setup and the callbacks, so both work against the
        // database just opened.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(c.q.a.b_2 _db) {
        androidx.room.v.c_2.a(_db);
      }

      @Override
      protected n.b_2 onValidateSchema(c.q.a.b_2 _db) {
        // The expected description must match createAllTables exactly. Any difference in a column,
        // type or key produces a failed result that carries both the expected and the found
        // description.
        final HashMap<String, g_2.a> _columnsOCRJob = new HashMap<String, g_2.a>(4);
        _columnsOCRJob.put("id", new g_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsOCRJob.put("file", new g_2.a("file", "TEXT", true, 0, null, 1));
        _columnsOCRJob.put("rawStatus", new g_2.a("rawStatus", "INTEGER", true, 0, null, 1));
        _columnsOCRJob.put("contactId", new g_2.a("contactId", "TEXT", true, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysOCRJob = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesOCRJob = new HashSet<g_2.d_2>(0);
        final g_2 _infoOCRJob = new g_2("OCRJob", _columnsOCRJob, _foreignKeysOCRJob, _indicesOCRJob);
        final g_2 _existingOCRJob = g_2.a(_db, "OCRJob");
        // Returns on the first mismatch, so UnsentContactEntity is compared only when OCRJob
        // matched.
        if (!_infoOCRJob.equals(_existingOCRJob)) {
          return new n.b_2(false, "OCRJob(net.norrilor.moonshot_one.repository.room.OCRJob).\n"
                  + " Expected:\n" + _infoOCRJob + "\n"
                  + " Found:\n" + _existingOCRJob);
        }
        // 23 entries, one per column in the CREATE TABLE. id is the only entry with 1 in the
        // fourth argument, which mirrors PRIMARY KEY(`id`).
        final HashMap<String, g_2.a> _columnsUnsentContactEntity = new HashMap<String, g_2.a>(23);
        _columnsUnsentContactEntity.put("id", new g_2.a("id", "TEXT", true, 1, null, 1));
        _columnsUnsentContactEntity.put("firstName", new g_2.a("firstName", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("lastName", new g_2.a("lastName", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("company", new g_2.a("company", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("department", new g_2.a("department", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("title", new g_2.a("title", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("email", new g_2.a("email", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("fax", new g_2.a("fax", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("mobileNumber", new g_2.a("mobileNumber", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("telNumber", new g_2.a("telNumber", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("webSite", new g_2.a("webSite", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("address", new g_2.a("address", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsCountry", new g_2.a("adsCountry", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsZip", new g_2.a("adsZip", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsState", new g_2.a("adsState", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsCity", new g_2.a("adsCity", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("adsStreet", new g_2.a("adsStreet", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("note", new g_2.a("note", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("sentID", new g_2.a("sentID", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("sentTo", new g_2.a("sentTo", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("imageID", new g_2.a("imageID", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("extImageID", new g_2.a("extImageID", "TEXT", true, 0, null, 1));
        _columnsUnsentContactEntity.put("exchange_ts", new g_2.a("exchange_ts", "INTEGER", true, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysUnsentContactEntity = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesUnsentContactEntity = new HashSet<g_2.d_2>(0);
        final g_2 _infoUnsentContactEntity = new g_2("UnsentContactEntity", _columnsUnsentContactEntity, _foreignKeysUnsentContactEntity, _indicesUnsentContactEntity);
        final g_2 _existingUnsentContactEntity = g_2.a(_db, "UnsentContactEntity");
        if (!_infoUnsentContactEntity.equals(_existingUnsentContactEntity)) {
          return new n.b_2(false, "UnsentContactEntity(net.norrilor.moonshot_one.repository.room.UnsentContactEntity).\n"
                  + " Expected:\n" + _infoUnsentContactEntity + "\n"
                  + " Found:\n" + _existingUnsentContactEntity);
        }
        return new n.b_2(true, null);
      }

      @Override
      public void onPostMigrate(c.q.a.b_2 _db) {
      }
    }, "60a33f59a4ef83b52b4c0b38febb809c", "37bd042fd43f9980a9fdf4c843049ab2");
    final c.q.a.c_2.b_2.a _builder = c.q.a.c_2.b_2.a(config.b);
    _builder.c(config.c);
    _builder.b(_openCallback);
    final c.q.a.c_2.b_2 _config = _builder.a();
    final c.q.a.c_2 _helper = config.a.a(_config);
    return _helper;
  }

  /**
   * Double-checked locking. Once the DAO exists, the volatile read skips the lock. The second null
   * check under the lock stops two threads from each creating one, so each database object holds a
   * single instance.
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
   * Same lazy, locked creation as ocrJobDao.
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
