/*
 * Declares a class with no fields, methods or state.
 */
package pelleDor.AndroidAPP.Lanlin;

public class qr_code_scan {
}
