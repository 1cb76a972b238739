/*
 * Declares the dian_qi_xue_ren class, which has no members.
 */
package pelleDor.AndroidAPP.Lanlin;

public class dian_qi_xue_ren {
}
