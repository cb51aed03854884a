/*
 * Loads more posts of one publisher when that publisher's list is scrolled to the end. It starts a
 * PostLoadTask with publisherId and an offset.
 */
package app.ui.scroll;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.async.PostLoadTask;
import app.timeline.adapter.PostTimelineAdapter;

import mg.startapps.helloiscam.models.Portrait;

public class PortraitScrollListener extends EndlessScrollListener {
    public int publisherId;

    @Override
    public void onLoadMore(int totalItemsCount, RecyclerView recyclerView) {
        PostTimelineAdapter timelineAdapter = (PostTimelineAdapter) recyclerView.getAdapter();
        // A Portrait header at position 0 is not a post, so it is left out of the offset. For
        // example, 10 items with a header turn position 9 into 8.
        if (!timelineAdapter.elements.isEmpty() && timelineAdapter.elements.get(0) instanceof Portrait)
            totalItemsCount--;
        // The loadingMore check stops repeated scroll events from starting overlapping loads. The
        // cast requires the list's context to be an Activity.
        if (!timelineAdapter.loadingMore)
            new PostLoadTask((Activity) recyclerView.getContext(), publisherId, null, recyclerView, totalItemsCount).execute();
    }

    public PortraitScrollListener(LinearLayoutManager layoutManager, int publisherId) {
        super(layoutManager);
        this.publisherId = publisherId;
    }
}
