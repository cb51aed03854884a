/*
 * Click handler for a close button. It dismisses either a plain Dialog or a DialogFragment,
 * whichever its constructor received.
 */
package core.ui.click;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Dismisses the Dialog or the DialogFragment it was given.
 */
public class DismissClickListener implements View.OnClickListener {
    public Dialog dialog;
    public DialogFragment dialogFragment;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public DismissClickListener(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(View view) {
        // The Dialog is used when set; otherwise the DialogFragment is used, so the DialogFragment
        // constructor needs a non-null argument.
        if (dialog != null)
            dialog.dismiss();
        else
            dialogFragment.dismiss();
    }
}
