/*
 * Manages the app's SQLite database, named h_isc at schema version 3, and seeds its reference
 * rows. The constructor opens the database once so creation or upgrade happens immediately, then
 * closes it. Later access goes through Dao objects from the two static methods. onCreate builds
 * one table per listed model class through AppUtils, then inserts fixed Filiere rows and one
 * Publicite row. onUpgrade drops either two tables or all ten, depending on the old version, and
 * then calls onCreate to rebuild and reseed.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.CalendarDate;
import app.tables.AppUtils;
import lib.base.orm.dao.Dao;
import mg.startapps.helloiscam.models.Cours;
import mg.startapps.helloiscam.models.Evenement;
import mg.startapps.helloiscam.models.Filiere;
import mg.startapps.helloiscam.models.Portrait;
import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.models.Publicateur;
import mg.startapps.helloiscam.models.Publicite;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.QcmChoix;
import mg.startapps.helloiscam.models.Vue;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String databaseName = "h_isc";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * the stored one is lower.
     */
    private static final int databaseVersion = 3;

    /**
     * getReadableDatabase makes SQLiteOpenHelper run onCreate or onUpgrade now rather than on
     * first real use.
     */
    public AppDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);

        // to create the database
        getReadableDatabase();
        // Releases the connection opened just above, so the helper keeps nothing open after
        // construction.
        close();
    }

    /**
     * Same as openDatabase with the mode fixed to DATABASE_READ.
     */
    public static Dao openReadDatabase(Context context) {
        return Dao.open(context, Dao.AccessMode.DATABASE_READ, AppDatabaseHelper.class);
    }

    /**
     * Both factory methods pass this helper class to Dao.open together with the requested mode.
     */
    public static Dao openDatabase(Context context, Dao.AccessMode accessMode) {
        return Dao.open(context, accessMode, AppDatabaseHelper.class);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no schema yet, and onUpgrade
     * calls it again after dropping tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        Dao dao = new Dao();
        // Points the Dao at the connection being created instead of opening another, so the seed
        // inserts below go through the same db handle.
        dao.database = db;

        // Same ten classes that the full-drop branch of onUpgrade removes.
        Class[] classes = {Post.class, Evenement.class, Publicite.class, Qcm.class, QcmChoix.class, Portrait.class,
                Publicateur.class, Filiere.class, Cours.class, Vue.class};
        for (Class cls : classes) {
            try {
                AppUtils.createTables(db, cls);
            }catch (Exception ex){
                Log.e("createTables", "Exception in " + ex.getMessage());
                // The first failing class is logged and ends the loop, so tables for the classes
                // after it are not created; the seed inserts below still run.
                break;
            }
        }

        // Fixed seed rows; the first argument is unique across rows but not in ascending order (21
        // comes before 19). The third argument ranges 1 to 5, and the fourth is 0 except on the
        // last two rows.
        dao.insert(new Filiere(1, "Tronc commun A1", 1, 0));
        dao.insert(new Filiere(2, "Tronc commun A2", 1, 0));
        dao.insert(new Filiere(3, "Tronc commun B1", 1, 0));
        dao.insert(new Filiere(4, "Tronc commun B2", 1, 0));
        dao.insert(new Filiere(5, "Tronc commun C1", 1, 0));
        dao.insert(new Filiere(6, "Tronc commun C2", 1, 0));
        dao.insert(new Filiere(7, "Tronc commun D1", 1, 0));
        dao.insert(new Filiere(8, "Tronc commun D2", 1, 0));
        dao.insert(new Filiere(9, "Tronc commun E1", 1, 0));
        dao.insert(new Filiere(10, "Tronc commun E2", 1, 0));
        dao.insert(new Filiere(11, "Tronc commun F1", 1, 0));
        dao.insert(new Filiere(12, "Tronc commun F2", 1, 0));
        dao.insert(new Filiere(13, "Commerce International 1", 2, 0));
        dao.insert(new Filiere(14, "Commerce International 2", 2, 0));
        dao.insert(new Filiere(15, "Commerce International 3", 2, 0));
        dao.insert(new Filiere(21, "Comptabilité-Finance 1", 2, 0));
        dao.insert(new Filiere(22, "Comptabilité-Finance 2", 2, 0));
        dao.insert(new Filiere(19, "Management et Développement d'Entreprise 1", 2, 0));
        dao.insert(new Filiere(20, "Management et Développement d'Entreprise 2", 2, 0));
        dao.insert(new Filiere(16, "Marketing Communication 1", 2, 0));
        dao.insert(new Filiere(17, "Marketing Communication 2", 2, 0));
        dao.insert(new Filiere(18, "Marketing Communication 3", 2, 0));
        dao.insert(new Filiere(23, "Ressources Humaines", 2, 0));
        dao.insert(new Filiere(24, "Commerce International 1", 3, 0));
        dao.insert(new Filiere(25, "Commerce International 2", 3, 0));
        dao.insert(new Filiere(26, "Commerce International 3", 3, 0));
        dao.insert(new Filiere(32, "Comptabilité-Finance 1", 3, 0));
        dao.insert(new Filiere(33, "Comptabilité-Finance 2", 3, 0));
        dao.insert(new Filiere(30, "Management et Développement d'Entreprise 1", 3, 0));
        dao.insert(new Filiere(31, "Management et Développement d'Entreprise 2", 3, 0));
        dao.insert(new Filiere(27, "Marketing Communication 1", 3, 0));
        dao.insert(new Filiere(28, "Marketing Communication 2", 3, 0));
        dao.insert(new Filiere(29, "Marketing Communication 3", 3, 0));
        dao.insert(new Filiere(34, "Ressources Humaines", 3, 0));
        dao.insert(new Filiere(39, "Audit & Finance", 4, 0));
        dao.insert(new Filiere(36, "Entrepreunariat et Développement des Affaires", 4, 0));
        dao.insert(new Filiere(37, "International Business 1", 4, 0));
        dao.insert(new Filiere(38, "International Business 2", 4, 0));
        dao.insert(new Filiere(40, "Management des Ressources Humaines", 4, 0));
        dao.insert(new Filiere(35, "Marketing Management et Innovation", 4, 0));
        dao.insert(new Filiere(41, "Commerce International", 5, 0));
        dao.insert(new Filiere(44, "Comptabilité-Finance", 5, 0));
        dao.insert(new Filiere(43, "Management et Développement d'Entreprise", 5, 0));
        dao.insert(new Filiere(42, "Marketing Communication", 5, 0));
        dao.insert(new Filiere(45, "Ressources Humaines", 5, 0));
        dao.insert(new Filiere(47, "Comptabilité-Finance", 2, 1));
        dao.insert(new Filiere(46, "Marketing-Communication", 2, 1));

        // One Publicite with id 1, three null fields, a CalendarDate converted with toDate(), and
        // 3 as the last argument.
        dao.insert(new Publicite(1, null, null, null, new CalendarDate(1, 1, 2099).toDate(), 3));
    }

    /**
     * Example: moving from version 2 to 3 drops only the Publicite and Filiere tables, so rows in
     * the other eight survive. Any other old version drops all ten, and both paths then reseed
     * through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // True only when oldVersion is 2; for 1, for instance, the else branch drops everything.
        if(AppUtils.containsInt(oldVersion, new int[]{2})){

            Class[] classes = {Publicite.class, Filiere.class};
            for (Class cls : classes) {
                try {
                    AppUtils.dropTables(db, cls);
                }catch (Exception ex){
                    // A failed drop ends the loop, leaving later classes' tables untouched.
                    break;
                }
            }
        }else{

            Class[] classes = {Post.class, Evenement.class, Publicite.class, Qcm.class, QcmChoix.class, Portrait.class,
                    Publicateur.class, Filiere.class, Cours.class, Vue.class};
            for (Class cls : classes) {
                try {
                    AppUtils.dropTables(db, cls);
                }catch (Exception ex){
                    break;
                }
            }
        }

        // Must follow the drops so the removed tables are recreated and their seed rows inserted
        // again.
        onCreate(db);
    }

}
