/*
 * Portrait record as an ORM Model, holding a full name, a photo reference, a description and an
 * expiry date string. It implements TimelineElement but returns null as its creation date, like
 * Cours and Publicite.
 */
package mg.startapps.helloiscam.models;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

public class Portrait extends Model implements TimelineElement {

    @SkipZero @PrimaryKey
    private int id;
    private String nomprenoms;
    private String photo, description, dateexp;

    @Override
    public String getCreatedat() {
        return null;
    }

    public String getDateexp() {
        return dateexp;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getNomprenoms() {
        return nomprenoms;
    }

    public String getPhoto() {
        return photo;
    }

    public void setDateexp(String dateexp) {
        this.dateexp = dateexp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNomprenoms(String nomprenoms) {
        this.nomprenoms = nomprenoms;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
