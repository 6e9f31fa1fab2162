/*
 * Stand-in for ua.naiksoftware.stomp.dto.StompMessage from StompProtocolAndroid, which is not
 * served anywhere reachable. This is this project's own small replacement.
 */
package ua.naiksoftware.stomp.dto;

import java.util.List;

/**
 * A STOMP frame received from the server: its command, headers and body (the payload).
 */
public class StompMessage {

    private final String command;
    private final List<StompHeader> headers;
    private final String payload;

    public StompMessage(String command, List<StompHeader> headers, String payload) {
        this.command = command;
        this.headers = headers;
        this.payload = payload;
    }

    /**
     * The first value of the header with this key, or null when the frame has none.
     */
    public String findHeader(String key) {
        for (StompHeader header : headers) {
            if (header.getKey().equals(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    public String getCommand() {
        return command;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "StompMessage{command='" + command + "', headers=" + headers
                + ", payload='" + payload + "'}";
    }
}
