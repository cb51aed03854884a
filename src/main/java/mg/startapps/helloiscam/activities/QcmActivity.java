/*
 * Shows one questionnaire. onCreate looks up the Qcm whose id comes in the "qcm" intent extra,
 * then fetches its choices through QcmSync and lists them in a vertical RecyclerView through
 * QcmAdapter. It also wires the send button to QcmSubmitClickListener for that Qcm. The action bar
 * shows the title and a subtitle built from the type label and the publisher's name, and leaving
 * goes only through the up button.
 */
package mg.startapps.helloiscam.activities;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import app.database.AppDatabaseHelper;
import app.sync.QcmSync;
import app.timeline.adapter.QcmAdapter;
import app.ui.click.QcmSubmitClickListener;

import java.util.List;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.QcmChoix;

public class QcmActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcm);

        // Callers must put the id of a stored Qcm in this extra, because the result of first() is
        // used directly on the next line; -1 is only the default when the extra is absent.
        int qcm_id = getIntent().getIntExtra("qcm", -1);

        Qcm qcm = AppDatabaseHelper.openReadDatabase(this)
                .from(Qcm.class)
                .where("qcm.id", "=", qcm_id)
                .first();

        List<QcmChoix> qcmChoix = QcmSync.getQcmChoix(this, qcm.getId());

        // type 2 is a poll, anything else a multiple choice questionnaire
        int typeLabelId = qcm.getType() == 2? R.string.label_poll: R.string.label_qcm;

        RecyclerView recyclerView = findViewById(R.id.qcm_recycler_view);

        FloatingActionButton validateFab = findViewById(R.id.qcm_validate_fab);
        validateFab.setImageDrawable(new IconDrawable(this, IoniconsIcons.ion_android_send).color(Color.WHITE));
        validateFab.setOnClickListener(new QcmSubmitClickListener(this, qcm));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(qcm.getTitre());
        // For example, a poll gives the poll label, the "by" label and the publisher's name joined
        // by single spaces, so getPublicateur() must not be null here.
        actionBar.setSubtitle(String.format(
                "%s %s %s",
                getResources().getString(typeLabelId),
                getResources().getString(R.string.label_by),
                qcm.getPublicateur().getName()
        ));

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new QcmAdapter(this, qcmChoix));
    }

    /**
     * The back key is ignored. The way out this class offers is onSupportNavigateUp() below, which
     * calls finish().
     */
    @Override
    public void onBackPressed() {/* NOP */}

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
