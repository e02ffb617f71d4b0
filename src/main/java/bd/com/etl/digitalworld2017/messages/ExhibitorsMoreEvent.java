/*
 * Empty marker event that ExhibitorsDelegate posts; subscribers react to its type.
 */
package bd.com.etl.digitalworld2017.messages;

public class ExhibitorsMoreEvent {
}
