/*
 * Declares a class that defines no fields or methods.
 */
package pelleDor.AndroidAPP.Lanlin;

public class tongzhi_detail {
}
