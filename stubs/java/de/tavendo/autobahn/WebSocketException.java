// Stand-in for Autobahn|Android (de.tavendo:autobahn-android): only the members this app calls.
package de.tavendo.autobahn;

/** Thrown by WebSocketConnection.connect for a bad URL or a connection that is already open. */
public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
