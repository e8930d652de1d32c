/*
 * Application entry point: connects the Parse SDK to the server named in res/values/parse.xml
 * before any screen runs.
 */
package zenterio.com.br.plusclothesapp;

import android.app.Application;

import com.parse.Parse;

public class PlusClothesApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
