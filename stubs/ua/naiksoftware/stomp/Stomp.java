/*
 * Stand-in for ua.naiksoftware.stomp.Stomp from StompProtocolAndroid, which is not served
 * anywhere reachable. This is this project's own small replacement.
 */
package ua.naiksoftware.stomp;

import okhttp3.OkHttpClient;

/**
 * Creates STOMP clients.
 */
public class Stomp {

    /**
     * The WebSocket implementation a client uses; OkHttp is the only one here.
     */
    public enum ConnectionProvider {
        OKHTTP
    }

    /**
     * A client for the STOMP endpoint at url (http/https URLs are opened as ws/wss). It does not
     * connect until StompClient.connect.
     */
    public static StompClient over(ConnectionProvider provider, String url) {
        // This stub ignores provider and always builds an OkHttp client, unlike the library, which
        // picks the connection by it.
        return new StompClient(new OkHttpClient(), url);
    }
}
