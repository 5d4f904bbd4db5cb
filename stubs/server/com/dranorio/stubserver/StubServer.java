package com.dranorio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Stand-in for the app's servers (both hosts): one loopback MockWebServer whose answers are computed
 * from an in-memory State seeded from /seed.json. Dispatches on the path only.
 */
public final class StubServer extends Dispatcher {

    /** One "SMS" the server sent: no gateway, tests read the outbox. */
    public static final class Sms {
        public final String phone;
        public final String text;
        public final String code;

        Sms(String phone, String text, String code) {
            this.phone = phone;
            this.text = text;
            this.code = code;
        }

        @Override
        public String toString() {
            return phone + ": " + text;
        }
    }

    interface Handler {
        /** A MockResponse is sent as it is, anything else as JSON; null means not found. */
        Object handle(Req r);
    }

    interface UserHandler {
        Object handle(Req r, State.User me);
    }

    /** Where main prints each request and SMS; null in tests. */
    static PrintStream log;
    private static StubServer running;
    /** MockWebServer logs every request at INFO; kept here so the level setting stays. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final MockWebServer server = new MockWebServer();

    private StubServer() {
        reset();
    }

    /**
     * Goes back to the seed, as a fresh start of the server would, keeping the sessions of the seeded
     * users (a late request of the last test still gets its answer); the tests call it before each test.
     */
    public synchronized void reset() {
        State last = state;
        state = State.load();
        routes.clear();
        for (final Map.Entry<String, State.Page> e : state.pages.entrySet()) {
            route(e.getKey(), r -> html(e.getValue()));
        }
        Accounts.routes(this, state);
        Home.routes(this, state);
        Profile.routes(this, state);
        Practice.routes(this, state);
        Social.routes(this, state);
        Exams.routes(this, state);
        Evaluations.routes(this, state);
        Orders.routes(this, state);
        Organizations.routes(this, state);
        Courses.routes(this, state);
        if (last == null) return;
        for (Map.Entry<String, State.User> t : last.tokens.entrySet()) {
            State.User u = state.user(t.getValue().id);
            if (u != null) state.tokens.put(t.getKey(), u);
        }
    }

    /** Starts the server on 127.0.0.1:port once per JVM; later calls return the running one. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            SERVER_LOG.setLevel(Level.WARNING);
            StubServer s = new StubServer();
            s.server.setDispatcher(s);
            s.server.start(InetAddress.getLoopbackAddress(), port);
            running = s;
        }
        return running;
    }

    public int port() {
        return server.getPort();
    }

    /** The SMS messages sent so far, newest last. */
    public synchronized List<Sms> outbox() {
        return new ArrayList<>(state.outbox);
    }

    /** The code in the newest SMS to this phone, or null. */
    public synchronized String lastCode(String phone) {
        for (int i = state.outbox.size() - 1; i >= 0; i--) {
            if (state.outbox.get(i).phone.equals(phone)) return state.outbox.get(i).code;
        }
        return null;
    }

    /** Until the next reset, a request on this path finds its connection closed unanswered, as when the network drops. */
    public synchronized void disconnect(String path) {
        route(path, r -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** A route for logged-in users: an unknown or missing Authorization token gets needLogin(). */
    void userRoute(String path, final UserHandler h) {
        route(path, r -> {
            State.User me = state.userByToken(r.token);
            return me == null ? needLogin() : h.handle(r, me);
        });
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        Req r = new Req(request);
        if (log != null) log.println(request.getMethod() + " " + r.path + " " + r.params);
        Handler h = routes.get(r.path);
        // A route ending in "*" answers every path that starts with the part before it; the longest one wins.
        String prefix = null;
        for (String p : routes.keySet()) {
            if (h == null && p.endsWith("*") && r.path.startsWith(p.substring(0, p.length() - 1))
                    && (prefix == null || p.length() > prefix.length())) prefix = p;
        }
        if (prefix != null) h = routes.get(prefix);
        Object out = h == null ? null : h.handle(r);
        if (out == null) return json(404, map("success", false, "message", "not found"));
        return out instanceof MockResponse ? (MockResponse) out : json(200, out);
    }

    /** The answer the app's HttpClientInterceptor takes as "log in first". */
    static Map<String, Object> needLogin() {
        return map("success", false, "code", 401, "message", "请先登录");
    }

    /** A refusal with the server's message. */
    static Map<String, Object> fail(String message) {
        return map("success", false, "message", message);
    }

    /** An ordered JSON object from key, value, key, value, ... */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page of rows as {totalPage, pageNumber, list}: pageNumber counts from 1, pageSize defaults to defaultSize. */
    static Map<String, Object> page(List<?> rows, Req r, int defaultSize) {
        int size = r.getLong("pageSize") > 0 ? (int) r.getLong("pageSize") : defaultSize;
        int number = (int) Math.max(1, r.getLong("pageNumber"));
        int from = Math.min(rows.size(), (number - 1) * size);
        return map("totalPage", (rows.size() + size - 1) / size, "pageNumber", number,
                "list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    static MockResponse html(State.Page page) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(page.title).append("</title></head><body><h1>").append(page.title).append("</h1>");
        for (String line : page.lines) b.append("<p>").append(line).append("</p>");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(b.append("</body></html>").toString());
    }

    /** Runs the server by hand: java ... com.dranorio.stubserver.StubServer PORT */
    public static void main(String[] args) throws Exception {
        log = System.out;
        StubServer s = start(Integer.parseInt(args[0]));
        System.out.println("stub server on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
