/*
 * Types into MainActivity's search bar and checks the results adapter. Picking a station moves the
 * camera and loads that station's cards, and picking a route in list mode lists its stations. The
 * star shows the saved favourites, and clearing the text empties the results. type focuses the
 * input and idles before setting text, and results forces a layout so view holders exist.
 * pickFirstOf walks the rows for a section header and clicks the row right after it.
 */
package com.zenravik.tehranbus.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.eta.SearchResultsAdapter;
import app.eta.StationAdapter;
import app.eta2.FavoriteSync;

import com.neda.buseta.R;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;

import org.junit.Test;

/** The search bar of the main screen. */
public class SearchTest extends MainScreenTest {

    private EditText type(String text) {
        EditText input = view(R.id.searchInputEditText);
        // Focus is given and the looper idled before the text is set, so the work that focusing
        // queues has run first.
        input.requestFocus();
        idle();
        input.setText(text);
        return input;
    }

    private RecyclerView results() {
        RecyclerView results = view(R.id.searchResultRecyclerView);
        results.measure(0, 0);
        // A 2000 px tall box makes the list bind its rows, so findViewHolderForAdapterPosition
        // finds the rows pickFirstOf reads.
        results.layout(0, 0, 1080, 2000);
        return results;
    }

    private SearchResultsAdapter resultsAdapter() {
        return (SearchResultsAdapter) results().getAdapter();
    }

    /** Clicks the first row of the section whose header has this title. */
    private void pickFirstOf(String sectionTitle) {
        RecyclerView results = results();
        for (int position = 0; position < results.getAdapter().getItemCount(); position++) {
            View row = results.findViewHolderForAdapterPosition(position).itemView;
            View title = row.findViewById(R.id.headerTitle);
            if (title != null && sectionTitle.equals(((TextView) title).getText().toString())) {
                // The row after the header is the first item of that section.
                results.findViewHolderForAdapterPosition(position + 1).itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no section " + sectionTitle);
    }

    @Test
    public void typingShowsStationsRoutesAndFavouritesAndAPickMovesTheScreen() {
        RouteStationData nearest = openAtNearestStation();
        type("آزادی");
        waitFor(() -> resultsAdapter().hasResults());
        pickFirstOf("ایستگاه‌های اتوبوس");
        // Station 11001, میدان آزادی
        waitFor(() -> "11001".equals(card(0).getStationCodeString()));
        assertNear(35.6996, map().getCameraTargetPosition().getLatitude());
        // The input then holds the picked station's name formatted through the station_x string.
        assertEquals(activity.getString(R.string.station_x, "میدان آزادی"), this.<EditText>view(R.id.searchInputEditText).getText().toString());

        // In list mode a route picked from the results lists its stations.
        click(activity.getWindow().getDecorView(), R.id.switchModeButton);
        type("110");
        waitFor(() -> resultsAdapter().hasResults());
        pickFirstOf("خطوط اتوبوس");
        RecyclerView list = view(R.id.list_mode_recyclerView);
        waitFor(() -> list.getAdapter() instanceof StationAdapter);
        assertEquals(5 + 1, list.getAdapter().getItemCount());

        // The star lists the saved stations; picking one opens its cards with its route first.
        koin(FavoriteSync.class).addFavoriteFromStation("ایستگاه من", nearest).blockingGet();
        click(activity.getWindow().getDecorView(), R.id.favoriteIcon);
        waitFor(() -> resultsAdapter().isFavoritesMode());
        // Position 1 is clicked, the row under the first row at position 0, and the favourite was
        // saved just above.
        results().findViewHolderForAdapterPosition(1).itemView.performClick();
        // Equality with the card from openAtNearestStation shows that the favourite's route comes
        // first.
        waitFor(() -> card(0) != null && nearest.equals(card(0)));
    }

    @Test
    public void anEmptyQueryClearsTheResults() {
        open(true);
        EditText input = type("آزادی");
        waitFor(() -> resultsAdapter().hasResults());
        input.setText("");
        waitFor(() -> !resultsAdapter().hasResults());
        // With no query the results list collapses to height 0, and the adapter keeps a single
        // row.
        assertEquals(0, results().getLayoutParams().height);
        assertTrue(resultsAdapter().getItemCount() == 1);
    }
}
