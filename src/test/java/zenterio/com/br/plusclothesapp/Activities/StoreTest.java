/*
 * Robolectric tests of the buyer's side of the Store. A "Seller" account writes ads on the server
 * and logs out, then a new buyer account browses the Store, searches it through the toolbar
 * SearchView, and buys. Each ad's "customers" list is then read back from the server. Titles carry
 * the per-instance random word, so lookups and searches match only ads made by the same test. Rows
 * are found by sale id with position, which polls because the lists fill asynchronously.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;
import zenterio.com.br.plusclothesapp.ServerRows;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static zenterio.com.br.plusclothesapp.Activities.MyAdsTest.sorted;
import static zenterio.com.br.plusclothesapp.AppDriver.text;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * "Tok" plus the first 8 characters of a random UUID. It is a field, so it differs for each
     * test instance, and it is joined into every ad title.
     */
    private final String word = "Tok" + UUID.randomUUID().toString().substring(0, 8);

    @Test
    public void storeListsAnotherAccountsAds() throws Exception {
        // sellerAds ends logged out, so the buyer signs up afresh after it.
        ParseObject ad = sellerAds(1, Collections.<String>emptyList()).get(0);
        AppDriver buyer = AppDriver.signUp("Buyer");

        ListView list = store(buyer).findViewById(R.id.lViewStore);
        View row = row(list, ad.getObjectId());
        // The row shows the title unchanged, while the brand is prefixed with "Marca: ".
        assertEquals("Camisa " + word, text(row, R.id.tViewEventsClothes));
        assertEquals("Marca: Hering", text(row, R.id.tViewStoreBrand));
    }

    @Test
    public void searchFindsAnAdByATitleWordInAnotherCase() throws Exception {
        ParseObject ad = sellerAds(1, Collections.<String>emptyList()).get(0);
        AppDriver buyer = AppDriver.signUp("Buyer");

        // The titles hold "Tok" in mixed case; a lowercase query must still match.
        ResultQueryStore result = search(buyer, store(buyer), word.toLowerCase());
        ListView list = result.findViewById(R.id.lViewResultStore);
        Ui.waitUntil("results", () -> list.getAdapter().getCount() > 0);
        // Exactly one hit, since no other ad carries this run's word.
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, ad.getObjectId());
        assertEquals("Camisa " + word, text(row, R.id.tViewEventsClothes));
        assertEquals("Marca: Hering", text(row, R.id.tViewStoreBrand));
    }

    @Test
    public void buyingAddsTheUserOnceAndShowsTheSeller() throws Exception {
        // "earlierBuyer" is a customer already on the ad before this buyer comes.
        ParseObject ad = sellerAds(1, Collections.singletonList("earlierBuyer")).get(0);
        AppDriver buyer = AppDriver.signUp("Buyer");
        String buyerId = ParseUser.getCurrentUser().getObjectId();

        Store store = store(buyer);
        ListView list = store.findViewById(R.id.lViewStore);
        int position = position(list, ad.getObjectId());
        list.performItemClick(null, position, 0);
        Buying buying = buyer.startNext(store, Buying.class);
        assertEquals("Marca: Hering", text(buying.getWindow().getDecorView(), R.id.tViewBrandAd));
        // Only the seller may change the ad.
        ad.put("price", 1);
        try {
            ad.save();
            fail("a buyer changed the ad");
        } catch (ParseException refused) {
            // Save is refused because the seller's ACL allows no other writer. revert drops the
            // local price of 1, so later reads of ad do not carry it.
            ad.revert();
        }
        // Another buyer registers while this screen shows the earlier list.
        String otherId = anotherBuyer(ad);

        buying.findViewById(R.id.btnBuyAd).performClick();
        DetailsMyBuying details = buyer.startNext(buying, DetailsMyBuying.class);
        // Three entries are expected: earlierBuyer, the other account and this buyer, so the poll
        // waits for more than two.
        Ui.waitUntil("customer saved", () -> customers(ad).size() > 2);
        // Sorting makes the check independent of order. Equal lists also prove that no id was
        // added twice.
        assertEquals(sorted(Arrays.asList("earlierBuyer", otherId, buyerId)), sorted(customers(ad)));
        TextView nickname = details.findViewById(R.id.tViewDetailsMyBuyingNickname);
        Ui.waitUntil("seller shown", () -> "Seller".equals(nickname.getText().toString()));

        // The seller's contact: an e-mail chooser to the seller's address, WhatsApp (not on this
        // device) and a new contact with the seller's nickname.
        details.findViewById(R.id.btnDetailsMyBuyingSendEmail).performClick();
        // The e-mail is sent through a chooser, so the real mail intent sits inside EXTRA_INTENT.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(details, R.id.tViewEmailContact), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].endsWith("@test.local"));
        details.findViewById(R.id.btnDetailsMyBuyingWhats).performClick();
        assertEquals("WhatsApp não Instalado", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.tViewPhoneNumber).performClick();
        // The new-contact screen is started for a result, so it is read from the for-result queue.
        assertEquals("Seller", shadowOf(details).getNextStartedActivityForResult().intent
                .getStringExtra(ContactsContract.Intents.Insert.NAME));

        // Back from the contact, Buying returns the customers to the Store, which keeps each once.
        AppDriver.finishInto(buying, details);
        AppDriver.finishInto(store, buying);
        Sales sale = (Sales) list.getAdapter().getItem(position);
        // The same adapter position now holds a Sales whose customer list matches the server's
        // three ids.
        assertEquals(sorted(Arrays.asList("earlierBuyer", otherId, buyerId)), sorted(sale.getArrayListSalesCustomers()));
    }

    /** Another account signs up and registers as a customer of the ad; then the buyer's session is back. */
    private static String anotherBuyer(ParseObject ad) throws ParseException {
        // The buyer's token is kept so the buyer's session can be restored with become after the
        // other sign-up.
        String buyer = ParseUser.getCurrentUser().getSessionToken();
        ParseUser other = new ParseUser();
        other.setUsername(Ui.newEmail());
        other.setPassword(AppDriver.PASSWORD);
        other.signUp();
        // The cloud function runs under the newly signed-up account, so that account is the one
        // added.
        ParseCloud.callFunction("addCustomer", Collections.singletonMap("saleId", ad.getObjectId()));
        ParseUser.become(buyer);
        return other.getObjectId();
    }

    @Test
    public void buyingFromASearchKeepsTheAdsEarlierCustomers() throws Exception {
        ParseObject ad = sellerAds(1, Collections.singletonList("earlierBuyer")).get(0);
        AppDriver buyer = AppDriver.signUp("Buyer");
        String buyerId = ParseUser.getCurrentUser().getObjectId();

        ResultQueryStore result = search(buyer, store(buyer), word);
        ListView list = result.findViewById(R.id.lViewResultStore);
        list.performItemClick(null, position(list, ad.getObjectId()), 0);
        Buying buying = buyer.startNext(result, Buying.class);
        buying.findViewById(R.id.btnBuyAd).performClick();
        buyer.startNext(buying, DetailsMyBuying.class);
        // Only two entries are expected here (earlierBuyer and the buyer), so more than one is
        // enough.
        Ui.waitUntil("customer saved", () -> customers(ad).size() > 1);
        assertEquals(sorted(Arrays.asList("earlierBuyer", buyerId)), sorted(customers(ad)));
    }

    @Test
    public void laterSearchPagesAlsoIgnoreCase() throws Exception {
        // Twenty-one ads: a first page of 20 and a second page of one.
        sellerAds(21, Collections.<String>emptyList());
        AppDriver buyer = AppDriver.signUp("Buyer");

        ResultQueryStore result = search(buyer, store(buyer), word.toUpperCase());
        ListView list = result.findViewById(R.id.lViewResultStore);
        Ui.waitUntil("first page", () -> list.getAdapter().getCount() == 20);

        // The user scrolls to the end of the list and stops there.
        list.setSelection(19);
        Ui.waitUntil("end of the list", () -> list.getLastVisiblePosition() == 19);
        // The list's scroll listener is taken from its private field and told the scroll went idle
        // at the last row. The test expects this to load the next page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 20 + 1 = 21 once the second page is added.
        Ui.waitUntil("second page", () -> list.getAdapter().getCount() == 21);
    }

    /**
     * A second account, with no profile picture, signs up and puts ads on the server as Selling
     * writes them, then logs out. The first and the last ad have no picture.
     */
    private List<ParseObject> sellerAds(int count, List<String> customers) throws ParseException {
        AppDriver.signUp("Seller");
        // The seller's profile picture is removed and saved before the ads are written.
        ParseUser.getCurrentUser().remove("profilePicture");
        ParseUser.getCurrentUser().save();
        ParseFile image = ServerRows.picture(1, 1);
        List<ParseObject> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // With count 1 the only ad has no picture. With 21, ads 0 and 20 have none and the 19
            // between share one 1x1 image.
            ads.add(ServerRows.ad("Camisa " + word, "Hering", true, customers, i == 0 || i == count - 1 ? null : image));
        }
        ParseUser.logOut();
        return ads;
    }

    private static Store store(AppDriver app) {
        app.drawer(R.id.nav_Store);
        Store store = app.startNext(app.main, Store.class);
        ListView list = store.findViewById(R.id.lViewStore);
        // Waits only for a non-empty list; the test's own ad may still be missing, which position
        // handles.
        Ui.waitUntil("store list", () -> list.getAdapter().getCount() > 0);
        return store;
    }

    /**
     * Types the query in the toolbar's SearchView and submits it. The SearchView gets its
     * searchable from the platform's SearchManager, which Robolectric leaves empty, so the test
     * hands it the one the manifest declares (xml/searchable of ResultQueryStore).
     */
    private static ResultQueryStore search(AppDriver app, Store store, String query) throws Exception {
        MenuItem item = AppDriver.menuItem(store, R.id.toolbar, R.id.menu_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // The SearchableInfo is built by calling a hidden static method reflectively, from the
        // manifest's searchable XML and the ResultQueryStore component.
        Method metaData = SearchableInfo.class.getDeclaredMethod("getActivityMetaData",
                Context.class, XmlPullParser.class, ComponentName.class);
        metaData.setAccessible(true);
        searchView.setSearchableInfo((SearchableInfo) metaData.invoke(null, store,
                store.getResources().getXml(R.xml.searchable), new ComponentName(store, ResultQueryStore.class)));
        // Passing true submits the query, which should start ResultQueryStore.
        searchView.setQuery(query, true);
        return app.startNext(store, ResultQueryStore.class);
    }

    private static int position(ListView list, String saleId) {
        // A one-element array lets the lambda hand out the index it finds; -1 is the value before
        // a match.
        int[] found = {-1};
        Ui.waitUntil("ad " + saleId, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (saleId.equals(((Sales) list.getAdapter().getItem(i)).getSaleId())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View row(ListView list, String saleId) {
        // A null convertView makes the adapter build a fresh row, whose texts the tests read.
        return list.getAdapter().getView(position(list, saleId), null, list);
    }

    private static List<String> customers(ParseObject ad) throws ParseException {
        // Read from the server on each call, so polling sees customers added there.
        return ParseQuery.getQuery("Store").get(ad.getObjectId()).getList("customers");
    }
}
