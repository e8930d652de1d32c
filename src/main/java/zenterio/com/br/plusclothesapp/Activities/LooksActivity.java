/*
 * Shows the signed-in user's saved looks in a grid and lets the user open, rename, delete or
 * re-cover each one, with the looks stored in the Parse "Looks" class. onCreate sets up the
 * toolbar and the grid's tap handler, then starts RemoteDataTask, which queries the user's looks,
 * turns each clothesCoordinates string into Clothes objects and builds the grid adapter. A tap
 * stores the grid position in currenteItemGridV, and every dialog, background task and Parse
 * callback that follows reads that field to find its look. A new cover goes from selectImage to
 * the camera or gallery, then through onActivityResult into RotateTask, which rotates, scales and
 * uploads the picture before updateImageGViewFromParse refreshes that one cell. A rename also ends
 * in that refresh, and both it and delete need the adapter that RemoteDataTask creates.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.EXTRAS.CustomGViewAdapterLooks;
import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterSimpleItem;
import zenterio.com.br.plusclothesapp.EXTRAS.RealPathUtil;
import zenterio.com.br.plusclothesapp.EXTRAS.Utility;
import zenterio.com.br.plusclothesapp.Looks;
import zenterio.com.br.plusclothesapp.R;

/**
 * Most state is kept in fields rather than passed as arguments, because it must survive from a
 * dialog click to an activity result, a background task or a Parse callback that runs later.
 */
public class LooksActivity extends AppCompatActivity {

    /**
     * Set to the file the camera is told to write into; the REQUEST_TAKE_PHOTO branch of
     * onActivityResult takes the photo's path from here, not from the result Intent.
     */
    private Uri imageToUploadUri;

    /**
     * Request codes for MakeLooksAcivity: 100 when creating a new look from the menu, 101 when
     * opening an existing one from the grid dialog; onActivityResult uses them to decide whether
     * to reload.
     */
    static final int REQUEST_PLUS_LOOK = 100;
    static final int REQUEST_OPEN_LOOK = 101;

    // TODAS AS VARIAVEIS DO MEUS LOOKS-----------------------------------------------------------------------
    private GridView mGridViewLooks;
    /**
     * Raw result of the last query in RemoteDataTask; it is only read inside that task's loop.
     */
    private List <ParseObject> objectListParseLooks;

    /**
     * One Looks per grid cell, in the order the query returns them, so a grid position is also an
     * index into this list. RemoteDataTask clears and refills it on each run.
     */
    private ArrayList<Looks> looksArrayList = new ArrayList<Looks>();
    /**
     * Null until the first RemoteDataTask finishes; it is replaced by a new adapter after every
     * reload.
     */
    private CustomGViewAdapterLooks mGridAdapter;
    /**
     * Shared by RemoteDataTask and updateImageGViewFromParse; each creates a new dialog and
     * overwrites this reference before showing it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Position of the most recently tapped cell, written before the action dialog is built and
     * read by every later step for that look.
     */
    private int currenteItemGridV;
    private Dialog dialog;
    /**
     * Cover picture created in RotateTask.onPostExecute and read again inside its fetch callback,
     * which runs later.
     */
    private ParseFile fileImage;

    /**
     * PNG bytes of the resized cover, the payload of fileImage.
     */
    byte[] dataPhotoFull;
    private WeakReference<Bitmap> photoFullBackGround;
    /**
     * RotateTask's image pipeline: photoFile is the decoded file, photo the rotated copy, and
     * photoResized the half-screen copy that gets encoded.
     */
    private Bitmap photoResized;
    private Bitmap photoFull;
    private Bitmap photo;
    private Bitmap photoFile;

    /**
     * imgPath is the only path RotateTask reads; the camera and gallery branches each fill their
     * own field first and then copy it here.
     */
    private String imgPath;
    private String imgPathCamera;
    private String imgPathFile;

    /**
     * Request codes for the two cover sources offered by selectImage.
     */
    static final int REQUEST_TAKE_PHOTO = 1000;
    static final int REQUEST_SELECT_FILE = 1001;

    // Variáveis da bar-------------------------------------
    private Typeface type;
    /**
     * Holds "Take Photo" or "Choose from Library"; it is set before the permission check so
     * onRequestPermissionsResult can tell which option was picked.
     */
    private String userChoosenTask;
    /**
     * Kept in a field so the Parse save callback, which runs after the click handler returns, can
     * still read the new name.
     */
    private String updateNameLook;
    private Dialog dialogImage;
    private Dialog dialogName;
    private Dialog dialogConfirmation;

