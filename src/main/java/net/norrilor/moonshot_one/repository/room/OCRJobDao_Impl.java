package net.norrilor.moonshot_one.repository.room;

import android.database.Cursor;

import androidx.room.a;
import androidx.room.d_2;
import androidx.room.e_2;
import androidx.room.l;
import androidx.room.o;
import androidx.room.r;
import androidx.room.v.b_2;
import androidx.room.v.c_2;

import c.q.a.f_2;

import g.a0;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every write runs in a transaction. The fixed DELETE statements are built once in the constructor
 * and reused, with each acquire paired with a release.
 */
public final class OCRJobDao_Impl implements OCRJobDao {
  private final l __db;

  private final e_2<OCRJob> __insertionAdapterOfOCRJob;

  private final d_2<OCRJob> __updateAdapterOfOCRJob;

  private final r __deleteStatement;

  private final r __deleteByJobIdStatement;

  private final r __deleteAllStatement;

  public OCRJobDao_Impl(l __db) {
    this.__db = __db;
    this.__insertionAdapterOfOCRJob = new e_2<OCRJob>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns a fresh id. A nonzero
        // id is stored as given, and OR ABORT fails the statement if that id already exists.
        // Example: a job with id 0 gets the next id, while a job with id 7 aborts when row 7
        // exists.
        return "INSERT OR ABORT INTO `OCRJob` (`id`,`file`,`rawStatus`,`contactId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, OCRJob value) {
        stmt.s0(1, value.getId());
        // A null file or contactId is bound as NULL, which the NOT NULL column rejects, so the
        // write fails.
        if (value.getFile() == null) {
          stmt.M(2);
        } else {
          stmt.z(2, value.getFile());
        }
        stmt.s0(3, value.getRawStatus());
        if (value.getContactId() == null) {
          stmt.M(4);
        } else {
          stmt.z(4, value.getContactId());
        }
      }
    };
    this.__updateAdapterOfOCRJob = new d_2<OCRJob>(__db) {
      @Override
      public String createQuery() {
        // The same id is bound to SET and WHERE (parameters 1 and 5), so an update never moves a
        // row to another id. A job whose id has no row changes nothing.
        return "UPDATE OR ABORT `OCRJob` SET `id` = ?,`file` = ?,`rawStatus` = ?,`contactId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, OCRJob value) {
        stmt.s0(1, value.getId());
        if (value.getFile() == null) {
          stmt.M(2);
        } else {
          stmt.z(2, value.getFile());
        }
        stmt.s0(3, value.getRawStatus());
        if (value.getContactId() == null) {
          stmt.M(4);
        } else {
          stmt.z(4, value.getContactId());
        }
        stmt.s0(5, value.getId());
      }
    };
    this.__deleteStatement = new r(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OCRJob WHERE contactId = ?";
        return _query;
      }
    };
    this.__deleteByJobIdStatement = new r(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OCRJob WHERE id = ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new r(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OCRJob";
        return _query;
      }
    };
  }

  /**
   * All jobs are written in one transaction. If any insert throws, setTransactionSuccessful is
   * skipped and none of the batch is committed.
   */
  @Override
  public void insert(final OCRJob... job) {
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
      __updateAdapterOfOCRJob.handle(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String contactId) {
    __db.assertNotSuspendingTransaction();
    // The statement is released in finally, so it is returned even when execution throws.
    final f_2 _stmt = __deleteStatement.acquire();
    // A null contactId binds NULL, and contactId = NULL is never true, so no row is deleted.
    if (contactId == null) {
      _stmt.M(1);
    } else {
      _stmt.z(1, contactId);
    }
    __db.beginTransaction();
    try {
      _stmt.E();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByJobId(final int id) {
    __db.assertNotSuspendingTransaction();
    final f_2 _stmt = __deleteByJobIdStatement.acquire();
    _stmt.s0(1, id);
    __db.beginTransaction();
    try {
      _stmt.E();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteByJobIdStatement.release(_stmt);
    }
  }

  @Override
  public Object deleteAll(final g.e0.d_2<? super a0> continuation) {
    return a.b(__db, true, new Callable<a0>() {
      @Override
      public a0 call() throws Exception {
        final f_2 _stmt = __deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
          _stmt.E();
          __db.setTransactionSuccessful();
          return a0.a;
        } finally {
          __db.endTransaction();
          __deleteAllStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object get(final int id, final g.e0.d_2<? super OCRJob> continuation) {
    final String _sql = "SELECT * FROM OCRJob WHERE id = ?";
    final o _statement = o.g(_sql, 1);
    int _argIndex = 1;
    _statement.s0(_argIndex, id);
    return a.b(__db, false, new Callable<OCRJob>() {
      @Override
      public OCRJob call() throws Exception {
        // Gives null when no row has this id. The statement is released after this single read.
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.b(_cursor, "id");
          final int _cursorIndexOfFile = b_2.b(_cursor, "file");
          final int _cursorIndexOfRawStatus = b_2.b(_cursor, "rawStatus");
          final int _cursorIndexOfContactId = b_2.b(_cursor, "contactId");
          final OCRJob _result;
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
          _statement.o();
        }
      }
    }, continuation);
  }

  @Override
  public kotlinx.coroutines.l3.c_2<List<OCRJob>> getAll() {
    final String _sql = "SELECT * FROM OCRJob";
    final o _statement = o.g(_sql, 0);
    // Unlike get, the statement is released only in finalize, not at the end of call, so call can
    // run more than once with the same statement. The array names OCRJob, the only table the query
    // reads.
    return a.a(__db, false, new String[]{"OCRJob"}, new Callable<List<OCRJob>>() {
      @Override
      protected void finalize() {
        _statement.o();
      }

      @Override
      public List<OCRJob> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.b(_cursor, "id");
          final int _cursorIndexOfFile = b_2.b(_cursor, "file");
          final int _cursorIndexOfRawStatus = b_2.b(_cursor, "rawStatus");
          final int _cursorIndexOfContactId = b_2.b(_cursor, "contactId");
          // An empty table yields an empty list, never null.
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

  @Override
  public Object getAllAsList(final g.e0.d_2<? super List<OCRJob>> continuation) {
    final String _sql = "SELECT * FROM OCRJob";
    final o _statement = o.g(_sql, 0);
    return a.b(__db, false, new Callable<List<OCRJob>>() {
      @Override
      public List<OCRJob> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.b(_cursor, "id");
          final int _cursorIndexOfFile = b_2.b(_cursor, "file");
          final int _cursorIndexOfRawStatus = b_2.b(_cursor, "rawStatus");
          final int _cursorIndexOfContactId = b_2.b(_cursor, "contactId");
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
          _statement.o();
        }
      }
    }, continuation);
  }

  /**
   * Sets rawStatus to 5 on every OCRJob whose contactId is in the list, in one transaction.
   */
  @Override
  public void markSent(final List<String> contactIDs) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = androidx.room.v.f_2.b();
    _stringBuilder.append("UPDATE OCRJob SET rawStatus = 5 WHERE contactId IN(");
    final int _inputSize = contactIDs.size();
    // The loop below binds indices 1 to size, one per element, so the placeholders between the
    // parentheses must number contactIDs.size(). Example: three IDs bind indices 1, 2 and 3.
    androidx.room.v.f_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text depends on the list length, so this statement is compiled on every call instead
    // of once in the constructor.
    final f_2 _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : contactIDs) {
      // A null element binds NULL, which never matches in IN. contactId is NOT NULL in any case.
      if (_item == null) {
        _stmt.M(_argIndex);
      } else {
        _stmt.z(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.E();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public kotlinx.coroutines.l3.c_2<Integer> getCount() {
    // COUNT() always returns exactly one row, with 0 for an empty table.
    final String _sql = "SELECT COUNT() FROM OCRJob";
    final o _statement = o.g(_sql, 0);
    return a.a(__db, false, new String[]{"OCRJob"}, new Callable<Integer>() {
      @Override
      protected void finalize() {
        _statement.o();
      }

      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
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
