/*
 * Robolectric tests of the seller's ad lists reached from the Store menu: MyAds lists the user's
 * open ads, MySells the sold ones, and Selling edits or deletes one. Ads are seeded with
 * ServerRows.ad, whose boolean marks an ad as open (true) or sold (false), as the assertions show.
 * After each edit or delete, the test finishes the child activity into its parent and waits for
 * both MyAds and the store list to show the change. It then checks the server.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.ServerRows;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zenterio.com.br.plusclothesapp.Activities.SellingTest.finishAd;
import static zenterio.com.br.plusclothesapp.Activities.SellingTest.list;
import static zenterio.com.br.plusclothesapp.Activities.SellingTest.menu;
import static zenterio.com.br.plusclothesapp.Activities.SellingTest.openStore;
import static zenterio.com.br.plusclothesapp.Activities.SellingTest.titles;

@RunWith(RobolectricTestRunner.class)
public class MyAdsTest {

    @Test
    public void updateAndDeleteAnAdFromMyAds() throws Exception {
        AppDriver app = AppDriver.signUp("Nick");
        ServerRows.ad("Blusa rosa", true, new ArrayList<String>());
        Store store = openStore(app);
        ListView shop = list(store, R.id.lViewStore);
        Ui.waitUntil("the ad in the store", () -> titles(shop).contains("Blusa rosa"));

        MyAds myAds = menu(app, store, R.id.action_ads, MyAds.class);
        Selling selling = openAd(app, myAds);
        ((EditText) selling.findViewById(R.id.eTextTitleSelling)).setText("Blusa rosa nova");
        // finishAd saves the ad from Selling; finishInto then returns its result to MyAds, whose
        // list the wait below reads.
        finishAd(selling);
        AppDriver.finishInto(myAds, selling);
        Ui.waitUntil("the update in my ads",
                () -> titles(list(myAds, R.id.lViewMyAds)).equals(Arrays.asList("Blusa rosa nova")));
        myAds.onBackPressed();
        AppDriver.finishInto(store, myAds);
        Ui.waitUntil("the update in the store",
                () -> titles(shop).contains("Blusa rosa nova") && !titles(shop).contains("Blusa rosa"));

        MyAds again = menu(app, store, R.id.action_ads, MyAds.class);
        Selling deleting = openAd(app, again);
        // Cancel-ad asks for confirmation; Ok deletes the ad and closes Selling.
        deleting.findViewById(R.id.btnCancelAd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkTrashCloset).performClick();
        Ui.waitUntil("the ad deleted", deleting::isFinishing);
        AppDriver.finishInto(again, deleting);
        Ui.waitUntil("no ads left in my ads", () -> list(again, R.id.lViewMyAds).getAdapter().getCount() == 0);
        again.onBackPressed();
        AppDriver.finishInto(store, again);
        Ui.waitUntil("the ad gone from the store", () -> !titles(shop).contains("Blusa rosa nova"));
        // No Store row owned by the user remains on the server.
        assertEquals(0, ParseQuery.getQuery("Store")
                .whereEqualTo("ownerId", ParseUser.getCurrentUser().getObjectId()).count());
    }

    @Test
    public void myAdsAndMySellsPageEachRowOnce() throws Exception {
        AppDriver app = AppDriver.signUp("Nick");
        List<String> open = new ArrayList<>();
        List<String> sold = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            // The oldest and the newest ad have no picture: one on the first page, one on the last.
            ParseFile image = i == 1 || i == 13 ? null : ServerRows.picture(8, 8);
            open.add("Aberto " + i);
            // Each round makes one open and one sold ad, both with the same picture choice.
            ServerRows.ad("Aberto " + i, "Marca", true, new ArrayList<String>(), image);
            sold.add("Vendido " + i);
            ServerRows.ad("Vendido " + i, "Marca", false, new ArrayList<String>(), image);
        }
        Store store = openStore(app);

        MyAds myAds = menu(app, store, R.id.action_ads, MyAds.class);
        // Compared after sorting, because the server keeps no fixed order; all 13 open ads and
        // none of the sold ones must appear.
        assertEquals(sorted(open), sorted(pageToTheEnd(list(myAds, R.id.lViewMyAds))));

        MySells mySells = menu(app, store, R.id.action_my_sell, MySells.class);
        assertEquals(sorted(sold), sorted(pageToTheEnd(list(mySells, R.id.lViewMySells))));
    }

    /** Taps the first row of my ads and waits for Selling to show the ad. */
    private static Selling openAd(AppDriver app, MyAds myAds) {
        ListView ads = list(myAds, R.id.lViewMyAds);
        // Exactly one ad must be listed before its row is tapped.
        Ui.waitUntil("my ad", () -> ads.getAdapter().getCount() == 1);
        ads.performItemClick(null, 0, 0);
        Selling selling = app.startNext(myAds, Selling.class);
        EditText title = (EditText) selling.findViewById(R.id.eTextTitleSelling);
        Ui.waitUntil("the ad shown", () -> title.getText().length() > 0);
        return selling;
    }

    /** Scrolls to the last row three times, each time waiting for the page it loads. */
    private static List<String> pageToTheEnd(ListView rows) {
        Ui.waitUntil("the first page", () -> rows.getAdapter().getCount() > 0);
        for (int i = 0; i < 3; i++) {
            // Selecting the last row and then reporting an idle scroll asks the list for its next
            // page.
            rows.setSelection(rows.getAdapter().getCount() - 1);
            Ui.waitUntil("the last row shown", () -> rows.getLastVisiblePosition() == rows.getAdapter().getCount() - 1);
            shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The loading dialog shown for the page; the wait ends when it is dismissed.
            Dialog loading = ShadowDialog.getLatestDialog();
            Ui.waitUntil("the next page", () -> !loading.isShowing());
        }
        List<String> titles = titles(rows);
        // A title seen twice means a page was appended more than once.
        assertEquals("rows loaded twice", new HashSet<>(titles).size(), titles.size());
        return titles;
    }

    /** The strings in order, for lists the server keeps in no fixed order. */
    static List<String> sorted(List<String> titles) {
        // Sorts a copy so the caller's list keeps its order; plain string order puts "Aberto 10"
        // before "Aberto 2" on both sides alike.
        List<String> copy = new ArrayList<>(titles);
        Collections.sort(copy);
        return copy;
    }
}
