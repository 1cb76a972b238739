/*
 * Declares a class that has no fields, methods or logic.
 */
package pelleDor.AndroidAPP.Lanlin;

public class yuyueshenqing {
}
