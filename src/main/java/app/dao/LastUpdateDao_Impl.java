/*
 * Stores and reads LastUpdate rows, each a long value plus a nullable string, through the
 * RoomDatabase passed to the constructor. insertLastUpdate and deleteAll each run in their own
 * transaction, and they reuse the insert adapter and delete statement built in the constructor.
 * getAll queries on the calling thread. first defers its query until the returned Maybe is
 * subscribed.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.zenravik.tehranbus.common.model.entity.LastUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LastUpdateDao_Impl implements LastUpdateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LastUpdate> __insertionAdapterOfLastUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LastUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the two fields to the placeholders in column order. OR ABORT makes a constraint
    // conflict throw rather than replace or skip the row.
    this.__insertionAdapterOfLastUpdate = new EntityInsertionAdapter<LastUpdate>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `LastUpdate` (`lastUpdate`,`lastUpdateString`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastUpdate value) {
        stmt.bindLong(1, value.getLastUpdate());
        if (value.getLastUpdateString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastUpdateString());
        }
      }
    };
    // Shared DELETE statement: acquire hands out a compiled copy and release returns it, so every
    // acquire must be paired with a release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LastUpdate";
        return _query;
      }
    };
  }

  /**
   * Every column maps straight to a long or a String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertLastUpdate(final LastUpdate lastUpdate) {
    // Room checks here that the call is not made inside a suspending transaction. If the insert
    // then throws before setTransactionSuccessful, endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastUpdate.insert(lastUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in the finally block, so
    // the statement goes back even when the delete throws.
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

  @Override
  public List<LastUpdate> getAll() {
    final String _sql = "SELECT * FROM LastUpdate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfLastUpdateString = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateString");
      // Sized from the row count. An empty table gives an empty list, never null.
      final List<LastUpdate> _result = new ArrayList<LastUpdate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LastUpdate _item;
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        final String _tmpLastUpdateString;
        if (_cursor.isNull(_cursorIndexOfLastUpdateString)) {
          _tmpLastUpdateString = null;
        } else {
          _tmpLastUpdateString = _cursor.getString(_cursorIndexOfLastUpdateString);
        }
        _item = new LastUpdate(_tmpLastUpdate,_tmpLastUpdateString);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Maybe<LastUpdate> first() {
    // LIMIT 1 with no ORDER BY returns whichever row SQLite yields first, so with several rows
    // this query does not fix which one comes back.
    final String _sql = "SELECT * FROM LastUpdate LIMIT 1";
    // Acquired once, when first is called, and shared by every subscription to the returned Maybe.
    // It goes back to Room's pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<LastUpdate>() {
      @Override
      public LastUpdate call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfLastUpdateString = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateString");
          final LastUpdate _result;
          if(_cursor.moveToFirst()) {
            final long _tmpLastUpdate;
            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
            final String _tmpLastUpdateString;
            if (_cursor.isNull(_cursorIndexOfLastUpdateString)) {
              _tmpLastUpdateString = null;
            } else {
              _tmpLastUpdateString = _cursor.getString(_cursorIndexOfLastUpdateString);
            }
            _result = new LastUpdate(_tmpLastUpdate,_tmpLastUpdateString);
          } else {
            // Maybe.fromCallable treats a null return as completion without a value, so an empty
            // table shows up as an empty Maybe, not as an error.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
