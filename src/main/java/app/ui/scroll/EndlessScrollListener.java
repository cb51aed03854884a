/*
 * Base for endless RecyclerView lists. On every scroll callback it asks subclasses to load more
 * once the last item is visible.
 */
package app.ui.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public RecyclerView.LayoutManager layoutManager;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();

        // Requires a LinearLayoutManager. The constructor accepts only that type, but the public
        // field is typed as the base class and could be reassigned.
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        // For example, with 10 items and position 9 visible, this calls onLoadMore(9). It fires on
        // every scroll event while at the bottom, and a single-item list at position 0 never
        // triggers it.
        if (lastVisibleItemPosition == (totalItemCount - 1) && lastVisibleItemPosition != 0) {
            onLoadMore(lastVisibleItemPosition, recyclerView);
        }
    }

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int totalItemsCount, RecyclerView recyclerView);
}
