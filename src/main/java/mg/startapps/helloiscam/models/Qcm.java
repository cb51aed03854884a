/*
 * Questionnaire record as an ORM Model: title, description, creation and expiry dates, integer
 * state, type and percentage, and links to a Post and to its Publicateur. QcmActivity loads one by
 * id and reads its questions separately as QcmChoix rows. It then uses the type to tell a poll (2)
 * from a multiple choice questionnaire.
 */
package mg.startapps.helloiscam.models;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

public class Qcm extends Model implements TimelineElement {

    @SkipZero
    @PrimaryKey
    private int id;
    private String createdat;
    private String titre, dateexp, description;
    /**
     * QcmActivity reads type 2 as a poll; etat and percentage are plain ints with no range kept
     * here.
     */
    private int etat, type, percentage;
    private Post post;
    /**
     * QcmActivity calls getPublicateur().getName() directly, so a Qcm shown there needs this set.
     */
    private Publicateur publicateur;

    public Qcm() {}

    public Qcm(int id) {
        this.id = id;
    }

    @Override
    public String getCreatedat() {
        return createdat;
    }

    public String getDateexp() {
        return dateexp;
    }

    public String getDescription() {
        return description;
    }

    public int getEtat() {
        return etat;
    }

    public int getId() {
        return id;
    }

    public int getPercentage() {
        return percentage;
    }

    public Post getPost() {
        return post;
    }

    public Publicateur getPublicateur() {
        return publicateur;
    }

    public String getTitre() {
        return titre;
    }

    public int getType() {
        return type;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public void setDateexp(String dateexp) {
        this.dateexp = dateexp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEtat(int etat) {
        this.etat = etat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setPublicateur(Publicateur publicateur) {
        this.publicateur = publicateur;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public void setType(int type) {
        this.type = type;
    }
}
