/*
 * Submits a QCM after the user confirms. onClick loads the stored choices for the qcm id through
 * QcmSync. If every choice has a non-zero reponse, it shows a yes/cancel dialog whose yes button
 * runs QcmSubmitTask. Otherwise it shows an error dialog about unanswered questions.
 */
package app.ui.click;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.async.QcmSubmitTask;
import app.sync.QcmSync;
import app.tables.AppUtils;

import java.util.List;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.QcmChoix;

public class QcmSubmitClickListener implements View.OnClickListener {
    public Activity activity;
    public Qcm qcm;

    @Override
    public void onClick(View view) {
        // Choices are fetched anew on every click rather than cached, so answers saved since the
        // previous click are included.
        List<QcmChoix> qcmChoixs = QcmSync.getQcmChoix(activity, qcm.getId());
        boolean allAnswered = true;
        for (int i = 0; i < qcmChoixs.size(); i++) {
            // 0 marks an unanswered choice. An empty list counts as fully answered.
            if (qcmChoixs.get(i).getReponse() == 0) {
                allAnswered = false;
                break;
            }
        }

        if (allAnswered) {
            AlertDialog.Builder dialog = AppUtils.createConfirmDialog(activity, 0, R.string.ask_send_qcm, new ConfirmSubmitListener(), null,
                    R.string.system_message_yes, R.string.system_message_cancel);
            dialog.show();
        } else {
            AppUtils.showOkDialog(activity, R.string.label_error_non_answered_questions, null);
        }
    }

    public QcmSubmitClickListener(Activity activity, Qcm qcm) {
        this.activity = activity;
        this.qcm = qcm;
    }

    /**
     * Uses the outer listener's activity and qcm, so the task submits whatever qcm the listener
     * holds when yes is pressed.
     */
    public class ConfirmSubmitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            new QcmSubmitTask(activity, qcm).execute();
        }
    }
}
