/*
 * Shows the active offers from the Parse "Store" class, newest first, as a paged list of 15 rows
 * at a time. RemoteDataTask loads the first page from scratch when the screen opens and again
 * after the ads screen returns RESULT_OK. LoadMoreDataTask appends the next page when scrolling
 * stops at the bottom. Both tasks build Sales objects from each row's fields and image files, look
 * up a cover image in "Clothes", and then hand the list to the adapter on the UI thread. The tasks
 * share salesArrayList, urlImages, currentIndexQuery and flag_loading. A tapped row opens Buying,
 * and its result replaces that row's customer list.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterStore;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;
import zenterio.com.br.plusclothesapp.User;

public class Store extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /////////////////////////////////////////////////////////ListView Controller
    private ListView lViewStore;
    /**
     * Built in onCreate over salesArrayList, and given that list again after every load.
     */
    private ListAdapterStore adapterStore;
    private ProgressDialog mProgressDialog;
    /**
     * A scratch list reused for each offer. It is cleared before that offer's image1 to image4
     * URLs are collected.
     */
    private ArrayList<String> urlImages = new ArrayList<>();
    /**
     * The rows behind the list view. RemoteDataTask clears it and refills it, while
     * LoadMoreDataTask only appends to it.
     */
    private ArrayList<Sales> salesArrayList = new ArrayList<>();
    /**
     * True from the moment a scroll load starts until its onPostExecute runs, so only one page is
     * fetched at a time.
     */
    private boolean flag_loading = false;
    /**
     * Serves as both the page size (setLimit) and the step by which the skip offset grows.
     */
    private int limit = 15;
    /**
     * The number of Store rows already requested, used as the skip for the next page. It is 15
     * after the first load, 30 after one more page, and so on.
     */
    private int currentIndexQuery = 0;


    private SearchView mSearchView;
    private TextView mStatusView;
    private User userProfile;
    /**
     * Hold the results of the most recent Store and Clothes queries. They are written from the
     * background threads.
     */
    private List<ParseObject> objectListParseStore, objectListCoverImage;



    /**
     * The id passed to showDialog/dismissDialog, which onCreateDialog maps to the translucent
     * loading dialog.
     */
    public static final int DIALOG_LOADING = 1;
    /**
     * Request codes that onActivityResult uses to tell the MyAds result from the Buying result.
     */
    static final int REQUEST_UPDATE_AD = 10;
    static final int REQUEST_BUY = 11;

    /**
     * The position of the last tapped row. The Buying result arrives later in onActivityResult,
     * which needs to know which row to update.
     */
    private int currentPositionSales;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);


        // The toolbar becomes the support action bar, and a custom view with the Klavika font
        // replaces the default title.
        Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getActionBar();


        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title,null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
        titleCurrentPage.setText("Lojinha");
        getSupportActionBar().setCustomView(v);



        // The profile arrives in the "user" extra and is passed on to Buying, MyAds and
        // MySellInOpen.
        userProfile = (User) getIntent().getSerializableExtra("user");

        lViewStore      = (ListView) findViewById(R.id.lViewStore);
        adapterStore    = new ListAdapterStore(getApplicationContext(), salesArrayList);
        lViewStore.setAdapter(adapterStore);

        lViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Saved before the activity starts, because onActivityResult has no position of
                // its own.
                currentPositionSales = position;
                Intent detailsStore = new Intent(getApplicationContext(), Buying.class);
                // The cast selects the Serializable overload of putExtra for the Sales object.
                detailsStore.putExtra("detailsSales", (Serializable) salesArrayList.get(position));
                detailsStore.putExtra("userProfile", userProfile);
                startActivityForResult(detailsStore, REQUEST_BUY);
            }
        });

        lViewStore.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                final int threshold = 1;
                int count = lViewStore.getCount();

                // Checked only when the list comes to rest, not in onScroll, so a single stop at
                // the bottom triggers at most one load.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With 15 rows, count - threshold is 14, so the load starts once the last row
                    // (position 14) is visible.
                    if (lViewStore.getLastVisiblePosition() >= count - threshold && !flag_loading) {
                        // flag_loading keeps a second load from starting while one is running.
                        flag_loading = true;
                        new LoadMoreDataTask().execute();

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Loads the first page. Later pages come only from the scroll listener.
        new RemoteDataTask().execute();
    }

    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread, so this dialog is shown before the background
            // query starts.
            mProgressDialog = new ProgressDialog(Store.this);
            mProgressDialog.setMessage("Carregando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();


        }

        @Override
        protected Void doInBackground(Void... params) {

            // A full reload, so earlier pages are dropped. currentIndexQuery is then reset to one
            // page below.
            salesArrayList.clear();

            try{
                ParseQuery<ParseObject> querySales = new ParseQuery<>("Store");
                // Only rows whose "ative" flag is true, newest first, capped at limit rows.
                querySales.whereEqualTo("ative", true);
                querySales.orderByDescending("createdAt");
                querySales.setLimit(limit);
                objectListParseStore = querySales.find();

                for(ParseObject offer: objectListParseStore){

                    Sales sales = new Sales();
                    // Cleared so this offer's URLs don't include the previous offer's images.
                    urlImages.clear();

                    sales.setSaleId(offer.getObjectId());
                    sales.setOwnerId(offer.getString("ownerId"));
                    sales.setTitleAd(offer.getString("titleAd"));
                    sales.setDescriptionAd(offer.getString("descriptionAd"));
                    sales.setChange(offer.getBoolean("change"));
                    sales.setPrice(offer.getInt("price"));
                    // The buyers list is read straight from the "customers" field.
                    // onActivityResult later replaces it for a tapped row.
                    sales.setArrayListSalesCustomers(offer.getList("customers"));
                    sales.setSalesBrand(offer.getString("brand"));
                    sales.setSalesStatusAd(offer.getBoolean("ative"));


                    //Recuperar as imagens
                    ParseFile image1 = (ParseFile) offer.get("image1");
                    if(image1 != null){
                        String urlImage1;
                        urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }

                    ParseFile image2 = (ParseFile) offer.get("image2");
                    if(image2 != null){
                        String urlImage2;
                        urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }

                    ParseFile image3 = (ParseFile) offer.get("image3");
                    if(image3 != null){
                        String urlImage3;
                        urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }
                    ParseFile image4 = (ParseFile) offer.get("image4");
                    if (image4 != null){
                        String urlImage4;
                        urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }

                    sales.setArrayListImageUrl(urlImages);
                    // The first URL found in image1 to image4 order becomes the cover; an offer
                    // with none of these images has no cover.
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));

                    // Added in query order, so list positions match the newest-first order from
                    // the server.
                    salesArrayList.add(sales);

                }

                // The next scroll load skips the page just read. If find throws, this line is
                // skipped and the offset keeps its old value.
                currentIndexQuery = limit;


            }catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            // For each sale, this queries the Clothes row whose objectId equals the sale's current
            // cover value. If one matches, that row's "image" URL becomes the cover. If none
            // matches, the cover set above stays. This costs one find call per sale.
            try{
                ParseQuery<ParseObject> queryClothes = new ParseQuery<>("Clothes");
                for (int i = 0; i < salesArrayList.size(); i++){
                    queryClothes.whereEqualTo("objectId", salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();
                    for(ParseObject clothes : objectListCoverImage){
                        ParseFile image = (ParseFile) clothes.get("image");
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());
                    }
                }
            }catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            // Any ParseException is only logged. The tasks still reach onPostExecute and show
            // whatever rows were built.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground. It refreshes the adapter and closes the
            // dialog opened in onPreExecute.
            adapterStore.setListStore(salesArrayList);
            mProgressDialog.dismiss();
        }
    }
    private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The first call builds the dialog through onCreateDialog. Later calls reuse the one
            // the activity keeps for this id.
            showDialog(DIALOG_LOADING);
        }

        @Override
        protected Void doInBackground(Void... params) {



            try{
                ParseQuery<ParseObject> querySales = new ParseQuery<>("Store");
                querySales.whereEqualTo("ative", true);
                querySales.orderByDescending("createdAt");
                // Paging trace: the first scroll load skips 15 and reads rows 16 to 30, and the
                // next skips 30.
                querySales.setSkip(currentIndexQuery);
                querySales.setLimit(limit);
                objectListParseStore = querySales.find();

                for(ParseObject offer: objectListParseStore){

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

                    //Recuperar as imagens
                    ParseFile image1 = (ParseFile) offer.get("image1");
                    if(image1 != null){
                        String urlImage1;
                        urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }

                    ParseFile image2 = (ParseFile) offer.get("image2");
                    if(image2 != null){
                        String urlImage2;
                        urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }

                    ParseFile image3 = (ParseFile) offer.get("image3");
                    if(image3 != null){
                        String urlImage3;
                        urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }
                    ParseFile image4 = (ParseFile) offer.get("image4");
                    if (image4 != null){
                        String urlImage4;
                        urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }

                    sales.setArrayListImageUrl(urlImages);
                    // Same rule as the first page: the cover is the first image present, if any.
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));

                    // Appended after the rows already shown, so earlier pages stay in place.
                    salesArrayList.add(sales);

                }

                // Advanced only after a successful find, so a failed page is asked for again at
                // the same offset on the next scroll.
                currentIndexQuery = currentIndexQuery + limit;


            }catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            try{
                ParseQuery<ParseObject> queryClothes = new ParseQuery<>("Clothes");
                // This loop covers the whole list, including rows from earlier pages, not just the
                // page appended above.
                for (int i = 0; i < salesArrayList.size(); i++){
                    queryClothes.whereEqualTo("objectId", salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();
                    for(ParseObject clothes : objectListCoverImage){
                        ParseFile image = (ParseFile) clothes.get("image");
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());
                    }
                }
            }catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            adapterStore.setListStore(salesArrayList);
            // Cleared even if the query failed, so the next idle stop at the bottom can try again.
            flag_loading = false;
            // Closes the dialog shown by showDialog in onPreExecute, under the same id.
            dismissDialog(DIALOG_LOADING);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.searchview_in_menu, menu);

        // The search widget is configured from the searchable info registered for this activity's
        // component.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Matched items return true. Unknown ids fall through to the superclass, which handles
        // Home/Up.
        boolean result = true;
        switch (id){

            // Started for a result so that a RESULT_OK from MyAds reloads the store through
            // RemoteDataTask.
            case R.id.action_ads:
                Intent callEditeAds = new Intent(this, MyAds.class);
                callEditeAds.putExtra("user", userProfile);
                startActivityForResult(callEditeAds, REQUEST_UPDATE_AD);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case R.id.action_my_sell:
                // MySells and MyBuys are started without the user extra, unlike MyAds and
                // MySellInOpen.
                Intent callMySells = new Intent(this, MySells.class);
                startActivity(callMySells);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            case R.id.action_my_buy:
                Intent callMyBuys = new Intent(this, MyBuys.class);
                startActivity(callMyBuys);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.action_my_sell_open:
                Intent callMySellsOpen = new Intent(this, MySellInOpen.class);
                callMySellsOpen.putExtra("user", userProfile);
                startActivity(callMySellsOpen);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.action_my_buy_open:
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        mStatusView.setText("Query = " + query + " : submitted");
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mStatusView.setText( "Query = " + newText);
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case DIALOG_LOADING:
                // A full-screen translucent dialog with the custom progress layout and no title
                // bar.
                dialog = new Dialog(this, android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_progress_dialog);
                // Back can dismiss the dialog, but the listener does nothing, so the running task
                // keeps going and still calls dismissDialog.
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //DO NOTHING
                    }
                });
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data){
        switch (requestCode) {

            // A RESULT_OK from MyAds starts a full first-page reload, which clears the list and
            // resets the paging offset.
            case REQUEST_UPDATE_AD:

                if (resultCode == RESULT_OK) {

                    new RemoteDataTask().execute();

                }
                break;

            // The Buying result updates the row saved in currentPositionSales when it was tapped.
            case REQUEST_BUY:

                if(resultCode == RESULT_OK){

                    // The "customers" list from the result replaces the sale's list after the old
                    // list is cleared.
                    List<String> listCustomers = data.getStringArrayListExtra("customers");
                    salesArrayList.get(currentPositionSales).getArrayListSalesCustomers().clear();
                    salesArrayList.get(currentPositionSales).setArrayListSalesCustomers(listCustomers);

                }

                break;

            default:

                //Nothing to do
        }

    }
}
