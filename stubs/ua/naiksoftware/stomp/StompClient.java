/*
 * Stand-in for ua.naiksoftware.stomp.StompClient from StompProtocolAndroid, which is not served
 * anywhere reachable. This is this project's own small replacement: a STOMP 1.2 client over
 * OkHttp's WebSocket with RxJava 2 Flowables, with only the members the app calls.
 */
package ua.naiksoftware.stomp;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

/**
 * A STOMP 1.2 client on one WebSocket: connects with the given headers, keeps the topics asked for
 * subscribed (also across reconnects), exchanges heart-beats and reports its connection on
 * lifecycle().
 */
public class StompClient {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** One topic() subscriber and its STOMP subscription id. */
    private static class Subscription {
        final String id;
        final String destination;
        final FlowableEmitter<StompMessage> emitter;

        Subscription(String id, String destination, FlowableEmitter<StompMessage> emitter) {
            this.id = id;
            this.destination = destination;
            this.emitter = emitter;
        }
    }

    private final OkHttpClient okHttpClient;
    private final String url;
    private final FlowableProcessor<LifecycleEvent> lifecycle =
            PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private int lastSubscriptionId;
    private int clientHeartbeat;
    private int serverHeartbeat;
    /** The current socket, null when there is none; guarded by this. */
    private WebSocket webSocket;
    /** True once the server answered CONNECTED on the current socket; guarded by this. */
    private boolean connected;
    private CompositeDisposable heartbeatTasks = new CompositeDisposable();
    private volatile long lastReceived;

    StompClient(OkHttpClient okHttpClient, String url) {
        this.okHttpClient = okHttpClient;
        this.url = url;
    }

    /** How often (ms) this client can send heart-beats; 0 for never. */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    /** How often (ms) this client wants heart-beats from the server; 0 for never. */
    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    /**
     * The MESSAGE frames for destination. Each subscriber gets its own SUBSCRIBE (sent now when
     * connected, else on CONNECTED); cancelling it sends UNSUBSCRIBE when connected.
     */
    public Flowable<StompMessage> topic(final String destination) {
        return Flowable.create(emitter -> {
            Subscription subscription = addSubscription(destination, emitter.serialize());
            emitter.setCancellable(() -> removeSubscription(subscription));
        }, BackpressureStrategy.BUFFER);
    }

    /** Opens the socket and sends CONNECT with these headers; does nothing while a socket is open. */
    public synchronized void connect(List<StompHeader> headers) {
        if (webSocket != null) {
            return;
        }
        // OkHttp opens http/https URLs as ws/wss.
        Request request = new Request.Builder().url(url).build();
        webSocket = okHttpClient.newWebSocket(request, new Listener(headers));
    }

