/*
 * Feeds a RecyclerView with the announcements timeline, where each list element is one row whose
 * layout is chosen by its runtime class, followed by one footer row. getItemViewType turns a
 * position into a type number, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder passes element rows to the holder's bind. The loadingMore flag is shared state
 * that decides which footer layout gets inflated. The element list is the caller's own list and is
 * read at each call.
 */
package app.timeline.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.timeline.holders.EmptyViewHolder;
import app.timeline.holders.EvenementViewHolder;
import app.timeline.holders.PortraitViewHolder;
import app.timeline.holders.PostViewHolder;
import app.timeline.holders.PubliciteViewHolder;
import app.timeline.holders.QcmViewHolder;
import app.timeline.holders.TimelineViewHolder;

import java.util.List;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Evenement;
import mg.startapps.helloiscam.models.Portrait;
import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.models.Publicite;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.TimelineElement;

/**
 * Adapter permettant de créer les RecyclerViews
 * pour afficher les éléments de la timeline des annonces
 * (annonces, évènements, publicités, QCM, portraits)
 *
 */
public class PostTimelineAdapter extends RecyclerView.Adapter
{
    public Activity           activity;
    public List<TimelineElement> elements;
    /**
     * Read only in onCreateViewHolder: false, the constructor's value, gives the loading footer,
     * and true gives the last-line footer.
     */
    public boolean loadingMore;

    public PostTimelineAdapter(Activity ac, List<TimelineElement> list)
    {
        activity = ac;
        elements = list;
        loadingMore = false;
    }

    @Override
    public int getItemCount()
    {
        int nb = elements.size();
        // One row per element plus the footer, so 10 elements give 11 rows with the footer at
        // position 10.
        return (nb + 1);
    }

    @Override
    public int getItemViewType(int position)
    {
        // types : 0 = dernier élément, 1 = annonce, 2 = évènement,
        //  3 = publicité, 4 = QCM, 5 = portrait, -1 = élément inconnu

        int type = -1;

        // The footer sits at index size(), one past the last element, so with an empty list
        // position 0 is the footer.
        if (position == elements.size())
        {
            type = 0;
        }
        else
        {
            // obtenir l'élément et le type associé
            TimelineElement element = elements.get(position);

            // The checks run in this order and the first matching class wins; an element that
            // matches none keeps type -1.
            if (element instanceof Post)
            {
                type = 1;
            }
            else if (element instanceof Evenement)
            {
                type = 2;
            }
            else if (element instanceof Publicite)
            {
                type = 3;
            }
            else if (element instanceof Qcm)
            {
                type = 4;
            }
            else if (element instanceof Portrait)
            {
                type = 5;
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
                R.layout.viewholder_annonce, parent, false);

            holder = new PostViewHolder(view);
        }
        else if (type == 2)
        {
            // définir la vue
            View view = activity.getLayoutInflater().inflate(
                R.layout.viewholder_event, parent, false);

            holder = new EvenementViewHolder(view);
        }
        else if (type == 3)
        {
            // définir la vue
            View view = activity.getLayoutInflater().inflate(
                R.layout.viewholder_publicite, parent, false);

            holder = new PubliciteViewHolder(view);
        }
        else if (type == 4)
        {
            // définir la vue
            View view = activity.getLayoutInflater().inflate(
                R.layout.viewholder_qcm, parent, false);

            holder = new QcmViewHolder(view);
        }
        else if (type == 5)
        {
            // définir la vue
            View view = activity.getLayoutInflater().inflate(
                R.layout.viewholder_portrait, parent, false);

            holder = new PortraitViewHolder(view);
        }
        else if (type == 0)
        {
            // The footer layout is picked when the holder is created, not when it is bound. A
            // footer holder that RecyclerView reuses keeps the layout chosen at its creation, even
            // if loadingMore changes afterwards.
            int resource = R.layout.viewholder_loading;

            if (loadingMore == true)
            {
                resource = R.layout.viewholder_last_line;
            }

            View view = activity.getLayoutInflater().inflate(
                resource, parent, false);

            holder = new EmptyViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position)
    {
        TimelineViewHolder viewHolder = (TimelineViewHolder) holder;

        // The footer holder has no element to show, and skipping it avoids elements.get(size()),
        // which is out of range.
        if (viewHolder instanceof EmptyViewHolder == false)
        {
            // récupérer l'élément
            TimelineElement element = elements.get(position);

            // remplir les vues du holder
            viewHolder.bind(activity, element);
        }
    }
}
