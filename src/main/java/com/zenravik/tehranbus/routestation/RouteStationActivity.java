/*
 * Acts as the passive view for RouteStationPresenter: each button, map tap, marker tap, back press
 * and resume or pause is pushed as a fixed MapMarkerState into one PublishSubject, which the
 * presenter reads through actions(). The presenter answers by calling the view methods below,
 * which toggle views, fill adapters, move the map, open dialogs or start the ETA watch. The
 * station, route, direction, station type and tab come from intent extras written by
 * Companion.start and read back by the getters. The presenter is attached at the end of onCreate
 * and detached in onDestroy, and routeStationData is the one piece of screen data kept between
 * calls.
 */
package com.zenravik.tehranbus.routestation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.eta.NextStationAdapter;
import app.eta.StaticTimeAdapter;
import app.eta.StationInfoAdapter;
import app.extension.AlertUtils;
import app.extension.CommonExtensionsKt;
import app.map.marker.MarkerLayer;
import app.map.marker.RouteOverlay;
import app.map.model.GeoUtilsKt;
import app.map.model.MapMarker;
import app.map.model.MapRoute;
import app.map.model.RouteType;
import app.map.model.StationType;
import app.stationmap.MapMarkerState;
import app.stationmap.MapTab;
import app.stationmap.RouteStationPresenter;
import app.stationmap.StationWithDuration;

import com.neda.buseta.R;
import com.zenravik.tehranbus.common.androidservice.WatchEtaService;
import com.zenravik.tehranbus.common.data.network.response.EtaDetail;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.zenravik.tehranbus.common.model.entity.StaticTime;
import com.zenravik.tehranbus.common.view.dialog.MessageDialog;
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Map;

import org.koin.java.KoinJavaComponent;
import org.neshan.common.model.LatLng;
import org.neshan.mapsdk.MapView;

/**
 * The route-station screen: one route on the map with its stations, the chosen station's live ETA
 * and the arrival times at the next stations, and tabs for its timetable, its features and the
 * places near it. Every tap becomes a MapMarkerState for RouteStationPresenter, which decides.
 */
public final class RouteStationActivity extends AppCompatActivity implements RouteStationPresenter.RouteStationView {
    /**
     * Extra keys shared by start, which writes them, and the getters, which read them; a key
     * changed on one side alone makes the getter fall back to its default.
     */
    private static final String STATION_CODE = "stationCode";
    private static final String DIRECTION = "direction";
    private static final String ROUTE_CODE = "routeCode";
    private static final String STATION_TYPE = "stationType";
    private static final String MAP_TAB = "mapTab";

    /**
     * PublishSubject keeps no past values: a state reaches only the subscribers present when
     * onNext is called, and the subject hands it to them on the calling thread.
     */
    private final PublishSubject<MapMarkerState> actions = PublishSubject.create();
    /**
     * The adapters live as long as the activity and are bound once in onCreate; later view calls
     * only swap their data.
     */
    private final NextStationAdapter nextStationAdapter = new NextStationAdapter();
    private final StaticTimeAdapter normalTimeAdapter = new StaticTimeAdapter();
    /**
     * Three instances of the same adapter, one for each timetable list: normal days, half-holidays
     * and holidays.
     */
    private final StaticTimeAdapter halfHolidayTimeAdapter = new StaticTimeAdapter();
    private final StaticTimeAdapter holidayTimeAdapter = new StaticTimeAdapter();
    private final StationInfoAdapter stationInfoAdapter = new StationInfoAdapter();
    /**
     * Fetched from Koin in onCreate and detached in onDestroy; null before onCreate runs.
     */
    private RouteStationPresenter presenter;
    private MapView mapView;
    private MarkerLayer markerLayer;
    private RouteOverlay routeOverlay;
    /**
     * Null until the presenter calls showRouteStationData; showStationDetailsSheet reads it and
     * skips the name while it is still null.
     */
    private RouteStationData routeStationData;

