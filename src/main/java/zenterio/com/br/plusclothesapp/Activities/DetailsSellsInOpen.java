/*
 * Shows a sale ad passed in as a Sales extra, loads the users listed as its customers from Parse
 * in a background task, and lets the owner close the ad either by picking a buyer or by deleting
 * it. onCreate fills the views from currentSale, attaches an adapter over the still-empty
 * userArrayList, and starts RemoteDataUser, which appends one User per matching Parse user and
 * then hands the list to that adapter. The edit button opens selectOptins, whose two entries lead
 * to finishAd or cancelAd. Both fetch the "Store" object by the sale id, set "ative" to false, and
 * end the activity with RESULT_OK only after the save reports no error. userArrayList is shared by
 * the loading task, the main list adapter and the buyer dialog in finishAd.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import zenterio.com.br.plusclothesapp.ArrayAdapterWithIcon;
import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterDetailsSells;
import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterDetailsSellsDialog;
import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterSimpleItem;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;
import zenterio.com.br.plusclothesapp.User;

/**
 * Screen for an open sale ad: shows the ad from the "detailsSales" extra, lists the users
 * interested in it, and lets the owner finish or delete it. Both outcomes return RESULT_OK
 * to the caller.
 */
public class DetailsSellsInOpen extends AppCompatActivity {

    /**
     * Read once from the intent in onCreate; its sale id keys both Parse updates, and its customer
     * id list drives RemoteDataUser.
     */
    private Sales currentSale;
    /**
     * Loaded in onCreate and reused by the text in cancelAd's dialog, so it is set before any
     * dialog can open.
     */
    private Typeface type;
    private ImageView imgSellsAd;
    private TextView titleForUser, infoForUser;
    private TextView sellsAdTitle, sellsAdDescription, sellsAdBrand, sellsAdPrice, sellsAdAceptChange;
    private ImageButton imgBtnEditSell;
    /**
     * Each field is reassigned on every call of its method, and the save callbacks dismiss through
     * the field, so they act on the most recently created dialog.
     */
    private Dialog dialog, dialogFinishAd, dialogCancelAd;

