/*
 * Click handler that passes a fixed link to AppUtils.openUrl, with the activity as context.
 */
package core.ui.click;

import android.app.Activity;
import android.view.View;

import app.tables.AppUtils;

/**
 * Opens its link in the browser.
 */
public class OpenLinkClickListener implements View.OnClickListener {
    public Activity activity;
    public String link;

    public OpenLinkClickListener(Activity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        // The link field is read at click time, so changing it changes the next click's target.
        AppUtils.openUrl(activity, link, false);
    }
}
