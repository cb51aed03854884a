package app.timeline.adapter.pager;

import androidx.appcompat.app.AppCompatActivity;

import b.m.b.j0;

public class TimelineFragmentAdapter extends j0
{
    public AppCompatActivity activity;

    /**
     * The superclass receives the activity's support fragment manager.
     */
    public TimelineFragmentAdapter(AppCompatActivity ac)
    {
        super(ac.getSupportFragmentManager());
        activity = ac;
    }
}
