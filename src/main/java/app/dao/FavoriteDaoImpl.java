/*
 * Implements FavoriteDao on a Room database, using hand-written SQL against the Favorite table.
 * Each row is located by four values: stationCode, routeCode, direction and stationType. The
 * StationTypeConverter turns a StationType into the nullable integer stored in the stationType
 * column, and turns it back on reads. Reads map cursor columns into Favorite objects. The blocking
 * reads close their cursor and release the pooled query before returning, while the Single
 * variants keep their bound query so it can be re-run on each subscription. Writes run inside a
 * database transaction, and each update or delete reuses a shared compiled statement that it
 * releases afterwards.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.map.model.StationType;
import app.sync2.StationTypeConverter;
import com.zenravik.tehranbus.common.model.entity.Favorite;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FavoriteDaoImpl implements FavoriteDao {
  private final RoomDatabase database;

  /**
   * Binds a Favorite into the seven-placeholder INSERT built below. It is created once in the
   * constructor and reused for every insertFavorite call.
   */
  private final androidx.room.EntityInsertionAdapter<Favorite> insertionAdapter;

  /**
   * Used by every read and write here, so the stationType column is written and compared with one
   * integer mapping. A null returned by toDbValue is bound as SQL NULL.
   */
  private final StationTypeConverter stationTypeConverter = new StationTypeConverter();

  /**
   * Compiled on first use and then reused across calls. A caller must acquire it, bind all five
   * placeholders, and release it, as updateServerId does.
   */
  private final SharedSQLiteStatement updateServerIdStatement;

  private final SharedSQLiteStatement deleteFavoriteStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public FavoriteDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR ABORT, a row that breaks a table constraint makes the insert throw
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `Favorite` (`serverId`,`stationCode`,`routeCode`,`nickName`,`direction`,`isFavorite`,`stationType`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Favorite entity) {
        // Placeholder positions follow the column list in createQuery: serverId is 1 and
        // stationType is 7. Adding a column means changing the query and these indexes together. A
        // null serverId is stored as NULL, and updateServerId can set it later.
        if (entity.getServerId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getServerId());
        }
        statement.bindLong(2, entity.getStationCode());
        statement.bindLong(3, entity.getRouteCode());
        if (entity.getNickName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNickName());
        }
        if (entity.getDirection() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDirection());
        }
        // The boolean is stored as 1 or 0. Every read treats any nonzero value as true, so a
        // stored 0 reads back as false.
        final int _tmp = entity.isFavorite() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final Integer _tmp_1 = stationTypeConverter.toDbValue(entity.getStationType());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
      }
    };
    this.updateServerIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET placeholder comes before the four WHERE placeholders. So updateServerId binds
        // serverId at index 1 and the key values at 2 to 5.
        final String _query = "UPDATE Favorite\n"
                + "        SET serverId=? \n"
                + "        WHERE stationCode=? AND routeCode=? AND direction=? AND stationType=?";
        return _query;
      }
    };
    this.deleteFavoriteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Favorite WHERE stationCode=? AND routeCode=? AND direction=? AND stationType=?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Favorite";
        return _query;
      }
    };
  }

  /**
   * Room's list of type converter classes this DAO needs; it returns an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Favorite> getAll() {
    final String _sql = "SELECT * FROM Favorite";
    final int _argCount = 0;
    // Takes a query object from Room's pool. It must be released in the finally block so the
    // pooled entry is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Room's guard against running this blocking read inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal. The cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A column
      // that is not in the result makes getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfStationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stationCode");
      final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfStationType = CursorUtil.getColumnIndexOrThrow(_cursor, "stationType");
      // Sized to the row count in advance. An empty table gives an empty list, never null.
      final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Favorite _item;
        final Long _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        }
        final int _tmpStationCode;
        _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        final int _tmpRouteCode;
        _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        final String _tmpNickName;
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        final Integer _tmpStationType_1;
        if (_cursor.isNull(_cursorIndexOfStationType)) {
          _tmpStationType_1 = null;
        } else {
          _tmpStationType_1 = _cursor.getInt(_cursorIndexOfStationType);
        }
        final StationType _tmpStationType;
        // A NULL stationType column reaches the converter as null. Whatever the converter returns
        // goes straight into the Favorite.
        _tmpStationType = stationTypeConverter.fromDbValue(_tmpStationType_1);
        _item = new Favorite(_tmpServerId,_tmpStationCode,_tmpRouteCode,_tmpNickName,_tmpDirection,_tmpIsFavorite,_tmpStationType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, including when mapping a row throws, so neither the cursor nor the
      // pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<List<Favorite>> observeAll() {
    final String _sql = "SELECT * FROM Favorite";
    final int _argCount = 0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Single.fromCallable runs the query once per subscription and does not re-run when the table
    // changes. The bound query is shared by every subscription, so it is released only in
    // finalize, not after call. An empty table yields an empty list, not an error.
    return Single.fromCallable(new Callable<List<Favorite>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Favorite> call() {
        // Executes on whichever thread subscribes, once per subscription, against the already
        // bound shared query.
        final Cursor _cursor = DBUtil.query(FavoriteDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfStationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stationCode");
          final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfStationType = CursorUtil.getColumnIndexOrThrow(_cursor, "stationType");
          final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Favorite _item;
            final Long _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            }
            final int _tmpStationCode;
            _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
            final int _tmpRouteCode;
            _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
            final String _tmpNickName;
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              _tmpNickName = null;
            } else {
              _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            }
            final String _tmpDirection;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmpDirection = null;
            } else {
              _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
            }
            final boolean _tmpIsFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
            _tmpIsFavorite = _tmp != 0;
            final Integer _tmpStationType_1;
            if (_cursor.isNull(_cursorIndexOfStationType)) {
              _tmpStationType_1 = null;
            } else {
              _tmpStationType_1 = _cursor.getInt(_cursorIndexOfStationType);
            }
            final StationType _tmpStationType;
            _tmpStationType = stationTypeConverter.fromDbValue(_tmpStationType_1);
            _item = new Favorite(_tmpServerId,_tmpStationCode,_tmpRouteCode,_tmpNickName,_tmpDirection,_tmpIsFavorite,_tmpStationType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The pooled query stays bound so later subscriptions
          // can run it again.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Favorite findFavorite(int stationCode, int routeCode, String direction,
      StationType stationType) {
    // All four key values must match. Because SQL's = never matches NULL, a null direction, or a
    // stationType the converter maps to null, finds no row.
    final String _sql = "SELECT * FROM Favorite WHERE stationCode=? AND routeCode=? AND direction=? AND stationType=?";
    final int _argCount = 4;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Parameter indexes are 1-based and follow the placeholder order in the WHERE clause.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationCode);
    _argIndex = 2;
    _statement.bindLong(_argIndex, routeCode);
    _argIndex = 3;
    if (direction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, direction);
    }
    _argIndex = 4;
    final Integer _tmp;
    _tmp = stationTypeConverter.toDbValue(stationType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfStationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stationCode");
      final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfStationType = CursorUtil.getColumnIndexOrThrow(_cursor, "stationType");
      final Favorite _result;
      // Only the first matching row is mapped, and any further rows with the same key are ignored.
      // With no match the method returns null rather than throwing.
      if (_cursor.moveToFirst()) {
        final Favorite _tmp_1;
        final Long _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        }
        final int _tmpStationCode;
        _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
        final int _tmpRouteCode;
        _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
        final String _tmpNickName;
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        final boolean _tmpIsFavorite;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp_2 != 0;
        final Integer _tmpStationType_1;
        if (_cursor.isNull(_cursorIndexOfStationType)) {
          _tmpStationType_1 = null;
        } else {
          _tmpStationType_1 = _cursor.getInt(_cursorIndexOfStationType);
        }
        final StationType _tmpStationType;
        _tmpStationType = stationTypeConverter.fromDbValue(_tmpStationType_1);
        _tmp_1 = new Favorite(_tmpServerId,_tmpStationCode,_tmpRouteCode,_tmpNickName,_tmpDirection,_tmpIsFavorite,_tmpStationType);
        _result = _tmp_1;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<Favorite> observeFavorite(int stationCode, int routeCode, String direction,
      StationType stationType) {
    final String _sql = "SELECT * FROM Favorite WHERE stationCode=? AND routeCode=? AND direction=? AND stationType=?";
    final int _argCount = 4;
    // Arguments are bound now, at call time, so every subscription to the returned Single repeats
    // the lookup with these same values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationCode);
    _argIndex = 2;
    _statement.bindLong(_argIndex, routeCode);
    _argIndex = 3;
    if (direction == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, direction);
    }
    _argIndex = 4;
    final Integer _tmp;
    _tmp = stationTypeConverter.toDbValue(stationType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // As in observeAll, the bound query lives as long as this Callable and is released only in
    // finalize.
    return Single.fromCallable(new Callable<Favorite>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Favorite call() {
        final Cursor _cursor = DBUtil.query(FavoriteDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfStationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stationCode");
          final int _cursorIndexOfRouteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "routeCode");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
          final int _cursorIndexOfStationType = CursorUtil.getColumnIndexOrThrow(_cursor, "stationType");
          final Favorite _result;
          if (_cursor.moveToFirst()) {
            final Favorite _tmp_1;
            final Long _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            }
            final int _tmpStationCode;
            _tmpStationCode = _cursor.getInt(_cursorIndexOfStationCode);
            final int _tmpRouteCode;
            _tmpRouteCode = _cursor.getInt(_cursorIndexOfRouteCode);
            final String _tmpNickName;
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              _tmpNickName = null;
            } else {
              _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            }
            final String _tmpDirection;
            if (_cursor.isNull(_cursorIndexOfDirection)) {
              _tmpDirection = null;
            } else {
              _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
            }
            final boolean _tmpIsFavorite;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFavorite);
            _tmpIsFavorite = _tmp_2 != 0;
            final Integer _tmpStationType_1;
            if (_cursor.isNull(_cursorIndexOfStationType)) {
              _tmpStationType_1 = null;
            } else {
              _tmpStationType_1 = _cursor.getInt(_cursorIndexOfStationType);
            }
            final StationType _tmpStationType;
            _tmpStationType = stationTypeConverter.fromDbValue(_tmpStationType_1);
            _tmp_1 = new Favorite(_tmpServerId,_tmpStationCode,_tmpRouteCode,_tmpNickName,_tmpDirection,_tmpIsFavorite,_tmpStationType);
            _result = _tmp_1;
          } else {
            _result = null;
          }
          // An RxJava Single cannot emit null, so a missing row becomes an EmptyResultSetException
          // carrying the SQL text. Subscribers must handle this as an error, whereas findFavorite
          // returns null for the same case.
          if(_result == null) {
            throw new androidx.room.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void insertFavorite(Favorite favorite) {
    database.assertNotSuspendingTransaction();
    // The transaction makes the insert all-or-nothing. If insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the write back before the exception leaves this method.
    database.beginTransaction();
    try {
      insertionAdapter.insert(favorite);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteFavorite(int stationCode, int routeCode, String direction,
      StationType stationType) {
    database.assertNotSuspendingTransaction();
    // Takes the shared compiled DELETE. It is handed back in the finally block after the
    // transaction ends, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = deleteFavoriteStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, stationCode);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, routeCode);
    _argIndex = 3;
    if (direction == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, direction);
    }
    _argIndex = 4;
    final Integer _tmp;
    _tmp = stationTypeConverter.toDbValue(stationType);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    database.beginTransaction();
    try {
      // A delete that matches no row is not an error. The affected-row count is discarded.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released after endTransaction, and on both success and failure, so the shared statement is
      // never left acquired.
      deleteFavoriteStatement.release(_stmt);
    }
  }

  @Override
  public void updateServerId(int stationCode, int routeCode, String direction,
      StationType stationType, long serverId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateServerIdStatement.acquire();
    int _argIndex = 1;
    // serverId goes to index 1 because the SET placeholder comes before the WHERE placeholders.
    // Example: updateServerId(101, 5, "A", t, 9000L) binds 9000, 101, 5, "A", then the converted
    // t.
    _stmt.bindLong(_argIndex, serverId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, stationCode);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, routeCode);
    _argIndex = 4;
    if (direction == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, direction);
    }
    _argIndex = 5;
    final Integer _tmp;
    _tmp = stationTypeConverter.toDbValue(stationType);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    database.beginTransaction();
    try {
      // Updates every row that matches the four key values. If none match, nothing changes and no
      // error is raised.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateServerIdStatement.release(_stmt);
    }
  }
}
