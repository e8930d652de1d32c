/*
 * First screen of a new account: hosts FragmentPage5, whose start button opens MainActivity.
 * MainActivity's reply reaches the fragment through onActivityResult; the fragment itself finishes
 * this screen with RESULT_OK after "Sair", and this screen finishes with RESULT_CANCELED after a
 * double Back, so the caller (LoginScreen) gets the same codes as from InitialScreen.
 */
package zenterio.com.br.plusclothesapp.DAO;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import zenterio.com.br.plusclothesapp.R;

public class WelcomeScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.welcomeContainer, new FragmentPage5())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the reply to FragmentPage5, which acts only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }
}
