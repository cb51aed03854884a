/*
 * Shows QCM statistics above a list of QCMs that the user can refresh by pulling down.
 * onCreateView inflates the layout, fills the stats through bindStats, wires pull-to-refresh and
 * starts a QcmLoadTask. onResume repeats the stats and the load, and the swipe listener starts the
 * load again. Every QcmLoadTask receives the same activity, SwipeRefreshLayout and RecyclerView.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.database.AppDatabaseHelper;
import app.sync.QcmSync;
import app.async.QcmLoadTask;
import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Qcm;
import lib.base.orm.dao.Dao;

/**
 * Screen with QCM statistics and list; the stats are rebuilt on every pass through onResume.
 */
public class InteractiveFragment extends BaseNavFragment {
    /**
     * These fields are public so that RefreshListener and InteractiveRefresher can reach the
     * views; rootView also shows whether onCreateView has run yet.
     */
    public View rootView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interactive, container, false);
        bindStats(rootView);
        recyclerView = rootView.findViewById(R.id.interactive_recyclerview);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new RefreshListener());
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);

        // Posted rather than called directly, so the indicator is switched on from the view's
        // queue once the layout is attached.
        swipeRefresh.post(new InteractiveRefresher(this));
        new QcmLoadTask(getActivity(), swipeRefresh, recyclerView).execute();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView stays null until onCreateView has run, so nothing reloads before the views exist.
        if (rootView != null) {
            bindStats(rootView);
            new QcmLoadTask(getActivity(), swipeRefresh, recyclerView).execute();
        }
    }

    //Pour afficher les statistiques du TC.
    public final void bindStats(View view) {
        TextView nbTCSolved, nbPollSolved, percent;
        nbTCSolved = view.findViewById(R.id.quizz_done_textview);
        nbPollSolved = view.findViewById(R.id.polls_done_textview);
        percent = view.findViewById(R.id.success_rate_textview);

        //Statistiques de base.
        nbTCSolved.setText(String.valueOf(QcmSync.countQcmByType(getContext(), 1)));
        nbPollSolved.setText(QcmSync.countQcmByType(getContext(), 2) + "");

        //Calcul ds stats.
        Context context = getContext();
        // The read database is only needed for the success-rate query below; the two counts go
        // through QcmSync.
        Dao dao = AppDatabaseHelper.openReadDatabase(context);
        int qcmCount = QcmSync.countQcmByType(context, 1);

        // Only rows of type 1 with etat 1 add to the sum, while the divisor is the QcmSync count
        // for type 1, not qcmList.size().
        List<Qcm> qcmList = dao.query(Qcm.class)
                .where("qcm.type", "=", 1)
                .where("qcm.etat", "=", 1)
                .list();
        int averagePercent = 0;
        for (Qcm qcm : qcmList) {
            averagePercent += qcm.getPercentage();
        }
        // Integer division truncates: percentages 80 and 60 with qcmCount 4 give 140 / 4 = 35. A
        // zero count avoids the division and shows 0, even if qcmList is not empty.
        if (qcmCount != 0)
            averagePercent /= qcmCount;
        else
            averagePercent = 0;

        //Set le pourcentage de réussite.
        percent.setText(String.format("%s %%", averagePercent));
    }

    @Override
    public int getNavId() {
        return R.id.nav_interactive;
    }

    @Override
    public int getTitleRes() {
        return R.string.menu_interactive;
    }

    /**
     * An inner class, so it reads the fragment's current swipeRefresh and recyclerView each time a
     * pull happens.
     */
    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            new QcmLoadTask(getActivity(), swipeRefresh, recyclerView).execute();
        }
    }
}
