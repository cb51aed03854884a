/*
 * Logs the user out when a dialog button is pressed. It first reconciles the stored app-version
 * preferences, then deletes the locally stored posts of audiences 1 and 2 together with their
 * events. Next it removes the auth, role and username keys. Finally it relaunches the screen by
 * finishing the activity and starting its own intent.
 */
package app.ui.click;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.database.AppDatabaseHelper;
import app.model.CalendarDate;
import lib.base.orm.dao.Dao;
import lib.base.orm.models.QueryBuilder;
import mg.startapps.helloiscam.models.Evenement;
import mg.startapps.helloiscam.models.Post;

public class LogoutClickListener implements DialogInterface.OnClickListener {
    public Activity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences prefs = activity.getSharedPreferences("hl_is", Context.MODE_PRIVATE);

        int appversion = prefs.getInt("appversion", -1);
        // -1 is the getInt default, so this branch runs only when no version was ever stored. It
        // clears every preference, including the auth keys, before writing fresh defaults.
        if (appversion == -1) {
            prefs.edit().clear().commit();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("appversion", 15);
            editor.apply();
            editor.commit();

            editor = prefs.edit();
            editor.putString("lf", "2018-09-05 08:00:00");
            editor.apply();
            editor.commit();

            editor = prefs.edit();
            editor.putBoolean("first_launch", true);
            editor.apply();
            editor.commit();

            String date = new CalendarDate(1, 1, 2019).format();
            editor = prefs.edit();
            editor.putString("last_notification", date);
            editor.apply();
            editor.commit();
        }

        // Also true right after the branch above, because appversion still holds -1, so a fresh
        // store gets appversion and lf written a second time with the same values.
        if (15 != appversion) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("appversion", 15);
            editor.apply();
            editor.commit();

            editor = prefs.edit();
            editor.putString("lf", "2018-09-05 08:00:00");
            editor.apply();
            editor.commit();
        }

        Dao postDao = AppDatabaseHelper.openDatabase(activity, Dao.AccessMode.DATABASE_WRITE);

        // Remove the posts of audiences 1 and 2, with their events
        Integer[] audiences = {1, 2};
        QueryBuilder<Post> qb = postDao.select(Post.class);
        // Builds the suffix for the base select's where clause. Trace: " AND audience IN (" plus
        // "1, 2, " gives "... IN (1, 2, ", then dropping the last two characters and adding ")"
        // yields " AND audience IN (1, 2)".
        String whereClause = String.format(" AND %s %s (", "audience", "IN");
        for (Integer i : audiences) {
            whereClause += String.format("%s, ", i);
        }
        whereClause = whereClause.substring(0, whereClause.length() - 2) + ")";
        ArrayList<Post> result = new QueryBuilder<>(qb.database, qb.entityClass,
                qb.whereClause + whereClause).list();
        for (Post r : result) {
            // Events belonging to a post of type 2 are linked through id_post and are deleted
            // before the post itself.
            if(r.getType() == 2) {
                postDao.delete(Evenement.class).where("id_post", "=", r.getId()).execute();
            }
            postDao.delete(Post.class).where("post.id", "=", r.getId()).execute();
        }

        String keys[] = {"auth", "role", "username"};
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
        editor.commit();

        // Finishing and then restarting with the same intent reloads the screen without the
        // removed auth keys.
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    public LogoutClickListener(Activity activity) {
        this.activity = activity;
    }
}
