/*
 * Declares a class with no fields or methods at all.
 */
package pelleDor.AndroidAPP.Lanlin;

public class xiaoxitixing_list {
}
