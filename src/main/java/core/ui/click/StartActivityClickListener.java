/*
 * Click handler that starts a fixed activity class through AppUtils.startActivityWithExtras,
 * passing the same extras on every click.
 */
package core.ui.click;

import android.app.Activity;
import android.view.View;

import app.tables.AppUtils;

/**
 * Starts an activity with the given extras (keys and values by position).
 */
public class StartActivityClickListener implements View.OnClickListener {
    public Activity activity;
    public Class<? extends Activity> target;
    public String[] extrasKeys;
    /**
     * Matched by index with extrasKeys: the value at index i goes with the key at index i, so the
     * two arrays need the same length.
     */
    public Object[] extrasValues;

    public StartActivityClickListener(Activity activity, Class<? extends Activity> target, String[] extrasKeys, Object[] extrasValues) {
        this.activity = activity;
        this.target = target;
        this.extrasKeys = extrasKeys;
        this.extrasValues = extrasValues;
    }

    @Override
    public void onClick(View view) {
        // The fields are read at click time, so changes made after construction apply to the next
        // click.
        AppUtils.startActivityWithExtras(activity, target, extrasKeys, extrasValues);
    }
}
