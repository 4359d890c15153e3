/*
 * Stores and reads message titles, each an integer id with a string value, in the MessageTitle
 * table of a Room database. insert, insertAll and deleteAll each run in a transaction that is
 * marked successful only after the statement returns, so a failure rolls back. all waits to query
 * until its Single is subscribed, while allSync queries at once on the calling thread; both map
 * rows the same way.
 */
package com.zenravik.tehranbus.common.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenravik.tehranbus.common.model.entity.MessageTitle;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class MessageTitleDao_Impl implements MessageTitleDao {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfMessageTitle;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MessageTitleDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessageTitle = new EntityInsertionAdapter<MessageTitle>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: a row that breaks a table constraint throws, and the caller's
                // transaction then rolls back.
                return "INSERT OR ABORT INTO `MessageTitle`(`id`,`messageTitleValue`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessageTitle value) {
                // id is a primitive int and is always bound; only messageTitleValue can be NULL.
                stmt.bindLong(1, value.getId());
                if (value.getMessageTitleValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMessageTitleValue());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM MessageTitle";
                return _query;
            }
        };
    }

    @Override
    public void insert(final MessageTitle messageTitle) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfMessageTitle.insert(messageTitle);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<MessageTitle> messageTitles) {
        __db.beginTransaction();
        try {
            // Every title in the list shares one transaction, so a failure on any item rolls back
            // the ones inserted before it.
            __insertionAdapterOfMessageTitle.insert(messageTitles);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared DELETE is acquired before the transaction begins and released in finally
        // after it ends.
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
    public Single<List<MessageTitle>> all() {
        // SQLite compares table names without regard to case, so the lowercase messagetitle reads
        // the MessageTitle table that insert writes.
        final String _sql = "SELECT * FROM messagetitle";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs only when the Single is subscribed, and again for each new subscription.
        return Single.fromCallable(new Callable<List<MessageTitle>>() {
            @Override
            public List<MessageTitle> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMessageTitleValue = _cursor.getColumnIndexOrThrow("messageTitleValue");
                    // The list is presized to the row count; an empty table yields an empty list,
                    // not an error.
                    final List<MessageTitle> _result = new ArrayList<MessageTitle>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final MessageTitle _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpMessageTitleValue;
                        _tmpMessageTitleValue = _cursor.getString(_cursorIndexOfMessageTitleValue);
                        _item = new MessageTitle(_tmpId, _tmpMessageTitleValue);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled statement goes back to Room only when this callable is garbage-collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<MessageTitle> allSync() {
        final String _sql = "SELECT * FROM messagetitle";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMessageTitleValue = _cursor.getColumnIndexOrThrow("messageTitleValue");
            final List<MessageTitle> _result = new ArrayList<MessageTitle>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MessageTitle _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpMessageTitleValue;
                _tmpMessageTitleValue = _cursor.getString(_cursorIndexOfMessageTitleValue);
                _item = new MessageTitle(_tmpId, _tmpMessageTitleValue);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
