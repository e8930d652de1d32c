/*
 * Robolectric tests for the looks list screen and the look editor, run against the Parse server
 * through AppDriver, ServerRows and Ui. Each test signs up a user and seeds clothes and looks on
 * the server. It opens LooksActivity from the drawer and reaches MakeLooksAcivity through the plus
 * menu or a list row's dialog. Pieces are placed with synthetic touches and saved through dialogs,
 * and results are checked both on screen and by reading the Looks row again. The touch helpers
 * share the shadow clock, so afterATap must follow a tap when the next tap must not count as a
 * double tap.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bolts.Task;
import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.Looks;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.ServerRows;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LooksActivityTest {

    @Test
    public void aLookMadeOfTwoPiecesReopensWithTheSamePiecesAndPlaces() throws Exception {
        // Signs up a new user, whose first closet receives the clothes created next.
        AppDriver app = AppDriver.signUp("Lia");
        String skirt = newClothes("Saia azul", "Saia");
        String shirt = newClothes("Camisa branca", "Camisa");
        LooksActivity looks = openLooks(app);

        // The plus item of the toolbar menu starts MakeLooksAcivity; openMake then builds that
        // started activity and waits until its clothes grid has rows.
        looks.onOptionsItemSelected(AppDriver.menuItem(looks, R.id.toolbar, R.id.action_plus));
        MakeLooksAcivity make = openMake(app, looks);
        // Position 0 is the shirt and position 1 the skirt, so the shirt is placed first and
        // pieces() lists it first.
        pick(make, 0);
        pick(make, 1);
        List<View> pieces = pieces(make);
        // The screen width in pixels, used to push the skirt a whole screen to the right.
        int width = make.getResources().getDisplayMetrics().widthPixels;
        // The shirt (newest, first in the grid) is dragged to (40, 50) and turned by a
        // three-finger move; the skirt is dragged past the right edge, so only its vertical move
        // is taken.
        drag(pieces.get(0), 10, 10, 50, 60);
        // One finger down, a three-finger move at the same point, then one finger up: touch()
        // spreads the extra fingers 40 px apart, so the first finger does not move and the margins
        // stay at 40, 50 while the piece turns by the 10 degrees asserted below.
        touch(pieces.get(0), MotionEvent.ACTION_DOWN, 50, 60, 1);
        touch(pieces.get(0), MotionEvent.ACTION_MOVE, 50, 60, 3);
        touch(pieces.get(0), MotionEvent.ACTION_UP, 50, 60, 1);
        // These hand-made touches end without the pause that drag() adds, so the pause is taken
        // here before the next piece is touched.
        afterATap();
        // Moves by (width, 30) from (5, 5); the horizontal part would put the skirt off screen and
        // is dropped, which leaves left 0 and top 30, as asserted below.
        drag(pieces.get(1), 5, 5, 5 + width, 35);

        // Save opens a name dialog; the name is typed and confirmed, which starts the save.
        make.onOptionsItemSelected(AppDriver.menuItem(make, R.id.toolbar, R.id.action_save));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eTextNameCloset)).setText("Passeio");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateDialogText).performClick();
        // The wait ends when the editor finishes after saving.
        Ui.waitUntil("look saved", make::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());
        // Hands the finished editor's result back to LooksActivity; the wait on the grid below
        // covers its reload.
        AppDriver.finishInto(looks, make);

        GridView grid = (GridView) looks.findViewById(R.id.gridViewLooks);
        Ui.waitUntil("look listed", () -> grid.getAdapter().getCount() == 1);
        // A new editor is opened from the list row, so the pieces it shows are built from the
        // saved look and not from the views just edited.
        MakeLooksAcivity reopened = openFromList(app, looks, 0);
        List<View> shown = pieces(reopened);
        // Tags hold the clothes ids, and their order must be the order in which the pieces were
        // added.
        assertEquals(Arrays.asList(shirt, skirt), Arrays.asList(shown.get(0).getTag(), shown.get(1).getTag()));
        // The shirt keeps the (40, 50) offset of its drag from (10, 10) to (50, 60), plus the
        // 10-degree turn.
        assertPlace(shown.get(0), 40, 50, 10f);
        assertPlace(shown.get(1), 0, 30, 0f);
    }

    @Test
    public void aLookInTheListIsRenamedGetsANewCoverAndIsDeleted() throws Exception {
        AppDriver app = AppDriver.signUp("Rui");
        // Seeds a one-piece look straight on the server, so the new user's list opens with this
        // look at position 0.
        ParseObject look = newLook("Praia", newClothes("Biquini", "Biquini"));
        // The cover URL before any change; the later waits compare against it.
        String oldCover = look.getParseFile("coverImage").getUrl();
        LooksActivity looks = openLooks(app);
        GridView grid = (GridView) looks.findViewById(R.id.gridViewLooks);

        // Each tap on the row opens the look's option dialog, from which one action is chosen.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogChooseName).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eTextNameCloset)).setText(" ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateDialogText).performClick();
        assertEquals("Praia", ((Looks) grid.getAdapter().getItem(0)).getLooksTitle());

        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogChooseName).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eTextNameCloset)).setText("Praia de domingo");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateDialogText).performClick();
        // Waits on the server row rather than the grid, so the rename is known to be stored.
        Ui.waitUntil("renamed", () -> "Praia de domingo".equals(fetch(look).getString("name")));

        // New cover from the gallery: the gallery answers with a file Uri of a picture.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogChooseCoverLook).performClick();
        // Row 1 of the picture-source dialog starts the request that the next line reads back.
        AppDriver.chooseRow(1);
        Intent gallery = shadowOf(looks).getNextStartedActivity();
        // A 20x30 PNG as the gallery result; the cover is uploaded as a new file, so its URL
        // differs from oldCover.
        shadowOf(looks).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ServerRows.pngFile(20, 30))));
        Ui.waitUntil("new cover shown", () -> !oldCover.equals(((Looks) grid.getAdapter().getItem(0)).getLooksCoverImageUrl()));
        // The grid shows the stored file's URL and still has the new title, so the cover change
        // did not undo the rename.
        assertEquals(fetch(look).getParseFile("coverImage").getUrl(), ((Looks) grid.getAdapter().getItem(0)).getLooksCoverImageUrl());
        assertEquals("Praia de domingo", ((Looks) grid.getAdapter().getItem(0)).getLooksTitle());

        // A file the EXIF reader cannot open is taken upright (this host's decoder hands back a
        // stand-in picture for any path; a device's gives none, and the screen says so).
        String cover = fetch(look).getParseFile("coverImage").getUrl();
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogChooseCoverLook).performClick();
        AppDriver.chooseRow(1);
        // The path names a file in the cache directory that was never written.
        shadowOf(looks).receiveResult(shadowOf(looks).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(looks.getCacheDir(), "gone.png"))));
        // Waits only for the URL to change: the cover is still replaced.
        Ui.waitUntil("cover saved", () -> !cover.equals(((Looks) grid.getAdapter().getItem(0)).getLooksCoverImageUrl()));

        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogDeleteLook).performClick();
        // Confirms the delete in the second dialog; the wait needs both the grid and the owner's
        // server query to be empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkTrashCloset).performClick();
        Ui.waitUntil("deleted", () -> grid.getAdapter().getCount() == 0
                && myLooks().isEmpty());
    }

    @Test
    public void typeFiltersShowTheChosenTypesAndAPickAddsThePieceShown() throws Exception {
        AppDriver app = AppDriver.signUp("Eva");
        // A dress with a 20x30 picture, a null argument, and the occasions "Praia" and "Verão"
        // that the occasion filter matches below.
        String dress = ServerRows.clothes(ServerRows.firstClosetId(), "Vestido longo", "Vestido",
                ServerRows.picture(20, 30), null, "Praia", "Verão");
        String shirt = newClothes("Camisa listrada", "Camisa");
        LooksActivity looks = openLooks(app);
        looks.onOptionsItemSelected(AppDriver.menuItem(looks, R.id.toolbar, R.id.action_plus));
        // The clothes load is held back: a tap on the type icon before it has finished does nothing.
        List<Runnable> load = new ArrayList<>();
        // Every AsyncTask started from now on is held in load instead of run, so the editor opens
        // with its clothes not yet loaded.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        MakeLooksAcivity make = app.startNext(looks, MakeLooksAcivity.class);
        make.findViewById(R.id.imgSelectType).performClick();
        // Clears the override before the held tasks run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        load.forEach(Runnable::run);
        GridView grid = (GridView) make.findViewById(R.id.gVMakeLooks);
        // Waits for the adapter that the finished load sets.
        Ui.waitUntil("clothes grid", () -> grid.getAdapter() != null);

        // Type icons: 5 is the shirt, 17 the dress. Shirt on, dress on: both; shirt off: the dress.
        make.findViewById(R.id.imgSelectType).performClick();
        grid.performItemClick(null, 5, 0);
        grid.performItemClick(null, 17, 0);
        make.findViewById(R.id.imgSelectType).performClick();
        // The shirt comes before the dress, as in the newest-first order of the unfiltered grid.
        assertEquals(Arrays.asList(shirt, dress), shownIds(grid));
        make.findViewById(R.id.imgSelectType).performClick();
        // Clicking the shirt icon again turns that type off.
        grid.performItemClick(null, 5, 0);
        make.findViewById(R.id.imgSelectType).performClick();
        assertEquals(Arrays.asList(dress), shownIds(grid));

        // With the filter on, position 0 is the dress, so a pick adds the piece shown there and
        // not the first of all clothes.
        pick(make, 0);
        assertEquals(dress, pieces(make).get(0).getTag());

        // Occasion icons: 11 is the beach, 15 the summer; a piece of both is shown once.
        make.findViewById(R.id.imgSelectOccasion).performClick();
        grid.performItemClick(null, 11, 0);
        grid.performItemClick(null, 15, 0);
        make.findViewById(R.id.imgSelectOccasion).performClick();
        // The shirt, created with no occasions, is left out.
        assertEquals(Arrays.asList(dress), shownIds(grid));
    }

    @Test
    public void anOpenedLookSavesTheIdsOfThePiecesLeftAndAdded() throws Exception {
        AppDriver app = AppDriver.signUp("Ivo");
        String jeans = newClothes("Jeans", "Jeans");
        String shoes = newClothes("Sapato", "Sapato");
        String jacket = newClothes("Jaqueta", "Jaqueta");
        // Jeans first, then shoes, both in the clothes list and in the coordinates.
        ParseObject look = newLook("Frio", jeans, shoes);
        LooksActivity looks = openLooks(app);
        MakeLooksAcivity make = openFromList(app, looks, 0);
        Ui.waitUntil("clothes grid", () -> ((GridView) make.findViewById(R.id.gVMakeLooks)).getAdapter() != null);

        // A double tap takes the jeans out; then the jacket (newest, first in the grid) is added
        // and dragged.
        View jeansPiece = pieces(make).get(0);
        // Two down/up pairs with no clock advance between them fall within the double-tap time and
        // open the remove dialog.
        touch(jeansPiece, MotionEvent.ACTION_DOWN, 1, 1, 1);
        touch(jeansPiece, MotionEvent.ACTION_UP, 1, 1, 1);
        touch(jeansPiece, MotionEvent.ACTION_DOWN, 1, 1, 1);
        touch(jeansPiece, MotionEvent.ACTION_UP, 1, 1, 1);
        // Confirms the removal; pieces() then leaves the jeans out, because it lists only visible
        // views with a String tag.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOK).performClick();
        afterATap();
        pick(make, 0);
        List<View> pieces = pieces(make);
        assertEquals(Arrays.asList(shoes, jacket), Arrays.asList(pieces.get(0).getTag(), pieces.get(1).getTag()));
        // A drag from (0, 0) to (70, 80) gives the jacket margins of 70 and 80, which are stored
        // below as strings.
        drag(pieces.get(1), 0, 0, 70, 80);

        // Back on a changed look asks whether to save; confirming updates the opened row, which is
        // read back below.
        make.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkTrashCloset).performClick();
        Ui.waitUntil("look updated", make::isFinishing);
        ParseObject saved = fetch(look);
        assertEquals(Arrays.asList(shoes, jacket), saved.getList("clothes"));
        List<List<String>> coordinates = saved.getList("clothesCoordinates");
        // Each coordinate row holds the id, the two sizes kept at 300, then left, top and
        // rotation; the save rewrites the untouched shoes too, turning the seeded rotation "0"
        // into "0.0".
        assertEquals(Arrays.asList(shoes, "300", "300", "0", "0", "0.0"), coordinates.get(0));
        assertEquals(Arrays.asList(jacket, "300", "300", "70", "80", "0.0"), coordinates.get(1));
        // Only two rows: the removed jeans leaves no coordinates behind.
        assertEquals(2, coordinates.size());
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheLookOpenAndSaysSo() throws Exception {
        AppDriver app = AppDriver.signUp("Bia");
        newLook("Frio", newClothes("Jeans", "Jeans"));
        LooksActivity looks = openLooks(app);
        // One editor shows the seeded look and a second starts a new look; both stay open while
        // the session is ended.
        MakeLooksAcivity opened = openFromList(app, looks, 0);
        looks.onOptionsItemSelected(AppDriver.menuItem(looks, R.id.toolbar, R.id.action_plus));
        MakeLooksAcivity made = openMake(app, looks);
        // The session ends on the server, as a sign-out elsewhere ends it, so it saves nothing more.
        Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        session.waitForCompletion();
        session.getResult().delete();

        made.onOptionsItemSelected(AppDriver.menuItem(made, R.id.toolbar, R.id.action_save));
        // Confirms the name dialog with whatever name it already holds.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateDialogText).performClick();
        Ui.waitUntil("new look refused", () -> "Não foi possível salvar!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(made.isFinishing());

        // Clears the first toast so that the next wait cannot pass on it.
        ShadowToast.reset();
        opened.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkTrashCloset).performClick();
        // The dialog shown right after the confirm; it must be gone once the refusal is reported.
        Dialog progress = ShadowDialog.getLatestDialog();
        Ui.waitUntil("update refused", () -> "Não foi possível salvar!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertFalse(opened.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------

    private static LooksActivity openLooks(AppDriver app) {
        // Selects the looks entry of the drawer; startNext then builds the activity it started.
        app.drawer(R.id.nav_Looks);
        LooksActivity looks = app.startNext(app.main, LooksActivity.class);
        GridView grid = (GridView) looks.findViewById(R.id.gridViewLooks);
        // Waits for the adapter that the looks load sets.
        Ui.waitUntil("looks grid", () -> grid.getAdapter() != null);
        return looks;
    }

    private static MakeLooksAcivity openMake(AppDriver app, LooksActivity looks) {
        MakeLooksAcivity make = app.startNext(looks, MakeLooksAcivity.class);
        GridView grid = (GridView) make.findViewById(R.id.gVMakeLooks);
        // Needs at least one clothes row in the grid, so every test makes clothes before calling
        // this.
        Ui.waitUntil("clothes grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return make;
    }

    private static MakeLooksAcivity openFromList(AppDriver app, LooksActivity looks, int position) {
        ((GridView) looks.findViewById(R.id.gridViewLooks)).performItemClick(null, position, 0);
        // The row's dialog starts the editor for that look.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOpenLook).performClick();
        return openMake(app, looks);
    }

    /** Taps a piece of the clothes grid and confirms "Adicionar no Look". */
    private static void pick(MakeLooksAcivity make, int position) {
        ((GridView) make.findViewById(R.id.gVMakeLooks)).performItemClick(null, position, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOK).performClick();
    }

    /** The pieces placed on the look, in the order they were added. */
    private static List<View> pieces(MakeLooksAcivity make) {
        ViewGroup root = (ViewGroup) make.findViewById(R.id.rootLayoutMakeLooks);
        List<View> pieces = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Only visible views tagged with a String (a clothes id) count, which leaves out the
            // layout's other children and any removed piece.
            if (child.getTag() instanceof String && child.getVisibility() == View.VISIBLE) {
                pieces.add(child);
            }
        }
        // Sorted by ascending view id, which the tests take as the order in which pieces were
        // added.
        pieces.sort((a, b) -> a.getId() - b.getId());
        return pieces;
    }

    private static List<String> shownIds(GridView grid) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((Clothes) grid.getAdapter().getItem(i)).getClothesID());
        }
        return ids;
    }

    private static void drag(View piece, int fromX, int fromY, int toX, int toY) {
        touch(piece, MotionEvent.ACTION_DOWN, fromX, fromY, 1);
        touch(piece, MotionEvent.ACTION_MOVE, toX, toY, 1);
        touch(piece, MotionEvent.ACTION_UP, toX, toY, 1);
        afterATap();
    }

    /** Lets more than the double-tap time pass, so the next lift is not taken as a double tap. */
    private static void afterATap() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
    }

    private static void touch(View piece, int action, float x, float y, int fingers) {
        // Two floats per finger, x then y.
        float[] xy = new float[2 * fingers];
        for (int i = 0; i < fingers; i++) {
            // Each extra finger sits 40 px right of and 40 px below the one before: three fingers
            // at (50, 60) give (50, 60), (90, 100) and (130, 140).
            xy[2 * i] = x + 40 * i;
            xy[2 * i + 1] = y + 40 * i;
        }
        AppDriver.touch(piece, action, xy);
    }

    private static void assertPlace(View piece, int left, int top, float rotation) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
        // The rotation is a float, so it is compared within 0.01.
        assertEquals(rotation, piece.getRotation(), 0.01f);
    }

    /** A Clothes row as PlusImageFull saves it, in the user's first closet. */
    private static String newClothes(String name, String type) throws ParseException {
        return ServerRows.clothes(ServerRows.firstClosetId(), name, type, ServerRows.picture(20, 30), null);
    }

    /** A Looks row as MakeLooksAcivity saves a new look, each piece at 300x300 in the corner. */
    private static ParseObject newLook(String name, String... clothesIds) throws ParseException {
        List<List<String>> coordinates = new ArrayList<>();
        for (String id : clothesIds) {
            // The rotation is written as "0", unlike the "0.0" that a save from the editor writes
            // back.
            coordinates.add(Arrays.asList(id, "300", "300", "0", "0", "0"));
        }
        return ServerRows.look(name, ServerRows.picture(20, 30), coordinates, clothesIds);
    }

    private static ParseObject fetch(ParseObject look) throws ParseException {
        // Reads the row again from the server, so assertions see the stored values and not the
        // local object.
        return ParseQuery.getQuery("Looks").get(look.getObjectId());
    }

    private static List<ParseObject> myLooks() throws ParseException {
        // The looks owned by the current user, expected to be empty once the look is deleted.
        return ParseQuery.getQuery("Looks").whereEqualTo("ownerId", ParseUser.getCurrentUser().getObjectId()).find();
    }
}
