/*
 * Test helper: rows of the signed-in user put on the server for a test's setup, as the app's screens
 * write them, and the PNG pictures they (or a played camera or gallery) hand over.
 */
package zenterio.com.br.plusclothesapp;

import android.graphics.Bitmap;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ServerRows {

    private ServerRows() {
    }

    public static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Writes a PNG picture to the file (a camera's output file, say), making its folder. */
    public static File writePng(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(width, height));
        }
        return file;
    }

    /** A new PNG file in the app's cache folder, as the gallery hands one over. */
    public static File pngFile(int width, int height) throws IOException {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        return writePng(File.createTempFile("picture", ".png", cache), width, height);
    }

    /** A PNG picture saved on the server. */
    public static ParseFile picture(int width, int height) throws ParseException {
        ParseFile file = new ParseFile("picture.png", png(width, height));
        file.save();
        return file;
    }

    public static String firstClosetId() throws ParseException {
        return ParseQuery.getQuery("Closet").whereEqualTo("ownerId", ParseUser.getCurrentUser().getObjectId())
                .orderByAscending("createdAt").getFirst().getObjectId();
    }

    /** A Clothes row as PlusImageFull writes it (with its ACL only if one is given); returns its id. */
    public static String clothes(String closet, String name, String type, ParseFile image, ParseACL acl,
            String... occasions) throws ParseException {
        ParseObject clothes = new ParseObject("Clothes");
        if (acl != null) {
            clothes.setACL(acl);
        }
        clothes.put("image", image);
        clothes.put("name", name);
        clothes.put("type", type);
        clothes.put("ownerId", ParseUser.getCurrentUser().getObjectId());
        clothes.put("parentCloset", closet);
        clothes.put("occasions", Arrays.asList(occasions));
        clothes.save();
        return clothes.getObjectId();
    }

    /** A Looks row as MakeLooksAcivity saves it. */
    public static ParseObject look(String name, ParseFile cover, List<?> coordinates, String... clothes)
            throws ParseException {
        ParseObject look = new ParseObject("Looks");
        look.put("ownerId", ParseUser.getCurrentUser().getObjectId());
        look.put("coverImage", cover);
        look.put("name", name);
        look.put("clothesCoordinates", coordinates);
        look.put("clothes", Arrays.asList(clothes));
        look.save();
        return look;
    }

    /** A Store ad with the fields Selling writes, that all may read and only its seller write (image may be null). */
    public static ParseObject ad(String title, String brand, boolean active, List<String> customers, ParseFile image)
            throws ParseException {
        String me = ParseUser.getCurrentUser().getObjectId();
        ParseObject ad = new ParseObject("Store");
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        acl.setWriteAccess(ParseUser.getCurrentUser(), true);
        ad.setACL(acl);
        ad.put("ownerId", me);
        ad.put("seller", me);
        ad.put("ative", active);
        ad.put("titleAd", title);
        ad.put("descriptionAd", "Descrição");
        ad.put("change", false);
        ad.put("price", 30);
        ad.put("type", "Blusa");
        ad.put("brand", brand);
        ad.put("customers", new ArrayList<>(customers));
        if (image != null) {
            ad.put("image1", image);
        }
        ad.save();
        return ad;
    }

    public static ParseObject ad(String title, boolean active, List<String> customers) throws ParseException {
        return ad(title, "Marca", active, customers, picture(8, 8));
    }
}
