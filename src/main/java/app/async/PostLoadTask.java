/*
 * Builds one page of the announcement timeline in the background and hands it to the RecyclerView
 * on the UI thread. Offset 0 is a refresh: the data is updated first, and a new
 * PostTimelineAdapter replaces the old one. Any other offset appends to the adapter already set.
 * The adapter's loadingMore flag is shared with the scroll listener. onPreExecute raises it for a
 * next page, and onPostExecute lowers it only when rows were added, so it stays raised once the
 * end is reached.
 */
package app.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabaseHelper;
import app.timeline.adapter.PostTimelineAdapter;
import lib.base.orm.models.QueryBuilder;
import mg.startapps.helloiscam.models.Portrait;
import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.models.TimelineElement;
import mg.startapps.helloiscam.services.system.UpdateDataServices;

/**
 * Loads one page of a publisher's announcements, newest first, from the given offset; publisher
 * 0 stands for every association (publishers of categorie 2). The first page updates the data
 * and starts with the stored portrait.
 */
public class PostLoadTask extends AsyncTask<Integer, Void, List<TimelineElement>> {

    public Activity activity;
    public int publisherId;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Number of posts already shown. 0 means a first page or refresh.
     */
    public int offset;

    @Override
    public List<TimelineElement> doInBackground(Integer... limits) {
        // Page size; the offset counts posts only, the leading portrait is left out of it.
        int limit = 5;

        List<TimelineElement> elements = new ArrayList<>();

        // On a refresh the data is updated before the query, so the first page reads the newly
        // stored rows.
        if (offset == 0) {
            UpdateDataServices.updateData(activity);

            // findFirst limits the read to one portrait. When none is stored, the page starts
            // directly with posts.
            Portrait portrait = AppDatabaseHelper.openReadDatabase(activity).select(Portrait.class).findFirst();
            if (portrait != null)
                elements.add(portrait);
        }

        // Only announcements (type 1): the posts behind events and Qcms are not shown here.
        QueryBuilder query = AppDatabaseHelper.openReadDatabase(activity).select(Post.class).where("post.type", "=", 1);
        // The publisher id is bound as a ? argument, not written into the SQL.
        if (publisherId != 0)
            query = query.where("post.id_publicateur", "=", publisherId);
        else
            query = query.where("(SELECT publicateur.categorie FROM publicateur WHERE publicateur.id = post.id_publicateur)", "=", 2);

        // Example: offset 5 gives LIMIT 5 OFFSET 5, the sixth to tenth newest posts. DATETIME
        // normalizes createdat so the order follows time.
        List<Post> posts = query.orderBy("DATETIME(post.createdat)", "DESC").limit(limit, offset).findAll();
        elements.addAll(posts);

        return elements;
    }

    @Override
    public void onPreExecute() {
        // A next page marks the adapter as loading, so the scroll listener starts no second task.
        if (offset != 0)
            ((PostTimelineAdapter) recyclerView.getAdapter()).loadingMore = true;
    }

    @Override
    public void onPostExecute(List<TimelineElement> elements) {
        // The refresh layout is optional; a null one is skipped.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);

        // The first page replaces the adapter; later pages append to the existing one.
        if (offset == 0) {
            PostTimelineAdapter timelineAdapter = new PostTimelineAdapter(activity, elements);
            // A first page without any post is already the end, so the scroll listener does not
            // ask for offset 0 again.
            timelineAdapter.loadingMore = elements.isEmpty() || elements.get(elements.size() - 1) instanceof Portrait;

            recyclerView.setAdapter(timelineAdapter);
        } else {
            PostTimelineAdapter timelineAdapter = (PostTimelineAdapter) recyclerView.getAdapter();
            // Adding rows and lowering the flag lets the scroll listener ask for the next page.
            if (elements.size() > 0) {
                timelineAdapter.elements.addAll(elements);
                timelineAdapter.loadingMore = false;
                timelineAdapter.notifyDataSetChanged();
            } else {
                // Nothing more to load: only the footer row is redrawn.
                timelineAdapter.loadingMore = true;
                // The footer is taken as the adapter's last row. With 7 items, only row 6 is
                // rebound.
                int lastPosition = timelineAdapter.getItemCount() - 1;
                timelineAdapter.notifyItemRangeChanged(lastPosition, 1);
            }
        }
    }

    public PostLoadTask(Activity activity, int publisherId, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, int offset) {
        this.activity = activity;
        this.publisherId = publisherId;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.offset = offset;
    }
}
