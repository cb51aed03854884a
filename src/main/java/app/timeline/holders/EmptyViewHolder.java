/*
 * A timeline row holder whose bind does nothing, so the row only shows what its inflated layout
 * holds.
 */
package app.timeline.holders;

import android.app.Activity;
import android.view.View;

import mg.startapps.helloiscam.models.TimelineElement;

public class EmptyViewHolder extends TimelineViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Activity activity, TimelineElement model) {
    }

}