    /**
     * Filled by RemoteDataUser and shared by reference with adapterDetailsSells and with the buyer
     * dialog in finishAd; a row position in that dialog indexes straight into this list.
     */
    private ArrayList<User> userArrayList = new ArrayList<User>();
    private ArrayList<String> usersEmail = new ArrayList<String>();
    private ArrayList<String> usersPictureProfile = new ArrayList<String>();
    private ArrayList<String> usersNickName = new ArrayList<String>();
    private ListView listViewClients;
    /**
     * Holds only the result of the latest per-customer query in RemoteDataUser and is overwritten
     * on each loop pass.
     */
    private List<ParseUser> objectListParseUsers;
    private ProgressDialog mProgressDialog;
    /**
     * Built in onCreate over the empty userArrayList and refreshed through setListStore once
     * loading ends.
     */
    private ListAdapterDetailsSells adapterDetailsSells;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_sells_in_open);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A custom view replaces the default title so it can use the Klavika font, the white
        // colour and the 30dip size set below.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(getApplicationContext());
        View v = inflator.inflate(R.layout.action_bar_title, null);

        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Detalhes da Venda");
        getSupportActionBar().setCustomView(v);

        // Everything below dereferences currentSale, so the intent must carry a "detailsSales"
        // extra or onCreate throws.
        currentSale = (Sales) getIntent().getSerializableExtra("detailsSales");
        imgSellsAd = (ImageView) findViewById(R.id.imgViewCoverAdSells);
        titleForUser = (TextView) findViewById(R.id.tViewMyBuyOpen);
        titleForUser.setTypeface(type);
        titleForUser.setTextColor(getResources().getColor(R.color.pink));
        titleForUser.setText("Seu anúncio");
        infoForUser = (TextView) findViewById(R.id.tViewInfoMyBuyOpen);
        infoForUser.setTypeface(type);
        infoForUser.setTextColor(getResources().getColor(R.color.lightGray));
        infoForUser.setText("Veja quem está interessado na sua roupa");

        sellsAdTitle = (TextView) findViewById(R.id.tViewTitleDetatilsSells);
        sellsAdTitle.setTypeface(type);
        sellsAdTitle.setTextColor(getResources().getColor(R.color.gray));
        sellsAdDescription = (TextView) findViewById(R.id.tViewDescriptionDetatilsSells);
        sellsAdDescription.setTypeface(type);
        sellsAdDescription.setTextColor(getResources().getColor(R.color.lightGray));
        sellsAdBrand = (TextView) findViewById(R.id.tViewBrandDetatilsSells);
        sellsAdBrand.setTypeface(type);
        sellsAdBrand.setTextColor(getResources().getColor(R.color.lightGray));
        sellsAdPrice = (TextView) findViewById(R.id.tViewPriceBuyDetatilsSells);
        sellsAdPrice.setTypeface(type);
        sellsAdPrice.setTextColor(getResources().getColor(R.color.color_font_white));
        sellsAdAceptChange = (TextView) findViewById(R.id.tViewAceptChangeBuyDetatilsSells);
        sellsAdAceptChange.setTypeface(type);
        sellsAdAceptChange.setTextColor(getResources().getColor(R.color.darkGray));
        imgBtnEditSell = (ImageButton) findViewById(R.id.imgBtnEditSell);

        Picasso.with(this).load(currentSale.getImageCoverUrl()).into(imgSellsAd);
        sellsAdTitle.setText(currentSale.getTitleAd());
        sellsAdDescription.setText(currentSale.getDescriptionAd());
        sellsAdBrand.setText("Marca: " + currentSale.getSalesBrand());
        // The price is appended exactly as String.valueOf renders it, with no currency formatting.
        sellsAdPrice.setText("R$ " + String.valueOf(currentSale.getPrice()));
        if (currentSale.getChange()) {
            sellsAdAceptChange.setText("Aceita Troca: Sim!");
        } else {
            sellsAdAceptChange.setText("Aceita Troca: Não");
        }

        listViewClients = (ListView) findViewById(R.id.lViewDtailsSells);
        // Until RemoteDataUser finishes, the list has no rows because userArrayList starts empty.
        adapterDetailsSells = new ListAdapterDetailsSells(DetailsSellsInOpen.this, getBaseContext(), userArrayList);
        listViewClients.setAdapter(adapterDetailsSells);

        imgBtnEditSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOptins();
            }
        });

        // Loading starts only after the adapter is attached, so onPostExecute has an adapter to
        // refresh.
        new RemoteDataUser().execute();

    }

    /**
     * Builds a dialog listing "Finalizar" and "Excluir"; a tap dismisses it and routes to finishAd
     * or cancelAd by comparing the tapped label.
     */
    private void selectOptins() {
        // items and icons pair up by index for ListAdapterSimpleItem, and the same strings serve
        // as dispatch keys in onItemClick, so a renamed label must change in both places.
        final String items[] = new String[]{"Finalizar", "Excluir"};
        final Integer[] icons = new Integer[]{R.drawable.ic_camera, R.drawable.ic_gallery};

        new ArrayAdapterWithIcon(DetailsSellsInOpen.this, items, icons);

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_take_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The platform title divider is looked up by name at runtime; when the theme has none,
        // findViewById yields null and the recolouring is skipped.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }

        ImageView iconTitle = (ImageView) dialog.findViewById(R.id.imgDialogTakePicture);
        iconTitle.setImageResource(R.drawable.icon_choose_imgs);
        TextView titleDialog = (TextView) dialog.findViewById(R.id.tViewDialogTakePicture);
        titleDialog.setText("Adicione uma imagem!!");

        ListView listView = (ListView) dialog.findViewById(R.id.lViewChoosePicture);
        ListAdapter listSimpleItem = new ListAdapterSimpleItem(getApplicationContext(), items, icons);
        listView.setAdapter(listSimpleItem);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // Dispatch goes by label text, not by position, so reordering items does not
                // change which action runs.
                if (items[position].equals("Finalizar")) {
                    dialog.dismiss();
                    finishAd();
                } else if (items[position].equals("Excluir")) {
                    dialog.dismiss();
                    cancelAd();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the interested users in a dialog; tapping one records that user as the buyer on the
     * sale and closes the ad.
     */
    private void finishAd() {
        dialogFinishAd = new Dialog(this);
        dialogFinishAd.setContentView(R.layout.custom_dialog_take_image);
        dialogFinishAd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dividerId = dialogFinishAd.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogFinishAd.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }
        ImageView iconTitle = (ImageView) dialogFinishAd.findViewById(R.id.imgDialogTakePicture);
        iconTitle.setImageResource(R.drawable.icon_choose_imgs);
        TextView titleDialog = (TextView) dialogFinishAd.findViewById(R.id.tViewDialogTakePicture);
        titleDialog.setText("Selecione pra quem você vendeu a roupa");

        ListView listView = (ListView) dialogFinishAd.findViewById(R.id.lViewChoosePicture);
        // Rows follow userArrayList order, so the tapped position picks the matching User; if
        // loading has not finished, the dialog has no rows to tap.
        ListAdapterDetailsSellsDialog adapter = new ListAdapterDetailsSellsDialog(getBaseContext(), userArrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, final int position, final long id) {

                // getInBackground fetches by the sale id itself; the whereEqualTo line adds the
                // same objectId constraint.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Store");
                // Retrieve the object by id
                query.whereEqualTo("objectId", currentSale.getSaleId());
                query.getInBackground(currentSale.getSaleId(), new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject sale, ParseException e) {
                        // If the fetch fails, nothing is written, no message is shown, and the
                        // buyer dialog stays open.
                        if (e == null) {
                            // The "buyer" field stores the chosen user's objectId, and "ative"
                            // set to false marks the ad as closed.
                            sale.put("buyer", userArrayList.get(position).getObjectId());
                            sale.put("ative", false);
                            // A failed save keeps the screen open and tells the user.
                            sale.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // Dismissed before the error check, so the buyer dialog closes
                                    // on success and on failure.
                                    dialogFinishAd.dismiss();
                                    if (e != null) {
                                        Toast.makeText(DetailsSellsInOpen.this, "Não foi possível finalizar a venda!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The result intent carries no extras; the caller learns only
                                    // that the ad was closed.
                                    Intent goToHome = new Intent();
                                    setResult(RESULT_OK, goToHome);
                                    finish();
                                }
                            });
                        }
                    }
                });

            }
        });
        dialogFinishAd.show();
    }

    /**
     * Shows a confirmation dialog; confirming marks the sale deleted in Parse, while cancelling
     * only closes the dialog.
     */
    private void cancelAd() {
        dialogCancelAd = new Dialog(this);
        dialogCancelAd.setContentView(R.layout.custom_dialog_confirmation);
        dialogCancelAd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dividerId = dialogCancelAd.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogCancelAd.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }
        TextView text = (TextView) dialogCancelAd.findViewById(R.id.tViewInfoTrashCloset);
        text.setText("Ao Excluir o anúncio, você finaliza sua venda e ninguém poderá entrar em contato com você. Deseja excluir!?");
        text.setTypeface(type);
        text.setTextColor(getResources().getColor(R.color.pink));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        Button btnConfirmation = (Button) dialogCancelAd.findViewById(R.id.btnOkTrashCloset);
        Button btnCancel = (Button) dialogCancelAd.findViewById(R.id.btnCancelTrashCloset);

        btnConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once on confirm, before the network work starts.
                dialogCancelAd.dismiss();

                ParseQuery<ParseObject> query = ParseQuery.getQuery("Store");
                // Retrieve the object by id
                query.whereEqualTo("objectId", currentSale.getSaleId());
                query.getInBackground(currentSale.getSaleId(), new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject sale, ParseException e) {
                        // A failed fetch leaves the screen as it is, with no message.
                        if (e == null) {
                            // A seller value of "-" marks an ad deleted with no buyer, unlike
                            // finishAd, which keeps the seller and writes the buyer.
                            sale.put("seller", "-");
                            sale.put("ative", false);
                            sale.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    dialogCancelAd.dismiss();
                                    if (e != null) {
                                        Toast.makeText(DetailsSellsInOpen.this, "Não foi possível excluir o anúncio!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent goToHome = new Intent();
                                    setResult(RESULT_OK, goToHome);
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        });

        // Declining makes no Parse call; the ad stays open.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancelAd.dismiss();
            }
        });
        dialogCancelAd.show();
    }

    /**
     * AsyncTask que baixa em segundo plano os usuários interessados no anúncio
     */
    private class RemoteDataUser extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before doInBackground, so the progress dialog is visible while
         * users load.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cria un ProgressDialog
            mProgressDialog = new ProgressDialog(DetailsSellsInOpen.this);
            // Define a mensagem
            mProgressDialog.setMessage("Carregando...");
            mProgressDialog.setIndeterminate(false);
            // Exibe o ProgressDialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for(int i = 0; i < currentSale.getArrayListSalesCustomers().size(); i++){
                    ParseQuery<ParseUser> queryUser = ParseUser.getQuery();
                    queryUser.whereEqualTo("objectId", currentSale.getArrayListSalesCustomers().get(i));
                    // find() blocks until Parse answers, which is why the lookups run inside
                    // doInBackground.
                    objectListParseUsers = queryUser.find();
                    for(ParseObject userParse : objectListParseUsers){
                        User user = new User();
                        // A user without a profilePicture gets no picture URL.
                        ParseFile image = (ParseFile) userParse.get("profilePicture");
                        user.setProfilePicture(image == null ? null : image.getUrl());
                        user.setObjectId(userParse.getObjectId());
                        user.setNickname(userParse.getString("nickname"));
                        // The Parse "username" column is what this screen treats as the user's
                        // email.
                        user.setEmail(userParse.getString("username"));
                        userArrayList.add(user);
                    }
                }
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread after loading, passing the list, which is partial if a query
         * failed, to the adapter.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Fecha o dialog
            mProgressDialog.dismiss();

            // Passa os valores para o adapter com a lista de usuários
            adapterDetailsSells.setListStore(userArrayList);
            mProgressDialog.dismiss();

        }
    }


}
