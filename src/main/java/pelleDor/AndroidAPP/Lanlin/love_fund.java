/*
 * Declares the love_fund class, which has no members.
 */
package pelleDor.AndroidAPP.Lanlin;

public class love_fund {
}
