/*
 * Declares a class that has no fields or methods.
 */
package pelleDor.AndroidAPP.Lanlin;

public class qingjiashenqing_detail {
}
