/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), written for this
 * project: no served Play services maps version fits support library 28, and a real map needs the
 * Play services app. The fragment shows a plain light-green view and owns one GoogleMap, handed to
 * each getMapAsync callback on the main thread once the view exists (posted, as the real map
 * always answers later, never inside getMapAsync).
 *
 * The view stands for the whole world in a linear mapping: x from 0 to the width is longitude
 * -180 to 180, y from 0 to the height is latitude 90 to -90. A long press (a real one, or
 * View.performLongClick after an ACTION_DOWN) calls the map's OnMapLongClickListener with the
 * LatLng of the last ACTION_DOWN point. So in a test: dispatch an ACTION_DOWN at (x, y) to
 * getView(), then let the long-press timeout pass on the main looper or call performLongClick().
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private float lastDownX;
    private float lastDownY;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE8, 0xF2, 0xE0));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    lastDownX = event.getX();
                    lastDownY = event.getY();
                }
                // Not consumed, so the view's own long-press detection still runs.
                return false;
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                map.dispatchLongClick(toLatLng(v, lastDownX, lastDownY));
                return true;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : ready) {
            postReady(callback);
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (getView() != null) {
            postReady(callback);
        } else {
            pending.add(callback);
        }
    }

    private void postReady(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * The LatLng for a point of the view: x 0..width is longitude -180..180, y 0..height is
     * latitude 90..-90. A view with no size yet gives (0, 0).
     */
    static LatLng toLatLng(View view, float x, float y) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return new LatLng(0, 0);
        }
        double longitude = -180.0 + 360.0 * x / width;
        double latitude = 90.0 - 180.0 * y / height;
        return new LatLng(latitude, longitude);
    }
}
