/*
 * Renders a course entry of the timeline: a header with the week range, a download button, and one
 * coloured line per study track the course concerns. bind casts the element to Cours and loads all
 * Filiere rows from the database ordered by year. It indexes them by id, keeps those whose ids
 * appear in the course's filiere array, sorts them with FiliereYearComparator and inflates a row
 * for each into body. The body is emptied before rows are added, so a recycled holder keeps no
 * rows from an earlier course.
 */
package app.timeline.holders;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Cours;
import mg.startapps.helloiscam.models.Filiere;
import mg.startapps.helloiscam.models.TimelineElement;

import app.database.AppDatabaseHelper;
import app.model.CalendarDate;
import app.sort.FiliereYearComparator;
import app.tables.AppUtils;
import app.ui.click.DownloadClickListener;

public class CoursViewHolder extends TimelineViewHolder {

    public TextView header;
    public AppCompatButton button;
    public LinearLayout body;

    /**
     * Views are looked up once here; bind only changes their content.
     */
    public CoursViewHolder(View itemView) {
        super(itemView);
        header = itemView.findViewById(R.id.header);
        button = itemView.findViewById(R.id.button);
        body = itemView.findViewById(R.id.body);
    }

    @Override
    public void bind(Activity activity, TimelineElement model) {
        Cours cours = (Cours) model;

        int[] filieres = cours.getArrayFilieres();

        ArrayList<Filiere> concernedFilieres = new ArrayList<>();

        // The whole Filiere table is read on each bind and then filtered in memory against the
        // course's ids.
        List<Filiere> allFilieres = AppDatabaseHelper.openReadDatabase(activity).select(Filiere.class)
                .orderBy("annee", "ASC")
                .list();

        HashMap<Integer, Filiere> mapFilieres = null;
        try {
            // Indexes the tracks by their "id" value, so each id of the course is found with one
            // map lookup.
            mapFilieres = (HashMap) AppUtils.toMapByKey(new ArrayList<>(allFilieres), "id");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Ids with no matching Filiere are skipped, and a repeated id adds the same Filiere twice.
        for (int i = 0; i < filieres.length; i++) {
            if (mapFilieres.containsKey(filieres[i])) {
                concernedFilieres.add(mapFilieres.get(filieres[i]));
            }
        }

        // Rows follow the order FiliereYearComparator gives, whatever order the query returned.
        Collections.sort(concernedFilieres, new FiliereYearComparator());

        // The header joins week_of, the short start date, week_to and the long end date with
        // single spaces.
        String text = String.format("%s %s %s %s", activity.getResources().getString(R.string.week_of), new CalendarDate(cours.getDebut()).toShortString(), activity.getResources().getString(R.string.week_to), new CalendarDate(cours.getFin()).toLongString(true));
        header.setText(text);

        // A taille of -1 means there is no file size. The button then shows only its label, and the
        // listener of a recycled row is cleared.
        if (cours.getTaille() != -1) {

            // The size is shown as a whole number of Ko, because %.0f rounds. For example, 1536.6
            // gives "1537". Locale.US keeps the digits free of local formatting.
            float taille = cours.getTaille();
            // The URL points into the "cours" upload folder, and the same file name is passed to
            // the listener.
            String url = AppUtils.buildUploadUrl("cours", cours.getFile());
            button.setText(String.format("%s (%s Ko)", activity.getResources().getString(R.string.label_download), String.format(Locale.US, "%.0f", taille)));
            button.setOnClickListener(new DownloadClickListener(activity, url, cours.getFile(), R.string.ask_download));
        } else {

            button.setText(R.string.label_download);
            button.setOnClickListener(null);
        }

        body.removeAllViews();

        for (Filiere filiere: concernedFilieres) {
            // The row is inflated with body as its parent but not attached, so it takes body's
            // layout params. addView attaches it only after it is filled.
            View line = activity.getLayoutInflater().inflate(R.layout.viewholder_text_line, body, false);
            LineViewHolder lineHolder = new LineViewHolder(line);

            int colorId;
            int annee = filiere.getAnnee();
            // one colour per study year, years beyond the fifth fall back to the first colour
            int colors[] = new int[] {R.color.colorPrimary, R.color.colorAccent, R.color.green_500, R.color.red_400, R.color.purple_500};

            // For example, annee 3 picks colors[2], green_500, and annee 7 picks colorPrimary.
            if (annee < 6) {
                colorId = colors[annee - 1];
            } else {
                colorId = colors[0];
            }

            // getColor turns the colour resource id into the colour value the strip is painted
            // with.
            lineHolder.line.setBackgroundColor(activity.getResources().getColor(colorId));

            String item = filiere.describe(activity);
            lineHolder.text.setText(item);

            body.addView(line);
        }
    }

}
