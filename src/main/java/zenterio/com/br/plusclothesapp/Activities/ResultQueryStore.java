/*
 * Shows the results of a text search over active store offers in a paged list, and opens a
 * purchase screen when a row is tapped. A search intent, at launch or through onNewIntent, stores
 * the query text and runs RemoteDataTask, which clears the shared sales list and fetches the first
 * page. Scrolling to the end runs LoadMoreDataTask, which appends the next page. Both tasks build
 * the same or-query on title and description, map each result to a Sales, try to replace each
 * cover with an image from the Clothes class, and then hand the list to the adapter on the UI
 * thread. The scroll listener and the tasks share the loadingMore flag and currentIndexQuery.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterStore;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;
import zenterio.com.br.plusclothesapp.User;

public class ResultQueryStore extends AppCompatActivity{
    private ListView lViewStore;
    /**
     * The adapter and both tasks share this one list. The tasks add to it in the background and
     * then pass it to the adapter in onPostExecute.
     */
    private ArrayList<Sales> salesArrayList = new ArrayList<>();
    private List<ParseObject> objectListParseStore, objectListCoverImage;
    private ProgressDialog mProgressDialog;
    /**
     * A scratch list reused for every offer. It is cleared before each offer and copied into that
     * Sales, so no two entries hold the same list.
     */
    private ArrayList<String> urlImages = new ArrayList<>();
    /**
     * The scroll listener sets this before starting a load-more task, and that task's
     * onPostExecute clears it, so at most one such task runs at a time.
     */
    private boolean loadingMore = false;
    private TextView txtQuery;
    private ListAdapterStore adapterStore;
    private Typeface type;
    /**
     * limit is the page size and currentIndexQuery is the skip for the next page. For example, it
     * is 20 after the first page and 40 after one load-more.
     */
    private int limit = 20, currentIndexQuery = 0;
    /**
     * The last search text, which both tasks read as the pattern to match.
     */
    private String handleQuey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        final TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Resultado da Busca");

        getSupportActionBar().setCustomView(v);

        txtQuery = (TextView) findViewById(R.id.tVewResultQueryStore);
        txtQuery.setTypeface(type);
        txtQuery.setTextColor(getResources().getColor(R.color.lightGray));
        txtQuery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        lViewStore = (ListView) findViewById(R.id.lViewResultStore);
        // The adapter wraps the same list instance that the tasks later fill.
        adapterStore = new ListAdapterStore(getApplicationContext(), salesArrayList);
        lViewStore.setAdapter(adapterStore);

        lViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailsStore = new Intent(getApplicationContext(), Buying.class);
                // The tapped position indexes the shared list directly, and the cast requires the
                // Sales at that position to be Serializable at runtime.
                detailsStore.putExtra("detailsSales", (Serializable) salesArrayList.get(position));
                User userProfile = new User();
                // Only the current user's objectId is copied into the User sent to the next
                // screen.
                userProfile.setObjectId(ParseUser.getCurrentUser().getObjectId());
                detailsStore.putExtra("userProfile", userProfile);
                startActivity(detailsStore);
            }
        });

        lViewStore.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                final int threshold  = 1;
                int count = lViewStore.getCount();
                // load the next page once scrolling stops at the end of the list
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With 20 rows, count is 20, so this passes once the last visible position is
                    // 19 or more, that is, when the last row is on screen.
                    if (lViewStore.getLastVisiblePosition() >= count - threshold && !loadingMore) {
                        // Each idle stop at the end starts another task, unless one is still
                        // running.
                        loadingMore = true;
                        new LoadMoreDataTask().execute();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        // Runs after the adapter and listeners exist, because handleIntent writes to txtQuery and
        // starts a task whose result goes to adapterStore.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Makes later getIntent calls return the newest search rather than the intent that
        // launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Any intent without ACTION_SEARCH is ignored: the list keeps its rows and no task starts.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            txtQuery.setText("Procurando por: " + query);
            handleQuey = query;
            new RemoteDataTask().execute();
        }
    }

    private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On first use, showDialog builds the dialog through onCreateDialog and reuses it
            // afterwards. dismissDialog in onPostExecute hides it again.
            showDialog(DIALOG_LOADING);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ParseQuery<ParseObject> querySalesTitle = new ParseQuery<ParseObject>("Store");
                querySalesTitle.whereEqualTo("ative", true);
                // The "i" option makes the match case-insensitive. The query text is used as a
                // regular-expression pattern, not as a literal string.
                querySalesTitle.whereMatches("titleAd", handleQuey, "i");

                ParseQuery<ParseObject> querySalesDescription = new ParseQuery<ParseObject>("Store");
                querySalesDescription.whereEqualTo("ative", true);
                querySalesDescription.whereMatches("descriptionAd", handleQuey, "i");

                List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
                queries.add(querySalesTitle);
                queries.add(querySalesDescription);

                // Returns offers that match on the title or on the description. Only active ones
                // come back, because both parts require ative to be true.
                ParseQuery<ParseObject> querySales = ParseQuery.or(queries);
                querySales.orderByDescending("createdAt");
                querySales.setLimit(limit);
                // Skips the rows already loaded. With limit 20, the first load-more skips 20 and
                // fetches rows 21 to 40, newest first.
                querySales.setSkip(currentIndexQuery);

                // find blocks until the server answers, which is acceptable here because
                // doInBackground runs off the UI thread.
                objectListParseStore = querySales.find();
                for (ParseObject offer : objectListParseStore) {
                    Sales sales = new Sales();
                    urlImages.clear();

                    sales.setSaleId(offer.getObjectId());
                    sales.setOwnerId(offer.getString("ownerId"));
                    sales.setTitleAd(offer.getString("titleAd"));
                    sales.setDescriptionAd(offer.getString("descriptionAd"));
                    sales.setChange(offer.getBoolean("change"));
                    sales.setPrice(offer.getInt("price"));
                    sales.setArrayListSalesCustomers(offer.getList("customers"));
                    sales.setSalesBrand(offer.getString("brand"));
                    sales.setSalesStatusAd(offer.getBoolean("ative"));

                    // The slots image1 to image4 are checked in order and empty ones are skipped.
                    // If only image2 and image4 are set, the list holds two URLs and image2's URL
                    // becomes the cover.
                    ParseFile image1 = (ParseFile) offer.get("image1");
                    if(image1 != null) {
                        String urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }
                    ParseFile image2 = (ParseFile) offer.get("image2");
                    if(image2 != null) {
                        String urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }
                    ParseFile image3 = (ParseFile) offer.get("image3");
                    if(image3 != null) {
                        String urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }
                    ParseFile image4 = (ParseFile) offer.get("image4");
                    if(image4 != null) {
                        String urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }

                    sales.setArrayListImageUrl(new ArrayList<>(urlImages));
                    // An offer with none of image1 to image4 has no cover.
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));

                    salesArrayList.add(sales);
                }

                // Advanced only after a successful find. If the query throws, this line is skipped
                // and the next scroll asks for the same page again.
                currentIndexQuery = currentIndexQuery + limit;

            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            try {
                // Walks every entry in the list, including those from earlier pages, with one find
                // per entry. The same query object is reused with a new objectId value on each
                // pass.
                ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");
                for (int i = 0; i < salesArrayList.size(); i++) {
                    queryClothes.whereEqualTo("objectId", salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();
                    for (ParseObject clothes : objectListCoverImage) {
                        ParseFile image = (ParseFile) clothes.get("image");
                        // When a Clothes row is found, its image URL replaces the cover. When none
                        // is found, the cover keeps the value set from image1 to image4.
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());
                    }
                }
            } catch (ParseException e) {
                // A failure here stops the cover pass for the remaining entries, but onPostExecute
                // still shows the list.
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. loadingMore is cleared only here, so a page that failed to
            // load still lets the next scroll try again.
            adapterStore.setListStore(salesArrayList);
            loadingMore = false;
            dismissDialog(DIALOG_LOADING);
        }
    }

    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Creates a new progress dialog for each search, which onPostExecute dismisses.
            mProgressDialog = new ProgressDialog(ResultQueryStore.this);
            mProgressDialog.setMessage("Carregando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Clearing the list first makes each new search start empty. The new rows reach the
            // adapter in onPostExecute.
            salesArrayList.clear();

            try {
                ParseQuery<ParseObject> querySalesTitle = new ParseQuery<ParseObject>("Store");
                querySalesTitle.whereEqualTo("ative", true);
                querySalesTitle.whereMatches("titleAd", handleQuey, "i");

                ParseQuery<ParseObject> querySalesDescription = new ParseQuery<ParseObject>("Store");
                querySalesDescription.whereEqualTo("ative", true);
                querySalesDescription.whereMatches("descriptionAd", handleQuey, "i");

                List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
                queries.add(querySalesTitle);
                queries.add(querySalesDescription);

                ParseQuery<ParseObject> querySales = ParseQuery.or(queries);
                querySales.orderByDescending("createdAt");
                // No skip is set, so the first page starts at the newest matching offer.
                querySales.setLimit(limit);

                objectListParseStore = querySales.find();
                for (ParseObject offer : objectListParseStore) {
                    Sales sales = new Sales();
                    urlImages.clear();

                    sales.setSaleId(offer.getObjectId());
                    sales.setOwnerId(offer.getString("ownerId"));
                    sales.setTitleAd(offer.getString("titleAd"));
                    sales.setDescriptionAd(offer.getString("descriptionAd"));
                    sales.setChange(offer.getBoolean("change"));
                    sales.setPrice(offer.getInt("price"));
                    sales.setArrayListSalesCustomers(offer.getList("customers"));
                    sales.setSalesBrand(offer.getString("brand"));
                    sales.setSalesStatusAd(offer.getBoolean("ative"));

                    ParseFile image1 = (ParseFile) offer.get("image1");
                    if(image1 != null) {
                        String urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }
                    ParseFile image2 = (ParseFile) offer.get("image2");
                    if(image2 != null) {
                        String urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }
                    ParseFile image3 = (ParseFile) offer.get("image3");
                    if(image3 != null) {
                        String urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }
                    ParseFile image4 = (ParseFile) offer.get("image4");
                    if(image4 != null) {
                        String urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }

                    sales.setArrayListImageUrl(new ArrayList<>(urlImages));
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));

                    salesArrayList.add(sales);
                }

                Log.e("AppInfo size store", String.valueOf(salesArrayList.size()));

                // Assigned rather than added, so a new search resets paging and the next load-more
                // skips exactly the first page. If find throws, this line is skipped and the value
                // from the earlier search remains.
                currentIndexQuery = limit;

            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            try {
                ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");
                for (int i = 0; i < salesArrayList.size(); i++) {
                    // The lookup uses the cover value set just above, and only a matching Clothes
                    // row changes it.
                    queryClothes.whereEqualTo("objectId", salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();
                    for (ParseObject clothes : objectListCoverImage) {
                        ParseFile image = (ParseFile) clothes.get("image");
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());
                    }
                }
            } catch (ParseException e) {
                // As in the load-more task, an error here leaves the remaining covers unchanged
                // and the list is still handed to the adapter.
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The same list instance goes back to the adapter, now holding the first page of the
            // new search.
            adapterStore.setListStore(salesArrayList);
            mProgressDialog.dismiss();
        }
    }

    /**
     * The id that LoadMoreDataTask passes to showDialog and dismissDialog, and that onCreateDialog
     * matches.
     */
    public final static int DIALOG_LOADING = 1;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_LOADING:
                // A full-window translucent dialog with a custom layout serves as the loading
                // indicator. Any other id returns null.
                dialog = new Dialog(this, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_progress_dialog);
                // Cancelling only closes the dialog: the listener does nothing and the running
                // task carries on.
                dialog.setCancelable(true);

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                break;
        }

        return dialog;
    }
}
