/*
 * String helper. joinHtml concatenates HTML fragments in argument order.
 */
package app.util;

public class Strings {
    /**
     * Joins the parts of an HTML page as they are, with no separator.
     */
    public static String joinHtml(String... parts) {
        // No parts give an empty string. A null part is appended as the text "null".
        StringBuilder html = new StringBuilder();
        for (String part : parts) {
            html.append(part);
        }
        return html.toString();
    }
}
