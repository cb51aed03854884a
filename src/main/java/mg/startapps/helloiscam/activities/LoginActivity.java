/*
 * Login screen with two text fields. The login button runs ValidateClickListener, which marks each
 * empty field with an error. Only when both the matricule and password fields hold text does it
 * show a progress dialog and hand both strings and the dialog to a new LoginTask. The close button
 * gets a DialogClickListener bound to this activity.
 */
package mg.startapps.helloiscam.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.async.LoginTask;
import app.tables.AppUtils;
import app.core.ui.dialog.listener.DialogClickListener;

import mg.startapps.helloiscam.R;

public class LoginActivity extends AppCompatActivity {

    public EditText matricule, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        matricule = findViewById(R.id.login_matricule);
        password = findViewById(R.id.login_password);
        View login_button = findViewById(R.id.login_button);
        View close_button = findViewById(R.id.close_button);

        login_button.setOnClickListener(new ValidateClickListener());
        close_button.setOnClickListener(new DialogClickListener(this));
    }

    public class ValidateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Both fields are checked before deciding, so each empty one gets its own error, not
            // just the first.
            boolean allValidate = true;

            if(matricule.getText().length() == 0) {
                matricule.setError(getResources().getString(R.string.error_input_empty));
                allValidate = false;
            }
            if(password.getText().length() == 0) {
                password.setError(getResources().getString(R.string.error_input_empty));
                allValidate = false;
            }

            if(allValidate) {
                ProgressDialog progressDialog = AppUtils.createProgressDialog(LoginActivity.this, R.string.label_logging_in, true);
                progressDialog.show();
                String identifier = LoginActivity.this.matricule.getEditableText().toString();
                String pass = LoginActivity.this.password.getEditableText().toString();
                // Nothing here waits for the task; the click handler returns right after starting
                // it.
                new LoginTask(LoginActivity.this, identifier, pass, progressDialog).execute();
            }
        }
    }
}
