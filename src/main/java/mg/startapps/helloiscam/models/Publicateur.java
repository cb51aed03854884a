/*
 * A stored model with four columns: an int id that is the primary key, plus name, logo and
 * categorie. Because of @SkipZero, a Publicateur whose id is 0 is inserted without an id, and
 * SQLite assigns one.
 */
package mg.startapps.helloiscam.models;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

/**
 * The author of posts and QCMs. categorie 2 marks an association (SocialFragment).
 */
public class Publicateur extends Model {

    @SkipZero @PrimaryKey
    private int id;
    /**
     * Both can be null, for example after the id-only constructor.
     */
    private String name, logo;
    /**
     * PostLoadTask compares this with 2 in its subquery to pick the association posts.
     */
    private int categorie;

    public Publicateur() {}

    /**
     * Holds only the id, and every other field stays null or 0.
     */
    public Publicateur(int id) {
        this.id = id;
    }

    /**
     * logo stays null with this constructor.
     */
    public Publicateur(int id, String name, int categorie) {
        this.id = id;
        this.name = name;
        this.categorie = categorie;
    }

    public int getCategorie() {
        return categorie;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setCategorie(int categorie) {
        this.categorie = categorie;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
