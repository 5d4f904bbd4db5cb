// Stand-in for Autobahn|Android (de.tavendo:autobahn-android): only the members this app calls.
package de.tavendo.autobahn;

/**
 * The events of one connection, all called on the main thread. The bodies are empty on purpose:
 * callers override the events they want, as with the library's class.
 */
public class WebSocketHandler {

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    /** code is one of the library's close codes: 1 normal, 2 cannot connect, 3 connection lost. */
    public void onClose(int code, String reason) {
    }
}