    /**
     * Holds the static entry point; the private constructor leaves start as its only use.
     */
    public static final class Companion {
        private Companion() {
        }

        /** Bus is sent as 0 and subway as 1, as WatchEtaService sends it. */
        public static void start(Context context, int stationId, String direction, int routeId, StationType type, MapTab mapTab) {
            Intent intent = new Intent(context, RouteStationActivity.class);
            intent.putExtra(STATION_CODE, stationId);
            intent.putExtra(DIRECTION, direction);
            intent.putExtra(ROUTE_CODE, routeId);
            // Only SubwayStationType becomes 1; BusStationType and a null type both become 0,
            // since instanceof is false for null.
            intent.putExtra(STATION_TYPE, type instanceof StationType.SubwayStationType ? 1 : 0);
            // The tab travels as its enum name, so mapTab must be non-null here, and getViewMode
            // needs the same name back for valueOf.
            intent.putExtra(MAP_TAB, mapTab.name());
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_station);
        // The marker layer is bound to the map before the route overlay, which is attached to both
        // the map and that layer.
        mapView = findViewById(R.id.mapView);
        markerLayer = new MarkerLayer(this);
        markerLayer.setMapView(mapView);
        routeOverlay = new RouteOverlay(this);
        routeOverlay.attach(mapView, markerLayer);
        // A marker tap is mapped back to its MapMarker by the layer and sent as MarkerSelected,
        // while any tap on the map itself sends GoneState.
        mapView.setOnMarkerClickListener(marker -> actions.onNext(new MapMarkerState.MarkerSelected(markerLayer.findMapMarker(marker))));
        mapView.setOnMapClickListener(latLng -> actions.onNext(MapMarkerState.GoneState.INSTANCE));
        this.<RecyclerView>findViewById(R.id.nextStationList).setAdapter(nextStationAdapter);
        this.<RecyclerView>findViewById(R.id.normalTimeList).setAdapter(normalTimeAdapter);
        this.<RecyclerView>findViewById(R.id.halfHolidayTimeList).setAdapter(halfHolidayTimeAdapter);
        this.<RecyclerView>findViewById(R.id.holidayTimeList).setAdapter(holidayTimeAdapter);
        this.<RecyclerView>findViewById(R.id.stationInfoList).setAdapter(stationInfoAdapter);
        // Each button is bound to one fixed state object, and what the tap means is decided by the
        // presenter, not here. The back button and the system back press send the same
        // MovingState.
        onClick(R.id.backButton, MapMarkerState.MovingState.INSTANCE);
        onClick(R.id.searchButton, MapMarkerState.ClosedState.INSTANCE);
        onClick(R.id.centerButton, MapMarkerState.LoadingState.INSTANCE);
        onClick(R.id.favoriteButton, MapMarkerState.InfoState.INSTANCE);
        onClick(R.id.oppositeButton, MapMarkerState.RefreshingState.INSTANCE);
        onClick(R.id.alertButton, MapMarkerState.IdleState.INSTANCE);
        onClick(R.id.etaErrorButton, MapMarkerState.DeselectedState.INSTANCE);
        onClick(R.id.timeTableButton, MapMarkerState.PendingState.INSTANCE);
        onClick(R.id.infoButton, MapMarkerState.FailedState.INSTANCE);
        onClick(R.id.poiButton, MapMarkerState.NoneState.INSTANCE);
        onClick(R.id.syncTimeTableButton, MapMarkerState.OpenState.INSTANCE);
        presenter = KoinJavaComponent.get(RouteStationPresenter.class);
        // attachView comes after every listener and adapter is set and before the first state is
        // emitted; a state sent before anyone subscribes to the PublishSubject would be dropped.
        presenter.attachView(this);
        // The map is a plain view, ready as soon as it is laid out.
        actions.onNext(MapMarkerState.PoiState.INSTANCE);
    }

