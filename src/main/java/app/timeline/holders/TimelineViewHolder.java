/*
 * Base for timeline row holders: a subclass finds its views in its constructor and fills them for
 * one element in bind, using the activity for resources and listeners.
 */
package app.timeline.holders;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mg.startapps.helloiscam.models.TimelineElement;

public abstract class TimelineViewHolder extends RecyclerView.ViewHolder {

    public TimelineViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Activity activity, TimelineElement model);

}
