/*
 * Robolectric test of the home-place map opened from the profile screen. A long press on the map
 * drops a marker, leaving the map sends that place to the user row on the server, and a later
 * opening starts from the saved place. The profile helpers come from EditePerfilTest; mapOf gets
 * the GoogleMap through the fragment's async callback and waits until it arrives.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseGeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.back;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.close;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.openProfile;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.openRow;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.server;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Test
    public void aLongPressSavesTheHomePlaceThatTheMapShowsOnReopening() {
        AppDriver app = AppDriver.signUp("Dani");
        EditePerfil perfil = openProfile(app);

        // A quarter of the way across and down the world: latitude 45, longitude -90.
        MapsActivity maps = openRow(app, perfil, 0, MapsActivity.class);
        GoogleMap map = mapOf(maps);
        View view = maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The down event sets where the long press lands, at a quarter of the view's width and
        // height.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                view.getWidth() / 4f, view.getHeight() / 4f, 0));
        view.performLongClick();
        assertEquals(new LatLng(45, -90), map.getMarkers().get(0).getPosition());
        // Leaving the map returns to the profile; the wait reads the place from the server row.
        back(perfil, maps);
        Ui.waitUntil("homeplace saved", () -> server().getParseGeoPoint("homeplace").getLatitude() == 45);
        assertEquals(-90, server().getParseGeoPoint("homeplace").getLongitude(), 0);

        // Opened again from MainActivity, the map starts at the new place, and its Back keeps it.
        close(app, perfil);
        EditePerfil again = openProfile(app);
        MapsActivity mapsAgain = openRow(app, again, 0, MapsActivity.class);
        GoogleMap mapAgain = mapOf(mapsAgain);
        assertEquals(new LatLng(45, -90), mapAgain.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(45, -90), mapAgain.getCameraPosition().target);
        // The row's update time before leaving again; a later time shows that Back saved even
        // though the place did not change.
        Date before = server().getUpdatedAt();
        back(again, mapsAgain);
        Ui.waitUntil("homeplace saved again", () -> server().getUpdatedAt().after(before));
        ParseGeoPoint home = server().getParseGeoPoint("homeplace");
        assertEquals(45, home.getLatitude(), 0);
        assertEquals(-90, home.getLongitude(), 0);
    }

    private static GoogleMap mapOf(MapsActivity maps) {
        SupportMapFragment fragment = (SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the callback lambda store the map, since a captured local must
        // be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        Ui.waitUntil("map ready", () -> map[0] != null);
        return map[0];
    }
}
