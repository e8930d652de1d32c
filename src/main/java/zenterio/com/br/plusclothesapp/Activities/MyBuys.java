/*
 * Shows the signed-in user's purchases as a paged list. It fetches "Store" records whose buyer
 * equals the current user's object id, newest first, six at a time. onCreate builds the toolbar
 * title and the list, attaches the scroll listener and starts RemoteDataTask for the first page.
 * Stopping a scroll at the bottom starts LoadMoreDataTask, which skips the rows already fetched.
 * Both tasks turn each record into a Sales object in salesArrayList, the list the adapter was
 * built with, and hand it to the adapter on the UI thread. currentIndexQuery is the skip offset,
 * and loadingMore keeps a second load-more task from starting while one runs.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.List;

import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterStore;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;

public class MyBuys extends AppCompatActivity {

    /**
     * Id passed to showDialog and dismissDialog; onCreateDialog builds the translucent loading
     * dialog only for this value.
     */
    public static final int DIALOG_LOADING = 1;

    private ListView lViewStore;
    /**
     * Holds only the most recent page returned by the Store query, replaced on every load.
     */
    public List<ParseObject> objectListParseStore;
    private List<ParseObject> objectListCoverImage;
    /**
     * Accumulates every loaded purchase across pages; it is cleared only when RemoteDataTask
     * starts.
     */
    private ArrayList<Sales> salesArrayList = new ArrayList<Sales>();
    /**
     * Scratch list of one offer's image URLs, cleared at the start of each offer and copied into
     * that offer's Sales.
     */
    private ArrayList<String> urlImages = new ArrayList<String>();
    private ListAdapterStore adapterStore;
    private ProgressDialog mProgressDialog;
    private boolean flag_loading = false;
    /**
     * Page size used as both the query limit and the amount the skip offset advances per page.
     */
    private int limit = 6;
    /**
     * Number of Store rows already requested, used as the skip for the next page. It is 0 before
     * the first load, limit after it, then grows by limit.
     */
    private int currentIndexQuery = 0;
    /**
     * True from the moment a LoadMoreDataTask is started until its onPostExecute runs.
     */
    private boolean loadingMore = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buys);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is hidden and replaced by an inflated view so the title can use the
        // Klavika font, white color and 30dip size.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View actionBarView = LayoutInflater.from(
                getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) actionBarView.findViewById(R.id.tViewActionBarTitle);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Minhas Compras");
        getSupportActionBar().setCustomView(actionBarView);

        lViewStore = (ListView) findViewById(R.id.lViewMyBuys);
        // The adapter receives the same list the tasks fill, so rows appear once setListStore is
        // called after a load.
        adapterStore = new ListAdapterStore(getApplicationContext(), salesArrayList);
        lViewStore.setAdapter(adapterStore);

        lViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            }
        });

        // Only onScrollStateChanged triggers paging; onScroll just logs positions.
        lViewStore.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                int threshold = 1;
                int count = lViewStore.getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With threshold 1, this fires once the last row is visible and scrolling has
                    // stopped. Each idle stop at the bottom starts a new LoadMoreDataTask, unless
                    // one is still running.
                    if (lViewStore.getLastVisiblePosition() >= count - threshold && !loadingMore) {
                        loadingMore = true;
                        new LoadMoreDataTask().execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                Log.e("AppInfo first", String.valueOf(firstVisibleItem));
                Log.e("AppInfo visible", String.valueOf(visibleItemCount));
                Log.e("AppInfo total", String.valueOf(totalItemCount));

                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !flag_loading) {
                    flag_loading = true;
                }
            }
        });

        // The first page is loaded as soon as the activity is created; paging depends on this task
        // having set currentIndexQuery to limit.
        new RemoteDataTask().execute();
    }

    /**
     * Loads the first page, replacing any earlier content, while a blocking progress dialog is
     * shown.
     */
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute so it runs on the UI thread before the background work
            // starts.
            mProgressDialog = new ProgressDialog(MyBuys.this);
            mProgressDialog.setMessage("Carregando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Starts from an empty list so a fresh first page is not appended to older results.
            salesArrayList.clear();
            try {
                String user = ParseUser.getCurrentUser().getObjectId();
                ParseQuery<ParseObject> querySales = ParseQuery.getQuery("Store");
                querySales.whereEqualTo("buyer", user);
                // Descending creation date plus skip and limit gives stable pages: rows 1 to 6,
                // then 7 to 12, and so on.
                querySales.orderByDescending("createdAt");
                querySales.setLimit(limit);
                // find() is a blocking network call, which is why it runs inside doInBackground.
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
                    // Up to four image slots are read in order and absent ones are skipped. For
                    // example, with only image2 and image4 set, urlImages holds two URLs and
                    // image2's becomes the cover.
                    ParseFile image1 = (ParseFile) offer.get("image1");
                    if (image1 != null) {
                        String urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }
                    ParseFile image2 = (ParseFile) offer.get("image2");
                    if (image2 != null) {
                        String urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }
                    ParseFile image3 = (ParseFile) offer.get("image3");
                    if (image3 != null) {
                        String urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }
                    ParseFile image4 = (ParseFile) offer.get("image4");
                    if (image4 != null) {
                        String urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }
                    // each sale keeps its own copy, urlImages is reused for the next offer
                    sales.setArrayListImageUrl(new ArrayList<String>(urlImages));
                    // An offer with none of image1 to image4 has no cover.
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));
                    salesArrayList.add(sales);
                }
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            // This second block runs even if the Store query failed, in which case it walks
            // whatever salesArrayList already holds.
            try {
                ParseQuery<ParseObject> queryClothes = ParseQuery.getQuery("Clothes");
                for (int i=0; i < salesArrayList.size(); i++) {
                    queryClothes.whereEqualTo("objectId", salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();
                    for (ParseObject clothes : objectListCoverImage) {
                        ParseFile image = (ParseFile) clothes.get("image");
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());
                    }
                }
                // Set only after both queries. If the clothes lookup throws first, the offset
                // stays 0 and the next load-more fetches the first page again.
                currentIndexQuery = limit;
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so the adapter is updated only after all background queries
            // are done and the progress dialog is dismissed.
            adapterStore.setListStore(salesArrayList);
            mProgressDialog.dismiss();
        }
    }

    /**
     * Appends the next page after the rows already loaded. It is started only by the scroll
     * listener, with loadingMore already set to true.
     */
    private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the activity's managed dialog, so onCreateDialog builds it on the first call
            // and later calls reuse it.
            showDialog(DIALOG_LOADING);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Load more data here
            try {
                String user = ParseUser.getCurrentUser().getObjectId();
                ParseQuery<ParseObject> querySales = ParseQuery.getQuery("Store");
                querySales.whereEqualTo("buyer", user);
                querySales.orderByDescending("createdAt");
                // The skip equals the rows already requested; with limit 6 and currentIndexQuery
                // 6, this fetches rows 7 to 12.
                querySales.setSkip(currentIndexQuery);
                querySales.setLimit(limit);
                objectListParseStore = querySales.find();
                for (ParseObject offer : objectListParseStore) {
                    Sales sales = new Sales();
                    // Cleared per offer because the same scratch list is shared by every offer in
                    // the loop.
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
                    if (image1 != null) {
                        String urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }
                    ParseFile image2 = (ParseFile) offer.get("image2");
                    if (image2 != null) {
                        String urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }
                    ParseFile image3 = (ParseFile) offer.get("image3");
                    if (image3 != null) {
                        String urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }
                    ParseFile image4 = (ParseFile) offer.get("image4");
                    if (image4 != null) {
                        String urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }
                    // each sale keeps its own copy, urlImages is reused for the next offer
                    sales.setArrayListImageUrl(new ArrayList<String>(urlImages));
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));
                    salesArrayList.add(sales);
                }
                // Advances only when the Store query succeeds. After a failure the next idle stop
                // at the bottom asks for the same page again.
                currentIndexQuery += limit;
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            try {
                ParseQuery<ParseObject> queryClothes = ParseQuery.getQuery("Clothes");
                // The loop covers the whole accumulated list, not just the new page, so earlier
                // rows are queried again on every load.
                for (int i=0; i < salesArrayList.size(); i++) {
                    queryClothes.whereEqualTo("objectId", salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();
                    for (ParseObject clothes : objectListCoverImage) {
                        ParseFile image = (ParseFile) clothes.get("image");
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());
                    }
                }
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            adapterStore.setListStore(salesArrayList);
            // Cleared only here, on the UI thread, after the list is updated; cancelling the
            // dialog does not clear it, so no new load starts until this task finishes.
            loadingMore = false;
            dismissDialog(DIALOG_LOADING);
        }
    }

    /**
     * Legacy managed-dialog hook: it returns the loading dialog for DIALOG_LOADING and null for
     * any other id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_LOADING:
                dialog = new Dialog(this, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_progress_dialog);
                // The dialog can be cancelled with back, but the empty listener leaves the running
                // task untouched, and dismissDialog still runs when it ends.
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                });
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * super.onBackPressed finishes the activity, and the transition override right after it
     * replaces the default exit animation with activity_in and activity_out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
