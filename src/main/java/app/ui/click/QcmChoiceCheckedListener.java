/*
 * Saves the user's answer for one QCM question. Each checked change writes the 1-based position of
 * the checked button into the choice's reponse and updates that row in the database.
 */
package app.ui.click;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.database.AppDatabaseHelper;
import lib.base.orm.dao.Dao;
import mg.startapps.helloiscam.models.QcmChoix;

public class QcmChoiceCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public QcmChoix choice;
    public Context context;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton radioButton = radioGroup.findViewById(checkedId);
        // This is the position among all children of the group, so it matches the answer number
        // only if the group holds just the radio buttons in order. For example, the third button
        // gives index 2 and reponse 3.
        int index = radioGroup.indexOfChild(radioButton);

        Dao qcmChoixDao = AppDatabaseHelper.openDatabase(context, Dao.AccessMode.DATABASE_WRITE);
        this.choice.setReponse(index + 1);
        qcmChoixDao.update(this.choice);
    }

    public QcmChoiceCheckedListener(Context context, QcmChoix choice) {
        this.context = context;
        this.choice = choice;
    }
}
