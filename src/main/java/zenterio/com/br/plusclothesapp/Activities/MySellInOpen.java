package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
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

/**
 *
 * Activity with information about the user's open sales
 * Has a ListView with information about each sale
 *
 */

public class MySellInOpen extends AppCompatActivity {

    /**
     * Id passed to showDialog and dismissDialog; onCreateDialog builds the dialog only for this
     * value.
     */
    public static final int DIALOG_LOADING  = 1;
    /**
     * Request code that links the DetailsSellsInOpen result back to onActivityResult.
     */
    static final int REQUEST_DETAIL_MY_SELL_OPEN                   = 10;

    //TextViews to show information
    private TextView titleMySellBuy;
    private TextView infoMySellBuy;

    private ImageView imgMySellOpen;

    //variable used in SetMore
    private int limit = 15;
    /**
     * Offset of the next page. RemoteDataTask sets it to limit after the first page, and each
     * LoadMoreDataTask adds limit: with limit 15, the loads skip 0, then 15, then 30.
     */
    private int currentIndexQuery = 0;
    private boolean loadingMore = false;

    //position of the item clicked in ListView
    private int currentPositionSales;

    //ListView to show user sales
    private ListView lViewMySellOpen;

    //Adapter of the ListView
    private ListAdapterStore adapterStore;

    //This variable is assigned the result of the query
    private List<ParseObject> objectListParseStore;
    private List<ParseObject> objectListCoverImage;

    //ArrayList that receives the user sales
    private ArrayList<Sales> salesArrayList = new ArrayList<Sales>();
    /**
     * A single list reused for every offer. It is cleared at the start of each offer and then
     * handed to that offer's Sales.
     */
    private ArrayList<String> urlImages     = new ArrayList<>();
    private ArrayList<User> userArrayList   = new ArrayList<User>();

    //Diaog - show to user the RemoteDataTask
    private ProgressDialog mProgressDialog;

    //User whose sales are shown
    private User client;
    private User userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Bind activity
        setContentView(R.layout.activity_my_sell_in_open);

        //ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Vendas em Aberto");
        getSupportActionBar().setCustomView(v);

        // The rest of the screen depends on this extra. Both tasks read its object id for the
        // seller filter.
        userProfile = (User) getIntent().getSerializableExtra("user");

        //Assign the xml elements to the correspondent variables
        imgMySellOpen   = (ImageView) findViewById(R.id.imgViewMySellOpen);
        titleMySellBuy = (TextView) findViewById(R.id.tViewMySellOpen);
        titleMySellBuy.setTypeface(type);
        titleMySellBuy.setTextColor(getResources().getColor(R.color.pink));
        titleMySellBuy.setText("Verique sua vendas");

        infoMySellBuy = (TextView) findViewById(R.id.tViewInfoMySellOpen);
        infoMySellBuy.setTypeface(type);
        infoMySellBuy.setTextColor(getResources().getColor(R.color.color_font_white));
        infoMySellBuy.setText("Entre em contato com seus possiveis clientes!");

        lViewMySellOpen = (ListView) findViewById(R.id.lViewMySellOpen);


        // Configure ListView adapter
        adapterStore = new ListAdapterStore(getApplicationContext(), salesArrayList);
        lViewMySellOpen.setAdapter(adapterStore);

        //Set the ListView Scroll listener -> Set More
        lViewMySellOpen.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A threshold of 1 means a load starts when the last row is visible. For example,
                // with 15 rows it starts once position 14 or later is shown.
                int threshold = 1;
                int count     = lViewMySellOpen.getCount();

                // Loading only when scrolling stops avoids starting a task for every scroll frame.
                // An idle stop at the bottom starts no new task while the previous one is loading.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (lViewMySellOpen.getLastVisiblePosition() >= count - threshold && !loadingMore) {
                        // Execute LoadMoreDataTask AsyncTask
                        loadingMore = true;
                        new LoadMoreDataTask().execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        //Get the Position of the item clicked by the user
        lViewMySellOpen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // OnItemClickListener event on ListView
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //Get the Position of the item clicked by the user
                currentPositionSales = position;

