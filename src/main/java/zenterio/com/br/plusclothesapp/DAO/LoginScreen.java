/*
 * Launcher screen. With a signed-in Parse user it goes straight on to InitialScreen; otherwise it
 * shows an e-mail, password and nickname form. Entrar logs in and opens InitialScreen; Cadastrar
 * signs a new account up with a placeholder profile, a starting balance and a first Closet, then
 * opens WelcomeScreen. Both are started for a result: RESULT_OK (MainActivity's "Sair") logs the
 * user out and shows the empty form again, RESULT_CANCELED (double Back) finishes the app.
 */
package zenterio.com.br.plusclothesapp.DAO;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Locale;

import zenterio.com.br.plusclothesapp.R;

public class LoginScreen extends AppCompatActivity {

    /**
     * Free closet spaces a new account starts with, besides the capacity of its first closet.
     */
    static final int START_SPOT = 10;
    /**
     * Store ads a new account may publish for free.
     */
    static final int START_ADS = 3;
    /**
     * Capacity of the first closet; MainActivity needs at least one closet to open.
     */
    static final int FIRST_CLOSET_CAPACITY = 10;

    /**
     * Shared by InitialScreen and WelcomeScreen; both reply with MainActivity's result code.
     */
    static final int REQUEST_SECTION_STATUS = 10;

    private EditText email, password, nickname;
    private Button btnLogin, btnSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        email = (EditText) findViewById(R.id.eTextLoginEmail);
        password = (EditText) findViewById(R.id.eTextLoginPassword);
        nickname = (EditText) findViewById(R.id.eTextLoginNickname);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        email.setTypeface(type);
        password.setTypeface(type);
        nickname.setTypeface(type);
        btnLogin.setTypeface(type);
        btnSignUp.setTypeface(type);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        // Only on a fresh start: a recreated screen already has InitialScreen above it.
        if (savedInstanceState == null && ParseUser.getCurrentUser() != null) {
            startForResult(InitialScreen.class);
        }
    }

    private void startForResult(Class<?> screen) {
        startActivityForResult(new Intent(getApplicationContext(), screen), REQUEST_SECTION_STATUS);
    }

    private String emailText() {
        return email.getText().toString().trim().toLowerCase(Locale.ROOT);
    }

    private void setButtonsEnabled(boolean enabled) {
        btnLogin.setEnabled(enabled);
        btnSignUp.setEnabled(enabled);
    }

    private void logIn() {
        if (emailText().isEmpty() || password.getText().toString().isEmpty()) {
            Toast.makeText(LoginScreen.this, "Preencha e-mail e senha!", Toast.LENGTH_SHORT).show();
            return;
        }
        setButtonsEnabled(false);
        ParseUser.logInInBackground(emailText(), password.getText().toString(), new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                setButtonsEnabled(true);
                if (user != null && e == null) {
                    startForResult(InitialScreen.class);
                } else if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                    Toast.makeText(LoginScreen.this, "Não foi possível entrar. Verifique sua conexão.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginScreen.this, "E-mail ou senha incorretos!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void signUp() {
        if (emailText().isEmpty() || password.getText().toString().isEmpty()
                || nickname.getText().toString().trim().isEmpty()) {
            Toast.makeText(LoginScreen.this, "Preencha e-mail, senha e apelido!", Toast.LENGTH_SHORT).show();
            return;
        }
        new SignUpTask(emailText(), password.getText().toString(), nickname.getText().toString().trim(),
                pngBytes(R.drawable.icon_user_2), pngBytes(R.drawable.wardrobe1)).execute();
    }

    private byte[] pngBytes(int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SECTION_STATUS) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // "Sair": the session ends and the form is shown empty.
            ParseUser.logOut();
            email.setText("");
            password.setText("");
            nickname.setText("");
        } else {
            finish();
        }
    }

    /**
     * Signs the account up with every field the start path and the profile read without a null
     * check, then saves its first Closet. Returns null on success or the message to show.
     */
    private class SignUpTask extends AsyncTask<Void, Void, String> {

        private final String mail, pass, nick;
        private final byte[] picture, cover;

        SignUpTask(String mail, String pass, String nick, byte[] picture, byte[] cover) {
            this.mail = mail;
            this.pass = pass;
            this.nick = nick;
            this.picture = picture;
            this.cover = cover;
        }

        @Override
        protected void onPreExecute() {
            setButtonsEnabled(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            ParseUser user = new ParseUser();
            try {
                ParseFile profilePicture = new ParseFile("profile.png", picture);
                profilePicture.save();
                user.setUsername(mail);
                user.setEmail(mail);
                user.setPassword(pass);
                user.put("nickname", nick);
                user.put("profilePicture", profilePicture);
                user.put("homeplace", new ParseGeoPoint(-23.5505, -46.6333)); // São Paulo until edited
                user.put("birthday", new Date());
                user.put("gender", "Feminino");
                user.put("appearance", "Indefinido");
                user.put("phoneNumber", "");
                user.put("spot", START_SPOT);
                user.put("ads", START_ADS);
                user.signUp();

                ParseFile image = new ParseFile("closet.png", cover);
                image.save();
                ParseObject closet = new ParseObject("Closet");
                closet.put("ownerId", user.getObjectId());
                closet.put("name", "Meu Armário");
                closet.put("capacity", FIRST_CLOSET_CAPACITY);
                closet.put("image", image);
                closet.save();
                return null;
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                if (e.getCode() == ParseException.USERNAME_TAKEN || e.getCode() == ParseException.EMAIL_TAKEN) {
                    return "Este e-mail já está cadastrado!";
                }
                if (e.getCode() == ParseException.INVALID_EMAIL_ADDRESS) {
                    return "E-mail inválido!";
                }
                return "Não foi possível cadastrar. Verifique sua conexão.";
            }
        }

        @Override
        protected void onPostExecute(String error) {
            setButtonsEnabled(true);
            if (error == null) {
                startForResult(WelcomeScreen.class);
            } else {
                Toast.makeText(LoginScreen.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
