/*
 * Shows a feed of posts filtered by publisher, chosen from a spinner whose first entry stands for
 * all associations. onCreateView loads the publishers of category 2, sorted by name, and turns
 * them into spinner labels. It wires SpinnerListener to both spinner selection and
 * pull-to-refresh, then starts the first load. reloadFeed turns the spinner slot into a publisher
 * id and starts a PostLoadTask for it. It also swaps the PortraitScrollListener for one bound to
 * that id. selectedPosition holds the last slot handled, so repeated selection callbacks are
 * ignored.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabaseHelper;
import app.async.PostLoadTask;
import app.tables.AppUtils;
import app.ui.scroll.PortraitScrollListener;
import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Publicateur;
import lib.base.orm.dao.Dao;

public class SocialFragment extends BaseNavFragment {
    /**
     * Spinner slot of the all-associations label; reloadFeed sends publisher id 0 for it.
     */
    public static final int ALL_POSITION = 0;

    public Spinner spinner;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Reset to ALL_POSITION each time the view is created, so it matches the spinner's starting
     * slot.
     */
    public int selectedPosition;
    public PortraitScrollListener scrollListener;
    /**
     * Same order as the spinner labels after the first one, so spinner slot p maps to
     * publishers.get(p - 1).
     */
    public List<Publicateur> publishers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_spinner, container, false);
        selectedPosition = ALL_POSITION;

        //Find the views.
        spinner = rootView.findViewById(R.id.spinner);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.social_recyclerview);

        Context context = getContext();
        Dao dao = AppDatabaseHelper.openReadDatabase(context);
        publishers = dao.query(Publicateur.class)
                .where("categorie", "=", 2)
                .orderBy("name", "ASC")
                .list();

        //Set the list of publishers.
        List<Object> labels = new ArrayList<>();
        // The all label goes first, which moves every publisher name down by one slot.
        labels.add(context.getResources().getString(R.string.label_all_associations));
        try {
            // addAll runs only if getFieldValues returns; if any of the three reflection
            // exceptions is thrown, the trace is printed and the spinner keeps only the all label.
            labels.addAll(AppUtils.getFieldValues(new ArrayList<>(publishers), "name"));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, R.id.text, labels);
        spinner.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //Set the listeners.
        spinner.setOnItemSelectedListener(new SpinnerListener());
        // A second SpinnerListener instance whose onRefresh reloads the current slot without the
        // position check.
        swipeRefresh.setOnRefreshListener(new SpinnerListener());
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);

        //Refresh.
        swipeRefresh.post(new SocialRefresher(this));
        // Starts loading right away for whatever slot the spinner reports now.
        reloadFeed();

        return rootView;
    }

    public final void reloadFeed() {
        int publisherId = 0;

        // For example, slot 3 reads publishers.get(2).getId(), while slot 0 keeps id 0.
        if (spinner.getSelectedItemPosition() != 0) {
            publisherId = publishers.get(spinner.getSelectedItemPosition() - 1).getId();
        }

        new PostLoadTask(getActivity(), publisherId, swipeRefresh, recyclerView, 0).execute();

        //Scroll.
        if (scrollListener != null)
            recyclerView.removeOnScrollListener(scrollListener); //Remove the old scroll listener.

        // Built for the new publisher id after the old listener is removed, so scroll events reach
        // only the listener for the current filter. The cast holds because onCreateView set a
        // LinearLayoutManager.
        scrollListener = new PortraitScrollListener((LinearLayoutManager) recyclerView.getLayoutManager(), publisherId);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public int getNavId() {
        return R.id.nav_social;
    }

    @Override
    public int getTitleRes() {
        return R.string.menu_social;
    }

    /**
     * An inner class, so both roles read and write the fragment's selectedPosition and views.
     */
    public class SpinnerListener implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Skips the same slot reported again, such as the initial callback at 0, which must
            // not clear the feed already loading or loaded for it.
            if (selectedPosition != position) {
                // Clears the list and shows the indicator before the reload.
                recyclerView.setAdapter(null);
                // Posted like SocialRefresher, so setRefreshing runs from the view's queue.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
                // Stored before reloadFeed so that a later callback for this same slot is skipped.
                selectedPosition = position;
                reloadFeed();
            }
        }

        /**
         * Leaves the current feed and selectedPosition unchanged.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public void onRefresh() {
            reloadFeed();
        }
    }

}
