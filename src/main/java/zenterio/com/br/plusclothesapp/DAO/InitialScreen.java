/*
 * Splash screen that shows one of two random backgrounds, loads the signed-in user's Parse record
 * into a User, and opens MainActivity with it. Loading starts in onCreate without any user action:
 * UserDataTask queues an asynchronous fetch, and its callback builds the shared userProfile field,
 * reverse-geocodes the home point and calls insideApp. MainActivity's RESULT_OK or RESULT_CANCELED
 * is passed on to this screen's caller and the screen finishes. If the fetch fails, the screen
 * finishes at once with RESULT_CANCELED. Unlike the page fragment, height, weight, appearance and
 * phone number are read from the account.
 */
package zenterio.com.br.plusclothesapp.DAO;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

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

public class InitialScreen extends AppCompatActivity {

    private User userProfile;
    double[] myGeoPoints = {0d, 0d};
    /**
     * Request code shared by startActivityForResult and onActivityResult to match MainActivity's
     * reply.
     */
    static final int REQUEST_SECTION_STATUS = 10;

    /**
     * Background choices; the random pick in onCreate depends on this array's length.
     */
    public Integer[] initialImage = {R.drawable.initial_screen1, R.drawable.initial_screen2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_initial_screen);

        CoordinatorLayout layout = (CoordinatorLayout)findViewById(R.id.initialScreen);

        // Math.random() is in [0,1), so the product is below the length and the cast gives a valid
        // index: 0.73 * 2 = 1.46 becomes 1, which picks initial_screen2.
        int n = (int) (Math.random() * (initialImage.length));

        layout.setBackgroundResource(initialImage[n]);


        // The fetch begins as soon as the screen is created.
        new UserDataTask().execute();

    }
    /**
     * Uses the application context; userProfile must already be built by the fetch callback when
     * this runs.
     */
    public void insideApp(){

        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.putExtra("dataUser", userProfile);
        startActivityForResult(i, REQUEST_SECTION_STATUS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_SECTION_STATUS:
                // Both RESULT_OK and RESULT_CANCELED are passed on with an empty intent, so the
                // caller sees only the code; any other code leaves this screen open.
                if(resultCode == Activity.RESULT_OK)
                {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                if(resultCode == Activity.RESULT_CANCELED)
                {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }


                break;
        }
    }

    /**
     * doInBackground only queues getInBackground and returns null at once; the work happens in the
     * GetCallback, after onPostExecute has already run.
     */
    private class UserDataTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            ParseQuery<ParseUser> queryUser = ParseUser.getQuery();
            // getCurrentUser() must be non-null here and in the next two calls, so a logged-in
            // user is a precondition.
            Log.e("AppInfo USerId", String.valueOf(ParseUser.getCurrentUser().getObjectId()));
            queryUser.whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());

            queryUser.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                public void done(ParseUser userProfileParse, ParseException e) {
                    // String.valueOf logs "null" when the fetch succeeded.
                    Log.e("AppInfo exception", String.valueOf(e));
                    if (e == null) {

                        userProfile = new User();


                        ParseFile imageProfile = (ParseFile) userProfileParse.get("profilePicture");

                        userProfile.setObjectId(userProfileParse.getObjectId());
                        userProfile.setEmail(userProfileParse.getEmail());
                        userProfile.setNickname(userProfileParse.getString("nickname"));
                        userProfile.setProfilePicture(imageProfile == null ? null : imageProfile.getUrl());
                        userProfile.setGender(userProfileParse.getString("gender"));

                        ParseGeoPoint parseGeoPoint = userProfileParse.getParseGeoPoint("homeplace");
                        // An account without a stored home point starts at myGeoPoints (0, 0).
                        if (parseGeoPoint == null) parseGeoPoint = new ParseGeoPoint(myGeoPoints[0], myGeoPoints[1]);
                        // Birthday is stored before the coordinates are read, which changes
                        // nothing since the fields are independent.
                        userProfile.setUserBirthday(userProfileParse.getDate("birthday"));
                        double lat = parseGeoPoint.getLatitude();
                        double lng = parseGeoPoint.getLongitude();

                        userProfile.setMyGeo(new double[]{lat, lng});
                        LatLng latLng = new LatLng(parseGeoPoint.getLatitude(), parseGeoPoint.getLongitude());

                        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                        // Both labels start as the current date-time text and stay so unless the
                        // geocoder returns at least one address.
                        String marcadorAdminArea = new Date().toString();
                        String marcadorLocality = new Date().toString();
                        try {
                            // Only the first address is asked for; a null locality or admin area
                            // becomes the text "null" in the label.
                            List<Address> listaLocais = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                            if (listaLocais != null && listaLocais.size() > 0) {
                                marcadorAdminArea = listaLocais.get(0).getAdminArea();
                                marcadorLocality = listaLocais.get(0).getLocality();
                            }

                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        userProfile.setAddressHome(marcadorLocality + " - " + marcadorAdminArea);
                        // getInt gives 0 for a missing key, so an account without height, weight,
                        // spot or ads gets 0.
                        userProfile.setHeight(userProfileParse.getInt("height"));
                        userProfile.setWeight(userProfileParse.getInt("weight"));
                        userProfile.setUserSpot(userProfileParse.getInt("spot"));
                        userProfile.setUserAds(userProfileParse.getInt("ads"));
                        userProfile.setAppearance(userProfileParse.getString("appearance"));
                        userProfile.setUserPhone(userProfileParse.getString("phoneNumber"));
                        // Reached only after every field is set, so MainActivity receives a
                        // complete profile.
                        insideApp();

                    } else {
                        Log.e("AppInfo Error", "Não foi possível obeter dados do usuário");

                        // On a failed fetch the screen closes with RESULT_CANCELED, the same code
                        // the caller gets when MainActivity is cancelled.
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();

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
