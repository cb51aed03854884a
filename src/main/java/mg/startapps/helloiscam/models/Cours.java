/*
 * Course record as an ORM Model, with a file, start and end strings, a size, and the filière ids
 * it applies to kept as one semicolon-separated string. It is a TimelineElement but has no
 * creation date.
 */
package mg.startapps.helloiscam.models;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

public class Cours extends Model implements TimelineElement {

    @SkipZero @PrimaryKey
    private int id;
    private String file, debut, fin;
    private int taille;
    private String filieres;

    /**
     * Splits on ";" and parses each piece, e.g. "3;7;12" gives {3, 7, 12}. A non-numeric piece or
     * an empty string makes parseInt throw, and a null field throws as well.
     */
    public int[] getArrayFilieres() {
        String[] stringArray = filieres.split(";");
        int[] intArray = new int[stringArray.length];
        for(int i = 0; i < stringArray.length; ++i) intArray[i] = Integer.parseInt(stringArray[i]);
        return intArray;
    }

    @Override
    public String getCreatedat() {
        return null;
    }

    public String getDebut() {
        return debut;
    }

    public String getFile() {
        return file;
    }

    public String getFilieres() {
        return filieres;
    }

    public String getFin() {
        return fin;
    }

    public int getId() {
        return id;
    }

    public int getTaille() {
        return taille;
    }

    public void setDebut(String debut) {
        this.debut = debut;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFilieres(String filieres) {
        this.filieres = filieres;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTaille(int taille) {
        this.taille = taille;
    }
}
