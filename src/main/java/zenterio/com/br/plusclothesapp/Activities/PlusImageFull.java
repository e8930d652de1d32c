/*
 * Lets the user add one photographed piece of clothing to a closet. A background task decodes the
 * image file whose path arrives in the intent and turns it upright by its EXIF orientation. The
 * activity then stretches it to the screen size, shows it and opens a dialog for the piece's name
 * and type, which it keeps in fields. The Save button uploads the screen-sized bitmap as a PNG
 * ParseFile inside a "Clothes" ParseObject tied to the current user and closet. Save only warns
 * until the decode has finished, and the activity returns RESULT_OK only once the object is
 * stored.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenterio.com.br.plusclothesapp.Closet;
import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.MyDialogFragment;
import zenterio.com.br.plusclothesapp.R;

public class PlusImageFull extends AppCompatActivity implements MyDialogFragment.EditDialogListener {

    /**
     * Screen-sized copy set in onPostExecute; it stays null until the decode succeeds, and the
     * Save button reads that null as "image not ready". This bitmap, not photoFull, is what gets
     * uploaded.
     */
    private Bitmap photo;
    private Typeface type;
    private ImageView imageViewPhotoFull;
    private Button btnSalvar;
    /**
     * Full-resolution upright bitmap from RotateTask; after it is set, it is only recycled, once
     * the save has succeeded.
     */
    private Bitmap photoFull;
    private int positionGridView;
    private Clothes addClothes;
    private Dialog dialogConfirmationPhoto;
    private Closet currentCloset;
    private ArrayList<Clothes> clothesArrayList = null;
    private ProgressDialog mProgressDialog;
    private List<String> occasionsClothes = new ArrayList<>();
    private byte[] dataPhotoFull;
    private ParseFile fileImage;
    /**
     * Name and type start empty and are changed only by the dialog's OK button or by updateResult;
     * Save stores whatever they hold at that moment.
     */
    private String clothesName = "";
    private String clothesType = "";
    /**
     * Picker index into listTypes, starting at 0, which is "Acessórios". The value-change listener
     * updates it only when the user turns the picker.
     */
    private int currentTypeOfClothes = 0;
    /**
     * Path read by RotateTask both for decoding and for the EXIF tags.
     */
    private String localFilePath;
    private RotateTask rotateTask;

    /**
     * Shown as the picker's labels, with picker value i meaning listTypes[i]; the stored type is
     * the label text itself.
     */
    private String[] listTypes = {"Acessórios", "Biquini", "Blusa", "Calça", "Calcinha", "Camisa", "Camiseta",  "Fitnes", "Jaqueta", "Jeans", "Meias",
            "Moleton", "Pijamas", "Saia", "Sapato", "Shorts", "Sutiã", "Vestido", "Outros"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_photo_full);

        // The title is hidden and replaced by the custom view inflated below, so the styled text
        // set on it is what shows in the action bar.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Adicionar ao Armário");
        getSupportActionBar().setCustomView(v);

        //Recuperando a Imagem
        imageViewPhotoFull = (ImageView) findViewById(R.id.imageViewPhotoFull);
        btnSalvar = (Button) findViewById(R.id.btnSave);
        btnSalvar.setTypeface(type);
        btnSalvar.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));

        Intent intent = getIntent();
        // Extras from the launching screen; the closet supplies the id written into parentCloset
        // on save.
        addClothes = (Clothes) intent.getSerializableExtra("newClothes");
        currentCloset = (Closet) intent.getSerializableExtra("closet");
        positionGridView = (Integer) intent.getSerializableExtra("positionGrid");
        clothesArrayList = (ArrayList<Clothes>) intent.getSerializableExtra("clothesArrayList");
        localFilePath = intent.getStringExtra("localFile");

        /*Load image*/
        rotateTask = new RotateTask(imageViewPhotoFull);
        // Decoding and rotating run off the main thread; the dialog opens only when the task
        // delivers its bitmap.
        rotateTask.execute();

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture is ready only once RotateTask has decoded it.
                if (photo == null) {
                    Toast.makeText(PlusImageFull.this, "Aguarde a imagem!", Toast.LENGTH_SHORT).show();
                    return;
                }
                mProgressDialog = new ProgressDialog(PlusImageFull.this);
                mProgressDialog.setMessage("Salvando Imagem...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect on the bytes.
                photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                dataPhotoFull = stream.toByteArray();

                // The upload name is the current day, month, year, hour, minute and second
                // followed by "_PNG".
                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                final String imageFileName = timeStamp +"_PNG";

                fileImage = new ParseFile(imageFileName, dataPhotoFull);
                // The file upload is started without a callback; the same ParseFile is then
                // attached to the object as its "image" field.
                fileImage.saveInBackground();

                String user = ParseUser.getCurrentUser().getObjectId();

                final ParseObject addClothesParse = new ParseObject("Clothes");
                // The current user gets read and write access to the new row, and anyone may read
                // it.
                ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
                acl.setPublicReadAccess(true);
                addClothesParse.setACL(acl);
                addClothesParse.put("image", fileImage);
                addClothesParse.put("name", clothesName);
                addClothesParse.put("ownerId", user);
                addClothesParse.put("parentCloset", currentCloset.getClosetID());
                addClothesParse.put("type", clothesType);
                addClothesParse.put("occasions", occasionsClothes);
                // A failed save is told and the screen stays; only a stored piece returns RESULT_OK.
                addClothesParse.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            mProgressDialog.dismiss();
                            Toast.makeText(PlusImageFull.this, "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        mProgressDialog.dismiss();

                        // Both bitmaps are freed only here, as the activity is leaving; on failure
                        // they stay live so the user can retry.
                        photo.recycle();
                        photoFull.recycle();
                        finish();
                    }
                });
            }
        });
    }

    public void addClothes() {
        dialogConfirmationPhoto = new Dialog(PlusImageFull.this);
        dialogConfirmationPhoto.setContentView(R.layout.custom_dialog_plus_clothes);
        dialogConfirmationPhoto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // getIdentifier returns 0 when the platform has no titleDivider id, and findViewById then
        // returns null, hence the check below.
        int dividerId = dialogConfirmationPhoto.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogConfirmationPhoto.findViewById(dividerId);
        if(divider != null)
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        ImageView image = (ImageView) dialogConfirmationPhoto.findViewById(R.id.imgDialogBoxLogo);
        image.setImageBitmap(photo);

        final EditText nameOfClothes = (EditText) dialogConfirmationPhoto.findViewById(R.id.eTextNameCloset);
        nameOfClothes.setTypeface(type);
        nameOfClothes.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));

        TextView infoTypes = (TextView) dialogConfirmationPhoto.findViewById(R.id.tViewDialogPlusInfo);
        infoTypes.setTypeface(type);
        infoTypes.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        infoTypes.setText("Escolha o tipo da Roupa");

        final NumberPicker typesOfClothes = (NumberPicker) dialogConfirmationPhoto.findViewById(R.id.nPkickerTypesOfClothes);
        Button btnDialogOk = (Button) dialogConfirmationPhoto.findViewById(R.id.btnDialogPlusImageOk);

        typesOfClothes.setMinValue(0);
        // With 19 labels the picker runs from 0 to 18, one value per label.
        typesOfClothes.setMaxValue(listTypes.length - 1);
        typesOfClothes.setDisplayedValues(listTypes);

        // matches("") is true only for the empty string, so the preset runs only after a type was
        // chosen before. If no label matches, the picker keeps its current value.
        if (!clothesType.matches("")) {
            for (int i = 0; i < listTypes.length; i++) {
                if (clothesType.equals(listTypes[i])) {
                    typesOfClothes.setValue(i);
                }
            }
        }

        // Reopening the dialog shows the name confirmed earlier instead of an empty field.
        if (!clothesName.matches("")){
            nameOfClothes.setText(clothesName);
        }

        typesOfClothes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                currentTypeOfClothes = newVal;
            }
        });

        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name keeps the dialog open and only shows a toast. Any other text, even
                // spaces, is accepted.
                if (nameOfClothes.getText().toString().matches("")) {
                    Toast.makeText(getApplication(), "Dê um Nome para a Roupa!", Toast.LENGTH_LONG).show();
                } else {
                    clothesName = nameOfClothes.getText().toString();
                    // Uses the last index the user scrolled to; if the picker was never turned,
                    // this is index 0 or the index kept from an earlier opening.
                    clothesType = listTypes[currentTypeOfClothes];
                    dialogConfirmationPhoto.dismiss();
                }
            }
        });

        dialogConfirmationPhoto.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_plus_clothes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The menu item reopens the name and type dialog, so both can be edited before saving.
            addClothes();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class RotateTask extends AsyncTask<Void, Void, Bitmap> {

        private WeakReference<ImageView> imageViewPhotoFull;
        private WeakReference<Bitmap> photoFullBackGround;

        public RotateTask(ImageView imageViewPhotoFull) {
            this.imageViewPhotoFull = new WeakReference<>(imageViewPhotoFull);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // First pass only reads the image dimensions
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(localFilePath, bmpFactoryOptions);

            // Fresh options give a full-size decode. This decode also fills outWidth and outHeight
            // with the bitmap's own size, which createBitmap below uses as the whole source
            // rectangle.
            bmpFactoryOptions = new BitmapFactory.Options();
            bmp = BitmapFactory.decodeFile(localFilePath, bmpFactoryOptions);
            // A missing or undecodable file gives null, which onPostExecute turns into an error
            // toast.
            if (bmp == null) {
                return null;
            }

            ExifInterface exif = null;

            try {
                exif = new ExifInterface(localFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String orientString = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
            // A file with no readable orientation tag counts as normal, so the angle stays 0 and the copy
            // is unrotated.
            int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;

            // Only the three pure rotations map to an angle; mirrored and undefined orientations
            // keep 0.
            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90){
                rotationAngle = 90;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180){
                rotationAngle = 180;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270){
                rotationAngle = 270;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // With filter on, a 90 or 270 degree turn swaps the sides. For example, a 4000x3000
            // decode tagged ROTATE_90 becomes 3000x4000.
            photoFullBackGround = new WeakReference<>(Bitmap.createBitmap(bmp, 0, 0, bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight, matrix, true));

            return photoFullBackGround.get();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // On failure photo stays null, so Save keeps refusing and no dialog opens.
            if (result == null) {
                Toast.makeText(PlusImageFull.this, "Não foi possível abrir a imagem!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The screen-sized copy is the one displayed and later uploaded; the full-size result
            // is kept separately.
            photo = getResizedBitmap(result);
            imageViewPhotoFull.get().setImageBitmap(photo);
            photoFull = result;
            // The name and type dialog opens only after the image is ready, so it can show that
            // image as its logo.
            addClothes();
        }
    }

    /**
     * A decode still running when the screen goes (left, or rotated) must not show its dialog on
     * the gone window.
     */
    @Override
    protected void onDestroy() {
        // With false, the running decode is not interrupted. AsyncTask then calls onCancelled
        // instead of onPostExecute, so addClothes is never reached.
        rotateTask.cancel(false);
        super.onDestroy();
    }

    @Override
    public void updateResult(String inputText, String inputTypeOfClothes) {
        // Writes the same two fields the in-activity dialog's OK button sets, so whichever ran
        // last decides what Save stores.
        clothesName = inputText;
        clothesType = inputTypeOfClothes;
    }

    /**
     * Scales each axis on its own to the display's pixel size, so the aspect ratio can change. For
     * example, 3000x4000 on a 1080x1920 screen gives factors 0.36 and 0.48, producing exactly
     * 1080x1920.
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

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is off here, so the scaled pixels are sampled without smoothing.
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }
}
