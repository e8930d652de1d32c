/*
 * Shows the signed-in user's Store records whose "ative" field is false, newest first, in a
 * ListView that loads six records at a time. onCreate styles the toolbar title, binds a
 * ListAdapterStore to salesArrayList and starts RemoteDataTask for the first page. When the list
 * comes to rest with its last row in view, the scroll listener starts LoadMoreDataTask for the
 * next page. Both tasks query Parse on a background thread, turn each record into a Sales with up
 * to four image URLs and a cover, append it to the shared salesArrayList and, back on the UI
 * thread, hand that list to the adapter. currentIndexQuery carries the skip offset between the
 * tasks, and loadingMore keeps a second page load from starting until the current one finishes.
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

public class MySells extends AppCompatActivity {

    /**
     * Every loaded sale, across all pages, in load order; the adapter is built on this list, and
     * both tasks append to it and pass it back to the adapter.
     */
    private ArrayList<Sales> salesArrayList = new ArrayList<Sales>();
    /**
     * Holds only the rows of the most recent Store query; each task overwrites it.
     */
    public List<ParseObject> objectListParseStore;
    /**
     * Clothes rows from the latest cover lookup, overwritten on each pass of the cover loop.
     */
    private List<ParseObject> objectListCoverImage;

    private ListAdapterStore adapterStore;
    private ListView lViewStore;
    private ProgressDialog mProgressDialog;
    /**
     * One buffer reused for every offer: it is cleared at the start of each record and refilled
     * from image1 to image4 in that order.
     */
    private ArrayList<String> urlImages = new ArrayList<String>();

    private boolean flag_loading = false;
    /**
     * Page size for the Store query, used both as the query limit and as the step added to
     * currentIndexQuery.
     */
    private int limit = 6;
    /**
     * Skip offset for the next page: 0 before the first load, 6 after it, then 12, 18 and so on
     * after each page load that completes its cover loop.
     */
    private int currentIndexQuery = 0;
    /**
     * Set when a page load starts and cleared in LoadMoreDataTask.onPostExecute, so an idle scroll
     * at the bottom cannot start a second task while one is running.
     */
    private boolean loadingMore = false;
    /**
     * Id passed to showDialog and dismissDialog; onCreateDialog builds the matching dialog.
     */
    public static final int DIALOG_LOADING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sells);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A custom title view replaces the default title, which is hidden so that the two do not
        // show together.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Inflated with no parent; it is attached to the action bar only by setCustomView below.
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title,null);
        //setar a font Klavika no title da action bar
        TextView titleCurrentPage = (TextView)v.findViewById(R.id.tViewActionBarTitle);
        // Loads the font from the app assets, so the file must be present under fonts/.
        Typeface type = Typeface.createFromAsset(this.getAssets(),"fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
        titleCurrentPage.setText("Minhas Vendas");
        getSupportActionBar().setCustomView(v);

        lViewStore = (ListView) findViewById(R.id.lViewMySells);
        adapterStore = new ListAdapterStore(getApplicationContext(),salesArrayList);
        lViewStore.setAdapter(adapterStore);
        lViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {

            }
        });

        lViewStore.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With threshold 1, a load starts once the last row is visible: for 6 rows,
                // getCount() is 6 and the last visible position 5 meets 5 >= 6 - 1.
                int threshold = 1;
                int count = lViewStore.getCount();

                // Checked only when scrolling stops, so a fling through the list starts at most
                // one load, at its end.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (lViewStore.getLastVisiblePosition() >= count - threshold && !loadingMore) {
                        loadingMore = true;
                        new LoadMoreDataTask().execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Logs the scroll position on every onScroll callback, at error level.
                Log.e("AppInfo first", String.valueOf(firstVisibleItem));
                Log.e("AppInfo visible", String.valueOf(visibleItemCount));
                Log.e("AppInfo total", String.valueOf(totalItemCount));

                // Set when the visible range reaches the final item of a non-empty list; page
                // loading itself is started from onScrollStateChanged, not here.
                if(((firstVisibleItem+visibleItemCount)==totalItemCount)
                        &&(totalItemCount!=0)
                        &&(flag_loading==false)){
                    flag_loading = true;
                }
            }
        });

        // Starts the first page; the adapter is already attached, so the list shows empty until
        // onPostExecute hands it the data.
        new RemoteDataTask().execute();
    }

    /**
     * Loads the first page behind a ProgressDialog that onPreExecute creates and onPostExecute
     * dismisses.
     */
    private class RemoteDataTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Creando o progress dialog
            mProgressDialog = new ProgressDialog(MySells.this);
            mProgressDialog.setMessage("Carregando...");
            mProgressDialog.setIndeterminate(false);
            //mostrar o progress
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            //Obtendo as ofertas do banco
            try{
                // Assumes a signed-in user: the result of getCurrentUser() is used without a null
                // check.
                String user = ParseUser.getCurrentUser().getObjectId();
                ParseQuery<ParseObject> querySales = new ParseQuery<ParseObject>("Store");
                // Together with the next filter, only records owned by this user and with "ative"
                // false are listed.
                querySales.whereEqualTo("ownerId",user);
                querySales.whereEqualTo("ative",false);
                querySales.orderByDescending("createdAt");
                // The first page; LoadMoreDataTask then pages with skip and a limit of 6.
                querySales.setLimit(limit);
                // find() blocks until the server answers, which is why it runs in doInBackground.
                objectListParseStore = querySales.find();
                for(ParseObject offer : objectListParseStore){
                    Sales obj_sale = new Sales();
                    // Cleared for each offer so that its URL list starts empty.
                    urlImages.clear();
                    obj_sale.setSaleId(offer.getObjectId());
                    obj_sale.setOwnerId(offer.getString("ownerId"));
                    obj_sale.setTitleAd(offer.getString("titleAd"));
                    obj_sale.setDescriptionAd(offer.getString("descriptionAd"));
                    obj_sale.setChange(offer.getBoolean("change"));
                    obj_sale.setPrice(offer.getInt("price"));
                    obj_sale.setArrayListSalesCustomers(offer.getList("customers"));
                    obj_sale.setSalesBrand(offer.getString("brand"));
                    obj_sale.setSalesStatusAd(offer.getBoolean("ative"));

                    // Each of image1 to image4 is optional and missing ones are skipped, so an
                    // offer with only image1 and image3 gets a two-entry list in that order.
                    ParseFile image1 = (ParseFile)offer.get("image1");
                    if(image1 != null){
                        String urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }

                    ParseFile image2 = (ParseFile)offer.get("image2");
                    if(image2 != null){
                        String urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }

                    ParseFile image3 = (ParseFile)offer.get("image3");
                    if(image3 != null){
                        String urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }

                    ParseFile image4 = (ParseFile)offer.get("image4");
                    if(image4 != null){
                        String urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }

                    obj_sale.setArrayListImageUrl(urlImages);
                    // An offer with none of image1 to image4 has no cover.
                    obj_sale.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));
                    salesArrayList.add(obj_sale);
                }
                // Set inside the try, so if the Store query throws, the offset stays 0 and the
                // next page load starts again from the first record.
                currentIndexQuery = limit;
            }catch (ParseException e){
                Log.e("ParseException","Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            //Obtendo a referência da image capa
            try{
                // Reuses one query object and, for every sale in salesArrayList, matches the
                // Clothes objectId against the sale's current cover value, then replaces the cover
                // with that Clothes row's image URL; a sale with no match keeps its cover.
                ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");
                for(int i=0;i<salesArrayList.size();i++){
                    queryClothes.whereEqualTo("objectId",(salesArrayList.get(i).getImageCoverUrl()));
                    objectListCoverImage = queryClothes.find();
                    for(ParseObject clothes: objectListCoverImage){
                        ParseFile image = (ParseFile)clothes.get("image");
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());
                    }
                }
            }catch (ParseException e){
                Log.e("ParseException","Error: "+e.getMessage()+" with code: "+e.getCode());
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns, so the adapter update and the dialog
         * dismissal happen there.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            //deixando de mostrar o progress
            adapterStore.setListStore(salesArrayList);
            mProgressDialog.dismiss();
        }
    }

    /**
     * Fetches the next page after the user scrolls to the end; it shows the managed DIALOG_LOADING
     * dialog instead of a ProgressDialog and clears loadingMore when done.
     */
    private class LoadMoreDataTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first call makes Android build the dialog through onCreateDialog; later calls
            // reuse it.
            showDialog(DIALOG_LOADING);
        }

        @Override
        protected Void doInBackground(Void... params) {

            //Obtendo as ofertas do banco
            try{
                String user = ParseUser.getCurrentUser().getObjectId();
                ParseQuery<ParseObject> querySales = new ParseQuery<ParseObject>("Store");
                querySales.whereEqualTo("ownerId",user);
                querySales.whereEqualTo("ative",false);
                // currentIndexQuery is past the rows already loaded; it is only changed after both
                // queries finish without a ParseException.
                querySales.setSkip(currentIndexQuery);
                querySales.setLimit(limit); //pegando 6 cada vez
                querySales.orderByDescending("createdAt");

                // Returns an empty list once the skip passes the last record, in which case
                // nothing is appended.
                objectListParseStore = querySales.find();

                for(ParseObject offer : objectListParseStore){
                    Sales obj_sale = new Sales();
                    urlImages.clear();
                    obj_sale.setSaleId(offer.getObjectId());
                    obj_sale.setOwnerId(offer.getString("ownerId"));
                    obj_sale.setTitleAd(offer.getString("titleAd"));
                    obj_sale.setDescriptionAd(offer.getString("descriptionAd"));
                    obj_sale.setChange(offer.getBoolean("change"));
                    obj_sale.setPrice(offer.getInt("price"));
                    obj_sale.setArrayListSalesCustomers(offer.getList("customers"));
                    obj_sale.setSalesBrand(offer.getString("brand"));
                    obj_sale.setSalesStatusAd(offer.getBoolean("ative"));

                    ParseFile image1 = (ParseFile)offer.get("image1");
                    if(image1 != null){
                        String urlImage1 = image1.getUrl();
                        urlImages.add(urlImage1);
                    }

                    ParseFile image2 = (ParseFile)offer.get("image2");
                    if(image2 != null){
                        String urlImage2 = image2.getUrl();
                        urlImages.add(urlImage2);
                    }

                    ParseFile image3 = (ParseFile)offer.get("image3");
                    if(image3 != null){
                        String urlImage3 = image3.getUrl();
                        urlImages.add(urlImage3);
                    }

                    ParseFile image4 = (ParseFile)offer.get("image4");
                    if(image4 != null){
                        String urlImage4 = image4.getUrl();
                        urlImages.add(urlImage4);
                    }

                    obj_sale.setArrayListImageUrl(urlImages);
                    // Same rule as the first task: an offer with no images has no cover.
                    obj_sale.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));
                    salesArrayList.add(obj_sale);
                }

            }catch (ParseException e){
                Log.e("ParseException","Error: "+e.getMessage()+" with code: "+e.getCode());
                e.printStackTrace();
            }

            //Obtendo a referência da image capa
            try{
                ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");
                // Walks the whole list, including pages loaded earlier, not only the rows just
                // appended; with 12 loaded sales this pass issues 12 Clothes queries.
                for(int i=0;i<salesArrayList.size();i++){
                    queryClothes.whereEqualTo("objectId",(salesArrayList.get(i).getImageCoverUrl()));
                    objectListCoverImage = queryClothes.find();
                    for(ParseObject clothes: objectListCoverImage){
                        ParseFile image = (ParseFile)clothes.get("image");
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());
                    }
                }
                // The skip grows by the page size after each pass; the next query starts there.
                currentIndexQuery = currentIndexQuery + limit;
            }catch (ParseException e){
                Log.e("ParseException","Error: "+e.getMessage()+" with code: "+e.getCode());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //deixando de mostrar o progress
            adapterStore.setListStore(salesArrayList);
            // Cleared here, on the UI thread, so the next idle scroll at the bottom can start
            // another page.
            loadingMore = false;
            // Hides the dialog shown in onPreExecute, which used the same id.
            dismissDialog(DIALOG_LOADING);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DIALOG_LOADING:

                // Translucent style with the title removed, so only the custom_progress_dialog
                // layout is visible.
                dialog = new Dialog(this,android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_progress_dialog);
                // Back can cancel the dialog, but the cancel listener does nothing, so the running
                // LoadMoreDataTask keeps going and loadingMore stays true until it finishes.
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                break;
            default:
                break;
        }

        return dialog;
    }
}
