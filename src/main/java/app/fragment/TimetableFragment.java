/*
 * Shows the timetable as a list under a SwipeRefreshLayout. refreshTimetable starts a
 * CoursesLoadTask with the fragment's activity and its two views. The pull-to-refresh
 * RefreshListener and the posted TimetableRefresher both call it. No load starts inside
 * onCreateView itself: the first one runs when the posted refresher executes, after both view
 * fields have been set.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.async.CoursesLoadTask;
import mg.startapps.helloiscam.R;

public class TimetableFragment extends BaseNavFragment {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Static so TimetableRefresher can use it too; onCreateView must already have set swipeRefresh
     * and recyclerView.
     */
    public static void refreshTimetable(TimetableFragment fragment) {
        new CoursesLoadTask(fragment.getActivity(), fragment.swipeRefresh, fragment.recyclerView).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        swipeRefresh.setOnRefreshListener(new RefreshListener());
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);

        // Shows the indicator and starts the first load from the view's queue once the layout is
        // attached.
        swipeRefresh.post(new TimetableRefresher(this));

        return rootView;
    }

    @Override
    public int getNavId() {
        return R.id.nav_timetable;
    }

    @Override
    public int getTitleRes() {
        return R.string.menu_timetable;
    }

    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshTimetable(TimetableFragment.this);
        }
    }
}
