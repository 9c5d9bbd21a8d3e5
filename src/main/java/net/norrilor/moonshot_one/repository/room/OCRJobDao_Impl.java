/*
 * Implements OCRJobDao over the OCRJob table. The constructor prepares reusable insert and update
 * adapters and shared delete statements, and each method binds its arguments and runs one SQL
 * statement. insert, update, delete, deleteByJobId and markSent block the caller: each first
 * asserts it is not inside a suspending transaction and then wraps its statement in a transaction.
 * deleteAll, get and getAllAsList suspend through CoroutinesRoom.execute. getAll and getCount
 * return Flows that re-query whenever the tracker reports a change to OCRJob. Rows map to OCRJob
 * through the columns id, file, rawStatus and contactId.
 */
package net.norrilor.moonshot_one.repository.room;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class OCRJobDao_Impl implements OCRJobDao {
  /**
   * Every adapter and statement runs on this database, and every transaction here is opened on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OCRJob> __insertionAdapterOfOCRJob;

  private final EntityDeletionOrUpdateAdapter<OCRJob> __updateAdapterOfOCRJob;

  /**
   * A shared statement is compiled once and reused while it is free. Each acquire is paired with a
   * release in a finally block, so a failing execution still returns the statement.
   */
  private final SharedSQLiteStatement __deleteStatement;

  private final SharedSQLiteStatement __deleteByJobIdStatement;

  private final SharedSQLiteStatement __deleteAllStatement;

  public OCRJobDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOCRJob = new EntityInsertionAdapter<OCRJob>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns a fresh id. A nonzero
        // id is stored as given, and OR REPLACE replaces the row if that id already exists.
        // Example: a job with id 0 gets the next id, while a job with id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `OCRJob` (`id`,`file`,`rawStatus`,`contactId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OCRJob value) {
        // A getId of 0 reaches SQL as 0 and is turned into NULL by nullif, which lets
        // AUTOINCREMENT pick the id.
        stmt.bindLong(1, value.getId());
        // A null file is bound as NULL, which the NOT NULL column rejects when the statement runs.
        if (value.getFile() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFile());
        }
        stmt.bindLong(3, value.getRawStatus());
        if (value.getContactId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContactId());
        }
      }
    };
    // UPDATE OR ABORT stops the statement on a constraint violation. The row is found by id, and
    // the same id is written back to it.
    this.__updateAdapterOfOCRJob = new EntityDeletionOrUpdateAdapter<OCRJob>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `OCRJob` SET `id` = ?,`file` = ?,`rawStatus` = ?,`contactId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OCRJob value) {
        stmt.bindLong(1, value.getId());
        if (value.getFile() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFile());
        }
        stmt.bindLong(3, value.getRawStatus());
        if (value.getContactId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContactId());
        }
        // The WHERE id takes the same getId as parameter 1. A job with id 7 rewrites row 7; if no
        // row 7 exists, nothing changes and no error is raised.
        stmt.bindLong(5, value.getId());
      }
    };
    // Matches by contactId, so one call removes every job of that contact, which may be several
    // rows.
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OCRJob WHERE contactId = ?";
        return _query;
      }
    };
    this.__deleteByJobIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OCRJob WHERE id = ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OCRJob";
        return _query;
      }
    };
  }

  /**
   * All given jobs go in within one transaction, so a failure on any of them rolls back the whole
   * call. An empty array inserts nothing.
   */
  @Override
  public void insert(final OCRJob... job) {
    // This Room check rejects the blocking call when it is made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOCRJob.insert(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OCRJob job) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, but that count is dropped, so updating a
      // missing job is silent.
      __updateAdapterOfOCRJob.handle(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String contactId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    // A null contactId binds NULL, and contactId = NULL is never true in SQL, so delete(null)
    // removes no rows.
    if (contactId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, contactId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction, inside finally, so the statement goes back to the
      // pool whether or not the delete succeeded.
      __deleteStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByJobId(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByJobIdStatement.acquire();
    // An id with no row deletes zero rows and raises no error.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteByJobIdStatement.release(_stmt);
    }
  }

  @Override
  public Object deleteAll(final kotlin.coroutines.Continuation<? super Unit> continuation) {
    // The true argument asks CoroutinesRoom to run the callable as a transaction, and the callable
    // also opens its own. The suspend call completes with Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __deleteAllStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object get(final int id, final kotlin.coroutines.Continuation<? super OCRJob> continuation) {
    final String _sql = "SELECT * FROM OCRJob WHERE id = ?";
    // The statement is bound before the work is scheduled and is released in the callable's
    // finally once the single query has finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.execute(__db, false, new Callable<OCRJob>() {
      @Override
      public OCRJob call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each lookup throws if the column is missing from the result, instead of reading the
          // wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfRawStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "rawStatus");
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final OCRJob _result;
          // Only the first row is read; since id is the primary key there is at most one. When no
          // row matches, moveToFirst fails and the result is null.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpFile;
            _tmpFile = _cursor.getString(_cursorIndexOfFile);
            final int _tmpRawStatus;
            _tmpRawStatus = _cursor.getInt(_cursorIndexOfRawStatus);
            final String _tmpContactId;
            _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
            _result = new OCRJob(_tmpId,_tmpFile,_tmpRawStatus,_tmpContactId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Each table change makes the Flow run call again with the same statement. For that reason the
   * statement is released in finalize, when the callable is collected, not after one query. Every
   * emission builds a new list.
   */
  @Override
  public kotlinx.coroutines.flow.Flow<List<OCRJob>> getAll() {
    final String _sql = "SELECT * FROM OCRJob";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"OCRJob"}, new Callable<List<OCRJob>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<OCRJob> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfRawStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "rawStatus");
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          // The list is presized to the cursor's row count; an empty table emits an empty list.
          final List<OCRJob> _result = new ArrayList<OCRJob>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OCRJob _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpFile;
            _tmpFile = _cursor.getString(_cursorIndexOfFile);
            final int _tmpRawStatus;
            _tmpRawStatus = _cursor.getInt(_cursorIndexOfRawStatus);
            final String _tmpContactId;
            _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
            _item = new OCRJob(_tmpId,_tmpFile,_tmpRawStatus,_tmpContactId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * One-shot form of getAll. It runs the query once through CoroutinesRoom.execute and releases
   * the statement in finally.
   */
  @Override
  public Object getAllAsList(final kotlin.coroutines.Continuation<? super List<OCRJob>> continuation) {
    final String _sql = "SELECT * FROM OCRJob";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<OCRJob>>() {
      @Override
      public List<OCRJob> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfRawStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "rawStatus");
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final List<OCRJob> _result = new ArrayList<OCRJob>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OCRJob _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpFile;
            _tmpFile = _cursor.getString(_cursorIndexOfFile);
            final int _tmpRawStatus;
            _tmpRawStatus = _cursor.getInt(_cursorIndexOfRawStatus);
            final String _tmpContactId;
            _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
            _item = new OCRJob(_tmpId,_tmpFile,_tmpRawStatus,_tmpContactId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Sets rawStatus to 5 for every job whose contactId is in the list. The SQL is built on each
   * call with one placeholder per element. For ["a","b"] the text ends in IN(?,?), with "a" bound
   * at 1 and "b" at 2. An empty list gives IN(), which SQLite accepts and which matches no rows.
   */
  @Override
  public void markSent(final List<String> contactIDs) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE OCRJob SET rawStatus = 5 WHERE contactId IN(");
    final int _inputSize = contactIDs.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled on each call instead of shared, because its text depends on the
    // size of the list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : contactIDs) {
      // A null element binds NULL, which matches no contactId.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits the row count of OCRJob and emits it again after each change to the table. COUNT()
   * always returns one non-null row, so an empty table emits 0, not null.
   */
  @Override
  public kotlinx.coroutines.flow.Flow<Integer> getCount() {
    final String _sql = "SELECT COUNT() FROM OCRJob";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"OCRJob"}, new Callable<Integer>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
