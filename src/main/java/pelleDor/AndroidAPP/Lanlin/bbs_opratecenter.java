/*
 * Declares the bbs_opratecenter class, which has no members.
 */
package pelleDor.AndroidAPP.Lanlin;

public class bbs_opratecenter {
}
