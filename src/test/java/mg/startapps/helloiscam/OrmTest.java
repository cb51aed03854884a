/*
 * Exercises the lib.base.orm Dao as AppDatabaseHelper opens it on each test's fresh application:
 * row writes and queries on Post, linked objects read back with their own fields, and the
 * database's first creation and upgrade. db() opens in write mode, and post() fixes the text,
 * flags and type so the tests vary only id, title, creation time and publisher.
 */
package mg.startapps.helloiscam;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.AppDatabaseHelper;
import lib.base.orm.dao.Dao;
import mg.startapps.helloiscam.models.*;

/** The ORM (lib.base.orm) as the app opens it through AppDatabaseHelper, and the database's creation and upgrade. */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {
    private static Dao db(Context ctx) {
        return AppDatabaseHelper.openDatabase(ctx, Dao.AccessMode.DATABASE_WRITE);
    }

    private static Post post(int id, String title, String at, int publicateur) {
        return new Post(id, title, "texte", at, publicateur, 0, null, (short) 1);
    }

    private static List<String> titles(List<Post> posts) {
        List<String> out = new ArrayList<>();
        for (Post p : posts) out.add(p.getTitle());
        return out;
    }

    @Test
    public void insertUpdateSaveSelectDelete() {
        Dao dao = db(TestSupport.app());
        // Id 0 lets the database pick the key; insert returns the new id, and the next insert gets
        // the one after it.
        int a = dao.insert(post(0, "A", "2024-01-02 10:00:00", 1));
        int b = dao.insert(post(0, "B", "2024-01-03 10:00:00", 1));
        assertTrue(a > 0);
        assertEquals(a + 1, b);

        Post p = dao.select(Post.class).where("post.id", "=", a).findFirst();
        assertEquals(a, p.getId());
        p.setTitle("A2");
        assertEquals(1, dao.update(p));
        dao.save(post(b, "B2", "2024-01-03 10:00:00", 1)); // key exists: update
        dao.save(post(50, "C", "2023-12-31 09:00:00", 1)); // no such key: insert
        // DATETIME on createdat sorts the text timestamps as times, newest first: B2, then A2,
        // then C, the earliest.
        List<Post> all = dao.select(Post.class).orderBy("DATETIME(post.createdat)", "DESC").findAll();
        assertEquals(List.of("B2", "A2", "C"), titles(all));
        assertEquals(50, all.get(2).getId());
        // In id order the rows are a, a + 1 and 50; limit(1, 1) yields the second, B2.
        assertEquals(List.of("B2"), titles(dao.select(Post.class).orderBy("post.id", "ASC").limit(1, 1).findAll()));
        assertEquals(List.of("A2"), titles(dao.select(Post.class).where("post.id < " + b).findAll()));
        // The condition string is appended as given, with its own leading AND; two posts have ids
        // below 50.
        assertEquals(2, dao.count(Post.class, " AND post.id < 50"));

        // from(...).where(...).execute() deletes the matching rows and returns how many went.
        assertEquals(1, dao.from(Post.class).where("post.id", "=", 50).execute());
        assertNull(dao.select(Post.class).where("post.id", "=", 50).findFirst());
        assertEquals(2, dao.count(Post.class, ""));
    }

    @Test
    public void relationsReadBack() {
        Dao dao = db(TestSupport.app());
        Publicateur bde = new Publicateur(7, "BDE", 2);
        bde.setLogo("bde.png");
        dao.insert(bde);
        dao.insert(new Publicateur(8, "Direction", 1));
        dao.insert(post(3, "Sondage", "2024-01-02 10:00:00", 7));
        Qcm q = new Qcm(4);
        q.setTitre("Q");
        q.setType(2);
        q.setCreatedat("2024-02-01 08:00:00");
        q.setPost(new Post(3));
        q.setPublicateur(new Publicateur(8));
        dao.insert(q);
        QcmChoix c = new QcmChoix();
        c.setQuestion("?");
        c.setQcm(new Qcm(4));
        dao.insert(c);

        // The post stores publisher 7, and reading it back gives a full Publicateur with name and
        // logo filled in.
        Publicateur author = dao.select(Post.class).findFirst().getPublicateur();
        assertEquals("BDE", author.getName());
        assertEquals("bde.png", author.getLogo());
        Qcm r = dao.select(Qcm.class).where("qcm.id", "=", 4).findFirst();
        assertEquals("Direction", r.getPublicateur().getName());
        assertEquals(3, r.getPost().getId());
        assertEquals("Sondage", r.getPost().getTitle());
        assertEquals(2, r.getType()); // its own, not the post's 1
        assertEquals("2024-02-01 08:00:00", r.getCreatedat());
        assertEquals(1, dao.count(Qcm.class, " AND qcm.type = 2"));
        // A QcmChoix stored with only its QCM's id reads back its QCM with the title set.
        Qcm parent = dao.select(QcmChoix.class).findFirst().getQcm();
        assertEquals(4, parent.getId());
        assertEquals("Q", parent.getTitre());
    }

    @Test
    public void freshInstallThenUpgradeFromVersion2KeepsOtherTables() {
        Context ctx = TestSupport.app();
        Dao dao = db(ctx);
        // Counts the app's own tables, leaving out the two SQLite and Android create for
        // themselves; a fresh install has ten.
        assertEquals(10, DatabaseUtils.longForQuery(dao.database, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null));
        // A fresh database already holds 47 filiere rows and one publicite of type 3.
        assertEquals(47, dao.count(Filiere.class, ""));
        assertEquals(1, dao.count(Publicite.class, ""));
        assertEquals(3, dao.select(Publicite.class).findFirst().getType());

        dao.insert(post(0, "A", "2024-01-02 10:00:00", 1));
        // Deleting all but one filiere and marking the file as version 2 before closing makes the
        // next open run the upgrade from version 2.
        dao.from(Filiere.class).where("filiere.id > 1").execute();
        dao.database.setVersion(2);
        dao.database.close();

        dao = AppDatabaseHelper.openReadDatabase(ctx);
        // After the upgrade to version 3 the post written earlier is still there, and filiere and
        // publicite are back to their initial counts.
        assertEquals(3, dao.database.getVersion());
        assertEquals(1, dao.count(Post.class, ""));
        assertEquals(47, dao.count(Filiere.class, ""));
        assertEquals(1, dao.count(Publicite.class, ""));
    }
}
