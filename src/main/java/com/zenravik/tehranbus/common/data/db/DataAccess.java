/*
 * An abstract Room database that hands out one DAO per group of tables: bus stations, routes,
 * route stations, message titles, last updates, favorites, POIs, static times, and subway routes,
 * route stations and stations. Every accessor is abstract, so callers work with a concrete
 * subclass that supplies each DAO from one shared database instance.
 */
package com.zenravik.tehranbus.common.data.db;

import androidx.room.RoomDatabase;

import app.dao.FavoriteDao;
import app.dao.LastUpdateDao;
import app.dao.MessageTitleDao;
import app.dao.PoiDao;
import app.dao.RouteDao;
import app.dao.RouteStationDao;
import app.dao.StationDao;
import app.dao.SubwayStationDao;
import app.dao.StaticTimeDao;
import app.dao.SubwayRouteDao;
import app.dao.SubwayRouteStationDao;

public abstract class DataAccess extends RoomDatabase {
    public abstract StationDao stationDao();

    public abstract RouteStationDao routeStationDao();

    public abstract RouteDao routeDao();

    public abstract MessageTitleDao messageTitleDao();

    public abstract LastUpdateDao lastUpdateDao();

    public abstract FavoriteDao favoriteDao();

    public abstract PoiDao poiDao();

    public abstract StaticTimeDao staticTimeDao();

    public abstract SubwayRouteStationDao subwayRouteStationDao();

    public abstract SubwayRouteDao subwayRouteDao();

    public abstract SubwayStationDao subwayStationDao();
}
