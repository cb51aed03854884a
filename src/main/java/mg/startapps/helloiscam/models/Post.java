/*
 * Post record as an ORM Model: title, body, image, creation date, audience, a short type and a
 * Publicateur author, plus an identifier int kept apart from the id key. The three constructors
 * give an empty post, a post with only its id, or a fully set post whose author is built from a
 * bare publisher id.
 */
package mg.startapps.helloiscam.models;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

public class Post extends Model implements TimelineElement {

    @SkipZero @PrimaryKey
    private int id;
    /**
     * Separate from the primary key id; no constructor sets it, only setIdentifier does.
     */
    private int identifier;
    private String title, image, contenu, createdat;
    private int audience;
    /**
     * A short here, unlike the int type of Qcm and Publicite.
     */
    private short type;
    private Publicateur publicateur;

    public Post() {
        id = 0;
    }

    public Post(int id, String title, String contenu, String createdat, int id_publicateur, int audience, String image, short type) {
        this.id = id;
        this.title = title;
        this.contenu = contenu;
        this.createdat = createdat;
        // The author is built from the publisher id alone through Publicateur(int).
        this.publicateur = new Publicateur(id_publicateur);
        this.audience = audience;
        this.image = image;
        this.type = type;
    }

    public Post(int id) {
        this.id = id;
    }

    public int getAudience() {
        return audience;
    }

    public String getContenu() {
        return contenu;
    }

    @Override
    public String getCreatedat() {
        return createdat;
    }

    public int getId() {
        return id;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getImage() {
        return image;
    }

    public Publicateur getPublicateur() {
        return publicateur;
    }

    public String getTitle() {
        return title;
    }

    public short getType() {
        return type;
    }

    public void setAudience(int audience) {
        this.audience = audience;
    }

    public void setContenu(String contenu) {
        this.contenu = contenu;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPublicateur(Publicateur publicateur) {
        this.publicateur = publicateur;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(short type) {
        this.type = type;
    }
}
