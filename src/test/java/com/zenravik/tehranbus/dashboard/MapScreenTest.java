/*
 * Exercises MainActivity's map screen on the MainScreenTest setup. It covers the camera following
 * the user and the markers and line drawn around them, the switch from the map to a station list
 * sorted by distance, the drawer's buttons and message badge, and the dialog shown when location
 * permission is refused. Where a test needs more stations, it inserts them into the station table
 * on an IO thread before the screen opens. Markers, lists and the badge fill in on other threads,
 * so each check goes through waitFor.
 */
package com.zenravik.tehranbus.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.eta.StationListAdapter;
import app.eta2.AuthService;

import com.neda.buseta.R;
import com.zenravik.tehranbus.about.AboutActivity;
import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.model.entity.Station;
import com.zenravik.tehranbus.help.HelpActivity;
import com.zenravik.tehranbus.message.MessagesActivity;
import com.zenravik.tehranbus.registration.RegistrationActivity;
import com.zenravik.tehranbus.registration.profile.ProfileActivity;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The main map screen. */
public class MapScreenTest extends MainScreenTest {

    @Test
    public void myLocationMovesTheCameraAndTheAreaShowsItsStations() {
        open(true);
        // Waits for more than one marker, then requires the camera to be within 0.0005 of the
        // user's coordinates.
        waitFor(() -> map().getMarkers().size() > 1);
        assertNear(LATITUDE, map().getCameraTargetPosition().getLatitude());
        assertNear(LONGITUDE, map().getCameraTargetPosition().getLongitude());
        // The line of the nearest station is drawn.
        waitFor(() -> !map().getPolylines().isEmpty());
    }

    @Test
    public void switchModeListsNearbyStations() {
        // Four more stops, 100 to 400 m north of the user.
        List<Station.BusStation> added = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // Codes 90001 to 90004. Each step of 0.0009 degrees of latitude is about 100 m, so
            // stop 4 lies about 400 m north of the user.
            Station.BusStation station = new Station.BusStation(90000 + i, "");
            station.setStationName("ایستگاه " + i);
            station.setLatitude(LATITUDE + 0.0009 * i);
            station.setLongitude(LONGITUDE);
            added.add(station);
        }
        // Inserted on an IO thread, since Room refuses the main thread, and before open, so the
        // screen sees them from the start.
        Completable.fromAction(() -> koin(DataAccess.class).stationDao().insertStations(added))
                .subscribeOn(Schedulers.io()).blockingAwait();
        open(true);
        waitFor(() -> cards().getItemCount() > 0);
        click(activity.getWindow().getDecorView(), R.id.switchModeButton);
        RecyclerView list = view(R.id.list_mode_recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Waits until the list has switched to StationListAdapter and holds more than two rows.
        waitFor(() -> list.getAdapter() instanceof StationListAdapter && list.getAdapter().getItemCount() > 2);
        // Nearest first: station 11002 where the user stands, 11014 about 50 m away, then the added ones.
        list.measure(0, 0);
        // A 4000 px tall layout leaves room for all six rows to become children, so getChildCount
        // covers the whole list.
        list.layout(0, 0, 1080, 4000);
        List<String> stations = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.stationName);
            // The first 7 characters are the station code in parentheses: one bracket, five
            // Persian digits and another bracket. Rows without a stationName view are skipped.
            if (name != null) stations.add(name.getText().toString().substring(0, 7));
        }
        assertEquals(Arrays.asList("(۱۱۰۰۲)", "(۱۱۰۱۴)", "(۹۰۰۰۱)", "(۹۰۰۰۲)", "(۹۰۰۰۳)", "(۹۰۰۰۴)"), stations);
        // While the list is showing, the switch button's title offers the map view mode.
        assertEquals(activity.getString(R.string.map_view_mode), this.<TextView>view(R.id.switchModeButtonTitle).getText().toString());

        click(activity.getWindow().getDecorView(), R.id.switchModeButton);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void drawerOpensTheScreensAndTheBadgeFollowsTheServer() {
        open(true);
        // The stand-in greets every new user with one unread message.
        waitFor(() -> view(R.id.newMessageBackground).getVisibility() == View.VISIBLE);
        assertEquals("۱", this.<TextView>view(R.id.newMessageCount).getText().toString());

        View decor = activity.getWindow().getDecorView();
        click(decor, R.id.profileButton);
        assertEquals(ProfileActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(decor, R.id.messagesButton);
        assertEquals(MessagesActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(decor, R.id.helpButton);
        assertEquals(HelpActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(decor, R.id.aboutButton);
        assertEquals(AboutActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Signing out clears the login and hides the badge. After that, the profile button leads
        // to registration instead of the profile screen.
        click(decor, R.id.exitProfileButton);
        assertFalse(koin(AuthService.class).isLoggedIn());
        assertEquals(View.GONE, view(R.id.newMessageBackground).getVisibility());
        click(decor, R.id.profileButton);
        assertEquals(RegistrationActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLocationPermissionAsksForItWithTheSearchHint() {
        open(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Sends -1, which is PERMISSION_DENIED, for both requested permissions back to the
        // activity, as if the user had refused them.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {-1, -1});
        // The refusal is answered with a dialog under the tag showNeedPermissionDialog that points
        // the user to search.
        assertEquals(activity.getString(R.string.need_permission_for_nearest_stations_or_you_can_use_search),
                dialogText("showNeedPermissionDialog"));
        // The camera stays on the city.
        assertNear(35.700793, map().getCameraTargetPosition().getLatitude());
    }
}
