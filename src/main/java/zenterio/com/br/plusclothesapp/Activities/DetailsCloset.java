/*
 * Shows one closet passed in by the caller and lets the user rename it, move capacity between it
 * and their free spot balance, change its cover image, or delete it, saving each change to the
 * Parse "Closet" object and the current ParseUser's "spot" field. onCreate reads the Closet and
 * User extras, fills the labels, counts clothes per type for the list and wires the buttons and
 * the picker. A cover goes from selectImage to the camera, the gallery or a built-in image, then
 * through onActivityResult and one of the two AsyncTasks, which rotate, scale, PNG-encode and
 * upload it, attach it to the closet and store its URL. The fields statusUpdate, saldo,
 * updateValueSpot, urlCurrentImg and uploadingImageDone carry state between these steps.
 * onBackPressed reports them to the caller and writes spot and capacity, and it leaves only when
 * no cover save is pending; deleting instead returns result code 1 after giving the closet's
 * capacity back to the user.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import zenterio.com.br.plusclothesapp.Closet;
import zenterio.com.br.plusclothesapp.EXTRAS.GridViewAdapterDefaultCloset;
import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterSimpleItem;
import zenterio.com.br.plusclothesapp.EXTRAS.ListaAdapterDetailsCloset;
import zenterio.com.br.plusclothesapp.EXTRAS.RealPathUtil;
import zenterio.com.br.plusclothesapp.EXTRAS.Utility;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

/**
 * The activity keeps its working state in the fields below, and the Parse callbacks and AsyncTasks
 * read them when they run rather than when they start, so a later action can change what an
 * earlier callback uses.
 */
public class DetailsCloset extends AppCompatActivity{

    /**
     * photo is the half-screen camera bitmap in RotateTask but the rotated full-size gallery
     * bitmap in RotateTaskGallery; photoFull is the rotated camera image and photoResized the
     * scaled gallery image.
     */
    private Bitmap photo, photoResized, photoFull;
    /**
     * PNG bytes last encoded for upload, from whichever of the camera, gallery or default paths
     * ran most recently.
     */
    private byte[] dataPhotoFull;

    /**
     * Only the camera path writes this field; the gallery and default paths build the name in a
     * local variable.
     */
    private String imageFileName;
    /**
     * Set in onActivityResult from imageToUploadUri just before RotateTask reads it on its
     * background thread.
     */
    private String imgPathCamera;
    /**
     * Filesystem path resolved by RealPathUtil for the picked gallery item, read by
     * RotateTaskGallery.
     */
    private String imgPathFile;

    /**
     * Most recent ParseFile built for a cover; the closet-save callbacks read this field when they
     * fire, so picking again before a save ends changes the file that gets attached.
     */
    private ParseFile fileImage;

    /**
     * Both objects are replaced by the intent extras in onCreate; userProfile's spot stays the
     * balance from when the screen opened, and all balance arithmetic below starts from it.
     */
    private Closet currentClosetForDetail;
    private User userProfile;

    private TextView nameCloset, qtdadeClothes, spacesCloset, infoCapacityCloset, currentCapacityAvalible, currentSpotInfo, editeCapacityCloset;
    private ListView lViewtypesClothes;
    private ImageView miniClothes;

    /**
     * One Dialog field is reused by the rename dialog, the source chooser and trashCloset; each
     * opening overwrites it, and listeners that call dialog.dismiss() close whichever one was
     * assigned last.
     */
    private Dialog dialog;
    private ImageButton imgBtnCamera, imgBtnEdit, imgBtnTrash;

    /**
     * Grid of built-in cover images opened from the "Padrão" entry; it is dismissed only after the
     * closet save succeeds.
     */
    private Dialog dialogChooseDefault;

    /**
     * Capacity chosen on the picker, sent to the server as "capacity" and to the caller as
     * "newCapacity"; it starts as the closet's current capacity.
     */
    private int updateValueSpot;
    /**
     * User's free spot balance after the picker choice, written to "spot" on back and returned as
     * "avalible".
     */
    private int saldo;

    /**
     * Opening spot plus opening capacity, the pool the picker splits; adNotifySpot writes it back
     * as the whole balance once the closet is gone.
     */
    private int avalibleTotal;
    private ListaAdapterDetailsCloset adapter;

    private NumberPicker editeCapacity;;
    private int widthOfscreen = 0;
    private int heightOfScreen = 0;

    /**
     * Labels for the type list; each index matches the same slot in qtdadeEachType and the slot
     * numbers used in checkTypeClothes.
     */
    private String[] typesClothesDetails = {"Acessório", "Blusa", "Calçados", "Calcinha", "Camisa", "Camiseta", "Fitness",
            "Jaqueta", "Jeans", "Meias", "Saia", "Shorts", "Sutiã", "Vestido", "Indefinido"};
    /**
     * Per-type counts as strings, filled by checkTypeClothes; a slot stays null when no clothing
     * of that type exists, and the adapter receives that null.
     */
    private String[] qtdadeEachType = new String[typesClothesDetails.length];

    //Capturar Imagem
    private static final int REQUEST_TAKE_PHOTO = 1000;
    private static final int REQUEST_SELECT_FILE = 1001;
    /**
     * Holds "Take Photo" or "Choose from Library" so onRequestPermissionsResult can see which
     * source was chosen; it stays null until a camera or gallery entry is tapped.
     */
    private String userChoosenTask;

