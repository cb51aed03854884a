/*
 * Feeds a RecyclerView with a course timeline, where each TimelineElement in the list becomes one
 * row and one extra row after the last element serves as a footer. getItemViewType maps a position
 * to a type number, onCreateViewHolder inflates the layout and holder for that type, and
 * onBindViewHolder fills element rows but leaves the footer as it is. The adapter holds the
 * caller's list by reference, so it reads that same list on every call.
 */
package app.timeline.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.timeline.holders.CoursViewHolder;
import app.timeline.holders.EmptyViewHolder;
import app.timeline.holders.QcmViewHolder;
import app.timeline.holders.TimelineViewHolder;

import java.util.List;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Cours;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.TimelineElement;

/**
 * Adapter permettant de créer les RecyclerViews
 * pour afficher les éléments de la timeline des cours
 *
 */
public class CourseTimelineAdapter extends RecyclerView.Adapter
{
    public Activity           activity;
    public List<TimelineElement> elements;

    public CourseTimelineAdapter(Activity ac, List<TimelineElement> list)
    {
        activity = ac;
        elements = list;
    }

    @Override
    public int getItemCount()
    {
        int nb = elements.size();
        // The extra row is the footer: with 3 elements the count is 4 and position 3 is the
        // footer, so an empty list still shows one row.
        return (nb + 1);
    }

    @Override
    public int getItemViewType(int position)
    {
        // types : 0 = dernier élément, 1 = QCM, 2 = cours,
        //  -1 = élément inconnu

        int type = -1;

        // Only the position one past the last element is the footer; every smaller position is an
        // index into the list.
        if (position == elements.size())
        {
            type = 0;
        }
        else
        {
            // obtenir l'élément et le type associé
            TimelineElement element = elements.get(position);

            if (element instanceof Qcm)
            {
                type = 1;
            }
            else if (element instanceof Cours)
            {
                type = 2;
            }
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int type)
    {
        RecyclerView.ViewHolder holder = null;

        if (type == 1)
        {
            // définir la vue
            View view = activity.getLayoutInflater().inflate(
                R.layout.viewholder_qcm_full, parent, false);

            holder = new QcmViewHolder(view);
        }
        else if (type == 2)
        {
            // définir la vue
            View view = activity.getLayoutInflater().inflate(
                R.layout.viewholder_cours_full, parent, false);

            holder = new CoursViewHolder(view);
        }
        else if (type == 0)
        {
            View view = activity.getLayoutInflater().inflate(
                R.layout.viewholder_last_centered, parent, false);

            holder = new EmptyViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position)
    {
        TimelineViewHolder viewHolder = (TimelineViewHolder) holder;

        // Footer holders have no element behind them, and skipping them keeps elements.get from
        // being called with size(), which is out of range.
        if (viewHolder instanceof EmptyViewHolder == false)
        {
            // récupérer l'élément
            TimelineElement element = elements.get(position);

            // remplir les vues du holder
            viewHolder.bind(activity, element);
        }
    }
}
