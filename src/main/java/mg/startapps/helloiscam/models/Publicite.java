/*
 * Advertisement record as an ORM Model: content, a link, a text, an expiry date string and an int
 * type. It counts as a TimelineElement but returns null as its creation date, and Vue records
 * refer to it to keep view totals.
 */
package mg.startapps.helloiscam.models;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

public class Publicite extends Model implements TimelineElement {

    @SkipZero @PrimaryKey
    private int id;
    private String contenu, lien, texte, dateexp;
    private int type;

    /**
     * id is set to 0, the value the field would hold anyway.
     */
    public Publicite() {
        id = 0;
    }

    /**
     * Sets only the id; the other fields stay null or 0.
     */
    public Publicite(int id) {
        this.id = id;
    }

    public Publicite(int id, String contenu, String lien, String texte, String dateexp, int type) {
        this.id = id;
        this.contenu = contenu;
        this.lien = lien;
        this.texte = texte;
        this.dateexp = dateexp;
        this.type = type;
    }

    public String getContenu() {
        return contenu;
    }

    @Override
    public String getCreatedat() {
        // Always null, even though dateexp is stored.
        return null;
    }

    public String getDateexp() {
        return dateexp;
    }

    public int getId() {
        return id;
    }

    public String getLien() {
        return lien;
    }

    public String getTexte() {
        return texte;
    }

    public int getType() {
        return type;
    }

    public void setContenu(String contenu) {
        this.contenu = contenu;
    }

    public void setDateexp(String dateexp) {
        this.dateexp = dateexp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }

    public void setType(int type) {
        this.type = type;
    }
}