    /** Sends DISCONNECT, closes the socket and reports CLOSED; connect opens a new one. */
    public synchronized void disconnect() {
        WebSocket socket = webSocket;
        if (socket != null && release(socket)) {
            socket.send(frame("DISCONNECT", true));
            socket.close(1000, null);
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED, null));
        }
    }

    private synchronized Subscription addSubscription(String destination,
                                                      FlowableEmitter<StompMessage> emitter) {
        Subscription subscription = new Subscription(String.valueOf(++lastSubscriptionId),
                destination, emitter);
        subscriptions.add(subscription);
        if (connected) {
            sendSubscribe(subscription);
        }
        return subscription;
    }

    private synchronized void removeSubscription(Subscription subscription) {
        subscriptions.remove(subscription);
        if (connected) {
            webSocket.send(frame("UNSUBSCRIBE", true, new StompHeader("id", subscription.id)));
        }
    }

    private void sendSubscribe(Subscription subscription) {
        webSocket.send(frame("SUBSCRIBE", true, new StompHeader("id", subscription.id),
                new StompHeader("destination", subscription.destination)));
    }

    /** Marks the session connected, starts the heart-beats and (re)subscribes every topic. */
    private synchronized void onConnected(WebSocket socket, StompMessage connectedFrame) {
        if (socket != webSocket) {
            return;
        }
        connected = true;
        String heartBeat = connectedFrame.findHeader("heart-beat");
        String[] server = (heartBeat == null ? "0,0" : heartBeat).split(",");
        int serverSends = Integer.parseInt(server[0].trim());
        int serverWants = Integer.parseInt(server[1].trim());
        if (clientHeartbeat > 0 && serverWants > 0) {
            long every = Math.max(clientHeartbeat, serverWants);
            heartbeatTasks.add(Schedulers.io().schedulePeriodicallyDirect(
                    () -> socket.send("\n"), every, every, TimeUnit.MILLISECONDS));
        }
        if (serverHeartbeat > 0 && serverSends > 0) {
            long every = Math.max(serverHeartbeat, serverSends);
            heartbeatTasks.add(Schedulers.io().schedulePeriodicallyDirect(() -> {
                long silence = System.currentTimeMillis() - lastReceived;
                if (silence > 3 * every) {
                    // Reported once per silent stretch of three intervals.
                    lastReceived = System.currentTimeMillis();
                    lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT,
                            new IOException("No heart-beat from the server for " + silence + " ms")));
                }
            }, every, every, TimeUnit.MILLISECONDS));
        }
        for (Subscription subscription : subscriptions) {
            sendSubscribe(subscription);
        }
        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED, null));
    }

    /** Drops the ended socket's state, so connect opens a new one. */
    private synchronized boolean release(WebSocket socket) {
        if (socket != webSocket) {
            return false;
        }
        webSocket = null;
        connected = false;
        heartbeatTasks.dispose();
        heartbeatTasks = new CompositeDisposable();
        return true;
    }

    /** Reacts to one socket's events; events of a socket that was replaced are ignored. */
    private class Listener extends WebSocketListener {
        private final List<StompHeader> connectHeaders;

        Listener(List<StompHeader> connectHeaders) {
            this.connectHeaders = connectHeaders;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            lastReceived = System.currentTimeMillis();
            List<StompHeader> headers = new ArrayList<>();
            headers.add(new StompHeader("accept-version", "1.2"));
            headers.add(new StompHeader("host", response.request().url().host()));
            headers.add(new StompHeader("heart-beat", clientHeartbeat + "," + serverHeartbeat));
            headers.addAll(connectHeaders);
            // CONNECT header values are not escaped (STOMP 1.2).
            socket.send(frame("CONNECT", false, headers.toArray(new StompHeader[0])));
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            lastReceived = System.currentTimeMillis();
            for (StompMessage message : parseFrames(text)) {
                if (message.getCommand().equals("CONNECTED")) {
                    onConnected(socket, message);
                } else if (message.getCommand().equals("MESSAGE")) {
                    String id = message.findHeader("subscription");
                    for (Subscription subscription : subscriptions) {
                        if (id != null ? id.equals(subscription.id)
                                : subscription.destination.equals(message.findHeader("destination"))) {
                            subscription.emitter.onNext(message);
                        }
                    }
                } else if (message.getCommand().equals("ERROR")) {
                    lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new IOException(
                            "STOMP ERROR " + message.findHeader("message") + " " + message.getPayload())));
                }
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        /** Called only for a socket that was open. */
        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (release(socket)) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED, null));
            }
        }

        /** Only ERROR, not CLOSED: a client that reconnects on CLOSED must not loop without a server. */
        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (release(socket)) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                        t instanceof Exception ? (Exception) t : new Exception(t)));
            }
        }
    }

    /** A frame without body: command line, header lines, blank line, NUL. */
    private static String frame(String command, boolean escape, StompHeader... headers) {
        StringBuilder text = new StringBuilder(command).append('\n');
        for (StompHeader header : headers) {
            text.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        return text.append('\n').append('\u0000').toString();
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n")
                .replace(":", "\\c");
    }

    private static String unescape(String value) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                text.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }

    /**
     * The complete frames in one WebSocket message; end-of-lines between frames are heart-beats.
     * The body ends after content-length octets when given, else at the first NUL.
     */
    private static List<StompMessage> parseFrames(String text) {
        byte[] data = text.getBytes(UTF_8);
        List<StompMessage> frames = new ArrayList<>();
        int pos = 0;
        while (true) {
            while (pos < data.length && (data[pos] == '\n' || data[pos] == '\r')) {
                pos++;
            }
            if (pos >= data.length) {
                return frames;
            }
            String command = null;
            List<StompHeader> headers = new ArrayList<>();
            String length = null;
            while (true) {
                int end = indexOf(data, (byte) '\n', pos);
                if (end < 0) {
                    return frames;
                }
                String line = new String(data, pos, end - pos, UTF_8);
                pos = end + 1;
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                if (command == null) {
                    command = line;
                } else if (line.isEmpty()) {
                    break;
                } else {
                    // CONNECTED header values are not escaped (STOMP 1.2).
                    boolean escaped = !command.equals("CONNECTED");
                    int colon = line.indexOf(':');
                    String key = colon < 0 ? line : line.substring(0, colon);
                    String value = colon < 0 ? "" : line.substring(colon + 1);
                    StompHeader header = escaped ? new StompHeader(unescape(key), unescape(value))
                            : new StompHeader(key, value);
                    headers.add(header);
                    if (length == null && header.getKey().equals("content-length")) {
                        length = header.getValue();
                    }
                }
            }
            int bodyEnd = length != null ? pos + Integer.parseInt(length.trim())
                    : indexOf(data, (byte) 0, pos);
            if (bodyEnd < 0 || bodyEnd >= data.length) {
                return frames;
            }
            frames.add(new StompMessage(command, headers, new String(data, pos, bodyEnd - pos, UTF_8)));
            pos = bodyEnd + 1;
        }
    }

    private static int indexOf(byte[] data, byte value, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
