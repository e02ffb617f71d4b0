/*
 * Empty marker event with no fields; subscribers react to its type alone.
 */
package bd.com.etl.digitalworld2017.messages;

public class LiveWatchEvent {
}
