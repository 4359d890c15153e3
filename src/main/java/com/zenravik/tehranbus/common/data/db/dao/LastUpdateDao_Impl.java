/*
 * Keeps the LastUpdate table in a Room database; each row holds a numeric lastUpdate value and an
 * optional string form. insert and deleteAll each run in a transaction that is marked successful
 * only after the statement returns. allSync reads every row at once on the calling thread, and
 * first waits to read at most one row until its Maybe is subscribed.
 */
package com.zenravik.tehranbus.common.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenravik.tehranbus.common.model.entity.LastUpdate;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class LastUpdateDao_Impl implements LastUpdateDao {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfLastUpdate;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public LastUpdateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLastUpdate = new EntityInsertionAdapter<LastUpdate>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: a row that breaks a table constraint throws, and the transaction in
                // insert then rolls back.
                return "INSERT OR ABORT INTO `LastUpdate`(`lastUpdate`,`lastUpdateString`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LastUpdate value) {
                // lastUpdate is a primitive long and is always bound; only the string column can
                // be given NULL.
                stmt.bindLong(1, value.getLastUpdate());
                if (value.getLastUpdateString() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLastUpdateString());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM LastUpdate";
                return _query;
            }
        };
    }

    @Override
    public void insert(final LastUpdate lastUpdate) {
        // The transaction is marked successful only if the insert returns; otherwise
        // endTransaction undoes it.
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
        // The shared DELETE is acquired before the transaction and released in finally, so it goes
        // back even when the delete fails.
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
    public List<LastUpdate> allSync() {
        final String _sql = "SELECT * FROM LastUpdate";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("lastUpdate");
            final int _cursorIndexOfLastUpdateString = _cursor.getColumnIndexOrThrow("lastUpdateString");
            // The list is presized to the row count; an empty table gives an empty list.
            final List<LastUpdate> _result = new ArrayList<LastUpdate>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LastUpdate _item;
                final long _tmpLastUpdate;
                _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                final String _tmpLastUpdateString;
                _tmpLastUpdateString = _cursor.getString(_cursorIndexOfLastUpdateString);
                _item = new LastUpdate(_tmpLastUpdate, _tmpLastUpdateString);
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
        // LIMIT 1 with no ORDER BY: whichever row SQLite returns first is the one used.
        final String _sql = "SELECT * FROM LastUpdate LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Maybe.fromCallable completes empty when the callable returns null, so an empty table
        // emits neither an item nor an error.
        return Maybe.fromCallable(new Callable<LastUpdate>() {
            @Override
            public LastUpdate call() throws Exception {
                // The query runs only on subscription, once for each subscriber, and each run
                // opens its own cursor.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("lastUpdate");
                    final int _cursorIndexOfLastUpdateString = _cursor.getColumnIndexOrThrow("lastUpdateString");
                    final LastUpdate _result;
                    if(_cursor.moveToFirst()) {
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final String _tmpLastUpdateString;
                        _tmpLastUpdateString = _cursor.getString(_cursorIndexOfLastUpdateString);
                        _result = new LastUpdate(_tmpLastUpdate, _tmpLastUpdateString);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement is returned to Room only when the callable is
            // garbage-collected, since the Maybe may be subscribed again.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
