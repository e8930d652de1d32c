/*
 * Lets the signed-in user edit a profile passed in under the "userData" extra. The nickname is
 * edited in a dialog on this screen. Home location, age, gender, height, weight, appearance and
 * contact details are edited on other screens started for a result. The picture comes from the
 * camera or the gallery. onCreate builds the toolbar, the nickname dialog and the list; each list
 * row launches a screen with its own request code, and onActivityResult uses that code to copy the
 * returned value into userProfile and refresh the adapter. A picture goes through a background
 * task that rotates it by its EXIF tag, scales it to the screen, shows it and uploads it to Parse
 * as profilePicture. onBackPressed hands the edited profile back to the caller.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterProfile;
import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterSimpleItem;
import zenterio.com.br.plusclothesapp.EXTRAS.RealPathUtil;
import zenterio.com.br.plusclothesapp.EXTRAS.Utility;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

import static android.graphics.Bitmap.CompressFormat.PNG;

/**
 * Keeps the profile being edited in userProfile for the life of the screen. Every edit path writes
 * into it before refreshing adapterProfile, and onBackPressed returns it.
 */
public class EditePerfil extends AppCompatActivity {

    // Declaration ListAdapter
    private ListAdapterProfile adapterProfile;

    // Declaration ObjectNavigation
    private ImageView imageViewProfile;
    private ListView listViewProfile;
    private TextView nickName;

    // Declaration Object User
    private String currentNickname;
    /**
     * Deserialized from the launching intent. Edits change this copy, plus the Parse user for the
     * nickname and the picture, until it is returned in onBackPressed.
     */
    private User userProfile;
    private ParseGeoPoint geo;
    /**
     * Taken from the profile in onCreate and replaced when the age screen returns a new birthday.
     */
    private Date birthday;

    // Declaration ObjectDialogBox
    private Dialog dialog;
    /**
     * Bound each time the nickname dialog opens; the dialog's update button reads it.
     */
    private EditText newNickname;

    // Declaration Request Code Dialogbox
    static final int REQUEST_GEO_POINT = 10;
    /**
     * Each code routes one result in onActivityResult, so the values must stay distinct from each
     * other and from the photo codes below.
     */
    static final int REQUEST_AGE       = 20;
    static final int REQUEST_GENDER    = 30;
    static final int REQUEST_HEIGHT    = 40;
    static final int REQUEST_WEIGHT    = 50;
    static final int REQUEST_SHAPE     = 60;
    static final int REQUEST_INFO_USER = 70;

    // Declaration request codes Selected image in Dialogbox
    static final int REQUEST_TAKE_PHOTO  = 1000;
    /**
     * Kept in their own range so that a picture result never lands in a profile-field case.
     */
    static final int REQUEST_SELECT_FILE = 1001;


    /**
     * Filled in onCreate from the display metrics; both stay 0 if the metric lookup throws.
     */
    private int widthOfscreen  = 0;
    private int heightOfScreen = 0;

    /**
     * photo holds either the screen-sized camera image or the rotated gallery image, photoFile the
     * raw gallery decode, photoFull the rotated full-size camera image, and photoResized the
     * screen-sized gallery image.
     */
    private Bitmap photo;
    private Bitmap photoFile;
    private Bitmap photoFull;
    private Bitmap photoResized;


    private ProgressDialog mProgressDialog;
    /**
     * File Uri given to the camera as its output target. onActivityResult reads the path back from
     * here because the camera writes the image to that file instead of returning it.
     */
    private Uri imageToUploadUri;
    private String imgPathCamera;
    private String imgPathFile;
    private ParseFile fileImage;
    /**
     * PNG bytes of the last uploaded picture, built in onPostExecute of either task.
     */
    byte[] dataPhotoFull;

    // Declaration Dialogbox on building
    private String userChoosenTask;

    // Declaration Var Map
    static LatLng housePicker        = new LatLng(0, 0);
    /**
     * Static and package-visible. After REQUEST_GEO_POINT, onActivityResult reads the point
     * together with city and state, and joins them into the home address.
     */
    static String cityPicker         = new String();
    static String statePicker        = new String();

    // Declaration Typeface
    private Typeface type;