    /**
     * File URI handed to the camera as EXTRA_OUTPUT; it always names the same "Clothes.jpg" file,
     * so each capture overwrites the previous one.
     */
    private Uri imageToUploadUri;

    /**
     * Gallery bitmap before rotation; a null value tells onPostExecute that decoding failed.
     */
    private Bitmap photoFile;
    private Dialog dialogConfirmation;
    /**
     * Gate for onBackPressed: true means no cover save is pending. It starts true, is cleared when
     * a camera or gallery image begins saving, and is set again on success or in coverNotSaved.
     */
    private boolean uploadingImageDone = true;

    /**
     * Shared by delete, default-image, gallery and adNotifySpot flows; each flow overwrites it
     * before showing.
     */
    private ProgressDialog mProgressDialog;

    private String updateNameCloset;
    /**
     * Starts as the closet's current image URL and is replaced by the uploaded ParseFile URL once
     * a closet save succeeds; onBackPressed returns it as "updateImgCloset".
     */
    private String urlCurrentImg;
    /**
     * Turned on by the edit buttons, the picker and a saved cover, even when the user then
     * cancels; it alone decides between RESULT_OK with extras and RESULT_CANCELED on back.
     */
    private boolean statusUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_closet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Perfil da Roupa");

        // The Klavika font is loaded once for the screen labels; each dialog loads its own copy.
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Klavika.ttf");
        DisplayMetrics dm = new DisplayMetrics();
        try
        {
            // An exception here is swallowed and dm keeps what it held, so the screen size fields
            // are read from it either way.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        catch (Exception e1)
        {
        }
        widthOfscreen=dm.widthPixels;
        heightOfScreen=dm.heightPixels;

        currentClosetForDetail = new Closet();
        userProfile = new User();

        // The extras are read only when the freshly built Closet has a null title; otherwise the
        // empty objects stay in place.
        if(currentClosetForDetail.getClosetTitle() == null){
            //Pegar o Item clicado:
            Intent intent = getIntent();
            currentClosetForDetail = (Closet)intent.getSerializableExtra("currentCloset");
            userProfile = (User)intent.getSerializableExtra("user");
        }
        urlCurrentImg = currentClosetForDetail.getClosetImage();
        lViewtypesClothes = (ListView) findViewById(R.id.lViewDetailsTypeClothes);
        miniClothes = (ImageView) findViewById(R.id.imageViewMiniClothes);

        //Nome do Armario:
        nameCloset = (TextView) findViewById(R.id.tViewDetailsNameCloset);
        nameCloset.setTypeface(type);
        nameCloset.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        nameCloset.setText(currentClosetForDetail.getClosetTitle());

        //Espaços Livres:
        spacesCloset = (TextView) findViewById(R.id.tViewTitleDetailsCloset);
        spacesCloset.setTypeface(type);
        spacesCloset.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        // This count is shown for a moment only; the next two lines replace the text with the
        // free-space message.
        spacesCloset.setText(String.valueOf(currentClosetForDetail.getClosetClothes().size()));
        // Free spaces are capacity minus clothes held: a capacity of 20 with 12 clothes shows "8
        // Espaços Disponíveis".
        String spaces = String.valueOf(currentClosetForDetail.getClosetCapacity() - currentClosetForDetail.getClosetClothes().size()) + " Espaços Disponíveis";
        spacesCloset.setText(spaces);

        //Quantidade de Roupas
        qtdadeClothes = (TextView) findViewById(R.id.tViewQtdadeClothes);
        qtdadeClothes.setTypeface(type);
        qtdadeClothes.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        qtdadeClothes.setText(String.valueOf(currentClosetForDetail.getClosetClothes().size()));

        //Capacidade do Armário:
        infoCapacityCloset = (TextView) findViewById(R.id.tViewInfoCapacity);
        infoCapacityCloset.setTypeface(type);
        infoCapacityCloset.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        infoCapacityCloset.setText("Capacidade");

        //Editar a Capacidade do Armário:
        editeCapacityCloset = (TextView) findViewById(R.id.tViewInfoAvalible);
        editeCapacityCloset.setTypeface(type);
        editeCapacityCloset.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        editeCapacityCloset.setText("Disponível");

        //Info do Saldo atual:
        currentSpotInfo = (TextView) findViewById(R.id.tViewInfoSpot);
        currentSpotInfo.setTypeface(type);
        currentSpotInfo.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        currentSpotInfo.setText("Atual");

        //Valor do Saldo para Edição:
        currentCapacityAvalible = (TextView) findViewById(R.id.tViewSaldo);
        currentCapacityAvalible.setTypeface(type);
        currentCapacityAvalible.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        // Shows the balance from opening; the picker listener rewrites it with saldo as the value
        // moves.
        currentCapacityAvalible.setText(String.valueOf(userProfile.getUserSpot()));

        editeCapacity = (NumberPicker) findViewById(R.id.nPickerEditeCapacity);
        // The range lets the user move the whole closet capacity back to the balance or pull the
        // whole balance into this closet: capacity 10 and spot 5 give a range of 0 to 15 starting
        // at 10.
        editeCapacity.setMaxValue(currentClosetForDetail.getClosetCapacity() + userProfile.getUserSpot());
        editeCapacity.setMinValue(0);
        editeCapacity.setValue(currentClosetForDetail.getClosetCapacity());

        // Blocks keyboard entry in the picker, so the value only changes by scrolling and always
        // passes through the listener below.
        editeCapacity.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // These start at the opening values so that a back press without touching the picker
        // writes spot and capacity unchanged.
        saldo = userProfile.getUserSpot();
        updateValueSpot = currentClosetForDetail.getClosetCapacity();
        avalibleTotal= userProfile.getUserSpot() + currentClosetForDetail.getClosetCapacity();

        editeCapacity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                statusUpdate = true;
                updateValueSpot = newVal;
                // Computed from the opening values each time, so repeated changes do not
                // accumulate: spot 5, capacity 10, new value 12 gives 5 + 10 - 12 = 3.
                saldo = userProfile.getUserSpot() + currentClosetForDetail.getClosetCapacity() - newVal;
                currentCapacityAvalible.setText(String.valueOf(saldo));
            }
        });

        final String gridImage = currentClosetForDetail.getClosetImage();
        // Picasso fetches the closet's image URL asynchronously and fills the thumbnail when it
        // arrives.
        Picasso.with(this)
                .load(gridImage)
                .into(miniClothes);

        // Must run before the adapter is built, because the adapter receives the qtdadeEachType
        // array this call fills.
        checkTypeClothes();

        adapter = new ListaAdapterDetailsCloset(this.getApplicationContext(), typesClothesDetails, qtdadeEachType);
        lViewtypesClothes.setAdapter(adapter);

        imgBtnCamera = (ImageButton) findViewById(R.id.imgBtnCamera);
        imgBtnEdit = (ImageButton) findViewById(R.id.imgBtnEdit);
        imgBtnTrash = (ImageButton) findViewById(R.id.imgBtnTrash);

        //Escolher foto:
        imgBtnCamera.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                statusUpdate = true;
                selectImage();
            }
        });

        //Editar o nome do Armario:
        imgBtnEdit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                statusUpdate = true;
                // Rename dialog: the EditText starts with the current title, and Update saves a
                // non-blank name to the server.
                dialog = new Dialog(DetailsCloset.this);
                dialog.setContentView(R.layout.custom_dialog_get_text);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //remove a linha
                int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                            android.R.color.transparent));
                }

                Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Klavika.ttf");

                TextView text = (TextView)dialog.findViewById(R.id.tViewMsgDialogText);
                text.setTypeface(type);
                text.setTextColor(getResources().getColor(R.color.pink));
                text.setText("Mude aqui o nome do seu armário");

                // This local EditText shadows the nameCloset field, which is why the title label
                // is reached through DetailsCloset.this further down.
                final EditText nameCloset = (EditText)dialog.findViewById(R.id.eTextNameCloset);
                nameCloset.setTypeface(type);
                nameCloset.setTextColor(getResources().getColor(R.color.pink));
                nameCloset.setText(currentClosetForDetail.getClosetTitle());
                //Botões Atualizar e Cancelar
                final Button btnDialogTextUpdate = (Button)dialog.findViewById(R.id.btnUpdateDialogText);
                final Button btnDialogTextCancel = (Button)dialog.findViewById(R.id.btnCancelDialogText);

                btnDialogTextUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusUpdate = true;
                        // A blank name is not saved; the old one stays.
                        if(!nameCloset.getText().toString().trim().isEmpty()){
                            updateNameCloset = nameCloset.getText().toString();

                            // The local title and the one shown on this screen change at once,
                            // before the server save; a failed save is only logged, and
                            // onBackPressed still returns the local title.
                            currentClosetForDetail.setClosetTitle(updateNameCloset);
                            DetailsCloset.this.nameCloset.setText(updateNameCloset);

                            // getInBackground fetches the Closet by its objectId; "name" is then
                            // set and saved in a second background call.
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("Closet");

                            query.whereEqualTo("objectId", currentClosetForDetail.getClosetID());
                            query.getInBackground(currentClosetForDetail.getClosetID(), new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject closet, ParseException eg) {
                                    if (eg == null) {
                                        closet.put("name", updateNameCloset);
                                        closet.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    Log.d("AppInfo", "Successfully saved!");
                                                } else {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        eg.printStackTrace();
                                    }
                                }
                            });
                        }
                        // The dialog closes whether or not a name was saved, so blank input simply
                        // closes it.
                        dialog.dismiss();
                    }
                });
                btnDialogTextCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Delete button: a confirmation dialog, then a chain that removes the closet, returns its
        // capacity to the user's spot and finishes with result code 1.
        imgBtnTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirmation = new Dialog(DetailsCloset.this);
                dialogConfirmation.setContentView(R.layout.custom_dialog_confirmation);
                dialogConfirmation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //remove a linha
                int dividerId = dialogConfirmation.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialogConfirmation.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                            android.R.color.transparent));
                }
                Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Klavika.ttf");

                TextView text = (TextView) dialogConfirmation.findViewById(R.id.tViewInfoTrashCloset);
                text.setTypeface(type);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
                text.setText("Tem certeza que deseja Excluir?");

                Button btnTrachCloset = (Button) dialogConfirmation.findViewById(R.id.btnOkTrashCloset);
                btnTrachCloset.setText("Excluir");

                Button btnDialogLookCancel = (Button) dialogConfirmation.findViewById(R.id.btnCancelTrashCloset);
                btnDialogLookCancel.setText("Cancelar");

                btnTrachCloset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog stays up across the whole chain and is dismissed on
                        // the failure paths or right before finishing.
                        mProgressDialog = new ProgressDialog(DetailsCloset.this);
                        mProgressDialog.setMessage("Excluindo...");
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.show();

                        // Captured before the background chain starts; it is the opening capacity,
                        // not the picker value, that is added back to the balance.
                        final int saldoSpot = currentClosetForDetail.getClosetCapacity();

                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Closet");

                        query.whereEqualTo("objectId", currentClosetForDetail.getClosetID());
                        query.getInBackground(currentClosetForDetail.getClosetID(), new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject object, ParseException e) {
                                if (e == null) {
                                    object.deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            // The spot is given back only after the closet is gone.
                                            if (e != null) {
                                                mProgressDialog.dismiss();
                                                Toast.makeText(DetailsCloset.this, "Não foi possível excluir!", Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            ParseQuery<ParseUser> queryUser = ParseUser.getQuery();

                                            queryUser.whereEqualTo("objectId", ParseUser.getCurrentUser());

                                            // The current user is fetched again by objectId so the
                                            // "spot" field is set on a fresh server copy.
                                            queryUser.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                                                @Override
                                                public void done(ParseUser userProfileParse, ParseException e) {
                                                    if (e == null) {
                                                        // Built from opening values only, so picker moves on
                                                        // this screen play no part: spot 5 and capacity 10
                                                        // store 15.
                                                        userProfileParse.put("spot", userProfile.getUserSpot() + saldoSpot);
                                                        userProfileParse.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                // Runs whether or not the save succeeded, so the
                                                                // result is set and the activity finishes in both
                                                                // cases.
                                                                mProgressDialog.dismiss();
                                                                Intent intent = new Intent();
                                                                // Result code 1 tells the caller the closet was
                                                                // removed, with the restored spot, which is separate
                                                                // from the -1/0 codes set in onBackPressed.
                                                                intent.putExtra("avalible", userProfile.getUserSpot() + saldoSpot);
                                                                setResult(1, intent);
                                                                finish();
                                                            }
                                                        });
                                                    } else {
                                                        Log.e("AppInfo Error", "Não foi possível obeter dados do usuário");
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    mProgressDialog.dismiss();
                                    Toast.makeText(DetailsCloset.this, "Não foi possível excluir!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // The confirmation closes right after the query starts; the progress
                        // dialog covers the wait.
                        dialogConfirmation.dismiss();
                    }
                });
                btnDialogLookCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogConfirmation.dismiss();
                    }
                });
                dialogConfirmation.show();
            }
        });

        /*IMPLEMENTAÇÃO DO ACTIONBAR*/
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(getApplicationContext());
        View v = inflator.inflate(R.layout.action_bar_title, null);

        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        titleCurrentPage.setText("Edite");

        getSupportActionBar().setCustomView(v);
    }

    /**
     * Counts clothes per type into qtdadeEachType, whose slots follow the order of
     * typesClothesDetails (0 = "Acessório" through 14 = "Indefinido"); the cases are the types the
     * writers store, e.g. "Sapato" counts as "Calçados". A null type or any string not listed
     * falls into slot 14. Each slot is rewritten with the running count, so it ends as
     * the total; slots for types with no clothes are left untouched.
     */
    void checkTypeClothes(){
        int acessório = 0;
        int blusa = 0;
        int calçados = 0;
        int calcinha = 0;
        int camisa = 0;
        int camiseta= 0;
        int fitness = 0;
        int jaqueta = 0;
        int jeans = 0;
        int meias = 0;
        int saia = 0;
        int shorts = 0;
        int sutiã = 0;
        int vestido = 0;
        int indefinido = 0;

        // Clothes are counted in list order; each matching slot is overwritten with its new
        // running total.
        for(int i=0; i<currentClosetForDetail.getClosetClothes().size(); i++){

            // Checked before the switch, since a switch on a null String throws
            // NullPointerException.
            if(currentClosetForDetail.getClosetClothes().get(i).getClothesType() == null){
                indefinido++;
                qtdadeEachType[14] = String.valueOf(indefinido);
            }else{
                // A String switch matches exactly and case-sensitively, so a type stored as
                // "blusa" lands in slot 14.
                switch(currentClosetForDetail.getClosetClothes().get(i).getClothesType()){
                    case "Acessórios":
                        acessório++;
                        qtdadeEachType[0] = String.valueOf(acessório);
                        break;
                    case "Blusa":
                        blusa++;
                        qtdadeEachType[1] = String.valueOf(blusa);
                        break;
                    case "Sapato":
                        calçados++;
                        qtdadeEachType[2] = String.valueOf(calçados);
                        break;
                    case "Calcinha":
                        calcinha++;
                        qtdadeEachType[3] = String.valueOf(calcinha);
                        break;
                    case "Camisa":
                        camisa++;
                        qtdadeEachType[4] = String.valueOf(camisa);
                        break;
                    case "Camiseta":
                        camiseta++;
                        qtdadeEachType[5] = String.valueOf(camiseta);
                        break;
                    // Both spellings count into the "Fitness" slot: two "Esporte" and one "Fitnes"
                    // leave slot 6 at "3".
                    case "Esporte":
                    case "Fitnes":
                        fitness++;
                        qtdadeEachType[6] = String.valueOf(fitness);
                        break;
                    case "Jaqueta":
                        jaqueta++;
                        qtdadeEachType[7] = String.valueOf(jaqueta);
                        break;
                    case "Jeans":
                        jeans++;
                        qtdadeEachType[8] = String.valueOf(jeans);
                        break;
                    case "Meias":
                        meias++;
                        qtdadeEachType[9] = String.valueOf(meias);
                        break;
                    case "Saia":
                        saia++;
                        qtdadeEachType[10] = String.valueOf(saia);
                        break;
                    case "Shorts":
                        shorts++;
                        qtdadeEachType[11] = String.valueOf(shorts);
                        break;
                    case "Sutiã":
                        sutiã++;
                        qtdadeEachType[12] = String.valueOf(sutiã);
                        break;
                    case "Vestido":
                        vestido++;
                        qtdadeEachType[13] = String.valueOf(vestido);
                        break;
                    default:
                        indefinido++;
                        qtdadeEachType[14] = String.valueOf(indefinido);
                    break;
                }

            }
        }
    }
    /*FUNÇÕES TIRAR FOTO E ESCOLHER DA GALERIA*/
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 123 is the request code this handler expects from Utility.checkPermission. Once
            // permission is granted the chooser dialog opens again, so the user has to pick the
            // source a second time; after "Padrão" no source was waiting for it.
            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // The length check covers an empty result array; only a first entry of
                // PERMISSION_GRANTED counts as granted.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Both branches reopen the same chooser; the stored choice only decides
                    // whether anything opens at all.
                    if("Take Photo".equals(userChoosenTask)){
                        Log.e("AppInfo foto","permisssion acept");
                        selectImage();
                    }else if("Choose from Library".equals(userChoosenTask)){
                        Log.e("AppInfo foto","permisssion acept");
                        selectImage();
                    }
                }else {
                    // On denial the chooser is not reopened and the user must tap the camera
                    // button again.
                    Log.e("AppInfo foto","permisssion Deny");
                }
                break;
        }
    }
    /**
     * Shows a chooser for the cover source: camera, gallery, or one of the built-in images.
     */
    private void selectImage() {
        // items and icons are parallel arrays; the position of a tapped row indexes items to pick
        // the branch.
        final String[] items = {"Câmera", "Galeria", "Padrão"};
        final Integer[] icons = {R.drawable.ic_dialog_take_picture, R.drawable.ic_dialog_gallery, R.drawable.logo};

        dialog = new Dialog(DetailsCloset.this);
        dialog.setContentView(R.layout.custom_dialog_take_image_closet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //remove a linha
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                    android.R.color.transparent));
        }

        ImageView imgTitleTakePicture = (ImageView) dialog.findViewById(R.id.imgDialogTakePicture);
        imgTitleTakePicture.setImageResource(R.drawable.ic_dialog_img);

        TextView infoTitle = (TextView) dialog.findViewById(R.id.tViewDialogTakePicture);
        infoTitle.setText("Adicione uma imagem!!");

        ListView listView = (ListView) dialog.findViewById(R.id.lViewChoosePicture);
        ListAdapterSimpleItem adapterSimpleItem = new ListAdapterSimpleItem(DetailsCloset.this.getApplicationContext(), items, icons);
        listView.setAdapter(adapterSimpleItem);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The permission check runs on every tap, "Padrão" included; when it returns false
                // the camera and gallery branches do nothing and the chooser stays open.
                boolean result = Utility.checkPermission(DetailsCloset.this);
                if (items[position].equals("Câmera")) {
                    userChoosenTask = "Take Photo";
                    if (result) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to this file; its URI is kept in
                        // imageToUploadUri because onActivityResult reads the picture from there,
                        // not from the result intent.
                        File f = new File(Environment.getExternalStorageDirectory(), "Clothes.jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                        imageToUploadUri = Uri.fromFile(f);
                        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                        dialog.dismiss();
                    }
                } else if (items[position].equals("Galeria")) {
                    userChoosenTask = "Choose from Library";
                    if (result) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Selecione o Arquivo"), REQUEST_SELECT_FILE);
                        dialog.dismiss();
                    }
                } else if (items[position].equals("Padrão")) {
                    // The source chooser closes before the grid of built-in images opens.
                    dialog.dismiss();
                    dialogChooseDefault = new Dialog(DetailsCloset.this);
                    dialogChooseDefault.setContentView(R.layout.custom_dialog_choose_change_closet);
                    dialogChooseDefault.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    //remove a linha
                    int dividerId = dialogChooseDefault.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialogChooseDefault.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                                android.R.color.transparent));
                    }
                    GridView gridView = (GridView) dialogChooseDefault.findViewById(R.id.gridView);
                    GridViewAdapterDefaultCloset adapterChooseCloset = new GridViewAdapterDefaultCloset((getApplicationContext()));
                    gridView.setAdapter(adapterChooseCloset);

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mProgressDialog = new ProgressDialog(DetailsCloset.this);
                            mProgressDialog.setMessage("Carregando...");
                            mProgressDialog.setIndeterminate(false);
                            mProgressDialog.show();

                            Drawable myDrawable;
                            // Positions 0 and 1 map to the first two wardrobes and any other
                            // position to the third, so position 5 also gives wardrobe3.
                            switch (position) {
                                case (0):
                                    myDrawable = getResources().getDrawable(R.drawable.wardrobe1);
                                    break;
                                case (1):
                                    myDrawable = getResources().getDrawable(R.drawable.wardrobe2);
                                    break;
                                default:
                                    myDrawable = getResources().getDrawable(R.drawable.wardrobe3);
                            }
                            // The cast needs the drawable to be a BitmapDrawable; the bitmap is
                            // shown at once, before any upload.
                            Bitmap myWardrobe = ((BitmapDrawable)myDrawable).getBitmap();
                            miniClothes.setImageBitmap(myWardrobe);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument of 100 has no effect.
                            myWardrobe.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            dataPhotoFull = stream.toByteArray();
                            //Criar um nome unico para cada imagem capturada:
                            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                            String imageFileName = timeStamp + "_PNG";
                            //Criar o arquivo a ser enviado para a nuvem do Parse:
                            fileImage = new ParseFile(imageFileName, dataPhotoFull);
                            //Fazer o Upload do Arquivo para a nuvem:
                            fileImage.saveInBackground();

                            //Pegar a url pra inserir no GridView closet
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("Closet");

                            query.whereEqualTo("objectId", currentClosetForDetail.getClosetID());
                            query.getInBackground(currentClosetForDetail.getClosetID(), new GetCallback<ParseObject>() {
                                @Override
                                public void done(final ParseObject closet, ParseException eg) {
                                    if (eg == null) {
                                        // On success the new URL is kept for onBackPressed and
                                        // both dialogs close.
                                        closet.put("image", fileImage);
                                        closet.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    Log.d("AppInfo", "Successfully saved!");
                                                    ParseFile image = (ParseFile) closet.get("image");
                                                    urlCurrentImg = image.getUrl();
                                                    uploadingImageDone = true;

                                                    mProgressDialog.dismiss();
                                                    dialogChooseDefault.dismiss();
                                                } else {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        eg.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    dialogChooseDefault.show();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The path of the file the camera wrote, read by RotateTask on its background
                    // thread.
                    imgPathCamera = imageToUploadUri.getPath();

                    new RotateTask(miniClothes).execute();

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "A foto não foi salva!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_SELECT_FILE:
                if(resultCode == RESULT_OK){
                    // Cleared before the background decode, so onBackPressed will not leave until
                    // RotateTaskGallery's closet save ends; a failed decode or save sets it back.
                    uploadingImageDone = false;
                    // The path helper is chosen by SDK level: below 11, 11 to 19, or 20 and up, so
                    // SDK 19 uses the API11to19 helper.
                    if (Build.VERSION.SDK_INT < 11){
                        imgPathFile = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
                    }else if (Build.VERSION.SDK_INT < 20){
                        imgPathFile = RealPathUtil.getRealPathFromURI_API11to19(this, data.getData());
                    }else{
                        imgPathFile = RealPathUtil.getRealPathFromURI_API20(this, data.getData());
                    }
                    new RotateTaskGallery().execute();
                }
                break;
        }
    }

    /**
     * Queries external MediaStore images sorted by date added ascending and overwrites photoPath
     * on every row, so the result is the last row, the most recently added image, or null when
     * there are no rows or no cursor.
     */
    public String getRealPathFromURI() {

        String photoPath = null;
        ContentResolver cr = getContentResolver();
        String[] columns = { MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.ORIENTATION };
        Cursor cursor = cr
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        MediaStore.Images.ImageColumns.DATE_ADDED, null, MediaStore.Images.ImageColumns.DATE_ADDED
                                + " ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Uri uri = Uri
                        .parse(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                photoPath = uri.toString();
            } while (cursor.moveToNext());
            cursor.close();
        }
        return photoPath;
    }

    /**
     * Scales to half the screen width and half the screen height regardless of the image's shape:
     * on a 1080x1920 screen every input becomes 540x960.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int newWidth = dm.widthPixels / 2;
        int newHeight = dm.heightPixels / 2;
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return resizedBitmap;
    }

    //Excluir Armario:
    private void trashCloset(){
        statusUpdate = true;
        dialog = new Dialog(DetailsCloset.this);
        dialog.setContentView(R.layout.custom_dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //remove a linha
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                    android.R.color.transparent));
        }
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Klavika.ttf");

        TextView text = (TextView)dialog.findViewById(R.id.tViewInfoTrashCloset);
        text.setTypeface(type);
        text.setTextColor(getResources().getColor(R.color.pink));
        text.setText("Deseja Exluir este Armário?");

        final Button btnDialogDelete = (Button)dialog.findViewById(R.id.btnOkTrashCloset);
        final Button btnDialogCancel = (Button)dialog.findViewById(R.id.btnCancelTrashCloset);
        btnDialogDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusUpdate = true;
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Closet");

                query.whereEqualTo("objectId", currentClosetForDetail.getClosetID());
                query.getInBackground(currentClosetForDetail.getClosetID(), new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            object.deleteInBackground(new DeleteCallback() {
                                public void done(ParseException e) {
                                    if (e != null) {
                                        Toast.makeText(DetailsCloset.this, "Não foi possível excluir!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The dialog closes only after a successful delete; a failed
                                    // delete shows a toast and leaves it open.
                                    dialog.dismiss();
                                    adNotifySpot();
                                }
                            });
                        }
                    }
                });
            }
        });
        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A new cover that could not be saved: Back leaves again and the user is told.
     */
    private void coverNotSaved() {
        uploadingImageDone = true;
        Toast.makeText(this, "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
    }

    //Devolver o saldo de espaco se o armario for excluido:
    private void adNotifySpot(){
        mProgressDialog = new ProgressDialog(DetailsCloset.this);
        mProgressDialog.setMessage("Carregando...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();

        ParseUser user = ParseUser.getCurrentUser();
        user.put("spot", avalibleTotal);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // Runs whether the save succeeded or not, so the alert and finish follow either
                // way.
                mProgressDialog.dismiss();
                Intent intent = new Intent();
                setResult(1, intent);

                final AlertDialog alertDialog = new AlertDialog.Builder(DetailsCloset.this).create();
                alertDialog.setMessage("A capacidade foi restaurada ao usuário!");
                alertDialog.show();
                    // The Timer fires once after 2000 ms on its own thread, closes the alert and
                    // finishes; cancel stops the timer thread.
                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            alertDialog.dismiss();
                            t.cancel();
                            finish();
                        }
                    }, 2000);
            }
        });
    }
    @Override
    public void onBackPressed(){
        Intent intent = new Intent();
        // RESULT_OK carries the new image URL, title, capacity and balance for the caller to
        // refresh its grid; RESULT_CANCELED means nothing was touched. Either way the spot and
        // capacity below are written to the server.
        if(statusUpdate){
            intent.putExtra("updateImgCloset", urlCurrentImg);
            intent.putExtra("updateTitleCloset", currentClosetForDetail.getClosetTitle());
            intent.putExtra("newCapacity", updateValueSpot);
            intent.putExtra("avalible", saldo);
            setResult(RESULT_OK, intent);
        }else{
            setResult(RESULT_CANCELED, intent);
        }
        //Atualiza o saldo servidor
        ParseUser user = ParseUser.getCurrentUser();
        user.put("spot", saldo);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e == null){
                    Log.d("AppInfo", "Saldo atualizado");
                }
            }
        });
        //Atualiza a capacidade do closet servidor:
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Closet");

        query.whereEqualTo("objectId", currentClosetForDetail.getClosetID());
        // The capacity is fetched and saved in the background without waiting, so the activity may
        // finish before the write completes.
        query.getInBackground(currentClosetForDetail.getClosetID(), new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject closetSpot, ParseException eg) {
                if (eg == null) {
                    closetSpot.put("capacity", updateValueSpot);
                    closetSpot.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.d("AppInfo", "Salvo com sucesso!");
                            } else {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    eg.printStackTrace();
                }
            }
        });
        // While a cover save is pending, back does nothing beyond repeating the two writes above;
        // the user has to press again after the save ends.
        if(uploadingImageDone){
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Decodes the camera file off the UI thread and turns it upright by its EXIF tag;
     * onPostExecute scales, shows, uploads and attaches it to the closet.
     */
    private class RotateTask extends AsyncTask<Void, Void, Bitmap>{

        private WeakReference<Bitmap> photoFullBackGround;
        private WeakReference<ImageView> imageViewPhotoFull;

        public RotateTask(ImageView imageViewPhotoFull){
            this.imageViewPhotoFull = new WeakReference<>(imageViewPhotoFull);
        }
        @Override
        protected void onPreExecute(){

        }
        @Override
        protected Bitmap doInBackground(Void... params){
            // The bounds pass fills only outWidth and outHeight, which later give the crop size
            // for createBitmap.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            //For Scale
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPathCamera, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Default options decode at full size, so the decoded size equals the bounds and the
            // crop at 962 covers the whole image.
            Bitmap bm2 = BitmapFactory.decodeFile(imgPathCamera, opts);
            if (bm2 == null) {
                return null;
            }

            ExifInterface exif = null;

            try {
                exif = new ExifInterface(imgPathCamera);
            } catch (IOException e){
                e.printStackTrace();
            }
            String orientString = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
            // An unreadable or missing orientation tag counts as normal, which means no rotation.
            int orientation = orientString !=null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

            int rotationAngle=0;
            // ORIENTATION_ROTATE_90 gives 90 degrees, and likewise for 180 and 270; mirrored or
            // transposed tags leave the angle at 0.
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                rotationAngle = 90;
            }if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                rotationAngle = 180;
            }
            if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                rotationAngle = 270;
            }

            //Corrigir a Orientacao:
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // With filtering on, the rotated copy is created; the returned bitmap stays reachable
            // through the return value, not through the weak reference.
            photoFullBackGround = new WeakReference<>(Bitmap.createBitmap(bm2, 0, 0, bounds.outWidth, bounds.outHeight, matrix, true));
            return photoFullBackGround.get();
        }
        @Override
        protected void onPostExecute(Bitmap result){
            if (result == null) {
                Toast.makeText(DetailsCloset.this, "Não foi possível abrir a imagem!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Blocks back navigation until the nested closet save below ends.
            uploadingImageDone = false;
            photoFull = result;

            // Scaled to half the screen size before encoding, so it is this smaller image that is
            // uploaded.
            photo = getResizedBitmap(photoFull);
            miniClothes.setImageBitmap(photo);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            dataPhotoFull = stream.toByteArray();

            //Criar um nome unico para cada imagem capturada:
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            imageFileName = timeStamp + ".png";
            //Criar o arquivo a ser enviado para a nuvem do Parse:
            fileImage = new ParseFile(imageFileName , dataPhotoFull);
            //Fazer o Upload do Arquivo para a nuvem:
            fileImage.saveInBackground();

            //Pegar a url pra inserir no GridView closet
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Closet");

            query.whereEqualTo("objectId", currentClosetForDetail.getClosetID());
            // The closet is fetched and saved with the file twice in a row; the URL is stored and
            // the back gate reopened only after the second save succeeds, and a failure at any
            // step calls coverNotSaved.
            query.getInBackground(currentClosetForDetail.getClosetID(), new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject closet, ParseException eg) {
                    if (eg == null) {
                        closet.put("image", fileImage);
                        closet.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e == null){
                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Closet");

                                    query.whereEqualTo("objectId", currentClosetForDetail.getClosetID());
                                    query.getInBackground(currentClosetForDetail.getClosetID(), new GetCallback<ParseObject>() {
                                        @Override
                                        public void done(final ParseObject closet, ParseException eg) {
                                            if (eg == null) {
                                                closet.put("image", fileImage);
                                                closet.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        if (e == null) {
                                                            Log.d("AppInfo", "Successfully saved!");
                                                            ParseFile image = (ParseFile) closet.get("image");
                                                            // statusUpdate is set here too, so back reports the
                                                            // new cover URL to the caller.
                                                            urlCurrentImg = image.getUrl();
                                                            uploadingImageDone = true;
                                                            statusUpdate = true;
                                                        } else {
                                                            e.printStackTrace();
                                                            coverNotSaved();
                                                        }
                                                    }
                                                });
                                            } else {
                                                eg.printStackTrace();
                                                coverNotSaved();
                                            }
                                        }
                                    });
                                }else{
                                    e.printStackTrace();
                                    coverNotSaved();
                                }
                            }
                        });
                    } else {
                        eg.printStackTrace();
                        coverNotSaved();
                    }
                }
            });
        }
    }

    /**
     * Gallery counterpart of RotateTask: the background step writes the photoFile and photo
     * fields, and onPostExecute reads them on the UI thread once the work is done.
     */
    private class RotateTaskGallery extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute(){
            mProgressDialog = new ProgressDialog(DetailsCloset.this);
            mProgressDialog.setMessage("Salvando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            //For Scale
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPathFile, bounds);
            // The second decode without options loads the full image; a null result means the path
            // could not be decoded.
            photoFile = BitmapFactory.decodeFile(imgPathFile);
            if (photoFile == null) {
                return null;
            }

            ExifInterface exif = null;

            try {
                exif = new ExifInterface(imgPathFile);
            } catch (IOException e){
                e.printStackTrace();
            }
            String orientString = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
            int orientation = orientString !=null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

            Log.e("AppInfo Orientation", String.valueOf(orientation));
            int rotationAngle=0;
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                rotationAngle = 90;
            }if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                rotationAngle = 180;
            }
            if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                rotationAngle = 270;
            }

            //Corrigir a Orientacao:
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // The full decoded size is rotated, unlike the camera path, which is scaled only
            // afterwards.
            photo = Bitmap.createBitmap(photoFile, 0, 0, photoFile.getWidth(), photoFile.getHeight(), matrix, true);

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Decode failure reopens the back gate that onActivityResult closed and reports the
            // error.
            if (photoFile == null) {
                mProgressDialog.dismiss();
                uploadingImageDone = true;
                Toast.makeText(DetailsCloset.this, "Não foi possível abrir a imagem!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Scaled to half the screen before display and upload, giving the same upload size as
            // the camera path.
            photoResized = getResizedBitmap(photo);
            miniClothes.setImageBitmap(photoResized);

            // The progress dialog closes before the upload and closet save have finished; back
            // navigation stays blocked until that save ends.
            mProgressDialog.dismiss();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photoResized.compress(Bitmap.CompressFormat.PNG, 100, stream);
            dataPhotoFull = stream.toByteArray();

            //Criar um nome unico para cada imagem capturada:
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            // This file name ends in ".PNG" and is held locally, leaving the imageFileName field
            // untouched.
            String imageFileName = timeStamp +".PNG";
            //Criar o arquivo a ser enviado para a nuvem do Parse:
            fileImage = new ParseFile(imageFileName, dataPhotoFull);
            //Fazer o Upload do Arquivo para a nuvem:
            fileImage.saveInBackground();

            //Pegar a foto extraida da Url e modificar a imagem passando para a nuvem
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Closet");

            query.whereEqualTo("objectId", currentClosetForDetail.getClosetID());
            // A single fetch-and-save attaches the file; success stores the URL and reopens back
            // navigation, and any failure goes through coverNotSaved.
            query.getInBackground(currentClosetForDetail.getClosetID(), new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject closet, ParseException eg) {
                    if (eg == null) {
                        closet.put("image", fileImage);
                        closet.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e == null){
                                    Log.d("AppInfo", "Successfully saved!");
                                    ParseFile image = (ParseFile) closet.get("image");
                                    urlCurrentImg = image.getUrl();
                                    uploadingImageDone = true;
                                    statusUpdate = true;
                                }else{
                                    e.printStackTrace();
                                    coverNotSaved();
                                }
                            }
                        });
                    } else {
                        eg.printStackTrace();
                        coverNotSaved();
                    }
                }
            });
        }
    }
}
