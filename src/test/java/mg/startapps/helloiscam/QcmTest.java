/*
 * Tests the interactive screen's QCM list and QcmActivity's answering flow, reading each outcome
 * from the dialog the app shows. Helpers read and write Qcm and QcmChoix rows through a write-mode
 * Dao, start QcmActivity with a "qcm" extra, and submit() presses the validate button, confirms,
 * waits for the progress dialog to go and returns the result dialog's text. interactive() logs in,
 * waits for the timeline, switches to the interactive screen and waits for its list; list() gives
 * null until that fragment's adapter exists so waits can poll it. Each test runs on a fresh
 * application, and each user and QCM pair is submitted by one test only.
 */
package mg.startapps.helloiscam;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppDatabaseHelper;
import app.fragment.InteractiveFragment;
import app.sync.QcmSync;
import app.tables.AppUtils;
import app.timeline.adapter.CourseTimelineAdapter;
import lib.base.orm.dao.Dao;
import mg.startapps.helloiscam.activities.QcmActivity;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.QcmChoix;
import mg.startapps.helloiscam.services.system.UpdateDataServices;

/** QCM list and answering; the only tests that submit QCMs (each stub slot user:QCM is used by one test). */
@RunWith(RobolectricTestRunner.class)
public class QcmTest {
    private static Dao db() {
        return AppDatabaseHelper.openDatabase(RuntimeEnvironment.getApplication(), Dao.AccessMode.DATABASE_WRITE);
    }

    private static Qcm qcm(int id) {
        // fetchOne returns null when no row matches, which the removed-QCM check at the end relies
        // on.
        return db().select(Qcm.class).where("qcm.id", "=", id).fetchOne();
    }