    // Largura
    private int widthOfscreen = 0;
    /**
     * Filled in onCreate from the display metrics; it stays 0 if reading them failed.
     */
    private int heightOfScreen = 0;

    /**
     * RotateTask's own "Salvando..." dialog, kept apart from mProgressDialog so the save and the
     * reload that follows it can each close their own dialog.
     */
    private ProgressDialog myProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looks);

        // ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is hidden and replaced by the inflated custom view set further down.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView)v.findViewById(R.id.tViewActionBarTitle);
        // Loaded once into the field and reused by the grid dialog and selectImage; the rename and
        // delete dialogs load their own copy.
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        // The size is given in dip, so it scales with screen density.
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Meus Looks");
        getSupportActionBar().setCustomView(v);
        // Final ActionBar

        // Take the screen width
        DisplayMetrics dm = new DisplayMetrics();
        // If getMetrics throws, dm keeps its default fields of zero, so both screen sizes below
        // become 0 instead of the activity crashing.
        try{
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }catch (Exception ex){

        }
        widthOfscreen = dm.widthPixels;
        heightOfScreen = dm.heightPixels;
        // Final look for screen width

        // Grid de Looks--------------------------------------------------------------------------------------------------------------------------
        mGridViewLooks = (GridView)findViewById(R.id.gridViewLooks);
        // A new action dialog is built on every tap, so its buttons always act on the position
        // just tapped.
        mGridViewLooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Saved before anything else because the four button handlers, and any task or
                // callback they start, read the position from this field rather than from the
                // listener argument.
                currenteItemGridV = position;

                dialog = new Dialog(LooksActivity.this);
                dialog.setContentView(R.layout.custom_dialog_looks);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // Looks up the platform's title divider by name so it can be made transparent; the
                // lookup gives null when this dialog has no such view, hence the check.
                int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                }

                ImageView imgDialog = (ImageView)dialog.findViewById(R.id.imgDialogBox);
                imgDialog.setImageResource(R.drawable.ic_type_clothes_sel);

                TextView text = (TextView)dialog.findViewById(R.id.tViewDialogMyLook);
                text.setText("Meu Look!!");
                text.setTypeface(type);

                Button btnDialogOpenLook = (Button)dialog.findViewById(R.id.btnDialogOpenLook);
                btnDialogOpenLook.setTypeface(type);

                Button btnDialogChooseCoverLook = (Button)dialog.findViewById(R.id.btnDialogChooseCoverLook);
                btnDialogChooseCoverLook.setTypeface(type);

                Button btnDialogChooseName = (Button)dialog.findViewById(R.id.btnDialogChooseName);
                btnDialogChooseName.setTypeface(type);

                Button btnDialogDeleteLook = (Button)dialog.findViewById(R.id.btnDialogDeleteLook);
                btnDialogDeleteLook.setTypeface(type);

                btnDialogOpenLook.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent callMakeLooks = new Intent(LooksActivity.this, MakeLooksAcivity.class);
                        // The whole Looks object is passed under "currentLook", so
                        // MakeLooksAcivity receives the title, cover URL, coordinates and parsed
                        // clothes that RemoteDataTask attached.
                        callMakeLooks.putExtra("currentLook", (Serializable)looksArrayList.get(currenteItemGridV));

                        // Started with REQUEST_OPEN_LOOK so the grid reloads only when
                        // MakeLooksAcivity returns RESULT_OK.
                        startActivityForResult(callMakeLooks, REQUEST_OPEN_LOOK);

                        dialog.dismiss();
                    }
                });

                btnDialogChooseCoverLook.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // currenteItemGridV keeps the tapped position, so the picture chosen later
                        // is saved as the cover of this look.
                        selectImage();

                        dialog.dismiss();
                    }
                });

                btnDialogChooseName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        dialogName = new Dialog(LooksActivity.this);
                        dialogName.setContentView(R.layout.custom_dialog_get_text);
                        dialogName.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        int dividerId = dialogName.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider = dialogName.findViewById(dividerId);
                        if (divider != null) {
                            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                        }

                        // A local Typeface that shadows the field of the same name within this
                        // handler.
                        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");

                        TextView text = (TextView)dialogName.findViewById(R.id.tViewMsgDialogText);
                        text.setTypeface(type);
                        text.setTextColor(getResources().getColor(R.color.pink));
                        text.setText("Mude aqui o nome do seu armário");

                        final EditText nameCloset = (EditText)dialogName.findViewById(R.id.eTextNameCloset);
                        nameCloset.setTypeface(type);
                        nameCloset.setTextColor(getResources().getColor(R.color.pink));
                        // The field starts with the look's current title so the user edits it
                        // rather than retyping it.
                        nameCloset.setText(looksArrayList.get(currenteItemGridV).getLooksTitle());

                        Button btnDialogTextUpdate = (Button) dialogName.findViewById(R.id.btnUpdateDialogText);
                        Button btnDialogTextCancel = (Button) dialogName.findViewById(R.id.btnCancelDialogText);

                        btnDialogTextUpdate.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // A blank name is not saved; the old one stays.
                                if(!nameCloset.getText().toString().trim().isEmpty()) {
                                    // Only the emptiness test trims; the text is saved with any
                                    // leading or trailing spaces it has.
                                    updateNameLook = nameCloset.getText().toString();

                                    // The local entry changes at once; updateImageGViewFromParse
                                    // later overwrites it with the name read back from the server.
                                    looksArrayList.get(currenteItemGridV).setLooksTitle(updateNameLook);

                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Looks");

                                    query.whereEqualTo("objectId", looksArrayList.get(currenteItemGridV).getLooksID());

                                    // getInBackground fetches the row by this object id, and the
                                    // callback receives the row or an exception.
                                    query.getInBackground(looksArrayList.get(currenteItemGridV).getLooksID(), new GetCallback<ParseObject>() {
                                        public void done(ParseObject look, ParseException eg) {

                                            if (eg == null) {

                                                look.put("name", updateNameLook);

                                                look.saveInBackground(new SaveCallback() {

                                                    public void done(ParseException e) {

                                                        if (e == null) {
                                                            // After a successful save the cell is refreshed from
                                                            // the server; on failure the local list keeps the
                                                            // new title while the server keeps the old one.
                                                            updateImageGViewFromParse();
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
                                // The dialog closes at once, whether the name was blank or not,
                                // and any save carries on in the background.
                                dialogName.dismiss();
                            }
                        });

                        btnDialogTextCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialogName.dismiss();
                            }
                        });

                        dialogName.show();
                    }
                });

                btnDialogDeleteLook.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        dialogConfirmation = new Dialog(LooksActivity.this);
                        dialogConfirmation.setContentView(R.layout.custom_dialog_confirmation);
                        dialogConfirmation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        int dividerId = dialogConfirmation.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider = dialogConfirmation.findViewById(dividerId);
                        if (divider != null) {
                            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                        }

                        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");

                        TextView text = (TextView)dialogConfirmation.findViewById(R.id.tViewInfoTrashCloset);
                        text.setTypeface(type);
                        text.setTextColor(getResources().getColor(R.color.pink));
                        text.setText("Quer realmente Excluir o Look?");

                        Button btnDialogUpdate = (Button)dialogConfirmation.findViewById(R.id.btnOkTrashCloset);
                        Button btnDialogCancel = (Button)dialogConfirmation.findViewById(R.id.btnCancelTrashCloset);

                        btnDialogUpdate.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                ParseQuery<ParseObject> query = ParseQuery.getQuery("Looks");
                                query.whereEqualTo("objectID", looksArrayList.get(currenteItemGridV).getLooksID());

                                // The look is fetched by id first; only when that succeeds does
                                // deletion start.
                                query.getInBackground(looksArrayList.get(currenteItemGridV).getLooksID(), new GetCallback<ParseObject>() {

                                    public void done(ParseObject object, ParseException e) {

                                        if (e == null) {

                                            // Deletion on the server runs without a callback, so
                                            // the look leaves the local list and the grid as soon
                                            // as the fetch succeeds, whatever the delete's
                                            // outcome.
                                            object.deleteInBackground();

                                            // Removing by index shifts later looks down one place,
                                            // keeping grid positions and list indexes aligned.
                                            looksArrayList.remove(currenteItemGridV);
                                            mGridAdapter.updateContent(looksArrayList);

                                            Log.d("AppInfo", "Look Excluido com Sucesso!!");
                                        }
                                    }
                                });
                                // Closes right away; the fetch and delete finish after the dialog
                                // is gone.
                                dialogConfirmation.dismiss();
                            }
                        });

                        btnDialogCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialogConfirmation.dismiss();
                            }
                        });

                        dialogConfirmation.show();
                    }
                });
                dialog.show();
            }
        });
        // Final Grid de Looks--------------------------------------------------------------------------------------------------------------------

        new RemoteDataTask().execute();
    }

    // Dialogs functions----------------------------------------------------------------------------------------------------------------------
    private void selectImage() {

        // The two arrays are parallel, and index 0 (camera) and index 1 (gallery) match the cases
        // of the switch below.
        final String[] items = new String [] { "Câmera", "Galeria"};
        Integer [] icons = new Integer[] {R.drawable.ic_dialog_take_picture, R.drawable.ic_dialog_gallery};

        dialogImage = new Dialog(LooksActivity.this);
        dialogImage.setContentView(R.layout.custom_dialog_take_image);
        dialogImage.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int dividerId = dialogImage.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogImage.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }

        ImageView imgDialog = (ImageView)dialogImage.findViewById(R.id.imgDialogTakePicture);
        imgDialog.setImageResource(R.drawable.ic_dialog_img);

        TextView text = (TextView)dialogImage.findViewById(R.id.tViewDialogTakePicture);
        text.setTypeface(type);
        text.setText("Adicione uma imagem!!");
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));

        ListView listView = (ListView)dialogImage.findViewById(R.id.lViewChoosePicture);

        // The adapter shows each label with the icon at the same index.
        ListAdapterSimpleItem adapterSimpleItem = new ListAdapterSimpleItem(getApplicationContext(), items, icons);

        listView.setAdapter(adapterSimpleItem);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When this returns false neither case launches anything and the picker stays
                // open; onRequestPermissionsResult reopens the picker once
                // MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE is granted.
                boolean result= Utility.checkPermission(LooksActivity.this);

                switch(position) {

                    case 0:

                        //Choosed Camera
                        userChoosenTask="Take Photo";
                        if(result) {

                            // With EXTRA_OUTPUT the camera app writes the full-size photo to the
                            // given file, Clothes.jpg in the external storage root, so each
                            // capture overwrites the last one.
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                            final File f = new File(Environment.getExternalStorageDirectory(), "Clothes.jpg");

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

                            // Remembered because the REQUEST_TAKE_PHOTO branch of onActivityResult
                            // reads the photo's path from this URI.
                            imageToUploadUri = Uri.fromFile(f);

                            startActivityForResult(intent, REQUEST_TAKE_PHOTO);

                            dialogImage.dismiss();
                        }

                        break;

                    case 1:

                        //Choosed Gallery
                        userChoosenTask ="Choose from Library";

                        if(result) {

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Selecione o Arquivo"), REQUEST_SELECT_FILE);

                            dialogImage.dismiss();
                        }

                        break;

                    default:

                        break;
                }
            }
        });

        dialogImage.show();
    }
    // Final Dialogs functions-----------------------------------------------------------------------------------------------------------

    // Menu Bar-------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_looks, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isClicked = false;

        // The plus action opens MakeLooksAcivity with no look attached, which is how a new look is
        // started; any other item goes to the superclass.
        if (item.getItemId() == R.id.action_plus) {

            Intent callMakesLooks = new Intent(getApplicationContext(), MakeLooksAcivity.class);
            startActivityForResult(callMakesLooks, REQUEST_PLUS_LOOK);

            isClicked = true;

        } else {
            isClicked = super.onOptionsItemSelected(item);
        }

        return isClicked;
    }
    // Final Menu Bar---------------------------------------------------------------------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Only the storage-permission request code is handled; any other code falls through
            // without action.
            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:{

                //If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    // Both options reopen the same picker, so after granting the user taps the
                    // option again rather than having it launched automatically.
                    if(userChoosenTask.equals("Take Photo")) {

                        Log.e("AppInfo foto", "permisssion acept");
                        selectImage();

                    } else if(userChoosenTask.equals("Choose from Library")) {

                        Log.e("AppInfo foto", "permisssion acept");
                        selectImage();
                    }

                } else {

                    //code for deny
                    Log.e("AppInfo foto", "permisssion Deny");
                }
            }
            break;
        }
    }

    // Start Activity results----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){

            case REQUEST_PLUS_LOOK:

                // The grid reloads in the background whether or not a look was actually created.
                // Opening an existing look reloads only on RESULT_OK.
                new RemoteDataTask().execute();

                break;

            case REQUEST_OPEN_LOOK:

                // MakeLooksAcivity signals a change with RESULT_OK; any other result leaves the
                // grid as it is.
                if (resultCode == RESULT_OK) {
                    new RemoteDataTask().execute();
                    Log.e("AppInfo ", "update Grid");
                }

                else {
                    Log.e("AppInfo ", "NO update Grid");
                }

                break;

            case REQUEST_TAKE_PHOTO:

                if(resultCode == RESULT_OK){

                    // The camera wrote into the file named by imageToUploadUri, so its path is the
                    // photo's path.
                    imgPathCamera = imageToUploadUri.getPath();

                    imgPath = imgPathCamera;

                    Log.e("AppInfo imgPath Camera", imgPathCamera);

                    // RotateTask reads imgPath and currenteItemGridV when it runs, so both must be
                    // set before this call.
                    new RotateTask().execute();

                } else if (resultCode == RESULT_CANCELED) {
                    // Only a cancel shows a message; other non-OK codes do nothing.
                    Toast.makeText(this, "A foto não foi salva!", Toast.LENGTH_SHORT).show();
                }

                break;

            case REQUEST_SELECT_FILE:

                if(resultCode == RESULT_OK){

                    // The content URI becomes a file path by a different helper per API level:
                    // below 11, 11 through 19, and 20 or above. A device on API 19, for example,
                    // takes the middle branch.
                    if (Build.VERSION.SDK_INT < 11)
                        imgPathFile = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());

                        // SDK >= 11 && SDK < 20
                    else if (Build.VERSION.SDK_INT < 20)
                        imgPathFile = RealPathUtil.getRealPathFromURI_API11to19(this, data.getData());

                        // SDK >= 20
                    else
                        imgPathFile = RealPathUtil.getRealPathFromURI_API20(this, data.getData());

                    // From here on the gallery picture follows the same RotateTask path as a
                    // camera photo.
                    imgPath = imgPathFile;

                    new RotateTask().execute();

                }

                break;

            default:
                break;
        }
    }
    // Final Start Activity results---------------------------------------------------------------------------------------------------------

    // Pega a úlitima da galeria
    public String getRealPathFromURI(){

        // Stays null, and is returned as null, when the query yields no cursor or no rows.
        String photoPath = null;

        String[] proj = { MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.ImageColumns.ORIENTATION };

        // Reads the MediaStore's external images sorted by date_added ascending, so the newest row
        // comes last.
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                proj,
                MediaStore.Images.Media.DATE_ADDED, null,
                "date_added ASC");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Uri uri = Uri.parse(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA)));
                // Each row overwrites photoPath, so after the loop it holds the path from the last
                // and newest row.
                photoPath = uri.toString();
            } while (cursor.moveToNext());
            cursor.close();
        }

        return  photoPath;
    }

    /**
     * Scales the bitmap to exactly half the screen width and half the screen height, ignoring its
     * own aspect ratio. On a 1080 by 1920 screen every result is 540 by 960, whether the photo was
     * portrait or landscape.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {

        // Take the screen width
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics are read again on each call; unlike onCreate, there is no try block here.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int newWidth = dm.widthPixels/2;
        int newHeight = dm.heightPixels/2;
        // Final look for screen width

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);

        return resizedBitmap;
    }

    //--------------------------------------------------------------------------------
    private void updateImageGViewFromParse(){

        // A new dialog replaces whatever mProgressDialog held before, and the success path below
        // is where it is closed.
        mProgressDialog = new ProgressDialog(LooksActivity.this);
        mProgressDialog.setMessage("Carregando...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Looks");
        query.whereEqualTo("objectId", looksArrayList.get(currenteItemGridV).getLooksID());

        // Reloads only the current look, by id, rather than rerunning the whole RemoteDataTask
        // query.
        query.getInBackground(looksArrayList.get(currenteItemGridV).getLooksID(), new GetCallback<ParseObject>() {
            public void done(ParseObject updateLook, ParseException eg) {

                if (eg == null) {

                    // The stored cover is a ParseFile, and only its URL is kept in the local entry
                    // for the adapter to load.
                    ParseFile image = (ParseFile)updateLook.get("coverImage");

                    // Both the cover URL and the name are updated in place, so this one method
                    // serves both the rename and the new-cover paths.
                    looksArrayList.get(currenteItemGridV).setLooksCoverImageUrl(image.getUrl());
                    looksArrayList.get(currenteItemGridV).setLooksTitle(updateLook.getString("name"));

                    // updateContent needs the adapter built by RemoteDataTask, so this must only
                    // run after a load has finished.
                    mGridAdapter.updateContent(looksArrayList);

                    // Only the success branch closes the dialog; on an error the exception is
                    // printed and the dialog stays shown.
                    mProgressDialog.dismiss();

                } else {
                    eg.printStackTrace();
                }
            }
        });
    }

    //-------------------------------------------------------------------------------------
    private class RotateTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before doInBackground, so the "Salvando..." dialog is up during
         * decoding.
         */
        @Override
        protected void onPreExecute() {

            myProgressDialog = new ProgressDialog(LooksActivity.this);
            myProgressDialog.setMessage("Salvando...");
            myProgressDialog.setIndeterminate(false);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath,bounds);
            // Full decode of the file into photoFile; it gives null for a missing or unreadable
            // file, and the early return leaves that null for onPostExecute to check.
            photoFile = BitmapFactory.decodeFile(imgPath);
            if (photoFile == null)
                return null;


            ExifInterface exif= null;
            try {
                // Reads the file's EXIF metadata, whose orientation tag records how the camera
                // held the picture.
                exif = new ExifInterface(imgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // exif stays null if the ExifInterface constructor threw. That, or a missing orientation
            // tag, falls back to ORIENTATION_NORMAL.
            String orientString = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
            // The tag value is a number as text. For example, "6" parses to 6, which is
            // ExifInterface.ORIENTATION_ROTATE_90, and the lines below turn that into a 90 degree
            // turn.
            int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;

            Log.e("AppInfo Orientation", String.valueOf(orientation));

            // Only the three rotate values change the angle; normal, undefined and the mirrored
            // orientations all keep 0, so their pixels are copied unturned.
            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // Applies the matrix while copying; a 90 or 270 degree turn swaps the sides, so a 4000
            // by 3000 photo becomes 3000 by 4000. The true flag filters the result.
            photo = Bitmap.createBitmap(photoFile, 0, 0,photoFile.getWidth(), photoFile.getHeight(), matrix, true);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A picture that could not be read is not saved.
            if (photoFile == null) {
                myProgressDialog.dismiss();
                Toast.makeText(LooksActivity.this, "Não foi possível obter a imagem!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The rotated photo is then forced to half the screen size by getResizedBitmap.
            photoResized = getResizedBitmap(photo);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the result.
            photoResized.compress(Bitmap.CompressFormat.PNG, 100, stream);

            dataPhotoFull = stream.toByteArray();


            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
            // The name is the current day, month and four-digit year, an underscore, then hours,
            // minutes and seconds, followed by ".PNG"; two saves within the same second get the
            // same name.
            String timeStamp = sdf.format(new Date());

            String imageFileName = timeStamp + ".PNG";

            fileImage = new ParseFile(imageFileName, dataPhotoFull);

            // The upload is started without waiting; the look's save below is what the success
            // callback waits for.
            fileImage.saveInBackground();

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Looks");
            query.whereEqualTo("objectId", looksArrayList.get(currenteItemGridV).getLooksID());

            // The look is picked by currenteItemGridV as it stands when onPostExecute runs.
            query.getInBackground(looksArrayList.get(currenteItemGridV).getLooksID(), new GetCallback<ParseObject>() {
                public void done(final ParseObject updateLook, ParseException eg) {

                    if (eg == null) {

                        // The new cover file replaces the look's previous coverImage reference.
                        updateLook.put("coverImage", fileImage);

                        updateLook.saveInBackground(new SaveCallback() {
                            public void done(ParseException e) {
                                if (e == null) {
                                    Log.d("AppInfo", "Successfully saved!");
                                    // The save dialog closes first, then updateImageGViewFromParse
                                    // shows its own loading dialog while it re-reads the look.
                                    myProgressDialog.dismiss();
                                    updateImageGViewFromParse();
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
    }

    //--------------------------------------------------------------------------------
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each run shows a fresh loading dialog, closed at the end of onPostExecute.
            mProgressDialog = new ProgressDialog(LooksActivity.this);
            mProgressDialog.setMessage("Carregando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on the background thread; clearing before the query means a failed query leaves
            // the list, and so the grid, empty.
            looksArrayList.clear();

            try {

                // The current user's object id is the value matched against each look's ownerId,
                // so only that user's looks are loaded.
                String user = ParseUser.getCurrentUser().getObjectId();

                ParseQuery query = new ParseQuery("Looks");

                query.whereEqualTo("ownerId", user);
                // Newest first, so position 0 of the grid and of looksArrayList is the most
                // recently created look.
                query.orderByDescending("createdAt");

                // find blocks until the server answers, which is allowed here because
                // doInBackground is off the UI thread.
                objectListParseLooks = query.find();

                for (ParseObject looks: objectListParseLooks){

                    Looks novoLook = new Looks();

                    // Each look's cover is read as a ParseFile, and only its URL is stored for the
                    // adapter.
                    ParseFile image = (ParseFile)looks.get("coverImage");

                    novoLook.setLooksID(looks.getObjectId());
                    novoLook.setLooksCoverImageUrl(image.getUrl());
                    novoLook.setLooksOwnerID(looks.getString("ownerId"));
                    novoLook.setLooksTitle(looks.getString("name"));
                    novoLook.setLooksOccasions(looks.getString("occasion"));
                    // Raw coordinate strings, one per garment, which onPostExecute turns into
                    // Clothes objects.
                    novoLook.setLooksClothesCoordinates(looks.<String>getList("clothesCoordinates"));

                    looksArrayList.add(novoLook);
                }

            } catch (ParseException e) {

                // find throws before any look is added, so on failure the grid is built from an
                // empty list.
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after the query and attaches a list of Clothes to each look
            // before the adapter sees it.
            for (int i = 0; i < looksArrayList.size(); i++) {

                ArrayList<Clothes> clothesFromLook = new ArrayList<>();

                for(int j = 0; j < looksArrayList.get(i).getLooksClothesCoordinates().size(); j++){

                    String elementStr = String.valueOf(looksArrayList.get(i).getLooksClothesCoordinates().get(j));

                    // Strip the first and last character, then split on commas into id, width,
                    // height, x, y and rotation, in that order, as whatever writes
                    // "clothesCoordinates" stores them.
                    String newElementOfArray = elementStr.substring(1, elementStr.length() - 1);

                    // If the inner text is id,120,80,10.5,20,45, the parts are id, width 120,
                    // height 80, x 10.5, y 20 and rotation 45. Fewer than six parts throws an
                    // index exception, and a non-numeric number part throws NumberFormatException.
                    List<String> clothesOfLook = new ArrayList<>(Arrays.asList(newElementOfArray.split(",")));

                    String objectIdInLook = clothesOfLook.get(0);
                    // Float.valueOf ignores spaces around each number, but the id in part 0 is
                    // kept exactly as split.
                    float widhtInsLook = Float.valueOf(clothesOfLook.get(1));
                    float heightInLook = Float.valueOf(clothesOfLook.get(2));
                    float coord_X = Float.valueOf(clothesOfLook.get(3));
                    float coord_Y = Float.valueOf(clothesOfLook.get(4));
                    float rotation = Float.valueOf(clothesOfLook.get(5));

                    Clothes clothesInLook = new Clothes();

                    clothesInLook.setClothesID(objectIdInLook);
                    clothesInLook.setClothesWidthInsideLook(widhtInsLook);
                    clothesInLook.setClothesHeightInsideLook(heightInLook);
                    clothesInLook.setClothesCoord_X_InsideLook(coord_X);
                    clothesInLook.setClothesCoord_Y_InsideLook(coord_Y);
                    clothesInLook.setCLothesRotationInsideLook(rotation);

                    clothesFromLook.add(clothesInLook);
                }

                // Each look gets a new list, one Clothes per coordinate string, in the stored
                // order.
                looksArrayList.get(i).setLooksArrayClothes(clothesFromLook);
            }

            // The adapter is created here, after each load. The delete callback and
            // updateImageGViewFromParse both call mGridAdapter.updateContent, so they rely on this
            // task having finished first.
            mGridAdapter = new CustomGViewAdapterLooks(LooksActivity.this, getApplicationContext(), looksArrayList);

            // Setting a new adapter redraws the whole grid from the reloaded list.
            mGridViewLooks.setAdapter(mGridAdapter);

            // Closes the dialog opened in onPreExecute, whether or not the query succeeded.
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the custom animations
        // replace the default exit transition.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
