/*
 * Declares the config class, which has no fields or methods.
 */
package pelleDor.AndroidAPP.Lanlin;

public class config {
}
