/*
 * Robolectric tests of the wardrobe screen: adding a piece from the gallery or the camera through
 * PlusImageFull, making closets with MakeWardrobe, and the empty screen left after the last closet
 * is deleted. Each test signs up a user and drives MainActivity through AppDriver. It then checks
 * the grid, the counters and the pager against rows read back from the Parse server. The helpers
 * expect calls in a set order: a grid click or long press opens the picture-source dialog,
 * chooseInDialog or pickFromGallery answers it, and nameAndSave finishes PlusImageFull back into
 * app.main.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.ServerRows;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static zenterio.com.br.plusclothesapp.AppDriver.pick;
import static zenterio.com.br.plusclothesapp.AppDriver.text;
import static zenterio.com.br.plusclothesapp.ServerRows.firstClosetId;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aPieceFromTheGalleryFillsTheGridAndTheCounters() throws Exception {
        AppDriver app = AppDriver.signUp("Gabi");
        // A long press before any tap: the piece goes to the closet shown.
        app.grid().getOnItemLongClickListener().onItemLongClick(app.grid(), null, 0, 0);
        PlusImageFull plus = pickFromGallery(app);
        // The picked picture is shown before the piece is named.
        assertNotNull(((ImageView) plus.findViewById(R.id.imageViewPhotoFull)).getDrawable());
        nameAndSave(app, plus, "Meia listrada", "Meias");

        ParseObject row = clothesNamed("Meia listrada");
        assertEquals("Meias", row.getString("type"));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), row.getString("ownerId"));
        assertEquals(firstClosetId(), row.getString("parentCloset"));
        assertNotNull(row.getParseFile("image"));

        // The grid has 10 cells, and cell 0 shows the uploaded image's URL.
        assertEquals(10, app.grid().getAdapter().getCount());
        assertEquals(row.getParseFile("image").getUrl(), ((Clothes) app.grid().getItemAtPosition(0)).getClothesImage());
        // The socks counter reads 1 and its icon is fully opaque, while the dress icon, with no
        // pieces, stays at alpha 0.
        assertEquals("1", text(app.main, R.id.tVIconSocks));
        ImageView socks = (ImageView) app.main.findViewById(R.id.iconSocks);
        assertEquals(1f, socks.getAlpha(), 0f);
        assertEquals(255, socks.getImageAlpha());
        assertEquals(0f, app.main.findViewById(R.id.iconDress).getAlpha(), 0f);
    }

    @Test
    public void aPieceFromTheCameraIsThePhotoJustTaken() throws Exception {
        AppDriver app = AppDriver.signUp("Cami");
        // A tap on cell 3 opens the picture-source dialog.
        app.grid().performItemClick(null, 3, 0);
        chooseInDialog("Câmera");
        Intent camera = shadowOf(app.main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        DisplayMetrics screen = new DisplayMetrics();
        app.main.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // A screen-sized red bitmap is sent as the camera's "data" extra, so the saved file can be
        // checked by its first pixel.
        Bitmap photo = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(app.main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        PlusImageFull plus = app.startNext(app.main, PlusImageFull.class);

        // PlusImageFull shows and saves the picture the camera answered with.
        Bitmap shown = BitmapFactory.decodeFile(plus.getIntent().getStringExtra("localFile"));
        assertEquals(Color.RED, shown.getPixel(0, 0));
        nameAndSave(app, plus, "Legging", "Fitnes");

        ParseObject row = clothesNamed("Legging");
        assertEquals("Fitnes", row.getString("type"));
        assertEquals(firstClosetId(), row.getString("parentCloset"));
        // A "Fitnes" piece is counted under the short icon.
        assertEquals("1", text(app.main, R.id.tVIconShort));
    }

    @Test
    public void aNewClosetAppearsAndTheSpotFalls() throws Exception {
        AppDriver app = AppDriver.signUp("Nina");
        makeCloset(app, "Sapateira", 4);

        ViewPager pager = (ViewPager) app.main.findViewById(R.id.viewPageWardrobe);
        assertEquals(2, pager.getAdapter().getCount());
        // The spot is checked both in the in-memory profile and in the user row fetched again.
        assertEquals(6, MainActivity.userProfile.getUserSpot());
        assertEquals(6, ParseUser.getCurrentUser().fetch().getInt("spot"));
        ParseObject closet = myCloset("Sapateira");
        assertEquals(4, closet.getInt("capacity"));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), closet.getString("ownerId"));
        assertNotNull(closet.getParseFile("image"));

        pager.setCurrentItem(1);
        Ui.waitUntil("page change", () -> true);
        assertEquals("Sapateira", text(app.main, R.id.tViewActionBarTitle));
        // The new closet's grid has one cell for each place of its capacity of 4.
        assertEquals(4, app.grid().getAdapter().getCount());
    }

    /** A long press after a tap in another closet adds to the closet shown, not the tapped one. */
    @Test
    public void aLongPressAddsToTheClosetShownAfterATapInAnother() throws Exception {
        AppDriver app = AppDriver.signUp("Lia");
        makeCloset(app, "Gaveta", 3);
        // The dialog opened by the tap is dismissed without a choice.
        app.grid().performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().dismiss();

        ViewPager pager = (ViewPager) app.main.findViewById(R.id.viewPageWardrobe);
        pager.setCurrentItem(1);
        Ui.waitUntil("page change", () -> true);
        app.grid().getOnItemLongClickListener().onItemLongClick(app.grid(), null, 1, 0);
        nameAndSave(app, pickFromGallery(app), "Cinto", "Acessórios");

        String gaveta = myCloset("Gaveta").getObjectId();
        assertEquals(gaveta, clothesNamed("Cinto").getString("parentCloset"));
        // The piece lands in cell 0 even though the long press was on cell 1.
        assertEquals("Cinto", ((Clothes) app.grid().getItemAtPosition(0)).getClothesTitle());
        assertEquals(3, app.grid().getAdapter().getCount());
    }

    /** A picked path whose EXIF cannot be read (Robolectric still decodes a picture) is added all the same. */
    @Test
    public void aPictureWithoutReadableExifIsAdded() throws Exception {
        AppDriver app = AppDriver.signUp("Iara");
        app.grid().performItemClick(null, 0, 0);
        chooseInDialog("Galeria");
        shadowOf(app.main).receiveResult(shadowOf(app.main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.main.getCacheDir(), "missing.png"))));
        nameAndSave(app, app.startNext(app.main, PlusImageFull.class), "Boné", "Acessórios");
        assertEquals(firstClosetId(), clothesNamed("Boné").getString("parentCloset"));
    }

    /** With no closet left, and opened again with none, the screen stays up empty; a new closet fills it. */
    @Test
    public void noClosetLeftShowsAnEmptyScreen() throws Exception {
        AppDriver app = AppDriver.signUp("Zoe");
        // The user's only closet is opened in DetailsCloset and deleted.
        DetailsCloset details = DetailsClosetTest.openDetails(app);
        details.findViewById(R.id.imgBtnTrash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkTrashCloset).performClick();
        Ui.waitUntil("closet deleted", details::isFinishing);
        AppDriver.finishInto(app.main, details);
        assertEquals(0, app.grid().getAdapter().getCount());

        // A new MainActivity built with the same intent must load with no closets.
        app.main = Robolectric.buildActivity(MainActivity.class, app.main.getIntent()).setup().get();
        Ui.waitUntil("empty grid", () -> app.grid().getAdapter() != null);
        assertEquals(0, app.grid().getAdapter().getCount());
        makeCloset(app, "Baú", 5);
        assertEquals(5, app.grid().getAdapter().getCount());
        assertEquals("Baú", text(app.main, R.id.tViewActionBarTitle));
    }

    // ---- helpers, also used by DetailsClosetTest ----

    /** Câmera/Galeria dialog -> Galeria, the gallery answers with a PNG file -> PlusImageFull. */
    static PlusImageFull pickFromGallery(AppDriver app) throws Exception {
        chooseInDialog("Galeria");
        Intent chooser = shadowOf(app.main).getNextStartedActivity();
        // The gallery request is wrapped in a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(app.main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ServerRows.pngFile(60, 80))));
        PlusImageFull plus = app.startNext(app.main, PlusImageFull.class);
        // PlusImageFull asks for a name and type on opening; waiting here lets callers act on that
        // dialog.
        waitForNameDialog();
        return plus;
    }

    /** Names and types the piece in PlusImageFull's dialog, saves, and hands the result back. */
    static void nameAndSave(AppDriver app, PlusImageFull plus, String name, String type) {
        // Returns the same dialog if pickFromGallery already waited for it.
        Dialog dialog = waitForNameDialog();
        ((EditText) dialog.findViewById(R.id.eTextNameCloset)).setText(name);
        NumberPicker types = (NumberPicker) dialog.findViewById(R.id.nPkickerTypesOfClothes);
        // The type is chosen by its index among the picker's displayed values.
        pick(types, Arrays.asList(types.getDisplayedValues()).indexOf(type));
        dialog.findViewById(R.id.btnDialogPlusImageOk).performClick();
        // Ok closes the dialog, Save uploads the piece, and the wait ends when PlusImageFull
        // finishes.
        plus.findViewById(R.id.btnSave).performClick();
        Ui.waitUntil("piece saved", plus::isFinishing);
        // Delivers PlusImageFull's result to MainActivity, whose grid and counters the callers
        // then check.
        AppDriver.finishInto(app.main, plus);
    }

    /** MainActivity menu action_plus -> MakeWardrobe -> a new closet, handed back. */
    static void makeCloset(AppDriver app, String name, int capacity) {
        MakeWardrobe make = app.startNext(openMenuPlus(app), MakeWardrobe.class);
        ((EditText) make.findViewById(R.id.eTextNameWardrobe)).setText(name);
        ((NumberPicker) make.findViewById(R.id.nPickerCapacityWardrobe)).setValue(capacity);
        make.findViewById(R.id.btnSaveWardrobe).performClick();
        Ui.waitUntil("closet saved", make::isFinishing);
        AppDriver.finishInto(app.main, make);
    }

    static MainActivity openMenuPlus(AppDriver app) {
        app.main.onOptionsItemSelected(AppDriver.menuItem(app.main, R.id.toolbar, R.id.action_plus));
        // Returns the activity that started MakeWardrobe, for startNext.
        return app.main;
    }

    /** Clicks the row with the given label in the latest picture-source dialog. */
    static void chooseInDialog(String label) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lViewChoosePicture);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared as label strings; the click passes the position as the row id
            // too.
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the label is missing instead of clicking nothing.
        throw new AssertionError("no " + label + " in the dialog");
    }

    static Dialog waitForNameDialog() {
        // The button check tells the name-and-type dialog apart from an earlier dialog that may
        // still be the latest.
        Ui.waitUntil("name and type dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPlusImageOk) != null);
        return ShadowDialog.getLatestDialog();
    }

    static ParseObject clothesNamed(String name) throws Exception {
        List<ParseObject> rows = ParseQuery.getQuery("Clothes")
                .whereEqualTo("ownerId", ParseUser.getCurrentUser().getObjectId())
                .whereEqualTo("name", name).find();
        // Exactly one piece with this name must exist for the current user.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    static ParseObject myCloset(String name) throws Exception {
        return ParseQuery.getQuery("Closet").whereEqualTo("ownerId", ParseUser.getCurrentUser().getObjectId())
                .whereEqualTo("name", name).getFirst();
    }
}
