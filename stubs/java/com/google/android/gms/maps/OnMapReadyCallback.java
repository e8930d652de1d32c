/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project. Told when a map from SupportMapFragment.getMapAsync is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
