package app.routes.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * When a matching scroll state arrives, reports the adapter position of the child closest to the
 * horizontal centre of the list.
 */
public class RouteScrollListener extends RecyclerView.OnScrollListener {
    public interface PositionCallback {
        void onItemCentered(int index);
    }

    private PositionCallback callback;
    private LinearLayoutManager layoutManager;
    private Context context;
    private int targetPosition;

    /**
     * targetPosition holds a scroll state to match against newState, not an item position.
     */
    public RouteScrollListener(Context context, LinearLayoutManager layoutManager, PositionCallback callback, int targetPosition) {
        this.context         = context;
        this.layoutManager   = layoutManager;
        this.callback        = callback;
        this.targetPosition  = targetPosition;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A target of 10 reacts to every scroll state
        if (targetPosition == 10 || newState == targetPosition) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // For example, firstVisible 3 and lastVisible 6 give 4 children to scan.
            int visibleChildCount = lastVisible - firstVisible + 1;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The centre comes from the RecyclerView's own width, in the same coordinates as the
            // child edges.
            int centerOfScreen = (recyclerView.getWidth() / 2);

            int mostCenteredItem = 0;
            int minDifference = Integer.MAX_VALUE;
            for (int i = 0; i < visibleChildCount; ++i) {
                View child = layoutManager.getChildAt(i);
                if (child == null) {
                    // A missing child ends the pass without calling the callback, not even with
                    // the best match found so far.
                    return;
                }
                int childLeft = child.getLeft();
                int childRight = child.getRight();

                // dif: the deviation from the screen center
                int dif = Math.abs(childLeft - centerOfScreen) + Math.abs(childRight - centerOfScreen);
                // Example with centre 540: a child spanning 400..700 scores 140 + 160 = 300, and
                // one spanning 440..640 scores 200. For any child that straddles the centre, the
                // score equals its width. The strict comparison keeps the earlier child on a tie.
                if (minDifference > dif) {
                    minDifference = dif;
                    mostCenteredItem = i + firstVisible;
                }
            }
            // If the loop scans no child, 0 is reported whatever firstVisible is.
            callback.onItemCentered(mostCenteredItem);
        }
    }

}
