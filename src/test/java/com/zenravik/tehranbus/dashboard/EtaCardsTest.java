/*
 * Drives the ETA cards of MainActivity against a stub server whose clock is pinned to a chosen
 * Tehran time, with the screen opened by the base class's helpers. The card data comes from the
 * adapter and the card views from the RecyclerView. One test presses favourite, watch, time table
 * and distance in turn and checks the server's favourites, the started service and the started
 * activities. Another checks a subway station's card, and a third uses a late hour with no bus
 * left to reach the error and SMS path. cardView is fetched again after each action because the
 * cards reload.
 */
package com.zenravik.tehranbus.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.eta2.AuthService;
import app.eta2.SubwayRoutesRepository;
import app.extension.CommonExtensionsKt;
import app.network.service.FavoriteApi;

import com.neda.buseta.R;
import com.zenravik.tehranbus.common.data.network.response.FavoriteResponse;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.zenravik.tehranbus.routestation.RouteStationActivity;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.Test;
import org.neshan.common.model.LatLng;
import org.robolectric.RuntimeEnvironment;

/** The ETA cards of the station picked on the main screen and their buttons. */
public class EtaCardsTest extends MainScreenTest {

    /**
     * Turns a Tehran wall-clock time on a fixed Sunday into an instant and pins the server clock
     * to it, so the ETAs the server works out do not depend on when the test runs.
     */
    private void setTehranTime(int hour, int minute) {
        // A Sunday, a normal working day.
        server.setClock(Clock.fixed(ZonedDateTime.of(2024, 6, 2, hour, minute, 0, 0, ZoneId.of("Asia/Tehran")).toInstant(),
                ZoneId.of("UTC")));
    }

    @Test
    public void cardsShowTheServersEtasAndTheirButtonsAct() throws Exception {
        setTehranTime(10, 0);
        RouteStationData card = openAtNearestStation();
        // The card must show this number converted with toPersianDigits, and the live sign must be
        // visible for a bus.
        int minutes = card.getEtaDetails().get(0).getEtaValue();
        assertTrue(minutes > 0);
        View cardView = cardView();
        assertEquals(CommonExtensionsKt.toPersianDigits(String.valueOf(minutes)),
                ((TextView) cardView.findViewById(R.id.etaValue1TextView)).getText().toString());
        assertEquals(View.VISIBLE, cardView.findViewById(R.id.eta1LiveSignImage).getVisibility());

        // Favourite: the nickname dialog, then the station is stored on the server. The cards
        // reload where the user has moved the map.
        map().moveCamera(new LatLng(35.75, 51.45), 0f);
        click(cardView, R.id.favoriteButton);
        confirmDialog("MessageDialog");
        AuthService authService = koin(AuthService.class);
        // Waits until the reloaded first card is marked favourite and has a positive biggest ETA,
        // which shows the reload after saving has finished.
        waitFor(() -> card(0) != null && card(0).isFavorite() && card(0).getBiggestEta() > 0);
        // The reload kept the camera at 35.75, the spot it was moved to, within assertNear's
        // 0.0005.
        assertNear(35.75, map().getCameraTargetPosition().getLatitude());
        // Asks the server directly with the signed-in user's auth header, so the check does not
        // depend on what the screen shows.
        List<FavoriteResponse> favorites = koin(FavoriteApi.class).getAllFavorites(authService.getAuthHeader()).execute().body();
        assertEquals(1, favorites.size());
        assertEquals(card.getStationCodeString(), String.valueOf(favorites.get(0).getStationCode()));
        assertEquals(card.getRouteCodeString(), String.valueOf(favorites.get(0).getRouteCode()));

        // Watch: the service is started for this station and route.
        click(cardView(), R.id.setAlertButton);
        confirmDialog("MessageDialog");
        // getNextStartedService takes the oldest started service intent off Robolectric's queue.
        // It carries the station and route codes of the card as int extras.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Integer.parseInt(card.getStationCodeString()), service.getIntExtra("stationCode", -1));
        assertEquals(Integer.parseInt(card.getRouteCodeString()), service.getIntExtra("routeCode", -1));

        // Time table opens the route-station screen on that route and station.
        click(cardView(), R.id.timeTableButton);
        Intent routeStation = nextStartedActivity();
        assertEquals(RouteStationActivity.class.getName(), routeStation.getComponent().getClassName());
        assertEquals(Integer.parseInt(card.getStationCodeString()), routeStation.getIntExtra("stationCode", -1));
        assertEquals(Integer.parseInt(card.getRouteCodeString()), routeStation.getIntExtra("routeCode", -1));
        // The direction extra must equal the card's getDirectionn value, and the mapTab extra asks
        // for the TIME_TABLE tab.
        assertEquals(card.getDirectionn(), routeStation.getStringExtra("direction"));
        assertEquals("TIME_TABLE", routeStation.getStringExtra("mapTab"));

        // The distance asks for walking directions to the station.
        click(cardView(), R.id.distanceImageView);
        // The URI is built from the card's coordinates with mode=w, which asks the navigation app
        // for a walking route.
        assertEquals("google.navigation:q=" + card.getLatLng().getLatitude() + "," + card.getLatLng().getLongitude() + "&mode=w",
                nextStartedActivity().getData().toString());
    }

