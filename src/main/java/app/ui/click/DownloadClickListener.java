/*
 * Asks the user to confirm a file download and, on confirmation, starts a DownloadTask for the
 * stored URL and file name. Before the dialog is shown, onClick checks every storage permission.
 * If all are granted, the dialog appears at once. If any is denied, the built dialog is parked in
 * the static pendingDialog and the permissions are requested with request code 101.
 */
package app.ui.click;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.async.DownloadTask;
import app.config.StoragePermissions;
import app.tables.AppUtils;
import mg.startapps.helloiscam.R;

public class DownloadClickListener implements View.OnClickListener {
    public String fileUrl;
    public String fileName;
    public Activity activity;

    /**
     * Static, so every instance shares it. It holds only the most recently deferred dialog, and
     * each new deferral overwrites the previous one.
     */
    public static AlertDialog.Builder pendingDialog;

    @Override
    public void onClick(View view) {
        String[] requestingPermissions = StoragePermissions.storagePermissions;

        AlertDialog.Builder dialog = AppUtils.createConfirmDialog(activity, 0, R.string.ask_download, new ConfirmDownloadListener(), null,
                R.string.system_message_yes, R.string.system_message_cancel);
        // Starts true, so an empty permission array counts as granted and the dialog shows
        // immediately. The loop stops at the first denied permission.
        boolean permissionGranted = true;
        for (String permission : requestingPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
                break;
            }
        }
        if (permissionGranted) {
            dialog.show();
            return;
        }

        // The dialog is shown once the permissions have been granted
        pendingDialog = dialog;
        int requestCode = 101;

        ActivityCompat.requestPermissions(activity, requestingPermissions, requestCode);
    }

    /**
     * The int parameter is not stored or used.
     */
    public DownloadClickListener(Activity activity, String fileUrl, String fileName, int ignored) {
        this.activity = activity;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

    /**
     * Reads the outer listener's activity, fileUrl and fileName when the yes button is pressed, so
     * field changes made after construction take effect.
     */
    public class ConfirmDownloadListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            new DownloadTask(activity, fileUrl, fileName).execute();
        }
    }
}
