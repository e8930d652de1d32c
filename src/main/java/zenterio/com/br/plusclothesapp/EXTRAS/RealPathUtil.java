/*
 * Turns the Uri of a picture picked in the gallery into a file path that BitmapFactory.decodeFile
 * can open: a file:// Uri gives its own path, a content:// Uri its MediaStore DATA column. Null
 * means no path is known.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class RealPathUtil {

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
        return resolve(context, uri);
    }

    public static String getRealPathFromURI_API11to19(Context context, Uri uri) {
        return resolve(context, uri);
    }

    public static String getRealPathFromURI_API20(Context context, Uri uri) {
        return resolve(context, uri);
    }

    /**
     * The three entry points share this: a picked picture is found the same way on every level.
     */
    private static String resolve(Context context, Uri uri) {
        if (uri == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
