/*
 * Sends a quiz's answers in the background behind a progress dialog, then reports the outcome and
 * updates the local record. The constructor creates the dialog and onPreExecute shows it.
 * doInBackground calls QcmSync and returns its result map, or null if an I/O or JSON error is
 * thrown. onPostExecute dismisses the dialog, shows a message chosen by the status code, and
 * writes the quiz's state and score back to the database.
 */
package app.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.HashMap;

import app.database.AppDatabaseHelper;
import app.sync.QcmSync;
import lib.base.orm.dao.Dao;
import app.core.ui.dialog.listener.DialogClickListener;
import app.tables.AppUtils;
import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.QcmChoix;

import org.json.JSONException;

public class QcmSubmitTask extends AsyncTask<String, Void, HashMap<String, Integer>> {

    public Activity activity;
    public Qcm qcm;
    public ProgressDialog progressDialog;

    @Override
    public HashMap<String, Integer> doInBackground(String... strings) {
        // Stays null when the call throws, which makes onPostExecute skip every message and
        // database write.
        HashMap<String, Integer> result = null;
        try {
            result = QcmSync.submitQcmAnswers(activity, qcm);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(HashMap<String, Integer> result) {
        Dao.AccessMode accessMode = Dao.AccessMode.DATABASE_WRITE;

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (result != null) {
            DialogClickListener listener = new DialogClickListener(activity);
            // The map is expected to hold a "status" key, unboxed to int here; codes outside 0 to
            // 3 show no dialog but still reach the state update below.
            switch (result.get("status")) {
                case 0:
                    if (qcm.getType() == 1) {
                        Resources resources = activity.getResources();

                        // For type 1 quizzes the server's correct count is compared with the
                        // number of stored choices for this quiz, e.g. 3 correct of 5 choices
                        // shows a "3/5" message, while 5 of 5 shows the all-correct dialog.
                        int choiceSize = AppDatabaseHelper.openReadDatabase(activity).count(QcmChoix.class, String.format(" AND id_qcm = %s", qcm.getId()));
                        if (choiceSize != result.get("correct")) {
                            String message = String.format("%s %s/%s %s", resources.getString(R.string.label_you_have), result.get("correct"), choiceSize, resources.getString(R.string.label_correct_answers));
                            new AlertDialog.Builder(activity, R.style.DefaultAlertDialog)
                                    .setPositiveButton("OK", listener)
                                    .setMessage(message).show();
                        } else
                            AppUtils.showOkDialog(activity, R.string.label_qcm_all_correct, listener);
                    } else if(qcm.getType() == 2)
                        AppUtils.showOkDialog(activity, R.string.label_send_answers_success, listener);
                    break;
                case 1:
                    AppUtils.showOkDialog(activity, R.string.label_error_invalid_qcm, listener);
                    // Status 1 deletes the local copy of the quiz, and the check below keeps it
                    // out of the state update.
                    QcmSync.deleteQcm(AppDatabaseHelper.openDatabase(activity, accessMode), qcm.getId());
                    break;
                case 2:
                    AppUtils.showOkDialog(activity, R.string.label_error_already_submitted, listener);
                    break;
                case 3:
                    // Unlike the other cases, no listener is passed for status 3.
                    AppUtils.showOkDialog(activity, R.string.label_error_incorrect, null);
                    break;
            }

            // Every status except 1, including unknown codes, sets etat to 1 and saves the quiz.
            if (result.get("status") != 1) {
                qcm.setEtat(1);
                AppDatabaseHelper.openDatabase(activity, accessMode).update(qcm);

                if (result.get("status") == 0 && qcm.getType() == 1) {
                    int correctAnswers = result.get("correct");
                    Dao dao = AppDatabaseHelper.openDatabase(activity, accessMode);
                    int choiceSize = dao.count(QcmChoix.class, String.format(" AND id_qcm = %s", qcm.getId()));
                    // Float division keeps the fraction before scaling and the cast truncates,
                    // e.g. 2 correct of 3 choices gives 66.66, stored as 66.
                    int percentage = (int) ((correctAnswers / (float) choiceSize) * 100);
                    qcm.setPercentage(percentage);
                    dao.update(qcm);
                }
            }
        }
    }

    public QcmSubmitTask(Activity activity, Qcm qcm) {
        this.activity = activity;
        this.qcm = qcm;
        progressDialog = AppUtils.createProgressDialog(activity, R.string.label_sending_responses, false);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}