    /** A subway station's cards show their minutes, without the live sign that only buses have. */
    @Test
    public void subwayCardsShowTheirMinutes() {
        setTehranTime(10, 0);
        // Blocks until the subway routes are fetched, before the user is moved to a subway station
        // and the screen opens.
        koin(SubwayRoutesRepository.class).fetchRoutesAsync().blockingGet();
        locate(35.7013, 51.4263); // subway station 306, دروازه دولت
        RouteStationData card = openAtNearestStation();
        assertTrue(card instanceof RouteStationData.SubwayRouteStationData);
        View cardView = cardView();
        assertEquals(CommonExtensionsKt.toPersianDigits(String.valueOf(card.getEtaDetails().get(0).getEtaValue())),
                ((TextView) cardView.findViewById(R.id.etaValue1TextView)).getText().toString());
        for (int id : new int[] {R.id.firstEta, R.id.etaValue1TextView, R.id.minText}) {
            assertEquals(View.VISIBLE, cardView.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, cardView.findViewById(R.id.station_etaProgress).getVisibility());
        // assertNotEquals lets the live sign be either GONE or INVISIBLE on a subway card.
        assertNotEquals(View.VISIBLE, cardView.findViewById(R.id.eta1LiveSignImage).getVisibility());
    }

    @Test
    public void aStationWithNoBusToComeOffersTheEtaBySms() {
        // At 23:59 Tehran time the first ETA string is expected to be "--", and the card shows its
        // error view instead of minutes.
        setTehranTime(23, 59);
        RouteStationData card = openAtNearestStation();
        assertEquals("--", card.getEtaDetails().get(0).getEtaString());
        View cardView = cardView();
        assertEquals(View.VISIBLE, cardView.findViewById(R.id.errorOnEta).getVisibility());

        // No ETA to count down from: watching is refused.
        click(cardView, R.id.setAlertButton);
        // The refusal text is the cant_show_alert_for_eta string filled in with the bus string.
        assertEquals(activity.getString(R.string.cant_show_alert_for_eta, activity.getString(R.string.bus)),
                dialogText("MessageDialog"));

        // Tapping the error opens a dialog. Confirming it starts an smsto intent whose body is the
        // station code.
        click(cardView(), R.id.errorOnEta);
        confirmDialog("MessageDialog");
        Intent sms = nextStartedActivity();
        assertEquals("smsto:2000111", sms.getData().toString());
        assertEquals(card.getStationCodeString(), sms.getStringExtra("sms_body"));

        // While the cards reload they show progress, not the error.
        activity.showStationsLoading();
        // showStationsLoading is called straight on the activity, and the first card is read again
        // to see its loading state.
        View loading = cardView();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.station_etaProgress).getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.errorOnEta).getVisibility());
    }
}
