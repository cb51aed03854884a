/*
 * Opens a bottom sheet with an event's details when a view is clicked. Only the event's id is
 * passed, under "event_id" in the fragment arguments, and the sheet is shown with the tag "event".
 */
package app.ui.click;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.timeline.dialog.EventBottomSheetDialog;
import mg.startapps.helloiscam.models.Evenement;

public class EventDetailsClickListener implements View.OnClickListener {
    public Activity activity;
    public Evenement event;

    @Override
    public void onClick(View view) {
        // The event field is read at click time, so it must be non-null then, not only at
        // construction.
        int eventId = event.getId();
        EventBottomSheetDialog bottomSheetFragment = new EventBottomSheetDialog();
        Bundle bundle=new Bundle();
        bundle.putInt("event_id", eventId);
        bottomSheetFragment.setArguments(bundle);
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        bottomSheetFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "event");
    }

    public EventDetailsClickListener(Activity activity, Evenement event) {
        this.activity = activity;
        this.event = event;
    }
}
