/*
 * Runs the data update for the first Context passed, off the main thread, and returns 0, which
 * nothing handles.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import mg.startapps.helloiscam.services.system.UpdateDataServices;

public class UpdateDataTask extends AsyncTask<Context, Void, Integer> {

    @Override
    public Integer doInBackground(Context... contexts) {
        UpdateDataServices.updateData(contexts[0]);
        return 0;
    }
}
