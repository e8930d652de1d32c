/*
 * Shows the signed-in account's e-mail and phone in editable fields and lets the user save either
 * one to the current Parse user or request a password-reset e-mail. onCreate reads a serialized
 * User from the launching intent, fills both fields from it, styles every label, field and button
 * with one asset font, and wires three click handlers. Each save handler puts its values on
 * ParseUser.getCurrentUser() and saves in the background while a progress dialog is shown. On
 * success it returns both values and closes; on failure it reverts the changed keys and stays
 * open. The reset handler only shows a toast with the outcome.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;

import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

/**
 * Account screen for editing the signed-in user's e-mail and phone and for requesting a password
 * reset e-mail. It returns RESULT_OK with the "email" and "phone" extras when a save succeeds, so
 * the caller can refresh what it shows.
 */
public class InfoUser extends AppCompatActivity {
    /**
     * View references looked up once in onCreate; the click handlers read the two EditTexts when
     * they run, not when the screen opens.
     */
    private TextView infoUserEmail, titlePhone, infoPhone, infoSubTitlePassword, infoPassword, infoSubTitleUserEmail;
    private EditText emailUser, phoneNumber;
    private Button updateInfoUser, resetPassword, updatePhone;
    /**
     * Set once from the "currentUser" extra; it supplies the starting field values and the value
     * that a save leaves unchanged in the returned result.
     */
    private User userProfile;
    /**
     * Loaded once in onCreate and applied to the action bar title and to every view below, so each
     * label, field and button uses the same font.
     */
    private Typeface type;
    /**
     * Holds the dialog made by the most recent save click; both outcomes of each save callback
     * dismiss whatever dialog this field holds when the callback runs.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_user);

        // Config actionBar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before the getSupportActionBar() calls
        // below, which rely on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Hiding the built-in title leaves only the custom view inflated below visible in the bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Inflando componentes do layout action_bar_title na actionBar
        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        // Inflated with no parent; it is attached to the bar later through setCustomView.
        View mCustomView = mInflater.inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) mCustomView.findViewById(R.id.tViewActionBarTitle);
        // Customizando a fonte delafault
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        titleCurrentPage.setText("Informações da conta");
        // Adicionando customização ao actionBar
        getSupportActionBar().setCustomView(mCustomView);


        // Precondition: the caller must put a User under "currentUser"; without it this is null
        // and the first getEmail() call below fails.
        userProfile = (User) getIntent().getSerializableExtra("currentUser");

        // Carregando componentes do layout
        infoUserEmail = (TextView) findViewById(R.id.tViewInfoUserEmail);

        infoUserEmail.setTypeface(type);
        infoUserEmail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        infoUserEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        infoUserEmail.setText("Email de contato e Login");

        infoSubTitleUserEmail = (TextView) findViewById(R.id.tViewSutitleInfoUser);

        infoSubTitleUserEmail.setTypeface(type);
        infoSubTitleUserEmail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));
        infoSubTitleUserEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        infoSubTitleUserEmail.setText("Mantenha seu email sempre atualizado. Este é seu meio de contato para vendas na lojinha e Login.");

        emailUser = (EditText) findViewById(R.id.eTextEmailInfoUser);

        emailUser.setTypeface(type);
        emailUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.link_email));
        emailUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Starts with the profile's e-mail, so the reset button works without editing if the
        // profile e-mail is the registered one.
        emailUser.setText(userProfile.getEmail());

        titlePhone = (TextView) findViewById(R.id.tViewTitlePhone);

        titlePhone.setTypeface(type);
        titlePhone.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        titlePhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titlePhone.setText("Atualizar Telefone");

        infoPhone = (TextView) findViewById(R.id.tViewInfoPhone);

        infoPhone.setTypeface(type);
        infoPhone.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));
        infoPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        infoPhone.setText("Este telefone será visualizado nas sua compras e vendas.");

        infoSubTitlePassword = (TextView) findViewById(R.id.tViewInfoConfirmPassword);

        infoSubTitlePassword.setTypeface(type);
        infoSubTitlePassword.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));
        infoSubTitlePassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        infoSubTitlePassword.setText("Click no botão abaixo para receber um email com detalhes para reset da sua senha.");

        infoPassword = (TextView) findViewById(R.id.tViewPassword);

        infoPassword.setTypeface(type);
        infoPassword.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        infoPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        infoPassword.setText("Atualizar senha");

        phoneNumber = (EditText) findViewById(R.id.eTextPhoneNumber);

        phoneNumber.setTypeface(type);
        phoneNumber.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.link_email));
        phoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The phone field starts with the profile's phone; saving it unchanged still sends it to
        // the server.
        phoneNumber.setText(userProfile.getUserPhone());


        updateInfoUser = (Button) findViewById(R.id.btnInfoUserUpdate);

        updateInfoUser.setTypeface(type);
        updateInfoUser.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        updateInfoUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        updateInfoUser.setText("Atualizar e-mail");

        resetPassword = (Button) findViewById(R.id.btnInfoUserResetPassword);

        resetPassword.setTypeface(type);
        resetPassword.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        resetPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        resetPassword.setText("Reset Senha");

        updatePhone = (Button) findViewById(R.id.btnUpdatePhone);

        updatePhone.setTypeface(type);
        updatePhone.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        updatePhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        updatePhone.setText("Atualizar Número");
        
        // Clique no botão de atualiza email de usuário
        updateInfoUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty field: "   " or "abc" passes this check
                // and goes to the server as the new e-mail.
                if (emailUser.getText().toString().matches("")){
                    Toast.makeText(getApplication(), "Você precisa digitar um e-mail válido! Este será seu email para contato!", Toast.LENGTH_LONG).show();
                } else {
                    // Iniciando barra de atualização
                    mProgressDialog = new ProgressDialog(InfoUser.this);
                    mProgressDialog.setMessage("Atualizando...");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.show();

                    // Pegando Valor
                    final String email = emailUser.getText().toString();

                    // Logged at error level, so the entered e-mail and the user id below appear in
                    // the log on each attempt.
                    Log.e("AppInfo email", email);
                    // Criando objeto para salvar
                    final ParseUser user = ParseUser.getCurrentUser();
                    Log.e("AppInfo ID", user.getObjectId());
                    user.put("email", email);
                    user.put("username", email);
                    // The two put calls are sent together, so the server accepts or refuses both
                    // keys as one save.
                    user.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // A null exception means the save succeeded; only then is a result set
                            // and the screen closed.
                            if (e == null) {
                                mProgressDialog.dismiss();
                                Intent result = new Intent();
                                // The returned e-mail is read from the field again when the save
                                // finishes.
                                result.putExtra("email", emailUser.getText().toString());
                                // The phone returned is the profile's value from when the screen
                                // opened, not the phone field, so unsaved phone edits are not
                                // reported.
                                result.putExtra("phone", userProfile.getUserPhone());
                                setResult(RESULT_OK, result);
                                finish();
                            } else {
                                Log.e("AppInfo e", String.valueOf(e));
                                // The refused values are taken back, so later saves of the user
                                // do not send them again.
                                user.revert("email");
                                user.revert("username");
                                // Every save error gets this same "e-mail already registered"
                                // message, whatever the cause in the logged exception.
                                Toast.makeText(getApplication(), "e-mail já cadastrado" +
                                        ".", Toast.LENGTH_LONG).show();
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
        
        // Clique no botão de reset da senha
        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current text of the e-mail field, which may be an unsaved edit. An
                // empty field is not checked here and goes straight to the request.
                ParseUser.requestPasswordResetInBackground(emailUser.getText().toString(), new RequestPasswordResetCallback() {
                    @Override
                    public void done(ParseException e) {
                        // Either outcome only shows a toast; the screen stays open and no result
                        // is set.
                        if (e == null){
                            Toast.makeText(getApplication(), "Foi enviado link para o seu email cadastrado para obter nova senha.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplication(), "Não foi possível enviar email para Reset da senha. Verificar email cadastrado!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // Clique no botão de atualizar numero
        updatePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciando barra de atualização
                mProgressDialog = new ProgressDialog(InfoUser.this);
                mProgressDialog.setMessage("Atualizando...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();

                // Pegando Valor
                final String updatePhone = phoneNumber.getText().toString();

                // Criando objeto para salvar
                final ParseUser user = ParseUser.getCurrentUser();
                // Unlike the e-mail save, there is no empty check: an empty field saves an empty
                // string as the phone.
                user.put("phoneNumber", updatePhone);
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // Finaliza barra de atualização
                            mProgressDialog.dismiss();
                            // Retornando valor de telefone alterado
                            Intent result = new Intent();
                            result.putExtra("phone", updatePhone);
                            // Mirrors the e-mail save: the typed phone is returned with the
                            // profile's e-mail as it was when the screen opened.
                            result.putExtra("email", userProfile.getEmail());
                            setResult(RESULT_OK, result);
                            finish();
                        } else {
                            Log.e("AppInfo e", String.valueOf(e));
                            // Only the key changed by this handler is reverted, so the refused
                            // number is not sent by a later save of this user.
                            user.revert("phoneNumber");
                            // Every failure is reported as a duplicate number; the real cause is
                            // only in the log line above.
                            Toast.makeText(getApplication(), "Numero já cadastrado.", Toast.LENGTH_LONG).show();
                            // Finaliza barra de atualização
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }
        });


    }
}
