/*
 * Shows one stored garment (image, name, type) and a multiple-choice list of occasions, and writes
 * every change straight to its record in the Parse "Clothes" class. The occasions are pre-checked
 * from the received object, and each tap on the list rebuilds the checked set and saves it.
 * Tapping the image, name or type opens a dialog whose OK button updates the name and type in the
 * views, in the Clothes object and on the server. Going back returns the current title, type and
 * occasions to the caller.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.R;

public class DetailsClothes extends AppCompatActivity {

    private TextView nameClothes, typeClothes, selectOccasions;
    private Dialog dialogEditeInfo;
    private ArrayAdapter<String> adapter;
    private ListView occasion;
    private Typeface type;
    /**
     * Received under "detailsClothes"; the dialog edits its title and type in place, and
     * onBackPressed reads them back.
     */
    public Clothes detailsClothes;

    /**
     * The index in this array is the list position, so the pre-check loop and displayCheckedItems
     * both rely on its order.
     */
    String[] occasionsArray = {"Aniversário", "Campo", "Churrasco", "Cotidiano", "Esporte", "Festa",
            "Festa Fantasia", "Inverno", "Natal", "Outono", "Piscina", "Praia", "Primavera", "Trabalho", "Verão"};

    //---------------LIST TYPES
    private String[] listTypes = new String[]{
            "Acessórios", "Biquini", "Blusa", "Calça", "Calcinha", "Camisa", "Camiseta", "Esporte", "Fitnes", "Jaqueta", "Jeans", "Meias", "Moleton", "Pijamas", "Saia", "Sapato", "Shorts", "Sutiã", "Vestido", "Outros"};
    /**
     * Index into listTypes of the chosen type; it stays at its last value when the stored type is
     * not found in the array.
     */
    private int currentTypeOfClothes = 0;

    /**
     * Occasions stored when the screen opened.
     */
    private List<String> previousChecked = new ArrayList<>();
    /**
     * Occasions returned on back; it holds the stored ones until the first tap, then the list
     * rebuilt from the checked rows.
     */
    private List<String> checkedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_clothes);

        //=========================================TollBar Properties============================================================================
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //-----------------------inflate a custom action bar
        final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        final TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Perfil da Roupa");
        getSupportActionBar().setCustomView(v);
        //===========================================================================================================================================

        detailsClothes = (Clothes) getIntent().getSerializableExtra("detailsClothes");

        // Snapshot of the stored occasions, used to pre-check rows and as the result until the
        // first tap. Unknown strings simply stay unchecked.
        previousChecked.addAll(detailsClothes.getClothesOccasions());
        checkedItems.addAll(previousChecked);

        occasion = (ListView) findViewById(R.id.lViewDetailsTypeClothes);

        // Wraps the platform multiple-choice row so that each row's text gets the app font, size
        // and colour.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, occasionsArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTypeface(type);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv.setTextColor(getResources().getColor(R.color.pink));
                return view;
            }
        };

        //list view configuration
        occasion.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Multiple choice mode must be set for setItemChecked and getCheckedItemPositions below to
        // track several rows.
        occasion.setAdapter(adapter);

        ImageView miniClothes = (ImageView)findViewById(R.id.imageViewMiniClothes);

        nameClothes = (TextView) findViewById(R.id.tViewDetailsNameCloset);
        nameClothes.setTypeface(type);
        nameClothes.setTextColor(getResources().getColor(R.color.pink));
        nameClothes.setText(detailsClothes.getClothesTitle());

        typeClothes = (TextView) findViewById(R.id.tViewTitleDetailsCloset);
        typeClothes.setTypeface(type);
        typeClothes.setTextColor(getResources().getColor(R.color.color_font_white));
        typeClothes.setText(detailsClothes.getClothesType());

        selectOccasions = (TextView) findViewById(R.id.tViewDetailsTypeClothes);
        selectOccasions.setTypeface(type);
        selectOccasions.setTextColor(getResources().getColor(R.color.lightGray));


        // Loaded into the thumbnail by Picasso at the end of onCreate.
        String gridImage = detailsClothes.getClothesImage();

        // The image, type and name views all open the same edit dialog.
        miniClothes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editeInfoClothes();
            }
        });
        typeClothes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editeInfoClothes();
            }
        });
        nameClothes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editeInfoClothes();
            }
        });

        //-----------------------------------loop to map the checked items
        for(int i = 0; i < previousChecked.size(); i++){
            Log.e("AppInfo pre", String.valueOf(previousChecked.get(i)));
            for (int j = 0; j < occasionsArray.length; j++){
                Log.e("AppInfo occ", String.valueOf(occasionsArray[j]));
                // Checks the row whose label equals the stored string and stops at the first
                // match; a stored string absent from occasionsArray checks nothing.
                if(previousChecked.get(i).equals(occasionsArray[j])){
                    occasion.setItemChecked(j, true);

                    break;
                }
            }

        }

        occasion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap rebuilds the full checked list and saves it, so the server always
                // holds the whole current set, not a single toggle.
                checkedItems = displayCheckedItems(occasion.getCheckedItemPositions());


                ParseQuery<ParseObject> query = ParseQuery.getQuery("Clothes");
                query.whereEqualTo("objectId", detailsClothes.getClothesID());

                // Fetches the record by its object id; the save then runs inside the fetch
                // callback, so it only happens after the fetch succeeds.
                query.getInBackground(detailsClothes.getClothesID(), new GetCallback<ParseObject>() {
                    public void done(ParseObject clothes, ParseException eg) {

                        if (eg == null) {
                            // Replaces the stored occasions with the whole current list, e.g.
                            // ["Churrasco", "Festa"].
                            clothes.put("occasions", checkedItems);


                            clothes.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {

                                        Log.d("AppInfo", "Successfully saved!");

                                    } else {
                                        e.printStackTrace();
                                        Toast.makeText(DetailsClothes.this, "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });


                        } else {
                            eg.printStackTrace();
                            Toast.makeText(DetailsClothes.this, "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        Picasso.with(this).load(gridImage).into(miniClothes);

    }
    //----------------Dialog Infos clothes (name and type)
    public void editeInfoClothes() {

        dialogEditeInfo = new Dialog(DetailsClothes.this);
        dialogEditeInfo.setContentView(R.layout.custom_dialog_edite_info_clothes);
        dialogEditeInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Looks up the platform dialog title divider by name; when the id or view does not exist
        // the lookup gives null and the colour change is skipped.
        int dividerId = dialogEditeInfo.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);

        View divider = dialogEditeInfo.findViewById(dividerId);
        if(divider != null){
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }
        final EditText nameOfClothes = (EditText) dialogEditeInfo.findViewById(R.id.eTextNameCloset);
        nameOfClothes.setTypeface(type);
        nameOfClothes.setTextColor(getResources().getColor(R.color.color_font_white));

        final TextView infoTypes = (TextView)dialogEditeInfo.findViewById(R.id.tViewDialogPlusInfo);
        infoTypes.setTypeface(type);
        infoTypes.setTextColor(getResources().getColor(R.color.pink));
        infoTypes.setText("Atualize as informações da roupa");

        final NumberPicker typesOfClothes = (NumberPicker) dialogEditeInfo.findViewById(R.id.nPkickerTypesOfClothes);
        Button btnDialogOk = (Button) dialogEditeInfo.findViewById(R.id.btnDialogPlusImageOk);


        // The range 0 to listTypes.length - 1 makes every picker value a valid index into
        // listTypes.
        typesOfClothes.setMinValue(0);
        typesOfClothes.setMaxValue(listTypes.length - 1);
        typesOfClothes.setDisplayedValues(listTypes);

        // Selects the stored type in the picker; without a match the picker stays at 0
        // ("Acessórios") and currentTypeOfClothes keeps its previous value.
        for(int i = 0; i < listTypes.length; i++) {
            if (detailsClothes.getClothesType().equals(listTypes[i])) {
                typesOfClothes.setValue(i);
                currentTypeOfClothes = i;
            }
        }
        nameOfClothes.setText(detailsClothes.getClothesTitle());

        // Tracks the chosen index so the OK handler can read it without querying the picker.
        typesOfClothes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentTypeOfClothes = newVal;

            }
        });

        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string, so a name made of spaces passes.
                if (nameOfClothes.getText().toString().matches("")) {
                    Toast.makeText(getApplication(), "Dê um Nome para a Roupa!", Toast.LENGTH_LONG).show();

                } else {
                    // Views and the Clothes object are updated before the server save, which reads
                    // its values from the object.
                    nameClothes.setText(nameOfClothes.getText().toString());
                    detailsClothes.setClothesTitle(nameOfClothes.getText().toString());

                    typeClothes.setText(listTypes[currentTypeOfClothes]);
                    detailsClothes.setClothesType(listTypes[currentTypeOfClothes]);

                    dialogEditeInfo.dismiss();
                }


                // Runs on every OK tap, including an empty name; in that case it writes the title
                // and type the object already held and the dialog stays open.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Clothes");
                query.whereEqualTo("objectId", detailsClothes.getClothesID());

                query.getInBackground(detailsClothes.getClothesID(), new GetCallback<ParseObject>() {
                    public void done(ParseObject clothes, ParseException eg) {

                        if (eg == null) {
                            clothes.put("name", detailsClothes.getClothesTitle());
                            clothes.put("type", detailsClothes.getClothesType());

                            clothes.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {

                                        Log.d("AppInfo", "Successfully saved!");

                                    } else {
                                        e.printStackTrace();
                                        Toast.makeText(DetailsClothes.this, "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });


                        } else {
                            eg.printStackTrace();
                            Toast.makeText(DetailsClothes.this, "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        dialogEditeInfo.show();
    }

    /**
     * Builds the labels of the checked rows. The sparse array can keep entries for rows that were
     * checked and then unchecked, with value false, so only true entries count. Keys come in
     * ascending order, so positions 5 and 2 both checked give ["Churrasco", "Festa"].
     */
    private List<String> displayCheckedItems(SparseBooleanArray checkedItems) {
        StringBuffer buffer = new StringBuffer("");
        List<String> checkedAsTrue = new ArrayList<>();
        for (int i=0; i<checkedItems.size(); i++) {
            if (checkedItems.valueAt(i)) {
                int idx = checkedItems.keyAt(i);
                String s = adapter.getItem(idx);
                checkedAsTrue.add(s);
            }
        }
        return checkedAsTrue;
    }
    @Override
    public void onBackPressed() {

        Intent callBackEditeClothesMyWardrobe = new Intent();
        callBackEditeClothesMyWardrobe.putExtra("newTitle", detailsClothes.getClothesTitle());
        callBackEditeClothesMyWardrobe.putExtra("newType", detailsClothes.getClothesType());
        // The cast holds because checkedItems is always an ArrayList, either the field's initial
        // one or the one built in displayCheckedItems.
        callBackEditeClothesMyWardrobe.putStringArrayListExtra("newOccasions", (ArrayList<String>) checkedItems);

        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(Activity.RESULT_OK, callBackEditeClothesMyWardrobe);
        super.onBackPressed();
        // Called after finishing so the custom animations replace the default exit transition.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

}
