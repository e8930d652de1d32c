/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project. Where the camera points; only its target is kept.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
