/*
 * Permission helper for the screens that pick or take pictures. checkPermission answers whether
 * external storage may be read; when it may not, it asks the user with request code 123, the code
 * the screens' onRequestPermissionsResult handlers answer to (they reopen the picture chooser once
 * access is granted).
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {

    /**
     * Request code of the storage permission request; must match the screens' handlers.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * True when reading external storage is allowed (always below API 23, where it is granted at
     * install). Otherwise the permission is requested, when context is an Activity, and false is
     * returned: the answer arrives later in that activity's onRequestPermissionsResult.
     */
    public static boolean checkPermission(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        return false;
    }
}
