/*
 * Declares a class with no members; it holds no state.
 */
package pelleDor.AndroidAPP.Lanlin;

public class reg {
}
