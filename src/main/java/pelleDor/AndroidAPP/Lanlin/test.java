/*
 * Declares a class with no members and no code.
 */
package pelleDor.AndroidAPP.Lanlin;

public class test {
}
