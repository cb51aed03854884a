/*
 * One question of a Qcm as an ORM Model, with its options kept as one pipe-separated string, an
 * int answer and a link back to its Qcm.
 */
package mg.startapps.helloiscam.models;

import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.models.Model;

public class QcmChoix extends Model {

    @SkipZero
    @PrimaryKey
    private int id;
    private String question, options;
    private int reponse;
    private Qcm qcm;

    public int getId() {
        return id;
    }

    public String getOptions() {
        return options;
    }

    public String[] getOptionsArray() {
        // split takes a regex, so the pipe is escaped; e.g. "A|B|C" gives {"A", "B", "C"}, and a
        // null options field throws.
        return options.split("\\|");
    }

    public Qcm getQcm() {
        return qcm;
    }

    public String getQuestion() {
        return question;
    }

    public int getReponse() {
        return reponse;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setQcm(Qcm qcm) {
        this.qcm = qcm;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setReponse(int reponse) {
        this.reponse = reponse;
    }
}
