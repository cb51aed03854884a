/*
 * Study track record as an ORM Model, holding a name, a year of study and a session. describe()
 * turns it into a display line.
 */
package mg.startapps.helloiscam.models;

import android.content.Context;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

import mg.startapps.helloiscam.R;

public class Filiere extends Model {

    @SkipZero
    @PrimaryKey
    private int id;
    private String nom;
    private int annee;
    private int session;

    public String describe(Context context){
        // annee must be 1 to 5 and picks a level label, e.g. annee 4 gives "M1"; any other value
        // throws ArrayIndexOutOfBoundsException.
        String anneeFormat = new String[]{"L1", "L2", "L3", "M1", "M2"}[annee - 1];
        // Session 0 maps to the summer label and every other value to the winter one.
        String sessionFormat = session == 0? context.getResources().getString(R.string.label_summer): context.getResources().getString(R.string.label_winter);
        // E.g. annee 2, nom "Info", session 1 gives "L2 : Info (Session " followed by the winter
        // label and ")".
        return String.format("%s : %s (Session %s)", anneeFormat, nom, sessionFormat);
    }

    public Filiere() {}

    public Filiere(int id, String nom, int annee, int session) {
        this.id = id;
        this.nom = nom;
        this.annee = annee;
        this.session = session;
    }

    public int getAnnee() {
        return annee;
    }

    public int getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public int getSession() {
        return session;
    }

    public void setAnnee(int annee) {
        this.annee = annee;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setSession(int session) {
        this.session = session;
    }
}
