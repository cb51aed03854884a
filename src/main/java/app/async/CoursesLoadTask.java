/*
 * Refreshes app data and builds a course list off the main thread, then hands it to a
 * RecyclerView. doInBackground runs the data update, reads every stored Cours row, sorts it with
 * CoursEndComparator and wraps it in an adapter. onPostExecute, on the main thread, stops the
 * pull-to-refresh spinner and installs that adapter with a vertical linear layout.
 */
package app.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sort.CoursEndComparator;
import app.database.AppDatabaseHelper;
import app.timeline.adapter.CourseTimelineAdapter;
import mg.startapps.helloiscam.models.Cours;
import mg.startapps.helloiscam.services.system.UpdateDataServices;

public class CoursesLoadTask extends AsyncTask<Integer, Void, CourseTimelineAdapter> {

    public Activity activity;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    @Override
    public CourseTimelineAdapter doInBackground(Integer... limits) {
        UpdateDataServices.updateData(activity);

        List courses = new ArrayList<>();

        List<Cours> storedCourses = AppDatabaseHelper.openReadDatabase(activity).select(Cours.class).findAll();

        // The list is sorted in place before being copied into the raw list the adapter takes.
        Collections.sort(storedCourses, new CoursEndComparator(true, false));

        courses.addAll(storedCourses);

        return new CourseTimelineAdapter(activity, courses);
    }

    @Override
    public void onPostExecute(CourseTimelineAdapter coursesAdapter) {
        refreshLayout.setRefreshing(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(coursesAdapter);
    }

    public CoursesLoadTask(Activity activity, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }
}
