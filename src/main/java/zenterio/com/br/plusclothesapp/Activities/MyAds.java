/*
 * Shows the signed-in user's active ads from the Parse "Store" class in a paged list, under a
 * header with the ad count taken from the User passed as the "user" extra. onCreate builds the
 * toolbar, header and list, wires the click and scroll listeners, and starts RemoteDataTask, which
 * empties salesArrayList and loads the first page. Stopping a scroll at the end of the list starts
 * LoadMoreDataTask, which appends the page found at currentIndexQuery. Both tasks fill the shared
 * salesArrayList and urlImages and move the shared currentIndexQuery, then hand the list to the
 * adapter in onPostExecute. Tapping an ad opens Selling for a result, and a RESULT_OK answer
 * reloads from the first page.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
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

/**
 * Lists the current user's active "Store" ads. RemoteDataTask loads the first page and
 * LoadMoreDataTask appends more pages of size limit when the user scrolls to the end.
 */
public class MyAds extends AppCompatActivity {

    /**
     * Read from the "user" serializable extra in onCreate, which calls getUserAds on it right
     * away, so the starting intent has to carry that extra.
     */
    private User userProfile;

    /**
     * Request codes checked in onActivityResult: a REQUEST_PLUS_AD result refreshes the ad count
     * from the server, and REQUEST_UPDATE_AD is the code used when an ad is opened in Selling.
     */
    static final int REQUEST_PLUS_AD = 100;
    static final int REQUEST_UPDATE_AD = 10;

    /**
     * Count shown in qtdadeMyAds; it starts from userProfile and is replaced by the server's "ads"
     * value after a REQUEST_PLUS_AD result.
     */
    private int numberQtdadeAds;

    private TextView titleMyAds;
    private TextView infoTitleMyAds;
    private ImageView coverImage;
    private TextView qtdadeMyAds;
    /**
     * Id passed to showDialog and dismissDialog by LoadMoreDataTask; onCreateDialog builds the
     * dialog for it.
     */
    public static final int DIALOG_LOADING = 1;
    /**
     * Result of the latest Clothes lookup in either task; it is overwritten for each ad in turn.
     */
    private List<ParseObject> objectListCoverImage;

    private ProgressDialog mProgressDialog;
    /**
     * Raw rows from the latest Store query of either task; a later run overwrites them.
     */
    public List<ParseObject> objectListParseStore;
    ListAdapterStore adapterStore;
    ListView lViewStore;
    /**
     * Backs both the adapter and item clicks: the ListView position passed to onItemClick is used
     * directly as an index here, so the rows and this list must stay in the same order.
     */
    private ArrayList<Sales> salesArrayList = new ArrayList<>();
    /**
     * One buffer serves every ad. It is cleared for the next ad, and each Sales object keeps its
     * own copy of the URLs.
     */
    private ArrayList<String> urlImages = new ArrayList<>();
    /**
     * Set to true by onScroll the first time the last row comes into view; paging itself is gated
     * by loadingMore.
     */
    private boolean flag_loading = false;
    /**
     * Page size of both tasks; currentIndexQuery is the skip offset for the next page.
     */
    private int limit = 6;
    /**
     * Example with limit 6: RemoteDataTask leaves it at 6, so the first LoadMoreDataTask skips 6
     * rows, fetches rows 7 to 12 and moves it to 12.
     */
    private int currentIndexQuery = 0;
    /**
     * True from the moment the scroll listener starts a LoadMoreDataTask until that task's
     * onPostExecute.
     */
    private boolean loadingMore = false;

