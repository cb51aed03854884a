/*
 * Finishes a given activity on a click. One object can serve both a view and a dialog button.
 */
package app.core.ui.dialog.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * Closes its activity, from a view's click or from a dialog button.
 */
public class DialogClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public Activity activity;

    public DialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
