/*
 * Declares an empty public class with no fields or methods.
 */
package ir.fenrelor.work.iran.AlertDialog;

public class Signup {
}
