/*
 * Synchronizes the local database with a remote fetch endpoint. updateData seeds the "hl_is"
 * preferences the same way the receivers do, then proceeds only when the network is available and
 * the current date and time are later than the stored "lf" stamp. It deletes expired rows through
 * cleanExpiredData, posts the stamp, the auth value and a list of entity ids, and passes the JSON
 * reply to one sync routine per requested id. On success it saves a new "lf" stamp and empties the
 * Vue table. The service itself only starts UpdateDataTask on creation, and again on destruction
 * when the network is up.
 */
package mg.startapps.helloiscam.services.system;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

import app.async.UpdateDataTask;
import app.database.AppDatabaseHelper;
import app.model.CalendarDate;
import app.model.DateTime;
import app.model.TimeOfDay;
import app.net.http.HttpRequest;
import app.notify.NotificationHelper;
import app.sync.CoursSync;
import app.sync.EvenementSync;
import app.sync.PortraitSync;
import app.sync.PostSync;
import app.sync.PublicateurSync;
import app.sync.QcmSync;
import app.tables.AppUtils;

import lib.base.orm.models.QueryBuilder;
import lib.base.orm.dao.Dao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import mg.startapps.helloiscam.models.Cours;
import mg.startapps.helloiscam.models.Evenement;
import mg.startapps.helloiscam.models.Publicite;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.Vue;
import mg.startapps.helloiscam.receivers.ConnectivityChangeReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service used to synchronize client in order to reflect up to date data.
 *
 * On creation the service starts UpdateDataTask.
 * When destroyed, it registers a ConnectivityChangeReceiver and starts
 * the task again if the network is available.
 */
public class UpdateDataServices extends Service {

