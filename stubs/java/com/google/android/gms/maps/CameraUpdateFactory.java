/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project. Makes CameraUpdates; only the move to a new target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
