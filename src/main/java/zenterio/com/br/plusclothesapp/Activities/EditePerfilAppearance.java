package zenterio.com.br.plusclothesapp.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import zenterio.com.br.plusclothesapp.R;

/**
 * Lets the user pick a body type from a NumberPicker and, on back, writes it to the current Parse
 * user under "appearance" and returns it to the caller under the same extra key.
 */
public class EditePerfilAppearance extends AppCompatActivity {

    private NumberPicker appearancePicker;

    /**
     * Both arrays must keep the same length and order: the picker range comes from the male array,
     * and a picker index selects the matching entry in either array.
     */
    private String[] bodyShapesMale   = {"Atlético", "Fofinho", "Musculoso", "Magrelo", "Encorpado", "Indefinido"};
    private String[] bodyShapesFemale = {"Atlética", "Fofinha", "Musculosa", "Magrela", "Encorpada", "Indefinido"};

    /**
     * Compared against "Feminino"; any other value, including a missing one, uses the male labels.
     */
    private String currentGender;   //variável para saber que tipo de sexo o usuário é
    private String oldBodyType;     //Variável para armazenar o tipo de corpo antigo (A anterior)
    private String updateBodyType;  //Varável para armazenar o tipo de corpo atual.

    private TextView tViewAppearanceTitle;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_perfil_appearance);

        //region TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        Typeface type= Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Aparência");

        getSupportActionBar().setCustomView(v);
        //endregion

        //region Capturando informações
        Intent intent  = getIntent();
        oldBodyType    = intent.getStringExtra("appearance"); //Busca o tipo de corpo antigo que o usuário havia configurado.
        currentGender  = intent.getStringExtra("gender");       //Busca o gênero
        //endregion

        //region Inicialização do Components
        tViewAppearanceTitle = (TextView)findViewById(R.id.tViewAppearanceTitle);
        tViewAppearanceTitle.setTypeface(type);
        tViewAppearanceTitle.setTextColor(getResources().getColor(R.color.pink));

        appearancePicker = (NumberPicker) findViewById(R.id.appearancePicker);
        appearancePicker.setMinValue(0);
        // With six labels this gives the range 0 to 5, one index per entry.
        appearancePicker.setMaxValue(bodyShapesMale.length - 1); //O número é -1 porque no caso minValue é 0 e maxValue tem que começar em 0 também.
        //endregion

        //region Preguntando qual é o gênero do usuário
        if ("Feminino".equals(currentGender)) {
            appearancePicker.setDisplayedValues(bodyShapesFemale);

            //Sem correspondência o NumberPicker fica no primeiro tipo de corpo:
            updateBodyType = bodyShapesFemale[0];
            // The match is exact and case-sensitive; a stored value from the other gender's array
            // matches only where the spelling is shared, such as "Indefinido".
            for (int i = 0; i < bodyShapesFemale.length; i ++) {
                String tempBodyFemale = bodyShapesFemale[i];

                //verificando se o tipo de corpo é igual ao tipo de corpo armazenado:
                if (tempBodyFemale.equals(oldBodyType)) {
                    //Estamos usando setValue para fazer o NumberPicker passar para o tipo de corpo armazenado:
                    appearancePicker.setValue(i);
                    updateBodyType = bodyShapesFemale[i];
                }
            }
        } else {
            appearancePicker.setDisplayedValues(bodyShapesMale);

            //Sem correspondência o NumberPicker fica no primeiro tipo de corpo:
            updateBodyType = bodyShapesMale[0];
            for (int i = 0; i <bodyShapesMale.length; i ++){
                String tempBodyMale = bodyShapesMale[i];

                //verificando se o tipo de corpo atual é igual ao tipo de corpo armazenado:
                if (tempBodyMale.equals(oldBodyType)) {
                    //Estamos usando setValue para fazer o NumberPicker passar para o tipo de corpo armazenado:
                    appearancePicker.setValue(i);
                    updateBodyType = bodyShapesMale[i];
                }
            }
        }
        //endregion

        appearancePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Gender cannot change while this screen is open, so this picks the same array
                // used for the displayed labels.
                if ("Feminino".equals(currentGender)) {
                    updateBodyType = bodyShapesFemale[newVal]; //O NumberPicker passa até o índice exato do array para evitar um IndexOutOfBounds ou NullPointException
                } else {
                    updateBodyType = bodyShapesMale[newVal];
                }
            }
        });
    }



    /**
     * @Descrição: Esse método sobrichapou outro método já implementado por padrão pelo Android para atualizar o background assim que o usuário pressionar o botão voltar do tlemóvel.
     * **/
    @Override
    public void onBackPressed() {
        // The value sent back through the result is always updateBodyType, whatever the outcome of
        // the save.
        ParseUser user = ParseUser.getCurrentUser();
        user.put("appearance", updateBodyType);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                // finish() runs only when the save fails; on success nothing more happens here,
                // since super.onBackPressed() already closes the screen.
                if(e != null) {
                    finish();
                }
            }
        });

        //Passando o novo valor atualizado de volta para quem abriu esta activity:
        Intent intent = new Intent();
        // The caller receives the new value straight away, before the background save has
        // finished.
        intent.putExtra("appearance", updateBodyType);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }
}