    @Override
    public void onCreate() {
        new UpdateDataTask().execute(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // register ConnectivityChangeReceiver
        registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Calling onCreate directly just starts another UpdateDataTask; it does not recreate the
        // service.
        if(NotificationHelper.isNetworkAvailable(getApplicationContext())) {
            onCreate();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Deletes rows using today's date as the cutoff: Cours ending before today, Qcm with etat 0
     * expiring today or earlier, expired portraits through PortraitSync, Evenement dated before
     * today, and Publicite expiring today or earlier unless their type is 3.
     */
    public static void cleanExpiredData(Context context) {
        Dao.AccessMode mode = Dao.AccessMode.DATABASE_WRITE;

        CalendarDate currentDate = new CalendarDate();

        Dao dao = AppDatabaseHelper.openDatabase(context,
                Dao.AccessMode.DATABASE_WRITE);

        ArrayList<Cours> coursArrayList = dao.select(Cours.class).list();
        // Every Cours is loaded, and its getFin() value is parsed and compared in Java; matching
        // rows are deleted one at a time by id, so the work grows with the table size.
        for(Cours cours : coursArrayList) {
            CalendarDate fin = new CalendarDate(cours.getFin());
            if (fin.compareTo(currentDate) < 0)
                dao.from(Cours.class)
                        .where("id", "=", cours.getId())
                        .execute();
        }

        Dao daoForQcm = AppDatabaseHelper.openDatabase(context,
                Dao.AccessMode.DATABASE_WRITE);

        // The date is formatted straight into the raw SQL condition, and the etat filter is added
        // on the returned builder before execute runs the delete.
        QueryBuilder qcmQuery = daoForQcm.from(Qcm.class)
                .whereRaw(
                        String.format("DATE(qcm.dateexp) <= '%s'", currentDate.format()));
        qcmQuery = qcmQuery.where("qcm.etat", "=", 0);
        qcmQuery.execute();

        PortraitSync.removeExpiredPortraits(context);

        // Supprimer les evenement dont la date est depasse celle de maintenant
        AppDatabaseHelper.openDatabase(context, mode).from(Evenement.class)
                .where("DATE(eventdate)", "<", currentDate.format())
                .execute();

        // This uses <= so ads expiring today are removed, unlike events, which need a date
        // strictly before today.
        AppDatabaseHelper.openDatabase(context, mode).from(Publicite.class)
                .where("DATE(dateexp)", "<=", currentDate.format())
                .where("type", "!=", 3)
                .execute();
    }

    public static void updateData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hl_is", Context.MODE_PRIVATE);

        int appversion = preferences.getInt("appversion", -1);
        // Same first-run seeding as the receivers, so whichever component runs first leaves the
        // preferences in the same state.
        if(appversion == -1) {
            preferences.edit().clear().commit();
            preferences.edit().putInt("appversion", 15).apply();
            preferences.edit().putInt("appversion", 15).commit();

            preferences.edit().putString("lf", "2018-09-05 08:00:00").apply();
            preferences.edit().putString("lf", "2018-09-05 08:00:00").commit();

            preferences.edit().putBoolean("first_launch", true).apply();
            preferences.edit().putBoolean("first_launch", true).commit();

            String lastNotification = new CalendarDate(1, 1, 2019).format();
            preferences.edit().putString("last_notification", lastNotification).apply();
            preferences.edit().putString("last_notification", lastNotification).commit();
        }
        if(15 != appversion) {
            preferences.edit().putInt("appversion", 15).apply();
            preferences.edit().putInt("appversion", 15).commit();

            preferences.edit().putString("lf", "2018-09-05 08:00:00").apply();
            preferences.edit().putString("lf", "2018-09-05 08:00:00").commit();
        }

        // "lf" holds the stamp of the last successful fetch, parsed into a DateTime with separate
        // date and time parts.
        String lastFetchText = preferences.getString("lf", null);
        DateTime lastFetch = null;
        if(lastFetchText != null)
            lastFetch = new DateTime(lastFetchText);

        CalendarDate currentDate = new CalendarDate();
        TimeOfDay currentTime = new TimeOfDay();

        // The nested ternary compares dates first and compares times only when the dates are
        // equal. For example, with the stored date equal to today and the current time after the
        // stored time, the result is positive and the fetch runs. With equal dates and equal times
        // the result is 0 and the fetch is skipped, and a current date earlier than the stored one
        // is also skipped.
        if(NotificationHelper.isNetworkAvailable(context) &&
                ((currentDate.compareTo(lastFetch.date) == 0? (currentTime.compareTo(lastFetch.time) == 0? 0: currentTime.compareTo(lastFetch.time)) :
                        currentDate.compareTo(lastFetch.date)) > 0))
        {
            boolean isLoggedIn = AppUtils.hasSavedLogin(context);
            // entity type ids requested from the server
            int[] entitiesArray = {1, 5, 0, 6};

            // Logged-in users also request ids 4, 2 and 3, which enables the portrait, cours and
            // qcm syncs below; the four base ids keep their order.
            if(isLoggedIn)
                entitiesArray = new int[]{1, 5, 0, 6, 4, 2, 3};

            try {
                // Expired rows are removed inside the try. An IOException or JSONException skips
                // the rest, so "lf" stays unchanged and the next call asks again from the same
                // stamp.
                cleanExpiredData(context);

                HttpRequest request = new HttpRequest("https://app-backend.example/api/v2/fetch");
                request.setMethod(HttpRequest.HttpMethod.POST);
                HashMap<String, String> params = new HashMap<>();
                params.put("lu", lastFetch.toSqlString());
                params.put("id", AppUtils.getAuth(context));
                // The ids are joined with ";", giving for example 1;5;0;6 when no login is saved.
                params.put("e", AppUtils.joinIntArray(entitiesArray, ";"));

                // Id 6 is in both arrays, so the views JSON is always added under "v".
                if(AppUtils.containsInt(6, entitiesArray))
                    params.put("v", AppUtils.buildViewsJson(context).toString());

                request.writeForm(params);

                JSONObject jsonObject = request.readJson();

                // Each sync routine reads its own part of the same response, and they run in id
                // order 0 to 6 rather than the order the ids were requested in.
                if(AppUtils.containsInt(0, entitiesArray))
                    PublicateurSync.syncPublicateurs(context, jsonObject);

                if(AppUtils.containsInt(1, entitiesArray))
                    PostSync.syncPosts(context, jsonObject);

                if(AppUtils.containsInt(2, entitiesArray))
                    CoursSync.syncCours(context, jsonObject);

                if(AppUtils.containsInt(3, entitiesArray))
                    QcmSync.syncQcms(context, jsonObject);

                if(AppUtils.containsInt(4, entitiesArray))
                    PortraitSync.syncPortraits(context, jsonObject);

                if(AppUtils.containsInt(5, entitiesArray))
                    EvenementSync.syncEvenements(context, jsonObject);

                if(AppUtils.containsInt(6, entitiesArray))
                    AppUtils.syncPublicites(context, jsonObject);

                // The new stamp is saved only after every sync has returned, so the next call
                // requests changes since this moment.
                AppUtils.saveDateTime(context, new DateTime(), "lf");

                Dao db = AppDatabaseHelper.openDatabase(context, Dao.AccessMode.DATABASE_WRITE);
                // A from() with no conditions followed by execute clears every Vue row once the
                // sync has finished.
                db.from(Vue.class).execute();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
