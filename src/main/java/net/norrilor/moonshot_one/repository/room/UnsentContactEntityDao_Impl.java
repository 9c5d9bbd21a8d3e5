/*
 * Stores UnsentContactEntity rows in a SQLite table through Room and reads them back, implementing
 * UnsentContactEntityDao with methods that take a Kotlin Continuation and hand their work to
 * CoroutinesRoom.execute. The constructor only builds four reusable statement holders tied to one
 * RoomDatabase and runs no SQL itself. The write methods (insert, update, delete, deleteAll) each
 * wrap their statement in a transaction that is marked successful only after the statement
 * returns. The two readers build a RoomSQLiteQuery, run it inside a Callable, and map columns by
 * name into the 23-argument UnsentContactEntity constructor. The placeholder positions in the bind
 * methods, the column lists in the SQL strings and the constructor argument order all have to stay
 * in step.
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

@SuppressWarnings("unchecked")
public final class UnsentContactEntityDao_Impl implements UnsentContactEntityDao {
  /**
   * The database that every adapter, shared statement and query in this class is built against and
   * run through.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the bind code that insert uses for one entity.
   */
  private final EntityInsertionAdapter<UnsentContactEntity> __insertionAdapterOfUnsentContactEntity;

  /**
   * Holds the UPDATE text and its bind code. update calls it through handle.
   */
  private final EntityDeletionOrUpdateAdapter<UnsentContactEntity> __updateAdapterOfUnsentContactEntity;

  /**
   * Reusable DELETE-by-id statement. Each delete call acquires it, binds it, and releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable statement that deletes every row, paired with acquire and release in deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Each anonymous subclass below only supplies its query text and, for the adapters, its bind
   * code. Statements are executed later by the DAO methods.
   */
  public UnsentContactEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnsentContactEntity = new EntityInsertionAdapter<UnsentContactEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint, such as a duplicate key, makes the
        // insert throw instead of replacing the existing row. The 23 placeholders correspond one
        // to one with the 23 listed columns.
        return "INSERT OR ABORT INTO `UnsentContactEntity` (`id`,`firstName`,`lastName`,`company`,`department`,`title`,`email`,`fax`,`mobileNumber`,`telNumber`,`webSite`,`address`,`adsCountry`,`adsZip`,`adsState`,`adsCity`,`adsStreet`,`note`,`sentID`,`sentTo`,`imageID`,`extImageID`,`exchange_ts`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes are 1-based and follow the column list in createQuery, so for example
      // index 9 is mobileNumber and index 23 is exchange_ts. If either side is reordered without
      // the other, values land in the wrong columns with no error, because all but the last are
      // strings.
      @Override
      public void bind(SupportSQLiteStatement stmt, UnsentContactEntity value) {
        // Each of the 22 text fields goes through the same two-way branch. A null getter result
        // takes bindNull with only the index. Any other value takes bindString with the index and the value, so bindString
        // never receives null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompany());
        }
        if (value.getDepartment() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDepartment());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getFax() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFax());
        }
        if (value.getMobileNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMobileNumber());
        }
        if (value.getTelNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTelNumber());
        }
        if (value.getWebSite() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWebSite());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAddress());
        }
        if (value.getAdsCountry() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAdsCountry());
        }
        if (value.getAdsZip() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdsZip());
        }
        if (value.getAdsState() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAdsState());
        }
        if (value.getAdsCity() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAdsCity());
        }
        if (value.getAdsStreet() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAdsStreet());
        }
        if (value.getNote() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNote());
        }
        if (value.getSentID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSentID());
        }
        if (value.getSentTo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSentTo());
        }
        if (value.getImageID() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getImageID());
        }
        if (value.getExtImageID() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExtImageID());
        }
        // exchange_ts has no null branch. It goes to bindLong straight from the getter and is read back
        // into a long with getLong.
        stmt.bindLong(23, value.getExchange_ts());
      }
    };
    this.__updateAdapterOfUnsentContactEntity = new EntityDeletionOrUpdateAdapter<UnsentContactEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is set, and the row is chosen by the 24th placeholder in the
        // WHERE clause. In SQL, id = NULL is never true, so an entity with a null id updates no
        // row.
        return "UPDATE OR ABORT `UnsentContactEntity` SET `id` = ?,`firstName` = ?,`lastName` = ?,`company` = ?,`department` = ?,`title` = ?,`email` = ?,`fax` = ?,`mobileNumber` = ?,`telNumber` = ?,`webSite` = ?,`address` = ?,`adsCountry` = ?,`adsZip` = ?,`adsState` = ?,`adsCity` = ?,`adsStreet` = ?,`note` = ?,`sentID` = ?,`sentTo` = ?,`imageID` = ?,`extImageID` = ?,`exchange_ts` = ? WHERE `id` = ?";
      }

      // Indexes 1 to 23 are bound exactly as in the insert adapter, followed by one extra index
      // for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, UnsentContactEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompany());
        }
        if (value.getDepartment() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDepartment());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getFax() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFax());
        }
        if (value.getMobileNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMobileNumber());
        }
        if (value.getTelNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTelNumber());
        }
        if (value.getWebSite() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWebSite());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAddress());
        }
        if (value.getAdsCountry() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAdsCountry());
        }
        if (value.getAdsZip() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdsZip());
        }
        if (value.getAdsState() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAdsState());
        }
        if (value.getAdsCity() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAdsCity());
        }
        if (value.getAdsStreet() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAdsStreet());
        }
        if (value.getNote() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNote());
        }
        if (value.getSentID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSentID());
        }
        if (value.getSentTo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSentTo());
        }
        if (value.getImageID() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getImageID());
        }
        if (value.getExtImageID() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExtImageID());
        }
        stmt.bindLong(23, value.getExchange_ts());
        // The same id getter feeds the WHERE placeholder as well as the SET id placeholder. The
        // matched row therefore keeps its id, and this update cannot move a row to a new id.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
      }
    };
    // Built once and shared. Between acquire and release the same compiled statement may be handed
    // back to a later call, so each use rebinds its parameter.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a null contactId this becomes id = NULL, which matches nothing, so no row is
        // deleted and no error is raised.
        final String _query = "DELETE FROM UnsentContactEntity WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause and no parameters, so one run removes every row in the table.
        final String _query = "DELETE FROM UnsentContactEntity";
        return _query;
      }
    };
  }

  /**
   * The true flag tells CoroutinesRoom that the work is a transaction. The Callable also opens its
   * own transaction, and its Unit result is delivered through the continuation.
   */
  @Override
  public Object insert(final UnsentContactEntity contact,
      final kotlin.coroutines.Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If the adapter throws, for example on an ABORT constraint failure,
          // setTransactionSuccessful is skipped. endTransaction in the finally block then rolls
          // the insert back and the exception reaches the caller.
          __insertionAdapterOfUnsentContactEntity.insert(contact);
          // This must come after the insert and before endTransaction. Only a transaction flagged
          // successful before it ends is committed.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final UnsentContactEntity contact, final kotlin.coroutines.Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the UPDATE. Its changed-row count is not used, so a
          // contact whose id matches no row still completes normally with Unit.
          __updateAdapterOfUnsentContactEntity.handle(contact);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final String contactId, final kotlin.coroutines.Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction starts. The finally block
        // below returns it whether or not execution succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        // A null contactId takes the same bindNull branch as the entity fields above.
        if (contactId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, contactId);
        }
        __db.beginTransaction();
        try {
          // The number of deleted rows is discarded. An id that is absent or null finishes the
          // same way as a real deletion.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // release comes after endTransaction and inside finally, so the shared statement is
          // handed back on the exception path as well.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final kotlin.coroutines.Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // No parameters to bind. The transaction and release pattern otherwise matches delete.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllAsList(final kotlin.coroutines.Continuation<? super List<UnsentContactEntity>> continuation) {
    // The statement is built when getAllAsList is called. The rows are read later, inside the
    // Callable.
    final String _sql = "SELECT * FROM UnsentContactEntity";
    // The argument count 0 matches the query, which has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means the read is not run as a transaction, unlike the write methods.
    return CoroutinesRoom.execute(__db, false, new Callable<List<UnsentContactEntity>>() {
      @Override
      public List<UnsentContactEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once, before any row is read. The position of columns in
          // SELECT * therefore does not matter, and a missing column throws before the list gets
          // its first item.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
          final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
          final int _cursorIndexOfTelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "telNumber");
          final int _cursorIndexOfWebSite = CursorUtil.getColumnIndexOrThrow(_cursor, "webSite");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfAdsCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "adsCountry");
          final int _cursorIndexOfAdsZip = CursorUtil.getColumnIndexOrThrow(_cursor, "adsZip");
          final int _cursorIndexOfAdsState = CursorUtil.getColumnIndexOrThrow(_cursor, "adsState");
          final int _cursorIndexOfAdsCity = CursorUtil.getColumnIndexOrThrow(_cursor, "adsCity");
          final int _cursorIndexOfAdsStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "adsStreet");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfSentID = CursorUtil.getColumnIndexOrThrow(_cursor, "sentID");
          final int _cursorIndexOfSentTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTo");
          final int _cursorIndexOfImageID = CursorUtil.getColumnIndexOrThrow(_cursor, "imageID");
          final int _cursorIndexOfExtImageID = CursorUtil.getColumnIndexOrThrow(_cursor, "extImageID");
          final int _cursorIndexOfExchangeTs = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_ts");
          // The initial capacity comes from the row count. An empty table yields an empty list,
          // not null.
          final List<UnsentContactEntity> _result = new ArrayList<UnsentContactEntity>(_cursor.getCount());
          // The cursor starts before the first row, so each moveToNext visits one row, and the
          // loop ends when it returns false.
          while(_cursor.moveToNext()) {
            final UnsentContactEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final String _tmpCompany;
            _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            final String _tmpDepartment;
            _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpFax;
            _tmpFax = _cursor.getString(_cursorIndexOfFax);
            final String _tmpMobileNumber;
            _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
            final String _tmpTelNumber;
            _tmpTelNumber = _cursor.getString(_cursorIndexOfTelNumber);
            final String _tmpWebSite;
            _tmpWebSite = _cursor.getString(_cursorIndexOfWebSite);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpAdsCountry;
            _tmpAdsCountry = _cursor.getString(_cursorIndexOfAdsCountry);
            final String _tmpAdsZip;
            _tmpAdsZip = _cursor.getString(_cursorIndexOfAdsZip);
            final String _tmpAdsState;
            _tmpAdsState = _cursor.getString(_cursorIndexOfAdsState);
            final String _tmpAdsCity;
            _tmpAdsCity = _cursor.getString(_cursorIndexOfAdsCity);
            final String _tmpAdsStreet;
            _tmpAdsStreet = _cursor.getString(_cursorIndexOfAdsStreet);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final String _tmpSentID;
            _tmpSentID = _cursor.getString(_cursorIndexOfSentID);
            final String _tmpSentTo;
            _tmpSentTo = _cursor.getString(_cursorIndexOfSentTo);
            final String _tmpImageID;
            _tmpImageID = _cursor.getString(_cursorIndexOfImageID);
            final String _tmpExtImageID;
            _tmpExtImageID = _cursor.getString(_cursorIndexOfExtImageID);
            final long _tmpExchange_ts;
            // exchange_ts is read as a primitive long to match the long constructor parameter,
            // while the 22 other columns are read as strings.
            _tmpExchange_ts = _cursor.getLong(_cursorIndexOfExchangeTs);
            // Arguments are passed in the same order as the insert column list. Swapping any two
            // string arguments would compile and silently mix up fields.
            _item = new UnsentContactEntity(_tmpId,_tmpFirstName,_tmpLastName,_tmpCompany,_tmpDepartment,_tmpTitle,_tmpEmail,_tmpFax,_tmpMobileNumber,_tmpTelNumber,_tmpWebSite,_tmpAddress,_tmpAdsCountry,_tmpAdsZip,_tmpAdsState,_tmpAdsCity,_tmpAdsStreet,_tmpNote,_tmpSentID,_tmpSentTo,_tmpImageID,_tmpExtImageID,_tmpExchange_ts);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query object is released. Both happen in finally, so
          // neither is leaked when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getById(final String contactId, final kotlin.coroutines.Continuation<? super UnsentContactEntity> continuation) {
    final String _sql = "SELECT * FROM UnsentContactEntity WHERE id = ?";
    // Acquired with one argument slot for the single id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Binding happens when getById is called, before the Callable runs. A null contactId compares
    // as id = NULL, which matches no row, so the result is null.
    if (contactId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, contactId);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<UnsentContactEntity>() {
      @Override
      public UnsentContactEntity call() throws Exception {
        // Only this query runs inside the Callable, and the bound id was already fixed when
        // getById was called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // This column lookup and the row mapping below repeat getAllAsList. A schema change has
          // to be applied in both places.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
          final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
          final int _cursorIndexOfTelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "telNumber");
          final int _cursorIndexOfWebSite = CursorUtil.getColumnIndexOrThrow(_cursor, "webSite");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfAdsCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "adsCountry");
          final int _cursorIndexOfAdsZip = CursorUtil.getColumnIndexOrThrow(_cursor, "adsZip");
          final int _cursorIndexOfAdsState = CursorUtil.getColumnIndexOrThrow(_cursor, "adsState");
          final int _cursorIndexOfAdsCity = CursorUtil.getColumnIndexOrThrow(_cursor, "adsCity");
          final int _cursorIndexOfAdsStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "adsStreet");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfSentID = CursorUtil.getColumnIndexOrThrow(_cursor, "sentID");
          final int _cursorIndexOfSentTo = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTo");
          final int _cursorIndexOfImageID = CursorUtil.getColumnIndexOrThrow(_cursor, "imageID");
          final int _cursorIndexOfExtImageID = CursorUtil.getColumnIndexOrThrow(_cursor, "extImageID");
          final int _cursorIndexOfExchangeTs = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_ts");
          final UnsentContactEntity _result;
          // Only the first row is read. If no row matches, the else branch runs, and any rows
          // after the first are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final String _tmpCompany;
            _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            final String _tmpDepartment;
            _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpFax;
            _tmpFax = _cursor.getString(_cursorIndexOfFax);
            final String _tmpMobileNumber;
            _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
            final String _tmpTelNumber;
            _tmpTelNumber = _cursor.getString(_cursorIndexOfTelNumber);
            final String _tmpWebSite;
            _tmpWebSite = _cursor.getString(_cursorIndexOfWebSite);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            final String _tmpAdsCountry;
            _tmpAdsCountry = _cursor.getString(_cursorIndexOfAdsCountry);
            final String _tmpAdsZip;
            _tmpAdsZip = _cursor.getString(_cursorIndexOfAdsZip);
            final String _tmpAdsState;
            _tmpAdsState = _cursor.getString(_cursorIndexOfAdsState);
            final String _tmpAdsCity;
            _tmpAdsCity = _cursor.getString(_cursorIndexOfAdsCity);
            final String _tmpAdsStreet;
            _tmpAdsStreet = _cursor.getString(_cursorIndexOfAdsStreet);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            final String _tmpSentID;
            _tmpSentID = _cursor.getString(_cursorIndexOfSentID);
            final String _tmpSentTo;
            _tmpSentTo = _cursor.getString(_cursorIndexOfSentTo);
            final String _tmpImageID;
            _tmpImageID = _cursor.getString(_cursorIndexOfImageID);
            final String _tmpExtImageID;
            _tmpExtImageID = _cursor.getString(_cursorIndexOfExtImageID);
            final long _tmpExchange_ts;
            _tmpExchange_ts = _cursor.getLong(_cursorIndexOfExchangeTs);
            // Same argument order as in getAllAsList, which is the order of the insert column
            // list.
            _result = new UnsentContactEntity(_tmpId,_tmpFirstName,_tmpLastName,_tmpCompany,_tmpDepartment,_tmpTitle,_tmpEmail,_tmpFax,_tmpMobileNumber,_tmpTelNumber,_tmpWebSite,_tmpAddress,_tmpAdsCountry,_tmpAdsZip,_tmpAdsState,_tmpAdsCity,_tmpAdsStreet,_tmpNote,_tmpSentID,_tmpSentTo,_tmpImageID,_tmpExtImageID,_tmpExchange_ts);
          } else {
            // A missing contact yields null rather than an exception, so callers must handle a
            // null result.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before release is called on the statement, on both the normal and the
          // exception path.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
