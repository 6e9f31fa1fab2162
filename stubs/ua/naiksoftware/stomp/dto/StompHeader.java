/*
 * Stand-in for ua.naiksoftware.stomp.dto.StompHeader from StompProtocolAndroid, which is not
 * served anywhere reachable. This is this project's own small replacement.
 */
package ua.naiksoftware.stomp.dto;

/**
 * One STOMP frame header: a key and its value.
 */
public class StompHeader {

    private final String key;
    private final String value;

    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + ": " + value;
    }
}
