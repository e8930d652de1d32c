/*
 * Builds, edits or deletes a clothing sale ad that is kept as a Parse "Store" object with up to
 * four pictures. onCreate picks one of three modes from the intent extras: editing an existing
 * sale, starting from a given clothes item, or letting the user pick an item from their closets in
 * a dialog that RemoteDataTask and reflashGridView fill. Pictures 2 to 4 come from the camera,
 * through onActivityResult and then RotateTask, or from the gallery, through onActivityResult
 * alone. Each accepted picture becomes a ParseFile in listImgsFiles at the index of its slot minus
 * one. The finish button then copies the form fields and the non-empty slots into the Store object
 * and saves it.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zenterio.com.br.plusclothesapp.Closet;
import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.EXTRAS.GridViewAdapterDialog;
import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterSimpleItem;
import zenterio.com.br.plusclothesapp.EXTRAS.RealPathUtil;
import zenterio.com.br.plusclothesapp.EXTRAS.Utility;
import zenterio.com.br.plusclothesapp.EXTRAS.ViewPagerAdapterObject;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;

public class Selling extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private Typeface type;
    private EditText eTextTitleSelling, eTextDescriptionSelling;

    /**
     * Labels shown by the spinner; spinner position i saves categories.get(i) as "type", and edit
     * mode turns a stored label back into its position, so the order filled in onCreate defines
     * what each position means.
     */
    List<String> categories = new ArrayList<String>();

    private TextView infoPrice, symbolMoney;
    private EditText eTextBrandSelling, eTextNumberPrice;
    private Spinner spinnerTypeClothes;
    private CheckBox checkBoxAceptChange;
    /**
     * Follows the exchange checkbox through its listener and is the value saved as "change"; in
     * edit mode setChecked with the loaded value fires that listener when the state changes, so
     * this field also matches the stored value.
     */
    private boolean statusChange = false;
    private ImageView imgViewAd1, imgViewAd2, imgViewAd3, imgViewAd4;
    private Button btnFinishAd, btnCancelAd;

    /**
     * Saved as the "customers" list of a newly created ad; nothing in this class adds to it, so a
     * new ad starts with an empty list.
     */
    private List<String> arrayListCustomers = new ArrayList<String>();

    private ParseUser user;
    private ProgressDialog mProgressDialog;
    private AlertDialog alertDialog;

    private Clothes currentClothes;
    private Sales currentSale;

    /**
     * Count read from the "ads" intent extra, 0 when the extra is absent.
     */
    private int adsAvalible;

    /**
     * Last ParseFile built from a picked or taken picture; each new picture replaces it, and the
     * reference that lasts is the one stored into listImgsFiles.
     */
    private ParseFile fileImage;
    // one slot per picture of the ad, image1 to image4; an empty slot holds null
    private ArrayList<ParseFile> listImgsFiles = new ArrayList<>(Arrays.asList(new ParseFile[4]));
    private Dialog dialog;

    static final int REQUEST_PLUS_LOOK = 100;
    /**
     * Request codes for slots 2 to 4: 1002 to 1004 for the camera and 1005 to 1007 for the
     * gallery; onActivityResult switches on these fixed values to know which slot a result belongs
     * to.
     */
    static final int REQUEST_TAKE_PHOTO_2 = 1002;
    static final int REQUEST_TAKE_PHOTO_3 = 1003;
    static final int REQUEST_TAKE_PHOTO_4 = 1004;

    static final int REQUEST_SELECT_FILE_2 = 1005;
    static final int REQUEST_SELECT_FILE_3 = 1006;
    static final int REQUEST_SELECT_FILE_4 = 1007;

    /**
     * Not constants: selectImage overwrites both with the codes of the slot being filled just
     * before it opens the picker, e.g. selectImage(3) sets them to 1003 and 1006; the starting
     * values 0 and 1 match no case in onActivityResult.
     */
    static int REQUEST_TAKE_PHOTO = 0;
    static int REQUEST_SELECT_FILE = 1;
    /**
     * imgPathCamera is shared by all three camera slots and is read by RotateTask on a background
     * thread, so it always holds the path found for the latest camera result.
     */
    private String imgPathCamera, imgPathFile2, imgPathFile3, imgPathFile4;

    private Bitmap photo, photoFull;
    private Bitmap photoFile2, photoFile3, photoFile4;
    /**
     * PNG encodings of the pictures, passed to ParseFile as its content.
     */
    private byte[] dataPhotoFull, dataPhotoFull2, dataPhotoFull3, dataPhotoFull4;

    /**
     * Index into categories; 16 is "Vestido", which stays in effect until the spinner's listener
     * reports a position.
     */
    private int positionItemCategory = 16;
    /**
     * True only when a Sales extra was given; it makes the finish button update the existing Store
     * object and the cancel button delete it.
     */
    private boolean updateAd = false;

    /**
     * Values read back from the Store object in edit mode and copied into the form fields.
     */
    private String titleAd, descriptionAd, typeOfClothesInAd, brandClothes;
    private int priceAd = 0;
    private boolean statusChangeAd;

    private GridView gridViewChooseClothes;

    private TextView titleDialogChooseClothes, infoDialogChooseClothes;
    private ImageView iconDialogChooseClothes;
    private Button getBtnDialogChooseClothesNok;
    private Dialog dialogChooseClothes;
    private ViewPagerAdapterObject adapter;

    private ProgressDialog mProgressDialogChooseClothes;

    /**
     * Raw Parse rows from the last closet and clothes queries, kept as fields so RemoteDataTask
     * and reflashGridView can fill them on their own threads.
     */
    public List<ParseObject> objectListParseClosets;
    public List<ParseObject> objectListParseClothes;

    private ViewPager viewPagerWardrobe;

    /**
     * Working list of clothes; RemoteDataTask and reflashGridView clear and refill it and pass
     * this same list to the current closet and to the grid adapter.
     */
    private ArrayList<Clothes> clothesArrayList = new ArrayList<Clothes>();
    private ArrayList<Closet> closetsArrayList = new ArrayList<Closet>();
    /**
     * Index of the closet page shown in the dialog's ViewPager; onPageSelected sets it, and it
     * decides which closet's clothes are loaded and which closet a grid tap refers to.
     */
    public int currentposition = 0;

    /**
     * Cover image URL of each closet, in the same order as closetsArrayList, for the ViewPager
     * pages.
     */
    private ArrayList<String> imgsCoverCloset = new ArrayList<String>();

    private GridViewAdapterDialog mGridAdapter;

    /**
     * Screen size in pixels, read once in onCreate and sent as outputX and outputY on the camera
     * intent; both stay 0 if reading the metrics throws.
     */
    private int widthOfscreen = 0;
    private int heightOfScreen = 0;

    /**
     * Grid position of the last clothes item picked in the chooser dialog; 0 until a pick is made.
     */
    private int clothesChoosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selling);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        // The font is loaded from assets once here and reused for the title, the form fields, the
        // buttons and the picture dialog text.
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Monte seu Anuncio");
        getSupportActionBar().setCustomView(v);

        // determine screenSize  valores de Dimensão da tela
        DisplayMetrics dm = new DisplayMetrics();
        // A failing metrics read is swallowed, leaving dm with its default values, so the screen
        // size below can end up 0 by 0.
        try {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        } catch (Exception ex) {
        }
        widthOfscreen = dm.widthPixels;
        heightOfScreen = dm.heightPixels;

        // Spinner Drop down elements
        categories.add("Acessório");
        // Positions run from 0 ("Acessório") to 17 ("Outros"); inserting or reordering labels
        // changes which label every later position maps to.
        categories.add("Biquini");
        categories.add("Blusa");
        categories.add("Calça");
        categories.add("Calcinha");
        categories.add("Camisa");
        categories.add("Camiseta");
        categories.add("Esporte");
        categories.add("Jaqueta");
        categories.add("Jeans");
        categories.add("Meias");
        categories.add("Moleton");
        categories.add("Pijamas");
        categories.add("Saia");
        categories.add("Shorts");
        categories.add("Sutiã");
        categories.add("Vestido");
        categories.add("Outros");

        eTextTitleSelling = (EditText) findViewById(R.id.eTextTitleSelling);
        eTextTitleSelling.setTypeface(type);
        eTextTitleSelling.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        eTextTitleSelling.setTextSize(20);

        eTextDescriptionSelling = (EditText) findViewById(R.id.eTextDescription);
        eTextDescriptionSelling.setTypeface(type);
        eTextDescriptionSelling.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        eTextDescriptionSelling.setTextSize(20);

        infoPrice = (TextView) findViewById(R.id.tViewInfoPrice);
        eTextBrandSelling = (EditText) findViewById(R.id.eTextBrandSelling);
        eTextBrandSelling.setTypeface(type);
        eTextBrandSelling.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        eTextBrandSelling.setTextSize(20);

        infoPrice = (TextView) findViewById(R.id.tViewInfoPrice);
        infoPrice.setTypeface(type);
        infoPrice.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        infoPrice.setText("Preço");

        symbolMoney = (TextView) findViewById(R.id.tViewSymbolMoney);
        symbolMoney.setTypeface(type);
        symbolMoney.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));

        eTextNumberPrice = (EditText) findViewById(R.id.eTextNumberPrice);

        spinnerTypeClothes = (Spinner) findViewById(R.id.spinnerSellingSender);
        checkBoxAceptChange = (CheckBox) findViewById(R.id.checkBoxSellingChange);

        imgViewAd1 = (ImageView) findViewById(R.id.imgViewAd1);
        imgViewAd2 = (ImageView) findViewById(R.id.imgViewAd2);
        imgViewAd3 = (ImageView) findViewById(R.id.imgViewAd3);
        imgViewAd4 = (ImageView) findViewById(R.id.imgViewAd4);

        btnFinishAd = (Button) findViewById(R.id.btnFinishAd);
        btnFinishAd.setTypeface(type);
        btnFinishAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        btnFinishAd.setTextSize(15);
        btnFinishAd.setText("Criar");

        btnCancelAd = (Button) findViewById(R.id.btnCancelAd);
        btnCancelAd.setTypeface(type);
        btnCancelAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        btnCancelAd.setTextSize(15);

        // Which of the two objects is non-null decides the mode below; when both are present the
        // sale wins and the screen opens in edit mode.
        Intent intent = getIntent();
        currentClothes = (Clothes) intent.getSerializableExtra("currentClothes");
        currentSale = (Sales) intent.getSerializableExtra("detailsSales");
        adsAvalible = intent.getIntExtra("ads", 0);

        // Edit mode: the cancel button becomes a delete button and the full Store object is
        // fetched to fill the pictures and the form.
        if (currentSale != null) {
            Log.e("AppInfo", "Para edição de un anúncio já existente");
            updateAd = true;
            btnCancelAd.setText("Deletar");
            //query para obter pois currentSale So possui dados minimos
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Store");
            query.whereEqualTo("objectId", currentSale.getSaleId());
            // The Parse callback runs on the main thread once the fetch completes, after onCreate
            // has returned, so the spinner already has its adapter when setSelection is called
            // below.
            query.getInBackground(currentSale.getSaleId(), new GetCallback<ParseObject>() {
                public void done(ParseObject store, ParseException eg) {
                    if (eg == null) {
                        //pegar imagens
                        ParseFile image1 = (ParseFile) store.get("image1");
                        ParseFile image2 = (ParseFile) store.get("image2");
                        ParseFile image3 = (ParseFile) store.get("image3");
                        ParseFile image4 = (ParseFile) store.get("image4");

                        // Only non-null images fill their slots, so for an ad saved with one
                        // picture slots 2 to 4 stay null and their views keep the layout's image.
                        if (image1 != null) {
                            listImgsFiles.set(0, image1);
                            String urlImage1 = image1.getUrl();
                            Picasso.with(Selling.this).load(urlImage1).into(imgViewAd1);
                        }
                        if (image2 != null) {
                            listImgsFiles.set(1, image2);
                            String urlImage2 = image2.getUrl();
                            Picasso.with(Selling.this).load(urlImage2).into(imgViewAd2);
                        }
                        if (image3 != null) {
                            listImgsFiles.set(2, image3);
                            String urlImage3 = image3.getUrl();
                            Picasso.with(Selling.this).load(urlImage3).into(imgViewAd3);
                        }
                        if (image4 != null) {
                            listImgsFiles.set(3, image4);
                            String urlImage4 = image4.getUrl();
                            Picasso.with(Selling.this).load(urlImage4).into(imgViewAd4);
                        }
                        //obter dados
                        titleAd = store.getString("titleAd");
                        eTextTitleSelling.setText(titleAd);

                        descriptionAd = store.getString("descriptionAd");
                        eTextDescriptionSelling.setText(descriptionAd);

                        // The price is stored as a whole number, so it comes back without
                        // decimals, e.g. 50 shows as "50".
                        priceAd = store.getInt("price");
                        eTextNumberPrice.setText(String.valueOf(priceAd));

                        statusChangeAd = store.getBoolean("change");
                        checkBoxAceptChange.setChecked(statusChangeAd);

                        brandClothes = store.getString("brand");
                        eTextBrandSelling.setText(brandClothes);

                        typeOfClothesInAd = store.getString("type");
                        // Matches the stored label against each category; a label that is not in
                        // the list leaves the spinner and positionItemCategory where they were.
                        for (int i = 0; i < categories.size(); i++) {
                            if (categories.get(i).equals(typeOfClothesInAd)) {
                                spinnerTypeClothes.setSelection(i);
                            }
                        }

                    } else {
                        eg.printStackTrace();
                    }
                }
            });

        } else if (currentClothes != null) {
            Log.e("AppInfo", "Para criação de um anuncio a partir do wardrobe");
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Clothes");
            query.whereEqualTo("objectId", currentClothes.getClothesID());
            query.getInBackground(currentClothes.getClothesID(), new GetCallback<ParseObject>() {
                public void done(ParseObject clothes, ParseException eg) {
                    if (eg == null) {
                        ParseFile image = (ParseFile) clothes.get("image");
                        listImgsFiles.set(0, image);
                        String urlImage1 = image.getUrl();
                        Picasso.with(Selling.this).load(urlImage1).into(imgViewAd1);
                    } else {
                        eg.printStackTrace();
                    }
                }
            });
        } else {
            // Chooser mode: RemoteDataTask loads the closets in the background while the progress
            // dialog and the chooser dialog are shown; its onPostExecute runs on the main thread
            // after onCreate returns, by which time dialogChooseClothes has bound the grid and
            // pager it fills.
            Log.e("AppInfo", "Para criação a partir dos Meus Anúncios");
            new RemoteDataTask().execute();
            mProgressDialogChooseClothes = new ProgressDialog(Selling.this);
            mProgressDialogChooseClothes.setMessage("Carregando...");
            mProgressDialogChooseClothes.setIndeterminate(false);
            mProgressDialogChooseClothes.show();
            dialogChooseClothes();
        }

        // Keeps statusChange equal to the checkbox, both for user taps and for setChecked in edit
        // mode.
        checkBoxAceptChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                statusChange = isChecked;
            }
        });

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinnerTypeClothes.setAdapter(dataAdapter);

        // Records the chosen position; the finish button reads this index when it saves "type".
        spinnerTypeClothes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                positionItemCategory = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only slots 2 to 4 can be tapped; slot 1 is filled only from a clothes item or from the
        // existing ad.
        imgViewAd2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectImage(2);
            }
        });

        imgViewAd3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectImage(3);
            }
        });

        imgViewAd4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectImage(4);
            }
        });

        btnFinishAd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: a price must be typed,
                // then slot 1 must hold a file; title, description, brand and the other slots may
                // be empty.
                if (eTextNumberPrice.getText().toString().isEmpty()) {
                    Toast.makeText(Selling.this, "Informe o preço!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listImgsFiles.get(0) == null) {
                    Toast.makeText(Selling.this, "Escolha a imagem do anúncio!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Edit mode fetches the Store object again by id and overwrites its fields from
                // the form; creation builds a new Store object instead.
                if (updateAd) {
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Store");
                    query.whereEqualTo("objectId", currentSale.getSaleId());
                    query.getInBackground(currentSale.getSaleId(), new GetCallback<ParseObject>() {
                        public void done(ParseObject store, ParseException eg) {
                            if (eg == null) {
                                //abrir barDialog para informar o upload
                                mProgressDialog = new ProgressDialog(Selling.this);
                                mProgressDialog.setMessage("Atualizando...");
                                mProgressDialog.setIndeterminate(false);
                                mProgressDialog.show();

                                String titleAd = eTextTitleSelling.getText().toString();
                                String descriptionAd = eTextDescriptionSelling.getText().toString();

                                store.put("titleAd", titleAd);
                                store.put("descriptionAd", descriptionAd);
                                store.put("change", statusChange);
                                // The typed text is parsed as a float and rounded to the nearest
                                // int, e.g. "49.6" is saved as 50 and "49.4" as 49.
                                store.put("price", Math.round(Float.parseFloat(eTextNumberPrice.getText().toString())));
                                // The label at positionItemCategory is saved, not the index
                                // itself.
                                store.put("type", categories.get(positionItemCategory));
                                store.put("brand", eTextBrandSelling.getText().toString());
                                store.put("image1", listImgsFiles.get(0));
                                //checar se tem mais imagens na lista para adicionar
                                for (int i = 0; i < listImgsFiles.size(); i++) {
                                    if (listImgsFiles.get(i) == null) continue;
                                    switch (i) {
                                        case 0:
                                            store.put("image1", listImgsFiles.get(0));
                                            break;
                                        case 1:
                                            store.put("image2", listImgsFiles.get(1));
                                            break;
                                        case 2:
                                            store.put("image3", listImgsFiles.get(2));
                                            break;
                                        case 3:
                                            store.put("image4", listImgsFiles.get(3));
                                            break;
                                    }
                                }

                                // The progress dialog closes whatever the result; on failure a
                                // toast shows and the form stays open with the user's input.
                                store.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        mProgressDialog.dismiss();
                                        if (e != null) {
                                            Toast.makeText(Selling.this, "Não foi possível atualizar o anúncio!", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        alertDialog = new AlertDialog.Builder(Selling.this).create();
                                        alertDialog.setMessage("Anúncio atualizado com sucesso!");
                                        alertDialog.show();
                                        // After 2000 ms a Timer thread closes the notice, stops
                                        // itself and finishes with RESULT_OK, so the caller learns
                                        // the ad changed.
                                        final Timer t = new Timer();
                                        t.schedule(new TimerTask() {
                                            public void run() {
                                                alertDialog.dismiss(); // when the task active then close the dialog
                                                t.cancel(); // also stop the timer thread
                                                Intent intent = new Intent();
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }, 2000); // after 2 second (or 2000 miliseconds), the task will be active.

                                    }
                                });

                            } else {
                                eg.printStackTrace();
                            }
                        }
                    });
                } else {
                    //abrir barDialog para informar o upload
                    mProgressDialog = new ProgressDialog(Selling.this);
                    mProgressDialog.setMessage("Salvando...");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.show();

                    String titleAd = eTextTitleSelling.getText().toString();
                    String descriptionAd = eTextDescriptionSelling.getText().toString();

                    String user = ParseUser.getCurrentUser().getObjectId();
                    ParseObject addAd = new ParseObject("Store");

                    // Anyone may read the ad and only the current user may write it, which the
                    // later edit and delete of this object depend on.
                    ParseACL acl = new ParseACL();
                    acl.setPublicReadAccess(true);
                    acl.setWriteAccess(ParseUser.getCurrentUser(), true);

                    // Both "ownerId" and "seller" get the current user's object id, and "ative"
                    // starts as true.
                    addAd.put("ownerId", user);
                    addAd.put("seller", user);
                    addAd.put("ative", true);
                    addAd.put("titleAd", titleAd);
                    addAd.put("descriptionAd", descriptionAd);
                    addAd.put("change", statusChange);
                    addAd.put("price", Math.round(Float.parseFloat(eTextNumberPrice.getText().toString())));
                    addAd.put("type", categories.get(positionItemCategory));
                    addAd.put("brand", eTextBrandSelling.getText().toString());
                    addAd.put("customers", arrayListCustomers);
                    addAd.setACL(acl);

                    //imagem 1 is mandatory
                    addAd.put("image1", listImgsFiles.get(0));
                    //checar se tem mais imagens na lista para adicionar
                    for (int i = 0; i < listImgsFiles.size(); i++) {
                        if (listImgsFiles.get(i) == null) continue;
                        switch (i) {
                            case 0:
                                addAd.put("image1", listImgsFiles.get(0));
                                break;
                            case 1:
                                addAd.put("image2", listImgsFiles.get(1));
                                break;
                            case 2:
                                addAd.put("image3", listImgsFiles.get(2));
                                break;
                            case 3:
                                addAd.put("image4", listImgsFiles.get(3));
                                break;
                        }
                    }

                    // On a failed save the progress dialog closes and the user stays on the form
                    // with all input kept.
                    addAd.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e != null) {
                                mProgressDialog.dismiss();
                                Toast.makeText(Selling.this, "Não foi possível salvar o anúncio!", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            //current User
                            ParseQuery<ParseUser> queryUser = ParseUser.getQuery();
                            queryUser.whereEqualTo("objectId", ParseUser.getCurrentUser());
                            queryUser.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                                @Override
                                public void done(ParseUser user, ParseException e) {
                                    if (e == null) {
                                        user.put("ads", user.getInt("ads") - 1);
                                        MainActivity.userProfile.setUserAds(user.getInt("ads"));
                                        user.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                            }
                                        });
                                    } else {
                                        Log.e("AppInfo Error", "Não foi possível obeter dados do usuário");
                                    }
                                }
                            });

                            // These steps do not wait for the counter update above; the success
                            // notice shows and the activity finishes after 2000 ms while that
                            // update may still be in progress.
                            mProgressDialog.dismiss();
                            alertDialog = new AlertDialog.Builder(Selling.this).create();
                            alertDialog.setMessage("Anúncio salvo com sucesso!");
                            alertDialog.show();
                            final Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                public void run() {
                                    alertDialog.dismiss(); // when the task active then close the dialog
                                    t.cancel(); // also stop the timer thread
                                    finish();
                                }
                            }, 2000); // after 2 second (or 2000 miliseconds), the task will be active.
                        }
                    });
                }
            }
        });

        btnCancelAd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only an existing ad can be deleted, and only after the user confirms in a
                // dialog; otherwise this button just closes the screen.
                if (updateAd) {
                    //criar modal de confirmação para deletar

                    dialog = new Dialog(Selling.this);
                    dialog.setContentView(R.layout.custom_dialog_confirmation);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // getIdentifier returns 0 when the platform has no titleDivider id,
                    // findViewById then gives null, and the check skips the recolouring.
                    int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                    }

                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
                    TextView text = (TextView) dialog.findViewById(R.id.tViewInfoTrashCloset);
                    text.setTypeface(type);
                    text.setTextColor(getResources().getColor(R.color.pink));
                    text.setText("Deseja Exluir este Anúncio?");

                    Button btnDialogDelete = (Button) dialog.findViewById(R.id.btnOkTrashCloset);
                    Button btnDialogCancel = (Button) dialog.findViewById(R.id.btnCancelTrashCloset);

                    btnDialogDelete.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("Store");
                            query.whereEqualTo("objectId", currentSale.getSaleId());
                            // The Store object is fetched by id before deleting; when the delete
                            // callback fires the dialog closes and RESULT_OK goes back to the
                            // caller.
                            query.getInBackground(currentSale.getSaleId(), new GetCallback<ParseObject>() {
                                public void done(ParseObject storeAd, ParseException e) {
                                    if (e == null) {
                                        // deletar no parse
                                        storeAd.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });

                    btnDialogCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Loads the current user's closets and the clothes of the closet at currentposition off the
     * main thread, then fills the chooser dialog's grid and pager on the main thread.
     */
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both lists are cleared first, so a second run starts from empty lists instead of
            // adding duplicates.
            closetsArrayList.clear();
            clothesArrayList.clear();
            // Locate the class table named "Closet" in Parse
            try {
                final String user = ParseUser.getCurrentUser().getObjectId();
                ParseQuery query = new ParseQuery<ParseObject>("Closet");
                query.whereEqualTo("ownerId", user);
                query.orderByAscending("createdAt");
                // find() blocks until the server answers, which is why this runs in
                // doInBackground; closets come oldest first by creation time.
                objectListParseClosets = query.find();

                for (ParseObject closet : objectListParseClosets) {
                    ParseFile image = (ParseFile) closet.get("image");
                    Closet armario = new Closet();
                    armario.setClosetID(closet.getObjectId());
                    armario.setClosetTitle(closet.getString("name"));
                    armario.setClosetCapacity(closet.getInt("capacity"));
                    armario.setClosetImage(image.getUrl());
                    // Marked as not loaded: its clothes are fetched only when its page is shown,
                    // except for the first one below.
                    armario.setClosetLoaded(false);
                    armario.setClosetOwnerId(closet.getString("ownerId"));

                    closetsArrayList.add(armario);
                }
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            // With no closets the clothes query is skipped; onPostExecute then builds a grid with
            // capacity 0 and an empty pager.
            if (closetsArrayList.isEmpty()) return null;
            try {
                ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");
                // Only the closet at currentposition (0 on the first run) gets its clothes here,
                // newest first; the other closets wait until their page is selected.
                queryClothes.whereEqualTo("parentCloset", closetsArrayList.get(currentposition).getClosetID());
                queryClothes.orderByDescending("createdAt");
                objectListParseClothes = queryClothes.find();

                for (ParseObject clothes : objectListParseClothes) {
                    ParseFile image = (ParseFile) clothes.get("image");
                    Clothes roupa = new Clothes();
                    roupa.setClothesID(clothes.getObjectId());
                    roupa.setClothesOwnerID(clothes.getString("ownerId"));
                    roupa.setClothesTitle(clothes.getString("name"));
                    roupa.setClothesParentCloset(clothes.getString("parentCloset"));
                    roupa.setClothesImage(image.getUrl());
                    roupa.setClothesType(clothes.getString("type"));
                    roupa.setClothesOccasions(clothes.getList("occasions"));
                    clothesArrayList.add(roupa);
                }
                closetsArrayList.get(currentposition).setClosetClothes(clothesArrayList);
                closetsArrayList.get(currentposition).setClosetLoaded(true);
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The grid is sized by the current closet's capacity, or 0 when there are no closets,
            // and shows the clothes loaded above.
            mGridAdapter = new GridViewAdapterDialog(getApplicationContext(), closetsArrayList.isEmpty() ? 0 : closetsArrayList.get(currentposition).getClosetCapacity(), clothesArrayList);
            gridViewChooseClothes.setAdapter(mGridAdapter);

            // One cover URL per closet, appended in closet order so page i of the pager shows
            // closet i.
            for(int i=0; i < closetsArrayList.size(); i++){
                imgsCoverCloset.add(closetsArrayList.get(i).getClosetImage());
            }

            adapter = new ViewPagerAdapterObject(Selling.this, imgsCoverCloset, closetsArrayList);
            viewPagerWardrobe.setAdapter(adapter);
            mProgressDialogChooseClothes.dismiss();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        // Showing selected spinner item
        Toast.makeText(parent.getContext(), "Selected: " + item, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Shows a camera-or-gallery dialog for picture slot numberImg (2 to 4) and launches the chosen
     * picker with that slot's request code.
     */
    private void selectImage(int numberImg) {
        final String[] items = {"Câmera", "Galeria"};
        Integer[] icons = {R.drawable.ic_dialog_take_picture, R.drawable.ic_dialog_gallery};

        // Any numberImg other than 2, 3 or 4 leaves the codes of the previous call in place.
        switch (numberImg) {
            case 2:
                REQUEST_TAKE_PHOTO = REQUEST_TAKE_PHOTO_2;
                REQUEST_SELECT_FILE = REQUEST_SELECT_FILE_2;
                break;
            case 3:
                REQUEST_TAKE_PHOTO = REQUEST_TAKE_PHOTO_3;
                REQUEST_SELECT_FILE = REQUEST_SELECT_FILE_3;
                break;
            case 4:
                REQUEST_TAKE_PHOTO = REQUEST_TAKE_PHOTO_4;
                REQUEST_SELECT_FILE = REQUEST_SELECT_FILE_4;
                break;
        }

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_take_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }

        ImageView ImgDialog = (ImageView) dialog.findViewById(R.id.imgDialogTakePicture);
        ImgDialog.setImageResource(R.drawable.ic_dialog_img);

        TextView text = (TextView) dialog.findViewById(R.id.tViewDialogTakePicture);
        text.setTypeface(type);
        text.setText("Adicione uma imagem!!");

        ListView listView = (ListView) dialog.findViewById(R.id.lViewChoosePicture);
        ListAdapterSimpleItem adapterSimpleItem = new ListAdapterSimpleItem(getApplicationContext(),
                items, icons);
        listView.setAdapter(adapterSimpleItem);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both choices depend on this check; when it returns false nothing is launched and
                // the dialog stays open.
                boolean result = Utility.checkPermission(Selling.this);

                if (items[position].equals("Câmera")) {
                    if (result) {
                        // The crop, size and aspect extras are sent as given; the photo is not
                        // read from this intent's result data but found later through
                        // getRealPathFromURI.
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("crop", "true");
                        intent.putExtra("outputX", widthOfscreen);
                        intent.putExtra("outputY", heightOfScreen);
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("scale", true);
                        startActivityForResult(intent, REQUEST_TAKE_PHOTO);

                        dialog.dismiss();
                    }
                } else if (items[position].equals("Galeria")) {
                    if (result) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // The gallery result comes back with a content Uri in its data, which
                        // onActivityResult turns into a file path.
                        startActivityForResult(Intent.createChooser(intent, "Selecione o Arquivo"), REQUEST_SELECT_FILE);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds and shows the dialog in which the user pages through closets and taps a clothes item
     * to become picture slot 1; RemoteDataTask fills its grid and pager afterwards.
     */
    public int dialogChooseClothes(){
        //criar modal para escolher a roupa
        dialogChooseClothes = new Dialog(this);
        dialogChooseClothes.setContentView(R.layout.custom_dialog_choose_clothes);
        dialogChooseClothes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dividerId = dialogChooseClothes.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogChooseClothes.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }

        titleDialogChooseClothes = (TextView)dialogChooseClothes.findViewById(R.id.tViewDialogChooseClothes);
        titleDialogChooseClothes.setText("Escolha a roupa");

        infoDialogChooseClothes = (TextView)dialogChooseClothes.findViewById(R.id.tViewDialogChooseClothesInfo);
        infoDialogChooseClothes.setText("A roupa deve pertencer a algum guarda-roupa!");

        iconDialogChooseClothes = (ImageView)dialogChooseClothes.findViewById(R.id.imgViewLogoChooseClothes);
        iconDialogChooseClothes.setImageResource(R.drawable.ic_calendar);

        viewPagerWardrobe = (ViewPager)dialogChooseClothes.findViewById(R.id.viewPageDialogChooseClothes);
        // Activate Page Change Listener
        viewPagerWardrobe.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                currentposition = pos;
                reflashGridView();
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        gridViewChooseClothes = (GridView)dialogChooseClothes.findViewById(R.id.gridViewDialogChoseClothes);
        gridViewChooseClothes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the clothes of the closet on the current page, which
                // reflashGridView or RemoteDataTask stored in that closet before the grid showed
                // them.
                clothesChoosed = position;
                currentClothes = closetsArrayList.get(currentposition).getClosetClothes().get(clothesChoosed);

                ParseQuery<ParseObject> query = ParseQuery.getQuery("Clothes");
                query.whereEqualTo("objectId", currentClothes.getClothesID());
                query.getInBackground(currentClothes.getClothesID(), new GetCallback<ParseObject>() {
                    public void done(ParseObject clothes, ParseException eg) {
                        if (eg == null) {
                            ParseFile image = (ParseFile) clothes.get("image");
                            listImgsFiles.set(0, image);
                            String urlImage1 = image.getUrl();
                            Picasso.with(Selling.this).load(urlImage1).into(imgViewAd1);
                        } else {
                            eg.printStackTrace();
                        }
                    }
                });
                // The dialog closes at once; slot 1 and imgViewAd1 are filled only when the fetch
                // returns.
                dialogChooseClothes.dismiss();
            }
        });

        getBtnDialogChooseClothesNok = (Button)dialogChooseClothes.findViewById(R.id.btnDialogChooseClothesNok);
        // Declining the chooser closes the whole screen, since in this mode there is no other way
        // to fill slot 1.
        getBtnDialogChooseClothesNok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogChooseClothes.dismiss();
                finish();
            }
        });
        dialogChooseClothes.show();
        // Returns the field as it is when the dialog opens, before any tap in it; the onCreate
        // caller discards the value.
        return clothesChoosed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        user = ParseUser.getCurrentUser();

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO_2:
                if (resultCode == RESULT_OK) {
                    // The camera result's data is not used; the newest image in the media store is
                    // taken as the photo just taken.
                    imgPathCamera = getRealPathFromURI();
                    new RotateTask(2).execute();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "A foto não foi salva!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_TAKE_PHOTO_3:
                if (resultCode == RESULT_OK) {
                    imgPathCamera = getRealPathFromURI();
                    new RotateTask(3).execute();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "A foto não foi salva!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_TAKE_PHOTO_4:
                if (resultCode == RESULT_OK) {
                    imgPathCamera = getRealPathFromURI();
                    new RotateTask(4).execute();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "A foto não foi salva!", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_SELECT_FILE_2:
                if (resultCode == RESULT_OK) {
                    // Turning a content Uri into a file path depends on the API level: below 11,
                    // 11 to 19, and 20 and up each use their own RealPathUtil method.
                    if (Build.VERSION.SDK_INT < 11) {
                        imgPathFile2 = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
                    } else if (Build.VERSION.SDK_INT < 20) {
                        imgPathFile2 = RealPathUtil.getRealPathFromURI_API11to19(this, data.getData());
                    } else {
                        imgPathFile2 = RealPathUtil.getRealPathFromURI_API20(this, data.getData());
                    }

                    photoFile2 = BitmapFactory.decodeFile(imgPathFile2);
                    // A file that cannot be decoded shows a toast and leaves the slot and its view
                    // unchanged.
                    if (photoFile2 == null) {
                        Toast.makeText(Selling.this, "Não Foi possível obter a imagem!", Toast.LENGTH_LONG).show();
                        break;
                    }
                    imgViewAd2.setImageBitmap(photoFile2);

                    //salvar a imagem no parse
                    ByteArrayOutputStream streamImg2 = new ByteArrayOutputStream();
                    // PNG is lossless, so the 100 quality value has no effect and the full-size
                    // picture is uploaded as is.
                    photoFile2.compress(Bitmap.CompressFormat.PNG, 100, streamImg2);
                    dataPhotoFull2 = streamImg2.toByteArray();

                    // The file name is day, month, four-digit year, underscore, hour, minute,
                    // second, then "_PNG".
                    String timeStampImg2 = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                    String imageFileNameImg2 = timeStampImg2 + "_PNG";

                    fileImage = new ParseFile(imageFileNameImg2, dataPhotoFull2);
                    // Salva a imagem no Parse
                    fileImage.saveInBackground();
                    listImgsFiles.set(1, fileImage);
                } else {
                    Toast.makeText(Selling.this, "Não Foi possível obter a imagem!",
                            Toast.LENGTH_LONG).show();
                }
                break;

            case REQUEST_SELECT_FILE_3:
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT < 11) {
                        imgPathFile3 = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
                    } else if (Build.VERSION.SDK_INT < 20) {
                        imgPathFile3 = RealPathUtil.getRealPathFromURI_API11to19(this, data.getData());
                    } else {
                        imgPathFile3 = RealPathUtil.getRealPathFromURI_API20(this, data.getData());
                    }

                    photoFile3 = BitmapFactory.decodeFile(imgPathFile3);
                    if (photoFile3 == null) {
                        Toast.makeText(Selling.this, "Não Foi possível obter a imagem!", Toast.LENGTH_LONG).show();
                        break;
                    }
                    imgViewAd3.setImageBitmap(photoFile3);

                    //salvar a imagem no parse
                    ByteArrayOutputStream streamImg3 = new ByteArrayOutputStream();
                    photoFile3.compress(Bitmap.CompressFormat.PNG, 100, streamImg3);
                    dataPhotoFull3 = streamImg3.toByteArray();

                    String timeStampImg3 = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                    String imageFileNameImg3 = timeStampImg3 + "_PNG";

                    fileImage = new ParseFile(imageFileNameImg3, dataPhotoFull3);
                    // Salva a imagem no Parse
                    fileImage.saveInBackground();
                    listImgsFiles.set(2, fileImage);

                } else {
                    Toast.makeText(Selling.this, "Não Foi possível obter a imagem!",
                            Toast.LENGTH_LONG).show();
                }

                break;

            case REQUEST_SELECT_FILE_4:
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT < 11) {
                        imgPathFile4 = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
                    } else if (Build.VERSION.SDK_INT < 20) {
                        imgPathFile4 = RealPathUtil.getRealPathFromURI_API11to19(this, data.getData());
                    } else {
                        imgPathFile4 = RealPathUtil.getRealPathFromURI_API20(this, data.getData());
                    }

                    photoFile4 = BitmapFactory.decodeFile(imgPathFile4);
                    if (photoFile4 == null) {
                        Toast.makeText(Selling.this, "Não Foi possível obter a imagem!", Toast.LENGTH_LONG).show();
                        break;
                    }
                    imgViewAd4.setImageBitmap(photoFile4);

                    //salvar a imagem no parse
                    ByteArrayOutputStream streamImg4 = new ByteArrayOutputStream();
                    photoFile4.compress(Bitmap.CompressFormat.PNG, 100, streamImg4);
                    dataPhotoFull4 = streamImg4.toByteArray();

                    String timeStampImg4 = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                    String imageFileNameImg4 = timeStampImg4 + "_PNG";

                    fileImage = new ParseFile(imageFileNameImg4, dataPhotoFull4);
                    // Salva a imagem no Parse
                    fileImage.saveInBackground();
                    listImgsFiles.set(3, fileImage);
                } else {
                    Toast.makeText(Selling.this, "Não Foi possível obter a imagem!",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    // Returns the path of the most recently added image in the media store
    public String getRealPathFromURI() {
        String photoPath = null;

        final String[] imageColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION};
        final String imageOrderBy = MediaStore.Images.Media.DATE_ADDED + " ASC";

        // Asks for every image in external storage, oldest DATE_ADDED first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, MediaStore.Images.Media.DATE_ADDED, null, imageOrderBy);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Walks all rows and overwrites photoPath each time, so it ends as the DATA path
                // of the last, newest row; with no cursor or no rows it stays null.
                do {
                    Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    photoPath = uri.toString();

                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return photoPath;
    }

    /**
     * Stretches bm to exactly the screen size, scaling each axis on its own, so the aspect ratio
     * changes unless it already matches, e.g. a 3000x4000 photo on a 1080x1920 screen is scaled
     * 0.36 across and 0.48 down.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int newWidth = dm.widthPixels;
        int newHeight = dm.heightPixels;

        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Loads the camera photo found at imgPathCamera, turns it upright from its EXIF orientation,
     * and on the main thread shows and uploads it as picture slot imgView.
     */
    private class RotateTask extends AsyncTask<Void, Void, Bitmap> {

        private WeakReference<ImageView> imageViewPhotoFull;
        private WeakReference<Bitmap> photoFullBackGround;
        private int imgView;

        /**
         * img is the slot number, 2 to 4, used to pick the view and the list index.
         */
        public RotateTask(Integer img) {
            this.imgView = img;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A bounds-only decode fills outWidth and outHeight without loading pixels; those
            // sizes are then the crop region of the full decode, so the crop covers the whole
            // image.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPathCamera, bounds);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(imgPathCamera, opts);
            ExifInterface exif = null;

            // An unreadable EXIF header leaves exif null, which is treated as normal orientation.
            try {
                exif = new ExifInterface(imgPathCamera);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String orientString = exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation;
            if (orientString != null)
                orientation = Integer.parseInt(orientString);
            else
                orientation = ExifInterface.ORIENTATION_NORMAL;

            // Only the three plain rotations are mapped; any other orientation value, mirrored
            // ones included, gives 0 degrees, e.g. ORIENTATION_ROTATE_90 turns the picture 90
            // degrees clockwise.
            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // With a 90 or 270 degree matrix the new bitmap has width and height swapped, e.g.
            // 4000x3000 comes back as 3000x4000; filtering smooths the rotated pixels.
            photoFullBackGround = new WeakReference<Bitmap>(Bitmap.createBitmap(bm, 0, 0,
                    bounds.outWidth, bounds.outHeight, matrix, true));
            return photoFullBackGround.get();
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Runs on the main thread; the screen-sized copy, not the full bitmap, is both shown
            // and uploaded.
            photoFull = result;
            photo = getResizedBitmap(photoFull);
            switch (imgView){
                case 2:
                    imgViewAd2.setImageBitmap(photo);
                    break;
                case 3:
                    imgViewAd3.setImageBitmap(photo);
                    break;
                case 4:
                    imgViewAd4.setImageBitmap(photo);
                    break;
            }

            //adicionar no parse file
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            dataPhotoFull = stream.toByteArray();

            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            String imageFileName = timeStamp + "_PNG";

            fileImage = new ParseFile(imageFileName, dataPhotoFull);
            // Salva a imagem no Parse
            fileImage.saveInBackground();
            // imgView minus one maps slots 2 to 4 to list indexes 1 to 3.
            listImgsFiles.set(imgView - 1, fileImage);
        }
    }

    /**
     * Shows the clothes of the closet at currentposition in the grid, querying them only the first
     * time that closet is shown.
     */
    private void reflashGridView() {
        // Load the clothes of the current closet
        if (!closetsArrayList.get(currentposition).getClosetLoaded()) {
            // The query runs with find() on the calling thread, here the ViewPager's page
            // listener, and its result is cached in the closet, oldest first, so a later visit
            // only refreshes the grid.
            try {
                clothesArrayList.clear();
                ParseQuery<ParseObject> queryClothes = new ParseQuery<ParseObject>("Clothes");
                queryClothes.whereEqualTo("parentCloset", closetsArrayList.get(currentposition).getClosetID());
                queryClothes.orderByAscending("createdAt");
                objectListParseClothes = queryClothes.find();

                for (ParseObject clothes : objectListParseClothes) {
                    ParseFile image = (ParseFile) clothes.get("image");
                    Clothes roupa = new Clothes();
                    roupa.setClothesID(clothes.getObjectId());
                    roupa.setClothesOwnerID(clothes.getString("ownerId"));
                    roupa.setClothesTitle(clothes.getString("name"));
                    roupa.setClothesParentCloset(clothes.getString("parentCloset"));
                    roupa.setClothesImage(image.getUrl());
                    roupa.setClothesType(clothes.getString("type"));
                    clothesArrayList.add(roupa);
                }
                closetsArrayList.get(currentposition).setClosetClothes(clothesArrayList);
                closetsArrayList.get(currentposition).setClosetLoaded(true);
                // The grid gets the new clothes and the closet's capacity after the closet is
                // marked as loaded.
                mGridAdapter.updateContent(closetsArrayList.get(currentposition).getClosetClothes(), closetsArrayList.get(currentposition).getClosetCapacity());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else if (closetsArrayList.get(currentposition).getClosetLoaded()){
            // A closet already loaded is shown straight from its stored clothes without another
            // query.
            mGridAdapter.updateContent(closetsArrayList.get(currentposition).getClosetClothes(), closetsArrayList.get(currentposition).getClosetCapacity());
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, so the caller can tell it apart from a save or
        // delete, which report RESULT_OK.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }
}
