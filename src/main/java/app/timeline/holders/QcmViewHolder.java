/*
 * Shows a quiz or poll entry: an indicator, the publisher's logo, an action line with the coloured
 * publisher name, a subtitle with age and expiry, a participate button, and the title and
 * description. bind casts the element to Qcm. The type picks the action label and whether a score
 * is shown. The state decides whether the button opens QcmActivity or shows as done with no
 * action. Views are reset on each bind, so a recycled row keeps nothing from the previous quiz.
 */
package app.timeline.holders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.squareup.picasso.Picasso;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.activities.QcmActivity;
import mg.startapps.helloiscam.models.Publicateur;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.TimelineElement;

import app.model.CalendarDate;
import app.model.DateTime;
import app.tables.AppUtils;
import app.ui.helper.ViewHelper;
import core.ui.click.StartActivityClickListener;

public class QcmViewHolder extends TimelineViewHolder {

    public ImageView indicatorIcon;
    public ImageView publisherIcon;
    public TextView publisherAction;
    public TextView subtitle;
    public AppCompatButton participateButton;
    public LinearLayout contentLayout;

    public QcmViewHolder(View itemView) {
        super(itemView);
        indicatorIcon = itemView.findViewById(R.id.indicator_icon);
        publisherIcon = itemView.findViewById(R.id.publisher_icon);
        publisherAction = itemView.findViewById(R.id.publisher_action);
        subtitle = itemView.findViewById(R.id.subtitle);
        participateButton = itemView.findViewById(R.id.participate_button);
        contentLayout = itemView.findViewById(R.id.contenu);
    }

    @Override
    public void bind(Activity activity, TimelineElement model) {
        Qcm qcm = (Qcm) model;
        Publicateur publicateur = qcm.getPublicateur();

        // type 2 is a poll, anything else a quiz
        int actionTextId = qcm.getType() == 2 ? R.string.label_published_poll : R.string.label_published_qcm;

        // The indicator is optional: with a layout that has no indicator_icon, the field is null
        // and this step is skipped.
        if (indicatorIcon != null) {
            indicatorIcon.setImageDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_compose, Color.WHITE));
            indicatorIcon.setBackgroundDrawable(AppUtils.createIconDrawable(activity, IoniconsIcons.ion_record, activity.getResources().getColor(R.color.red_400)));
        }

        String publicationInfo = String.format("%s %s", activity.getResources().getString(R.string.label_expires_on), new CalendarDate(qcm.getDateexp()).toShortString());
        // The subtitle is the elapsed time, a bullet, then the expiry label and the short expiry
        // date.
        subtitle.setText(String.format("%s • %s", AppUtils.formatTimeAgo(activity.getResources(), new DateTime(qcm.getCreatedat())), publicationInfo));

        String actionText = String.format("<font color='#0f6db6'>%s</font> %s", qcm.getPublicateur().getName(), activity.getResources().getString(actionTextId));
        CharSequence action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(actionText, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(actionText);
        publisherAction.setText(action);

        // state 0: not answered yet
        if (qcm.getEtat() == 0) {
            participateButton.setTextColor(activity.getResources().getColor(R.color.green_500));
            participateButton.setText(R.string.label_participate);
            // The listener starts QcmActivity with the extra "qcm" set to this quiz's id. The key
            // and value arrays are matched by position.
            participateButton.setOnClickListener(new StartActivityClickListener(activity, QcmActivity.class, new String[]{"qcm"}, new Integer[]{qcm.getId()}));
        } else {
            // An answered quiz gets the lighter green and loses its listener, so a recycled row
            // cannot reopen a quiz.
            participateButton.setTextColor(activity.getResources().getColor(R.color.green_200));
            participateButton.setOnClickListener(null);

            String done = activity.getResources().getString(R.string.label_done);

            // Only type 1 shows a score. With a percentage of 80, the label becomes the done text
            // followed by " (80%)", because %% prints a literal percent sign.
            if (qcm.getType() == 1) {
                participateButton.setText(String.format("%s (%s%%)", done, qcm.getPercentage()));
            } else {
                participateButton.setText(done);
            }
        }

        // The title and description are each added only when not blank, so the block can end up
        // empty.
        contentLayout.removeAllViews();

        if (!AppUtils.isBlank(qcm.getTitre())) {

            contentLayout.addView(ViewHelper.createStyledTextView(activity, qcm.getTitre(), 15, R.color.grey_700, Typeface.BOLD));
        }

        if (!AppUtils.isBlank(qcm.getDescription())) {

            contentLayout.addView(ViewHelper.createTextView(activity, qcm.getDescription(), 15, R.color.grey_600));
        }

        // A null logo shows the launcher icon directly. Otherwise the logo is requested from the
        // "publishers" upload folder.
        if (publicateur.getLogo() == null) {

            publisherIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_launcher));
        } else {

            Picasso.get().load(AppUtils.buildUploadUrl("publishers", publicateur.getLogo()))
                    // fallback image when the logo cannot be loaded
                    .error(R.mipmap.ic_launcher)
                    .into(publisherIcon);
        }
    }

}
