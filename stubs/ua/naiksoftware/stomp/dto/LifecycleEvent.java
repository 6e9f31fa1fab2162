/*
 * Stand-in for ua.naiksoftware.stomp.dto.LifecycleEvent from StompProtocolAndroid, which is not
 * served anywhere reachable. This is this project's own small replacement.
 */
package ua.naiksoftware.stomp.dto;

/**
 * A change in a StompClient's connection, with the exception behind it for ERROR and
 * FAILED_SERVER_HEARTBEAT.
 */
public class LifecycleEvent {

    /**
     * OPENED: the server answered CONNECTED; CLOSED: an open socket closed; ERROR: the socket
     * failed or the server sent an ERROR frame; FAILED_SERVER_HEARTBEAT: the server's
     * heart-beats stopped.
     */
    public enum Type {
        OPENED, CLOSED, ERROR, FAILED_SERVER_HEARTBEAT
    }

    private final Type type;
    private final Exception exception;

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    /**
     * The cause for ERROR and FAILED_SERVER_HEARTBEAT; null for OPENED and CLOSED.
     */
    public Exception getException() {
        return exception;
    }
}
