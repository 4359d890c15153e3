package app.mapview;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the horizontal ETA card list so that a card comes to rest in the middle of the list.
 */
public final class StationSnapHelper extends LinearSnapHelper {

    public final void attachTo(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }
}
