/*
 * Empty marker event that SessionsDelegate posts when More is tapped.
 */
package bd.com.etl.digitalworld2017.messages;

public class SessionsMoreEvent {
}
