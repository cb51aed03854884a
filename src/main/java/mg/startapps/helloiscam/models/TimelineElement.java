/*
 * Timeline items expose a creation date string, null for some implementers.
 */
package mg.startapps.helloiscam.models;

public interface TimelineElement {
    public String getCreatedat();
}
