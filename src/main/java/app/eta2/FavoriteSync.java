/*
 * Keeps favorite stations consistent between the local repository and the favorites API, reading
 * the auth state on every operation to decide whether a network call is made at all. Each public
 * Single wraps blocking Retrofit execute() calls and subscribes on the IO scheduler. syncFavorites
 * compares both lists on four fields, saving remote rows locally and posting unmatched local rows
 * that have no server id. The add methods toggle: they delete the favorite when the repository
 * already holds it and add it otherwise. Server ids returned by the API are stored with each row,
 * so later deletes can reach the server.
 */
package app.eta2;

import app.map.model.StationType;

import com.zenravik.tehranbus.common.data.network.request.AddFavoriteRequest;
import com.zenravik.tehranbus.common.data.network.request.DeleteFavoriteRequest;
import com.zenravik.tehranbus.common.data.network.response.FavoriteResponse;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.entity.Favorite;
import com.zenravik.tehranbus.common.model.entity.Route;

import retrofit2.Response;

import app.network.service.FavoriteApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.di.SchedulerProvider;

import app.qualanor.FavoriteRepository;

import io.reactivex.Single;

/**
 * Keeps the user's favorite stations in sync between the local cache and the backend.
 *
 * The API is a transport layer: when {@link AuthService#isLoggedIn()} is false
 * no network call is made and the row is persisted locally with a null
 * server id - running {@link #syncFavorites()} while logged in posts the
 * local-only rows.
 *
 * The publishers run on the scheduler's IO scheduler; they emit exactly one
 * Boolean on success and propagate errors to the caller via onNext(result)
 * + onComplete or onError.
 */
public final class FavoriteSync {
    private final FavoriteRepository favoriteRepository;
    private final AuthService authService;
    private final FavoriteApi favoriteApi;
    private final SchedulerProvider scheduler;

    public FavoriteSync(FavoriteRepository favoriteRepository, AuthService authService, FavoriteApi favoriteApi,
            SchedulerProvider scheduler) {
        this.favoriteRepository = favoriteRepository;
        this.authService = authService;
        this.favoriteApi = favoriteApi;
        this.scheduler = scheduler;
    }

    /**
     * Fetch remote favorites and merge them against the local cache:
     *
     *  - remote row not present locally -> insert locally
     *  - local row without a server id not present remotely -> POST it to the backend
     */
    public final Single<Boolean> syncFavorites() {
        // Both the logged-out check and the API calls run inside the publisher, so they happen on
        // the IO scheduler at subscription time. Anything thrown is caught and sent to onError,
        // including an IOException from execute() or a NullPointerException from requireNonNull on
        // an empty body.
        return Single.<Boolean>fromPublisher(emitter -> {
            try {
                // A logged-out user gets false, and neither the repository nor the API is touched.
                if (!authService.isLoggedIn()) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                Response<List<FavoriteResponse>> remote =
                        favoriteApi.getAllFavorites(authService.getAuthHeader()).execute();
                // A non-2xx status is reported as false, not as an error, and no rows are pushed
                // or saved.
                if (!remote.isSuccessful()) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                List<FavoriteResponse> remoteFavorites = Objects.requireNonNull(remote.body());
                List<Favorite> localFavorites = favoriteRepository.getAll();

                List<Favorite> toPush = new ArrayList<>();
                List<FavoriteResponse> toMirror = new ArrayList<>();

                // Two rows match when station code, route code, direction and station type are all
                // equal. The remote station type is an integer that StationType.companion.fromCode
                // converts before the comparison, and direction is compared with Objects.equals so
                // null directions match each other. The second loop uses the same test in the
                // other direction.
                for (FavoriteResponse remoteFav : remoteFavorites) {
                    boolean seen = false;
                    for (Favorite local : localFavorites) {
                        if (local.getStationCode() == remoteFav.getStationCode()
                                && local.getRouteCode() == remoteFav.getRouteCode()
                                && Objects.equals(local.getDirection(), remoteFav.getDirection())
                                && Objects.equals(local.getStationType(),
                                        StationType.companion.fromCode(remoteFav.getStationType()))) {
                            seen = true;
                        }
                    }
                    if (!seen) {
                        toMirror.add(remoteFav);
                    }
                }
                // Local rows with no remote match are pushed only when they hold no server id.
                for (Favorite local : localFavorites) {
                    boolean stillPresent = false;
                    for (FavoriteResponse remoteFav : remoteFavorites) {
                        if (local.getStationCode() == remoteFav.getStationCode()
                                && local.getRouteCode() == remoteFav.getRouteCode()
                                && Objects.equals(local.getDirection(), remoteFav.getDirection())
                                && Objects.equals(local.getStationType(),
                                        StationType.companion.fromCode(remoteFav.getStationType()))) {
                            stillPresent = true;
                        }
                    }
                    // A local row that has a server id but is missing remotely is neither pushed
                    // nor deleted here.
                    if (!stillPresent && local.getServerId() == null) {
                        toPush.add(local);
                    }
                }

                // Login was already confirmed above, so addFavorite posts each row and, on
                // success, calls save with the returned server id. An empty nickname is sent as
                // "-noName".
                for (Favorite local : toPush) {
                    addFavorite(
                            local.getRouteCode(),
                            local.getDirection(),
                            local.getStationCode(),
                            local.getNickName().length() > 0 ? local.getNickName() : "-noName",
                            local.getStationType());
                }

                // Mirrored rows keep the server id, so deleting one later also reaches the server.
                for (FavoriteResponse remoteFav : toMirror) {
                    favoriteRepository.save(
                            remoteFav.getStationCode(),
                            remoteFav.getRouteCode(),
                            remoteFav.getNickName(),
                            remoteFav.getDirection(),
                            StationType.companion.fromCode(remoteFav.getStationType()),
                            remoteFav.getID());
                }

                emitter.onNext(true);
                emitter.onComplete();
            } catch (Throwable t) {
                emitter.onError(t);
            }
        }).subscribeOn(scheduler.getIOScheduler());
    }

