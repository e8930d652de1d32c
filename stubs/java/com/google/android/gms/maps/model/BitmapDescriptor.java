/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project. A marker icon; here only the hue of a default marker is kept.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /**
     * Stand-in only (the real class has no getter): the hue given to defaultMarker.
     */
    public float getHue() {
        return hue;
    }
}
