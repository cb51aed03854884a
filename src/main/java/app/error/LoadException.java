/*
 * Checked exception type with no fields, message or constructors of its own.
 */
package app.error;

public class LoadException extends Exception {
}
