/*
 * Creates a new closet, started from MainActivity's action_plus with the User as extra "user".
 * The user gives it a name, picks its cover among the default wardrobes and a capacity of at most
 * the free spots (_User.spot). Saving uploads the cover as a ParseFile, saves a "Closet" row with
 * ownerId, name, capacity and image, takes the capacity off the user's spot and returns RESULT_OK
 * with the new free spot as the int extra "currentSpotAvalible". An empty name or a user with no
 * free spot is refused with a Toast.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import zenterio.com.br.plusclothesapp.EXTRAS.GridViewAdapterDefaultCloset;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

public class MakeWardrobe extends AppCompatActivity {

    private User userProfile;
    private EditText nameWardrobe;
    private GridView gridDefaultWardrobes;
    private GridViewAdapterDefaultCloset adapterDefaultCloset;
    private NumberPicker capacityPicker;
    private Button btnSave;
    private ProgressDialog mProgressDialog;

    /**
     * Grid position of the chosen cover; the first wardrobe until the user taps another one.
     */
    private int selectedCover = 0;
    private int spotAvalible = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_wardrobe);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");

        userProfile = (User) getIntent().getSerializableExtra("user");
        if (userProfile != null) {
            spotAvalible = userProfile.getUserSpot();
        }

        TextView infoName = (TextView) findViewById(R.id.tViewInfoNameWardrobe);
        infoName.setTypeface(type);
        infoName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        infoName.setText("Nome do armário");

        nameWardrobe = (EditText) findViewById(R.id.eTextNameWardrobe);
        nameWardrobe.setTypeface(type);
        nameWardrobe.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));

        TextView infoCover = (TextView) findViewById(R.id.tViewInfoCoverWardrobe);
        infoCover.setTypeface(type);
        infoCover.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        infoCover.setText("Escolha a capa");

        gridDefaultWardrobes = (GridView) findViewById(R.id.gViewDefaultWardrobes);
        adapterDefaultCloset = new GridViewAdapterDefaultCloset(getApplicationContext());
        gridDefaultWardrobes.setAdapter(adapterDefaultCloset);
        gridDefaultWardrobes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCover = position;
                markSelectedCover();
            }
        });
        // The grid has no children until its first layout, so the mark is applied after it.
        gridDefaultWardrobes.post(new Runnable() {
            @Override
            public void run() {
                markSelectedCover();
            }
        });

        TextView infoCapacity = (TextView) findViewById(R.id.tViewInfoCapacityWardrobe);
        infoCapacity.setTypeface(type);
        infoCapacity.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        infoCapacity.setText("Capacidade\n" + spotAvalible + " espaços livres");

        capacityPicker = (NumberPicker) findViewById(R.id.nPickerCapacityWardrobe);
        // From 1 up to the free spots; with no free spot the picker only shows 0 and saving is
        // refused.
        if (spotAvalible > 0) {
            capacityPicker.setMaxValue(spotAvalible);
            capacityPicker.setMinValue(1);
            capacityPicker.setValue(spotAvalible);
        } else {
            capacityPicker.setMaxValue(0);
            capacityPicker.setMinValue(0);
            capacityPicker.setValue(0);
        }
        capacityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        btnSave = (Button) findViewById(R.id.btnSaveWardrobe);
        btnSave.setTypeface(type);
        btnSave.setText("Salvar");
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWardrobe();
            }
        });

        /*IMPLEMENTAÇÃO DO ACTIONBAR*/
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(getApplicationContext());
        View v = inflator.inflate(R.layout.action_bar_title, null);

        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        titleCurrentPage.setText("Novo Armário");

        getSupportActionBar().setCustomView(v);
    }

    /**
     * Dims every cover but the chosen one. The grid holds only three items, so all of them are
     * visible children and none is recycled.
     */
    private void markSelectedCover() {
        for (int i = 0; i < gridDefaultWardrobes.getChildCount(); i++) {
            View child = gridDefaultWardrobes.getChildAt(i);
            int position = gridDefaultWardrobes.getFirstVisiblePosition() + i;
            child.setAlpha(position == selectedCover ? 1f : 0.4f);
        }
    }

    private void saveWardrobe() {
        String name = nameWardrobe.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(MakeWardrobe.this, "Dê um nome ao seu armário!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (spotAvalible <= 0) {
            Toast.makeText(MakeWardrobe.this, "Você não tem espaços livres para um novo armário!", Toast.LENGTH_SHORT).show();
            return;
        }
        int capacity = capacityPicker.getValue();
        int drawableId = (Integer) adapterDefaultCloset.getItem(selectedCover);
        new SaveWardrobeTask(name, capacity, coverBytes(drawableId)).execute();
    }

    /**
     * PNG bytes of a default wardrobe picture (all of them are bitmaps).
     */
    private byte[] coverBytes(int drawableId) {
        Bitmap cover = ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(), drawableId)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    /**
     * Uploads the cover, saves the Closet row and then the user's new spot, all on a background
     * thread.
     */
    private class SaveWardrobeTask extends AsyncTask<Void, Void, Boolean> {

        private final String name;
        private final int capacity;
        private final byte[] cover;
        private final int newSpot;

        SaveWardrobeTask(String name, int capacity, byte[] cover) {
            this.name = name;
            this.capacity = capacity;
            this.cover = cover;
            this.newSpot = spotAvalible - capacity;
        }

        @Override
        protected void onPreExecute() {
            btnSave.setEnabled(false);
            mProgressDialog = new ProgressDialog(MakeWardrobe.this);
            mProgressDialog.setMessage("Salvando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ParseUser user = ParseUser.getCurrentUser();
            try {
                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                ParseFile fileImage = new ParseFile("closet_" + timeStamp + ".png", cover);
                fileImage.save();

                ParseObject closet = new ParseObject("Closet");
                closet.put("ownerId", user.getObjectId());
                closet.put("name", name);
                closet.put("capacity", capacity);
                closet.put("image", fileImage);
                closet.save();

                user.put("spot", newSpot);
                user.save();
                return true;
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (saved) {
                spotAvalible = newSpot;
                if (userProfile != null) {
                    userProfile.setUserSpot(newSpot);
                }
                Toast.makeText(MakeWardrobe.this, "Armário criado!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("currentSpotAvalible", newSpot);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                btnSave.setEnabled(true);
                Toast.makeText(MakeWardrobe.this, "Não foi possível criar o armário!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
