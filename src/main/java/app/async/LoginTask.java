/*
 * Runs AppUtils.login without blocking the UI thread and turns its outcome into a code that
 * onPostExecute handles on the UI thread. The caller creates and shows the progress dialog; this
 * task only closes it once the result is known. Success replaces the whole task with MainActivity,
 * and each failure code shows a matching OK dialog while staying on the current screen.
 */
package app.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;

import app.error.LoadException;
import app.tables.AppUtils;
import mg.startapps.helloiscam.MainActivity;
import mg.startapps.helloiscam.R;

import org.json.JSONException;

/**
 * Logs in off the UI thread. The result is 0 on success, 1 when the credentials are refused and
 * 2 on a network or JSON failure; only success leaves the login screen.
 */
public class LoginTask extends AsyncTask<Void, Void, Integer> {

    public Activity activity;
    public String identifier;
    public String password;
    public ProgressDialog progressDialog;

    @Override
    public Integer doInBackground(Void... voids) {
        try {
            AppUtils.login(activity, identifier, password);
            return 0;
        } catch (LoadException e) {
            // A refused login is an expected outcome, so no stack trace is printed for it.
            return 1;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        // The isShowing check skips a dialog that was never shown or is already closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // doInBackground only returns 0, 1 or 2, so the unboxed result always matches one case.
        switch (result) {
            case 0:
                // A new start of MainActivity rebuilds the drawer header with the saved name and
                // role.
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity of the task, so Back
                // cannot return to the login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 1:
                AppUtils.showOkDialog(activity, R.string.label_error_login, null);
                break;
            case 2:
                AppUtils.showOkDialog(activity, R.string.label_error_network, null);
                break;
        }
    }

    public LoginTask(Activity activity, String identifier, String password, ProgressDialog progressDialog) {
        this.activity = activity;
        this.identifier = identifier;
        this.password = password;
        this.progressDialog = progressDialog;
    }
}
