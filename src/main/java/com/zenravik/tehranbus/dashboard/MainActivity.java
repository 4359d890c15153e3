/*
 * Runs the dashboard screen: a map with station markers and route lines, a sideways strip of ETA
 * cards, a list mode, a search field and a navigation drawer, all serving as the passive view for
 * DashboardPresenter. Clicks, map camera and marker callbacks, search states, card scrolling and
 * lifecycle steps are turned into MapEvent objects and pushed into one PublishSubject. getEvents
 * merges that subject with the adapters' own streams for the presenter. The presenter drives the
 * screen back through the DashboardView methods: these show or hide views, feed adapters and map
 * layers, open dialogs whose button results come back as observables, and start other screens. The
 * presenter is attached in onCreate right after the layout is set and detached in onDestroy after
 * the view subscriptions are disposed; the map itself is configured only when the presenter calls
 * onMapReady.
 */
package com.zenravik.tehranbus.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.eta.RouteColors;
import app.eta.RouteStationAdapter;
import app.eta.StationAdapter;
import app.eta.StationListAdapter;
import app.extension.AlertUtils;
import app.extension.CommonExtensionsKt;
import app.map.marker.MarkerLayer;
import app.map.marker.RouteOverlay;
import app.map.model.MapMarker;
import app.map.model.MapRoute;
import app.map.model.StationType;
import app.mapview.StationSnapHelper;
import app.mapview.ZoomConverter;
import app.resourceids.ResourceIds;
import app.routes.ui.DashboardPresenter;
import app.routes.ui.MapEvent;
import app.routes.ui.RouteScrollListener;
import app.stationmap.MapTab;
import app.ui.AppUtils;
import app.ui.LoadingDialog;
import app.ui.ViewBindingKt;

import com.carto.core.ScreenBounds;
import com.carto.core.ScreenPos;
import com.zenravik.tehranbus.about.AboutActivity;
import com.zenravik.tehranbus.common.androidservice.WatchEtaService;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.StationModelWithRoutes;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.view.dialog.MessageDialog;
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction;
import com.zenravik.tehranbus.help.HelpActivity;
import com.zenravik.tehranbus.message.MessagesActivity;
import com.zenravik.tehranbus.registration.RegistrationActivity;
import com.zenravik.tehranbus.registration.profile.ProfileActivity;
import com.zenravik.tehranbus.routestation.RouteStationActivity;
import com.zenravik.tehranbus.search.SearchAction;
import com.zenravik.tehranbus.search.SearchEditText;
import com.tonicartos.superslim.LayoutManager;

import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import org.neshan.common.model.LatLng;
import org.neshan.common.model.LatLngBounds;
import org.neshan.mapsdk.MapView;
import org.neshan.mapsdk.Settings;
import org.neshan.mapsdk.model.Marker;

