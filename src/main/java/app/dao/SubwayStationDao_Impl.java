/*
 * Stores and reads subway stations in the SubwayStation table through Room. Writes insert a list
 * in one transaction or empty the table. Reads find stations by a name or id pattern, by a
 * latitude and longitude box, or by id, returning either the entity or a StationModel. Every
 * method checks that no suspending transaction is open, runs on the calling thread, and closes its
 * cursor and releases its query in finally. The only state shared between calls is the database
 * and the adapters and shared statement that the constructor builds once.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sync2.StationTypeConverter;

import com.zenravik.tehranbus.common.model.StationModel;
import com.zenravik.tehranbus.common.model.entity.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access for the SubwayStation table. Reads map NULL id and text columns to null, while
 * IsEnabled, latitude and longitude are read as primitives.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SubwayStationDao_Impl implements SubwayStationDao {
  // Every statement, cursor and transaction in this class goes through this one database, and no
  // method switches threads around it.
  private final RoomDatabase database;

  // Binds each entity's fields to the six placeholders in the order the columns are listed in the
  // INSERT, so adding a column means changing both the query and bind.
  private final EntityInsertionAdapter<Station.SubwayStation> insertAdapter;

  // Used only by getStationModel to turn the integer stationType into the model's type.
  private final StationTypeConverter stationTypeConverter = new StationTypeConverter();

  // Matches rows by stationID alone, so the other fields of the entity passed in play no part in
  // which row is deleted.
  private final EntityDeletionOrUpdateAdapter<Station.SubwayStation> deleteAdapter;

  // Held for the life of the DAO and taken and given back on each deleteAll call, so one statement
  // object is reused instead of a new one per call.
  private final SharedSQLiteStatement deleteAllStatement;

  // Only builds the write helpers; the read queries are created fresh, from the pool, inside each
  // read method.
  public SubwayStationDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<Station.SubwayStation>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash throw rather than overwrite an existing row.
        return "INSERT OR ABORT INTO `SubwayStation` (`stationID`,`name`,`IsEnabled`,`latitude`,`longitude`,`stationName`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Station.SubwayStation entity) {
        // Nullable wrapper fields are checked before binding because bindLong takes a primitive,
        // and unboxing a null would throw a NullPointerException.
        if (entity.getStationID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getStationID());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        final int _tmp;
        // IsEnabled is stored as 1 or 0, and readers treat any nonzero value as true.
        _tmp = entity.getIsEnabled() ? 1 : 0;
        statement.bindLong(3, _tmp);
        // Coordinates are bound with no NULL branch, so each inserted station gets numeric
        // latitude and longitude, which the readers then read with getDouble and no null check.
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        if (entity.getStationName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStationName());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Station.SubwayStation>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SubwayStation` WHERE `stationID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Station.SubwayStation entity) {
        // A station whose id is null binds NULL here, and stationID = NULL is never true in SQL,
        // so such a delete removes no row.
        if (entity.getStationID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getStationID());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SubwayStation";
        return _query;
      }
    };
  }

  // stationTypeConverter is applied directly inside getStationModel, so it does not appear in this
  // list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<Station.SubwayStation> subwayStations) {
    // Throws if the caller is inside a suspending Room transaction, since this blocking call
    // cannot take part in it.
    database.assertNotSuspendingTransaction();
    // All stations go in one transaction, so one aborted row rolls back the whole list.
    database.beginTransaction();
    try {
      // An empty list inserts nothing and the transaction still commits.
      insertAdapter.insert(subwayStations);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The shared statement is released in finally, after endTransaction, even if the delete
    // throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // The count of deleted rows returned here is ignored, so deleteAll gives no sign of whether
      // the table held anything.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<Station.SubwayStation> searchStations(final String name, final String stationID) {
    // name is a LIKE pattern on stationName. stationID is matched with LIKE against the numeric
    // column, which SQLite compares as text, so "12%" finds 12, 120 and 1234. A null argument
    // disables its half of the OR.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SubwayStation\n" + "        WHERE SubwayStation.stationName LIKE ?\n" + "        OR SubwayStation.stationID LIKE ?", 2);
    // For example, name "%park%" with stationID null matches only on stationName, and with both
    // arguments null the WHERE is never true and the list comes back empty.
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (stationID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stationID);
    }
    database.assertNotSuspendingTransaction();
    // The cursor is read on this thread and is closed in finally before the query goes back to the
    // pool.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indices are resolved once per query before the loop, so each row only does positional
      // reads.
      final int _cursorIndexOfStationID = CursorUtil.getColumnIndexOrThrow(_cursor, "stationID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "IsEnabled");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      // The list is sized to the row count up front, so it does not grow while rows are added.
      final List<Station.SubwayStation> _result = new ArrayList<Station.SubwayStation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Station.SubwayStation _item;
        final Integer _tmpStationID;
        if (_cursor.isNull(_cursorIndexOfStationID)) {
          _tmpStationID = null;
        } else {
          _tmpStationID = _cursor.getInt(_cursorIndexOfStationID);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp != 0;
        // The constructor takes id, name and the enabled flag; coordinates and stationName are set
        // afterwards.
        _item = new Station.SubwayStation(_tmpStationID,_tmpName,_tmpIsEnabled);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpStationName;
        if (_cursor.isNull(_cursorIndexOfStationName)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        }
        _item.setStationName(_tmpStationName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Station.SubwayStation> getStationsInBounds(final double maxLatitude,
      final double maxLongitude, final double minLatitude, final double minLongitude) {
    // Latitude must lie strictly between the bounds. When min < max, longitude must lie between
    // them. When min > max the box crosses ±180°, so longitude must lie above min or below max.
    // For example, with min 170 and max -170, stations at 175 and -175 pass while 0 does not. When
    // min equals max neither branch applies, CASE yields NULL and no row is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SubwayStation WHERE latitude > ? AND latitude < ? AND CASE WHEN ? < ? THEN longitude > ? AND longitude < ? WHEN ? > ? THEN longitude > ? OR longitude < ? END", 10);
    // Worked example: min latitude 35.6, max 35.8, min longitude 51.2, max 51.5. Slots 1 and 2 get
    // 35.6 and 35.8; since 51.2 < 51.5 the first CASE branch runs. A station at 35.7, 51.4 is
    // returned, while one at exactly 35.8 is not, because every comparison is strict.
    int _argIndex = 1;
    // Placeholders are bound in query order, not in this method's parameter order: min latitude
    // first, then max.
    _statement.bindDouble(_argIndex, minLatitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, maxLatitude);
    // The longitude range may wrap around, hence both CASE branches.
    _argIndex = 3;
    // Slots 3 to 10 alternate min and max longitude to fill the four pairs in the CASE.
    _statement.bindDouble(_argIndex, minLongitude);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, maxLongitude);
    _argIndex = 5;
    _statement.bindDouble(_argIndex, minLongitude);
    _argIndex = 6;
    _statement.bindDouble(_argIndex, maxLongitude);
    _argIndex = 7;
    _statement.bindDouble(_argIndex, minLongitude);
    _argIndex = 8;
    _statement.bindDouble(_argIndex, maxLongitude);
    _argIndex = 9;
    _statement.bindDouble(_argIndex, minLongitude);
    _argIndex = 10;
    _statement.bindDouble(_argIndex, maxLongitude);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Same by-name column lookup as searchStations, needed because SELECT * leaves column order
      // to the table definition.
      final int _cursorIndexOfStationID = CursorUtil.getColumnIndexOrThrow(_cursor, "stationID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "IsEnabled");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final List<Station.SubwayStation> _result = new ArrayList<Station.SubwayStation>(_cursor.getCount());
      // This row mapping repeats the one in searchStations and getStation, so a new field on the
      // station entity has to be read in all three places.
      while(_cursor.moveToNext()) {
        final Station.SubwayStation _item;
        final Integer _tmpStationID;
        if (_cursor.isNull(_cursorIndexOfStationID)) {
          _tmpStationID = null;
        } else {
          _tmpStationID = _cursor.getInt(_cursorIndexOfStationID);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp != 0;
        _item = new Station.SubwayStation(_tmpStationID,_tmpName,_tmpIsEnabled);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpStationName;
        if (_cursor.isNull(_cursorIndexOfStationName)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        }
        _item.setStationName(_tmpStationName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StationModel getStationModel(final int stationID) {
    // stationType is always 1 here and goes through stationTypeConverter to reach the model's
    // type. A missing station returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT s.stationName as stationName,s.stationID as stationCode, s.latitude as latitude, s.longitude as longitude , 1 as stationType\n" + "        FROM SubwayStation s\n" + "        WHERE stationID=?", 1);
    // The int id is widened to long for binding, so every int value compares exactly with the
    // stored id.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationID);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final StationModel _result;
      // A missing id leaves the cursor empty and yields null; if several rows share the id, only
      // the first is read.
      if (_cursor.moveToFirst()) {
        _result = new StationModel();
        final String _tmpStationName;
        // Columns are read by position 0 to 4 in SELECT order, so reordering the SELECT list means
        // moving every index below.
        if (_cursor.isNull(0)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(0);
        }
        _result.setStationName(_tmpStationName);
        final int _tmpStationCode;
        // stationCode is read as a plain int with no null check.
        _tmpStationCode = _cursor.getInt(1);
        _result.setStationCode(_tmpStationCode);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(2);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(3);
        _result.setLongitude(_tmpLongitude);
        final Integer _tmpStationType;
        if (_cursor.isNull(4)) {
          _tmpStationType = null;
        } else {
          _tmpStationType = _cursor.getInt(4);
        }
        // The query always supplies the constant 1 as stationType, so the null branch above is
        // never taken and fromDbValue always receives 1.
        _result.setStationType(stationTypeConverter.fromDbValue(_tmpStationType));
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
  public Station.SubwayStation getStation(final int stationID) {
    // SELECT * requires looking up columns by name. Returns the first row, or null when no station
    // has this id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SubwayStation WHERE stationID=?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stationID);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfStationID = CursorUtil.getColumnIndexOrThrow(_cursor, "stationID");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "IsEnabled");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStationName = CursorUtil.getColumnIndexOrThrow(_cursor, "stationName");
      final Station.SubwayStation _result;
      // Only the first row is mapped; moveToFirst returning false is the not-found case that leads
      // to null.
      if (_cursor.moveToFirst()) {
        final Integer _tmpStationID;
        if (_cursor.isNull(_cursorIndexOfStationID)) {
          _tmpStationID = null;
        } else {
          _tmpStationID = _cursor.getInt(_cursorIndexOfStationID);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp != 0;
        // Built the same way as in searchStations: the constructor takes id, name and enabled
        // flag, then coordinates and stationName are set.
        _result = new Station.SubwayStation(_tmpStationID,_tmpName,_tmpIsEnabled);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final String _tmpStationName;
        if (_cursor.isNull(_cursorIndexOfStationName)) {
          _tmpStationName = null;
        } else {
          _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        }
        _result.setStationName(_tmpStationName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
