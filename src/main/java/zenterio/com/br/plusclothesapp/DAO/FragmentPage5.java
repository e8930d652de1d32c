/*
 * Builds a User from the signed-in Parse account and opens MainActivity with it when the start
 * button is tapped. A tap starts UserDataTask, which only queues an asynchronous Parse fetch by
 * object id. The fetch callback fills the shared userProfile field, turns the stored home point
 * into a "locality - admin area" label through the Geocoder, and then calls insideApp.
 * MainActivity is started for a result, and a RESULT_OK reply also finishes the hosting activity
 * with RESULT_OK. Age, height and weight are set to 0 and appearance to a fixed text instead of
 * being read from the account.
 */
package zenterio.com.br.plusclothesapp.DAO;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenterio.com.br.plusclothesapp.Activities.MainActivity;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

public class FragmentPage5 extends Fragment {

    private Button btnBegin;

    private User userProfile;
    /**
     * Klavika font loaded from assets each time the view is created; only the start button uses
     * it.
     */
    private Typeface type;

    /**
     * Request code used both to start MainActivity and to recognise its reply in onActivityResult.
     */
    static final int REQUEST_SECTION_STATUS = 10;

    public FragmentPage5() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_page5, container, false);

        // getActivity() is non-null here because onCreateView only runs while the fragment is
        // attached.
        type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Klavika.ttf");

        btnBegin = (Button) rootView.findViewById(R.id.btnLetsStart);
        btnBegin.setTypeface(type);
        btnBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An AsyncTask instance can be executed only once, so every tap creates a new
                // task.
                new UserDataTask().execute();

            }
        });

        return rootView;
    }

    /**
     * Must run only after the fetch callback has built userProfile, since that object is what goes
     * into the "dataUser" extra.
     */
    public void insideApp(){

        Intent i = new Intent(getActivity(), MainActivity.class);
        i.putExtra("dataUser", userProfile);
        // Called on the fragment, so the reply is delivered to this fragment's onActivityResult
        // rather than only to the activity.
        startActivityForResult(i, REQUEST_SECTION_STATUS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_SECTION_STATUS is handled, and only RESULT_OK acts; any other reply leaves
        // the host activity open on this page.
        switch (requestCode) {

            case REQUEST_SECTION_STATUS:
                if(resultCode == Activity.RESULT_OK)
                {
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }

                break;
        }
    }

    /**
     * doInBackground does no loading itself: getInBackground returns at once, so onPostExecute
     * runs before the user data arrives, and all work happens in the GetCallback.
     */
    private class UserDataTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(Void... params) {
            ParseQuery<ParseUser> queryUser = ParseUser.getQuery();

            // A user must be logged in, or getCurrentUser() is null and this throws;
            // getInBackground fetches by the same id, so this constraint repeats it.
            queryUser.whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());
            queryUser.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                public void done(ParseUser userProfileParse, ParseException e) {
                    // On success e is null; on failure only an error is logged and the user stays
                    // on this page.
                    if (e == null) {


                        userProfile = new User();



                        // Only the file's URL is stored in the profile, not the image bytes.
                        ParseFile imageProfile = (ParseFile) userProfileParse.get("profilePicture");

                        userProfile.setObjectId(userProfileParse.getObjectId());
                        userProfile.setEmail(userProfileParse.getEmail());
                        userProfile.setNickname(userProfileParse.getString("nickname"));
                        userProfile.setProfilePicture(imageProfile.getUrl());
                        userProfile.setGender(userProfileParse.getString("gender"));

                        ParseGeoPoint parseGeoPoint = userProfileParse.getParseGeoPoint("homeplace");
                        double lat = parseGeoPoint.getLatitude();
                        double lng = parseGeoPoint.getLongitude();

                        userProfile.setMyGeo(new double[]{lat, lng});
                        // LatLng exists only to pass the coordinates to the geocoder.
                        LatLng latLng = new LatLng(parseGeoPoint.getLatitude(), parseGeoPoint.getLongitude());
                        userProfile.setUserBirthday(userProfileParse.getDate("birthday"));

                        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                        // Both labels start as the current date-time text and are replaced only
                        // when the geocoder returns at least one address; after an IOException or
                        // an empty list the label is that text joined twice.
                        String marcadorAdminArea = new Date().toString();
                        String marcadorLocality = new Date().toString();
                        try {
                            // maxResults is 1, so only the first match is used; a null locality or
                            // admin area becomes the text "null" in the concatenation.
                            List<Address> listaLocais = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                            if (listaLocais != null && listaLocais.size() > 0) {
                                marcadorAdminArea = listaLocais.get(0).getAdminArea();
                                marcadorLocality = listaLocais.get(0).getLocality();
                            }
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        userProfile.setMyGeo(new double[]{lat, lng});
                        // For example locality "Campinas" and admin area "São Paulo" give
                        // "Campinas - São Paulo".
                        userProfile.setAddressHome(marcadorLocality + " - " + marcadorAdminArea);
                        userProfile.setAge(0);
                        userProfile.setHeight(0);
                        userProfile.setWeight(0);
                        // getInt yields 0 when the key has no value, so missing spot or ads counts
                        // become 0.
                        userProfile.setUserSpot(userProfileParse.getInt("spot"));
                        userProfile.setUserAds(userProfileParse.getInt("ads"));
                        userProfile.setAppearance("Não Definido");

                        // Called inside the callback, after every field is set, so the intent
                        // carries a complete profile.
                        insideApp();
                    } else {
                        Log.e("AppInfo Error", "Não foi possível obeter dados do usuário");

                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }
}
