/*
 * RecyclerView that only adds an int field, lastIndex, with a getter and setter; the view itself
 * never reads or changes it, and it starts at 0.
 */
package mg.startapps.helloiscam.views.recyclerviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Timeline list that keeps the offset of the next page to load.
 */
public class TimelineRecyclerView extends RecyclerView {
    public int lastIndex;

    public TimelineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }
}
