/*
 * Persists MessageTitle rows, each an int id and a nullable text value, through a Room database.
 * insert writes a whole list and clear empties the table, each in one transaction. getAll reads on
 * the calling thread. observeAll returns a Single that runs the same query each time it is
 * subscribed. Both readers repeat the same row mapping, so a column change has to be made in both
 * loops.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import io.reactivex.Single;
import androidx.room.SharedSQLiteStatement;

import com.zenravik.tehranbus.common.model.entity.MessageTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MessageTitleDao_Impl implements MessageTitleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageTitle> __insertionAdapterOfMessageTitle;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public MessageTitleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id then messageTitleValue in column order. With OR ABORT, a conflict on any element
    // throws; because insert below has not yet marked the transaction successful, the whole batch
    // rolls back. For example, if the third of three titles conflicts, none of the three is
    // stored.
    this.__insertionAdapterOfMessageTitle = new EntityInsertionAdapter<MessageTitle>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `MessageTitle` (`id`,`messageTitleValue`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageTitle value) {
        stmt.bindLong(1, value.getId());
        if (value.getMessageTitleValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageTitleValue());
        }
      }
    };
    // Reused by clear through acquire and release. Only one caller holds the shared compiled copy
    // at a time.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MessageTitle";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<MessageTitle> messageTitles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is inserted in turn inside the one transaction opened above. An empty list
      // inserts nothing and still commits.
      __insertionAdapterOfMessageTitle.insert(messageTitles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released after endTransaction in finally, so it is
    // returned even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<MessageTitle> getAll() {
    // SQLite compares table names without regard to case, so messagetitle reaches the MessageTitle
    // table.
    final String _sql = "SELECT * FROM messagetitle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageTitleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTitleValue");
      // Column indexes are resolved by name once, before the loop. getColumnIndexOrThrow fails if
      // the result set lacks a column.
      final List<MessageTitle> _result = new ArrayList<MessageTitle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageTitle _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpMessageTitleValue;
        if (_cursor.isNull(_cursorIndexOfMessageTitleValue)) {
          _tmpMessageTitleValue = null;
        } else {
          _tmpMessageTitleValue = _cursor.getString(_cursorIndexOfMessageTitleValue);
        }
        _item = new MessageTitle(_tmpId,_tmpMessageTitleValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<MessageTitle>> observeAll() {
    final String _sql = "SELECT * FROM messagetitle";
    // Acquired once, when observeAll is called, and reused by every subscription. It is released
    // only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<MessageTitle>>() {
      @Override
      public List<MessageTitle> call() throws Exception {
        // Queried anew on each subscription, on the subscriber's thread. An empty table yields an
        // empty list, which the Single emits as success.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMessageTitleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTitleValue");
          final List<MessageTitle> _result = new ArrayList<MessageTitle>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageTitle _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpMessageTitleValue;
            if (_cursor.isNull(_cursorIndexOfMessageTitleValue)) {
              _tmpMessageTitleValue = null;
            } else {
              _tmpMessageTitleValue = _cursor.getString(_cursorIndexOfMessageTitleValue);
            }
            _item = new MessageTitle(_tmpId,_tmpMessageTitleValue);
            _result.add(_item);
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
