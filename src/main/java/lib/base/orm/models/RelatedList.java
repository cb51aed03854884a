/*
 * An ArrayList of related models, built from an existing collection. It has no members of its own
 * beyond this constructor.
 */
package lib.base.orm.models;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The related rows of a one-to-many relation, kept in the join table &lt;table&gt;_&lt;related&gt;.
 */
public class RelatedList<T extends Model> extends ArrayList<T> {

    public RelatedList(Collection<? extends T> items) {
        // The items are copied into the new list.
        super(items);
    }
}
