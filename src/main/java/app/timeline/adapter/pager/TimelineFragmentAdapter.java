package app.timeline.adapter.pager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.university.pages.UniversityPageFragment;
import mg.startapps.helloiscam.R;

/**
 * The school screen's two pages: about (type 0) and values (type 1).
 */
public class TimelineFragmentAdapter extends FragmentPagerAdapter
{
    public AppCompatActivity activity;

    /**
     * The superclass receives the owning fragment's child fragment manager, so the pages belong
     * to that fragment and come back with each new view of it.
     */
    public TimelineFragmentAdapter(Fragment owner)
    {
        super(owner.getChildFragmentManager());
        activity = (AppCompatActivity) owner.getActivity();
    }

    @Override
    public Fragment getItem(int position)
    {
        Bundle args = new Bundle();
        args.putInt("type", position);
        UniversityPageFragment page = new UniversityPageFragment();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount()
    {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return activity.getString(position == 0 ? R.string.tab_about : R.string.tab_values);
    }
}
