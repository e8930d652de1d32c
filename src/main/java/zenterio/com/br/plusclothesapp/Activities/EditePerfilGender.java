/*
 * Lets the user choose a gender with two segmented radio buttons, shows a matching icon, and
 * returns the choice when the back button is pressed. onCreate reads the stored value from the
 * launching Intent's "gender" extra, checks the matching button and seeds updateSexy. After that,
 * the checked-change listener keeps updateSexy and the icon in step with the selection.
 * onBackPressed writes updateSexy to the current Parse user in the background and also returns it
 * under the same "gender" key with RESULT_OK, so the caller gets the new value without waiting for
 * the save.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import info.hoang8f.android.segmented.SegmentedGroup;

import zenterio.com.br.plusclothesapp.R;

public class EditePerfilGender extends AppCompatActivity {

    private RadioButton radioBtnGenderFemale;
    private RadioButton radioBtnGenderMale;
    private TextView tViewGenderTitle;

    /**
     * Holds the value received from the caller and is read only by the switch in onCreate.
     */
    private String oldSexy;
    /**
     * The value that is saved and returned; once onCreate has run it is always "Feminino" or
     * "Masculino", because every branch of both switches assigns it.
     */
    private String updateSexy;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_perfil_gender);

        //region TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Custom display must be on and the default title off, or the inflated view would not
        // appear, or the activity label would show beside it.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Inflated with no parent; it joins the toolbar only through setCustomView below.
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        // The same Typeface is reused for the page title TextView further down.
        Typeface type= Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Sexo");

        getSupportActionBar().setCustomView(v);
        //endregion

        //region Gender Capturando
        Intent intent   = getIntent();
        // A missing extra (an account without a gender) takes the switch's default below.
        oldSexy         = intent.getStringExtra("gender");
        //endregion

        //region Componentes
        final ImageView imgTypeGender = (ImageView) findViewById(R.id.imgTypeGender);

        SegmentedGroup segmentedGroup   = (SegmentedGroup) findViewById(R.id.segmentedGender);
        radioBtnGenderMale              = (RadioButton)findViewById(R.id.radioBtnGenderMale);
        radioBtnGenderFemale            = (RadioButton)findViewById(R.id.radioBtnGenderFemale);
        tViewGenderTitle                = (TextView)findViewById(R.id.tViewGenderTitle);
        tViewGenderTitle.setTypeface(type);
        tViewGenderTitle.setTextColor(getResources().getColor(R.color.pink));
        //endregion

        //region Setando a imagem e qual a realmente escolhida em relação a ImageView:
        switch (oldSexy == null ? "" : oldSexy) {
            // The button is checked before the listener is attached, so the listener does not run
            // here; that is why each case sets updateSexy and the icon itself.
            case "Feminino":
                radioBtnGenderFemale.setChecked(true);

                updateSexy = "Feminino";
                imgTypeGender.setImageResource(R.drawable.icon_female);
                break;
            case "Masculino":
                radioBtnGenderMale.setChecked(true);

                updateSexy = "Masculino";
                imgTypeGender.setImageResource(R.drawable.icon_male);
                break;
            // Any other stored value, including the empty string used for a missing extra, is
            // treated exactly like "Feminino".
            default:
                radioBtnGenderFemale.setChecked(true);

                updateSexy = "Feminino";
                imgTypeGender.setImageResource(R.drawable.icon_female);
                break;

        }
        //endregion

        //region Capturando id radiobutton selecionado:
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the newly checked button; the default branch covers any
                // other id, such as -1, which RadioGroup passes when its selection is cleared, and
                // falls back to female.
                switch (checkedId) {
                    case R.id.radioBtnGenderMale:

                        imgTypeGender.setImageResource(R.drawable.icon_male);
                        updateSexy = "Masculino";
                        break;
                    case R.id.radioBtnGenderFemale:
                        imgTypeGender.setImageResource(R.drawable.icon_female);
                        updateSexy = "Feminino";
                        break;
                    default:
                        imgTypeGender.setImageResource(R.drawable.icon_female);
                        updateSexy = "Feminino";
                        break;
                }
            }
        });
        //endregion
    }



    /**
     * @Descrição: Esse método sobrichapou outro método já implementado por padrão pelo Android para atualizar o background assim que o usuário pressionar o botão voltar do tlemóvel.
     * **/
    @Override
    public void onBackPressed() {
        // put changes the local user object at once, while saveInBackground sends it
        // asynchronously.
        ParseUser user = ParseUser.getCurrentUser();
        user.put("gender", updateSexy);
        // The callback does nothing with the result, so the screen closes whether the save
        // succeeds or fails.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {

            }
        });

        // The result is set before super.onBackPressed because the superclass finishes the
        // activity, and a result set after that would not reach the caller.
        Intent intent = new Intent();
        intent.putExtra("gender", updateSexy);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }
}
