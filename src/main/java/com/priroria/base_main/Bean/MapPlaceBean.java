package com.priroria.base_main.Bean;

import com.google.gson.JsonObject;

/**
 * A place found by a map search: its name and its geometry, whose "location" member is the JSON
 * {"lat": .., "lng": ..}.
 */
public class MapPlaceBean {
    public String name;
    /**
     * Kept as raw JSON, so readers must pull "location" and its "lat" and "lng" out themselves.
     */
    public JsonObject geometry;
}
