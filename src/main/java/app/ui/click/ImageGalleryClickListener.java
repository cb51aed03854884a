/*
 * Opens ImageGalleryActivity on click and passes the image URL and title as extras under "url" and
 * "title".
 */
package app.ui.click;

import android.content.Context;
import android.view.View;

import app.tables.AppUtils;
import mg.startapps.helloiscam.activities.ImageGalleryActivity;

public class ImageGalleryClickListener implements View.OnClickListener {
    public Context context;
    public String imageUrl;
    public String imageTitle;

    @Override
    public void onClick(View view) {
        // Keys and values are paired by array position, so the two arrays must stay in the same
        // order.
        AppUtils.startActivityWithExtras(context, ImageGalleryActivity.class, new String[]{"url",
                        "title"},
                new String[]{imageUrl, imageTitle});
    }

    public ImageGalleryClickListener(Context context, String imageUrl, String imageTitle) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.imageTitle = imageTitle;
    }
}
