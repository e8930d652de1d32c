/*
 * Shows a detail screen whose content comes only from its layout. The code itself just sets up the
 * toolbar, replacing the default title with an inflated view that reads "Detalhe!" in the Klavika
 * font asset, in white, at 30dp.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zenterio.com.br.plusclothesapp.R;

public class FullImageBuying extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_buying);

        //region TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both flags are needed: custom display makes the inflated view appear, and turning the
        // default title off keeps the activity label from showing beside it.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        Typeface type= Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(getResources().getColor(R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Detalhe!");
        getSupportActionBar().setCustomView(v);
        //endregion
    }
}
