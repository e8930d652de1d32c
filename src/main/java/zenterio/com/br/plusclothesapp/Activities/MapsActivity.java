package zenterio.com.br.plusclothesapp.Activities;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

/**
 * Screen where the user picks a home location: the chosen point is written into static fields on
 * EditePerfil and saved as the current user's "homeplace" when back is pressed.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

    private GoogleMap mMap;

    private double latitude;
    private double longitude;

    private ParseGeoPoint geoPoint;
    private LatLng latLngHomePlace;

    /**
     * Starts at 0,0 but onCreate replaces it with the coordinates from the intent, so a back press
     * with no long click saves the starting location.
     */
    private LatLng point = new LatLng(0,0);

    private User userProfile;

    int localizacao = -1;

    LocationManager locationManager;
    String provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Both extras must be in the intent; getExtras() with no extras gives null and this line
        // throws.
        latitude = getIntent().getExtras().getDouble("latitude");
        longitude = getIntent().getExtras().getDouble("longitude");
        latLngHomePlace = new LatLng(latitude,longitude);
        // point and latLngHomePlace share the same LatLng, which is immutable, so a later long
        // click reassigns point and leaves the home marker position as it was.
        point = latLngHomePlace;

    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;



        mMap.addMarker(new MarkerOptions().position(latLngHomePlace).title("Marker in Sydney"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngHomePlace));

        mMap.setOnMapLongClickListener(this);

        //Instanciamos o Geocoder
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        // If geocoding fails or finds nothing, these timestamp strings are what EditePerfil
        // receives as city and state.
        String marcadorAdminArea = new Date().toString();
        String marcadorLocality = new Date().toString();
        String marcadorSubLocality = new Date().toString();

        // Geocoder.getFromLocation runs on the main thread here, so a slow lookup holds up the map
        // callback.
        try {
            //Recuperamos o endereço de acordo com as coordenas informadas anteriormente.
            List<Address> listaLocais = geocoder.getFromLocation(
                    point.latitude,
                    point.longitude, 1);
            //Para podermos ter acesso ao objeto address
            // terão que existir ao menos um resultado na lista, como só chamamos um nos
            // parâmetor menos de cima só existirá um
            if (listaLocais != null && listaLocais.size() > 0) {
                // getAdminArea and getLocality can return null for some addresses, so null may
                // reach EditePerfil.
                marcadorAdminArea = listaLocais.get(0).getAdminArea();
                marcadorLocality = listaLocais.get(0).getLocality();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The starting point is published at once, so EditePerfil has values even if the user
        // never long clicks.
        EditePerfil.housePicker = point;
        EditePerfil.cityPicker = marcadorLocality;
        EditePerfil.statePicker = marcadorAdminArea;

    }

    /**
     * A long click moves the chosen point, geocodes it, updates EditePerfil and redraws a single
     * green marker.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        point = latLng;

        //Instanciamos o Geocoder
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        String marcadorAdminArea = new Date().toString();
        String marcadorLocality = new Date().toString();
        String marcadorSubLocality = new Date().toString();

        try{
            //Recuperamos o endereço de acordo com as coordenas informadas anteriormente.
            List<Address> listaLocais = geocoder.getFromLocation(
                    point.latitude,
                    point.longitude, 1);
            //Para podermos ter acesso ao objeto address
            // terão que existir ao menos um resultado na lista, como só chamamos um nos
            // parâmetor menos de cima só existirá um
            if(listaLocais != null && listaLocais.size()>0){
                //A partir do objeto Adress poderemos acessar o endereço atulizado de acordo com
                //o click do usuário.
                marcadorAdminArea = listaLocais.get(0).getAdminArea();
                marcadorLocality = listaLocais.get(0).getLocality();
                // The sub-locality is used only in the marker title; if it is null, string
                // concatenation puts the text "null" in the title.
                marcadorSubLocality = listaLocais.get(0).getSubLocality();

            }
        }catch (IOException e){
            e.printStackTrace();
        }

        EditePerfil.housePicker = point;
        EditePerfil.cityPicker = marcadorLocality;
        EditePerfil.statePicker = marcadorAdminArea;

        // clear() also removes the home marker, so only the newest choice stays on the map.
        mMap.clear();
        //Alterando o icone do marcador para uma cor diferente.
        mMap.addMarker(new MarkerOptions().
                position(point).title(marcadorSubLocality + marcadorAdminArea)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
    }

    @Override
    public void onBackPressed(){
        //save the chosen location as the user's homeplace
        final ParseUser user = ParseUser.getCurrentUser();
        // The save happens on every back press, also when the point is still the starting one.
        ParseGeoPoint homeplace = new ParseGeoPoint(point.latitude,point.longitude);

        user.put("homeplace",homeplace);
        // The screen closes once the save has finished. A failure is told to the user, taken back
        // from the user object and returned as RESULT_CANCELED, so the old place stays.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    user.revert("homeplace");
                    Toast.makeText(getApplicationContext(), "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                Intent intent = new Intent();
                // RESULT_OK comes with an empty intent; the caller has to read the choice from
                // EditePerfil's static fields.
                setResult(RESULT_OK, intent);
                MapsActivity.super.onBackPressed();
            }
        });
    }
}
