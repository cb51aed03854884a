/*
 * Holds the views for one quiz question: the question counter, the question text and the radio
 * group of its choices. It has no bind, so the code that creates it fills these fields.
 */
package app.timeline.holders;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mg.startapps.helloiscam.R;

public class QcmQuestionViewHolder extends RecyclerView.ViewHolder {

    public TextView questionCount;
    public TextView question;
    public RadioGroup choicesGroup;

    public QcmQuestionViewHolder(View itemView) {
        super(itemView);

        questionCount = itemView.findViewById(R.id.qcm_question_count);
        question = itemView.findViewById(R.id.qcm_question);
        choicesGroup = itemView.findViewById(R.id.qcm_choices_radiogroup);
    }
}
