/*
 * A RecyclerView scroll listener for paged lists. After each scroll it compares the visible range
 * with the item count and calls the subclass's loadMoreItems when the end is reached. Subclasses
 * supply the loading and last-page flags.
 */
package scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the last item of the list comes into view, unless a page is loading
 * or the last page is already shown.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Must be the layout manager of the RecyclerView this listener is attached to, or the counts
     * below describe a different list.
     */
    public final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // isLoading must report true as soon as loadMoreItems starts. Otherwise every further
        // scroll event asks for the same page again.
        if (!isLoading() && !isLastPage()) {
            // With 10 items, first visible position 6 and 4 children shown, 6 + 4 >= 10 asks for
            // more. The second test rules out -1, which findFirstVisibleItemPosition gives when no
            // item is laid out.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }

    public abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