                //Create an intent to pass activity
                Intent detailsStore = new Intent(getApplicationContext(), DetailsSellsInOpen.class);
                // The sale is taken from the same list the adapter shows, so position matches a
                // list index.
                detailsStore.putExtra("detailsSales", (Serializable) salesArrayList.get(position));

                // Start DetailsSellsInOpen
                startActivityForResult(detailsStore, REQUEST_DETAIL_MY_SELL_OPEN);

            }
        });

        // Create An RemoteDataTask AsyncTask
        new RemoteDataTask().execute();
    }


    /**
     * Method to Dialog - custom loading Dialog
     * @param id Int value of Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        switch(id) {
            // Loading data
            case DIALOG_LOADING:

                // A translucent full-screen theme lets the custom progress layout appear over the
                // list.
                dialog = new Dialog( this, android.R.style.Theme_Translucent );

                // Hide title bar for dialog
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Apply custom layout
                dialog.setContentView(R.layout.custom_progress_dialog);

                // Allow the user to cancel the dialog
                dialog.setCancelable(true);
                // Cancelling only closes the dialog. The running task keeps going, and
                // onPostExecute still calls dismissDialog.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override

                    public void onCancel(DialogInterface dialog) {

                    }
                });

                break;
        }
        return dialog;
    }


    /**
     * Method to receive data from Activity DetailsSellsInOpen when it finishes
     * @param requestCode receive an int value
     * @param resultCode receive an int value
     * @param data receive an Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case (REQUEST_DETAIL_MY_SELL_OPEN): {

                // RESULT_OK means the sale was closed or deleted, so it leaves the list.
                if (resultCode == RESULT_OK){
                    //Change the status ad in object List
                    salesArrayList.get(currentPositionSales).setSalesStatusAd(false);
                    //Remove item from arrayList
                    salesArrayList.remove(currentPositionSales);
                    //Set the new list from adapter
                    adapterStore.setListStore(salesArrayList);
                }
                break;
            }


            default:
                break;
        }
    }

    /**
     * Fetches the next page of the seller's active Store entries at offset currentIndexQuery and
     * appends them to salesArrayList.
     */
    private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            //Create a ProgressBar dialog
            showDialog( DIALOG_LOADING );
        }

        @Override
        protected Void doInBackground(Void... params) {

            //Query to load the Store object
            try{

                // Uses the same filter and order as RemoteDataTask so the skip offset lines up
                // with the rows already loaded.
                ParseQuery querySales = new ParseQuery("Store");
                querySales.whereEqualTo("ative", true);
                querySales.whereEqualTo("seller", userProfile.getObjectId());
                querySales.orderByDescending("createdAt");


                // Set the number of objects to retrieve per page
                querySales.setSkip(currentIndexQuery);
                // Limits this request to the next page of at most limit rows.
                querySales.setLimit(limit);

                // Locate the objects to retrieve according to the order
                objectListParseStore = querySales.find();

                //Get all information about user sales in Store from ParseServer
                for (ParseObject offer : objectListParseStore) {

                    //Create an object Sales for each record
                    Sales sales = new Sales();

                    //Clear urlImages arrayList
                    urlImages.clear();

                    sales.setSaleId(offer.getObjectId());
                    sales.setOwnerId(offer.getString("ownerId"));
                    sales.setTitleAd(offer.getString("titleAd"));
                    sales.setDescriptionAd(offer.getString("descriptionAd"));
                    sales.setChange(offer.getBoolean("change"));
                    // Price is read as an int.
                    sales.setPrice(offer.getInt("price"));
                    sales.setArrayListSalesCustomers(offer.getList("customers"));
                    sales.setSalesBrand(offer.getString("brand"));
                    sales.setSalesStatusAd(offer.getBoolean("ative"));

                    //Get the Image
                    ParseFile image1 = (ParseFile) offer.get("image1");
                    // Only image fields that are present are added, so the list holds 0 to 4 URLs
                    // in field order.
                    if (image1 != null){
                        String urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }

                    ParseFile image2 = (ParseFile) offer.get("image2");
                    if (image2 != null){
                        String urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }

                    ParseFile image3 = (ParseFile) offer.get("image3");
                    if (image3 != null){
                        String urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }

                    ParseFile image4 = (ParseFile) offer.get("image4");
                    if (image4 != null){
                        String urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }

                    sales.setArrayListImageUrl(urlImages);
                    // A first cover (none without images) that the Clothes lookup below may
                    // replace.
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));
                    salesArrayList.add(sales);
                }

                // Set the current index query
                currentIndexQuery = currentIndexQuery + limit;

            }catch (ParseException e) {
                // A failed fetch is only logged. The offset is not advanced, so the next scroll
                // asks for the same page again.
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            //Query to load the image cover
            try{

                // One query object is reused. Each whereEqualTo on "objectId" sets the value for
                // that pass.
                ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");

                // This goes over the whole list, not just the new page, so earlier rows are looked
                // up again.
                for(int i = 0; i < salesArrayList.size(); i++){

                    // The Clothes id is taken from the first stored URL string. When nothing
                    // matches, the cover stays as that URL.
                    queryClothes.whereEqualTo( "objectId", salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();

                    for (ParseObject clothes : objectListCoverImage) {

                        ParseFile image = (ParseFile) clothes.get("image");

                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());

                    }

                }


            }catch (ParseException e) {
                // If a lookup fails, the rest of the loop is skipped. Covers already set are kept.
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            //Update the information in the ListView
            adapterStore.setListStore(salesArrayList);

            loadingMore = false;
            //Remove the ProgressBar dialog
            dismissDialog( DIALOG_LOADING );
        }



    }

    /**
     * Loads the first page. It empties salesArrayList and then fills it with up to limit active
     * Store entries for the seller.
     */
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            // Show a ProgressDialog progress
            //Create a ProgressDialog
            mProgressDialog = new ProgressDialog(MySellInOpen.this);

            // Set progressDialog message
            mProgressDialog.setMessage("Carregando...");
            // The message dialog stays up until onPostExecute dismisses it.
            mProgressDialog.setIndeterminate(false);

            // Show progressDialog
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Clear the sales ArrayList
            salesArrayList.clear();

            //Query to load the Store object
            try{

                // No skip is set here, so the page always starts at the newest entry.
                ParseQuery querySales = new ParseQuery("Store");
                querySales.whereEqualTo("ative", true);
                querySales.whereEqualTo("seller", userProfile.getObjectId());
                querySales.orderByDescending("createdAt");

                // Set the limit of objects to show
                querySales.setLimit(limit);

                // Locate the objects to retrieve according to the order
                objectListParseStore = querySales.find();

                //get all information about user sales in ParseServer
                for (ParseObject offer : objectListParseStore) {

                    //Create an object Sales for each record
                    Sales sales = new Sales();

                    //Clear urlImages arrayList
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

                    //Get the Image
                    ParseFile image1 = (ParseFile) offer.get("image1");
                    if (image1 != null){
                        String urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }

                    ParseFile image2 = (ParseFile) offer.get("image2");
                    if (image2 != null){
                        String urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }

                    ParseFile image3 = (ParseFile) offer.get("image3");
                    if (image3 != null){
                        String urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }

                    ParseFile image4 = (ParseFile) offer.get("image4");
                    if (image4 != null){
                        String urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }

                    sales.setArrayListImageUrl(urlImages);
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));
                    salesArrayList.add(sales);

                    }

                // Sets the next offset to one page. This happens only if the query succeeded.
                currentIndexQuery = limit;
                Log.e("AppInfo size", String.valueOf(salesArrayList.size()));

            }catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            //Query to load the image cover
            try{

                ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");

                for(int i = 0; i < salesArrayList.size(); i++){

                    // Uses the same cover lookup as LoadMoreDataTask, matching Clothes objectId
                    // against the first URL string.
                    queryClothes.whereEqualTo( "objectId", salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();

                    for (ParseObject clothes : objectListCoverImage) {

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

            //Passing arrayList info to adapter - Atualizando a listView com os valores carregados
            adapterStore.setListStore(salesArrayList);

            // Close the progressdialog
            mProgressDialog.dismiss();

        }
    }

}
