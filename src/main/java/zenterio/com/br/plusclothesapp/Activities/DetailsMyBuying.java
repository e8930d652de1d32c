/*
 * Shows one sale item passed in the launching intent and lets the buyer contact its seller.
 * onCreate reads the Sales extra, fills an image pager and styled text views from it, then asks
 * Parse in the background for the seller's user record. The query callback copies the seller's
 * picture, nickname, email and phone into the shared userProfileSale object and into the matching
 * views. Three click handlers read that shared object when tapped: one opens an email chooser, one
 * sends a prefilled text through WhatsApp, and tapping the phone number opens the new-contact
 * screen. The contact result returns through onActivityResult, matched by REQUEST_ADD_CONTACT, and
 * is reported in a toast.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import zenterio.com.br.plusclothesapp.EXTRAS.FullScreenImageAdapter;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;
import zenterio.com.br.plusclothesapp.User;

public class DetailsMyBuying extends AppCompatActivity {

    private ViewPager viewPager;
    private TextView tViewTitleBuyAd;
    private TextView tViewDescriptionBuyAd;
    private TextView tViewAceptChangeBuyAd;
    private TextView tViewInfoContact;
    private TextView phoneNumber;
    private TextView tViewEmailContact;
    private TextView nicknameSeller;
    private TextView tViewPriceBuyAd;
    private TextView tViewReputationBuyAd;
    private TextView tViewBrandContact;
    private RatingBar ratingBarReputation;
    private ImageView imgProfileSeller;
    private Button btnSendEmail;
    private Button btnSendWhats;
    /**
     * Seller profile that only the background query callback fills in; the click handlers read its
     * fields at click time, so a tap before the query finishes sees the freshly constructed User.
     */
    private User userProfileSale;

    private FullScreenImageAdapter fullScreenImageAdapter;

    /**
     * The sale being shown, deserialized from the launching intent; the views and every message
     * template below draw on it.
     */
    private Sales currenteItemSale;

    private List<String> arrayListCustomers = new ArrayList<>();

    /**
     * Links the contact-insert launch in the phone number click handler to the check in
     * onActivityResult; results under any other request code are ignored there.
     */
    static final int REQUEST_ADD_CONTACT = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_my_buying);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A custom title view replaces the built-in one, so the default title is hidden to keep
        // two titles from showing.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflated with a null parent because setCustomView below is what attaches it to the
        // action bar.
        View v = inflater.inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);

        // Loaded once from assets and reused for the title, every text view and both buttons.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");

        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Contato");

        getSupportActionBar().setCustomView(v);

        // Precondition: the caller must put a Sales under the key detailsSales, since the next
        // lines dereference it right away.
        currenteItemSale = (Sales) getIntent().getSerializableExtra("detailsSales");

        viewPager = (ViewPager) findViewById(R.id.pagerContactBuy);
        // The pager pages through the sale's image URL list, one page per entry.
        fullScreenImageAdapter = new FullScreenImageAdapter(DetailsMyBuying.this, currenteItemSale.getArrayListImageUrl());
        viewPager.setAdapter(fullScreenImageAdapter);

        // Sizes below are in dp, so text scales with screen density but not with the user's
        // font-size setting.
        tViewTitleBuyAd = (TextView)findViewById(R.id.tViewTitleBuyContact);
        tViewTitleBuyAd.setTypeface(type);
        tViewTitleBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        tViewTitleBuyAd.setText(currenteItemSale.getTitleAd());
        tViewTitleBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

        tViewDescriptionBuyAd = (TextView) findViewById(R.id.tViewDescriptionBuyContact);
        tViewDescriptionBuyAd.setTypeface(type);
        tViewDescriptionBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        tViewDescriptionBuyAd.setText(currenteItemSale.getDescriptionAd());
        tViewDescriptionBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

        tViewBrandContact = (TextView) findViewById(R.id.tViewBrandContact);
        tViewBrandContact.setTypeface(type);
        tViewBrandContact.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        tViewBrandContact.setText("Marca: " + currenteItemSale.getSalesBrand());
        tViewBrandContact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);


        tViewAceptChangeBuyAd = (TextView)findViewById(R.id.tViewAceptChangeBuyContact);
        tViewAceptChangeBuyAd.setTypeface(type);
        tViewAceptChangeBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        tViewAceptChangeBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);

        // The label depends only on the sale's boolean: true shows Sim, false shows Não.
        if (currenteItemSale.getChange()) {
            tViewAceptChangeBuyAd.setText("Aceita Troca: Sim!");
        } else {
            tViewAceptChangeBuyAd.setText("Aceita Troca: Não");
        }

        tViewInfoContact = (TextView)findViewById(R.id.tViewContact);
        tViewInfoContact.setTypeface(type);
        tViewInfoContact.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        tViewInfoContact.setText("Contato: ");
        tViewInfoContact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        tViewEmailContact = (TextView) findViewById(R.id.tViewEmailContact);
        tViewEmailContact.setTypeface(type);
        tViewEmailContact.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.link_email));
        tViewEmailContact.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

        phoneNumber = (TextView) findViewById(R.id.tViewPhoneNumber);
        phoneNumber.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.link_email));
        phoneNumber.setTypeface(type);
        phoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

        imgProfileSeller = (ImageView) findViewById(R.id.imgViewPictureSeller);


        userProfileSale = new User();
        // getInBackground fetches the one user whose id is the sale's owner id off the main thread
        // and passes it, or the error, to done.
        ParseQuery<ParseUser> queryUser = ParseUser.getQuery();
        queryUser.whereEqualTo("objectId", currenteItemSale.getOwnerId());

        // Load the seller's profile to fill in the contact details
        queryUser.getInBackground(currenteItemSale.getOwnerId(), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser userParse, ParseException e) {
                // On failure only a log entry is written; the contact views and userProfileSale
                // are left unfilled.
                if (e == null) {
                    // A seller without a profile picture gets no picture URL.
                    ParseFile image = (ParseFile) userParse.get("profilePicture");
                    userProfileSale.setProfilePicture(image == null ? null : image.getUrl());
                    userProfileSale.setNickname(userParse.getString("nickname"));
                    // The seller's email is taken from the username field of the user record.
                    userProfileSale.setEmail(userParse.getString("username"));
                    userProfileSale.setUserPhone(userParse.getString("phoneNumber"));

                    // Views are set from the User copy rather than the ParseUser, so the screen
                    // and the click handlers show the same values.
                    tViewEmailContact.setText(userProfileSale.getEmail());
                    phoneNumber.setText(userProfileSale.getUserPhone());
                    nicknameSeller.setText(userProfileSale.getNickname());

                    Picasso.with(getApplicationContext()).load(userProfileSale.getProfilePicture()).into(imgProfileSeller);
                } else {
                    Log.e("AppInfo Error", "Não foi possível obeter dados do usuário");
                }
            }
        });

        tViewPriceBuyAd = (TextView) findViewById(R.id.tViewPriceBuyContact);
        tViewPriceBuyAd.setTypeface(type);
        tViewPriceBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        tViewPriceBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        // Two decimals in the default locale; for example a price of 49.9 becomes R$ 49.90, or R$
        // 49,90 where the default locale uses a decimal comma.
        tViewPriceBuyAd.setText("R$ " + String.format("%.02f", currenteItemSale.getPrice()));

        tViewReputationBuyAd = (TextView) findViewById(R.id.tViewReputation);
        tViewReputationBuyAd.setTypeface(type);
        tViewReputationBuyAd.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        tViewReputationBuyAd.setText("Reputação");
        tViewReputationBuyAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

        ratingBarReputation = (RatingBar) findViewById(R.id.ratingBarReputation);
        ratingBarReputation.setProgress(3);

        nicknameSeller = (TextView) findViewById(R.id.tViewDetailsMyBuyingNickname);
        nicknameSeller.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
        nicknameSeller.setTypeface(type);
        nicknameSeller.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        btnSendEmail = (Button)findViewById(R.id.btnDetailsMyBuyingSendEmail);
        btnSendEmail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        btnSendEmail.setTypeface(type);
        btnSendEmail.setText("Envie um email");
        btnSendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        btnSendWhats = (Button)findViewById(R.id.btnDetailsMyBuyingWhats);
        btnSendWhats.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        btnSendWhats.setTypeface(type);
        btnSendWhats.setText("Envie um whats");
        btnSendWhats.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        // Sends to the seller's email as read at click time, with subject and body built from the
        // sale title.
        btnSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The rfc822 type limits the chooser to apps that handle email messages.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{userProfileSale.getEmail()});
                i.putExtra(Intent.EXTRA_SUBJECT, "+Clothes - Venda " + currenteItemSale.getTitleAd());
                i.putExtra(Intent.EXTRA_TEXT, "Olá, Estou interessado(a) na sua roupa: " + currenteItemSale.getTitleAd() + ". Vamos fechar?");
                // If no activity can take the chooser intent, startActivity throws and the catch
                // shows a toast instead of letting the activity crash.
                try {
                    startActivity(Intent.createChooser(i, "Enviando email..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(DetailsMyBuying.this, "Não foi possível enviar o email.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSendWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package lookup below decides between launching WhatsApp and showing the
                // not-installed toast.
                PackageManager pm = getPackageManager();

                try {
                    Uri mUri = Uri.parse("smsto: 900000000");
                    Intent waIntent = new Intent(Intent.ACTION_SEND, mUri);

                    waIntent.setType("text/plain");
                    // Built from the nickname stored in userProfileSale at click time, so before
                    // the query finishes it uses the unfilled User.
                    String text = "Olá " + userProfileSale.getNickname() + ", tudo bem? Tenho interesse em comprar usa roupa divulgada no +Clothes: " + currenteItemSale.getTitleAd() + ". Podemos conversar?";

                    // Throws NameNotFoundException when WhatsApp is not installed
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    // Pinning the package makes the chooser offer only WhatsApp's targets for this
                    // text.
                    waIntent.setPackage("com.whatsapp");

                    waIntent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(waIntent, "Share with"));

                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(DetailsMyBuying.this, "WhatsApp não Instalado", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the system new-contact screen prefilled with the seller's nickname and phone; its
        // result comes back through onActivityResult under REQUEST_ADD_CONTACT.
        phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactIntent = new Intent(Intent.ACTION_INSERT);
                contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, userProfileSale.getNickname());
                contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, userProfileSale.getUserPhone());

                startActivityForResult(contactIntent, REQUEST_ADD_CONTACT);

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the contact-insert request is handled; RESULT_OK and RESULT_CANCELED each get their
        // own toast, and any other result code shows nothing.
        if (requestCode == REQUEST_ADD_CONTACT) {

            if (resultCode == RESULT_OK) {
                Toast.makeText(DetailsMyBuying.this, "Contato adicionado à sua Lista", Toast.LENGTH_SHORT).show();

            }

            if (resultCode == RESULT_CANCELED) {

                Toast.makeText(DetailsMyBuying.this, "Contato não foi adicionado", Toast.LENGTH_SHORT).show();


            }

        }

    }


}
