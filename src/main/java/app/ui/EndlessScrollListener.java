package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * An implementation of {@code RecyclerView.OnScrollListener}, which
 * will help you with issues dealing with endless scrolling through lists.
 * You can use the {@code onLoadMore} callback to detect when more items
 * might be loaded and proceed accordingly.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // Default visibleThreshold of 5: onLoadMore fires once the last visible position is within 5 of the end.
    private int visibleThreshold = 5; // Number of items from the end within which more data is requested
    private int currentPage = 0; // The current offset index of data you have loaded
    private int previousTotalItemCount = 0; // The total number of items in the data set after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int startingPageIndex = 0; // Sets the starting page index

    RecyclerView.LayoutManager layoutManager;

    // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, can be passed in here.
    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    // Visible position reported by the layout manager, compared against the threshold
    public int getLastVisiblePosition() {
        // Stays 0 when the layout manager matches none of the branches.
        int lastVisibleItemPosition = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = findMaxPosition(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return lastVisibleItemPosition;
    }

    // Find the maximum value within the list of indices
    private int findMaxPosition(int[] lastVisibleItemPositions) {
        int maxPosition = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0 || lastVisibleItemPositions[i] > maxPosition) {
                maxPosition = lastVisibleItemPositions[i];
            }
        }
        return maxPosition;
    }

    // Find the minimum value within the list of indices
    public int findMinPosition(int[] lastVisibleItemPositions) {
        int minPosition = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                minPosition = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] < minPosition) {
                minPosition = lastVisibleItemPositions[i];
            }
        }
        return minPosition;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = getLastVisiblePosition();
        int totalItemCount = layoutManager.getItemCount();

        // If the total item count dropped below the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            // A shrinking count restarts paging at startingPageIndex. loading is set again only
            // when the list becomes empty, for example 40 to 0; going from 40 to 10 leaves it
            // unchanged.
            currentPage = startingPageIndex;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        // If it’s still loading, we check to see if the data set count has
        // changed, if so we conclude it has finished loading and update the flag
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // Any growth ends the wait, for example 20 to 40. Until then onLoadMore is not called
            // again.
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // currentPage starts at 0, so the first call passes page 1, then 2, and so on.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    // Call this method whenever performing new searches
    public void reset() {
        // Since previousTotalItemCount is 0, the next scroll with any items clears loading.
        currentPage = startingPageIndex;
        previousTotalItemCount = 0;
        loading = true;
    }
}
