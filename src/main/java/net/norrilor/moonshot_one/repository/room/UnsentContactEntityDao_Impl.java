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
 * Data access for the UnsentContactEntity table. Each write method runs its statement in its own
 * transaction. Each read method builds entities from all 23 columns.
 */
@SuppressWarnings("unchecked")
public final class UnsentContactEntityDao_Impl implements UnsentContactEntityDao {
  private final l __db;

  private final e_2<UnsentContactEntity> __insertionAdapterOfUnsentContactEntity;

  private final d_2<UnsentContactEntity> __updateAdapterOfUnsentContactEntity;

  private final r __preparedStmtOfDelete;

  private final r __preparedStmtOfDeleteAll;

  public UnsentContactEntityDao_Impl(l __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnsentContactEntity = new e_2<UnsentContactEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices in bind(): id is 1, extImageID is 22 and
        // exchange_ts is 23. If you add or move a column, renumber this list, every index below,
        // and the same places in the update query.
        return "INSERT OR ABORT INTO `UnsentContactEntity` (`id`,`firstName`,`lastName`,`company`,`department`,`title`,`email`,`fax`,`mobileNumber`,`telNumber`,`webSite`,`address`,`adsCountry`,`adsZip`,`adsState`,`adsCity`,`adsStreet`,`note`,`sentID`,`sentTo`,`imageID`,`extImageID`,`exchange_ts`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, UnsentContactEntity value) {
        // Each of the 22 text fields goes through the same two-way branch. A null getter result
        // takes M with only the index. Any other value takes z with the index and the value, so z
        // never receives null.
        if (value.getId() == null) {
          stmt.M(1);
        } else {
          stmt.z(1, value.getId());
        }
        if (value.getFirstName() == null) {
          stmt.M(2);
        } else {
          stmt.z(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.M(3);
        } else {
          stmt.z(3, value.getLastName());
        }
        if (value.getCompany() == null) {
          stmt.M(4);
        } else {
          stmt.z(4, value.getCompany());
        }
        if (value.getDepartment() == null) {
          stmt.M(5);
        } else {
          stmt.z(5, value.getDepartment());
        }
        if (value.getTitle() == null) {
          stmt.M(6);
        } else {
          stmt.z(6, value.getTitle());
        }
        if (value.getEmail() == null) {
          stmt.M(7);
        } else {
          stmt.z(7, value.getEmail());
        }
        if (value.getFax() == null) {
          stmt.M(8);
        } else {
          stmt.z(8, value.getFax());
        }
        if (value.getMobileNumber() == null) {
          stmt.M(9);
        } else {
          stmt.z(9, value.getMobileNumber());
        }
        if (value.getTelNumber() == null) {
          stmt.M(10);
        } else {
          stmt.z(10, value.getTelNumber());
        }
        if (value.getWebSite() == null) {
          stmt.M(11);
        } else {
          stmt.z(11, value.getWebSite());
        }
        if (value.getAddress() == null) {
          stmt.M(12);
        } else {
          stmt.z(12, value.getAddress());
        }
        if (value.getAdsCountry() == null) {
          stmt.M(13);
        } else {
          stmt.z(13, value.getAdsCountry());
        }
        if (value.getAdsZip() == null) {
          stmt.M(14);
        } else {
          stmt.z(14, value.getAdsZip());
        }
        if (value.getAdsState() == null) {
          stmt.M(15);
        } else {
          stmt.z(15, value.getAdsState());
        }
        if (value.getAdsCity() == null) {
          stmt.M(16);
        } else {
          stmt.z(16, value.getAdsCity());
        }
        if (value.getAdsStreet() == null) {
          stmt.M(17);
        } else {
          stmt.z(17, value.getAdsStreet());
        }
        if (value.getNote() == null) {
          stmt.M(18);
        } else {
          stmt.z(18, value.getNote());
        }
        if (value.getSentID() == null) {
          stmt.M(19);
        } else {
          stmt.z(19, value.getSentID());
        }
        if (value.getSentTo() == null) {
          stmt.M(20);
        } else {
          stmt.z(20, value.getSentTo());
        }
        if (value.getImageID() == null) {
          stmt.M(21);
        } else {
          stmt.z(21, value.getImageID());
        }
        if (value.getExtImageID() == null) {
          stmt.M(22);
        } else {
          stmt.z(22, value.getExtImageID());
        }
        // exchange_ts has no null branch. It goes to s0 straight from the getter and is read back
        // into a long with getLong.
        stmt.s0(23, value.getExchange_ts());
      }
    };
    this.__updateAdapterOfUnsentContactEntity = new d_2<UnsentContactEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is in the SET list, so an update rewrites the whole row from
        // the entity; nothing is left as stored. With OR ABORT, a constraint conflict ends the
        // statement with an error and undoes that statement's changes.
        return "UPDATE OR ABORT `UnsentContactEntity` SET `id` = ?,`firstName` = ?,`lastName` = ?,`company` = ?,`department` = ?,`title` = ?,`email` = ?,`fax` = ?,`mobileNumber` = ?,`telNumber` = ?,`webSite` = ?,`address` = ?,`adsCountry` = ?,`adsZip` = ?,`adsState` = ?,`adsCity` = ?,`adsStreet` = ?,`note` = ?,`sentID` = ?,`sentTo` = ?,`imageID` = ?,`extImageID` = ?,`exchange_ts` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, UnsentContactEntity value) {
        if (value.getId() == null) {
          stmt.M(1);
        } else {
          stmt.z(1, value.getId());
        }
        if (value.getFirstName() == null) {
          stmt.M(2);
        } else {
          stmt.z(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.M(3);
        } else {
          stmt.z(3, value.getLastName());
        }
        if (value.getCompany() == null) {
          stmt.M(4);
        } else {
          stmt.z(4, value.getCompany());
        }
        if (value.getDepartment() == null) {
          stmt.M(5);
        } else {
          stmt.z(5, value.getDepartment());
        }
        if (value.getTitle() == null) {
          stmt.M(6);
        } else {
          stmt.z(6, value.getTitle());
        }
        if (value.getEmail() == null) {
          stmt.M(7);
        } else {
          stmt.z(7, value.getEmail());
        }
        if (value.getFax() == null) {
          stmt.M(8);
        } else {
          stmt.z(8, value.getFax());
        }
        if (value.getMobileNumber() == null) {
          stmt.M(9);
        } else {
          stmt.z(9, value.getMobileNumber());
        }
        if (value.getTelNumber() == null) {
          stmt.M(10);
        } else {
          stmt.z(10, value.getTelNumber());
        }
        if (value.getWebSite() == null) {
          stmt.M(11);
        } else {
          stmt.z(11, value.getWebSite());
        }
        if (value.getAddress() == null) {
          stmt.M(12);
        } else {
          stmt.z(12, value.getAddress());
        }
        if (value.getAdsCountry() == null) {
          stmt.M(13);
        } else {
          stmt.z(13, value.getAdsCountry());
        }
        if (value.getAdsZip() == null) {
          stmt.M(14);
        } else {
          stmt.z(14, value.getAdsZip());
        }
        if (value.getAdsState() == null) {
          stmt.M(15);
        } else {
          stmt.z(15, value.getAdsState());
        }
        if (value.getAdsCity() == null) {
          stmt.M(16);
        } else {
          stmt.z(16, value.getAdsCity());
        }
        if (value.getAdsStreet() == null) {
          stmt.M(17);
        } else {
          stmt.z(17, value.getAdsStreet());
        }
        if (value.getNote() == null) {
          stmt.M(18);
        } else {
          stmt.z(18, value.getNote());
        }
        if (value.getSentID() == null) {
          stmt.M(19);
        } else {
          stmt.z(19, value.getSentID());
        }
        if (value.getSentTo() == null) {
          stmt.M(20);
        } else {
          stmt.z(20, value.getSentTo());
        }
        if (value.getImageID() == null) {
          stmt.M(21);
        } else {
          stmt.z(21, value.getImageID());
        }
        if (value.getExtImageID() == null) {
          stmt.M(22);
        } else {
          stmt.z(22, value.getExtImageID());
        }
        stmt.s0(23, value.getExchange_ts());
        // The 24th placeholder is the WHERE id = ? at the end of the query, so the id is bound
        // twice: once as the new value of `id` and once to find the row. Both come from the same
        // getter, so an update can never change a row's key. An entity with a different id matches
        // a different row, or none.
        if (value.getId() == null) {
          stmt.M(24);
        } else {
          stmt.z(24, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new r(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UnsentContactEntity WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new r(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UnsentContactEntity";
        return _query;
      }
    };
  }

  /**
   * Takes one entity, despite the parameter name.
   */
  @Override
  public Object insert(final UnsentContactEntity list,
      final g.e0.d_2<? super a0> continuation) {
    return a.b(__db, true, new Callable<a0>() {
      @Override
      public a0 call() throws Exception {
        // The successful mark is set only after the insert returns. If the insert throws, ending
        // the transaction in finally rolls it back, and the exception passes on to the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUnsentContactEntity.insert(list);
          __db.setTransactionSuccessful();
          return a0.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final UnsentContactEntity list, final g.e0.d_2<? super a0> continuation) {
    return a.b(__db, true, new Callable<a0>() {
      @Override
      public a0 call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUnsentContactEntity.handle(list);
          __db.setTransactionSuccessful();
          return a0.a;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final String contactId, final g.e0.d_2<? super a0> continuation) {
    return a.b(__db, true, new Callable<a0>() {
      @Override
      public a0 call() throws Exception {
        // The statement is taken and bound before the transaction begins. It is handed back only
        // after the transaction has ended, on both the success and the failure path.
        final f_2 _stmt = __preparedStmtOfDelete.acquire();
        // A null contactId takes the same M branch as the entity fields above.
        if (contactId == null) {
          _stmt.M(1);
        } else {
          _stmt.z(1, contactId);
        }
        __db.beginTransaction();
        try {
          _stmt.E();
          __db.setTransactionSuccessful();
          return a0.a;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction, so the statement is not given back while the
          // transaction it ran in is still open.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final g.e0.d_2<? super a0> continuation) {
    return a.b(__db, true, new Callable<a0>() {
      @Override
      public a0 call() throws Exception {
        // There is no WHERE clause: one statement removes every row. On an empty table it still
        // completes and marks the transaction successful.
        final f_2 _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.E();
          __db.setTransactionSuccessful();
          return a0.a;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllasList(final g.e0.d_2<? super List<UnsentContactEntity>> continuation) {
    // The statement is built when getAllasList is called. The rows are read later, inside the
    // Callable.
    final String _sql = "SELECT * FROM UnsentContactEntity";
    final o _statement = o.g(_sql, 0);
    return a.b(__db, false, new Callable<List<UnsentContactEntity>>() {
      @Override
      public List<UnsentContactEntity> call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.b(_cursor, "id");
          final int _cursorIndexOfFirstName = b_2.b(_cursor, "firstName");
          final int _cursorIndexOfLastName = b_2.b(_cursor, "lastName");
          final int _cursorIndexOfCompany = b_2.b(_cursor, "company");
          final int _cursorIndexOfDepartment = b_2.b(_cursor, "department");
          final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
          final int _cursorIndexOfEmail = b_2.b(_cursor, "email");
          final int _cursorIndexOfFax = b_2.b(_cursor, "fax");
          final int _cursorIndexOfMobileNumber = b_2.b(_cursor, "mobileNumber");
          final int _cursorIndexOfTelNumber = b_2.b(_cursor, "telNumber");
          final int _cursorIndexOfWebSite = b_2.b(_cursor, "webSite");
          final int _cursorIndexOfAddress = b_2.b(_cursor, "address");
          final int _cursorIndexOfAdsCountry = b_2.b(_cursor, "adsCountry");
          final int _cursorIndexOfAdsZip = b_2.b(_cursor, "adsZip");
          final int _cursorIndexOfAdsState = b_2.b(_cursor, "adsState");
          final int _cursorIndexOfAdsCity = b_2.b(_cursor, "adsCity");
          final int _cursorIndexOfAdsStreet = b_2.b(_cursor, "adsStreet");
          final int _cursorIndexOfNote = b_2.b(_cursor, "note");
          final int _cursorIndexOfSentID = b_2.b(_cursor, "sentID");
          final int _cursorIndexOfSentTo = b_2.b(_cursor, "sentTo");
          final int _cursorIndexOfImageID = b_2.b(_cursor, "imageID");
          final int _cursorIndexOfExtImageID = b_2.b(_cursor, "extImageID");
          final int _cursorIndexOfExchangeTs = b_2.b(_cursor, "exchange_ts");
          // The list is sized from the row count up front. An empty table yields an empty list,
          // never null.
          final List<UnsentContactEntity> _result = new ArrayList<UnsentContactEntity>(_cursor.getCount());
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
            _tmpExchange_ts = _cursor.getLong(_cursorIndexOfExchangeTs);
            // The constructor arguments follow the table's column order, which is the same order
            // as the insert query. A new column has to go into the same position in both places.
            _item = new UnsentContactEntity(_tmpId,_tmpFirstName,_tmpLastName,_tmpCompany,_tmpDepartment,_tmpTitle,_tmpEmail,_tmpFax,_tmpMobileNumber,_tmpTelNumber,_tmpWebSite,_tmpAddress,_tmpAdsCountry,_tmpAdsZip,_tmpAdsState,_tmpAdsCity,_tmpAdsStreet,_tmpNote,_tmpSentID,_tmpSentTo,_tmpImageID,_tmpExtImageID,_tmpExchange_ts);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally keeps the cursor from staying open if reading a row throws.
          _cursor.close();
          _statement.o();
        }
      }
    }, continuation);
  }

  @Override
  public Object getById(final String contactId, final g.e0.d_2<? super UnsentContactEntity> continuation) {
    final String _sql = "SELECT * FROM UnsentContactEntity WHERE id = ?";
    // contactId is bound here, when getById is called, not when the Callable runs.
    final o _statement = o.g(_sql, 1);
    if (contactId == null) {
      _statement.M(1);
    } else {
      _statement.z(1, contactId);
    }
    return a.b(__db, false, new Callable<UnsentContactEntity>() {
      @Override
      public UnsentContactEntity call() throws Exception {
        final Cursor _cursor = c_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = b_2.b(_cursor, "id");
          final int _cursorIndexOfFirstName = b_2.b(_cursor, "firstName");
          final int _cursorIndexOfLastName = b_2.b(_cursor, "lastName");
          final int _cursorIndexOfCompany = b_2.b(_cursor, "company");
          final int _cursorIndexOfDepartment = b_2.b(_cursor, "department");
          final int _cursorIndexOfTitle = b_2.b(_cursor, "title");
          final int _cursorIndexOfEmail = b_2.b(_cursor, "email");
          final int _cursorIndexOfFax = b_2.b(_cursor, "fax");
          final int _cursorIndexOfMobileNumber = b_2.b(_cursor, "mobileNumber");
          final int _cursorIndexOfTelNumber = b_2.b(_cursor, "telNumber");
          final int _cursorIndexOfWebSite = b_2.b(_cursor, "webSite");
          final int _cursorIndexOfAddress = b_2.b(_cursor, "address");
          final int _cursorIndexOfAdsCountry = b_2.b(_cursor, "adsCountry");
          final int _cursorIndexOfAdsZip = b_2.b(_cursor, "adsZip");
          final int _cursorIndexOfAdsState = b_2.b(_cursor, "adsState");
          final int _cursorIndexOfAdsCity = b_2.b(_cursor, "adsCity");
          final int _cursorIndexOfAdsStreet = b_2.b(_cursor, "adsStreet");
          final int _cursorIndexOfNote = b_2.b(_cursor, "note");
          final int _cursorIndexOfSentID = b_2.b(_cursor, "sentID");
          final int _cursorIndexOfSentTo = b_2.b(_cursor, "sentTo");
          final int _cursorIndexOfImageID = b_2.b(_cursor, "imageID");
          final int _cursorIndexOfExtImageID = b_2.b(_cursor, "extImageID");
          final int _cursorIndexOfExchangeTs = b_2.b(_cursor, "exchange_ts");
          final UnsentContactEntity _result;
          // Only the first row is read. Any further rows with the same id would be ignored.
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
            _result = new UnsentContactEntity(_tmpId,_tmpFirstName,_tmpLastName,_tmpCompany,_tmpDepartment,_tmpTitle,_tmpEmail,_tmpFax,_tmpMobileNumber,_tmpTelNumber,_tmpWebSite,_tmpAddress,_tmpAdsCountry,_tmpAdsZip,_tmpAdsState,_tmpAdsCity,_tmpAdsStreet,_tmpNote,_tmpSentID,_tmpSentTo,_tmpImageID,_tmpExtImageID,_tmpExchange_ts);
          } else {
            // When no row matches, the result is null rather than an exception, so callers have to
            // handle a missing contact.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before o is called on the statement, on both the normal and the
          // exception path.
          _cursor.close();
          _statement.o();
        }
      }
    }, continuation);
  }
}
