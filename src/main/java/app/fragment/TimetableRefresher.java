/*
 * A Runnable posted by TimetableFragment that switches on its refresh indicator and then starts
 * the timetable load through refreshTimetable.
 */
package app.fragment;

public class TimetableRefresher implements Runnable {
    public final TimetableFragment fragment;

    public TimetableRefresher(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(true);
        TimetableFragment.refreshTimetable(fragment);
    }
}