    /**
     * Views and the adapter are set up before RemoteDataTask starts, so its onPostExecute always
     * finds adapterStore in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Montando Toolbar
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The title is a custom view inflated without a parent; the default title is turned off
        // above so that only this view appears in the action bar.
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView)v.findViewById(R.id.tViewActionBarTitle);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Meus Anúncios");

        getSupportActionBar().setCustomView(v);

        userProfile = (User) getIntent().getSerializableExtra("user");

        // The header count comes from the passed User object, not from a server query, until a
        // REQUEST_PLUS_AD result refreshes it.
        numberQtdadeAds = userProfile.getUserAds();

        coverImage = (ImageView)findViewById(R.id.imageViewEditAds);
        titleMyAds = (TextView)findViewById(R.id.tViewEditMyAds);
        titleMyAds.setTypeface(type);
        titleMyAds.setText("Anúncie!!");
        titleMyAds.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.pink));
        //description
        infoTitleMyAds = (TextView)findViewById(R.id.tViewInfoEditMyAds);
        infoTitleMyAds.setTypeface(type);
        infoTitleMyAds.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.color_font_white));
        infoTitleMyAds.setText("Clique aqui para ter mais anuncios!!!");
        //qtdade
        qtdadeMyAds = (TextView)findViewById(R.id.tViewQtdadeAds);
        qtdadeMyAds.setText(String.valueOf(numberQtdadeAds));
        qtdadeMyAds.setTypeface(type);
        qtdadeMyAds.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.lightGray));
        //listadapter
        //setup for market
        lViewStore = (ListView)findViewById(R.id.lViewMyAds);
        // The adapter is built on salesArrayList itself; both tasks change that same list and then
        // pass it back through setListStore.
        adapterStore = new ListAdapterStore(getApplicationContext(),salesArrayList);
        lViewStore.setAdapter(adapterStore);

        titleMyAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sem ação por enquanto
            }
        });

        infoTitleMyAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyAds.this, "Será disponível em Breve!", Toast.LENGTH_SHORT).show();
            }
        });

        qtdadeMyAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyAds.this, "Será disponível em Breve!", Toast.LENGTH_SHORT).show();
            }
        });

        // Opens the tapped ad in Selling and waits for its result under REQUEST_UPDATE_AD.
        lViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //clicando em um anuncio abacto vai abrir uma activity detalhes da venda
                //1) ir para tela de vendendo produto

                Intent detailsStore = new Intent(getApplicationContext(),Selling.class);
                // The Sales object is put into the intent as a Serializable extra under
                // "detailsSales".
                detailsStore.putExtra("detailsSales", (Serializable) salesArrayList.get(i));
                startActivityForResult(detailsStore,REQUEST_UPDATE_AD);

            }
        });

        //evento de scroll na listview
        lViewStore.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // A load starts only when scrolling stops and the last visible row is at or past
                // count minus 1. Example: with 6 rows, last visible position 5 is at least 5, so
                // the next page is requested.
                int threshold = 1;
                int count = lViewStore.getCount();

                if(i == SCROLL_STATE_IDLE){
                    if(lViewStore.getLastVisiblePosition() >= count-threshold && !loadingMore){
                        // No second load starts while one is still running, so no skip offset is
                        // fetched twice.
                        loadingMore = true;
                        new LoadMoreDataTask().execute();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // First visible index plus visible row count equals the total only when the last
                // row is on screen, for example 3 + 3 == 6; the check on a non-zero total keeps an
                // empty list from counting as its end.
                if(i+i1 == i2 && i2 != 0){ //verificando se chegou ao fim
                    if(flag_loading == false){
                        flag_loading = true;
                    }
                }
            }
        });

        //Baixando Dados remotos
        new RemoteDataTask().execute();

    }


    /**
     * Adds the menu_my_ads items, including action_plus, to the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_ads, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Both branches for action_plus show the same message whatever the ad count; true marks
        // the click as handled.
        if (id == R.id.action_plus) {

            if(numberQtdadeAds>0){
                Toast.makeText(MyAds.this, "Será disponível em Breve!", Toast.LENGTH_SHORT).show();
            }else{
                //msg, sem anúncios
                Toast.makeText(MyAds.this,"Será disponível em Breve!",Toast.LENGTH_SHORT).show();
            }

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the DIALOG_LOADING dialog as a full-screen translucent window with the
     * custom_progress_dialog layout; it can be cancelled, the cancel listener does nothing more,
     * and any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id){
        Dialog dialogToShow;
        switch (id){
            case DIALOG_LOADING:
                dialogToShow = new Dialog(this,android.R.style.Theme_Translucent);
                dialogToShow.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogToShow.setContentView(R.layout.custom_progress_dialog);
                dialogToShow.setCancelable(true);
                dialogToShow.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //nada
                    }
                });
                break;
            default:
                dialogToShow = null;
                break;
        }
        return dialogToShow;
    }

    /**
     * Handles results for both request codes; results under any other code are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode){
            case REQUEST_PLUS_AD:
                if (resultCode != RESULT_CANCELED) {

                    ParseQuery<ParseUser> queryUser = ParseUser.getQuery();
                    queryUser.whereEqualTo("objectId", ParseUser.getCurrentUser());
                    // Fetches the current user's row by objectId in the background to read the
                    // updated ad count.
                    queryUser.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                        @Override
                        public void done(ParseUser userProfileParse, ParseException e) {
                            if (e == null) {
                                //dados do usuário
                                numberQtdadeAds = userProfileParse.getInt("ads");
                                qtdadeMyAds.setText(String.valueOf(numberQtdadeAds));

                            } else {
                                //algo de errado aconteceu
                                Log.e("AppInfo Error", "Não foi possível obeter dados do usuário");
                            }
                        }

                    });
                }

                break;

            case REQUEST_UPDATE_AD:
                // After an ad is edited and the result is RESULT_OK, the list is built again from
                // the start, which also resets the paging offset, and the Store is told to reload.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    //Baixando Dados remotos novamente
                    new RemoteDataTask().execute();
                }
                break;
        }
    }


    /**
     * Appends one page: first the Store rows at offset currentIndexQuery are turned into Sales and
     * added, then every ad in the whole list, older pages included, gets a Clothes lookup for its
     * cover.
     */
    private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens here and closes in onPostExecute once both phases have
            // finished.
            showDialog(DIALOG_LOADING);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{

                // Only ads whose ownerId is the signed-in user's objectId and whose "ative" flag
                // is true are fetched.
                String user = ParseUser.getCurrentUser().getObjectId();
                //Info Market
                final ParseQuery<ParseObject> querySales = new ParseQuery<ParseObject>("Store");
                querySales.whereEqualTo("ownerId", user);
                querySales.whereEqualTo("ative",true);
                // Newest first; skip and limit paging depend on this order staying the same
                // between pages.
                querySales.orderByDescending("createdAt");
                querySales.setSkip(currentIndexQuery); //pula os já carregados
                querySales.setLimit(limit);

                // find blocks until the server answers, so it runs only inside doInBackground.
                objectListParseStore = querySales.find();

                // Convert the ParseObjects into Sales
                for(final ParseObject offer: objectListParseStore){

                    //make array to send to list_card_view
                    Sales sales = new Sales();

                    // Each Sales keeps its own copy of the URLs, so clearing leaves earlier ones as they are.
                    urlImages.clear();

                    sales.setSaleId(offer.getObjectId());
                    sales.setOwnerId(offer.getString("ownerId"));
                    sales.setTitleAd(offer.getString("titleAd"));
                    sales.setDescriptionAd(offer.getString("descriptionAd"));
                    sales.setChange(offer.getBoolean("change"));
                    sales.setPrice(offer.getInt("price"));
                    sales.setArrayListSalesCustomers(offer.getList("customers"));
                    sales.setSalesBrand(offer.getString("brand"));

                    // image1 to image4 are checked in order and missing ones are skipped, so the
                    // URLs come out packed. Example: with image1 missing and image2 and image4
                    // present, the list is [url2, url4] and the cover is url2.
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

                    sales.setArrayListImageUrl(urlImages);
                    // An ad with none of image1 to image4 has no cover.
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));

