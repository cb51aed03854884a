/*
 * Shows the timeline feed in a TimelineRecyclerView under a SwipeRefreshLayout, with its own
 * options menu. refreshFeed is the only place a load starts: the pull-to-refresh listener and
 * TimelineRefresher both call it. It reads the fragment's public view fields, so onCreateView must
 * have set them first. A TimelineScrollListener is attached to the list's linear layout manager
 * each time the view is created. onCreate turns on the menu that onCreateOptionsMenu fills.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.async.TimelineLoadTask;
import app.ui.scroll.TimelineScrollListener;
import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.views.recyclerviews.TimelineRecyclerView;

/**
 * Feed screen; the first load starts from the posted TimelineRefresher, not directly in onCreateView.
 */
public class TimelineFragment extends BaseNavFragment {

    public SwipeRefreshLayout swipeRefresh;
    public TimelineRecyclerView timelineView;

    /**
     * Static and taking the fragment, so TimelineRefresher can call it as well; each call starts a
     * new TimelineLoadTask with the activity the fragment has at that moment.
     */
    public static void refreshFeed(TimelineFragment fragment) {
        new TimelineLoadTask(fragment.getActivity(), fragment.swipeRefresh, fragment.timelineView, 0).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Obtain the views.
        View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        timelineView = rootView.findViewById(R.id.timeline_recyclerview);

        //Set Up the RecyclerView.
        timelineView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The cast is valid because the line above has just set a LinearLayoutManager.
        timelineView.addOnScrollListener(new TimelineScrollListener((LinearLayoutManager) timelineView.getLayoutManager()));
        swipeRefresh.setOnRefreshListener(new RefreshListener());
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        // Runs after onCreateView has returned, by which time both view fields are set.
        swipeRefresh.post(new TimelineRefresher(this));
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Active le gestionnaire de menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Ajout du menu
        inflater.inflate(R.menu.menu_timeline, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item is consumed here and nothing more is done with it.
        if (item.getItemId() == R.id.action_help) {
            return true;
        }
        // Every other item is passed on to the activity's onOptionsItemSelected.
        return getActivity().onOptionsItemSelected(item);
    }

    @Override
    public int getNavId() {
        return R.id.nav_home;
    }

    @Override
    public int getTitleRes() {
        return R.string.menu_timeline;
    }

    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // TimelineFragment.this is the enclosing fragment, whose view fields are read when the
            // pull happens.
            refreshFeed(TimelineFragment.this);
        }
    }
}
