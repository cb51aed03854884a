/*
 * Builds a tabbed screen: a ViewPager fills its pages from a TimelineFragmentAdapter, and a
 * TabLayout mirrors those pages. onCreate turns on the options menu, so onCreateOptionsMenu
 * inflates the college menu. onOptionsItemSelected then maps each known item id to one
 * AppUtils.openUrl call made with the host activity. getNavId and getTitleRes give BaseNavFragment
 * the navigation id and the title string for this screen.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.timeline.adapter.pager.TimelineFragmentAdapter;
import app.tables.AppUtils;
import mg.startapps.helloiscam.R;

import com.google.android.material.tabs.TabLayout;

public class CollegeFragment extends BaseNavFragment {

    public CollegeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_tablayout_recyclerview, container, false);

        //Initialize.
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        TabLayout tabLayout = rootView.findViewById(R.id.tablayout);

        //Adapter.
        viewPager.setAdapter(new TimelineFragmentAdapter(this));
        // Keeps up to two pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        // Must come after setAdapter: the TabLayout builds its tabs from the adapter's pages and
        // then stays in step with swipes and tab taps.
        tabLayout.setupWithViewPager(viewPager);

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
        inflater.inflate(R.menu.menu_college, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean success = true;

        // Each of the five recognised items opens one fixed page, and the same false flag is
        // passed every time.
        if (id == R.id.action_website) {
            //Ouverture du site web.
            AppUtils.openUrl(getActivity(), "www.school.example", false);
        } else if (id == R.id.action_facebook) {
            //Ouverture de notre page.
            AppUtils.openUrl(getActivity(), "https://www.facebook.com/example.school", false);
        } else if (id == R.id.action_linkedin) {
            //Ouverture de notre page.
            AppUtils.openUrl(getActivity(), "https://www.linkedin.com/company/example-school", false);
        } else if (id == R.id.action_youtube) {
            //Ouverture de notre chaîne.
            AppUtils.openUrl(getActivity(), "https://www.youtube.com/channel/UCexampleschoolchannel0", false);
        } else if (id == R.id.action_instagram) {
            //Ouverture de notre page.
            AppUtils.openUrl(getActivity(), "https://www.instagram.com/example_school", false);
        } else {
            // Returning false lets the framework offer an unknown item to other handlers; the five
            // link items keep the default true and count as consumed.
            success = false;
        }
        return success;
    }

    @Override
    public int getNavId() {
        return R.id.nav_university;
    }

    @Override
    public int getTitleRes() {
        return R.string.menu_college;
    }
}
