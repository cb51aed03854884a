package lib.base.orm.models;

/**
 * Base of the stored classes: one table per direct subclass, named after the lowercased class
 * name, with one column per field (a Model field is stored as id_&lt;type&gt;).
 */
public abstract class Model {
}
