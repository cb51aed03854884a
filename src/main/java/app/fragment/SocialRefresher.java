/*
 * A Runnable posted by SocialFragment that switches on that fragment's refresh indicator when it
 * runs.
 */
package app.fragment;

public class SocialRefresher implements Runnable {
    public final SocialFragment fragment;

    public SocialRefresher(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(true);
    }
}
