package app.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabaseHelper;
import app.timeline.adapter.CourseTimelineAdapter;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.TimelineElement;
import mg.startapps.helloiscam.services.system.UpdateDataServices;

/**
 * Loads every stored Qcm, newest first, after a data update. The adapter is built off the UI
 * thread.
 */
public class QcmLoadTask extends AsyncTask<Integer, Void, CourseTimelineAdapter> {

    public Activity activity;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    @Override
    public CourseTimelineAdapter doInBackground(Integer... limits) {
        UpdateDataServices.updateData(activity);

        List<TimelineElement> elements = new ArrayList<>();

        List<Qcm> qcms = AppDatabaseHelper.openReadDatabase(activity).select(Qcm.class).orderBy("DATETIME(qcm.createdat)", "DESC").findAll();
        elements.addAll(qcms);

        return new CourseTimelineAdapter(activity, elements);
    }

    @Override
    public void onPostExecute(CourseTimelineAdapter qcmAdapter) {
        refreshLayout.setRefreshing(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(qcmAdapter);
    }

    public QcmLoadTask(Activity activity, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }
}
