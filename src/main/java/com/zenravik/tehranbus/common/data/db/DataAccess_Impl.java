/*
 * Builds and runs the app's single SQLite store through Room, for transit data: bus and subway
 * routes, stations and route-station links, static times, points of interest, favorites, a
 * last-update marker and message titles. createOpenHelper wraps a RoomOpenHelper.Delegate that
 * creates, drops, opens and checks eleven tables. createInvalidationTracker names the same eleven
 * tables so observers hear of changes to them. clearAllTables empties those tables without
 * touching the schema. Each DAO getter builds its implementation lazily around this database and
 * caches it in a volatile field, and getRequiredTypeConverters tells Room which converters each
 * DAO interface needs.
 */
package com.zenravik.tehranbus.common.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.FavoriteDao;
import app.dao.FavoriteDaoImpl;
import app.dao.LastUpdateDao;
import app.dao.LastUpdateDao_Impl;
import app.dao.MessageTitleDao;
import app.dao.MessageTitleDao_Impl;
import app.dao.PoiDao;
import app.dao.PoiDao_Impl;
import app.dao.RouteDao;
import app.dao.RouteDaoImpl;
import app.dao.RouteStationDao;
import app.dao.RouteStationDaoImpl;
import app.dao.StationDao;
import app.dao.SubwayStationDao;
import app.dao.StationDaoImpl;
import app.dao.StaticTimeDao;
import app.dao.StaticTimeDao_Impl;
import app.dao.SubwayRouteDao;
import app.dao.SubwayRouteDao_Impl;
import app.dao.SubwayRouteStationDao;
import app.dao.SubwayRouteStationDao_Impl;
import app.dao.SubwayStationDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The eleven table names appear in five places that must stay in step: clearAllTables,
 * createInvalidationTracker, createAllTables, dropAllTables and onValidateSchema. A table added to
 * only some of them is either left out of clears and change notices or makes the schema check fail
 * on open.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DataAccess_Impl extends DataAccess {
  // Each cached DAO field is volatile so that a reference published inside a synchronized block is
  // seen fully built by threads that read it without the lock. The field stays null until its
  // getter is first called.
  private volatile FavoriteDao _favoriteDao;

  private volatile MessageTitleDao _messageTitleDao;

  private volatile LastUpdateDao _lastUpdateDao;

  private volatile PoiDao _poiDao;

  private volatile RouteDao _routeDao;

  private volatile StationDao _stationDao;

  private volatile RouteStationDao _routeStationDao;

  private volatile StaticTimeDao _staticTimeDao;

  private volatile SubwayRouteDao _subwayRouteDao;

  // Declared as SubwayStationDao and filled by subwayStationDao() with a SubwayStationDao_Impl
  // instance.
  private volatile SubwayStationDao _subwayStationDao;

  private volatile SubwayRouteStationDao _subwayRouteStationDao;

  // Returns the single RouteStationDaoImpl tied to this database, creating it on first use. The
  // same double-checked pattern backs every DAO getter below.
  @Override
  public RouteStationDao routeStationDao() {
    // Fast path without locking: once the field is set it never changes, so later calls skip the
    // monitor entirely.
    if (_routeStationDao != null) {
      return _routeStationDao;
    } else {
      // Locks on this database object, so all eleven getters share one monitor. Two threads asking
      // for different DAOs at once briefly wait on each other.
      synchronized(this) {
        // The second null check covers a thread that lost the race. If another thread built the
        // DAO while this one waited for the lock, the existing instance is reused rather than
        // replaced.
        if(_routeStationDao == null) {
          _routeStationDao = new RouteStationDaoImpl(this);
        }
        return _routeStationDao;
      }
    }
  }

  // Deletes every row from all eleven tables in one transaction, then tries to shrink the file.
  // Tables are emptied but never dropped, so the schema and the stored identity string stay
  // intact.
  @Override
  public void clearAllTables() {
    // Refuses to run on the Android main thread, because eleven deletes plus a checkpoint and a
    // VACUUM can take long enough to block the UI.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes are grouped in one transaction, so either every table ends up empty or, if any
      // statement throws, none of them do.
      super.beginTransaction();
      // Plain DELETE leaves the sqlite_sequence entries in place. The AUTOINCREMENT ids of
      // BusRouteStation, SubwayRouteStation and StaticTime therefore continue from their previous
      // highs after a clear rather than restarting at 1.
      _db.execSQL("DELETE FROM `Favorite`");
      _db.execSQL("DELETE FROM `LastUpdate`");
      _db.execSQL("DELETE FROM `BusRoute`");
      _db.execSQL("DELETE FROM `BusStation`");
      _db.execSQL("DELETE FROM `BusRouteStation`");
      _db.execSQL("DELETE FROM `SubwayRoute`");
      _db.execSQL("DELETE FROM `SubwayStation`");
      _db.execSQL("DELETE FROM `SubwayRouteStation`");
      _db.execSQL("DELETE FROM `StaticTime`");
      _db.execSQL("DELETE FROM `Poi`");
      _db.execSQL("DELETE FROM `MessageTitle`");
      // Reached only when all eleven deletes succeed. If any of them throws first, endTransaction
      // in the finally block rolls the whole set back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure so the transaction opened above is always closed before
      // the cleanup steps below.
      super.endTransaction();
      // A full WAL checkpoint copies pending write-ahead-log pages into the main database file
      // first, so that the VACUUM below works on the file that actually holds the deleted rows.
      // The returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If a caller's outer transaction is still open
      // on this connection, the compaction is skipped and only the row deletes take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Both maps are empty because no table here has FTS shadow tables and no views are declared. The
  // tracker watches only the eleven named tables, and a name left off this list would never fire
  // change notices for its queries.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Favorite","LastUpdate","BusRoute","BusStation","BusRouteStation","SubwayRoute","SubwayStation","SubwayRouteStation","StaticTime","Poi","MessageTitle");
  }

  // Builds the platform open helper whose callback is a RoomOpenHelper. That callback decides on
  // first open and on version changes whether to create tables, run migrations or validate the
  // existing schema.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The schema version is 25. When an installed file reports a different version, RoomOpenHelper
    // looks up migrations from the configuration before calling onValidateSchema. The two strings
    // passed after the delegate are compared with the identity stored in room_master_table to
    // detect a schema that changed without a version bump.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(25) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Favorite's key is the four-column tuple (stationCode, stationType, routeCode,
        // direction). The same station and route in two directions gives two rows, while an
        // identical tuple conflicts. serverId is nullable and not part of the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (`serverId` INTEGER, `stationCode` INTEGER NOT NULL, `routeCode` INTEGER NOT NULL, `nickName` TEXT NOT NULL, `direction` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `stationType` INTEGER NOT NULL, PRIMARY KEY(`stationCode`, `stationType`, `routeCode`, `direction`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastUpdate` (`lastUpdate` INTEGER NOT NULL, `lastUpdateString` TEXT NOT NULL, PRIMARY KEY(`lastUpdate`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusRoute` (`routeID` INTEGER NOT NULL, `routeCode` INTEGER, `direction` TEXT, `originationName` TEXT, `destinationName` TEXT, `vertices` TEXT, `routeType` INTEGER, PRIMARY KEY(`routeID`))");
        // A single-column PRIMARY KEY of declared type INTEGER makes stationCode an alias for
        // SQLite's rowid. An insert with a null stationCode is therefore given a new rowid rather
        // than stored as null. The same holds for SubwayStation.stationID and Poi.id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusStation` (`stationCode` INTEGER, `address` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `stationName` TEXT, PRIMARY KEY(`stationCode`))");
        // id is filled by AUTOINCREMENT, so link rows are told apart only by it. Nothing in the
        // table stops duplicate (routeID, stationCode, stationOrder) rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusRouteStation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `routeID` INTEGER, `stationCode` INTEGER, `stationOrder` INTEGER, `issLastStation` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubwayRoute` (`routeID` INTEGER NOT NULL, `routeCode` INTEGER, `direction` TEXT, `originationName` TEXT, `destinationName` TEXT, `vertices` TEXT, `routeType` INTEGER, PRIMARY KEY(`routeID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubwayStation` (`stationID` INTEGER, `name` TEXT, `IsEnabled` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `stationName` TEXT, PRIMARY KEY(`stationID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubwayRouteStation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `routeID` INTEGER, `stationID` INTEGER, `stationOrder` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StaticTime` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `staticTime` TEXT NOT NULL, `stationCode` INTEGER NOT NULL, `routeCode` INTEGER NOT NULL, `direction` TEXT NOT NULL, `dayType` INTEGER NOT NULL, `order` INTEGER NOT NULL, `validUntil` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Poi` (`id` INTEGER, `name` TEXT, `category` TEXT, `type` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageTitle` (`id` INTEGER NOT NULL, `messageTitleValue` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the schema identity string. The row written next stores the same
        // string that is passed as the first identity argument to RoomOpenHelper, so the check on
        // a later open matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9f142eaa56d7e09a6ac6da0b784b251b')");
      }

      // Used on destructive migration: all eleven tables are dropped, and the registered callbacks
      // are told after the drops. room_master_table is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `LastUpdate`");
        _db.execSQL("DROP TABLE IF EXISTS `BusRoute`");
        _db.execSQL("DROP TABLE IF EXISTS `BusStation`");
        _db.execSQL("DROP TABLE IF EXISTS `BusRouteStation`");
        _db.execSQL("DROP TABLE IF EXISTS `SubwayRoute`");
        _db.execSQL("DROP TABLE IF EXISTS `SubwayStation`");
        _db.execSQL("DROP TABLE IF EXISTS `SubwayRouteStation`");
        _db.execSQL("DROP TABLE IF EXISTS `StaticTime`");
        _db.execSQL("DROP TABLE IF EXISTS `Poi`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageTitle`");
        // mCallbacks stays null when no callback was added to the database builder, hence the
        // guard before each loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file, giving each registered callback a chance
      // to seed data into the fresh tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before callbacks run. Both read
        // the open connection through the database object, so swapping this order would leave them
        // with no connection.
        mDatabase = _db;
        // Sets up the triggers and state the tracker needs on this connection so that writes to
        // the eleven tables are reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migration steps alter tables, so that those
        // triggers cannot fire against half-migrated tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Empty because none of the tables here is an FTS table, so there are no sync triggers to
      // recreate after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table it builds the expected TableInfo from the entity's columns, reads the
      // actual one from the file with TableInfo.read, and compares them. The first mismatch
      // returns a failed result naming the table, its entity class and both descriptions, and
      // later tables are not checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments are name, SQL type, not-null flag, position in the primary key (0
        // means not a key column), default value and where the column was declared. Here serverId
        // is nullable and outside the key.
        _columnsFavorite.put("serverId", new TableInfo.Column("serverId", "INTEGER", false, 0, null, 1));
        // Key positions must follow the PRIMARY KEY clause order, which is stationCode=1,
        // stationType=2, routeCode=3, direction=4. Listing them as, say, routeCode=2 would fail
        // validation even though the same columns exist.
        _columnsFavorite.put("stationCode", new TableInfo.Column("stationCode", "INTEGER", true, 1, null, 1));
        _columnsFavorite.put("routeCode", new TableInfo.Column("routeCode", "INTEGER", true, 3, null, 1));
        _columnsFavorite.put("nickName", new TableInfo.Column("nickName", "TEXT", true, 0, null, 1));
        _columnsFavorite.put("direction", new TableInfo.Column("direction", "TEXT", true, 4, null, 1));
        _columnsFavorite.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
        _columnsFavorite.put("stationType", new TableInfo.Column("stationType", "INTEGER", true, 2, null, 1));
        // Empty foreign-key and index sets mean the table on disk must also have none. An index
        // added by hand to the file makes validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorite = new TableInfo("Favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final TableInfo _existingFavorite = TableInfo.read(_db, "Favorite");
        // TableInfo equality compares column names, types, nullability and key positions together
        // with foreign keys and indices. Map order does not matter, so the order of put calls is
        // free.
        if (!_infoFavorite.equals(_existingFavorite)) {
          // The message holds both table descriptions, which lets a maintainer see exactly which
          // column differs when opening the database fails.
          return new RoomOpenHelper.ValidationResult(false, "Favorite(com.zenravik.tehranbus.common.model.entity.Favorite).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        final HashMap<String, TableInfo.Column> _columnsLastUpdate = new HashMap<String, TableInfo.Column>(2);
        // The not-null flag is true here because the CREATE statement says NOT NULL, in addition
        // to lastUpdate being the single key column.
        _columnsLastUpdate.put("lastUpdate", new TableInfo.Column("lastUpdate", "INTEGER", true, 1, null, 1));
        _columnsLastUpdate.put("lastUpdateString", new TableInfo.Column("lastUpdateString", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastUpdate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastUpdate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastUpdate = new TableInfo("LastUpdate", _columnsLastUpdate, _foreignKeysLastUpdate, _indicesLastUpdate);
        final TableInfo _existingLastUpdate = TableInfo.read(_db, "LastUpdate");
        if (!_infoLastUpdate.equals(_existingLastUpdate)) {
          return new RoomOpenHelper.ValidationResult(false, "LastUpdate(com.zenravik.tehranbus.common.model.entity.LastUpdate).\n"
                  + " Expected:\n" + _infoLastUpdate + "\n"
                  + " Found:\n" + _existingLastUpdate);
        }
        final HashMap<String, TableInfo.Column> _columnsBusRoute = new HashMap<String, TableInfo.Column>(7);
        _columnsBusRoute.put("routeID", new TableInfo.Column("routeID", "INTEGER", true, 1, null, 1));
        _columnsBusRoute.put("routeCode", new TableInfo.Column("routeCode", "INTEGER", false, 0, null, 1));
        _columnsBusRoute.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, 1));
        _columnsBusRoute.put("originationName", new TableInfo.Column("originationName", "TEXT", false, 0, null, 1));
        _columnsBusRoute.put("destinationName", new TableInfo.Column("destinationName", "TEXT", false, 0, null, 1));
        _columnsBusRoute.put("vertices", new TableInfo.Column("vertices", "TEXT", false, 0, null, 1));
        _columnsBusRoute.put("routeType", new TableInfo.Column("routeType", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusRoute = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusRoute = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusRoute = new TableInfo("BusRoute", _columnsBusRoute, _foreignKeysBusRoute, _indicesBusRoute);
        final TableInfo _existingBusRoute = TableInfo.read(_db, "BusRoute");
        if (!_infoBusRoute.equals(_existingBusRoute)) {
          return new RoomOpenHelper.ValidationResult(false, "BusRoute(com.zenravik.tehranbus.common.model.entity.Route.BusRoute).\n"
                  + " Expected:\n" + _infoBusRoute + "\n"
                  + " Found:\n" + _existingBusRoute);
        }
        final HashMap<String, TableInfo.Column> _columnsBusStation = new HashMap<String, TableInfo.Column>(5);
        // Not-null is false even though stationCode is the key, because the CREATE statement omits
        // NOT NULL. The flag must mirror the declared column, not the rowid behaviour.
        _columnsBusStation.put("stationCode", new TableInfo.Column("stationCode", "INTEGER", false, 1, null, 1));
        _columnsBusStation.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsBusStation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsBusStation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsBusStation.put("stationName", new TableInfo.Column("stationName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusStation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusStation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusStation = new TableInfo("BusStation", _columnsBusStation, _foreignKeysBusStation, _indicesBusStation);
        final TableInfo _existingBusStation = TableInfo.read(_db, "BusStation");
        if (!_infoBusStation.equals(_existingBusStation)) {
          return new RoomOpenHelper.ValidationResult(false, "BusStation(com.zenravik.tehranbus.common.model.entity.Station.BusStation).\n"
                  + " Expected:\n" + _infoBusStation + "\n"
                  + " Found:\n" + _existingBusStation);
        }
        final HashMap<String, TableInfo.Column> _columnsBusRouteStation = new HashMap<String, TableInfo.Column>(5);
        // The id column is declared NOT NULL in its AUTOINCREMENT clause, so it is checked as
        // not-null with key position 1.
        _columnsBusRouteStation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBusRouteStation.put("routeID", new TableInfo.Column("routeID", "INTEGER", false, 0, null, 1));
        _columnsBusRouteStation.put("stationCode", new TableInfo.Column("stationCode", "INTEGER", false, 0, null, 1));
        _columnsBusRouteStation.put("stationOrder", new TableInfo.Column("stationOrder", "INTEGER", false, 0, null, 1));
        // The column is spelled issLastStation in both the CREATE statement and this check.
        // Renaming it in only one place would fail validation on open.
        _columnsBusRouteStation.put("issLastStation", new TableInfo.Column("issLastStation", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusRouteStation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusRouteStation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusRouteStation = new TableInfo("BusRouteStation", _columnsBusRouteStation, _foreignKeysBusRouteStation, _indicesBusRouteStation);
        final TableInfo _existingBusRouteStation = TableInfo.read(_db, "BusRouteStation");
        if (!_infoBusRouteStation.equals(_existingBusRouteStation)) {
          return new RoomOpenHelper.ValidationResult(false, "BusRouteStation(com.zenravik.tehranbus.common.model.entity.BusRouteStation).\n"
                  + " Expected:\n" + _infoBusRouteStation + "\n"
                  + " Found:\n" + _existingBusRouteStation);
        }
        final HashMap<String, TableInfo.Column> _columnsSubwayRoute = new HashMap<String, TableInfo.Column>(7);
        _columnsSubwayRoute.put("routeID", new TableInfo.Column("routeID", "INTEGER", true, 1, null, 1));
        _columnsSubwayRoute.put("routeCode", new TableInfo.Column("routeCode", "INTEGER", false, 0, null, 1));
        _columnsSubwayRoute.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, 1));
        _columnsSubwayRoute.put("originationName", new TableInfo.Column("originationName", "TEXT", false, 0, null, 1));
        _columnsSubwayRoute.put("destinationName", new TableInfo.Column("destinationName", "TEXT", false, 0, null, 1));
        _columnsSubwayRoute.put("vertices", new TableInfo.Column("vertices", "TEXT", false, 0, null, 1));
        _columnsSubwayRoute.put("routeType", new TableInfo.Column("routeType", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubwayRoute = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubwayRoute = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubwayRoute = new TableInfo("SubwayRoute", _columnsSubwayRoute, _foreignKeysSubwayRoute, _indicesSubwayRoute);
        final TableInfo _existingSubwayRoute = TableInfo.read(_db, "SubwayRoute");
        if (!_infoSubwayRoute.equals(_existingSubwayRoute)) {
          return new RoomOpenHelper.ValidationResult(false, "SubwayRoute(com.zenravik.tehranbus.common.model.entity.Route.SubwayRoute).\n"
                  + " Expected:\n" + _infoSubwayRoute + "\n"
                  + " Found:\n" + _existingSubwayRoute);
        }
        final HashMap<String, TableInfo.Column> _columnsSubwayStation = new HashMap<String, TableInfo.Column>(6);
        _columnsSubwayStation.put("stationID", new TableInfo.Column("stationID", "INTEGER", false, 1, null, 1));
        _columnsSubwayStation.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsSubwayStation.put("IsEnabled", new TableInfo.Column("IsEnabled", "INTEGER", true, 0, null, 1));
        _columnsSubwayStation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsSubwayStation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsSubwayStation.put("stationName", new TableInfo.Column("stationName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubwayStation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubwayStation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubwayStation = new TableInfo("SubwayStation", _columnsSubwayStation, _foreignKeysSubwayStation, _indicesSubwayStation);
        final TableInfo _existingSubwayStation = TableInfo.read(_db, "SubwayStation");
        if (!_infoSubwayStation.equals(_existingSubwayStation)) {
          return new RoomOpenHelper.ValidationResult(false, "SubwayStation(com.zenravik.tehranbus.common.model.entity.Station.SubwayStation).\n"
                  + " Expected:\n" + _infoSubwayStation + "\n"
                  + " Found:\n" + _existingSubwayStation);
        }
        final HashMap<String, TableInfo.Column> _columnsSubwayRouteStation = new HashMap<String, TableInfo.Column>(4);
        _columnsSubwayRouteStation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSubwayRouteStation.put("routeID", new TableInfo.Column("routeID", "INTEGER", false, 0, null, 1));
        _columnsSubwayRouteStation.put("stationID", new TableInfo.Column("stationID", "INTEGER", false, 0, null, 1));
        _columnsSubwayRouteStation.put("stationOrder", new TableInfo.Column("stationOrder", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubwayRouteStation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubwayRouteStation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubwayRouteStation = new TableInfo("SubwayRouteStation", _columnsSubwayRouteStation, _foreignKeysSubwayRouteStation, _indicesSubwayRouteStation);
        final TableInfo _existingSubwayRouteStation = TableInfo.read(_db, "SubwayRouteStation");
        if (!_infoSubwayRouteStation.equals(_existingSubwayRouteStation)) {
          return new RoomOpenHelper.ValidationResult(false, "SubwayRouteStation(com.zenravik.tehranbus.common.model.entity.SubwayRouteStation).\n"
                  + " Expected:\n" + _infoSubwayRouteStation + "\n"
                  + " Found:\n" + _existingSubwayRouteStation);
        }
        final HashMap<String, TableInfo.Column> _columnsStaticTime = new HashMap<String, TableInfo.Column>(8);
        _columnsStaticTime.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsStaticTime.put("staticTime", new TableInfo.Column("staticTime", "TEXT", true, 0, null, 1));
        _columnsStaticTime.put("stationCode", new TableInfo.Column("stationCode", "INTEGER", true, 0, null, 1));
        _columnsStaticTime.put("routeCode", new TableInfo.Column("routeCode", "INTEGER", true, 0, null, 1));
        _columnsStaticTime.put("direction", new TableInfo.Column("direction", "TEXT", true, 0, null, 1));
        _columnsStaticTime.put("dayType", new TableInfo.Column("dayType", "INTEGER", true, 0, null, 1));
        // The name order is an SQL keyword, which is why the CREATE statement quotes it with
        // backticks. Any raw query touching this column needs the same quoting.
        _columnsStaticTime.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsStaticTime.put("validUntil", new TableInfo.Column("validUntil", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStaticTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStaticTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStaticTime = new TableInfo("StaticTime", _columnsStaticTime, _foreignKeysStaticTime, _indicesStaticTime);
        final TableInfo _existingStaticTime = TableInfo.read(_db, "StaticTime");
        if (!_infoStaticTime.equals(_existingStaticTime)) {
          return new RoomOpenHelper.ValidationResult(false, "StaticTime(com.zenravik.tehranbus.common.model.entity.StaticTime).\n"
                  + " Expected:\n" + _infoStaticTime + "\n"
                  + " Found:\n" + _existingStaticTime);
        }
        final HashMap<String, TableInfo.Column> _columnsPoi = new HashMap<String, TableInfo.Column>(6);
        _columnsPoi.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsPoi.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsPoi.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsPoi.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        // Unlike the two station tables, Poi stores latitude and longitude as nullable REAL, so a
        // point of interest may have no coordinates.
        _columnsPoi.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        _columnsPoi.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoi = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoi = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPoi = new TableInfo("Poi", _columnsPoi, _foreignKeysPoi, _indicesPoi);
        final TableInfo _existingPoi = TableInfo.read(_db, "Poi");
        if (!_infoPoi.equals(_existingPoi)) {
          return new RoomOpenHelper.ValidationResult(false, "Poi(com.zenravik.tehranbus.common.model.entity.Poi).\n"
                  + " Expected:\n" + _infoPoi + "\n"
                  + " Found:\n" + _existingPoi);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageTitle = new HashMap<String, TableInfo.Column>(2);
        _columnsMessageTitle.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMessageTitle.put("messageTitleValue", new TableInfo.Column("messageTitleValue", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageTitle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageTitle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageTitle = new TableInfo("MessageTitle", _columnsMessageTitle, _foreignKeysMessageTitle, _indicesMessageTitle);
        final TableInfo _existingMessageTitle = TableInfo.read(_db, "MessageTitle");
        if (!_infoMessageTitle.equals(_existingMessageTitle)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageTitle(com.zenravik.tehranbus.common.model.entity.MessageTitle).\n"
                  + " Expected:\n" + _infoMessageTitle + "\n"
                  + " Found:\n" + _existingMessageTitle);
        }
        // Reached only when all eleven tables match, which lets RoomOpenHelper go on to write the
        // identity and open the database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9f142eaa56d7e09a6ac6da0b784b251b", "8b981074197dbbbec50fdfe5e7c6e324");
    // The file name comes from the configuration and the callback is the RoomOpenHelper built
    // above. Every create, upgrade and open event therefore passes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory chosen in the database builder turns the configuration into the real helper, so
    // the SQLite backend can be swapped without changing this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lazily creates and caches the RouteDaoImpl for this database, using the same double-checked
  // locking as routeStationDao.
  @Override
  public RouteDao routeDao() {
    if (_routeDao != null) {
      return _routeDao;
    } else {
      synchronized(this) {
        if(_routeDao == null) {
          _routeDao = new RouteDaoImpl(this);
        }
        return _routeDao;
      }
    }
  }

  // Lazily creates and caches the StationDaoImpl. Later calls return that same instance.
  @Override
  public StationDao stationDao() {
    if (_stationDao != null) {
      return _stationDao;
    } else {
      synchronized(this) {
        if(_stationDao == null) {
          _stationDao = new StationDaoImpl(this);
        }
        return _stationDao;
      }
    }
  }

  // Lazily creates and caches the FavoriteDaoImpl that works on the Favorite table's four-part
  // key.
  @Override
  public FavoriteDao favoriteDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDaoImpl(this);
        }
        return _favoriteDao;
      }
    }
  }

  // Lazily creates and caches LastUpdateDao_Impl, built around this database like the others.
  @Override
  public LastUpdateDao lastUpdateDao() {
    if (_lastUpdateDao != null) {
      return _lastUpdateDao;
    } else {
      synchronized(this) {
        if(_lastUpdateDao == null) {
          _lastUpdateDao = new LastUpdateDao_Impl(this);
        }
        return _lastUpdateDao;
      }
    }
  }

  // No automatic migrations are declared. Moving to version 25 from an older file therefore
  // depends on Migration objects in the configuration or on destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The call with no arguments returns a fixed-size empty list.
    return Arrays.asList();
  }

  // An empty set, since there are no automatic migrations whose specs would have to be supplied in
  // the builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the converter classes its implementation reports. Room uses this
  // map to check that the needed converters were supplied to the database builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // One entry per DAO, each keyed by the interface its getter returns and paired with the
    // matching implementation class.
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MessageTitleDao.class, MessageTitleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LastUpdateDao.class, LastUpdateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PoiDao.class, PoiDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RouteDao.class, RouteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StationDao.class, StationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RouteStationDao.class, RouteStationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StaticTimeDao.class, StaticTimeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubwayRouteDao.class, SubwayRouteDao_Impl.getRequiredConverters());
    // Keyed by SubwayStationDao, the type subwayStationDao() returns, with converters taken from
    // SubwayStationDao_Impl.
    _typeConvertersMap.put(SubwayStationDao.class, SubwayStationDao_Impl.getRequiredConverters());
    // Keyed by SubwayRouteStationDao, with converters taken from SubwayRouteStationDao_Impl, the class
    // subwayRouteStationDao() builds.
    _typeConvertersMap.put(SubwayRouteStationDao.class, SubwayRouteStationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Lazily creates and caches MessageTitleDao_Impl.
  @Override
  public MessageTitleDao messageTitleDao() {
    if (_messageTitleDao != null) {
      return _messageTitleDao;
    } else {
      synchronized(this) {
        if(_messageTitleDao == null) {
          _messageTitleDao = new MessageTitleDao_Impl(this);
        }
        return _messageTitleDao;
      }
    }
  }

  // Lazily creates and caches PoiDao_Impl for the Poi table.
  @Override
  public PoiDao poiDao() {
    if (_poiDao != null) {
      return _poiDao;
    } else {
      synchronized(this) {
        if(_poiDao == null) {
          _poiDao = new PoiDao_Impl(this);
        }
        return _poiDao;
      }
    }
  }

  // Lazily creates and caches StaticTimeDao_Impl.
  @Override
  public StaticTimeDao staticTimeDao() {
    if (_staticTimeDao != null) {
      return _staticTimeDao;
    } else {
      synchronized(this) {
        if(_staticTimeDao == null) {
          _staticTimeDao = new StaticTimeDao_Impl(this);
        }
        return _staticTimeDao;
      }
    }
  }

  // Lazily creates and caches SubwayRouteStationDao_Impl, sharing the database-wide lock with the
  // other getters.
  @Override
  public SubwayRouteStationDao subwayRouteStationDao() {
    if (_subwayRouteStationDao != null) {
      return _subwayRouteStationDao;
    } else {
      synchronized(this) {
        if(_subwayRouteStationDao == null) {
          _subwayRouteStationDao = new SubwayRouteStationDao_Impl(this);
        }
        return _subwayRouteStationDao;
      }
    }
  }

  // Lazily creates and caches SubwayRouteDao_Impl.
  @Override
  public SubwayRouteDao subwayRouteDao() {
    if (_subwayRouteDao != null) {
      return _subwayRouteDao;
    } else {
      synchronized(this) {
        if(_subwayRouteDao == null) {
          _subwayRouteDao = new SubwayRouteDao_Impl(this);
        }
        return _subwayRouteDao;
      }
    }
  }

  // Lazily creates and caches the subway station DAO. After the first call, every caller gets the
  // same instance.
  @Override
  public SubwayStationDao subwayStationDao() {
    if (_subwayStationDao != null) {
      return _subwayStationDao;
    } else {
      synchronized(this) {
        if(_subwayStationDao == null) {
          _subwayStationDao = new SubwayStationDao_Impl(this);
        }
        return _subwayStationDao;
      }
    }
  }
}
