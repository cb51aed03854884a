package app.ui.click;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import b.b.c.i;

import java.util.Arrays;

import app.async.DownloadTask;
import app.config.StoragePermissions;
import app.tables.AppUtils;
import mg.startapps.helloiscam.R;

/**
 * Asks for confirmation before downloading fileUrl as fileName. If a storage permission is
 * missing, it requests the permissions first and keeps the dialog for later.
 */
public class DownloadClickListener implements View.OnClickListener {
    public String fileUrl;
    public String fileName;
    public Activity activity;

    /**
     * Holds the dialog built while permissions were missing, so it can be shown once they are
     * granted. It is shared by all instances, so the latest click overwrites it.
     */
    public static i.a_2 pendingDialog;

    @Override
    public void onClick(View view) {
        String[] requestingPermissions = StoragePermissions.storagePermissions;

        i.a_2 dialog = AppUtils.createConfirmDialog(activity, 0, R.string.ask_download, new ConfirmDownloadListener(), null,
                R.string.system_message_yes, R.string.system_message_cancel);
        boolean permissionGranted = true;
        // One denied permission is enough to go down the request path.
        for (String permission : requestingPermissions) {
            if (permission == null) {
                throw new IllegalArgumentException("permission is null");
            }
            int permissionCheck = activity.checkPermission(permission, android.os.Process.myPid(),
                    android.os.Process.myUid());
            boolean granted = permissionCheck != PackageManager.PERMISSION_DENIED;
            if (!granted) {
                permissionGranted = false;
                break;
            }
        }
        if (permissionGranted) {
            dialog.b();
            return;
        }

        // The dialog is shown once the permissions have been granted
        pendingDialog = dialog;
        // Whoever handles the permission result must match this code.
        int requestCode = 101;

        // Null or empty entries fail here, before any request is made.
        for (String permission : requestingPermissions) {
            if (TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException("Permission request for permissions "
                        + Arrays.toString(requestingPermissions) + " must not contain null or empty values");
            }
        }

        // From API 23 the request goes straight to the activity. Below that, a task is posted to
        // the main thread only for activities of that type; otherwise nothing is requested and the
        // dialog stays pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity instanceof b.h.b.b_2.b_3) {
                ((b.h.b.b_2.b_3) activity).b(requestCode);
            }
            activity.requestPermissions(requestingPermissions, requestCode);
        } else if (activity instanceof b.h.b.b_2.a_2) {
            new Handler(Looper.getMainLooper()).post(new b.h.b.a_2(requestingPermissions, activity, requestCode));
        }
    }

    /**
     * The last argument is not used.
     */
    public DownloadClickListener(Activity activity, String fileUrl, String fileName, int ignored) {
        this.activity = activity;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

    public class ConfirmDownloadListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            new DownloadTask(activity, fileUrl, fileName).execute();
        }
    }
}
