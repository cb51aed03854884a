/*
 * Shows an event on the timeline: a calendar indicator on a light green disc, the name, an
 * audience icon, a picture and a short summary. bind casts the element to Evenement and sets every
 * view each time. It also replaces or clears the click listeners, so a recycled row carries
 * nothing over from the previous event. The details button and the picture open other screens
 * through listeners that receive the activity.
 */
package app.timeline.holders;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.squareup.picasso.Picasso;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Evenement;
import mg.startapps.helloiscam.models.TimelineElement;

import app.tables.AppUtils;
import app.ui.click.EventDetailsClickListener;
import app.ui.click.ImageGalleryClickListener;
import app.ui.helper.ViewHelper;

public class EvenementViewHolder extends TimelineViewHolder {

    public ImageView indicatorIcon;
    public TextView name;
    public ImageView audienceIcon;
    public View detailsButton;
    public ImageView picture;
    public TextView resume;

    public EvenementViewHolder(View itemView) {
        super(itemView);
        indicatorIcon = itemView.findViewById(R.id.indicator_icon);
        name = itemView.findViewById(R.id.name);
        audienceIcon = itemView.findViewById(R.id.audience_icon);
        resume = itemView.findViewById(R.id.resume);
        detailsButton = itemView.findViewById(R.id.details_button);
        picture = itemView.findViewById(R.id.picture);
    }

    @Override
    public void bind(Activity activity, TimelineElement model) {
        Evenement evenement = (Evenement) model;

        // The white icon goes in the foreground and a coloured record glyph behind it, which forms
        // the round indicator.
        indicatorIcon.setImageDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_android_calendar, Color.WHITE));
        indicatorIcon.setBackgroundDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_record, activity.getResources().getColor(R.color.light_green_500)));

        name.setText(evenement.getNom());

        // Audiences 1 and 2 each have their own icon. Any other value, including 0 or a negative
        // one, shows the globe.
        switch (evenement.getAudience()) {
            case 1:
                audienceIcon.setImageDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_android_people, activity.getResources().getColor(R.color.grey_400)));
                break;
            case 2:
                audienceIcon.setImageDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_person_stalker, activity.getResources().getColor(R.color.grey_400)));
                break;
            default:
                audienceIcon.setImageDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_android_globe, activity.getResources().getColor(R.color.grey_400)));
                break;
        }

        detailsButton.setOnClickListener(new EventDetailsClickListener(activity, evenement));

        // With no image, the bundled drawable is loaded and the tap listener is removed, so a
        // recycled row cannot open the previous event's picture.
        if (AppUtils.isBlank(evenement.getImage())) {

            Picasso.get().load(R.drawable.iscam).into(picture);
            picture.setOnClickListener(null);
        } else {

            String url = AppUtils.buildUploadUrl("events", evenement.getImage());
            Picasso.get().load(url).into(picture);
            picture.setOnClickListener(new ImageGalleryClickListener(activity, url, evenement.getNom()));
        }

        if (AppUtils.isBlank(evenement.getResume())) {

            String description = evenement.getDescription();

            // Without a resume, a long description is cut. A 120-character description shows its
            // first 49 characters plus "...", while one of exactly 50 is shown whole.
            if (description.length() > 50) {

                resume.setText(String.format("%s...", description.substring(0, 49)));
            } else {

                resume.setText(description);
            }
        } else {

            resume.setText(evenement.getResume());
        }

        // This runs after the text is set, so it acts on the final text, whether that is the
        // resume or the shortened description.
        ViewHelper.linkify(resume);
    }

}
