/*
 * Edits the user's weight as a whole number on a horizontal SeekBar, with arrow buttons that move
 * it by one, and returns it when the back button is pressed. onCreate reads "weight" from the
 * launching Intent, shows it and seeds currentWeight. From then on, the bar's change listener is
 * what updates currentWeight and the label. The arrows call setProgress, and SeekBar reports that
 * change to the listener too, so both paths meet there. onBackPressed saves currentWeight to the
 * Parse user under "weight" in the background and returns it with RESULT_OK.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import zenterio.com.br.plusclothesapp.R;

public class EditePerfilWeight extends AppCompatActivity {

    private SeekBar seekBarWeight;

    private ImageButton arrowRight;
    private ImageButton arrowLeft;

    private ImageView imgTypeWeight;

    private TextView tViewWeight;
    private TextView tViewWeightUnity;
    private TextView tViewTitleWeight;

    /**
     * The value received from the caller, used only to set up the screen.
     */
    private int oldWeight;
    /**
     * The weight that is saved and returned.
     */
    private int currentWeight;
    /**
     * Scratch value used only by the arrow handlers.
     */
    private int newWeight;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_perfil_weight);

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
        titleCurrentPage.setText("Meu Peso");

        getSupportActionBar().setCustomView(v);
        //endregion

        //region WEIGHT:
        Intent intent = getIntent();
        // Defaults to 0 when the "weight" extra is absent.
        oldWeight     = intent.getIntExtra("weight", 0);
        //endregion

        //region Dados de Peso do Usuário
        imgTypeWeight = (ImageView) findViewById(R.id.imgTypeWeight);
        // Fixed icon; unlike the gender screen, it does not change with the value.
        imgTypeWeight.setImageResource(R.drawable.icon_weight_load);

        tViewTitleWeight = (TextView)findViewById(R.id.tViewWeightTitle);
        tViewWeight      = (TextView) findViewById(R.id.tViewWeight);
        tViewWeightUnity = (TextView)findViewById(R.id.tViewWeightUnity);
        tViewTitleWeight.setTypeface(type);
        tViewTitleWeight.setTextColor(getResources().getColor(R.color.pink));
        tViewWeight.setTypeface(type);
        tViewWeight.setTextColor(getResources().getColor(R.color.pink));
        tViewWeightUnity.setTypeface(type);
        tViewWeightUnity.setTextColor(getResources().getColor(R.color.pink));

        arrowLeft   = (ImageButton) findViewById(R.id.imgBtnArrowLeft);
        arrowRight  = (ImageButton) findViewById(R.id.imgBtnArrowRight);
        //endregion

        seekBarWeight = (SeekBar)findViewById(R.id.seekBarWeight);
        // No listener is attached yet, so this call does not update currentWeight; the next line
        // seeds it directly.
        seekBarWeight.setProgress(oldWeight);
        currentWeight = oldWeight;
        tViewWeight.setText(String.valueOf(oldWeight));

        seekBarWeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs for the arrows' setProgress calls, with fromUser false, so
                // currentWeight follows both dragging and the arrows.
                currentWeight = progress;
                tViewWeight.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        //region FAZER PESO AUMENTAR:
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newWeight = currentWeight;
                // For example, 80 becomes 81. SeekBar clamps setProgress to its range, so at the
                // maximum the bar does not move.
                newWeight++;

                seekBarWeight.setProgress(newWeight);
            }
        });
        //endregion

        //region FAZER PESO DIMINUIR:
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newWeight = currentWeight;
                // No guard here: at 0 this asks for -1, which SeekBar clamps back to 0, so the
                // weight stays at 0.
                newWeight--;

                seekBarWeight.setProgress(newWeight);
            }
        });
        //endregion
    }



    /**
     * @Descrição: Esse método sobrichapou outro método já implementado por padrão pelo Android para atualizar o background assim que o usuário pressionar o botão voltar do tlemóvel.
     * **/
    @Override
    public void onBackPressed() {
        ParseUser user = ParseUser.getCurrentUser();
        // put changes the local object at once; the callback does nothing with the result, so the
        // screen closes whether the save succeeds or fails.
        user.put("weight", currentWeight);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {

            }
        });

        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        Intent intent = new Intent();
        intent.putExtra("weight", currentWeight);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }
}
