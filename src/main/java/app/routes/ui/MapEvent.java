/*
 * Defines every event the map screen can raise as subclasses of one abstract root. Events without
 * data are singletons reached through INSTANCE; events that carry data are immutable value classes
 * whose equals, hashCode and toString are built from their fields. Handling code tells events
 * apart by concrete class and reads any payload through the getters. Every data event rejects a
 * null payload at construction except MarkerSelected, whose marker may be null and is handled as
 * such in equality and hashing.
 */
package app.routes.ui;

import app.map.model.MapMarker;
import com.zenravik.tehranbus.search.SearchAction;

import com.zenravik.tehranbus.common.data.network.response.RouteStationData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.neshan.common.model.LatLng;
import org.neshan.common.model.LatLngBounds;

/**
 * Abstract root with no state or behaviour of its own; everything observable lives in the nested
 * final subclasses, so handlers dispatch purely on the runtime class of the event they receive.
 */
public abstract class MapEvent {
    // Only the nested event types can extend this class.
    private MapEvent() {}

    /**
     * The marker argument is ignored and may be null; this constructor only forwards to the
     * private no-argument one, so both paths produce the same empty base.
     */
    public MapEvent(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Data-free events all follow one pattern: a final class, a private constructor and a single
     * static INSTANCE. Every use shares that object, so the identity-based equals inherited from
     * Object is enough and no override is needed.
     */
    public static final class OnResume extends MapEvent {
        /**
         * Created during class initialisation, so the first access to OnResume.INSTANCE loads the
         * class and every later access sees the same object.
         */
        public static final OnResume INSTANCE = new OnResume();
        private OnResume() {}
    }

    public static final class NotificationsClicked extends MapEvent {
        public static final NotificationsClicked INSTANCE = new NotificationsClicked();

        private NotificationsClicked() {}
    }

    /**
     * OnPause and Paused, like OnResume and Resumed, are unrelated final types; an instanceof test
     * for one never matches the other, so a handler must list each one it wants to react to.
     */
    public static final class OnPause extends MapEvent {
        public static final OnPause INSTANCE = new OnPause();

        private OnPause() {}
    }

    /**
     * MapReady, MapFirstLoaded and MapSetupStarted are distinct singletons carrying no data, so
     * any ordering between them comes from whoever sends them, not from this class.
     */
    public static final class MapReady extends MapEvent {
        public static final MapReady INSTANCE = new MapReady();

        private MapReady() {}
    }

    public static final class MapFirstLoaded extends MapEvent {
        public static final MapFirstLoaded INSTANCE = new MapFirstLoaded();

        private MapFirstLoaded() {}
    }

    /**
     * MapGestureStarted, MapDragged and MapClicked are separate types with no shared supertype
     * below MapEvent, so a check for one never catches the others.
     */
    public static final class MapGestureStarted extends MapEvent {
        public static final MapGestureStarted INSTANCE = new MapGestureStarted();

        private MapGestureStarted() {}
    }

    public static final class MyLocationClicked extends MapEvent {
        public static final MyLocationClicked INSTANCE = new MyLocationClicked();

        private MyLocationClicked() {}
    }

    public static final class CloseCardsClicked extends MapEvent {
        public static final CloseCardsClicked INSTANCE = new CloseCardsClicked();

        private CloseCardsClicked() {}
    }

    public static final class ClearSearchClicked extends MapEvent {
        public static final ClearSearchClicked INSTANCE = new ClearSearchClicked();

        private ClearSearchClicked() {}
    }

    public static final class RefreshClicked extends MapEvent {
        public static final RefreshClicked INSTANCE = new RefreshClicked();

        private RefreshClicked() {}
    }

    public static final class MenuClicked extends MapEvent {
        public static final MenuClicked INSTANCE = new MenuClicked();

        private MenuClicked() {}
    }

    /**
     * LocationPermissionDenied and LocationPermissionGranted carry no details; the result is
     * encoded only by which singleton is sent.
     */
    public static final class LocationPermissionDenied extends MapEvent {
        public static final LocationPermissionDenied INSTANCE = new LocationPermissionDenied();

        private LocationPermissionDenied() {}
    }

    public static final class BackPressed extends MapEvent {
        public static final BackPressed INSTANCE = new BackPressed();

        private BackPressed() {}
    }

    public static final class ZoomToUserLocation extends MapEvent {
        public static final ZoomToUserLocation INSTANCE = new ZoomToUserLocation();

        private ZoomToUserLocation() {}
    }

    public static final class FavoritesClicked extends MapEvent {
        public static final FavoritesClicked INSTANCE = new FavoritesClicked();

        private FavoritesClicked() {}
    }

    public static final class SearchClicked extends MapEvent {
        public static final SearchClicked INSTANCE = new SearchClicked();

        private SearchClicked() {}
    }

    public static final class MapClicked extends MapEvent {
        public static final MapClicked INSTANCE = new MapClicked();

        private MapClicked() {}
    }

    public static final class LocationPermissionGranted extends MapEvent {
        public static final LocationPermissionGranted INSTANCE = new LocationPermissionGranted();

        private LocationPermissionGranted() {}
    }

    public static final class MapDragged extends MapEvent {
        public static final MapDragged INSTANCE = new MapDragged();

        private MapDragged() {}
    }

    public static final class SwitchModeClicked extends MapEvent {
        public static final SwitchModeClicked INSTANCE = new SwitchModeClicked();

        private SwitchModeClicked() {}
    }

    public static final class AboutClicked extends MapEvent {
        public static final AboutClicked INSTANCE = new AboutClicked();

        private AboutClicked() {}
    }

    public static final class MessagesClicked extends MapEvent {
        public static final MessagesClicked INSTANCE = new MessagesClicked();

        private MessagesClicked() {}
    }

    public static final class ExitProfileClicked extends MapEvent {
        public static final ExitProfileClicked INSTANCE = new ExitProfileClicked();

        private ExitProfileClicked() {}
    }

    public static final class SearchBackgroundClicked extends MapEvent {
        public static final SearchBackgroundClicked INSTANCE = new SearchBackgroundClicked();

        private SearchBackgroundClicked() {}
    }

    public static final class ListModeInformationClicked extends MapEvent {
        public static final ListModeInformationClicked INSTANCE = new ListModeInformationClicked();

        private ListModeInformationClicked() {}
    }

    public static final class ListModeRefreshed extends MapEvent {
        public static final ListModeRefreshed INSTANCE = new ListModeRefreshed();

        private ListModeRefreshed() {}
    }

    public static final class MapSetupStarted extends MapEvent {
        public static final MapSetupStarted INSTANCE = new MapSetupStarted();

        private MapSetupStarted() {}
    }

    public static final class DrawerMenuClicked extends MapEvent {
        public static final DrawerMenuClicked INSTANCE = new DrawerMenuClicked();

        private DrawerMenuClicked() {}
    }

    public static final class CloseDrawerClicked extends MapEvent {
        public static final CloseDrawerClicked INSTANCE = new CloseDrawerClicked();

        private CloseDrawerClicked() {}
    }

    public static final class ProfileClicked extends MapEvent {
        public static final ProfileClicked INSTANCE = new ProfileClicked();

        private ProfileClicked() {}
    }

    public static final class HelpClicked extends MapEvent {
        public static final HelpClicked INSTANCE = new HelpClicked();

        private HelpClicked() {}
    }

    public static final class Paused extends MapEvent {
        public static final Paused INSTANCE = new Paused();

        private Paused() {}
    }

    public static final class Resumed extends MapEvent {
        public static final Resumed INSTANCE = new Resumed();

        private Resumed() {}
    }

    public static final class Started extends MapEvent {
        public static final Started INSTANCE = new Started();

        private Started() {}
    }

    /**
     * @param mapZoomLevel : Zoom level of map
     * @param latLngBounds : Bounds of the map
     * @param centerOfMap  : Center of the map
     */
    public static final class MapIdle extends MapEvent {
        /**
         * Stored as a primitive float; equals boxes it, so two NaN zoom levels count as equal
         * while 0.0f and -0.0f do not, which matches the floatToIntBits used in hashCode.
         */
        private final float mapZoomLevel;
        private final LatLngBounds latLngBounds;
        private final LatLng centerOfMap;

        /**
         * The zoom level is not range-checked; bounds and centre must be non-null, and
         * checkNotNullParameter throws, naming the parameter, before any field is assigned.
         */
        public MapIdle(final float mapZoomLevel, final LatLngBounds latLngBounds, final LatLng centerOfMap) {
            Intrinsics.checkNotNullParameter(latLngBounds, "latLngBounds");
            Intrinsics.checkNotNullParameter(centerOfMap, "centerOfMap");
            this.mapZoomLevel = mapZoomLevel;
            this.latLngBounds = latLngBounds;
            this.centerOfMap = centerOfMap;
        }

        public final LatLng getCenterOfMap() {
            return this.centerOfMap;
        }

        public final LatLngBounds getLatLngBounds() {
            return this.latLngBounds;
        }

        public final float getMapZoomLevel() {
            return this.mapZoomLevel;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MapIdle)) {
                return false;
            }
            MapIdle other = (MapIdle) obj;
            // Boxing both zoom values routes the comparison through Float.equals, which compares
            // bit patterns rather than using the primitive == operator.
            if (!Intrinsics.areEqual(Float.valueOf(this.mapZoomLevel), Float.valueOf(other.mapZoomLevel))) {
                return false;
            }
            // areEqual tolerates nulls, but the constructor already forbids them here, so this
            // comes down to LatLngBounds.equals.
            if (!Intrinsics.areEqual(this.latLngBounds, other.latLngBounds)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.centerOfMap, other.centerOfMap)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the fields in declaration order with multiplier 31; int overflow wraps
            // silently. Example: zoom 0.0f has bits 0, so the result is boundsHash * 31 +
            // centerHash.
            return (Float.floatToIntBits(this.mapZoomLevel) * 31 + this.latLngBounds.hashCode()) * 31 + this.centerOfMap.hashCode();
        }