    /**
     * The same singleton state is emitted on every tap of the view, so a tap carries nothing
     * beyond which state was bound.
     */
    private void onClick(int viewId, MapMarkerState action) {
        findViewById(viewId).setOnClickListener(view -> actions.onNext(action));
    }

    private void setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden panel takes no space in the layout.
        findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setText(int viewId, CharSequence text) {
        this.<TextView>findViewById(viewId).setText(text);
    }

    private void showMessage(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    private String stationTypeName(StationType type) {
        // Any type other than SubwayStationType, null included, gets the bus label.
        return getString(type instanceof StationType.SubwayStationType ? R.string.subway : R.string.bus);
    }

    private MessageDialog showDialog(String message, String positive, String negative, boolean showEditText, String editText) {
        // Builds the dialog, adds it only while the activity is at least STARTED, and returns it
        // so callers can read its results through observe().
        MessageDialog dialog = MessageDialog.createInstance(message, positive, negative, showEditText, editText, true, true);
        // A dialog can't be added once the state is saved: the results stream is returned all the same.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            CommonExtensionsKt.addFragment(dialog, getSupportFragmentManager(), "MessageDialog");
        }
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent after super.onResume, each time the screen comes back to the front.
        actions.onNext(MapMarkerState.LiveState.INSTANCE);
    }

    @Override
    protected void onPause() {
        // Sent before super.onPause, so the presenter hears of the pause while the activity is
        // still resumed.
        actions.onNext(MapMarkerState.TimeTableState.INSTANCE);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached while the activity is still intact, before super.onDestroy.
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen by itself; the presenter decides,
        // and closing goes through dismissDialog or openRouteSearch, which call finish.
        actions.onNext(MapMarkerState.MovingState.INSTANCE);
    }

    @Override
    public Observable<MapMarkerState> actions() {
        // The subject itself is returned, typed as Observable, which offers callers no onNext.
        return actions;
    }

    @Override
    public StationType getStationType() {
        // For example, an extra of 1 gives SubwayStationType, while 0, 2 or no extra at all gives
        // BusStationType.
        return getIntent().getIntExtra(STATION_TYPE, 0) == 1 ? StationType.SubwayStationType.INSTANCE : StationType.BusStationType.INSTANCE;
    }

    @Override
    public MapTab getViewMode() {
        // valueOf needs the exact enum name written by start; a missing extra gives null, and
        // valueOf throws on null as well as on an unknown name.
        return MapTab.valueOf(getIntent().getStringExtra(MAP_TAB));
    }

    @Override
    public String getDirection() {
        // Null when the extra is missing.
        return getIntent().getStringExtra(DIRECTION);
    }

    @Override
    public int getRouteCode() {
        // 0 when the extra is missing; getStationCode uses the same default.
        return getIntent().getIntExtra(ROUTE_CODE, 0);
    }

    @Override
    public int getStationCode() {
        return getIntent().getIntExtra(STATION_CODE, 0);
    }

