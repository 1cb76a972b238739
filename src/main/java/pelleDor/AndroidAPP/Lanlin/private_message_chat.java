/*
 * Declares a class with no fields or methods; it holds no state.
 */
package pelleDor.AndroidAPP.Lanlin;

public class private_message_chat {
}
