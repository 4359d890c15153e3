/*
 * Stores and reads favorite station and route entries in the Favorite table of a Room database.
 * Each write (insert, insertAll, delete, deleteAll) runs in its own transaction. That transaction
 * is marked successful only after the statement returns, so a thrown error rolls it back. Reads
 * map each cursor row, field by field, into a Favorite: the integer isFavorite flag becomes a
 * boolean, and the stored stationType integer goes back through the shared DataConverter. The
 * Single-returning all and find wait until subscription to query, while allSync and findSync query
 * at once on the calling thread.
 */
package com.zenravik.tehranbus.common.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenravik.tehranbus.common.data.db.DataConverter;
import com.zenravik.tehranbus.common.model.entity.Favorite;
import com.zenravik.tehranbus.common.utils.maphelper.StationType;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class FavoriteDao_Impl implements FavoriteDao {

    /**
     * Converts StationType to and from the integer kept in the stationType column. The one
     * instance serves insert binding, delete and find arguments and row mapping, so all of them
     * share one encoding.
     */
    private final DataConverter __dataConverter = new DataConverter();
    /**
     * The database that every query and transaction runs against; it is set once by the
     * constructor.
     */
    private final RoomDatabase __db;
    /**
     * Holds the compiled INSERT for Favorite rows; both insert and insertAll write through it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFavorite;
    /**
     * A reusable compiled DELETE. Each method that uses one acquires it, runs it and releases it
     * in its finally block, so the next call can take it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public FavoriteDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: a row that breaks a table constraint makes the statement throw. The
                // surrounding transaction then ends without being marked successful, so the insert
                // is undone.
                return
                        "INSERT OR ABORT INTO `Favorite`(`serverId`,`stationCode`,`routeCode`,`nickName`,`direction`,`isFavorite`,`stationType`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Favorite value) {
                // serverId is a nullable Long. A null binds SQL NULL instead of being unboxed,
                // which would throw NullPointerException.
                if (value.getServerId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getServerId());
                }
                stmt.bindLong(2, value.getStationCode());
                stmt.bindLong(3, value.getRouteCode());
                if (value.getNickName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNickName());
                }
                if (value.getDirection() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDirection());
                }
                // The boolean is stored as an integer, 1 for true and 0 for false; the readers
                // below treat any nonzero value as true.
                stmt.bindLong(6, value.isFavorite() ? 1L : 0L);
                final Integer _tmp;
                // The converter returns a boxed Integer, so a null result is bound as NULL rather
                // than unboxed.
                _tmp = __dataConverter.fromStationType(value.getStationType());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Favorite";
                return _query;
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Four positional arguments, which delete binds in this order: stationCode,
                // routeCode, direction, stationType.
                final String _query = "DELETE FROM Favorite WHERE stationCode=? " +
                        "AND routeCode=? " +
                        "AND direction=? " +
                        "AND stationType=?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Favorite favorite) {
        // setTransactionSuccessful is reached only if the insert returns. After an abort,
        // endTransaction rolls back and the table is unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapterOfFavorite.insert(favorite);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<Favorite> favorites) {
        __db.beginTransaction();
        try {
            // Every item in the list shares one transaction. If the third of five items fails, the
            // first two are rolled back as well. An empty list inserts nothing.
            __insertionAdapterOfFavorite.insert(favorites);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final int stationCode, final int routeCode, final String direction, final StationType stationType) {
        // The statement is acquired before the transaction starts and released in finally after it
        // ends, so the shared statement goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            // Arguments use 1-based indexes, in the order the WHERE clause lists its placeholders.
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
            // stationType goes through the same converter used when inserting, so a row written
            // with a given StationType is matched by that same value here.
            _tmp = __dataConverter.fromStationType(stationType);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp);
            }
            // Deletes every row that matches all four values; matching no row is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Empties the whole table in one statement. Because it runs inside the transaction, it
            // either removes everything or, on failure, nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Single<List<Favorite>> all() {
        final String _sql = "SELECT * FROM Favorite";
        // The query takes no arguments. The statement is held by the callable below and is
        // released only in its finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Nothing is queried until the Single is subscribed. Each subscription runs the query
        // again, opening a fresh cursor on the subscribing thread.
        return Single.fromCallable(new Callable<List<Favorite>>() {
            @Override
            public List<Favorite> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per query, not once per row. A
                    // missing column throws IllegalArgumentException before any row is read.
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
                    final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
                    final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
                    final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
                    final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
                    final int _cursorIndexOfStationType = _cursor.getColumnIndexOrThrow("stationType");
                    // The list is presized to the row count; an empty table yields an empty list,
                    // not an error.
                    final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Favorite _item;
                        final Long _tmpServerId;
                        // serverId is checked with isNull first, so a NULL column stays null in
                        // the Long instead of being read as a number.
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
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                        final String _tmpDirection;
                        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
                        final boolean _tmpIsFavorite;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
                        // Any nonzero value counts as true: a stored 1 gives true and 0 gives
                        // false.
                        _tmpIsFavorite = _tmp != 0;
                        final StationType _tmpStationType;
                        final Integer _tmp_1;
                        // A NULL stationType passes null to the converter; otherwise the stored
                        // integer is converted back to a StationType.
                        if (_cursor.isNull(_cursorIndexOfStationType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfStationType);
                        }
                        _tmpStationType = __dataConverter.toStationType(_tmp_1);
                        _item = new Favorite(_tmpServerId, _tmpStationCode, _tmpRouteCode, _tmpNickName, _tmpDirection, _tmpIsFavorite, _tmpStationType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if mapping throws. The pooled statement is not
                    // released here, because a later subscription may run it again.
                    _cursor.close();
                }
            }

            // Returns the query to Room's pool once the callable is garbage-collected, since until
            // then the Single may be subscribed again.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Favorite> allSync() {
        final String _sql = "SELECT * FROM Favorite";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
            final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
            final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
            final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
            final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
            final int _cursorIndexOfStationType = _cursor.getColumnIndexOrThrow("stationType");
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
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final String _tmpDirection;
                _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
                final boolean _tmpIsFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
                _tmpIsFavorite = _tmp != 0;
                final StationType _tmpStationType;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfStationType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfStationType);
                }
                _tmpStationType = __dataConverter.toStationType(_tmp_1);
                _item = new Favorite(_tmpServerId, _tmpStationCode, _tmpRouteCode, _tmpNickName, _tmpDirection, _tmpIsFavorite, _tmpStationType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Single<Favorite> find(final int stationCode, final int routeCode, final String direction, final StationType stationType) {
        final String _sql = "SELECT * FROM Favorite WHERE stationCode=? " +
                "AND routeCode=? " +
                "AND direction=? " +
                "AND stationType=?";
        // Arguments are bound when find is called, not when the Single is subscribed, so every
        // subscription queries with these same four values.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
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
        _tmp = __dataConverter.fromStationType(stationType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        return Single.fromCallable(new Callable<Favorite>() {
            @Override
            public Favorite call() throws Exception {
                // Runs on the subscribing thread, against the statement bound above.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
                    final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
                    final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
                    final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
                    final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
                    final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
                    final int _cursorIndexOfStationType = _cursor.getColumnIndexOrThrow("stationType");
                    final Favorite _result;
                    // Only the first matching row is mapped; any further matches are ignored.
                    if (_cursor.moveToFirst()) {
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
                        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                        final String _tmpDirection;
                        _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
                        final boolean _tmpIsFavorite;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
                        _tmpIsFavorite = _tmp != 0;
                        final StationType _tmpStationType;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfStationType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfStationType);
                        }
                        _tmpStationType = __dataConverter.toStationType(_tmp_1);
                        _result = new Favorite(_tmpServerId, _tmpStationCode, _tmpRouteCode, _tmpNickName, _tmpDirection, _tmpIsFavorite, _tmpStationType);
                    } else {
                        _result = null;
                    }
                    // When no row matches, the callable throws EmptyResultSetException carrying
                    // the SQL text, so the Single signals an error rather than emitting a value.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " +
                                _statement.getSql());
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

    @Override
    public Favorite findSync(final int stationCode, final int routeCode, final String direction, final StationType stationType) {
        final String _sql = "SELECT * FROM Favorite WHERE stationCode=? " +
                "AND routeCode=? " +
                "AND direction=? " +
                "AND stationType=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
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
        _tmp = __dataConverter.fromStationType(stationType);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
            final int _cursorIndexOfStationCode = _cursor.getColumnIndexOrThrow("stationCode");
            final int _cursorIndexOfRouteCode = _cursor.getColumnIndexOrThrow("routeCode");
            final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
            final int _cursorIndexOfDirection = _cursor.getColumnIndexOrThrow("direction");
            final int _cursorIndexOfIsFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
            final int _cursorIndexOfStationType = _cursor.getColumnIndexOrThrow("stationType");
            final Favorite _result;
            if(_cursor.moveToFirst()) {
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
                _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                final String _tmpDirection;
                _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
                final boolean _tmpIsFavorite;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavorite);
                _tmpIsFavorite = _tmp_1 != 0;
                final StationType _tmpStationType;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfStationType)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfStationType);
                }
                _tmpStationType = __dataConverter.toStationType(_tmp_2);
                _result = new Favorite(_tmpServerId, _tmpStationCode, _tmpRouteCode, _tmpNickName, _tmpDirection, _tmpIsFavorite, _tmpStationType);
            } else {
                _result = null;
            }
            // This is null when no row matched, so callers must check for it.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
