/*
 * The Application Robolectric uses in tests (the Test prefix is its lookup rule): the app's own
 * start-up, after a reset of Parse's static state and the grants that a user gives on a device.
 */
package zenterio.com.br.plusclothesapp;

import android.Manifest;

import com.parse.ParseTestReset;

import static org.robolectric.Shadows.shadowOf;

public class TestPlusClothesApplication extends PlusClothesApplication {

    @Override
    public void onCreate() {
        ParseTestReset.reset();
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        super.onCreate();
    }
}