public final class MainActivity extends AppCompatActivity implements DashboardPresenter.DashboardView {
    /**
     * Property descriptors for the bindView delegates, kept in a fixed order. Each view getter
     * reads its delegate with a hard-coded index into this array: 0 mapView, 1 searchEditText, 2
     * recyclerView, 3 listModeRecyclerView, 4 listModeInformation, 5 listModeSwipeRefreshLayout, 6
     * searchBackgroundDimmed, 7 listModeBackgroundDimmed, 8 drawerUserName, 9
     * switchModeButtonTitle, 10 switchModeButtonImage. Reordering or inserting an entry without
     * changing those indexes hands a getter the wrong descriptor.
     */
    static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(MainActivity.class, "mapView",
            "getMapView()Lorg/neshan/mapsdk/MapView;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "searchEditText",
            "getSearchEditText()Lcom/zenravik/tehranbus/search/SearchEditText;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "recyclerView",
            "getRecyclerView()Landroidx/recyclerview/widget/RecyclerView;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "listModeRecyclerView",
            "getListModeRecyclerView()Landroidx/recyclerview/widget/RecyclerView;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "listModeInformation",
            "getListModeInformation()Landroid/widget/TextView;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "listModeSwipeRefreshLayout",
            "getListModeSwipeRefreshLayout()Landroidx/swiperefreshlayout/widget/SwipeRefreshLayout;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "searchBackgroundDimmed",
            "getSearchBackgroundDimmed()Landroid/view/View;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "listModeBackgroundDimmed",
            "getListModeBackgroundDimmed()Landroid/view/View;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "drawerUserName", "getDrawerUserName()Landroid/widget/TextView;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "switchModeButtonTitle",
            "getSwitchModeButtonTitle()Landroid/widget/TextView;", 0)),
            Reflection.property1(new PropertyReference1Impl(MainActivity.class, "switchModeButtonImage",
            "getSwitchModeButtonImage()Landroid/widget/ImageView;", 0))};
    public static final Companion Companion = new Companion(null);
    /**
     * Read only in setupMap, where it becomes the map's maximum zoom level; it is not applied as a
     * starting zoom anywhere in this class.
     */
    private final float defaultZoom = 18f;
    /**
     * Single channel for every event this activity raises itself, from button clicks to lifecycle
     * steps, and getEvents merges it with the adapters' streams. A PublishSubject replays nothing,
     * so an event emitted while the presenter is not subscribed is lost rather than queued.
     */
    private final PublishSubject<MapEvent> actionSubject = PublishSubject.create();
    /**
     * Marker layer, built on first use. setupMap binds it to the MapView and hands it to the route
     * overlay, and every marker add, replace, remove and clear request from the presenter goes
     * through this one instance.
     */
    private final Lazy mapPresenter$delegate = LazyKt.lazy(
            new MarkerLayerFactory()
    );
    private final Lazy routePresenter$delegate = LazyKt.lazy(
            new RouteOverlayFactory()
    );
    /**
     * Reached through getEtaAdapter, whose only caller is showRouteStation.
     */
    private final Lazy routeColors$delegate = LazyKt.lazy(
            new RouteColorsFactory()
    );
    /**
     * Field and getter names here do not match the types they hold: stationAdapter holds the
     * RouteStationAdapter behind the sideways ETA cards, routeAdapter holds the StationListAdapter
     * used for list-mode stations, and routeStationAdapter holds the StationAdapter used for
     * list-mode route stations. Check the getter's return type before changing any of them.
     */
    private final Lazy stationAdapter$delegate = LazyKt.lazy(
            StationAdapterFactory.INSTANCE
    );
    private final Lazy routeAdapter$delegate = LazyKt.lazy(
            RouteAdapterFactory.INSTANCE
    );
    private final Lazy routeStationAdapter$delegate = LazyKt.lazy(
            RouteStationAdapterFactory.INSTANCE
    );
    /**
     * Built lazily because RxPermissions needs this activity. hasLocationPermission and
     * requestLocationPermissions both go through this one instance.
     */
    private final Lazy permissionHelper$delegate = LazyKt.lazy(
            new PermissionHelperFactory()
    );
    /**
     * One LoadingDialog shared by showLoadingDialog, dismissLoadingDialog and showError, so the
     * progress indicator and error display act on the same dialog object.
     */
    private final Lazy dialogHelper$delegate = LazyKt.lazy(
            new LoadingDialogFactory()
    );
    /**
     * Collects all twelve view subscriptions made in onCreate, the search state stream and eleven
     * click streams, so onDestroy can end them with one dispose call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The presenter is fetched from Koin on first access through RouterProvider, with no qualifier
     * and no parameters. In SYNCHRONIZED mode the initializer runs at most once, even if several
     * threads reach the getter first, so every caller sees the same presenter instance.
     */
    private final Lazy router$delegate = LazyKt.lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            new RouterProvider(this, null, null)
    );

    private final ReadOnlyProperty mapView$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.mapView);

    private final ReadOnlyProperty searchEditText$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.searchEditText);

    private final ReadOnlyProperty recyclerView$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.recyclerView);

    private final ReadOnlyProperty listModeRecyclerView$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.list_mode_recyclerView);

    private final ReadOnlyProperty listModeInformation$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.list_mode_information);

    private final ReadOnlyProperty listModeSwipeRefreshLayout$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.list_mode_swipeRefreshLayout);

    private final ReadOnlyProperty searchBackgroundDimmed$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.search_background_dimmed);

    private final ReadOnlyProperty listModeBackgroundDimmed$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.list_mode_background_dimmed);

    private final ReadOnlyProperty drawerUserName$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.drawerUserName);

    private final ReadOnlyProperty switchModeButtonTitle$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.switchModeButtonTitle);

    private final ReadOnlyProperty switchModeButtonImage$delegate = ViewBindingKt.bindView(this, com.neda.buseta.R.id.switchModeButtonImage);

    /**
     * Backs findCachedViewById. It is keyed by view id and holds only views that were actually
     * found.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Creates the MarkerLayer with this activity as its context. The lazy delegate that holds this
     * factory calls it once, on the first getMapPresenter call.
     */
    private final class MarkerLayerFactory extends Lambda<MarkerLayer> implements Function0<MarkerLayer> {
        MarkerLayerFactory() {
            super(0);
        }

        @Override
        public final MarkerLayer invoke() {
            return new MarkerLayer(MainActivity.this);
        }
    }

    /**
     * Creates the RouteOverlay for routePresenter$delegate, bound to this activity, on first
     * access.
     */
    private final class RouteOverlayFactory extends Lambda<RouteOverlay> implements Function0<RouteOverlay> {
        RouteOverlayFactory() {
            super(0);
        }

        @Override
        public final RouteOverlay invoke() {
            return new RouteOverlay(MainActivity.this);
        }
    }

    /**
     * Creates the RouteColors object for routeColors$delegate on first access.
     */
    private final class RouteColorsFactory extends Lambda<RouteColors> implements Function0<RouteColors> {
        RouteColorsFactory() {
            super(0);
        }

        @Override
        public final RouteColors invoke() {
            return new RouteColors(MainActivity.this);
        }
    }

    /**
     * Creates the RxPermissions helper for this activity on first access.
     */
    private final class PermissionHelperFactory extends Lambda<RxPermissions> implements Function0<RxPermissions> {
        PermissionHelperFactory() {
            super(0);
        }

        @Override
        public final RxPermissions invoke() {
            return new RxPermissions(MainActivity.this);
        }
    }

    /**
     * Creates the shared LoadingDialog on first access.
     */
    private final class LoadingDialogFactory extends Lambda<LoadingDialog> implements Function0<LoadingDialog> {
        LoadingDialogFactory() {
            super(0);
        }

        @Override
        public final LoadingDialog invoke() {
            return new LoadingDialog(MainActivity.this);
        }
    }

    /**
     * Looks a view up once and keeps it. The first call for an id goes to findViewById and stores
     * a non-null result; later calls read the map. A missing id is never stored, so each call for
     * it repeats the lookup and returns null, and callers that cast and use the result directly
     * then fail.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void addMapMarkers(List<MapMarker> mapMarkers) {
        Intrinsics.checkNotNullParameter(mapMarkers, "mapMarkers");
        getMapPresenter().addMarkers(mapMarkers);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void clearActiveMarkers() {
        getMapPresenter().clearActive();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void clearAllMarkers() {
        getMapPresenter().clearAll();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void clearMarkers() {
        // Makes the same clearActive call as clearActiveMarkers, so only active markers go;
        // clearAllMarkers is the call that empties the layer.
        getMapPresenter().clearActive();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void clearRoutes() {
        getRoutePresenter().clearRoutes();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void closeDrawer() {
        ((DrawerLayout) findCachedViewById(ResourceIds.drawerLayout)).closeDrawer(8388611);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void closeScreen() {
        finish();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public Observable<MapEvent> getEvents() {
        // All four sources are merged into one stream, so the presenter gets this activity's own
        // events, ETA card actions, list-mode station clicks and route-station clicks interleaved
        // in emission order. Each call builds a new merged Observable over the same sources.
        Observable<MapEvent> merge = Observable.merge(this.actionSubject, getStationAdapter().getActions(), getRouteAdapter().getClicks(), getRouteStationAdapter().getClickSubject());
        Intrinsics.checkNotNullExpressionValue(merge, "merge(\n        subject,\n\u2026nsAdapter.observe()\n    )");
        return merge;
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public String getFindingLocationText() {
        // Text is read from resources on each call, so the presenter receives it in the current
        // configuration's language.
        String string = getString(com.neda.buseta.R.string.finding_location);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.finding_location)");
        return string;
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public LatLng getCameraTargetPosition() {
        return getMapView().getCameraTargetPosition();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public String getStationNotFoundText() {
        String string = getString(com.neda.buseta.R.string.station_not_found_in_this_area);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.station_not_found_in_this_area)");
        return string;
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public LatLngBounds getVisibleBounds() {
        // Builds a square box around the camera target, using the same span in degrees for
        // latitude and longitude, with the span derived from the zoom by ZoomConverter. For
        // example, a span of 0.01 around 35.70, 51.40 gives an upper corner of 35.71, 51.41 and a
        // lower corner of 35.69, 51.39. The view's width and height take no part in the result.
        float span = ZoomConverter.INSTANCE.spanForZoom(getMapView().getZoom());
        double latitude = getMapView().getCameraTargetPosition().getLatitude();
        double delta = span;
        double longitude = getMapView().getCameraTargetPosition().getLongitude();
        LatLng upperCorner = new LatLng(latitude + delta, longitude + delta);
        double latitude1 = getMapView().getCameraTargetPosition().getLatitude();
        double longitude1 = getMapView().getCameraTargetPosition().getLongitude();
        LatLng lowerCorner = new LatLng(latitude1 - delta, longitude1 - delta);
        return new LatLngBounds(upperCorner, lowerCorner);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void hideKeyboard() {
        AppUtils.hideKeyboard(this);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void hideListMode() {
        // The list and its refresh wrapper are hidden together; showListMode makes the same pair
        // visible again.
        CommonExtensionsKt.setGone(getListModeRecyclerView());
        CommonExtensionsKt.setGone(getListModeSwipeRefreshLayout());
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void hideListModeBackground() {
        CommonExtensionsKt.setGone(getListModeBackgroundDimmedView());
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void hideListModeInformation() {
        CommonExtensionsKt.setGone(getListModeInformationView());
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void hideMyLocationButton() {
        AppCompatImageView myLocationButton = (AppCompatImageView) findCachedViewById(ResourceIds.myLocationButton);
        Intrinsics.checkNotNullExpressionValue(myLocationButton, "myLocationButton");
        CommonExtensionsKt.setGone(myLocationButton);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void hideNewMessageBadge() {
        FrameLayout newMessageBackground = (FrameLayout) findCachedViewById(ResourceIds.newMessageBackground);
        Intrinsics.checkNotNullExpressionValue(newMessageBackground, "newMessageBackground");
        CommonExtensionsKt.setGone(newMessageBackground);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void hideRefreshing() {
        getListModeSwipeRefreshLayout().setRefreshing(false);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void hideSearchMode() {
        // Search mode and the drawer button exclude each other: leaving search mode hides the dim
        // overlay and brings the drawer button back, the reverse of showSearchMode.
        CommonExtensionsKt.setGone(getSearchBackgroundDimmedView());
        CardView drawerMenuButton = (CardView) findCachedViewById(ResourceIds.drawerMenuButton);
        Intrinsics.checkNotNullExpressionValue(drawerMenuButton, "drawerMenuButton");
        CommonExtensionsKt.setVisible(drawerMenuButton);
    }

    private final TextView getDrawerUserNameView() {
        return (TextView) this.drawerUserName$delegate.getValue(this, $$delegatedProperties[8]);
    }

    private final RouteStationAdapter getStationAdapter() {
        return (RouteStationAdapter) this.stationAdapter$delegate.getValue();
    }

    private final RouteColors getEtaAdapter() {
        return (RouteColors) this.routeColors$delegate.getValue();
    }

    private final View getListModeBackgroundDimmedView() {
        return (View) this.listModeBackgroundDimmed$delegate.getValue(this, $$delegatedProperties[7]);
    }

    private final TextView getListModeInformationView() {
        return (TextView) this.listModeInformation$delegate.getValue(this, $$delegatedProperties[4]);
    }

    private final RecyclerView getListModeRecyclerView() {
        return (RecyclerView) this.listModeRecyclerView$delegate.getValue(this, $$delegatedProperties[3]);
    }

    private final StationListAdapter getRouteAdapter() {
        return (StationListAdapter) this.routeAdapter$delegate.getValue();
    }

    private final StationAdapter getRouteStationAdapter() {
        return (StationAdapter) this.routeStationAdapter$delegate.getValue();
    }

    private final SwipeRefreshLayout getListModeSwipeRefreshLayout() {
        return (SwipeRefreshLayout) this.listModeSwipeRefreshLayout$delegate.getValue(this, $$delegatedProperties[5]);
    }

    private final LoadingDialog getDialogHelper() {
        return (LoadingDialog) this.dialogHelper$delegate.getValue();
    }

    private final MapView getMapView() {
        return (MapView) this.mapView$delegate.getValue(this, $$delegatedProperties[0]);
    }

    private final MarkerLayer getMapPresenter() {
        return (MarkerLayer) this.mapPresenter$delegate.getValue();
    }

    private final DashboardPresenter getRouter() {
        return (DashboardPresenter)this.router$delegate.getValue();
    }

    private final RecyclerView getRecyclerView() {
        return (RecyclerView) this.recyclerView$delegate.getValue(this, $$delegatedProperties[2]);
    }

    private final RouteOverlay getRoutePresenter() {
        return (RouteOverlay) this.routePresenter$delegate.getValue();
    }

    private final RxPermissions getPermissionHelper() {
        return (RxPermissions) this.permissionHelper$delegate.getValue();
    }

    private final View getSearchBackgroundDimmedView() {
        return (View) this.searchBackgroundDimmed$delegate.getValue(this, $$delegatedProperties[6]);
    }

    private final SearchEditText getSearchEditText() {
        return (SearchEditText) this.searchEditText$delegate.getValue(this, $$delegatedProperties[1]);
    }

    private final ImageView getSwitchModeButtonImageView() {
        return (ImageView) this.switchModeButtonImage$delegate.getValue(this, $$delegatedProperties[10]);
    }

    private final TextView getSwitchModeButtonTitleView() {
        return (TextView) this.switchModeButtonTitle$delegate.getValue(this, $$delegatedProperties[9]);
    }

    /**
     * RouteScrollListener calls this with a card position. A CardSwitch event carrying the
     * position and its item goes out only when the adapter has an item there; a null item sends
     * nothing.
     */
    private static final void onStationClicked(MainActivity this$0, int it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        RouteStationData item = this$0.getStationAdapter().getItem(it);
        if (item != null) {
            this$0.actionSubject.onNext(new MapEvent.CardSwitch(it, item));
        }
    }

    private static final void onSwitchModeClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.SwitchModeClicked.INSTANCE);
    }

    private static final void onAboutClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.AboutClicked.INSTANCE);
    }

    private static final void onMessagesClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.MessagesClicked.INSTANCE);
    }

    private static final void onExitProfileClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.ExitProfileClicked.INSTANCE);
    }

    private static final void onSearchBackgroundClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Focus leaves the search field before the event goes out, so the field has already let go
        // of input when the presenter handles the tap.
        this$0.getSearchEditText().clearInputFocus();
        this$0.actionSubject.onNext(MapEvent.SearchBackgroundClicked.INSTANCE);
    }

    private static final void onListModeInfoClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.ListModeInformationClicked.INSTANCE);
    }

    private static final void onRefreshRequested(MainActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.ListModeRefreshed.INSTANCE);
    }

    /**
     * Each search state from SearchEditText is wrapped in OnSearchAction and forwarded as it
     * comes.
     */
    private static final void onSearchTextChanged(MainActivity this$0, SearchAction it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PublishSubject<MapEvent> subject = this$0.actionSubject;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        subject.onNext(new MapEvent.OnSearchAction(it));
    }

    private static final void onMyLocationClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.MyLocationClicked.INSTANCE);
    }

    private static final void onDrawerMenuClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.DrawerMenuClicked.INSTANCE);
    }

    private static final void onCloseDrawerClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.CloseDrawerClicked.INSTANCE);
    }

    private static final void onProfileClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.ProfileClicked.INSTANCE);
    }

    private static final void onHelpClicked(MainActivity this$0, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.HelpClicked.INSTANCE);
    }

    private final void setupMap() {
        // Announced first, before the map is touched, so the presenter hears that setup began
        // ahead of any map callback this method wires up.
        this.actionSubject.onNext(MapEvent.MapSetupStarted.INSTANCE);
        MapView mapView = getMapView();
        // Marker clustering is switched on before the marker layer is bound to this map.
        mapView.getSettings().setMarkerClusteringEnabled(true);
        getMapPresenter().setMapView(mapView);
        // The route overlay is given the map and the marker layer that was bound in the step
        // above.
        getRoutePresenter().attach(mapView, getMapPresenter());
        mapView.setMapStyle(3);
        // The my-location layer is enabled only if fine location is already granted right now; 0
        // is PackageManager.PERMISSION_GRANTED. A grant that arrives later does not turn it on,
        // since setupMap is the only place that sets it.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            mapView.setMyLocationEnabled(true);
        }
        mapView.setTrafficEnabled(false);
        Settings settings = mapView.getSettings();
        // Zoom is capped at defaultZoom, 18. The map's own location button is turned off; the
        // screen's myLocationButton sends MyLocationClicked instead.
        settings.setMaxZoomLevel(this.defaultZoom);
        settings.setMyLocationButtonEnabled(false);
        // Listeners are set last. Each one turns a map callback into an event on actionSubject.
        mapView.setOnCameraIdleListener(() -> onCameraIdle(this));
        mapView.setOnMarkerClickListener((marker) -> onMarkerClicked(this, marker));
        mapView.setOnMapClickListener((lng) -> onMapClicked(this, lng));
    }

    private static final void onCameraIdle(MainActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PublishSubject<MapEvent> subject = this$0.actionSubject;
        // Zoom, bounds and target are all read when the camera goes idle, so the MapIdle event
        // describes where the camera came to rest.
        float zoom = this$0.getMapView().getZoom();
        LatLngBounds visibleBounds = this$0.getVisibleBounds();
        LatLng cameraTargetPosition = this$0.getMapView().getCameraTargetPosition();
        Intrinsics.checkNotNullExpressionValue(cameraTargetPosition, "mapView.cameraTargetPosition");
        subject.onNext(new MapEvent.MapIdle(zoom, visibleBounds, cameraTargetPosition));
    }

    private static final void onMarkerClicked(MainActivity this$0, Marker it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        MarkerLayer mapPresenter = this$0.getMapPresenter();
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // The map SDK marker is looked up in MarkerLayer to get its MapMarker, and whatever that
        // lookup returns is sent on in MarkerSelected without a check.
        MapMarker findMapMarker = mapPresenter.findMapMarker(it);
        this$0.actionSubject.onNext(new MapEvent.MarkerSelected(findMapMarker));
    }

    private static final void onMapClicked(MainActivity this$0, LatLng latLng) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.actionSubject.onNext(MapEvent.MapClicked.INSTANCE);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void notifyStationsChanged() {
        // runOnUiThread runs the body at once when already on the UI thread and posts it
        // otherwise, so the presenter may call this from any thread. The body does the same work
        // as clearEtaCards: it hides the card strip and clears the adapter's ETAs.
        runOnUiThread(() -> notifyStationsChangedOnUiThread(this));
    }

    private static final void notifyStationsChangedOnUiThread(MainActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CommonExtensionsKt.setGone(this$0.getRecyclerView());
        this$0.getStationAdapter().clearEtas();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void clearEtaCards() {
        runOnUiThread(() -> clearEtaCardsOnUiThread(this));
    }

    private static final void clearEtaCardsOnUiThread(MainActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CommonExtensionsKt.setGone(this$0.getRecyclerView());
        this$0.getStationAdapter().clearEtas();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public boolean hasLocationPermission() {
        // True only when both fine and coarse location are granted; if either one is missing the
        // result is false.
        return getPermissionHelper().isGranted("android.permission.ACCESS_FINE_LOCATION") && getPermissionHelper().isGranted("android.permission.ACCESS_COARSE_LOCATION");
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public Observable<Permission> requestLocationPermissions() {
        // requestEach emits one Permission result for each requested permission, two here, so the
        // caller sees the fine and coarse answers separately.
        Observable<Permission> permissions = getPermissionHelper().requestEach("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Intrinsics.checkNotNullExpressionValue(permissions, "rxPermissions.requestEac\u2026COARSE_LOCATION\n        )");
        return permissions;
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public boolean hasSearchResults() {
        return getSearchEditText().hasItems();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void moveCameraTo(LatLng latLng, Float zoom, boolean animate) {
        Intrinsics.checkNotNullParameter(latLng, "latLng");
        // 0.5 when animated and 0 for an instant jump. The zoom step below uses the same duration.
        float duration = animate ? 0.5f : 0f;
        getMapView().moveCamera(latLng, duration);
        // A null zoom moves only the target and keeps the current zoom level.
        if (zoom != null) {
            getMapView().setZoom(zoom, duration);
        }
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void moveToBounds(List<? extends LatLng> latLngs) {
        Intrinsics.checkNotNullParameter(latLngs, "latLngs");
        // The points are reduced to one bounding box, which is fitted into the whole map view,
        // from 0, 0 to its current width and height, with a duration of 0.25.
        LatLngBounds latLngBounds = CommonExtensionsKt.getLatLngBounds(latLngs);
        getMapView().moveToCameraBounds(latLngBounds, new ScreenBounds(new ScreenPos(0.0f, 0.0f), new ScreenPos(getMapView().getWidth(), getMapView().getHeight())), true, 0.25f);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void onDataCleared() {}

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void onLocationChanged(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        // Each location update goes to all three adapters, so the card strip and both list-mode
        // adapters share the same location.
        getStationAdapter().updateLocation(location);
        getRouteAdapter().setLocation(location);
        getRouteStationAdapter().setLocation(location);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void onMapReady() {
        // Map setup runs when the presenter calls this method, not in onCreate.
        setupMap();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void onRefreshDone() {}

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void onResultsCleared() {}

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void onRouteCleared() {}

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void onViewsReady() {}

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void openAbout() {
        AboutActivity.Companion.start(this);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void dismissLoadingDialog() {
        // Hides the progress shown by showLoadingDialog, leaving the omitted argument at
        // LoadingDialog's default.
        LoadingDialog.hideProgress$default(getDialogHelper(), null, 1, null);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void openDrawer() {
        ((DrawerLayout) findCachedViewById(ResourceIds.drawerLayout)).openDrawer(8388611);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void resetSearch(boolean removeFocus) {
        // Posted to the UI thread in the same way as notifyStationsChanged; removeFocus is passed
        // straight through to the search field.
        runOnUiThread(() -> resetSearchOnUiThread(this, removeFocus));
    }

    private static final void resetSearchOnUiThread(MainActivity this$0, boolean removeFocus) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getSearchEditText().resetSearch(removeFocus);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void openHelp() {
        HelpActivity.Companion.start(this);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void openNavigation(double lat, double lng) {
        AppUtils.openNavigation(this, lat, lng);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void openProfile() {
        ProfileActivity.Companion.start(this);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void openRegistration() {
        RegistrationActivity.launcher.start(this, true);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void openRouteStation(int routeId, int stationId, String direction, StationType type, MapTab routeStationState) {
        Intrinsics.checkNotNullParameter(direction, "direction");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(routeStationState, "routeStationState");
        // The activity's start call takes stationId first, then direction, then routeId, followed
        // by type and tab, which differs from this method's parameter order.
        RouteStationActivity.Companion.start(this, stationId, direction, routeId, type, routeStationState);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void selectRouteStation(int position) {
        getStationAdapter().setSelectedPosition(position);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void sendStationCode(String stationCode) {
        Intrinsics.checkNotNullParameter(stationCode, "stationCode");
        // Hands the fixed number and the station code to AlertUtils.sendSms.
        AlertUtils.sendSms(this, "2000111", stationCode);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void setDrawerUserName(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getDrawerUserNameView().setText(value);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void setLocation(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        // The location goes to the search field here; onLocationChanged feeds the adapters
        // separately.
        getSearchEditText().setLocation(location);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void setSearchText(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Sets the text as given. showStationSearchResult and showRouteSummary send formatted text
        // through the same setter.
        getSearchEditText().setSearchResultValue(value);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showCantShowAlert(StationType stationType) {
        int i;
        Intrinsics.checkNotNullParameter(stationType, "stationType");
        // Only bus and subway types have a label. Any other StationType throws
        // NoWhenBranchMatchedException before a dialog is built.
        if (Intrinsics.areEqual(stationType, StationType.BusStationType.INSTANCE)) {
            i = com.neda.buseta.R.string.bus;
        } else if (Intrinsics.areEqual(stationType, StationType.SubwayStationType.INSTANCE)) {
            i = com.neda.buseta.R.string.subway;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        String string = getString(i);
        Intrinsics.checkNotNullExpressionValue(string, "when (stationType) {\n   \u2026.string.subway)\n        }");
        String string2 = getString(com.neda.buseta.R.string.cant_show_alert_for_eta, string);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.cant_\u2026r_eta, stationTypeString)");
        // Only the message and the first button label are set; the other arguments are the
        // dialog's defaults.
        MessageDialog create$default = MessageDialog.createInstance(string2, getString(com.neda.buseta.R.string.close), null, false, null, true, true);
        // The dialog is shown with show() and its result stream is not taken, so no button choice
        // reaches the presenter.
        create$default.show(getSupportFragmentManager(), "MessageDialog");
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showEta(RouteStationData etaResponse) {
        Intrinsics.checkNotNullParameter(etaResponse, "etaResponse");
        // Visibility is chosen from the item count before updateEta runs. If the adapter has no
        // items at that point the strip is hidden, otherwise it is shown, and then this ETA is
        // passed to the adapter.
        if (getStationAdapter().getItemCount() == 0) {
            CommonExtensionsKt.setGone(getRecyclerView());
        } else {
            CommonExtensionsKt.setVisible(getRecyclerView());
        }
        getStationAdapter().updateEta(etaResponse);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showEtaItems(List<? extends RouteStationData> etaItems, int scrollToIndex) {
        Intrinsics.checkNotNullParameter(etaItems, "etaItems");
        // An empty list hides the strip, but the adapter is still updated and the scroll still
        // requested. The scroll runs after the update, so it targets the new items.
        if (etaItems.isEmpty()) {
            CommonExtensionsKt.setGone(getRecyclerView());
        } else {
            CommonExtensionsKt.setVisible(getRecyclerView());
        }
        getStationAdapter().updateEtas(etaItems);
        getRecyclerView().scrollToPosition(scrollToIndex);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showFavoriteAdded() {
        String string = getString(com.neda.buseta.R.string.favorite_was_added);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.favorite_was_added)");
        // Plain notice with a single close button; nothing is returned, so the presenter cannot
        // react to it.
        MessageDialog.createInstance(string, getString(com.neda.buseta.R.string.close), null, false, null, true, true).show(getSupportFragmentManager(), "MessageDialog");
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showFavoriteRemoved() {
        String string = getString(com.neda.buseta.R.string.favorite_was_removed);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.favorite_was_removed)");
        MessageDialog.createInstance(string, getString(com.neda.buseta.R.string.close), null, false, null, true, true).show(getSupportFragmentManager(), "MessageDialog");
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showListMode() {
        CommonExtensionsKt.setVisible(getListModeRecyclerView());
        CommonExtensionsKt.setVisible(getListModeSwipeRefreshLayout());
    }

    /**
     * canUseSearch only picks the message text. The third argument, the cancel label, is used as
     * well. The dialog's results stream is returned so the presenter can react to the chosen
     * button.
     */
    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public Observable<MessageDialogAction> showNeedLocationDialog(boolean canUseSearch) {
        String string = getString(canUseSearch ? com.neda.buseta.R.string.need_location_for_nearest_stations_or_you_can_use_search : com.neda.buseta.R.string.need_location_for_nearest_stations);
        Intrinsics.checkNotNullExpressionValue(string, "getString(if (showCanUse\u2026ion_for_nearest_stations)");
        MessageDialog create$default = MessageDialog.createInstance(string, getString(com.neda.buseta.R.string.activate), getString(com.neda.buseta.R.string.cancel), false, null, true, true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        // Added under its own tag, as is showNeedPermissionDialog; most of the other dialogs here
        // share the tag MessageDialog.
        CommonExtensionsKt.addFragment(create$default, supportFragmentManager, "showNeedLocationDialog");
        return create$default.observe();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public Observable<MessageDialogAction> showNeedPermissionDialog(boolean canUseSearch) {
        String string = getString(canUseSearch ? com.neda.buseta.R.string.need_permission_for_nearest_stations_or_you_can_use_search : com.neda.buseta.R.string.need_permission_for_nearest_stations);
        Intrinsics.checkNotNullExpressionValue(string, "getString(if (showCanUse\u2026ion_for_nearest_stations)");
        MessageDialog create$default = MessageDialog.createInstance(string, getString(com.neda.buseta.R.string.activate), getString(com.neda.buseta.R.string.cancel), false, null, true, true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        CommonExtensionsKt.addFragment(create$default, supportFragmentManager, "showNeedPermissionDialog");
        return create$default.observe();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showListModeBackground() {
        CommonExtensionsKt.setVisible(getListModeBackgroundDimmedView());
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showListModeButton() {
        // Sets the button's label and icon to the list-mode pair; showMapModeButton sets the map
        // pair on the same two views.
        getSwitchModeButtonTitleView().setText(getString(com.neda.buseta.R.string.list_view_mode));
        getSwitchModeButtonImageView().setImageResource(com.neda.buseta.R.drawable.text_view_icon);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showListModeInformation(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The information view is made visible before its text is set.
        CommonExtensionsKt.setVisible(getListModeInformationView());
        getListModeInformationView().setText(message);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showLoadingDialog() {
        getDialogHelper().showProgress();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showMapModeButton() {
        getSwitchModeButtonTitleView().setText(getString(com.neda.buseta.R.string.map_view_mode));
        getSwitchModeButtonImageView().setImageResource(com.neda.buseta.R.drawable.map_view_icon);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showMapRoutes(List<MapRoute> mapRoutes) {
        Intrinsics.checkNotNullParameter(mapRoutes, "mapRoutes");
        getRoutePresenter().showRoutes(mapRoutes);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showMyLocationButton() {
        AppCompatImageView myLocationButton = (AppCompatImageView) findCachedViewById(ResourceIds.myLocationButton);
        Intrinsics.checkNotNullExpressionValue(myLocationButton, "myLocationButton");
        CommonExtensionsKt.setVisible(myLocationButton);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showNewMessageBadge(int unreadMessageCount) {
        FrameLayout newMessageBackground = (FrameLayout) findCachedViewById(ResourceIds.newMessageBackground);
        Intrinsics.checkNotNullExpressionValue(newMessageBackground, "newMessageBackground");
        // The count is turned into text and then passed through toPersianDigits, so a count of 12
        // shows the digits one and two in that digit set.
        CommonExtensionsKt.setVisible(newMessageBackground);
        ((AppCompatTextView) findCachedViewById(ResourceIds.newMessageCount)).setText(CommonExtensionsKt.toPersianDigits(String.valueOf(unreadMessageCount)));
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showNotificationDisabled() {
        String string = getString(com.neda.buseta.R.string.notification_is_disabled);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.notification_is_disabled)");
        MessageDialog.createInstance(string, getString(com.neda.buseta.R.string.close), null, false, null, true, true).show(getSupportFragmentManager(), "MessageDialog");
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showRefreshing() {
        // Turns the pull-to-refresh spinner on directly; hideRefreshing turns it off.
        getListModeSwipeRefreshLayout().setRefreshing(true);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public Observable<MessageDialogAction> showRegisterDialog() {
        String string = getString(com.neda.buseta.R.string.to_send_message_you_should_register);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.to_se\u2026sage_you_should_register)");
        MessageDialog create$default = MessageDialog.createInstance(string, getString(com.neda.buseta.R.string.register), getString(com.neda.buseta.R.string.cancel), false, null, true, true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        CommonExtensionsKt.addFragment(create$default, supportFragmentManager, "MessageDialog");
        return create$default.observe();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showRouteStation(RouteStationData routeStation) {
        Intrinsics.checkNotNullParameter(routeStation, "routeStation");
        getEtaAdapter().setRouteStation(routeStation);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showRouteStations(Route route, List<RouteStationModel> routeStations) {
        Intrinsics.checkNotNullParameter(routeStations, "routeStations");
        // Both list-mode adapters share one RecyclerView. The adapter is swapped in only when a
        // different one is attached, so repeated updates do not reset it.
        if (!Intrinsics.areEqual(getListModeRecyclerView().getAdapter(), getRouteStationAdapter())) {
            getListModeRecyclerView().setAdapter(getRouteStationAdapter());
        }
        getRouteStationAdapter().setStations(route, routeStations);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showRouteSummary(Integer routeId, String from, String to) {
        SearchEditText searchEditText = getSearchEditText();
        // The route id, origin and destination each go through toPersianDigits before they are
        // inserted into the route_x_from_y_to_z text.
        String string = getString(com.neda.buseta.R.string.route_x_from_y_to_z, CommonExtensionsKt.toPersianDigits(String.valueOf(routeId)), CommonExtensionsKt.toPersianDigits(from), CommonExtensionsKt.toPersianDigits(to));
        Intrinsics.checkNotNullExpressionValue(string, "getString(\n             \u2026toPersian()\n            )");
        searchEditText.setSearchResultValue(string);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showSearchMode() {
        CommonExtensionsKt.setVisible(getSearchBackgroundDimmedView());
        CardView drawerMenuButton = (CardView) findCachedViewById(ResourceIds.drawerMenuButton);
        Intrinsics.checkNotNullExpressionValue(drawerMenuButton, "drawerMenuButton");
        // The drawer button stays hidden while searching; hideSearchMode restores it.
        CommonExtensionsKt.setGone(drawerMenuButton);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showStationSearchResult(int id, String name) {
        SearchEditText searchEditText = getSearchEditText();
        // The station name goes through toPersianDigits and is inserted into the station_x text.
        String string = getString(com.neda.buseta.R.string.station_x, CommonExtensionsKt.toPersianDigits(name));
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.stati\u2026 stationName.toPersian())");
        searchEditText.setSearchResultValue(string);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showStations(List<StationModelWithRoutes> stationsWithRoutes) {
        Intrinsics.checkNotNullParameter(stationsWithRoutes, "stationsWithRoutes");
        // Same swap rule as showRouteStations, here for the stations adapter.
        if (!Intrinsics.areEqual(getListModeRecyclerView().getAdapter(), getRouteAdapter())) {
            getListModeRecyclerView().setAdapter(getRouteAdapter());
        }
        getRouteAdapter().submitStations(stationsWithRoutes);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showStationsLoading() {
        getStationAdapter().showLoading();
    }

    /**
     * WatchEtaService.start takes the station code before the route code.
     */
    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void startEtaWatch(int routeId, int stationId, String direction, StationType stationType) {
        Intrinsics.checkNotNullParameter(direction, "direction");
        Intrinsics.checkNotNullParameter(stationType, "stationType");
        WatchEtaService.Companion.start(this, stationId, routeId, direction, stationType);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public Observable<MessageDialogAction> showWatchEtaDialog(StationType stationType, String routeCode, String etaValue) {
        int i;
        Intrinsics.checkNotNullParameter(stationType, "stationType");
        Intrinsics.checkNotNullParameter(routeCode, "routeCode");
        Intrinsics.checkNotNullParameter(etaValue, "etaValue");
        // Same type-to-label mapping as showCantShowAlert, and the same exception for any other
        // type.
        if (Intrinsics.areEqual(stationType, StationType.BusStationType.INSTANCE)) {
            i = com.neda.buseta.R.string.bus;
        } else if (Intrinsics.areEqual(stationType, StationType.SubwayStationType.INSTANCE)) {
            i = com.neda.buseta.R.string.subway;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        String string = getString(i);
        Intrinsics.checkNotNullExpressionValue(string, "when (stationType) {\n   \u2026.string.subway)\n        }");
        // Format arguments in order: the ETA value, the type label, then the route code; both
        // values pass through toPersianDigits.
        String string2 = getString(com.neda.buseta.R.string.activate_watch_eta_service, CommonExtensionsKt.toPersianDigits(etaValue), string, CommonExtensionsKt.toPersianDigits(routeCode));
        Intrinsics.checkNotNullExpressionValue(string2, "getString(\n             \u2026toPersian()\n            )");
        MessageDialog create$default = MessageDialog.createInstance(string2, getString(com.neda.buseta.R.string.activate), getString(com.neda.buseta.R.string.cancel), false, null, true, true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        CommonExtensionsKt.addFragment(create$default, supportFragmentManager, "MessageDialog");
        return create$default.observe();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public Maybe<Object> openMessagesScreen() {
        // Returns the launcher's Maybe unchanged, so the presenter decides what to do when it
        // completes.
        return MessagesActivity.launcher.start(this);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public Observable<MessageDialogAction> showEtaErrorDialog() {
        // The label argument is always the bus string, whatever the station type.
        String string = getString(com.neda.buseta.R.string.eta_error, getString(com.neda.buseta.R.string.bus));
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.eta_e\u2026 getString(R.string.bus))");
        MessageDialog create$default = MessageDialog.createInstance(string, getString(com.neda.buseta.R.string.fetch_by_sms), getString(com.neda.buseta.R.string.cancel), false, null, true, true);
        // The dialog is added only while the activity is resumed. Otherwise it is built but never
        // shown, and its stream is still returned to the caller.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            CommonExtensionsKt.addFragment(create$default, supportFragmentManager, "MessageDialog");
        }
        return create$default.observe();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public boolean isAccessibilityEnabled() {
        return AppUtils.isAccessibilityEnabled(this);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public boolean hasSearchText() {
        return getSearchEditText().hasSearchText();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public boolean isListModeEnabled() {
        // These four capability checks always return true on this screen.
        return true;
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public boolean isMapAvailable() {
        return true;
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public boolean isSearchEnabled() {
        return true;
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public boolean isDrawerEnabled() {
        return true;
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public boolean areNotificationsEnabled() {
        // Reads the app's notification setting from the system on each call.
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void replaceMapMarkers(List<MapMarker> mapMarkers) {
        Intrinsics.checkNotNullParameter(mapMarkers, "mapMarkers");
        getMapPresenter().replaceMarkers(mapMarkers);
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void removeMapMarkers(List<MapMarker> mapMarkers) {
        Intrinsics.checkNotNullParameter(mapMarkers, "mapMarkers");
        getMapPresenter().removeMarkers(mapMarkers);
    }

    /**
     * The only dialog here that passes the fourth and fifth arguments, true and stationName; only
     * the last two arguments keep their defaults.
     */
    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public BehaviorSubject<MessageDialogAction> promptStationNickname(String stationName) {
        Intrinsics.checkNotNullParameter(stationName, "stationNamee");
        String string = getString(com.neda.buseta.R.string.set_nick_name);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.set_nick_name)");
        MessageDialog create$default = MessageDialog.createInstance(string, getString(com.neda.buseta.R.string.save), getString(com.neda.buseta.R.string.cancel), true, stationName, true, true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        CommonExtensionsKt.addFragment(create$default, supportFragmentManager, "MessageDialog");
        // Unlike the other dialogs, this result comes back as a BehaviorSubject, which replays the
        // most recent action to a subscriber that arrives late.
        return create$default.observe();
    }

    @Override // app.routes.ui.DashboardPresenter.DashboardView
    public void showError(Throwable t) {
        // The throwable goes to the shared LoadingDialog, and the omitted argument keeps its
        // default.
        LoadingDialog.showError$default(getDialogHelper(), t, null, 2, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any view is looked up, and the presenter is attached right
        // after, before any view subscription exists.
        setContentView(com.neda.buseta.R.layout.activity_main);
        getRouter().attach(this);
        // The ETA cards scroll sideways. The same manager instance is passed to RouteScrollListener
        // and must stay the one set on this RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The ETA card strip uses the horizontal manager built above, no item animator, and a
        // StationSnapHelper attached to the same RecyclerView.
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setAdapter(getStationAdapter());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        (new StationSnapHelper()).attachTo(getRecyclerView());
        // RouteScrollListener reports card positions through onStationClicked, which turns each
        // one into a CardSwitch event.
        getRecyclerView().addOnScrollListener(new RouteScrollListener(this, layoutManager, (it) -> onStationClicked(this, it), 0));
        RecyclerView listModeRecyclerView = getListModeRecyclerView();
        listModeRecyclerView.setAdapter(getRouteAdapter());
        // List mode uses the SuperSlim LayoutManager and starts with the stations adapter;
        // showRouteStations and showStations swap adapters later.
        listModeRecyclerView.setLayoutManager(new LayoutManager(listModeRecyclerView.getContext()));
        listModeRecyclerView.setItemAnimator(null);
        // A pull-to-refresh sends ListModeRefreshed; the spinner keeps running until
        // hideRefreshing is called.
        getListModeSwipeRefreshLayout().setOnRefreshListener(() -> onRefreshRequested(this));
        CompositeDisposable compositeDisposable = this.disposables;
        // Search states start flowing from here. This subscription and the click subscriptions
        // below all go into disposables, so onDestroy can end them.
        Disposable subscribe = getSearchEditText().observeState().subscribe((it) -> onSearchTextChanged(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe, "searchEditText.observe()\u2026Action(it))\n            }");
        DisposableKt.plusAssign(compositeDisposable, subscribe);
        CompositeDisposable compositeDisposable2 = this.disposables;
        AppCompatImageView myLocationButton = (AppCompatImageView) findCachedViewById(ResourceIds.myLocationButton);
        Intrinsics.checkNotNullExpressionValue(myLocationButton, "myLocationButton");
        // Each button below follows the same pattern: RxView clicks are mapped to Unit, then the
        // matching handler pushes one MapEvent. The search overlay handler also clears input focus
        // first.
        Observable<Object> clicks = RxView.clicks(myLocationButton);
        AnyToUnit anyToUnit = AnyToUnit.INSTANCE;
        Observable<Unit> map = clicks.map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe2 = map.subscribe((Consumer<Unit>) (it) -> onMyLocationClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe2, "myLocationButton.clicks(\u2026ionClicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable2, subscribe2);
        CompositeDisposable compositeDisposable3 = this.disposables;
        CardView drawerMenuButton = (CardView) findCachedViewById(ResourceIds.drawerMenuButton);
        Intrinsics.checkNotNullExpressionValue(drawerMenuButton, "drawerMenuButton");
        Observable<Unit> map2 = RxView.clicks(drawerMenuButton).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map2, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe3 = map2.subscribe((Consumer<Unit>) (it) -> onDrawerMenuClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe3, "drawerMenuButton.clicks(\u2026tonClicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable3, subscribe3);
        CompositeDisposable compositeDisposable4 = this.disposables;
        ImageView closeDrawerButton = (ImageView) findCachedViewById(ResourceIds.closeDrawerButton);
        Intrinsics.checkNotNullExpressionValue(closeDrawerButton, "closeDrawerButton");
        Observable<Unit> map3 = RxView.clicks(closeDrawerButton).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map3, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe4 = map3.subscribe((Consumer<Unit>) (it) -> onCloseDrawerClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe4, "closeDrawerButton.clicks\u2026tonClicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable4, subscribe4);
        CompositeDisposable compositeDisposable5 = this.disposables;
        LinearLayout profileButton = (LinearLayout) findCachedViewById(ResourceIds.profileButton);
        Intrinsics.checkNotNullExpressionValue(profileButton, "profileButton");
        Observable<Unit> map4 = RxView.clicks(profileButton).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map4, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe5 = map4.subscribe((Consumer<Unit>) (it) -> onProfileClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe5, "profileButton.clicks()\n \u2026tonCLicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable5, subscribe5);
        CompositeDisposable compositeDisposable6 = this.disposables;
        LinearLayout helpButton = (LinearLayout) findCachedViewById(ResourceIds.helpButton);
        Intrinsics.checkNotNullExpressionValue(helpButton, "helpButton");
        Observable<Unit> map5 = RxView.clicks(helpButton).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map5, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe6 = map5.subscribe((Consumer<Unit>) (it) -> onHelpClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe6, "helpButton.clicks()\n    \u2026tonCLicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable6, subscribe6);
        CompositeDisposable compositeDisposable7 = this.disposables;
        LinearLayout switchModeButton = (LinearLayout) findCachedViewById(ResourceIds.switchModeButton);
        Intrinsics.checkNotNullExpressionValue(switchModeButton, "switchModeButton");
        Observable<Unit> map6 = RxView.clicks(switchModeButton).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map6, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe7 = map6.subscribe((Consumer<Unit>) (it) -> onSwitchModeClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe7, "switchModeButton.clicks(\u2026tonCLicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable7, subscribe7);
        CompositeDisposable compositeDisposable8 = this.disposables;
        LinearLayout aboutButton = (LinearLayout) findCachedViewById(ResourceIds.aboutButton);
        Intrinsics.checkNotNullExpressionValue(aboutButton, "aboutButton");
        Observable<Unit> map7 = RxView.clicks(aboutButton).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map7, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe8 = map7.subscribe((Consumer<Unit>) (it) -> onAboutClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe8, "aboutButton.clicks()\n   \u2026tonCLicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable8, subscribe8);
        CompositeDisposable compositeDisposable9 = this.disposables;
        LinearLayout messagesButton = (LinearLayout) findCachedViewById(ResourceIds.messagesButton);
        Intrinsics.checkNotNullExpressionValue(messagesButton, "messagesButton");
        Observable<Unit> map8 = RxView.clicks(messagesButton).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map8, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe9 = map8.subscribe((Consumer<Unit>) (it) -> onMessagesClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe9, "messagesButton.clicks()\n\u2026tonCLicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable9, subscribe9);
        CompositeDisposable compositeDisposable10 = this.disposables;
        LinearLayout exitProfileButton = (LinearLayout) findCachedViewById(ResourceIds.exitProfileButton);
        Intrinsics.checkNotNullExpressionValue(exitProfileButton, "exitProfileButton");
        Observable<Unit> map9 = RxView.clicks(exitProfileButton).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map9, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe10 = map9.subscribe((Consumer<Unit>) (it) -> onExitProfileClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe10, "exitProfileButton.clicks\u2026tonCLicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable10, subscribe10);
        CompositeDisposable compositeDisposable11 = this.disposables;
        Observable<Unit> map10 = RxView.clicks(getSearchBackgroundDimmedView()).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map10, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe11 = map10.subscribe((Consumer<Unit>) (it) -> onSearchBackgroundClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe11, "searchBackgroundDimmed.c\u2026undClicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable11, subscribe11);
        CompositeDisposable compositeDisposable12 = this.disposables;
        Observable<Unit> map11 = RxView.clicks(getListModeInformationView()).map(anyToUnit);
        Intrinsics.checkExpressionValueIsNotNull(map11, "RxView.clicks(this).map(AnyToUnit)");
        Disposable subscribe12 = map11.subscribe((Consumer<Unit>) (it) -> onListModeInfoClicked(this, it));
        Intrinsics.checkNotNullExpressionValue(subscribe12, "listModeInformation.clic\u2026ionClicked)\n            }");
        DisposableKt.plusAssign(compositeDisposable12, subscribe12);
        // The card strip starts hidden and is shown only when showEta or showEtaItems decide there
        // are ETA items.
        CommonExtensionsKt.setGone(getRecyclerView());

        // Version label: a fixed version string passed through toPersianDigits and appended to a
        // fixed prefix.
        AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedViewById(ResourceIds.appVersionInfo);
        String persianDigits = CommonExtensionsKt.toPersianDigits("4.3.1");
        appCompatTextView.setText("نسخه برنامه " + persianDigits);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed before the presenter is detached, so no click can still reach
        // a detached presenter.
        this.disposables.dispose();
        getRouter().detach();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle steps are sent after the super call. onStart, onResume and onPause each emit
        // one event.
        this.actionSubject.onNext(MapEvent.Paused.INSTANCE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.actionSubject.onNext(MapEvent.Resumed.INSTANCE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.actionSubject.onNext(MapEvent.Started.INSTANCE);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the presenter handles the event, and closeScreen is
        // the path that finishes the activity.
        this.actionSubject.onNext(MapEvent.BackPressed.INSTANCE);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final Intent createIntent(Context context) {
            return new Intent(context, MainActivity.class);
        }

        /**
         * context must be an Activity. It is cast to apply the fade transition after
         * startActivity, and any other Context throws ClassCastException.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(createIntent(context));
            ((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

}
