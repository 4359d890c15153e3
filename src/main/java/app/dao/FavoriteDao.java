/*
 * Declares the storage operations for Favorite records, each addressed by station code, route
 * code, direction and station type. The plain methods block and return values directly. The
 * observe methods wrap the same lookups in one-shot RxJava Single results.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.entity.Favorite;

import app.map.model.StationType;
import io.reactivex.Single;

import java.util.List;

public interface FavoriteDao {

    List<Favorite> getAll();

    Single<List<Favorite>> observeAll();

    Favorite findFavorite(int stationCode, int routeCode, String direction, StationType stationType);

    Single<Favorite> observeFavorite(int stationCode,
                                  int routeCode,
                                  String direction,
                                  StationType stationType);

    void insertFavorite(Favorite favorite);

    void deleteFavorite(int stationCode, int routeCode, String direction, StationType stationType);

    void updateServerId(int stationCode, int routeCode, String direction, StationType stationType, long serverId);
}
