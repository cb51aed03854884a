/*
 * Loads one page of the main timeline in the background and installs it in, or appends it to, a
 * TimelineRecyclerView. doInBackground refreshes data, reads up to five posts newest first from
 * offset, keeps type 1 posts, adds events and quizzes created within that page's date span, sorts
 * everything and scatters up to two ads at random positions. When the local page is empty and the
 * network is up, it instead asks PostSync for posts older than the earliest stored one.
 * onPostExecute records an ad view, stops the spinner and either builds a new adapter or extends
 * the current one.
 */
package app.async;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.CalendarDate;
import app.model.DateTime;
import app.model.TimeOfDay;
import app.sort.TimelineElementComparator;
import app.database.AppDatabaseHelper;
import app.sync.PostSync;
import app.notify.NotificationHelper;
import app.timeline.adapter.PostTimelineAdapter;
import app.tables.AppUtils;
import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Evenement;
import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.models.Publicateur;
import mg.startapps.helloiscam.models.Publicite;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.services.system.UpdateDataServices;
import mg.startapps.helloiscam.views.recyclerviews.TimelineRecyclerView;

import org.json.JSONException;

public class TimelineLoadTask extends AsyncTask<Integer, Void, List> {

    public Activity activity;
    public SwipeRefreshLayout refreshLayout;
    public TimelineRecyclerView timelineView;
    /**
     * Count of posts already requested; 0 means a fresh load that replaces the adapter, any other
     * value means appending.
     */
    public int offset;

    @Override
    public List doInBackground(Integer... limits) {
        UpdateDataServices.updateData(activity);
        // Page size is fixed at five; the limits argument is not read.
        int limit = 5;

        List elements = new ArrayList<>();
        ArrayList<Post> posts = AppDatabaseHelper.openReadDatabase(activity).select(Post.class).orderBy("DATETIME(post.createdat)", "DESC").limit(limit, offset).findAll();

        if (!posts.isEmpty()) {
            // The query orders newest first, so index 0 holds the latest date and the last index
            // the earliest; both are taken before filtering, so removed posts still widen the
            // range.
            CalendarDate maxDate = new CalendarDate(posts.get(0).getCreatedat());
            CalendarDate minDate = new CalendarDate(posts.get(posts.size() - 1).getCreatedat());

            // Posts whose type is not 1 are removed in place; decrementing i after a removal
            // re-checks the element that shifted into that slot.
            for (int i = 0; i < posts.size(); i++) {
                Post post = posts.get(i);
                if (post.getType() != 1)
                    posts.remove(i--);
            }

            // The compareTo checks put the earlier date first in BETWEEN, so the range is valid
            // whichever order the two dates arrive in.
            elements.addAll(AppDatabaseHelper.openReadDatabase(activity)
                    .select(Evenement.class)
                    .where(String.format("DATE(evenement.createdat) BETWEEN '%s' AND '%s'", (maxDate.compareTo(minDate) < 0) ? maxDate.toSqlString() : minDate.toSqlString(), (maxDate.compareTo(minDate) > 0) ? maxDate.toSqlString() : minDate.toSqlString()))
                    .fetch(false));

            elements.addAll(AppDatabaseHelper.openReadDatabase(activity)
                    .select(Qcm.class)
                    .where(String.format("DATE(qcm.createdat) BETWEEN '%s' AND '%s'", (maxDate.compareTo(minDate) < 0) ? maxDate.toSqlString() : minDate.toSqlString(), (maxDate.compareTo(minDate) > 0) ? maxDate.toSqlString() : minDate.toSqlString()))
                    .fetch(false));
        } else if (NotificationHelper.isNetworkAvailable(activity)) {
            // With nothing at this offset, the oldest stored post marks where the fetch continues;
            // if no post is stored at all, nothing is fetched and the page stays empty.
            Post lastPost = AppDatabaseHelper.openReadDatabase(activity).select(Post.class).orderBy("DATETIME(post.createdat)", "ASC").findFirst();

            if (lastPost != null) {
                DateTime date = new DateTime(lastPost.getCreatedat());
                try {
                    PostSync.fetchOldPosts(activity, date);
                    // The page becomes the stored posts before that date; these are not filtered
                    // by type and get no events or quizzes added.
                    posts = new ArrayList<>(PostSync.getPostsBefore(activity, date));
                } catch (IOException e) {
                    e.printStackTrace();
                    // Either failure leaves an empty page.
                    posts = new ArrayList<>();
                } catch (JSONException e) {
                    e.printStackTrace();
                    posts = new ArrayList<>();
                }
            }
        }

        elements.addAll(posts);

        // Advanced by a full page even when fewer than five posts came back.
        timelineView.setLastIndex(offset + limit);

        Collections.sort(elements, new TimelineElementComparator(false));

        if (!elements.isEmpty()) {
            // Ads are mixed only into non-empty pages; after shuffling, at most two are kept, each
            // inserted at an index from AppUtils.randomInt over 0 to the current size.
            List<Publicite> publicites = AppUtils.getPublicitesByType(activity, 1);
            Collections.shuffle(publicites);
            if (publicites.size() >= 2)
                publicites = publicites.subList(0, 2);

            for (Publicite publicite : publicites)
                elements.add(AppUtils.randomInt(0, elements.size()), publicite);
        }

        return elements;
    }

    @Override
    public void onPostExecute(List elements) {

        // A view is recorded for today on every completed load, whether or not any ad was
        // inserted.
        AppUtils.recordView(activity, new CalendarDate(), new Publicite(1));

        // The null check lets the task run without a swipe layout.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);

        if (offset == 0) {
            // A first page with nothing to show gets a locally built welcome post dated now, so
            // the new adapter always has a row.
            if (elements.isEmpty()) {
                Post welcomePost = new Post();
                welcomePost.setPublicateur(new Publicateur(0, "Campus Board", 1));
                welcomePost.setContenu(activity.getResources().getString(R.string.label_welcome));
                welcomePost.setCreatedat(String.format("%s %s", new CalendarDate().toSqlString(), new TimeOfDay().toString()));
                welcomePost.setAudience(0);
                elements.add(welcomePost);
            }

            PostTimelineAdapter timelineAdapter = new PostTimelineAdapter(activity, elements);

            timelineView.setAdapter(timelineAdapter);
        } else {
            // Later pages rely on the adapter installed by an earlier offset-0 load still being
            // attached.
            PostTimelineAdapter timelineAdapter = (PostTimelineAdapter) timelineView.getAdapter();
            if (elements.size() > 0) {
                // The new page is added after existing items and is not sorted together with them.
                timelineAdapter.elements.addAll(elements);
                timelineAdapter.notifyDataSetChanged();
            } else {
                // nothing more to load: refresh the last row
                timelineAdapter.loadingMore = true;
                // Only the final row is redrawn, so it can reflect loadingMore.
                int lastPosition = timelineAdapter.getItemCount() - 1;
                timelineAdapter.notifyItemRangeChanged(lastPosition, 1);
            }
        }
    }

    public TimelineLoadTask(Activity activity, SwipeRefreshLayout refreshLayout, TimelineRecyclerView timelineView, int offset) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.timelineView = timelineView;
        this.offset = offset;
    }
}
