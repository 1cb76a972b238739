/*
 * Declares a class in this package with no members.
 */
package pelleDor.AndroidAPP.Lanlin;

public class xinwen_list {
}
