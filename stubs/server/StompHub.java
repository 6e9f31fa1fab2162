// Stand-in for the rental backend (which commands the stations) used to run the app on this machine:
// its STOMP 1.2 socket at /rent-socket2.
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Speaks STOMP 1.2 over the WebSocket connections that MockWebServer upgrades: CONNECT with the
 * user's token, SUBSCRIBE, UNSUBSCRIBE, DISCONNECT and receipts; pushes MESSAGE frames to the
 * sessions of one user. No heart-beats are offered (CONNECTED answers heart-beat:0,0).
 */
final class StompHub {

    /** Frames end with this byte. */
    private static final char NUL = '\0';

    private final Function<String, Long> userIdOfToken;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final AtomicLong messageIds = new AtomicLong();

    /** @param userIdOfToken gives the user id of a login token, or null when the token is unknown */
    StompHub(Function<String, Long> userIdOfToken) {
        this.userIdOfToken = userIdOfToken;
    }

    /** One connection's state: its socket, the user after CONNECT, its subscriptions by id. */
    private static final class Session {
        WebSocket socket;
        Long userId;
        final Map<String, String> subscriptions = new ConcurrentHashMap<>();
        final StringBuilder pending = new StringBuilder();
    }

    /** A listener for one newly upgraded connection. */
    WebSocketListener newListener() {
        final Session session = new Session();
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                session.socket = webSocket;
                sessions.add(session);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                session.socket = webSocket;
                session.pending.append(text);
                int end;
                while ((end = session.pending.indexOf(String.valueOf(NUL))) >= 0) {
                    String frame = session.pending.substring(0, end);
                    session.pending.delete(0, end + 1);
                    handleFrame(session, frame);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sessions.remove(session);
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sessions.remove(session);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sessions.remove(session);
            }
        };
    }

    /** Sends {"type":type,"success":success} to every subscription of the user's sessions. */
    void send(long userId, String type, boolean success) {
        String body = "{\"type\":\"" + type + "\",\"success\":" + success + "}";
        int sent = 0;
        for (Session session : sessions) {
            if (session.userId == null || session.userId != userId) {
                continue;
            }
            for (Map.Entry<String, String> sub : session.subscriptions.entrySet()) {
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("destination", sub.getValue());
                headers.put("subscription", sub.getKey());
                headers.put("message-id", String.valueOf(messageIds.incrementAndGet()));
                headers.put("content-type", "application/json");
                session.socket.send(frame("MESSAGE", headers, body));
                sent++;
            }
        }
        BackendServer.log("stomp " + type + " success=" + success + " -> user " + userId
                + " (" + sent + " subscription(s))");
    }

    private void handleFrame(Session session, String text) {
        String frame = text.replace("\r\n", "\n");
        // Heart-beats are bare end-of-lines before a frame.
        int start = 0;
        while (start < frame.length() && frame.charAt(start) == '\n') {
            start++;
        }
        if (start == frame.length()) {
            return;
        }
        int headEnd = frame.indexOf("\n\n", start);
        String head = headEnd < 0 ? frame.substring(start) : frame.substring(start, headEnd);
        String[] lines = head.split("\n");
        String command = lines[0].trim();
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // The first occurrence of a repeated header wins (STOMP 1.2).
            if (colon > 0 && !headers.containsKey(lines[i].substring(0, colon))) {
                headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        switch (command) {
            case "CONNECT":
            case "STOMP":
                Long userId = userIdOfToken.apply(headers.get("token"));
                if (userId == null) {
                    error(session, "invalid token");
                    return;
                }
                session.userId = userId;
                Map<String, String> connected = new LinkedHashMap<>();
                connected.put("version", "1.2");
                connected.put("heart-beat", "0,0");
                connected.put("server", "backend-stand-in");
                session.socket.send(frame("CONNECTED", connected, ""));
                BackendServer.log("stomp CONNECT user " + userId);
                return;
            case "SUBSCRIBE":
                if (session.userId == null) {
                    error(session, "not connected");
                    return;
                }
                session.subscriptions.put(String.valueOf(headers.get("id")), String.valueOf(headers.get("destination")));
                break;
            case "UNSUBSCRIBE":
                session.subscriptions.remove(String.valueOf(headers.get("id")));
                break;
            case "DISCONNECT":
                sendReceipt(session, headers);
                sessions.remove(session);
                session.socket.close(1000, null);
                return;
            default:
                break;
        }
        sendReceipt(session, headers);
    }

    private void sendReceipt(Session session, Map<String, String> headers) {
        String receipt = headers.get("receipt");
        if (receipt != null) {
            Map<String, String> h = new LinkedHashMap<>();
            h.put("receipt-id", receipt);
            session.socket.send(frame("RECEIPT", h, ""));
        }
    }

    /** Sends an ERROR frame and closes the connection, as STOMP requires. */
    private void error(Session session, String message) {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("message", message);
        h.put("content-type", "text/plain");
        session.socket.send(frame("ERROR", h, message));
        sessions.remove(session);
        session.socket.close(1000, message);
    }

    private static String frame(String command, Map<String, String> headers, String body) {
        StringBuilder sb = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> h : headers.entrySet()) {
            sb.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        return sb.append('\n').append(body).append(NUL).toString();
    }
}
