/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project. A camera move, made by CameraUpdateFactory; here it only holds the new target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
