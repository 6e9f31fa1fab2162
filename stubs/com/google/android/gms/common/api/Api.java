/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api. The real one belongs
 * to the Google Play services host program, which this machine lacks. Plain stand-in written from
 * the app's callers (the type of LocationServices.API).
 */
package com.google.android.gms.common.api;

/**
 * Names an API that a {@link GoogleApiClient} is built with.
 */
public final class Api {
    private final String name;

    /**
     * This holds only a name. The real Api is generic and is built with a client builder and key.
     */
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
