/*
 * Declares the jiao_wu class in this package, with no members.
 */
package pelleDor.AndroidAPP.Lanlin;

public class jiao_wu {
}
