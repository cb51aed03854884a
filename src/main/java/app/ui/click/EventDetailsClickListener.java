package app.ui.click;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import b.m.b.a_2;
import b.m.b.c0;
import b.m.b.o;

import app.timeline.dialog.EventBottomSheetDialog;
import mg.startapps.helloiscam.models.Evenement;

/**
 * Opens the bottom sheet for one event. The sheet receives only the event id, under "event_id".
 */
public class EventDetailsClickListener implements View.OnClickListener {
    public Activity activity;
    public Evenement event;

    @Override
    public void onClick(View view) {
        int eventId = event.getId();
        EventBottomSheetDialog bottomSheetFragment = new EventBottomSheetDialog();
        Bundle bundle=new Bundle();
        bundle.putInt("event_id", eventId);
        bottomSheetFragment.n0(bundle);
        // The activity must be an instance of o, or this cast throws ClassCastException.
        c0 fm = ((o) activity).n();
        bottomSheetFragment.j0 = false;
        bottomSheetFragment.k0 = true;
        a_2 ft = new a_2(fm);
        // The sheet is added under the tag "event" and committed right away.
        ft.c(0, bottomSheetFragment, "event", 1);
        ft.g();
    }

    public EventDetailsClickListener(Activity activity, Evenement event) {
        this.activity = activity;
        this.event = event;
    }
}
