/*
 * Fills the course timeline with Qcms. It reuses the fields and UI steps of CoursesLoadTask and
 * replaces only the background step. That step returns a ready CourseTimelineAdapter as the task's
 * result.
 */
package app.async;

import android.app.Activity;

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
 * Loads every stored Qcm, newest first, after a data update; shown as CoursesLoadTask shows the
 * courses.
 */
public class QcmLoadTask extends CoursesLoadTask {

    @Override
    public CourseTimelineAdapter doInBackground(Integer... limits) {
        // Every run updates the data first, so a refresh shows Qcms stored just now.
        UpdateDataServices.updateData(activity);

        List<TimelineElement> elements = new ArrayList<>();

        // No limit or offset is set, so all rows come back in one list. An empty Qcm table gives
        // an empty adapter.
        List<Qcm> qcms = AppDatabaseHelper.openReadDatabase(activity).select(Qcm.class).orderBy("DATETIME(qcm.createdat)", "DESC").findAll();
        elements.addAll(qcms);

        // The adapter is built in the background around the complete list.
        return new CourseTimelineAdapter(activity, elements);
    }

    public QcmLoadTask(Activity activity, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        super(activity, refreshLayout, recyclerView);
    }
}
