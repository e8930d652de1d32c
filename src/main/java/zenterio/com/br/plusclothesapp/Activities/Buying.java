/*
 * Shows one sale ad received through the intent (images in a pager, title, description, brand,
 * trade flag and price) and lets the signed-in user register as a buyer. The customer id list is
 * shared state: onCreate seeds it from the sale and uses it to decide whether the user already
 * bought, the button handler adds the user's id at once, and the addCustomer cloud callback either
 * replaces the list with the server's or removes the id again. When the details screen opened by
 * the button returns, onActivityResult hands a copy of the list back to the caller and closes this
 * screen.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenterio.com.br.plusclothesapp.EXTRAS.FullScreenImageAdapter;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;
import zenterio.com.br.plusclothesapp.User;

public class Buying extends AppCompatActivity {
    /**
     * Sale passed in under "detailsSales"; its id keys the cloud call and the whole object is
     * forwarded to the details screen.
     */
    private Sales currenteItemSale;
    private List<ParseObject> objectListImagesSales;
    private ViewPager viewPager;
    private FullScreenImageAdapter fullScreenImageAdapter;
    private TextView tViewTitleBuyAd, tViewDescriptionBuyAd, tViewBrandAd, tViewAceptChangeBuyAd, tViewPriceBuyAd, tViewReputationBuyAd;
    private RatingBar ratingBarReputation;
    private Button btnBuy;
    private User userProfile;
    /**
     * Ids of the sale's customers, read by the membership test, the button handler, the cloud
     * callback and onActivityResult.
     */
    private List<String> arrayListCustomers = new ArrayList<>();
    private ArrayList<String> imgsPath = new ArrayList<>();
    /**
     * True once the current user counts as a customer; it picks the button branch and is reset to
     * false when registration fails, so the next tap tries again.
     */
    private boolean statusClient = false;
    /**
     * Request code for both launches of the details screen, matched in onActivityResult.
     */
    static final int REQUEST_BUY = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buying);

        //=========================================TollBar Properties============================================================================
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //-----------------------inflate a custom action bar
        final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        final TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Oportunidades");
        getSupportActionBar().setCustomView(v);
        //===========================================================================================================================================

        Intent intent = getIntent();
        // Both extras must be present, as their members are read below without null checks.
        userProfile = (User)intent.getSerializableExtra("userProfile");    //user`s data
        currenteItemSale = (Sales) intent.getSerializableExtra("detailsSales");//data from saleitem
        // The ids are copied into this activity's own list, so later adds and clears do not change
        // the list object held by the sale.
        arrayListCustomers.addAll(currenteItemSale.getArrayListSalesCustomers());
        Log.e("AppInfo customers", String.valueOf(arrayListCustomers));

        //============================== Features Page Sale =====================================================================================
        viewPager = (ViewPager) findViewById(R.id.pagerContactBuy);
        //Set images to the fullScreenImageAdapter
        fullScreenImageAdapter = new FullScreenImageAdapter(Buying.this, currenteItemSale.getArrayListImageUrl());
        viewPager.setAdapter(fullScreenImageAdapter);

        tViewTitleBuyAd = (TextView) findViewById(R.id.tViewTitleBuyAd);
        tViewTitleBuyAd.setTypeface(type);
        tViewTitleBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        tViewTitleBuyAd.setText(currenteItemSale.getTitleAd());
        tViewTitleBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

        tViewDescriptionBuyAd = (TextView) findViewById(R.id.tViewDescriptionBuyAd);
        tViewDescriptionBuyAd.setTypeface(type);
        tViewDescriptionBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        tViewDescriptionBuyAd.setText(currenteItemSale.getDescriptionAd());
        tViewDescriptionBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        tViewBrandAd = (TextView) findViewById(R.id.tViewBrandAd);
        tViewBrandAd.setTypeface(type);
        tViewBrandAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        tViewBrandAd.setText("Marca: " + currenteItemSale.getSalesBrand());
        tViewBrandAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);


        tViewAceptChangeBuyAd = (TextView) findViewById(R.id.tViewAceptChangeBuyAd);
        tViewAceptChangeBuyAd.setTypeface(type);
        tViewAceptChangeBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        tViewAceptChangeBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

        // The trade flag only picks one of two fixed labels.
        if(currenteItemSale.getChange()){
            tViewAceptChangeBuyAd.setText("Aceita Troca: Sim!");

        }else{
            tViewAceptChangeBuyAd.setText("Aceita Troca: Não");

        }

        tViewPriceBuyAd = (TextView) findViewById(R.id.tViewPriceBuyAd);
        tViewPriceBuyAd.setTypeface(type);
        tViewPriceBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        tViewPriceBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        // Two decimals in the default locale, e.g. 12.5 becomes "R$ 12.50", or "R$ 12,50" under a
        // Brazilian locale.
        tViewPriceBuyAd.setText("R$ " + String.format("%.02f", currenteItemSale.getPrice()));

        tViewReputationBuyAd = (TextView) findViewById(R.id.tViewReputation);
        tViewReputationBuyAd.setTypeface(type);
        tViewReputationBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        tViewReputationBuyAd.setText("Reputação");
        tViewReputationBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

        ratingBarReputation = (RatingBar) findViewById(R.id.ratingBarReputation);
        // The rating is a fixed value, not read from the sale or the profile.
        ratingBarReputation.setProgress(3);

        btnBuy = (Button) findViewById(R.id.btnBuyAd);
        btnBuy.setTypeface(type);
        btnBuy.setText("Quero Comprar");
        btnBuy.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            //----------- Testa se é o mesmo usuário!
            for (int i = 0; i < arrayListCustomers.size(); i++) {

                // Tests the passed-in profile's id against every customer id with no early exit,
                // so any match, even a duplicate, marks the user as a customer. The click handler
                // instead adds the id of the current Parse session user.
                if (userProfile.getObjectId().equals(arrayListCustomers.get(i))) {
                    statusClient = true;
                    Log.e("AppInfo user", "usuário conhecido");
                    btnBuy.setText("Ver Detalhes");

                }

            }

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // A new customer registers and sees the details; a known one only sees the
                    // details.
                    if (!statusClient) {//Caso seja um cliente novo
                        // Set before the asynchronous call, so a second tap goes to the else
                        // branch and does not call addCustomer again while the first call is
                        // pending.
                        statusClient = true;

                        String user = ParseUser.getCurrentUser().getObjectId();
                        // Added locally before the server confirms, so the list handed back
                        // already holds the user if the details screen closes before the callback
                        // runs.
                        arrayListCustomers.add( user);

                        Intent intent = new Intent(getApplicationContext(), DetailsMyBuying.class);
                        intent.putExtra("detailsSales", currenteItemSale);
                        // The details screen opens before the server update. The update below runs
                        // while that screen is showing.
                        startActivityForResult(intent, REQUEST_BUY);


                        //------------------------Atualiza o banco e envia a nova lista com compradores para a activity chamadora
                        // Only the seller may write the ad, so the server adds this user to its
                        // customers (once, beside ids other devices added) and returns the list.
                        // If that fails, the user is no customer and may tap again.
                        HashMap<String, Object> params = new HashMap<>();
                        // The cloud function needs only the sale id; the user is not passed in the
                        // parameters.
                        params.put("saleId", currenteItemSale.getSaleId());
                        ParseCloud.callFunctionInBackground("addCustomer", params, new FunctionCallback<List<String>>() {
                                    public void done(List<String> customers, ParseException e) {
                                        // On success the server's list replaces the local one,
                                        // dropping the locally added id in favour of whatever the
                                        // server returns.
                                        if (e == null) {
                                            arrayListCustomers.clear();
                                            arrayListCustomers.addAll(customers);
                                        } else {
                                            // On failure the same id is removed (first match) and
                                            // the flag reset, which puts the state back to how it
                                            // was before the tap.
                                            arrayListCustomers.remove(user);
                                            statusClient = false;
                                            Toast.makeText(Buying.this, "Não foi possível registrar a compra!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });


                    } else {//Caso já tenha comprado este item!

                        // Same screen and extra as the first-purchase branch, without touching the
                        // server.
                        Intent intent = new Intent(getApplicationContext(), DetailsMyBuying.class);
                        intent.putExtra("detailsSales", currenteItemSale);

                        startActivityForResult(intent, REQUEST_BUY);
                    }
                }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // Any result code, including a cancelled details screen, produces an OK result carrying
        // the customers.
        switch (requestCode) {
            case REQUEST_BUY: {

                    Intent intent = new Intent();
                    ArrayList<String> customers = new ArrayList<>();
                    // Copied into an ArrayList because putStringArrayListExtra takes that type
                    // while the field is declared as List.
                    customers.addAll(arrayListCustomers);
                    intent.putStringArrayListExtra("customers", customers);

                    // The result must be set before finish so the calling activity receives it.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

}
