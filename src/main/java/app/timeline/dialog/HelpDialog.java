/*
 * Shows the timeline help dialog: a title with the timeline icon and a legend of five icon badges,
 * one per kind of timeline content, each with its own label and colour. onCreate builds the whole
 * view, and the close button dismisses the dialog.
 */
package app.timeline.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.IoniconsIcons;

import app.ui.helper.ViewHelper;
import core.ui.click.DismissClickListener;

import mg.startapps.helloiscam.R;

public class HelpDialog extends Dialog
{
    public Activity activity;

    public HelpDialog(Activity ac, int theme)
    {
        super(ac);
        activity = ac;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, since Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_help);

        ImageView icon = findViewById(R.id.icon);
        TextView title = findViewById(R.id.title);
        LinearLayout content = findViewById(R.id.contenu);

        icon.setImageDrawable(getContext().getResources().getDrawable(
           R.drawable.ic_timeline_white_24dp));

        title.setText(getContext().getResources().getString(R.string.menu_timeline));

        // The badges are listed in the order of these calls, so reordering the calls reorders the
        // legend.
        content.addView(ViewHelper.createIconBadgeView(
            activity, content, IoniconsIcons.ion_chatbox,
            R.string.label_announcements, R.color.blue_500));

        content.addView(ViewHelper.createIconBadgeView(
            activity, content, IoniconsIcons.ion_compose,
            R.string.label_qcm_polls, R.color.red_400));

        content.addView(ViewHelper.createIconBadgeView(
            activity, content, IoniconsIcons.ion_android_calendar,
            R.string.label_events, R.color.light_green_500));

        content.addView(ViewHelper.createIconBadgeView(
            activity, content, IoniconsIcons.ion_speakerphone,
            R.string.label_sponsored_contents, R.color.colorAccent));

        content.addView(ViewHelper.createIconBadgeView(
            activity, content, IoniconsIcons.ion_android_person,
            R.string.label_portraits, R.color.red_400));

        // fermer la boîte de dialogue
        View okButton = findViewById(R.id.close_button);

        // il faut penser à fermer la boîte de dialogue
        okButton.setOnClickListener(new DismissClickListener(this));
    }
}