    private static String message() {
        // Reads the standard message view of the latest dialog; a dialog without that view would
        // throw a NullPointerException here.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The stored answer of each question in order; 0 stands for unanswered, as the [1, 1, 0] check
     * while one question is still open shows.
     */
    private static List<Integer> saved(int qcm) {
        List<Integer> out = new ArrayList<>();
        for (QcmChoix c : QcmSync.getQcmChoix(RuntimeEnvironment.getApplication(), qcm)) out.add(c.getReponse());
        return out;
    }

    /**
     * Writes answers straight to the database in question order, bypassing the UI; more answers
     * than questions would throw IndexOutOfBoundsException.
     */
    private static void answer(int qcm, int... answers) {
        List<QcmChoix> choices = QcmSync.getQcmChoix(RuntimeEnvironment.getApplication(), qcm);
        for (int i = 0; i < answers.length; i++) {
            choices.get(i).setReponse(answers[i]);
            db().update(choices.get(i));
        }
    }

    private static QcmActivity start(int qcm) {
        // setup() takes the activity through create, start and resume, so it has read the QCM
        // named by the extra before the caller looks at it.
        return Robolectric.buildActivity(QcmActivity.class, new Intent().putExtra("qcm", qcm)).setup().get();
    }

    /** Submit FAB, confirm, wait for the backend's answer; returns the message shown. */
    private static String submit(QcmActivity activity) throws Exception {
        activity.findViewById(R.id.qcm_validate_fab).performClick();
        assertEquals("Voulez-vous envoyer vos réponses ?", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        // While the request runs a ProgressDialog is the latest dialog; once another dialog is
        // latest, the reply has been shown.
        TestSupport.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return message();
    }

    private static ActivityController<MainActivity> interactive() throws Exception {
        TestSupport.loggedInApp();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView timeline = c.get().findViewById(R.id.timeline_recyclerview);
        // Waiting for the timeline's adapter first lets its loading finish before the screen is
        // switched.
        TestSupport.idleUntil(() -> timeline.getAdapter() != null);
        ((NavigationView) c.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_interactive, 0);
        TestSupport.idleUntil(() -> list(c) != null && list(c).getChildCount() > 0);
        return c;
    }

    private static RecyclerView list(ActivityController<MainActivity> c) {
        Object f = c.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Gives null while another fragment is in main_content or the adapter is unset, so the
        // idleUntil conditions can call it again and again.
        return f instanceof InteractiveFragment && ((InteractiveFragment) f).recyclerView.getAdapter() != null
                ? ((InteractiveFragment) f).recyclerView : null;
    }

    private static List<String> stats(MainActivity a) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.quizz_done_textview, R.id.polls_done_textview, R.id.success_rate_textview})
            out.add(((TextView) a.findViewById(id)).getText().toString());
        return out;
    }

    @Test
    public void interactiveListsQcmsAndParticipateOpensQcm() throws Exception {
        ActivityController<MainActivity> c = interactive();
        List<Integer> ids = new ArrayList<>();
        for (Object q : ((CourseTimelineAdapter) list(c).getAdapter()).elements) ids.add(((Qcm) q).getId());
        assertEquals(List.of(301, 302, 303), ids); // newest first
        // Before any answers: zero quizzes done, zero polls done and a 0 % success rate.
        assertEquals(List.of("0", "0", "0 %"), stats(c.get()));
        View row = list(c).getChildAt(0);
        assertTrue(TestSupport.texts(row).toString().contains("Culture générale en gestion"));
        row.findViewById(R.id.participate_button).performClick();
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(QcmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(301, started.getIntExtra("qcm", -1));
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void statsAverageAnsweredQuizzesAndDoneQcmCannotBeOpened() throws Exception {
        ActivityController<MainActivity> c = interactive();
        for (int[] s : new int[][]{{301, 80}, {302, 45}}) {
            Qcm q = qcm(s[0]);
            // Etat 1 with a percentage marks 301 and 302 as done with scores 80 and 45, written
            // straight to the database.
            q.setEtat(1);
            q.setPercentage(s[1]);
            db().update(q);
        }
        RecyclerView before = list(c);
        Object adapter = before.getAdapter();
        // Pausing and resuming reloads the list with a new adapter, which the wait detects by
        // comparing it with the old one.
        c.pause().resume();
        TestSupport.idleUntil(() -> list(c).getAdapter() != adapter && list(c).getChildCount() > 0);
        assertEquals(List.of("2", "0", "62 %"), stats(c.get())); // (80 + 45) / 2 quizzes, truncated
        View button = list(c).getChildAt(0).findViewById(R.id.participate_button);
        assertEquals("Terminé (80%)", ((TextView) button).getText().toString());
        button.performClick();
        // A done QCM's button starts no activity.
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        // rows recycled by a scroll (no cache, as with more QCMs than it holds): the open poll 303
        // down, then the done 301 up again
        list(c).setItemViewCacheSize(0);
        // A scroll this large reaches the end whatever the row height, and the short h320dp screen
        // makes rows leave the screen so they are rebound.
        list(c).scrollBy(0, 100000);
        button = list(c).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.participate_button);
        assertEquals("Participer", ((TextView) button).getText().toString());
        button.performClick();
        assertEquals(303, shadowOf(c.get()).getNextStartedActivity().getIntExtra("qcm", -1));
        list(c).scrollBy(0, -100000);
        list(c).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.participate_button).performClick();
        // The done row rebound at position 0 must again start nothing, so its click follows the
        // QCM it now shows and not the poll bound before.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void answerQuestionsAndSubmit() throws Exception {
        UpdateDataServices.updateData(TestSupport.loggedInApp()); // ETU2018001 answers QCM 301
        QcmActivity activity = start(301);
        assertEquals("Culture générale en gestion", activity.getSupportActionBar().getTitle());
        assertEquals("QCM par Service des études", activity.getSupportActionBar().getSubtitle());
        TestSupport.settle();
        RecyclerView rv = activity.findViewById(R.id.qcm_recycler_view);
        // The h1200dp screen is tall enough for all three questions to be laid out at once.
        assertEquals(3, rv.getChildCount());
        assertEquals(List.of("Question 1 sur 3", "Que signifie l'acronyme PME ?", "Petite et moyenne entreprise",
                "Produit manufacturé d'exportation", "Plan de management économique"), TestSupport.texts(rv.getChildAt(0)));
        RadioGroup[] groups = new RadioGroup[3];
        for (int i = 0; i < 3; i++) groups[i] = rv.getChildAt(i).findViewById(R.id.qcm_choices_radiogroup);
        groups[0].getChildAt(2).performClick();
        // Clicking choice 2 then choice 0 leaves answer 1 stored: the last click wins and answers
        // are the choice index plus one.
        groups[0].getChildAt(0).performClick();
        groups[1].getChildAt(0).performClick();
        assertEquals(List.of(1, 1, 0), saved(301));

        activity.findViewById(R.id.qcm_validate_fab).performClick();
        // With a question unanswered, a warning is shown instead of the confirm dialog, and the
        // QCM stays at etat 0.
        assertEquals("Veuillez répondre à toutes les questions avant d'envoyer vos réponses.", message());
        TestSupport.settle();
        assertEquals(0, qcm(301).getEtat());

        groups[2].getChildAt(1).performClick();
        assertEquals(List.of(1, 1, 2), saved(301));
        assertEquals("Vous avez 2/3 réponses correctes.", submit(activity));
        assertEquals(1, qcm(301).getEtat());
        // Two of three correct is stored as 66, the integer part of 66.67.
        assertEquals(66, qcm(301).getPercentage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        // Confirming the result dialog and letting the looper run finishes the activity.
        TestSupport.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void submitStatuses() throws Exception { // ETU2018002 answers QCMs 302, 303 and the removed 299
        MainApplication app = TestSupport.app();
        // Logging in as the second student and syncing brings that student's QCMs into the
        // database.
        AppUtils.login(app, "ETU2018002", "miora123");
        UpdateDataServices.updateData(app);

        answer(302, 2, 3, 2, 1);
        assertEquals("Félicitations ! Toutes vos réponses sont correctes.", submit(start(302)));
        assertEquals(100, qcm(302).getPercentage());
        // A second submission of the same QCM gets the already-answered message.
        assertEquals("Vous avez déjà répondu à ce questionnaire.", submit(start(302)));

        // a question of 303 missing locally: one answer sent for two questions
        answer(303, 1, 3);
        QcmChoix second = QcmSync.getQcmChoix(app, 303).get(1);
        db().delete(QcmChoix.class).where("qcmchoix.id", "=", second.getId()).execute();
        assertEquals("Les réponses envoyées sont incorrectes. Veuillez réessayer.", submit(start(303)));
        // Putting the same row back, id included, lets the retry send both answers and succeed.
        db().insert(second);
        assertEquals("Vos réponses ont bien été envoyées. Merci de votre participation !", submit(start(303)));
        assertEquals(1, qcm(303).getEtat());

        // a QCM stored before the backend removed it
        QcmSync.syncQcms(app, new JSONObject("{qcm:[{id:299,t:'Ancien',d:'',lu:'2024-05-01 10:00:00',type:1,"
                + "de:'2099-01-01',pub:1}],q:[{id:90,q:'?',r:'a|b',qcm_id:299}],r_qcm:[]}"));
        // QCM 299 has a single question, so one answer completes it.
        answer(299, 1);
        assertEquals("Ce questionnaire n'est plus disponible.", submit(start(299)));
        // Once the server reports the QCM gone, it is deleted locally along with its questions.
        assertNull(qcm(299));
        assertTrue(saved(299).isEmpty());
    }
}
