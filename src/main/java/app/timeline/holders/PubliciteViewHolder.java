/*
 * Shows an advertisement: a picture decoded from the element's content, a speakerphone indicator,
 * and an optional text and "more" link button. bind rebuilds contentLayout each time and then sets
 * its padding from the number of children it received. An ad with neither text nor link therefore
 * shows only its picture, without an empty padded block.
 */
package app.timeline.holders;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.joanzapata.iconify.fonts.IoniconsIcons;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Publicite;
import mg.startapps.helloiscam.models.TimelineElement;

import app.tables.AppUtils;
import app.ui.helper.ViewHelper;
import core.ui.click.OpenLinkClickListener;

public class PubliciteViewHolder extends TimelineViewHolder {

    public ImageView indicatorIcon;
    public ImageView picture;
    public LinearLayout contentLayout;

    public PubliciteViewHolder(View itemView) {
        super(itemView);
        indicatorIcon = itemView.findViewById(R.id.indicator_icon);
        picture = itemView.findViewById(R.id.picture);
        contentLayout = itemView.findViewById(R.id.contenu);
    }

    @Override
    public void bind(Activity activity, TimelineElement model) {
        Publicite publicite = (Publicite) model;

        // the ad picture is sent inline as Base64
        byte[] decodedImage = Base64.decode(publicite.getContenu(), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes cannot be decoded, and the picture is then
        // left empty.
        picture.setImageBitmap(BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length));

        indicatorIcon.setImageDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_speakerphone, Color.WHITE));
        indicatorIcon.setBackgroundDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_record, activity.getResources().getColor(R.color.colorAccent)));

        contentLayout.removeAllViews();

        if (!AppUtils.isBlank(publicite.getTexte())) {

            TextView msg = ViewHelper.createTextView(activity, publicite.getTexte(), 15, R.color.grey_600);
            contentLayout.addView(msg);
        }

        if (!AppUtils.isBlank(publicite.getLien())) {

            // The button is inflated and then cast, so the button_borderless layout must have an
            // AppCompatButton as its root.
            AppCompatButton linkButton = (AppCompatButton) activity.getLayoutInflater().inflate(R.layout.button_borderless, contentLayout, false);
            linkButton.setTextColor(activity.getResources().getColor(R.color.blue_500));
            linkButton.setText(activity.getResources().getString(R.string.label_more));
            // A tap opens the ad's link through OpenLinkClickListener.
            linkButton.setOnClickListener(new OpenLinkClickListener(activity, publicite.getLien()));

            contentLayout.addView(linkButton);
        }

        // For example, text alone gives one child and 10dp of padding on each side. With no text
        // and no link there are zero children and no padding.
        if (contentLayout.getChildCount() == 0) {

            contentLayout.setPadding(0, 0, 0, 0);
        } else {
            
            int padding = ViewHelper.dpToPx(activity, 10);
            contentLayout.setPadding(padding, padding, padding, padding);
        }
    }

}