        @Override
        public String toString() {
            // Prints all three fields in declaration order, relying on each type's own toString
            // for bounds and centre.
            return "MapIdle(mapZoomLevel=" + this.mapZoomLevel + ", latLngBounds=" + this.latLngBounds + ", centerOfMap=" + this.centerOfMap + ")";
        }
    }

    /**
     * First of several card events that carry only a RouteStationData. Though structurally
     * identical, they are distinct final classes, so an instance of one never equals an instance
     * of another, even for the same station.
     */
    public static final class CardSelected extends MapEvent {
        private final RouteStationData routeStation;

        public CardSelected(final RouteStationData routeStation) {
            // Rejecting null here is what lets hashCode call routeStation.hashCode() without a
            // null guard.
            Intrinsics.checkNotNullParameter(routeStation, "routeStation");
            this.routeStation = routeStation;
        }

        public final RouteStationData getRouteStation() {
            return this.routeStation;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CardSelected)) {
                return false;
            }
            CardSelected other = (CardSelected) obj;
            // Equality rests entirely on RouteStationData.equals, so two events for stations that
            // compare equal are interchangeable even when they are different objects.
            if (!Intrinsics.areEqual(this.routeStation, other.routeStation)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Returns the station's hash unchanged, consistent with equals comparing only that
            // field.
            return this.routeStation.hashCode();
        }

        @Override
        public String toString() {
            return "CardSelected(routeStation=" + this.routeStation + ")";
        }
    }

    /**
     * Same shape and rules as CardSelected; the exact-class instanceof check keeps it from ever
     * equalling a CardSelected for the same station.
     */
    public static final class CardFavoriteButtonSelected extends MapEvent {
        private final RouteStationData routeStation;

        public CardFavoriteButtonSelected(final RouteStationData routeStation) {
            Intrinsics.checkNotNullParameter(routeStation, "routeStation");
            this.routeStation = routeStation;
        }

        public final RouteStationData getRouteStation() {
            return this.routeStation;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CardFavoriteButtonSelected)) {
                return false;
            }
            CardFavoriteButtonSelected other = (CardFavoriteButtonSelected) obj;
            if (!Intrinsics.areEqual(this.routeStation, other.routeStation)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.routeStation.hashCode();
        }

        @Override
        public String toString() {
            return "CardFavoriteButtonSelected(routeStation=" + this.routeStation + ")";
        }
    }

    /**
     * Carries the station whose alert button was used; equality and hashing come only from that
     * station.
     */
    public static final class CardAlertButtonSelected extends MapEvent {
        private final RouteStationData routeStation;

        public CardAlertButtonSelected(final RouteStationData routeStation) {
            Intrinsics.checkNotNullParameter(routeStation, "routeStation");
            this.routeStation = routeStation;
        }

        public final RouteStationData getRouteStation() {
            return this.routeStation;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CardAlertButtonSelected)) {
                return false;
            }
            CardAlertButtonSelected other = (CardAlertButtonSelected) obj;
            if (!Intrinsics.areEqual(this.routeStation, other.routeStation)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.routeStation.hashCode();
        }

        @Override
        public String toString() {
            return "CardAlertButtonSelected(routeStation=" + this.routeStation + ")";
        }
    }

    /**
     * Same single-station value pattern; a null station throws at construction.
     */
    public static final class CardTimeTableButtonSelected extends MapEvent {
        private final RouteStationData routeStation;

        public CardTimeTableButtonSelected(final RouteStationData routeStation) {
            Intrinsics.checkNotNullParameter(routeStation, "routeStation");
            this.routeStation = routeStation;
        }

        public final RouteStationData getRouteStation() {
            return this.routeStation;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CardTimeTableButtonSelected)) {
                return false;
            }
            CardTimeTableButtonSelected other = (CardTimeTableButtonSelected) obj;
            if (!Intrinsics.areEqual(this.routeStation, other.routeStation)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.routeStation.hashCode();
        }

        @Override
        public String toString() {
            return "CardTimeTableButtonSelected(routeStation=" + this.routeStation + ")";
        }
    }

    /**
     * Same single-station value pattern as the other card button events.
     */
    public static final class CardPoiButtonSelected extends MapEvent {
        private final RouteStationData routeStation;

        public CardPoiButtonSelected(final RouteStationData routeStation) {
            Intrinsics.checkNotNullParameter(routeStation, "routeStation");
            this.routeStation = routeStation;
        }

        public final RouteStationData getRouteStation() {
            return this.routeStation;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CardPoiButtonSelected)) {
                return false;
            }
            CardPoiButtonSelected other = (CardPoiButtonSelected) obj;
            if (!Intrinsics.areEqual(this.routeStation, other.routeStation)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.routeStation.hashCode();
        }

        @Override
        public String toString() {
            return "CardPoiButtonSelected(routeStation=" + this.routeStation + ")";
        }
    }

    /**
     * Same single-station value pattern as the other card button events.
     */
    public static final class CardInfoButtonSelected extends MapEvent {
        private final RouteStationData routeStation;

        public CardInfoButtonSelected(final RouteStationData routeStation) {
            Intrinsics.checkNotNullParameter(routeStation, "routeStation");
            this.routeStation = routeStation;
        }

        public final RouteStationData getRouteStation() {
            return this.routeStation;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CardInfoButtonSelected)) {
                return false;
            }
            CardInfoButtonSelected other = (CardInfoButtonSelected) obj;
            if (!Intrinsics.areEqual(this.routeStation, other.routeStation)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.routeStation.hashCode();
        }

        @Override
        public String toString() {
            return "CardInfoButtonSelected(routeStation=" + this.routeStation + ")";
        }
    }

    /**
     * Same single-station value pattern; it adds no error details beyond the station itself.
     */
    public static final class CardEtaErrorSelected extends MapEvent {
        private final RouteStationData routeStation;

        public CardEtaErrorSelected(final RouteStationData routeStation) {
            Intrinsics.checkNotNullParameter(routeStation, "routeStation");
            this.routeStation = routeStation;
        }

        public final RouteStationData getRouteStation() {
            return this.routeStation;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CardEtaErrorSelected)) {
                return false;
            }
            CardEtaErrorSelected other = (CardEtaErrorSelected) obj;
            if (!Intrinsics.areEqual(this.routeStation, other.routeStation)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.routeStation.hashCode();
        }

        @Override
        public String toString() {
            return "CardEtaErrorSelected(routeStation=" + this.routeStation + ")";
        }
    }

    /**
     * Same single-station value pattern; hashing equals the station's own hash.
     */
    public static final class CardNavigationClicked extends MapEvent {
        private final RouteStationData routeStation;

        public CardNavigationClicked(final RouteStationData routeStation) {
            Intrinsics.checkNotNullParameter(routeStation, "routeStation");
            this.routeStation = routeStation;
        }

        public final RouteStationData getRouteStation() {
            return this.routeStation;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CardNavigationClicked)) {
                return false;
            }
            CardNavigationClicked other = (CardNavigationClicked) obj;
            if (!Intrinsics.areEqual(this.routeStation, other.routeStation)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.routeStation.hashCode();
        }

        @Override
        public String toString() {
            return "CardNavigationClicked(routeStation=" + this.routeStation + ")";
        }
    }

    /**
     * Pairs a list position with a station. The position is not validated, so negative or
     * out-of-range values are accepted and passed through unchanged.
     */
    public static final class CardSwitch extends MapEvent {
        private final int position;
        private final RouteStationData routeStation;

        public CardSwitch(final int position, final RouteStationData routeStation) {
            Intrinsics.checkNotNullParameter(routeStation, "routeStation");
            this.position = position;
            this.routeStation = routeStation;
        }

        public final int getPosition() {
            return this.position;
        }

        public final RouteStationData getRouteStation() {
            return this.routeStation;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CardSwitch)) {
                return false;
            }
            CardSwitch other = (CardSwitch) obj;
            // The int position is compared first, so a mismatch there returns before the station's
            // equals is called.
            if (this.position != other.position) {
                return false;
            }
            if (!Intrinsics.areEqual(this.routeStation, other.routeStation)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Example: position 2 with a station hash of 5 gives 2 * 31 + 5 = 67. The same station
            // at position 3 gives 98, matching equals treating the two as different.
            return this.position * 31 + this.routeStation.hashCode();
        }

        @Override
        public String toString() {
            return "CardSwitch(position=" + this.position + ", routeStation=" + this.routeStation + ")";
        }
    }

    /**
     * Unlike the other data events, this one accepts a null marker: the constructor performs no
     * null check.
     */
    public static final class MarkerSelected extends MapEvent {
        private final MapMarker mapMarker;

        public MarkerSelected(final MapMarker mapMarker) {
            this.mapMarker = mapMarker;
        }

        public final MapMarker getMapMarker() {
            return this.mapMarker;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MarkerSelected)) {
                return false;
            }
            MarkerSelected other = (MarkerSelected) obj;
            // areEqual treats two nulls as equal, so two MarkerSelected events with null markers
            // compare equal.
            if (!Intrinsics.areEqual(this.mapMarker, other.mapMarker)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            MapMarker marker = this.mapMarker;
            // The null branch returns 0, keeping hashing consistent with equals for a null marker
            // instead of throwing.
            return marker == null ? 0 : marker.hashCode();
        }

        @Override
        public String toString() {
            // A null marker prints as "mapMarker=null".
            return "MarkerSelected(mapMarker=" + this.mapMarker + ")";
        }
    }

    /**
     * Wraps a SearchAction; equality and hashing depend wholly on SearchAction's own equals and
     * hashCode.
     */
    public static final class OnSearchAction extends MapEvent {
        private final SearchAction searchAction;

        public OnSearchAction(final SearchAction searchAction) {
            // A null action throws here, so getSearchAction never returns null and hashCode needs
            // no guard.
            Intrinsics.checkNotNullParameter(searchAction, "searchAction");
            this.searchAction = searchAction;
        }

        public final SearchAction getSearchAction() {
            return this.searchAction;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OnSearchAction)) {
                return false;
            }
            OnSearchAction other = (OnSearchAction) obj;
            if (!Intrinsics.areEqual(this.searchAction, other.searchAction)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.searchAction.hashCode();
        }

        @Override
        public String toString() {
            return "OnSearchAction(searchAction=" + this.searchAction + ")";
        }
    }
}
