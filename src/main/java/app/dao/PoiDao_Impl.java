/*
 * Keeps Poi rows in a Room database; every field may be null: an id, three text fields and a
 * latitude/longitude pair. insert writes a list in one transaction and clear deletes every row.
 * search matches one caller-supplied LIKE pattern against name, category and type on the calling
 * thread, returning each row where any of the three matches.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.zenravik.tehranbus.common.model.entity.Poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PoiDao_Impl implements PoiDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Poi> __insertionAdapterOfPoi;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public PoiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each field is bound as SQL NULL when absent, so a Poi with no id is inserted with a NULL id.
    // Placeholders follow the column order of the INSERT.
    this.__insertionAdapterOfPoi = new EntityInsertionAdapter<Poi>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Poi` (`id`,`name`,`category`,`type`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Poi value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategory());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getLongitude());
        }
      }
    };
    // Used only by clear, which pairs its acquire with a release in finally.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Poi";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<Poi> pois) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are inserted one by one inside one transaction. An OR ABORT conflict on any element
      // throws before setTransactionSuccessful, so endTransaction rolls back the whole list.
      __insertionAdapterOfPoi.insert(pois);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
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
  public List<Poi> search(final String query) {
    // A row matches if any of the three columns does. The pattern is used as given, so the caller
    // supplies wildcards. Under SQLite's default LIKE, which ignores ASCII case, "park" matches
    // only a field equal to Park, while "%park%" also matches Central Park. Keyword case is not
    // significant, so LIkE works like LIKE.
    final String _sql = "SELECT * FROM Poi\n"
            + "        WHERE name LIKE ?\n"
            + "        OR category LIKE ?\n"
            + "        OR type LIkE ?";
    // Three placeholders, all bound to the same query value below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null query binds NULL, and LIKE NULL is never true, so the result is then an empty list.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final List<Poi> _result = new ArrayList<Poi>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Poi _item;
        final Integer _tmpId;
        // Each column is checked with isNull first, so a missing id, text or coordinate reaches
        // the Poi constructor as null rather than as 0 or empty text.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item = new Poi(_tmpId,_tmpName,_tmpCategory,_tmpType,_tmpLatitude,_tmpLongitude);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query are released in finally, so an exception while mapping rows leaks
      // neither.
      _cursor.close();
      _statement.release();
    }
  }
}
