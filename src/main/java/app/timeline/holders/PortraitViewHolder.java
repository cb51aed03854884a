/*
 * Shows a portrait entry: a person indicator on a red disc, a round photo with a grey border, the
 * name and a description. bind casts the element to Portrait and picks one Picasso request. It
 * uses the bundled drawable when the photo is blank and the uploaded photo otherwise, then loads
 * the result into the rounded image.
 */
package app.timeline.holders;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Portrait;
import mg.startapps.helloiscam.models.TimelineElement;
import mg.startapps.helloiscam.views.RoundedImageView;

import app.tables.AppUtils;

public class PortraitViewHolder extends TimelineViewHolder {

    public ImageView indicatorIcon;
    public RoundedImageView portraitImage;
    public TextView name;
    public TextView description;

    public PortraitViewHolder(View itemView) {
        super(itemView);
        indicatorIcon = itemView.findViewById(R.id.indicator_icon);
        portraitImage = itemView.findViewById(R.id.portrait_image);
        name = itemView.findViewById(R.id.name);
        description = itemView.findViewById(R.id.description);
    }

    @Override
    public void bind(Activity activity, TimelineElement model) {
        Portrait portrait = (Portrait) model;

        indicatorIcon.setImageDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_android_person, Color.WHITE));
        indicatorIcon.setBackgroundDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_record, activity.getResources().getColor(R.color.red_400)));

        portraitImage.setBorderColor(activity.getResources().getColor(R.color.grey_300));

        name.setText(portrait.getNomprenoms());

        description.setText(portrait.getDescription());

        // Both branches only choose the request, so the loading step is written once, in the
        // single into call below.
        RequestCreator pictureLoader;
        if (AppUtils.isBlank(portrait.getPhoto())) {

            pictureLoader = Picasso.get().load(R.drawable.iscam);
        } else {

            // A non-blank photo name is resolved under the "portraits" upload folder.
            pictureLoader = Picasso.get().load(AppUtils.buildUploadUrl("portraits", portrait.getPhoto()));
        }

        pictureLoader.into(portraitImage);
    }

}
