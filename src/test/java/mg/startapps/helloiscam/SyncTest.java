/*
 * Robolectric tests of the sync routines and of cleanExpiredData. Each test builds JSON payloads
 * from format strings, passes them to a static sync method with the application, then reads the
 * tables back with one group_concat query through q(). The @Before step starts the stub backend
 * and opens a writable Dao that every test uses for raw SQL. check() holds the common pattern: a
 * first payload stores two items, a second updates one and removes the other.
 */
package mg.startapps.helloiscam;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.AppDatabaseHelper;
import app.sync.CoursSync;
import app.sync.EvenementSync;
import app.sync.PortraitSync;
import app.sync.PostSync;
import app.sync.PublicateurSync;
import app.sync.QcmSync;
import app.tables.AppUtils;
import lib.base.orm.dao.Dao;
import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.services.system.UpdateDataServices;

/** The sync rules (each sync stores, updates and removes what its JSON says) and cleanExpiredData. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The application from TestSupport.app(), passed to every sync call.
     */
    private MainApplication app;
    /**
     * Writable Dao; its database field runs the raw inserts, updates and queries.
     */
    private Dao db;

    @Before
    public void open() {
        app = TestSupport.app();
        // Opened before each test, so each test starts with its own handle.
        db = AppDatabaseHelper.openDatabase(app, Dao.AccessMode.DATABASE_WRITE);
    }

    /** Publishers, portraits, courses, ads: new ids stored, known ids updated, ids in r_<key> removed. */
    @Test
    public void savingSyncsStoreUpdateAndRemove() throws Exception {
        // Each item template takes the id then the text value; the last two arguments name the
        // table and the column that holds that text, here publicateur.name.
        check(PublicateurSync::syncPublicateurs, "pub", "{id:%s,n:'%s',l:'a.png',t:2}", "publicateur", "name");
        check(PortraitSync::syncPortraits, "por", "{id:%s,np:'%s',p:'p.png',d:'D',de:'2099-01-01'}", "portrait", "nomprenoms");
        check(CoursSync::syncCours, "cours", "{id:%s,f:'%s',dd:'2099-01-01',df:'2099-01-05',fs:9,fl:'1;2'}", "cours", "file");
        check(AppUtils::syncPublicites, "publ", "{id:%s,desc:'%s',de:'2099-01-01',link:'',type:1,img:''}", "publicite", "texte");
    }

    /** Posts match on the backend's identifier; r_posts removes by it; cl_posts clears announcements only. */
    @Test
    public void postSyncMatchesIdentifiersAndClearsAnnouncements() throws Exception {
        // A local row whose identifier reads back as 0 ("0 Evt" below); it must outlive both the
        // r_posts removal and the cl_posts clear.
        db.insert(new Post(0, "Evt", null, "2030-01-01 10:00:00", 1, 0, null, (short) 2));
        // The sync template's slots are the posts array, the r_posts identifiers and the cl_posts
        // boolean; the post template's are the identifier and the title.
        String sync = "{posts:[%s],r_posts:[%s],cl_posts:%s}", p = "{id:%s,t:'%s',lu:'2030-01-01 10:00:00',a:0,c:'C',img:'',pu:1}";
        // Stores identifiers 1 and 2.
        PostSync.syncPosts(app, json(f(sync, f(p, 1, "A") + "," + f(p, 2, "B"), "", false)));
        // Identifier 1 comes back as A2, an update, while r_posts holds 2, so post 2 is removed:
        // "0 Evt,1 A2".
        PostSync.syncPosts(app, json(f(sync, f(p, 1, "A2"), "2", false)));
        String posts = "SELECT group_concat(identifier || ' ' || title) FROM post";
        assertEquals("0 Evt,1 A2", q(posts));
        // With cl_posts true, post 1 is gone but post 3 from the same payload stays, so the clear
        // does not remove what that call stores.
        PostSync.syncPosts(app, json(f(sync, f(p, 3, "C"), "", true)));
        assertEquals("0 Evt,3 C", q(posts));
    }

    /** An event gets one timeline post (type 2), updated with it and removed with it. */
    @Test
    public void eventSyncKeepsOnePostPerEvent() throws Exception {
        // One event, id 90; the slots are its name, its lu date and its image.
        String ev = "{ev:[{id:90,n:'%s',lu:'%s',img:'%s',a:0,d:'2099-01-01 10:00:00',p:0,dl:'L',dc:'C',l:'P'}],r_ev:[]}";
        EvenementSync.syncEvenements(app, json(f(ev, "N", "2030-01-01 10:00:00", "a.png")));
        // Same id again, so the row and its post are updated instead of duplicated.
        EvenementSync.syncEvenements(app, json(f(ev, "N2", "2030-02-02 10:00:00", "b.png")));
        // The event's post carries type 2 with createdat and image taken from the second payload,
        // found through evenement.id_post.
        assertEquals("2 2030-02-02 10:00:00 b.png N2", q("SELECT group_concat(p.type || ' ' || p.createdat || ' ' || p.image"
                + " || ' ' || e.nom) FROM post p LEFT JOIN evenement e ON e.id_post = p.id"));
        EvenementSync.syncEvenements(app, json("{ev:[],r_ev:[90]}"));
        // Both counts must be zero, so removing the event also removes its post.
        assertEquals("0", q("SELECT (SELECT count(*) FROM post) + (SELECT count(*) FROM evenement)"));
    }

    /** A QCM gets a type 3 post; a later sync keeps the local etat/percentage and answers; r_qcm removes QCM, post and choices. */
    @Test
    public void qcmSyncKeepsLocalAnswerState() throws Exception {
        // QCM 95 with one question, 950; the slots are the title and the question text.
        String qcm = "{qcm:[{id:95,t:'%s',lu:'2030-01-01 10:00:00',d:'D',type:1,de:'2099-01-01',pub:1}],"
                + "q:[{id:950,q:'%s',r:'a|b',qcm_id:95}],r_qcm:[]}";
        QcmSync.syncQcms(app, json(f(qcm, "T", "Q")));
        // Stands for answers given on the device, which the second sync must keep.
        db.database.execSQL("UPDATE qcm SET etat = 1, percentage = 80");
        db.database.execSQL("UPDATE qcmchoix SET reponse = 2");
        QcmSync.syncQcms(app, json(f(qcm, "T2", "Q2")));
        // Title and question come from the new payload while etat 1, percentage 80 and reponse 2
        // stay: "3 T2 1 80 Q2 2".
        assertEquals("3 T2 1 80 Q2 2", q("SELECT group_concat(p.type || ' ' || x.titre || ' ' || x.etat || ' ' || x.percentage"
                + " || ' ' || c.question || ' ' || c.reponse) FROM post p JOIN qcm x ON x.id_post = p.id JOIN qcmchoix c ON c.id_qcm = x.id"));
        QcmSync.syncQcms(app, json("{qcm:[],q:[],r_qcm:[95]}"));
        assertEquals("0", q("SELECT (SELECT count(*) FROM post) + (SELECT count(*) FROM qcm) + (SELECT count(*) FROM qcmchoix)"));
    }

    /** Removed: courses ended before today, QCMs (etat 0) and portraits expiring by today, past events, ads but type 3. */
    @Test
    public void cleanExpiredDataRemovesExpiredRows() throws Exception {
        // In each row template %1$s is yesterday, %2$s today and %3$s tomorrow, filled by day(-1),
        // day(0) and day(1) below.
        for (String rows : new String[]{"cours(id, fin) VALUES (1,'%1$s'), (2,'%2$s')",
                "qcm(id, dateexp, etat) VALUES (1,'%2$s',0), (2,'%2$s',1), (3,'%3$s',0)",
                "portrait(id, dateexp) VALUES (1,'%2$s'), (2,'%3$s')",
                "evenement(id, eventdate) VALUES (1,'%1$s 23:00:00'), (2,'%2$s 00:00:00')",
                "publicite(id, dateexp, type) VALUES (2,'%2$s',1), (3,'%1$s',3), (4,'%3$s',1)"})
            db.database.execSQL(f("INSERT INTO " + rows, day(-1), day(0), day(1)));
        // Traced: course 1 ends yesterday and goes; QCM 1 expires today with etat 0 and goes while
        // QCM 2 (etat 1) stays; portrait 1 goes; event 1 from yesterday goes while event 2 at
        // today's midnight stays; ad 2 expires today and goes while ad 3 stays by type 3.
        UpdateDataServices.cleanExpiredData(app);
        String kept = "";
        for (String table : new String[]{"cours", "qcm", "portrait", "evenement", "publicite"})
            kept += q("SELECT group_concat(id) FROM " + table) + " | ";
        // The publicite id 1 is not inserted by the loop above, yet it is expected to remain.
        assertEquals("2 | 2,3 | 2 | 2 | 1,3,4 | ", kept);
    }

    /**
     * Lets sync method references that throw checked exceptions be passed to check().
     */
    private interface Sync {
        void run(Context context, JSONObject data) throws Exception;
    }

    private void check(Sync sync, String key, String item, String table, String column) throws Exception {
        // %1$s reuses the key, so the removal array is named r_ plus the key, e.g. r_pub; ids 50
        // and 51 are stored.
        sync.run(app, json(f("{%s:[%s,%s],r_%1$s:[]}", key, f(item, 50, "A"), f(item, 51, "B"))));
        // Updates 50 to A2 and lists 51 for removal.
        sync.run(app, json(f("{%s:[%s],r_%1$s:[51]}", key, f(item, 50, "A2"))));
        // The table name is the assertion message; the id filter limits the check to the ids this
        // helper writes.
        assertEquals(table, "50 A2", q(f("SELECT group_concat(id || ' ' || %s) FROM %s WHERE id >= 50", column, table)));
    }

    private String q(String sql) {
        // Try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = db.database.rawQuery(sql, null)) {
            // The aggregate queries return one row; group_concat over no rows reads as null.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        // %tF gives the yyyy-MM-dd date in the default zone, the format the inserted rows use.
        return f("%tF", calendar);
    }

    private static String f(String format, Object... args) {
        return String.format(format, args);
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }
}
