/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project. A marker on the map; it holds the options it was added with.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    /**
     * Made by GoogleMap.addMarker (the real class has no public constructor).
     */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    /**
     * Stand-in only: the options this marker was added with (e.g. to read its icon).
     */
    public MarkerOptions getOptions() {
        return options;
    }
}