    /**
     * Becomes true only after a new picture is shown. onBackPressed uses it to choose the result
     * code.
     */
    private boolean updateImgProfile = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_perfil);

        // Tool Bar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A custom view replaces the default title so that the title can use the Klavika font
        // loaded from assets.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);

        final TextView titleCurrentPage = (TextView)v.findViewById(R.id.tViewActionBarTitle);
        type = Typeface.createFromAsset(getAssets(),"fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Edite Perfil");

        getSupportActionBar().setCustomView(v);

        // Detect widthOfScreen Screen
        final DisplayMetrics dm = new DisplayMetrics();
        // If the metrics lookup throws, dm keeps its zero defaults and both screen sizes stay 0.
        try {
            getWindowManager().getDefaultDisplay().getMetrics(dm);

        }catch(Exception e){}

        widthOfscreen  = dm.widthPixels;
        heightOfScreen = dm.heightPixels;

        // The caller must pass a User with a birthday set; a missing extra or a null birthday
        // fails on the following lines.
        userProfile = (User) getIntent().getSerializableExtra("userData");

        birthday = userProfile.getUserBirthday();
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthday);

        // Calculate age from the birthday and store it in the profile
        int years = getAge(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // The age is recomputed from the birthday on every open, so it follows the current date.
        // Calendar.MONTH is zero-based, and getAge passes it straight back to Calendar.set, which
        // also expects zero-based months.
        userProfile.setAge(years);

        Log.e("AppInfo year", String.valueOf(cal.get(Calendar.YEAR)));
        Log.e("AppInfo month", String.valueOf(cal.get(Calendar.MONTH)));
        Log.e("AppInfo day", String.valueOf(cal.get(Calendar.DAY_OF_WEEK_IN_MONTH)));



        // Initialization Views
        imageViewProfile = (ImageView) findViewById(R.id.imageViewProfile);
        listViewProfile  = (ListView) findViewById(R.id.listViewProfile);
        nickName         = (TextView) findViewById(R.id.tVNickName);
        nickName.setTypeface(type);
        nickName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));

        // Updating and NickName
        nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Customize Dialog Box
                dialog = new Dialog(EditePerfil.this);
                // A new Dialog is built on each tap and stored in the shared dialog field, which
                // selectImage also reuses.
                dialog.setContentView(R.layout.custom_dialogbox_text);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The title divider is looked up by resource name. Where the platform has no such
                // id, no view is found, hence the null check.
                int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if(divider != null){divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));}

                // Fill view inside the dialog box
                TextView mTitle = (TextView) dialog.findViewById(R.id.tViewDialogTextTitle);
                mTitle.setText("Alterar Apelido");

                TextView message = (TextView) dialog.findViewById(R.id.tViewDialogTextMsg);
                message.setText("Qual apelido gostaria de ter?");

                newNickname = (EditText) dialog.findViewById(R.id.editeNickname);

                ImageView mImageView = (ImageView) dialog.findViewById(R.id.imgDialogBox);
                mImageView.setImageResource(R.drawable.ic_type_clothes_sel);

                Button btnUp = (Button) dialog.findViewById(R.id.btnDialogTextUpdate);
                Button btnCa = (Button) dialog.findViewById(R.id.btnDialogTextCancel);

                // "Update" nickname
                btnUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank nickname is not saved; the old one stays.
                        if (!newNickname.getText().toString().trim().isEmpty()) {

                            // putting in parse
                            currentNickname = newNickname.getText().toString();
                            // The check above trims, but the value stored is the text as typed,
                            // with any surrounding spaces. The local profile, the label and the
                            // Parse user are all updated, and the Parse save runs in the
                            // background.
                            userProfile.setNickname(currentNickname);
                            nickName.setText(currentNickname);
                            ParseUser user = ParseUser.getCurrentUser();
                            user.put("nickname",currentNickname);
                            // The callback is empty, so the dialog closes without waiting for the
                            // save to finish.
                            user.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {

                                }
                            });
                        }
                        dialog.dismiss();
                    }
                });

                // "Cancel" Dialogbox
                btnCa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Selected Image Profile picture
        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Updating UI profile
        adapterProfile = new ListAdapterProfile(getApplicationContext(), userProfile);
        // The name and picture come from the passed profile. Picasso loads the picture into
        // imageViewProfile asynchronously.
        nickName.setText(userProfile.getNickname());
        Picasso.with(this).load(userProfile.getProfilePicture()).into(imageViewProfile);
        listViewProfile.setAdapter(adapterProfile);

        // Navigation listView
        listViewProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cases follow the row order given in the comments: house, age, gender,
                // height, weight, appearance, information. A position outside 0 to 6 does nothing.
                switch (position){

                    // Item House
                    case 0:
                        Intent inteHouse = new Intent(getApplication(), MapsActivity.class);

                        Bundle geoLoca = new Bundle();

                        // getMyGeo() gives latitude at index 0 and longitude at index 1. Both
                        // bundles are merged into the same intent extras, so the map screen
                        // receives both keys.
                        geoLoca.putDouble("latitude", userProfile.getMyGeo()[0]);
                        inteHouse.putExtras(geoLoca);

                        Bundle geoLoca2   = new Bundle();
                        geoLoca2.putDouble("longitude", userProfile.getMyGeo()[1]);
                        inteHouse.putExtras(geoLoca2);

                        startActivityForResult(inteHouse, REQUEST_GEO_POINT);

                        break;

                    // Item Age
                    case 1:
                        Intent intentAge = new Intent(getApplication(), EditePerfilAge.class);
                        intentAge.putExtra("age", userProfile.getAge());
                        intentAge.putExtra("birthday", userProfile.getUserBirthday());
                        startActivityForResult(intentAge, REQUEST_AGE);

                        break;

                    // Item Gender
                    case 2:
                        Intent intentGender = new Intent(getApplicationContext(), EditePerfilGender.class);
                        intentGender.putExtra("gender", userProfile.getGender());
                        startActivityForResult(intentGender, REQUEST_GENDER);

                        break;

                    // Item Height
                    case 3:
                        Intent intentHeight = new Intent(getApplicationContext(), EditePerfilHeight.class);
                        intentHeight.putExtra("height", userProfile.getHeight());
                        startActivityForResult(intentHeight, REQUEST_HEIGHT);

                        break;

                    // Item Weight
                    case 4:
                        Intent intentWeight = new Intent(getApplicationContext(), EditePerfilWeight.class);
                        intentWeight.putExtra("weight", userProfile.getWeight());
                        startActivityForResult(intentWeight, REQUEST_WEIGHT);

                        break;

                    // Item Appearance
                    case 5:
                        Intent intentShape = new Intent(getApplicationContext(), EditePerfilAppearance.class);
                        intentShape.putExtra("appearance", userProfile.getAppearance());
                        intentShape.putExtra("gender", userProfile.getGender());
                        startActivityForResult(intentShape, REQUEST_SHAPE);

                        break;

                    // Item Information
                    case 6:
                        Intent intentInfoUser = new Intent(getApplicationContext(), InfoUser.class);
                        // The whole profile is passed, and only email and phone are read back, and
                        // only on RESULT_OK.
                        intentInfoUser.putExtra("currentUser", userProfile);
                        startActivityForResult(intentInfoUser, REQUEST_INFO_USER);

                        break;




                }
            }
        });
    }


    // Customized dialog take picture
    private void selectImage(){

        // Attribute strings
        final String[] items = {"Câmera", "Galeria"};
        // Icons line up with items by index; ListAdapterSimpleItem receives both arrays.
        final Integer[] icons  = {R.drawable.ic_dialog_take_picture, R.drawable.ic_dialog_gallery};

        // Customize dialog
        dialog = new Dialog(EditePerfil.this);
        dialog.setContentView(R.layout.custom_dialog_take_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if(divider != null){divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.transparent));}

        // Fill views
        final ImageView imgDialog = (ImageView) dialog.findViewById(R.id.imgDialogTakePicture);
        imgDialog.setImageResource(R.drawable.ic_dialog_img);

        TextView tViewDialog = (TextView) dialog.findViewById(R.id.tViewDialogTakePicture);
        tViewDialog.setTypeface(type);
        tViewDialog.setText("Adicione uma imagem!!");
        tViewDialog.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));

        ListView listView = (ListView) dialog.findViewById(R.id.lViewChoosePicture);
        ListAdapterSimpleItem adapterSimpleItem = new ListAdapterSimpleItem(getApplicationContext(), items, icons);
        listView.setAdapter(adapterSimpleItem);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When checkPermission returns false, no intent is started and the dialog stays
                // open. userChoosenTask still records the choice, so onRequestPermissionsResult
                // can reopen the chooser after a grant.
                boolean result = Utility.checkPermission(EditePerfil.this);
                if (items[position].equals("Câmera")) {
                    userChoosenTask = "Take Photo";
                    if(result){
                        // The camera writes the full image to Clothes.jpg at the external storage
                        // root and replaces any earlier capture. The same Uri is kept in
                        // imageToUploadUri for the result.
                        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");

                        File f = new File(Environment.getExternalStorageDirectory(), "Clothes.jpg");

                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                        imageToUploadUri = Uri.fromFile(f);

                        startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
                        dialog.dismiss();
                    }
                }else if(items[position].equals("Galeria")) {
                    userChoosenTask = "Choose from Library";
                    if(result) {
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(i, "Selecione o Arquivo"), REQUEST_SELECT_FILE);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    // Verify access permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage permission code is handled. On a grant, both recorded choices reopen
        // selectImage, so the user taps the option again to go on; a denial only logs.
        // userChoosenTask is set by the chooser tap that asked for the permission.
        switch (requestCode) {
            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo")) {
                        Log.e("AppInfo foto", "permisssion acept");
                        selectImage();
                    }else if (userChoosenTask.equals("Choose from Library")){
                        Log.e("AppInfo foto", "permisssion acept");
                        selectImage();
                    }

                }else{
                    Log.e("AppInfo foto", "permisssion Deny");
                }
            default:
                break;
        }
    }

    // Redirectioning
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case matches a code passed to startActivityForResult in this class.
        switch (requestCode){

            // New geo point
            case REQUEST_GEO_POINT:

                // Only a map screen that saved its point (RESULT_OK) changes the address; the
                // static picker values then hold that point.
                if (resultCode != RESULT_OK) break;
                // Joins city and state with " - ", so a city "X" and a state "Y" become "X - Y".
                // The map point is stored as a latitude and longitude pair in the same index order
                // that the house row sends.
                userProfile.setAddressHome(cityPicker + " - " + statePicker);
                userProfile.setMyGeo(new double[]{housePicker.latitude, housePicker.longitude});
                adapterProfile.updateContent(getApplicationContext(), userProfile);

                break;

            // New age calculated
            case REQUEST_AGE:

                // A missing "age" extra gives 0. The birthday is stored as well, so the next open
                // of this screen recomputes the age from it.
                int newAge = data.getIntExtra("age", 0);
                birthday   = (Date) data.getSerializableExtra("birthday");
                Log.e("AppInfo birthday perfil", String.valueOf(birthday));

                userProfile.setAge(newAge);
                userProfile.setUserBirthday(birthday);

                adapterProfile.updateContent(getApplicationContext(), userProfile);

                break;

            // New gender selected
            case REQUEST_GENDER:

                String newGender = data.getStringExtra("gender");
                userProfile.setGender(newGender);

                adapterProfile.updateContent(getApplicationContext(), userProfile);


                break;

            // New height selected
            case REQUEST_HEIGHT:

                // A missing extra gives 0 here and for the weight below.
                int newHeight = data.getIntExtra("height", 0);
                userProfile.setHeight(newHeight);

                adapterProfile.updateContent(getApplicationContext(), userProfile);

                break;

            // New weight selected
            case REQUEST_WEIGHT:

                int newWeight = data.getIntExtra("weight", 0);
                userProfile.setWeight(newWeight);

                adapterProfile.updateContent(getApplicationContext(), userProfile);

                break;

            // New appearance selected
            case REQUEST_SHAPE:

                String newShape = data.getStringExtra("appearance");
                userProfile.setAppearance(newShape);

                adapterProfile.updateContent(getApplicationContext(), userProfile);

                break;

            case REQUEST_INFO_USER:

                // Email and phone change only when the info screen returns RESULT_OK.
                if (resultCode == RESULT_OK){

                    String newEmail = data.getStringExtra("email");
                    String newPhone = data.getStringExtra("phone");
                    userProfile.setEmail(newEmail);
                    userProfile.setUserPhone(newPhone);

                    adapterProfile.updateContent(getApplicationContext(), userProfile);
                }


                break;

            // Request picture Camera
            case REQUEST_TAKE_PHOTO:

                if(resultCode == RESULT_OK){

                    // The camera result carries no image here, so the file path comes from the Uri
                    // set before launch.
                    imgPathCamera = imageToUploadUri.getPath();

                    // Rotation, display and upload of the photo run through a task, and the decode
                    // and rotation happen off the main thread.
                    new RotateTask(imageViewProfile).execute();

                }else if (resultCode == RESULT_CANCELED){
                    Toast.makeText(this, "A foto não foi salva!", Toast.LENGTH_SHORT).show();
                }
                break;

            // Request picture Library
            case REQUEST_SELECT_FILE:

                if(resultCode == RESULT_OK){

                    // Turning the content Uri into a file path needs a different RealPathUtil
                    // method for each API range: below 11, 11 to 19, and 20 and up.
                    if(Build.VERSION.SDK_INT < 11)
                        imgPathFile = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());

                    else if (Build.VERSION.SDK_INT < 20)
                        imgPathFile = RealPathUtil.getRealPathFromURI_API11to19(this, data.getData());

                    else
                        imgPathFile = RealPathUtil.getRealPathFromURI_API20(this, data.getData());

                    new RotateTaskGallery().execute();
                }
                break;
        }

    }

    // Calculated age
    private Integer getAge(int year, int month, int day) {
        // Counts the difference in calendar years, then subtracts one if today's day of the year
        // comes before the birthday's. For example, a birth year 30 years back whose birthday
        // falls later in the year than today gives 30 - 1 = 29; a birthday today or earlier in the
        // year keeps 30.
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        Integer ageInt = new Integer(age);
        return ageInt;
    }

    // Geting image path from Camera
    public String getRealPathFromURI() {
        // Queries all external images in ascending order of DATE_ADDED and overwrites path on each
        // row, so it returns the DATA path of the last row, which is the most recently added
        // image. It returns null when there is no cursor or no rows.
        String path = null;
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATE_ADDED, null, MediaStore.Images.Media.DATE_ADDED + " ASC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));

                    path = uri.toString();
                }
                while (cursor.moveToNext());

                cursor.close();
            }
        }
        return path;
    }

    // Resize bitmap to the screen size
    public Bitmap getResizedBitmap(Bitmap bm) {

        // Scales to the exact screen width and height in pixels, so the source's aspect ratio is
        // not kept. For example, a 4000x3000 photo on a 1080x1920 screen becomes 1080x1920.
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int newWidth = dm.widthPixels;
        int newHeight = dm.heightPixels;
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm,
                newWidth, newHeight, true);
        return resizedBitmap;
    }

    @Override
    public void onBackPressed() {

        // The profile goes back under "user" in both branches. The result code only says whether a
        // new picture was set, so edits to fields alone come back with RESULT_CANCELED.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("user", userProfile);

        if (updateImgProfile){

            setResult(RESULT_OK, returnIntent);
            super.onBackPressed();

            // Animation
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

        }else {

            setResult(RESULT_CANCELED, returnIntent);
            super.onBackPressed();

            // Animation
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }


    // AsyncTask: rotates the camera photo by its EXIF orientation and uploads it
    private class RotateTask extends AsyncTask <Void, Void, Bitmap> {

        private WeakReference<Bitmap> photoFullBackGround;
        private WeakReference<ImageView> imageViewPhotoFull;

        public RotateTask(ImageView imageViewPhotoFull){
            this.imageViewPhotoFull = new WeakReference<>(imageViewPhotoFull);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is stored in mProgressDialog so that onPostExecute can dismiss
            // it; the gallery task uses the same field.
            mProgressDialog =  new ProgressDialog(EditePerfil.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Salvando...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // The bounds-only pass reads the image size without allocating pixels. createBitmap
            // below uses those sizes, which match the full decode because opts sets no sample
            // size.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPathCamera, bounds);

            BitmapFactory.Options opts = new BitmapFactory.Options();

            Bitmap bm = BitmapFactory.decodeFile(imgPathCamera, opts);

            ExifInterface exif = null;

            try {
                exif = new ExifInterface(imgPathCamera);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The tag is read from the saved file, since a decoded bitmap carries no EXIF
            // orientation.
            String orientString = exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation;

            // A missing orientation tag or unreadable EXIF counts as normal, so the angle is 0.
            // Values other than 90, 180 and 270 also leave the angle at 0.
            if (orientString != null )
                orientation = Integer.parseInt(orientString);
            else
                orientation = ExifInterface.ORIENTATION_NORMAL;

            int rotationAngle = 0;

            // Only these three tags turn the image. For example, ORIENTATION_ROTATE_90 gives 90
            // degrees, which turns a sideways shot upright; mirrored tags give 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);

            // The filter flag smooths the rotated pixels. With an angle of 0 the copy keeps the
            // original layout.
            photoFullBackGround = new WeakReference<>(Bitmap.createBitmap(bm, 0, 0, bounds.outWidth, bounds.outHeight, matrix, true));

            return photoFullBackGround.get();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The full rotated image is kept in photoFull, but only the screen-sized copy is shown
            // and uploaded.
            photoFull = result;
            updateImgProfile = true;
            photo = getResizedBitmap(photoFull);
            imageViewProfile.setImageBitmap(photo);
            mProgressDialog.dismiss();

            // transformation too format data
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality argument, so 100 has no effect on the bytes.
            photo.compress(PNG, 100, stream);
            dataPhotoFull = stream.toByteArray();

            // name too  Image
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            String imageFileName = timeStamp + "_PNG";

            // put in Parse
            fileImage = new ParseFile(imageFileName, dataPhotoFull);
            fileImage.saveInBackground();
            ParseUser user = ParseUser.getCurrentUser();
            // The user's profilePicture field points at the new file, and both saves run in the
            // background.
            user.put("profilePicture", fileImage);
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                }
            });
        }
    }

    // AsyncTask: rotates the gallery image by its EXIF orientation and uploads it
    private class RotateTaskGallery extends AsyncTask <Void, Void, Void> {


        @Override
        protected void onPreExecute() {

            //Init ProgressBar
            mProgressDialog =  new ProgressDialog(EditePerfil.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Salvando...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPathFile, bounds);

            // This full decode has no options, so a large gallery image is loaded at full size
            // before it is scaled.
            photoFile = BitmapFactory.decodeFile(imgPathFile);
            // A picture with no local file (a cloud photo) decodes to null; onPostExecute tells
            // the user.
            if (photoFile == null) return null;

            ExifInterface exif = null;

            try {
                exif = new ExifInterface(imgPathFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Orientation is handled as in RotateTask: missing or unreadable EXIF, or any tag
            // other than 90, 180 or 270, leaves the angle at 0.
            String orientString = exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation;

            if (orientString != null )
                orientation = Integer.parseInt(orientString);
            else
                orientation = ExifInterface.ORIENTATION_NORMAL;

            Log.e("AppInfo Orientation", String.valueOf(orientation));

            int rotationAngle = 0;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);

            // The rotated copy goes to photo for onPostExecute to scale. Unlike RotateTask, the
            // sizes come from the decoded bitmap itself.
            photo = Bitmap.createBitmap(photoFile, 0, 0, photoFile.getWidth(), photoFile.getHeight(), matrix, true);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // photoFile is a field, so the null left by doInBackground is what stops display and
            // upload here.
            if (photoFile == null) {
                mProgressDialog.dismiss();
                Toast.makeText(EditePerfil.this, "Não foi possível carregar a imagem!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The image is scaled to the screen size before display and upload, so the uploaded
            // PNG has the screen's pixel dimensions.
            photoResized = getResizedBitmap(photo);

            imageViewProfile.setImageBitmap(photoResized);
            updateImgProfile = true;
            mProgressDialog.dismiss();

            // transformation too format data
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photoResized.compress(PNG, 100, stream);
            dataPhotoFull = stream.toByteArray();

            // name too  Image
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            String imageFileName = timeStamp + ".PNG";

            // put in Parse
            fileImage = new ParseFile(imageFileName, dataPhotoFull);
            fileImage.saveInBackground();
            ParseUser user = ParseUser.getCurrentUser();
            user.put("profilePicture", fileImage);
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                }
            });
        }
    }
}