    @Override
    public boolean isLocationEnabled() {
        // Either the fine or the coarse location permission is enough to count as enabled.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isEtaAvailable() {
        // True only when the app's notifications are enabled, since the ETA watch reports through
        // notifications.
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /** Called on every ETA load, after the route is drawn: it resets the ETA panel, not the map. */
    @Override
    public void clearRouteMap() {
        // Empties the ETA text and hides the error button that showWarningRouteSubtitle turns on.
        setText(R.id.etaText, "");
        setVisible(R.id.etaErrorButton, false);
    }

    /** The opposite-station button, when no opposite route exists. */
    @Override
    public void showLocationDisabled() {
        findViewById(R.id.oppositeButton).setEnabled(false);
    }

    /** The opposite-station button; selected while the opposite station is shown. */
    @Override
    public void setFavoriteVisible(boolean visible) {
        // Re-enabled on every call, since showLocationDisabled may have disabled the same button
        // earlier.
        findViewById(R.id.oppositeButton).setEnabled(true);
        findViewById(R.id.oppositeButton).setSelected(visible);
    }

    @Override
    public void showPendingRouteSelect() {
        showMessage(R.string.routestation_opposite_station);
    }

    @Override
    public void showRouteHeader(String routeCode, String from, String to, RouteType type) {
        // Only the route code is shown with Persian digits; the from and to names go into the
        // formatted string as given.
        setText(R.id.routeCodeText, CommonExtensionsKt.toPersianDigits(routeCode));
        setText(R.id.routeDirectionText, getString(R.string.routestation_from_to, from, to));
    }

    @Override
    public void showStationInfo(String name, String uniqueCode, StationType stationType) {
        setText(R.id.stationNameText, name);
        // The code line joins the station type label with the code in Persian digits.
        setText(R.id.stationCodeText, getString(R.string.routestation_station_code, stationTypeName(stationType), CommonExtensionsKt.toPersianDigits(uniqueCode)));
    }

    @Override
    public void showRouteStationData(RouteStationData data) {
        // Only stored here; showStationDetailsSheet uses it later to refresh the station name.
        routeStationData = data;
    }

    @Override
    public void showDistanceToStation(Location location, double latitude, double longitude) {
        // The int cast truncates the distance, so 152.9 becomes 152, before it is formatted and
        // given Persian digits.
        int meters = (int) GeoUtilsKt.greatCircleDistance(location.getLatitude(), location.getLongitude(), latitude, longitude);
        setText(R.id.stationDistanceText, CommonExtensionsKt.toPersianDigits(CommonExtensionsKt.formatDistance(meters)));
    }

    @Override
    public void showRouteShapes(List<MapRoute> routes) {
        routeOverlay.showRoutes(routes);
    }

    @Override
    public void showRouteStationDetails(List<MapMarker> markers) {
        markerLayer.replaceMarkers(markers);
    }

    @Override
    public void zoomToLocation(LatLng latLng, float zoom) {
        // A duration of 0 jumps straight to the place and zoom; centerOnStation passes 0.5 for a
        // short animated move and keeps the zoom.
        mapView.moveCamera(latLng, 0f);
        mapView.setZoom(zoom, 0f);
    }

    @Override
    public void centerOnStation(double latitude, double longitude) {
        mapView.moveCamera(new LatLng(latitude, longitude), 0.5f);
    }

    /** A map tap brings the selected station's details back. */
    @Override
    public void showStationDetailsSheet() {
        setVisible(R.id.detailContainer, true);
        // If no data has arrived yet, the name shown earlier is kept.
        if (routeStationData != null) {
            setText(R.id.stationNameText, routeStationData.getStationNamee());
        }
    }

    /** The opposite-station button first lowers the details, then asks for the opposite station. */
    @Override
    public void showRouteMap() {
        setVisible(R.id.detailContainer, false);
        // BusyState is emitted from inside a presenter call, and the subject hands it to its
        // current subscribers before this method returns.
        actions.onNext(MapMarkerState.BusyState.INSTANCE);
    }

    @Override
    public void showLoadedRoute() {
        setVisible(R.id.detailContainer, true);
    }

    @Override
    public void showFavoriteLoading() {
        setVisible(R.id.favoriteProgress, true);
    }

    @Override
    public void hideFavoriteLoading() {
        setVisible(R.id.favoriteProgress, false);
    }

    @Override
    public void setFavoriteState(boolean isFavorite) {
        ImageView favoriteButton = findViewById(R.id.favoriteButton);
        // The icon and the accessibility text change together, so a screen reader announces the
        // action the next tap will take.
        favoriteButton.setImageResource(isFavorite ? R.drawable.ic_star : R.drawable.ic_star_border);
        favoriteButton.setContentDescription(getString(isFavorite ? R.string.accessibility_remove_favorite_button : R.string.accessibility_add_favorite_button));
    }

    @Override
    public void showAddedToFavorites() {
        showMessage(R.string.favorite_was_added);
    }

    @Override
    public void showRemovedFromFavorites() {
        showMessage(R.string.favorite_was_removed);
    }

    @Override
    public BehaviorSubject<MessageDialogAction> promptStationNickname(String stationName) {
        // The edit text starts with the station name, and the caller gets the dialog's
        // BehaviorSubject of button actions.
        return showDialog(getString(R.string.set_nick_name), getString(R.string.save), getString(R.string.cancel), true, stationName).observe();
    }

    @Override
    public void showError(Throwable throwable) {
        // Every error shows the same short toast, whatever the throwable.
        showMessage(R.string.routestation_error);
    }

    @Override
    public void showFavoriteError(Throwable throwable) {
        // The favourite spinner is hidden first, so a failed favourite call does not leave it
        // running.
        hideFavoriteLoading();
        showError(throwable);
    }

    @Override
    public void showEtaDetails(List<EtaDetail> eta, StationType type) {
        // An empty list means the ETA is being loaded.
        setVisible(R.id.etaProgress, eta.isEmpty());
        StringBuilder text = new StringBuilder();
        for (EtaDetail detail : eta) {
            // Details are joined with newlines, none before the first: details "5" and "12" give
            // "5\n12". An empty list gives empty text while the spinner shows.
            text.append(text.length() > 0 ? "\n" : "").append(detail.getEtaString());
        }
        setText(R.id.etaText, CommonExtensionsKt.toPersianDigits(text.toString()));
    }

    @Override
    public void hideEta() {
        setVisible(R.id.etaProgress, false);
    }

    @Override
    public void showWarningRouteSubtitle() {
        // Names the current station type in the error text; the error button shown next sends
        // DeselectedState when tapped.
        setText(R.id.etaText, getString(R.string.eta_error, stationTypeName(getStationType())));
        setVisible(R.id.etaErrorButton, true);
    }

    @Override
    public Observable<MessageDialogAction> showEtaErrorDialog() {
        // The message always names bus, and the positive button offers fetching the ETA by SMS.
        return showDialog(getString(R.string.eta_error, getString(R.string.bus)), getString(R.string.fetch_by_sms), getString(R.string.cancel), false, null).observe();
    }

    /** The station code goes by SMS to the number the main screen uses. */
    @Override
    public void showStopEtaDetails(String stopId) {
        AlertUtils.sendSms(this, "2000111", stopId);
    }

    @Override
    public Observable<MessageDialogAction> showWatchEtaDialog(StationType type, String routeName, String biggestEta) {
        // biggestEta and routeName are shown with Persian digits; the answer comes back through
        // the returned stream.
        String message = getString(R.string.activate_watch_eta_service, CommonExtensionsKt.toPersianDigits(biggestEta), stationTypeName(type), CommonExtensionsKt.toPersianDigits(routeName));
        return showDialog(message, getString(R.string.activate), getString(R.string.cancel), false, null).observe();
    }

    /** No ETA to watch, or the watch has ended. */
    @Override
    public void showEtaHint(StationType type) {
        // There is one close button and no negative one, and the result stream is not returned, so
        // nothing waits on this dialog.
        showDialog(getString(R.string.cant_show_alert_for_eta, stationTypeName(type)), getString(R.string.close), null, false, null);
    }

    @Override
    public void showEmptyState() {
        showDialog(getString(R.string.notification_is_disabled), getString(R.string.close), null, false, null);
    }

    @Override
    public void addEtaWatch(int stop, int route, String direction, StationType type) {
        // Starts WatchEtaService with the stop, route, direction and type.
        WatchEtaService.Companion.start(this, stop, route, direction, type);
    }

    @Override
    public void showStationRows(List<StationWithDuration> rows) {
        // The rows replace whatever the next-station list showed before.
        nextStationAdapter.updateStations(rows);
    }

    @Override
    public void showEtaList() {
        setVisible(R.id.nextStationList, true);
    }

    @Override
    public void clearEtaList() {
        // The list is emptied before it is hidden, so stale rows do not appear when showEtaList
        // makes it visible again.
        nextStationAdapter.updateStations(java.util.Collections.emptyList());
        setVisible(R.id.nextStationList, false);
    }

    /** Live and info tabs: the timetable is hidden. */
    @Override
    public void showDefaultLayout() {
        setVisible(R.id.timeTablePanel, false);
    }

    /** Live and timetable tabs: the station info list is hidden. */
    @Override
    public void hideListLoading() {
        setVisible(R.id.stationInfoPanel, false);
    }

    @Override
    public void showLiveMode() {
        // This only shows the ETA panel; hiding the other panels is left to showDefaultLayout and
        // hideListLoading.
        setVisible(R.id.etaPanel, true);
    }

    @Override
    public void showTimeTableDone() {
        setVisible(R.id.timeTablePanel, true);
    }

    @Override
    public void showInfoPanel() {
        // The info and places views share one panel and adapter, and only the title tells them
        // apart.
        setVisible(R.id.etaPanel, false);
        setVisible(R.id.stationInfoPanel, true);
        setText(R.id.stationInfoTitle, getString(R.string.routestation_info));
    }

    @Override
    public void showPoiList() {
        setVisible(R.id.etaPanel, false);
        setVisible(R.id.stationInfoPanel, true);
        setText(R.id.stationInfoTitle, getString(R.string.routestation_poi));
    }

    @Override
    public void showBusStopInfoLoading() {
        // Clears an earlier error as a new load starts.
        setVisible(R.id.stationInfoError, false);
    }

    @Override
    public void clearBusStopFeatures() {
        // Empties the shared info adapter before new features or places arrive.
        stationInfoAdapter.clearData();
    }

    @Override
    public void showBusStopLoading() {
        setVisible(R.id.stationInfoProgress, true);
    }

    @Override
    public void hideBusStopLoading() {
        setVisible(R.id.stationInfoProgress, false);
    }

    @Override
    public void showBusStopFeatures(Map<String, ? extends List<String>> stops) {
        stationInfoAdapter.setData(stops);
    }

    @Override
    public void showStationInfoError(String message) {
        // A null message falls back to the generic info error text.
        setText(R.id.stationInfoError, message != null ? message : getString(R.string.routestation_info_error));
        setVisible(R.id.stationInfoError, true);
    }

    @Override
    public void showNormalTimeTable(List<StaticTime> times) {
        // Each timetable list has its own adapter, so the three day types are filled separately.
        normalTimeAdapter.setTimes(times);
    }

    @Override
    public void showHalfHolidayTimes(List<StaticTime> times) {
        halfHolidayTimeAdapter.setTimes(times);
    }

    @Override
    public void showHolidayTimes(List<StaticTime> times) {
        holidayTimeAdapter.setTimes(times);
    }

    @Override
    public void showTimeTableLoading() {
        setVisible(R.id.timeTableProgress, true);
    }

    @Override
    public void hideProgress() {
        setVisible(R.id.timeTableProgress, false);
    }

    @Override
    public void clearTimeTableSection() {
        // Hides an earlier timetable error before a new load.
        setVisible(R.id.timeTableError, false);
    }

    @Override
    public void showStaticTimeError() {
        setVisible(R.id.timeTableError, true);
    }

    /** Fresh times were stored: the presenter reloads them. */
    @Override
    public void hideTimeTableLoading() {
        showMessage(R.string.routestation_time_table_updated);
    }

    @Override
    public void dismissDialog() {
        // Finishes the whole activity, not a dialog.
        finish();
    }

    /** Search lives on the main screen, under this one. */
    @Override
    public void openRouteSearch() {
        finish();
    }
}
