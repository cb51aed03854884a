/*
 * A Runnable posted by TimelineFragment that shows the refresh indicator and then starts the first
 * feed load through refreshFeed.
 */
package app.fragment;

public class TimelineRefresher implements Runnable {
    public final TimelineFragment fragment;

    public TimelineRefresher(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(true);
        TimelineFragment.refreshFeed(fragment);
    }
}
