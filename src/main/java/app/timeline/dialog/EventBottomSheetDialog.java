/*
 * Builds a bottom sheet showing one event, read from the local database by the id passed in the
 * fragment arguments under event_id. onCreateDialog inflates the sheet and fills in the name and
 * the linkified description. It then adds three icon rows for date and time, entrance fee and
 * place, loads the picture, and wires the close button to dismiss the fragment. The date row says
 * today or tomorrow when the event falls on those days and otherwise shows the date itself.
 */
package app.timeline.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.AppDatabaseHelper;
import app.model.CalendarDate;
import app.model.DateTime;
import app.tables.AppUtils;
import app.ui.click.ImageGalleryClickListener;
import app.ui.helper.ViewHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.squareup.picasso.Picasso;

import core.ui.click.DismissClickListener;

import java.util.Locale;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Evenement;

public class EventBottomSheetDialog extends BottomSheetDialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle bundle)
    {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), getTheme());
        View view = View.inflate(getContext(), R.layout.dialog_bottom_sheet_event, null);
        int event_id = getArguments().getInt("event_id", -1);

        Evenement event = AppDatabaseHelper.openReadDatabase(
            getContext())
            .from(Evenement.class)
            .where("evenement.id", "=", event_id)
            .first();

        TextView event_name = view.findViewById(R.id.event_name);
        TextView event_description = view.findViewById(R.id.event_description);
        LinearLayout event_information = view.findViewById(R.id.event_information);

        String entrance_fees = null;

        // A fee of 0 shows the free-entrance label; any other fee gets French digit grouping and
        // the suffix Ar, so 15000 gives 15 000 Ar.
        if (event.getTarif() == 0)
        {
            entrance_fees = getContext().getResources().getString(R.string.label_free_entrance);
        }
        else
        {
            entrance_fees = String.format("%s Ar", String.format(
                Locale.FRANCE, "%,d", event.getTarif()));
        }

        View close_button = view.findViewById(R.id.close_button);
        ImageView event_img = view.findViewById(R.id.event_img);

        event_name.setText(event.getNom());
        event_description.setText(event.getDescription());
        ViewHelper.linkify(event_description);

        // mettre à jour la date et l'heure et le rajouter
        // à la vue
        Resources r = getContext().getResources();
        String eventDateString = event.getEventdate();
        DateTime eventDateTime = new DateTime(eventDateString);

        // faire la chaîne à afficher
        CalendarDate today = new CalendarDate();
        String date = eventDateTime.date.toString();

        // Today is tested first. Otherwise the day after today is computed and compared: it rolls
        // to the first of next month when the day overflows and to 1 January of the next year when
        // the month does, so 31 December gives 1 January.
        if (today.compareTo(eventDateTime.date) == 0)
        {
            date = r.getString(R.string.label_today);
        }
        else
        {
            // mettre à jour la date d'aujourd'hui pour ajouter un jour
            today = CalendarDate.isValid(today.day + 1, today.month, today.year) ?
                new CalendarDate(today.day + 1, today.month, today.year)
                :
                (CalendarDate.isValid(1, today.month + 1, today.year) ?
                    new CalendarDate(1, today.month + 1, today.year)
                    :
                    new CalendarDate(1, 1, today.year + 1));

            // comparer les deux dates
            if (today.compareTo(eventDateTime.date) == 0)
            {
                date = r.getString(R.string.label_tomorrow);
            }
        }

        // The final text is the date or day label, the at label and the time, separated by spaces.
        date = String.format("%s %s %s",
            date, r.getString(R.string.label_at), eventDateTime.time.toString());

        // The three rows are appended in the order calendar, fee, place, each with its own icon
        // and colour.
        event_information.addView(ViewHelper.createIconTextView(
            getActivity(), event_information, IoniconsIcons.ion_android_calendar, date, R.color.red_400));

        event_information.addView(ViewHelper.createIconTextView(getActivity(),
            event_information, IoniconsIcons.ion_pricetags, entrance_fees, R.color.green_500));

        event_information.addView(ViewHelper.createIconTextView(getActivity(),
            event_information, IoniconsIcons.ion_android_pin, event.getLieu(), R.color.purple_500));

        // Without an image name, the bundled school picture is shown and no click is set.
        // Otherwise the upload URL is built under events and loaded, and clicking the picture
        // opens it in the gallery along with the event name.
        if (AppUtils.isBlank(event.getImage()))
        {
            Picasso.get().load(R.drawable.iscam).into(event_img, null);
        }
        else
        {
            String imageLink = AppUtils.buildUploadUrl("events", event.getImage());

            Picasso.get().load(imageLink).into(event_img, null);
            event_img.setOnClickListener(
                new ImageGalleryClickListener(getContext(), imageLink, event.getNom()));
        }

        close_button.setOnClickListener(new DismissClickListener(this));
        dialog.setContentView(view);

        return dialog;
    }
}
