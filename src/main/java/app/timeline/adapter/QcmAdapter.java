/*
 * Shows each question of a multiple-choice quiz as one RecyclerView row, with an "n of total"
 * heading, the question text and a radio group built from its options. On every bind,
 * onBindViewHolder rebuilds the buttons, attaches a QcmChoiceCheckedListener tied to that question
 * and the QcmActivity, and then checks any answer already stored in the question.
 */
package app.timeline.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.timeline.holders.QcmQuestionViewHolder;
import app.ui.click.QcmChoiceCheckedListener;

import java.util.List;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.activities.QcmActivity;
import mg.startapps.helloiscam.models.QcmChoix;

/**
 * Adapter permettant d'afficher les questions/choix
 * et leurs réponses associées dans la RecyclerView
 *
 */
public class QcmAdapter extends RecyclerView.Adapter
{
    public QcmActivity  activity;
    public List<QcmChoix> choices;

    public QcmAdapter(QcmActivity ac, List<QcmChoix> list)
    {
        activity = ac;
        choices = list;
    }

    @Override
    public int getItemCount()
    {
        return choices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int type)
    {
        // définir la vue
        View view = activity.getLayoutInflater().inflate(
            R.layout.viewholder_qcm_question, parent, false);

        return new QcmQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position)
    {
        QcmQuestionViewHolder viewHolder = (QcmQuestionViewHolder) holder;

        // récupérer le choix
        QcmChoix choix = choices.get(position);

        // mettre à jour la rubrique
        String rubrique = String.format(
            "%s %s %s %s",

            activity.getResources().getString(R.string.label_question),
            position + 1,
            activity.getResources().getString(R.string.label_out_of),
            choices.size()
        );

        viewHolder.questionCount.setText(rubrique);

        // mettre à jour le contenu
        viewHolder.question.setText(choix.getQuestion());

        // effacer les réponses
        viewHolder.choicesGroup.removeAllViews();

        // construire la liste des réponses
        String[] options = choix.getOptionsArray();

        // Holders are reused across rows, so the group was emptied just above; otherwise buttons
        // from a question shown earlier would stay next to these.
        for (int i = 0; i < options.length; ++i)
        {
            String option = options[i];

            // définir le bouton
            RadioButton button = new RadioButton(activity);

            button.setText(option);
            button.setTextColor(
                activity.getResources().getColor(R.color.grey_800)
            );
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // ajouter l'evenement onclick
            QcmChoiceCheckedListener listener =
                new QcmChoiceCheckedListener(activity, choix);

            // Each iteration replaces the previous listener, so the group ends up with one
            // listener bound to this question.
            viewHolder.choicesGroup.setOnCheckedChangeListener(listener);
            viewHolder.choicesGroup.addView(button);
        }

        // sélectionner la réponse si la réponse est indiquée
        if (choix.getReponse() != 0)
        {
            // The stored answer is 1-based and 0 means none, so an answer of 2 checks child 1, the
            // second button. RadioGroup gives an id to each added child that lacks one. Because
            // the listener is already set, this check also notifies it.
            viewHolder.choicesGroup.check(
                viewHolder.choicesGroup.getChildAt(
                    choix.getReponse() - 1
                ).getId()
            );
        }
    }
}
