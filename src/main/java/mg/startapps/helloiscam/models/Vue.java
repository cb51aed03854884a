/*
 * View-count record as an ORM Model: a total of views for one Publicite on a date kept as a
 * string.
 */
package mg.startapps.helloiscam.models;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

public class Vue extends Model {

    @SkipZero @PrimaryKey
    private int id = 0;
    private Publicite publicite;
    private String dateviews;
    private int total;

    public Vue(Publicite publicite, String dateviews, int total) {
        this.publicite = publicite;
        this.dateviews = dateviews;
        this.total = total;
    }

    public Vue() {}

    public String getDateviews() {
        return dateviews;
    }

    public int getId() {
        return id;
    }

    public Publicite getPublicite() {
        return publicite;
    }

    public int getTotal() {
        return total;
    }

    public void setDateviews(String dateviews) {
        this.dateviews = dateviews;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPublicite(Publicite publicite) {
        this.publicite = publicite;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
