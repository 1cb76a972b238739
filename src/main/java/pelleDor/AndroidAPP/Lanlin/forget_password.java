/*
 * Declares the forget_password class, with an empty body.
 */
package pelleDor.AndroidAPP.Lanlin;

public class forget_password {
}
