/*
 * Robolectric tests of putting a wardrobe piece up for sale. A piece is written to the server,
 * opened from the closet grid, filled in on Selling and submitted. The tests then check the new
 * "Store" row and the account's "ads" counter, both read back from the server. The static helpers
 * must run in order (openPiece, openSelling, finishAd, backToWardrobe), because each one builds
 * the activity that the step before it started.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.DAO.InitialScreen;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;
import zenterio.com.br.plusclothesapp.ServerRows;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SellingTest {

    @Test
    public void sellAPieceFromTheWardrobe() throws Exception {
        AppDriver app = AppDriver.signUp("Nick");
        addPiece("Calça azul");
        // addPiece wrote the row after MainActivity had already filled its grid, so the activity
        // is rebuilt before the piece can be tapped.
        app.reload();
        EditClothesMyWardrobe edit = openPiece(app);
        Selling selling = openSelling(app, edit);
        // Criar without a price is refused.
        selling.findViewById(R.id.btnFinishAd).performClick();
        assertEquals("Informe o preço!", ShadowToast.getTextOfLatestToast());
        // The refusal must leave Selling open; finishAd later waits on this same flag turning
        // true.
        assertFalse(selling.isFinishing());

        ((EditText) selling.findViewById(R.id.eTextTitleSelling)).setText("Calça azul usada");
        ((EditText) selling.findViewById(R.id.eTextDescription)).setText("Pouco usada");
        ((EditText) selling.findViewById(R.id.eTextBrandSelling)).setText("Levi's");
        ((EditText) selling.findViewById(R.id.eTextNumberPrice)).setText("45");
        ((Spinner) selling.findViewById(R.id.spinnerSellingSender)).setSelection(3);
        ((CheckBox) selling.findViewById(R.id.checkBoxSellingChange)).setChecked(true);
        // A picture from the gallery into the third slot, the second left empty.
        pickFromGallery(selling, R.id.imgViewAd3);
        finishAd(selling);
        backToWardrobe(app, edit, selling);

        // The account was created in this test, so the first Store row with its id as owner is the
        // ad just made.
        String me = ParseUser.getCurrentUser().getObjectId();
        ParseObject ad = ParseQuery.getQuery("Store").whereEqualTo("ownerId", me).getFirst();
        assertEquals("Calça azul usada", ad.getString("titleAd"));
        assertEquals("Pouco usada", ad.getString("descriptionAd"));
        assertEquals("Levi's", ad.getString("brand"));
        assertEquals(45, ad.getInt("price"));
        // The type is not taken from the title: it matches the "Calça" value addPiece gives the
        // piece.
        assertEquals("Calça", ad.getString("type"));
        assertTrue(ad.getBoolean("change"));
        assertTrue(ad.getBoolean("ative"));
        assertFalse("only the seller may write the ad", ad.getACL().getPublicWriteAccess());
        // Slot 1 holds the piece's picture that openSelling waited for, slot 2 was never touched
        // and slot 3 holds the gallery file.
        assertNotNull(ad.getParseFile("image1"));
        assertNull(ad.getParseFile("image2"));
        assertNotNull(ad.getParseFile("image3"));
        // Publishing spends one ad, so the server counter goes from three to two; it is polled
        // because the counter is updated after Selling has closed.
        Ui.waitUntil("one ad fewer of three", () -> serverAds() == 2);

        Store store = openStore(app);
        // The Store list fills asynchronously, so its titles are polled rather than read once.
        Ui.waitUntil("the ad in the store", () -> titles(list(store, R.id.lViewStore)).contains("Calça azul usada"));
    }

    @Test
    public void theLastAdLeavesNoSaleButton() throws Exception {
        AppDriver app = AppDriver.signUp("Nick");
        addPiece("Saia");
        // One ad left, read at the next sign-in.
        ParseUser.getCurrentUser().put("ads", 1);
        ParseUser.getCurrentUser().save();
        // signIn logs out and back in through the launcher, so the app reads the counter of 1
        // written above.
        signIn(app);

        EditClothesMyWardrobe edit = openPiece(app);
        Selling selling = openSelling(app, edit);
        ((EditText) selling.findViewById(R.id.eTextTitleSelling)).setText("Saia");
        ((EditText) selling.findViewById(R.id.eTextNumberPrice)).setText("20");
        finishAd(selling);
        backToWardrobe(app, edit, selling);
        // The one remaining ad is used up: 1 becomes 0.
        Ui.waitUntil("no ads left", () -> serverAds() == 0);

        EditClothesMyWardrobe again = openPiece(app);
        again.findViewById(R.id.imageBtnSale).performClick();
        // The condition holds at once; the call only pauses after the click before the checks, as
        // the helpers do after drawer picks.
        Ui.waitUntil("a refusal", () -> true);
        // A refusal starts nothing: no Selling is queued on the edit screen.
        assertNull(shadowOf(again).peekNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("não tem anúnicios"));
    }

    // ---- steps shared with MyAdsTest and MySellInOpenTest ----

    /** A Clothes row in the current user's first closet, as PlusImageFull saves it (with its ACL). */
    static void addPiece(String name) throws ParseException {
        // The owner alone may write; anyone may read the piece.
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        ServerRows.clothes(ServerRows.firstClosetId(), name, "Calça", ServerRows.picture(8, 8), acl, "Casual");
    }

    /** Signs the account in on the launcher, through InitialScreen into MainActivity. */
    static void signIn(AppDriver app) {
        // The session from sign-up is dropped first, so the login screen really signs in again.
        ParseUser.logOut();
        // An empty nickname: only e-mail and password are used to sign in.
        app.fill(app.email, AppDriver.PASSWORD, "");
        app.login.findViewById(R.id.btnLogin).performClick();
        InitialScreen initial = app.startNext(app.login, InitialScreen.class);
        app.main = app.startNext(initial, MainActivity.class);
        app.waitForGrid();
    }

    /** Taps the first cell of the grid, which must hold a piece. */
    static EditClothesMyWardrobe openPiece(AppDriver app) {
        // Cell 0 is tapped only after its Clothes has an image, so the edit screen opens on a
        // loaded piece.
        Ui.waitUntil("a piece in the grid",
                () -> ((Clothes) app.grid().getAdapter().getItem(0)).getClothesImage() != null);
        app.grid().performItemClick(null, 0, 0);
        return app.startNext(app.main, EditClothesMyWardrobe.class);
    }

    /** Taps the sale button and waits until the piece's picture fills the first slot. */
    static Selling openSelling(AppDriver app, EditClothesMyWardrobe edit) {
        edit.findViewById(R.id.imageBtnSale).performClick();
        Selling selling = app.startNext(edit, Selling.class);
        // Slot 0 of listImgsFiles turning non-null is the sign that the piece's picture has been
        // loaded.
        Ui.waitUntil("the piece's picture", () -> pictures(selling).get(0) != null);
        return selling;
    }

    /** The ad's picture slots (Picasso shows nothing here: its hand-over waits on the clock). */
    @SuppressWarnings("unchecked")
    static List<ParseFile> pictures(Selling selling) throws ReflectiveOperationException {
        // Reads a private field by name, so renaming listImgsFiles in Selling breaks every caller
        // of this helper.
        Field slots = Selling.class.getDeclaredField("listImgsFiles");
        slots.setAccessible(true);
        return (List<ParseFile>) slots.get(selling);
    }

    /** Plays the gallery: a PNG file picked for the given picture slot. */
    static void pickFromGallery(Activity screen, int slot) throws IOException {
        screen.findViewById(slot).performClick();
        // Row index 1 of the choose-picture dialog is the second row, the gallery.
        AppDriver.chooseRow(1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The generated PNG's file URI is handed back as the gallery's result for the chooser
        // intent, as if the user had picked it.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ServerRows.pngFile(8, 8))));
    }

    /** Taps Criar (or the update) and waits for Selling to close itself. */
    static void finishAd(Selling selling) {
        selling.findViewById(R.id.btnFinishAd).performClick();
        Ui.waitUntil("the ad saved", selling::isFinishing);
    }

    /**
     * Selling's result goes to the edit screen before it is backed out of, and the edit screen's
     * result then reaches MainActivity, whose grid is awaited.
     */
    static void backToWardrobe(AppDriver app, EditClothesMyWardrobe edit, Selling selling) {
        AppDriver.finishInto(edit, selling);
        edit.onBackPressed();
        AppDriver.finishInto(app.main, edit);
        app.waitForGrid();
    }

    static int serverAds() throws ParseException {
        // Fetches the user row from the server rather than reading the local ParseUser, so counter
        // changes made by the app are seen.
        return ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId()).getInt("ads");
    }

    static Store openStore(AppDriver app) {
        app.drawer(R.id.nav_Store);
        return app.startNext(app.main, Store.class);
    }

    /** Picks an item of the Store's toolbar menu and starts the screen it opens. */
    static <T extends Activity> T menu(AppDriver app, Store store, int item, Class<T> screen) {
        // The item is taken from the toolbar menu and fed to the Store's handler directly; the
        // started screen is then built.
        store.onOptionsItemSelected(AppDriver.menuItem(store, R.id.toolbar, item));
        return app.startNext(store, screen);
    }

    static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Each adapter item must be a Sales, otherwise the cast throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Sales) list.getAdapter().getItem(i)).getTitleAd());
        }
        return titles;
    }
}
