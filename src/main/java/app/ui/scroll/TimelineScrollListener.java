/*
 * Loads further timeline posts when the list is scrolled to the end, unless its
 * PostTimelineAdapter is already loading.
 */
package app.ui.scroll;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.async.TimelineLoadTask;
import app.timeline.adapter.PostTimelineAdapter;

import mg.startapps.helloiscam.views.recyclerviews.TimelineRecyclerView;

public class TimelineScrollListener extends EndlessScrollListener {
    @Override
    public void onLoadMore(int totalItemsCount, RecyclerView recyclerView) {
        PostTimelineAdapter timelineAdapter = (PostTimelineAdapter) recyclerView.getAdapter();
        // totalItemsCount is ignored, and the offset comes from getLastIndex. The listener must
        // therefore be attached to a TimelineRecyclerView whose context is an Activity.
        if (!timelineAdapter.loadingMore)
            new TimelineLoadTask((Activity) recyclerView.getContext(), null, (TimelineRecyclerView) recyclerView,
                    ((TimelineRecyclerView) recyclerView).getLastIndex()).execute();
    }

    public TimelineScrollListener(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }
}
