/*
 * Shows an announcement: a chat indicator, the publisher's logo, a line naming the publisher, a
 * relative date, an audience icon and a content block. bind casts the element to Post and rebuilds
 * contentLayout from scratch each time. The block gets an optional bold title, then the linkified
 * body text, then an optional image, in that order. The publisher line is built as HTML so the
 * name can be coloured, and how it is parsed depends on the Android version.
 */
package app.timeline.holders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.squareup.picasso.Picasso;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.models.Publicateur;
import mg.startapps.helloiscam.models.TimelineElement;

import app.model.DateTime;
import app.tables.AppUtils;
import app.ui.click.ImageGalleryClickListener;
import app.ui.helper.ViewHelper;

public class PostViewHolder extends TimelineViewHolder {

    public ImageView indicatorIcon;
    public ImageView publisherIcon;
    public TextView publisherAction;
    public TextView postDate;
    public ImageView audienceIcon;
    public LinearLayout contentLayout;

    public PostViewHolder(View itemView) {
        super(itemView);
        indicatorIcon = itemView.findViewById(R.id.indicator_icon);
        publisherIcon = itemView.findViewById(R.id.publisher_icon);
        publisherAction = itemView.findViewById(R.id.publisher_action);
        postDate = itemView.findViewById(R.id.post_date);
        audienceIcon = itemView.findViewById(R.id.audience_icon);
        contentLayout = itemView.findViewById(R.id.contenu);
    }

    @Override
    public void bind(Activity activity, TimelineElement model) {
        Post post = (Post) model;
        Publicateur publicateur = post.getPublicateur();

        indicatorIcon.setImageDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_chatbox, Color.WHITE));
        indicatorIcon.setBackgroundDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_record, activity.getResources().getColor(R.color.blue_500)));

        // The relative time from formatTimeAgo is followed by a space and a bullet.
        postDate.setText(String.format("%s %s", AppUtils.formatTimeAgo(activity.getResources(), new DateTime(post.getCreatedat())), "•"));
        String actionText = String.format("<font color='#0f6db6'>%s</font> %s", publicateur.getName(), activity.getResources().getString(R.string.label_published_announcement));
        // From Android N onward, the two-argument fromHtml is used in legacy mode. Older versions
        // only offer the one-argument form.
        CharSequence action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(actionText, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(actionText);
        publisherAction.setText(action);

        // A recycled row still holds the children of its last bind, so they are removed before new
        // ones are appended.
        contentLayout.removeAllViews();

        if (!AppUtils.isBlank(post.getTitle())) {

            // The title is added only when it is not blank, so an untitled post starts directly
            // with its body.
            contentLayout.addView(ViewHelper.createStyledTextView(activity, post.getTitle(),15, R.color.grey_700, Typeface.BOLD));
        }

        // The body view is always added, even when the post's text is empty.
        TextView body = ViewHelper.createTextView(activity, post.getContenu(), 15, R.color.grey_600);
        ViewHelper.linkify(body);
        contentLayout.addView(body);

        if (!AppUtils.isBlank(post.getImage())) {

            String imageUrl = AppUtils.buildUploadUrl("annonces", post.getImage());
            // The image view is built in code: full width, 160dp tall, with a 10dp top margin, and
            // cropped to fill. The bundled drawable is set on it before the Picasso request
            // starts.
            ImageView postImage = new ImageView(activity);
            postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            postImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.iscam));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dpToPx(activity, 160));
            layoutParams.setMargins(0, ViewHelper.dpToPx(activity, 10), 0, ViewHelper.dpToPx(activity, 0));
            postImage.setLayoutParams(layoutParams);

            Picasso.get().load(imageUrl).into(postImage);
            // A tap opens the gallery with the same URL and the post title, which may be blank.
            postImage.setOnClickListener(new ImageGalleryClickListener(activity, imageUrl, post.getTitle()));

            contentLayout.addView(postImage);
        }

        // A null logo shows the launcher icon at once, without sending any request.
        if (publicateur.getLogo() == null) {

            publisherIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_launcher));
        } else {

            Picasso.get().load(AppUtils.buildUploadUrl("publishers", publicateur.getLogo()))
                    // fallback image when the logo cannot be loaded
                    .error(R.mipmap.ic_launcher)
                    .into(publisherIcon);
        }

        // This uses the same mapping as events: audiences 1 and 2 have their own icons, and
        // anything else shows the globe.
        switch (post.getAudience()) {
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
    }

}
