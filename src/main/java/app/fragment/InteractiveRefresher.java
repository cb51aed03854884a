/*
 * A Runnable posted by InteractiveFragment that switches on that fragment's refresh indicator when
 * it runs.
 */
package app.fragment;

public class InteractiveRefresher implements Runnable {
    public final InteractiveFragment fragment;

    public InteractiveRefresher(InteractiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(true);
    }
}