                    salesArrayList.add(sales);
                }
                // The offset grows by limit however many rows came back, for example from 6 to 12.
                currentIndexQuery = currentIndexQuery + limit;

            }catch(ParseException e){
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            try{
                // One query object is built and its objectId constraint set again for each ad, so
                // this phase makes one find call per ad in salesArrayList.
                final ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");
                //faz uma consulta pra cada arrayListSales

                for(int i = 0; i<salesArrayList.size(); i++){

                    queryClothes.whereEqualTo("objectId",salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();

                    for(final ParseObject clothes: objectListCoverImage){

                        // A matching Clothes row's "image" URL replaces the ad's cover; when
                        // nothing matches, the cover taken from image1 to image4 stays.
                        ParseFile image = (ParseFile)clothes.get("image");
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());

                    }

                }

            }catch(ParseException e){
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Clearing loadingMore here lets the next end-of-list scroll start another page.
            adapterStore.setListStore(salesArrayList);
            loadingMore = false;
            dismissDialog(DIALOG_LOADING);
        }
    }

    /**
     * Full reload: clears the list, fetches the first page of the current user's active ads,
     * then moves the paging offset.
     */
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This task uses its own ProgressDialog, not DIALOG_LOADING; a new one is made on each
            // run and dismissed in onPostExecute.
            mProgressDialog = new ProgressDialog(MyAds.this);
            mProgressDialog.setMessage("Carregando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();


        }

        @Override
        protected Void doInBackground(Void... params) {
            // The list is emptied first, so a reload after an edit rebuilds it from the top and no
            // ad is listed twice.
            salesArrayList.clear();

            try{
                String user = ParseUser.getCurrentUser().getObjectId();
                //Info Market
                final ParseQuery<ParseObject> querySales = new ParseQuery<ParseObject>("Store");
                querySales.whereEqualTo("ownerId", user);
                querySales.whereEqualTo("ative",true);
                querySales.orderByDescending("createdAt");

                // No skip is set, so this always reads the first limit rows.
                querySales.setLimit(limit);
                objectListParseStore = querySales.find();

                // Convert the ParseObjects into Sales
                for(final ParseObject offer: objectListParseStore){

                    //make array to send to list_card_view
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

                    sales.setArrayListImageUrl(urlImages);
                    sales.setImageCoverUrl(urlImages.isEmpty() ? null : urlImages.get(0));

                    salesArrayList.add(sales);
                }
                // The next LoadMoreDataTask starts after this first page.
                currentIndexQuery = limit;

            }catch(ParseException e){
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            // Same cover lookup as in LoadMoreDataTask: one Clothes find per ad in the list.
            try{
                final ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");
                //faz uma consulta pra cada arrayListSales

                for(int i = 0; i<salesArrayList.size(); i++){

                    queryClothes.whereEqualTo("objectId",salesArrayList.get(i).getImageCoverUrl());
                    objectListCoverImage = queryClothes.find();

                    for(final ParseObject clothes: objectListCoverImage){

                        ParseFile image = (ParseFile)clothes.get("image");
                        salesArrayList.get(i).setImageCoverUrl(image.getUrl());

                    }

                }

            }catch(ParseException e){
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter gets the rebuilt list; loadingMore is left as it is here.
            adapterStore.setListStore(salesArrayList);
            // Close the progress dialog
            mProgressDialog.dismiss();


        }
    }
}
