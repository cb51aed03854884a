/*
 * Downloads a URL into the public Downloads folder without blocking the UI thread. The constructor
 * builds the progress dialog, and onPreExecute shows it on the UI thread. doInBackground then
 * streams the response body to disk. onPostExecute dismisses the dialog and shows a toast with
 * either the saved path or a failure message. The File passed from the background step to
 * onPostExecute is null after any IOException.
 */
package app.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.net.http.HttpRequest;
import app.tables.AppUtils;
import mg.startapps.helloiscam.R;

/**
 * Downloads a course file into the public Downloads folder behind a progress dialog. The result
 * is the written file, or null when the download failed.
 */
public class DownloadTask extends AsyncTask<Void, Void, File> {

    public Activity activity;
    public String url;
    public String fileName;
    public ProgressDialog progressDialog;

    @Override
    public File doInBackground(Void... voids) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // A file with the same name is overwritten, because FileOutputStream truncates it on open.
        File file = new File(directory, fileName);
        try {
            // The result of mkdirs is ignored. If the folder is still missing, FileOutputStream
            // throws an IOException, and the catch below handles it.
            directory.mkdirs();

            HttpRequest request = new HttpRequest(url);
            request.setMethod(HttpRequest.HttpMethod.GET);

            InputStream in = request.connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                // Copies in 8 KB chunks. read returns -1 only at end of stream, and a short read
                // writes just the bytes received.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            } finally {
                // Closing in finally releases the streams even when a read or write throws. The
                // exception still reaches the catch below.
                out.close();
                in.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is not left behind.
            file.delete();
            return null;
        }
    }

    @Override
    public void onPostExecute(File file) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // The saved absolute path fills the format argument of the string resource.
        if (file != null)
            Toast.makeText(activity, activity.getResources().getString(R.string.label_download_saved, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, R.string.label_download_failed, Toast.LENGTH_LONG).show();
    }

    public DownloadTask(Activity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        // The dialog is created here, on the thread that builds the task, so onPreExecute only has
        // to show it.
        progressDialog = AppUtils.createProgressDialog(activity, R.string.label_downloading, false);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}
