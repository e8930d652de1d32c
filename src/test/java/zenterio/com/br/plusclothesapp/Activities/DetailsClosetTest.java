/*
 * Exercises the closet details screen against rows on the Parse server: renaming, changing the
 * cover, changing capacity against the user's balance of free spots, deleting, and the list of
 * counts per type. Each test signs up a fresh user through AppDriver and reaches DetailsCloset by
 * tapping the shown closet's cover in MainActivity's pager (openDetails). It then acts on the
 * screen's views and dialogs and returns to MainActivity with finishInto. Finally it checks both
 * the screens and the stored rows, waiting for server writes with Ui.waitUntil instead of assuming
 * they are done.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.EXTRAS.Utility;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenterio.com.br.plusclothesapp.Activities.MainActivityTest.chooseInDialog;
import static zenterio.com.br.plusclothesapp.Activities.MainActivityTest.makeCloset;
import static zenterio.com.br.plusclothesapp.Activities.MainActivityTest.nameAndSave;
import static zenterio.com.br.plusclothesapp.Activities.MainActivityTest.openMenuPlus;
import static zenterio.com.br.plusclothesapp.Activities.MainActivityTest.pickFromGallery;
import static zenterio.com.br.plusclothesapp.AppDriver.pick;
import static zenterio.com.br.plusclothesapp.AppDriver.text;
import static zenterio.com.br.plusclothesapp.ServerRows.firstClosetId;

@RunWith(RobolectricTestRunner.class)
public class DetailsClosetTest {

    @Test
    public void renameNewCoverAndCapacityAgainstTheBalance() throws Exception {
        AppDriver app = AppDriver.signUp("Rita");
        // The cover URL before any change, kept so the end of the test can show that a new file
        // was stored.
        String oldCover = ParseQuery.getQuery("Closet").get(firstClosetId()).getParseFile("image").getUrl();
        DetailsCloset details = openDetails(app);
        // A new user's first closet shows a balance of 10; with capacity 10 this matches the
        // picker maximum of 20 seen in noCapacityBeyondTheBalance.
        assertEquals("10", text(details, R.id.tViewSaldo));

        String firstName = text(details, R.id.tViewDetailsNameCloset);
        // A name made only of spaces is rejected: after the update tap the title still shows the
        // first name.
        details.findViewById(R.id.imgBtnEdit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eTextNameCloset)).setText("  ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateDialogText).performClick();
        assertEquals(firstName, text(details, R.id.tViewDetailsNameCloset));

        details.findViewById(R.id.imgBtnEdit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.eTextNameCloset)).setText("Closet da Rita");
        rename.findViewById(R.id.btnUpdateDialogText).performClick();
        assertEquals("Closet da Rita", text(details, R.id.tViewDetailsNameCloset));

        details.findViewById(R.id.imgBtnCamera).performClick();
        chooseInDialog("Padrão");
        Dialog covers = ShadowDialog.getLatestDialog();
        GridView wardrobes = (GridView) covers.findViewById(R.id.gridView);
        // Picks the second default wardrobe picture; the dialog closes once the cover is saved,
        // which is what the wait below watches.
        wardrobes.performItemClick(null, 1, 1);
        Ui.waitUntil("cover saved", () -> !covers.isShowing());
        // The storage grant, asked for on the first pick, arrives after the default cover.
        details.onRequestPermissionsResult(Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        NumberPicker capacity = (NumberPicker) details.findViewById(R.id.nPickerEditeCapacity);
        // Raising capacity from 10 to 14 takes 4 spaces from the balance of 10, so 10 - 4 = 6 is
        // shown.
        pick(capacity, 14);
        assertEquals("6", text(details, R.id.tViewSaldo));
        // The checks that follow show that leaving with Back hands the new name, capacity and
        // cover over to MainActivity.
        details.onBackPressed();
        AppDriver.finishInto(app.main, details);

        assertEquals("Closet da Rita", text(app.main, R.id.tViewActionBarTitle));
        // The grid has one cell per unit of capacity, so 14 after the change.
        assertEquals(14, app.grid().getAdapter().getCount());
        assertEquals(6, MainActivity.userProfile.getUserSpot());
        // The closet row and the user's spot field are both written asynchronously, so the server
        // is polled until all three values match.
        Ui.waitUntil("closet and spot saved", () -> {
            ParseObject closet = ParseQuery.getQuery("Closet").get(firstClosetId());
            return closet.getInt("capacity") == 14 && "Closet da Rita".equals(closet.getString("name"))
                    && ParseUser.getCurrentUser().fetch().getInt("spot") == 6;
        });
        String newCover = ParseQuery.getQuery("Closet").get(firstClosetId()).getParseFile("image").getUrl();
        assertNotEquals(oldCover, newCover);
        // The new cover's URL also travels back in the result intent under updateImgCloset.
        assertEquals(newCover, shadowOf(details).getResultIntent().getStringExtra("updateImgCloset"));
    }

    @Test
    public void deleteGivesTheSpotBackAndShowsTheNextCloset() throws Exception {
        AppDriver app = AppDriver.signUp("Duda");
        // After the first closet of 10, a second closet of capacity 4 leaves 20 - 10 - 4 = 6 free
        // spots.
        makeCloset(app, "Mala", 4);
        DetailsCloset details = openDetails(app);
        // Deleting the shown first closet gives back its 10 spots: 6 + 10 = 16, checked on the
        // server and in MainActivity.userProfile.
        details.findViewById(R.id.imgBtnTrash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkTrashCloset).performClick();
        Ui.waitUntil("closet deleted", details::isFinishing);
        AppDriver.finishInto(app.main, details);

        ViewPager pager = (ViewPager) app.main.findViewById(R.id.viewPageWardrobe);
        // Only Mala remains, so the pager has one page, the title is its name and the grid shows
        // its 4 cells.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Mala", text(app.main, R.id.tViewActionBarTitle));
        assertEquals(4, app.grid().getAdapter().getCount());
        assertEquals(1, ParseQuery.getQuery("Closet").whereEqualTo("ownerId", ParseUser.getCurrentUser().getObjectId()).count());
        assertEquals(16, ParseUser.getCurrentUser().fetch().getInt("spot"));
        assertEquals(16, MainActivity.userProfile.getUserSpot());
        // The next details screen starts from, and on Back writes, the spot given back.
        assertEquals("16", text(openDetails(app), R.id.tViewSaldo));
    }

    /**
     * Each stored type counts under its row, with its icon; a type with no row is Indefinido. The
     * counts of the closet shown hold after another closet is created.
     */
    @Test
    public void countsPerTypeWithTheIndefinidoRow() throws Exception {
        AppDriver app = AppDriver.signUp("Bela");
        String[][] pieces = {{"Colar", "Acessórios"}, {"Tênis", "Sapato"}, {"Top", "Fitnes"},
                {"Bermuda", "Shorts"}, {"Pijama", "Pijamas"}};
        for (int i = 0; i < pieces.length; i++) {
            // Long-pressing cell i and then naming and saving a gallery picture stores one piece
            // for each entry of pieces, with the given name and type.
            app.grid().getOnItemLongClickListener().onItemLongClick(app.grid(), null, i, 0);
            nameAndSave(app, pickFromGallery(app), pieces[i][0], pieces[i][1]);
        }
        // MainActivity's icon counters already count the new pieces before the details screen is
        // opened.
        assertEquals("1", text(app.main, R.id.tVIconAcessories));
        assertEquals("1", text(app.main, R.id.tVIconShoes));
        assertEquals("1", text(app.main, R.id.tVIconShort));
        // A second closet is made so that the check below shows the counts still belong to the
        // closet displayed, not to the newest one.
        makeCloset(app, "Cabide", 2);

        DetailsCloset details = openDetails(app);
        assertEquals("5", text(details, R.id.tViewQtdadeClothes));
        // Stored types map to rows: Acessórios to Acessório, Sapato to Calçados, Fitnes to Fitness
        // and Shorts to Shorts; Pijamas has no row and falls under Indefinido, giving 5 pieces in
        // all.
        assertEquals(Arrays.asList(
                "Acessório 1 " + R.drawable.ic_acessories_float,
                "Calçados 1 " + R.drawable.ic_shoes_float,
                "Fitness 1 " + R.drawable.ic_fitness_float,
                "Shorts 1 " + R.drawable.ic_shorts,
                "Indefinido 1 " + R.drawable.ic_undefined_float), rows(details));
    }

    /** A picked path whose EXIF cannot be read is still taken; a refused cover save is told, and Back leaves. */
    @Test
    public void aRefusedCoverIsToldAndBackStillLeaves() throws Exception {
        AppDriver app = AppDriver.signUp("Tati");
        DetailsCloset details = openDetails(app);
        ParseObject closet = ParseQuery.getQuery("Closet").get(firstClosetId());
        // Public read access with no write access granted, so the server refuses the next save of
        // this closet.
        ParseACL readOnly = new ParseACL();
        readOnly.setPublicReadAccess(true);
        closet.setACL(readOnly);
        closet.save();

        // missing.png is never created, so the picked path has no readable file behind it.
        galleryAnswers(details, new File(details.getCacheDir(), "missing.png"));
        Ui.waitUntil("cover refused", () -> "Não foi possível salvar!".equals(ShadowToast.getTextOfLatestToast()));
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    /** Camera button -> Galeria, the gallery answers with the file. */
    private static void galleryAnswers(DetailsCloset details, File file) {
        details.findViewById(R.id.imgBtnCamera).performClick();
        chooseInDialog("Galeria");
        // The activity started for the gallery is answered directly with RESULT_OK and the file's
        // URI as data.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    /** The balance bounds a closet's capacity: once it is all used, a new closet is refused. */
    @Test
    public void noCapacityBeyondTheBalance() throws Exception {
        AppDriver app = AppDriver.signUp("Vivi");
        DetailsCloset details = openDetails(app);
        NumberPicker capacity = (NumberPicker) details.findViewById(R.id.nPickerEditeCapacity);
        // The maximum is the first closet's 10 plus the balance of 10.
        assertEquals(20, capacity.getMaxValue());
        // Taking the maximum uses every free spot, leaving a balance of 0.
        pick(capacity, capacity.getMaxValue());
        assertEquals("0", text(details, R.id.tViewSaldo));
        details.onBackPressed();
        AppDriver.finishInto(app.main, details);
        Ui.waitUntil("spot used up", () -> ParseUser.getCurrentUser().fetch().getInt("spot") == 0);

        // With no spot left, MakeWardrobe refuses to save and stays open, and the server still
        // holds a single closet for the user.
        MakeWardrobe make = app.startNext(openMenuPlus(app), MakeWardrobe.class);
        ((EditText) make.findViewById(R.id.eTextNameWardrobe)).setText("Extra");
        make.findViewById(R.id.btnSaveWardrobe).performClick();
        assertEquals("Você não tem espaços livres para um novo armário!", ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        assertEquals(1, ParseQuery.getQuery("Closet").whereEqualTo("ownerId", ParseUser.getCurrentUser().getObjectId()).count());
    }

    /** Taps the cover of the closet shown in MainActivity's pager and opens DetailsCloset. */
    static DetailsCloset openDetails(AppDriver app) {
        // The pager keeps several pages as children, so the one for the current item is found
        // through the position field of its layout params, read by reflection.
        ViewPager pager = (ViewPager) app.main.findViewById(R.id.viewPageWardrobe);
        View[] cover = new View[1];
        // Polls until a child whose position matches the current item exists.
        Ui.waitUntil("cover shown", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == pager.getCurrentItem()) {
                    cover[0] = page;
                    return true;
                }
            }
            return false;
        });
        // Clicking that page is the tap that starts DetailsCloset.
        cover[0].performClick();
        return app.startNext(app.main, DetailsCloset.class);
    }

    /** "type count icon" for each row of the counts list. */
    private static List<String> rows(DetailsCloset details) {
        // Each row is bound by getView with no recycled view, and the icon is identified by the
        // resource id its drawable was created from.
        ListView list = (ListView) details.findViewById(R.id.lViewDetailsTypeClothes);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            ImageView icon = (ImageView) row.findViewById(R.id.imgIcontypeClothes);
            rows.add(((TextView) row.findViewById(R.id.tViewTypeOfClothes)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tViewNumberOfClothes)).getText() + " "
                    + shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return rows;
    }
}
