/*
 * Declares an empty public class with no fields or methods of its own.
 */
package ir.fenrelor.work.iran.Class;

public class SaerchCity {
}
