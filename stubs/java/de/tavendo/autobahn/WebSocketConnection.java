// Stand-in for Autobahn|Android (de.tavendo:autobahn-android): only the members this app calls.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A WebSocket client that hands the work on to okhttp's WebSocket. As with the library, connect
 * returns at once, and the handler's events arrive later on the main thread.
 */
public class WebSocketConnection {
    // The library's close codes, passed to WebSocketHandler.onClose.
    private static final int CLOSE_NORMAL = 1;
    private static final int CLOSE_CANNOT_CONNECT = 2;
    private static final int CLOSE_CONNECTION_LOST = 3;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    static {
        // Autobahn runs each connection on a thread of its own. OkHttp keeps an open socket as a
        // running call and runs at most 5 per host, so a sixth socket would wait forever.
        CLIENT.dispatcher().setMaxRequests(Integer.MAX_VALUE);
        CLIENT.dispatcher().setMaxRequestsPerHost(Integer.MAX_VALUE);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    private volatile boolean connected;

    /** Opens a connection to wsUri (ws:// or wss://) that reports to handler. */
    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (socket != null) {
            throw new WebSocketException("already connected");
        }
        Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri);
        }
        socket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                main.post(handler::onOpen);
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                main.post(() -> handler.onTextMessage(text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, final String reason) {
                connected = false;
                main.post(() -> handler.onClose(CLOSE_NORMAL, reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                final int code = connected ? CLOSE_CONNECTION_LOST : CLOSE_CANNOT_CONNECT;
                connected = false;
                main.post(() -> handler.onClose(code, String.valueOf(t.getMessage())));
            }
        });
    }

    /** Closes the connection, if any; the handler's onClose follows once the server agrees. */
    public void disconnect() {
        connected = false;
        if (socket != null) {
            socket.close(1000, null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendTextMessage(String payload) {
        socket.send(payload);
    }
}