    /**
     * Delegates to the repository's observe with no network call and no scheduler applied here.
     */
    public final Single<Favorite> getFavorite(int stationCode, int routeCode, String direction,
            StationType stationType) {
        return favoriteRepository.observe(stationCode, routeCode, direction, stationType);
    }

    /**
     * Codes arrive as strings and are parsed before the Single exists. A non-numeric value
     * therefore throws NumberFormatException to the caller at call time, not through onError.
     */
    public final Single<Boolean> addFavoriteFromStation(String nickName, RouteStationData routeStationData) {
        return saveFavorite(
                Integer.parseInt(routeStationData.getStationCodeString()),
                Integer.parseInt(routeStationData.getRouteCodeString()),
                nickName,
                routeStationData.getDirectionn(),
                routeStationData.getStationType());
    }

    /**
     * requireNonNull throws at call time if the route has no direction, before any Single is
     * returned.
     */
    public final Single<Boolean> addFavoriteFromRoute(String nickName, Route route,
            RouteStationModel routeStation, StationType stationType) {
        return saveFavorite(
                routeStation.getStationCode(), route.getRouteCode(),
                nickName, Objects.requireNonNull(route.getDirection()), stationType);
    }

    /** Removes the favorite if it already exists, otherwise adds it. */
    private Single<Boolean> saveFavorite(int stationCode, int routeCode,
            String nickName, String direction, StationType stationType) {
        // Toggle: a null lookup result means add, otherwise delete. The emitted boolean is
        // whatever that helper returns, which is false only when the server rejects the request.
        return Single.<Boolean>fromPublisher(emitter -> {
            try {
                Favorite existing = favoriteRepository.find(
                        stationCode,
                        routeCode,
                        direction,
                        stationType);
                boolean action = existing == null
                        ? addFavorite(routeCode, direction, stationCode, nickName, stationType)
                        : deleteFavorite(routeCode, direction, stationCode, stationType);
                emitter.onNext(action);
                emitter.onComplete();
            } catch (Throwable ex) {
                emitter.onError(ex);
            }
        }).subscribeOn(scheduler.getIOScheduler());
    }

    private boolean addFavorite(int routeCode, String direction, int stationCode,
            String nickName, StationType stationType) throws IOException {
        // Returns before any network access, so the result is true whenever the repository save
        // succeeds.
        if (!authService.isLoggedIn()) {
            // Anonymous users keep the favorite on-device only. The sync call
            // posts it once the user is logged in.
            favoriteRepository.save(stationCode, routeCode, nickName, direction, stationType, null);
            return true;
        }
        // Bus stations are sent with type 1, and every other StationType is sent as 2.
        Response<FavoriteResponse> response = favoriteApi.addFavorite(
                authService.getAuthHeader(),
                new AddFavoriteRequest(
                        routeCode, direction, stationCode, nickName,
                        stationType instanceof StationType.BusStationType ? 1 : 2))
                .execute();
        // On a failed status nothing is saved locally and false is returned. A successful response
        // with a null body throws.
        if (response.isSuccessful()) {
            favoriteRepository.save(
                    stationCode,
                    routeCode,
                    nickName,
                    direction,
                    stationType,
                    Objects.requireNonNull(response.body()).getID());
            return true;
        }
        return false;
    }

    private boolean deleteFavorite(int routeCode, String direction, int stationCode,
            StationType stationType) throws IOException {
        // The row is looked up again to read its server id, which the caller's lookup did not pass
        // along.
        Favorite fav = favoriteRepository.find(
                stationCode,
                routeCode,
                direction,
                stationType);

        // The server is called only for a logged-in user and a row that has a server id.
        // Local-only rows, or any row while logged out, are removed from the device alone.
        if (fav != null && authService.isLoggedIn() && fav.getServerId() != null) {
            Response<?> response = favoriteApi.deleteFavorite(
                    authService.getAuthHeader(),
                    new DeleteFavoriteRequest(fav.getServerId()))
                    .execute();
            // When the server delete fails, the local row is kept and false is returned, so the
            // favorite stays visible.
            if (!response.isSuccessful()) {
                return false;
            }
        }
        // Also reached when fav is null, which makes this a delete on a key the repository did not
        // find.
        favoriteRepository.delete(stationCode, routeCode, direction, stationType);
        return true;
    }
}
