/*
 * Exercises the piece editor EditClothesMyWardrobe and the screens it opens: moving a piece to
 * another closet, cropping, editing name, type and occasions in DetailsClothes, deleting a piece
 * together with the looks holding it, and panning and turning the picture by touch. Each test
 * signs up a user, writes the closets, pieces and looks it needs straight to the server, and
 * reloads MainActivity so the grid shows them. It then opens the editor by clicking a grid cell.
 * Outcomes are checked on the server, polled with Ui.waitUntil, and in the grid's Clothes items
 * after returning with finishInto.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.ServerRows;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenterio.com.br.plusclothesapp.AppDriver.text;
import static zenterio.com.br.plusclothesapp.AppDriver.touch;
import static zenterio.com.br.plusclothesapp.ServerRows.firstClosetId;
import static zenterio.com.br.plusclothesapp.ServerRows.picture;

@RunWith(RobolectricTestRunner.class)
public class EditClothesMyWardrobeTest {

    @Test
    public void moveAPieceToAClosetAlreadyBrowsed() throws Exception {
        AppDriver app = AppDriver.signUp("Mia");
        String first = firstClosetId();
        // The second closet and the piece are written behind the app's back, which is why reload
        // follows.
        String beach = closet("Praia");
        String piece = piece(first, "Blusa", "Camisa", "Praia");
        app.reload();
        ViewPager pager = (ViewPager) app.main.findViewById(R.id.viewPageWardrobe);
        // Browsing to the empty second closet and back means its contents were already loaded
        // before the move, yet the move must still show up there.
        pager.setCurrentItem(1);
        assertNull(cell(app, 0).getClothesImage());
        pager.setCurrentItem(0);
        assertEquals(piece, cell(app, 0).getClothesID());

        EditClothesMyWardrobe edit = open(app, 0);
        edit.findViewById(R.id.imageBtnChange).performClick();
        GridView closets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        // Position 1 of the closets dialog is the second closet, as the parentCloset check below
        // confirms.
        closets.performItemClick(null, 1, 0);
        Ui.waitUntil("move", () -> "Roupa Movida!".equals(ShadowToast.getTextOfLatestToast()));
        edit.onBackPressed();
        AppDriver.finishInto(app.main, edit);

        assertEquals(beach, ParseQuery.getQuery("Clothes").get(piece).getString("parentCloset"));
        // Once the piece has left, the first closet's cell 0 has no image.
        assertNull(cell(app, 0).getClothesImage());
        pager.setCurrentItem(1);
        assertEquals(piece, cell(app, 0).getClothesID());
        pager.setCurrentItem(0);
        assertNull(cell(app, 0).getClothesImage());
    }

    @Test
    public void cropAPiece() throws Exception {
        AppDriver app = AppDriver.signUp("Lia");
        String piece = piece(firstClosetId(), "Saia", "Saia");
        app.reload();
        EditClothesMyWardrobe edit = open(app, 0);
        edit.findViewById(R.id.imageButtonCrop).performClick();
        CropLayoutActivity crop = app.startNext(edit, CropLayoutActivity.class);
        // Save stays disabled until the picture has loaded into the crop view.
        Ui.waitUntil("picture", () -> crop.findViewById(R.id.btnSaveCrop).isEnabled());
        crop.findViewById(R.id.btnSaveCrop).performClick();
        Ui.waitUntil("crop saved", crop::isFinishing);
        AppDriver.finishInto(edit, crop);
        // A saved crop also closes the editor, unlike the cancelled crop in
        // cancellingTheCropKeepsThePiece.
        assertTrue(edit.isFinishing());
        AppDriver.finishInto(app.main, edit);

        ParseFile image = ParseQuery.getQuery("Clothes").get(piece).getParseFile("image");
        BufferedImage saved = ImageIO.read(new ByteArrayInputStream(image.getData()));
        // The stored picture is now 80x48 instead of 100x60, the same 0.8 ratio on both sides, and
        // the grid cell points at the new file's URL.
        assertEquals(80, saved.getWidth());
        assertEquals(48, saved.getHeight());
        assertEquals(image.getUrl(), cell(app, 0).getClothesImage());
    }

    @Test
    public void editTheDetailsOfAPiece() throws Exception {
        AppDriver app = AppDriver.signUp("Rui");
        String piece = piece(firstClosetId(), "Blusa Azul", "Blusa", "Praia");
        app.reload();
        EditClothesMyWardrobe edit = open(app, 0);
        DetailsClothes details = details(app, edit);

        ListView occasions = (ListView) details.findViewById(R.id.lViewDetailsTypeClothes);
        // Position 5 of the occasions list is Festa; added to the stored Praia, it gives the saved
        // list Festa, Praia.
        occasions.performItemClick(null, 5, 0);
        Ui.waitUntil("occasions saved", () -> Arrays.asList("Festa", "Praia")
                .equals(ParseQuery.getQuery("Clothes").get(piece).getList("occasions")));

        // Renamed alone, the piece keeps its type.
        details.findViewById(R.id.tViewDetailsNameCloset).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eTextNameCloset)).setText("Blusa Branca");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPlusImageOk).performClick();
        Ui.waitUntil("name saved", () -> "Blusa Branca".equals(ParseQuery.getQuery("Clothes").get(piece).getString("name")));
        assertEquals("Blusa", ParseQuery.getQuery("Clothes").get(piece).getString("type"));

        details.findViewById(R.id.tViewDetailsNameCloset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eTextNameCloset)).setText("Calça Preta");
        // Index 3 of the types picker gives the type Calça, as the wait below confirms.
        AppDriver.pick((NumberPicker) dialog.findViewById(R.id.nPkickerTypesOfClothes), 3);
        dialog.findViewById(R.id.btnDialogPlusImageOk).performClick();
        Ui.waitUntil("name and type saved", () -> {
            ParseObject row = ParseQuery.getQuery("Clothes").get(piece);
            return "Calça Preta".equals(row.getString("name")) && "Calça".equals(row.getString("type"));
        });
        assertEquals("Calça Preta", text(details, R.id.tViewDetailsNameCloset));
        assertEquals("Calça", text(details, R.id.tViewTitleDetailsCloset));

        details.onBackPressed();
        AppDriver.finishInto(edit, details);
        edit.onBackPressed();
        AppDriver.finishInto(app.main, edit);
        Clothes shown = cell(app, 0);
        assertEquals("Calça Preta", shown.getClothesTitle());
        assertEquals(Arrays.asList("Festa", "Praia"), shown.getClothesOccasions());
        // The type change moves the piece's count from tVIconBlouse to tVIconPaints.
        assertEquals("1", text(app.main, R.id.tVIconPaints));
        assertEquals("0", text(app.main, R.id.tVIconBlouse));
    }

    @Test
    public void deleteAPieceAndTheLooksThatHoldIt() throws Exception {
        AppDriver app = AppDriver.signUp("Ivo");
        String first = firstClosetId();
        String other = piece(first, "Sapato", "Sapato");
        String piece = piece(first, "Vestido", "Vestido");
        // One look holds both pieces and another holds only the other piece, so the delete must
        // remove just the first look.
        String lookWith = look(piece, other);
        String lookWithout = look(other);
        app.reload();
        EditClothesMyWardrobe edit = open(app, 0);

        Dialog looks = askDelete(edit, null);
        // The dialog lists only the one look that contains the piece being deleted.
        assertEquals(1, ((GridView) looks.findViewById(R.id.gViewLookDialog)).getAdapter().getCount());
        looks.findViewById(R.id.btnDialogTrashConfirm).performClick();
        Ui.waitUntil("delete", edit::isFinishing);
        // A deleted piece finishes the editor with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        AppDriver.finishInto(app.main, edit);

        // The remaining piece is now in cell 0 and cell 1 is empty.
        assertEquals(other, cell(app, 0).getClothesID());
        assertNull(cell(app, 1).getClothesImage());
        // Rows are deleted on the server asynchronously, so the test polls until both are gone.
        Ui.waitUntil("rows deleted", () -> !exists("Clothes", piece) && !exists("Looks", lookWith));
        assertTrue(exists("Looks", lookWithout));
    }

    @Test
    public void detailsKeepTheStoredOccasionsAfterAReload() throws Exception {
        AppDriver app = AppDriver.signUp("Ana");
        String piece = piece(firstClosetId(), "Biquini", "Biquini", "Praia");
        app.reload();
        EditClothesMyWardrobe edit = open(app, 0);
        edit.onBackPressed();
        AppDriver.finishInto(app.main, edit);

        // Loaded again by reflashGridView; Back without a tap keeps them too.
        edit = open(app, 0);
        DetailsClothes details = details(app, edit);
        // Position 11 of the occasions list is Praia, the stored occasion, so it opens checked.
        assertTrue(((ListView) details.findViewById(R.id.lViewDetailsTypeClothes)).isItemChecked(11));
        details.onBackPressed();
        AppDriver.finishInto(edit, details);
        details = details(app, edit);
        ListView occasions = (ListView) details.findViewById(R.id.lViewDetailsTypeClothes);
        assertTrue(occasions.isItemChecked(11));

        occasions.performItemClick(null, 5, 0);
        Ui.waitUntil("occasions saved", () -> Arrays.asList("Festa", "Praia")
                .equals(ParseQuery.getQuery("Clothes").get(piece).getList("occasions")));
    }

    /** A piece the server refuses to change: the occasion tap says it was not saved. */
    @Test
    public void aRefusedDetailIsTold() throws Exception {
        AppDriver app = AppDriver.signUp("Bia");
        ParseACL readOnly = new ParseACL();
        readOnly.setPublicReadAccess(true);
        // A read-only ACL, so the server refuses any change to this piece.
        ServerRows.clothes(firstClosetId(), "Saia", "Saia", picture(100, 60), readOnly);
        app.reload();
        DetailsClothes details = details(app, open(app, 0));
        ((ListView) details.findViewById(R.id.lViewDetailsTypeClothes)).performItemClick(null, 5, 0);
        Ui.waitUntil("refused", () -> "Não foi possível salvar!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingTheCropKeepsThePiece() throws Exception {
        AppDriver app = AppDriver.signUp("Edu");
        String piece = piece(firstClosetId(), "Meia", "Meias");
        app.reload();
        EditClothesMyWardrobe edit = open(app, 0);
        edit.findViewById(R.id.imageButtonCrop).performClick();
        CropLayoutActivity crop = app.startNext(edit, CropLayoutActivity.class);
        // Leaving the crop with Back saves nothing: the editor stays open and the piece keeps its
        // cell.
        crop.onBackPressed();
        AppDriver.finishInto(edit, crop);
        assertFalse(edit.isFinishing());

        edit.onBackPressed();
        AppDriver.finishInto(app.main, edit);
        assertEquals(piece, cell(app, 0).getClothesID());
    }

    @Test
    public void cancellingADeleteAndTryingAgainListsEachLookOnce() throws Exception {
        AppDriver app = AppDriver.signUp("Leo");
        String piece = piece(firstClosetId(), "Jaqueta", "Jaqueta");
        look(piece);
        app.reload();
        EditClothesMyWardrobe edit = open(app, 0);

        // Cancelling the first list and asking again must not add the looks a second time, so the
        // count stays 1.
        Dialog looks = askDelete(edit, null);
        looks.findViewById(R.id.btnDialogTrashLookCancel).performClick();
        looks = askDelete(edit, looks);
        assertEquals(1, ((GridView) looks.findViewById(R.id.gViewLookDialog)).getAdapter().getCount());
    }

    // ---- the user's steps

    @Test
    public void panAndTwistThePicture() throws Exception {
        AppDriver app = AppDriver.signUp("Eva");
        piece(firstClosetId(), "Saia", "Saia");
        app.reload();
        EditClothesMyWardrobe edit = open(app, 0);
        ImageView image = (ImageView) edit.findViewById(R.id.full_image_view);
        float[] m = new float[9];

        // Down and a first move at the same point set the reference; a later move by (30, 40) must
        // shift the matrix translation by exactly that.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 100, 100);
        image.getImageMatrix().getValues(m);
        float x = m[Matrix.MTRANS_X], y = m[Matrix.MTRANS_Y];
        touch(image, MotionEvent.ACTION_MOVE, 130, 140);
        image.getImageMatrix().getValues(m);
        assertEquals(x + 30, m[Matrix.MTRANS_X], 0.01f);
        assertEquals(y + 40, m[Matrix.MTRANS_Y], 0.01f);

        // A second finger to the right, then a quarter turn of the line between the two.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                130, 140, 230, 140);
        // The second finger goes from (230, 140), 100 to the right of the first, to (130, 240),
        // 100 below it: a 90 degree turn at the same distance, so MSCALE_X becomes cos 90 = 0 and
        // MSKEW_X has magnitude sin 90 = 1.
        touch(image, MotionEvent.ACTION_MOVE, 130, 140, 130, 240);
        image.getImageMatrix().getValues(m);
        assertEquals(0f, m[Matrix.MSCALE_X], 0.01f);
        assertEquals(1f, Math.abs(m[Matrix.MSKEW_X]), 0.01f);
    }

    private static EditClothesMyWardrobe open(AppDriver app, int cell) {
        // A plain click on a filled cell opens the editor for that piece.
        app.grid().performItemClick(null, cell, 0);
        return app.startNext(app.main, EditClothesMyWardrobe.class);
    }

    private static DetailsClothes details(AppDriver app, EditClothesMyWardrobe edit) {
        // DetailsClothes is reached through the settings item of the editor's toolbar.
        edit.onOptionsItemSelected(AppDriver.menuItem(edit, R.id.toolbarEditClothes, R.id.action_settings_editclothes));
        return app.startNext(edit, DetailsClothes.class);
    }

    /** Delete, Excluir, and waits for the list of looks that go with the piece. */
    private static Dialog askDelete(EditClothesMyWardrobe edit, Dialog previous) {
        edit.findViewById(R.id.imageBtnScrap).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkTrashCloset).performClick();
        // The first dialog only confirms and the looks list shows later, so the wait needs a
        // showing dialog newer than previous that holds the looks grid.
        Ui.waitUntil("looks to delete", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != previous && latest.isShowing() && latest.findViewById(R.id.gViewLookDialog) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static Clothes cell(AppDriver app, int position) {
        // Empty cells still have an item, with no image, which is how the tests check that a cell
        // is free.
        return (Clothes) app.grid().getAdapter().getItem(position);
    }

    // ---- rows on the server

    private static String closet(String name) throws Exception {
        ParseObject closet = new ParseObject("Closet");
        closet.put("ownerId", ParseUser.getCurrentUser().getObjectId());
        closet.put("name", name);
        // A capacity of 10 and a 100x60 picture as the cover.
        closet.put("capacity", 10);
        closet.put("image", picture(100, 60));
        closet.save();
        return closet.getObjectId();
    }

    /** A Clothes row as PlusImageFull writes it, with a 100x60 picture. */
    private static String piece(String closet, String name, String type, String... occasions) throws Exception {
        return ServerRows.clothes(closet, name, type, picture(100, 60), null, occasions);
    }

    private static String look(String... clothes) throws Exception {
        return ServerRows.look("Look", picture(100, 60), Collections.emptyList(), clothes).getObjectId();
    }

    /**
     * Any error other than OBJECT_NOT_FOUND fails the test instead of counting as a deleted row.
     */
    private static boolean exists(String className, String id) {
        try {
            ParseQuery.getQuery(className).get(id);
            return true;
        } catch (ParseException e) {
            if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                return false;
            }
            throw new AssertionError(e);
        }
    }
}
