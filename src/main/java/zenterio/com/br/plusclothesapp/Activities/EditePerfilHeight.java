/*
 * Edits the user's height as a whole number on a vertical seek bar, with buttons that step it up
 * or down, and returns it when the back button is pressed. onCreate reads "height" from the
 * launching Intent, puts it on the bar and in the label, and seeds currentHeight. The bar's change
 * listener then copies each new progress into currentHeight and the label. The two buttons take a
 * value one above or below currentHeight and hand it to setProgressAndThumb. onBackPressed saves
 * currentHeight to the Parse user under "height" in the background and returns it with RESULT_OK.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import zenterio.com.br.plusclothesapp.EXTRAS.VerticalSeekBar;
import zenterio.com.br.plusclothesapp.R;

public class EditePerfilHeight extends AppCompatActivity {

    private VerticalSeekBar verticalSeekBar; //Variável que servira de referência para a variável originária da classe VerticalSeekBar
    private ImageButton upperImgBtn;    //Botão responsável por aumentar a altura em 1.
    private ImageButton lowerImgBtn;    //Botão responsável por diminuir a altura em 1.


    private TextView tViewHeightTitle;
    private TextView tViewHeight;
    private TextView tViewHeightUnity;


    /**
     * The value received from the caller, used only to set up the screen.
     */
    private int oldHeight;
    /**
     * Scratch value used only inside the two button handlers.
     */
    private int newHeight;
    /**
     * The height that is saved and returned.
     */
    private int currentHeight;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_perfil_height);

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
        titleCurrentPage.setText("Minha Altura");

        getSupportActionBar().setCustomView(v);
        //endregion

        //region Capturando informações do usuário
        Intent intent = getIntent();
        // getIntExtra yields 0 when the "height" extra is absent, so the bar and the label start
        // at 0.
        oldHeight     = intent.getIntExtra("height", 0);
        //endregion

        //region Inicialização
        verticalSeekBar = (VerticalSeekBar) findViewById(R.id.calculatorVerticalSeekBar);

        upperImgBtn = (ImageButton) findViewById(R.id.imgBtnUpper);
        lowerImgBtn = (ImageButton) findViewById(R.id.imgBtnLower);
        tViewHeight = (TextView)findViewById(R.id.tViewHeight);

        tViewHeightUnity = (TextView) findViewById(R.id.tViewHeightUnity);
        tViewHeightTitle = (TextView) findViewById(R.id.tViewHeightTitle);
        tViewHeight.setTypeface(type);
        tViewHeight.setTextColor(getResources().getColor(R.color.pink));
        tViewHeightUnity.setTypeface(type);
        tViewHeightUnity.setTextColor(getResources().getColor(R.color.pink));
        tViewHeightTitle.setTypeface(type);
        tViewHeightTitle.setTextColor(getResources().getColor(R.color.pink));
        //endregion

        //region Setando o valor antigo da altura do usuário
        verticalSeekBar.setProgress(oldHeight);
        tViewHeight.setText(String.valueOf(oldHeight));
        // The change listener is attached only after this block, so the setProgress call above
        // does not reach it. currentHeight is seeded by hand so that pressing back without
        // touching anything returns the old value.
        currentHeight = oldHeight;
        //endregion

        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress is used as the height with no offset or scaling; for example, progress 172
            // shows "172" and makes currentHeight 172.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //Usuário muda a altura:
                currentHeight = progress;
                tViewHeight.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        //region IMAGE BUTTON UPPER:
        upperImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Setando novo progresso:
                newHeight = currentHeight;
                // Counts up from currentHeight, so 170 becomes 171; no upper bound is checked in
                // this handler.
                newHeight++;
                verticalSeekBar.setProgressAndThumb(newHeight);
            }
        });
        //endregion

        //region IMAGE BUTTON LOWER:
        lowerImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Setando novo progresso:
                newHeight = currentHeight;

                // The guard stops the value going below 0. At 0 the button passes 0 again, and
                // from 1 it passes 0.
                if (newHeight != 0) {
                    newHeight --;
                }

                verticalSeekBar.setProgressAndThumb(newHeight);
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
        // Stored as an int under the same key the caller sends in the Intent extra.
        user.put("height", currentHeight);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {

            }
        });

        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        Intent intent = new Intent();
        intent.putExtra("height", currentHeight);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }
}
