/*
 * Event record as an ORM Model: name, image, summary and description, event date, place, integer
 * audience and price, plus a linked Post. Its getCreatedat returns the stored createdat string, so
 * unlike Cours, Portrait and Publicite it gives the timeline a real creation date.
 */
package mg.startapps.helloiscam.models;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

public class Evenement extends Model implements TimelineElement {

    @SkipZero @PrimaryKey private int id;
    private String nom, image, createdat;
    private String description, resume;
    /**
     * Dates are kept as plain strings; nothing here parses or checks their format.
     */
    private String eventdate;
    private String lieu;
    private int audience, tarif;
    /**
     * Holds a whole Post object rather than a bare id; mapping it to storage is left to the ORM.
     */
    private Post post;

    /**
     * The only constructor takes no arguments, so every field is filled through the setters.
     */
    public Evenement() {}

    public int getAudience() {
        return audience;
    }

    @Override
    public String getCreatedat() {
        return createdat;
    }

    public String getDescription() {
        return description;
    }

    public String getEventdate() {
        return eventdate;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLieu() {
        return lieu;
    }

    public String getNom() {
        return nom;
    }

    public Post getPost() {
        return post;
    }

    public String getResume() {
        return resume;
    }

    public int getTarif() {
        return tarif;
    }

    public void setAudience(int audience) {
        this.audience = audience;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventdate(String eventdate) {
        this.eventdate = eventdate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLieu(String lieu) {
        this.lieu = lieu;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setTarif(int tarif) {
        this.tarif = tarif;
    }
}
