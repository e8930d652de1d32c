/*
 * Runs the app's main wardrobe screen for the current Parse user. A drawer leads to other screens,
 * a ViewPager shows one cover image per closet, a GridView shows the clothes of the selected
 * closet, and ten category counters sit above them. onCreate starts RemoteDataTask. Its
 * onPostExecute builds the grid adapter, the pager adapter and the action-bar title view, so every
 * later refresh relies on it having run. Paging sets currentposition and calls reflashGridView,
 * which fetches a closet's clothes once and then reuses them through the closet's loaded flag.
 * Grid taps record positionGrid and tempCloset, then open the edit screen or the image picker.
 * onActivityResult routes each result back into removeClothesFromWardrobe, reflashViewPager or
 * reflashGridView, and these all share closetsArrayList, imgsCoverCloset and currentposition.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zenterio.com.br.plusclothesapp.Closet;
import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.EXTRAS.GridViewAdapter;
import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterSimpleItem;
import zenterio.com.br.plusclothesapp.EXTRAS.RealPathUtil;
import zenterio.com.br.plusclothesapp.EXTRAS.Utility;
import zenterio.com.br.plusclothesapp.EXTRAS.ViewPagerAdapterObject;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

/**
 * Acts as its own drawer listener, so onNavigationItemSelected below handles every drawer menu
 * tap.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Request codes that onActivityResult switches on; each must differ from the others or two
     * flows would share one branch.
     */
    static final int REQUEST_TAKE_PHOTO = 1000;
    static final int REQUEST_SELECT_FILE = 1001;
    static final int REQUEST_PLUS_IMAGE_GRID = 1002;
    static final int REQUEST_EIDTE_WARDROBE = 1003;
    static final int REQUEST_EIDTE_PROFILE = 1004;
    static final int REQUEST_DETAIL_CLOSET = 10;
    static final int REQUEST_PLUS_CLOSET = 20;

    private ImageView imageProfile;
    /**
     * Static, so it is replaced on each onCreate from the "dataUser" extra and then patched in
     * place by the profile and closet results below.
     */
    public static User userProfile;
    private User userUpdate;
    private Typeface type;
    private GridView mGridView;
    private ViewPager mViewPager;
    private GridViewAdapter mGridAdapter;
    private ViewPagerAdapterObject adapter;
    private List<ParseObject> objectListParseClosets;
    private List<ParseObject> objectListParseClothes;
    private Dialog dialog;
    private Dialog dialogInfoPlusClothes;
    private Dialog dialogInfoPlusApps;
    private Dialog dialogConfirmation;
    private TextView titleCurrentPage;
    /**
     * Index of the page shown in the pager, used as the index into both closetsArrayList and
     * imgsCoverCloset; it starts at 0, so the first load fetches the first closet's clothes.
     */
    private int currentposition = 0;
    /**
     * Grid cell last tapped or long-pressed; removeClothesFromWardrobe removes this index and the
     * image flows pass it to PlusImageFull.
     */
    private int positionGrid = 0;
    /**
     * Clothes fetched for the current closet. reflashGridView replaces it with a new list on each
     * load, while RemoteDataTask clears and refills it in place, and that same list object also
     * reaches the grid adapter.
     */
    private ArrayList<Clothes> clothesArrayList = new ArrayList<>();
    /**
     * One Closet per Parse "Closet" row owned by the user, in createdAt order; it must stay
     * index-aligned with imgsCoverCloset, since page i shows closet i.
     */
    private ArrayList<Closet> closetsArrayList = new ArrayList<>();
    /**
     * Screen size in pixels, read in onCreate and sent as outputX/outputY with the camera intent;
     * it stays 0 if reading the metrics failed.
     */
    private int widthOfscreen = 0;
    private int heightOfScreen = 0;
    private Animation floating;
    private Bitmap photoFile;
    /**
     * Filesystem path resolved from a gallery pick, passed to PlusImageFull as "localFile".
     */
    private String imgPathFile;
    /**
     * Cover image URLs that feed the ViewPager adapter, one per closet and in the same order as
     * closetsArrayList.
     */
    private ArrayList<String> imgsCoverCloset = new ArrayList<>();

    /**
     * Closet and item of the last grid interaction; these are sent as extras to the edit and
     * PlusImageFull screens.
     */
    public Closet tempCloset;
    public Clothes tempClothes;

    /**
     * Double-back-press flag: true means the next back press only warns, false means a press
     * within the 2-second window finishes the activity.
     */
    private boolean sectionActive = true;
    /**
     * Custom action-bar view inflated in RemoteDataTask.onPostExecute and set again by
     * reflashGridView after each refresh.
     */
    private View v;

    private TextView tVIconShirt;
    private TextView tVIconPants;
    private TextView tVIconDress;
    private TextView tVIconSocks;
    private TextView tVIconBlouse;
    private TextView tVIconSkirt;
    private TextView tVIconShoes;
    private TextView tVIconAcessories;
    private TextView tVIconUnderWear;
    private TextView tVIconSports;

    /**
     * Per-category counters, reset to 0 and recounted from the closet's clothes on every
     * atualizaIconesTypes call.
     */
    private int camisas;
    private int calças;
    private int vestidos;
    private int meias;
    private int saias;
    private int sapatos;
    private int blusas;
    private int acessorios;
    private int calcinhas;
    private int sports;

    private ImageView iconShirt;
    private ImageView iconPants;
    private ImageView iconDress;
    private ImageView iconSocks;
    private ImageView iconBlouse;
    private ImageView iconSkirt;
    private ImageView iconShoes;
    private ImageView iconAcessories;
    private ImageView iconUnderWear;
    private ImageView iconSports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Starts the background fetch before the views below are looked up. onPostExecute is
        // delivered on this UI thread, so it cannot run until onCreate returns, and by then
        // mGridView, mViewPager and the icons are all assigned.
        new RemoteDataTask().execute();

        DisplayMetrics dm = new DisplayMetrics();
        // If reading the display metrics throws, dm keeps its default zero sizes, and the camera
        // request gets 0 for outputX and outputY.
        try {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }catch (Exception e){

        }

        widthOfscreen = dm.widthPixels;
        heightOfScreen = dm.heightPixels;
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.plus);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The launching intent must carry a User under "dataUser", because the next lines read its
        // profile picture at once.
        userProfile = (User) getIntent().getSerializableExtra("dataUser");

        imageProfile = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imgPersona);
        // Picasso fetches the profile picture URL asynchronously and fills the drawer header image
        // when it arrives.
        Picasso.with(this).load(userProfile.getProfilePicture()).into(imageProfile);
        TextView nameApp = (TextView)navigationView.getHeaderView(0).findViewById(R.id.nameApp);
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        nameApp.setTypeface(type);
        nameApp.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));

        TextView subTitle = (TextView)navigationView.getHeaderView(0).findViewById(R.id.tViewSubTitle);
        subTitle.setTypeface(type);
        subTitle.setTextSize(18);
        subTitle.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.pink));

        mGridView = (GridView)findViewById(R.id.gridViewWardrobe);
        mViewPager = (ViewPager)findViewById(R.id.viewPageWardrobe);

        // A single Animation instance, repeating forever and reversing each cycle, is shared by
        // all ten category icons, so they float in step.
        floating = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.floating_movement);
        floating.setRepeatCount(Animation.INFINITE);
        floating.setRepeatMode(Animation.REVERSE);

        // Each category pairs a counter TextView with an icon ImageView; atualizaIconesTypes later
        // hides the icon and slides the label away when the count is 0.
        tVIconAcessories = (TextView)findViewById(R.id.tVIconAcessories);
        tVIconAcessories.setTypeface(type);
        iconAcessories = (ImageView)findViewById(R.id.iconAcessorios);
        iconAcessories.startAnimation(floating);

        tVIconDress = (TextView)findViewById(R.id.tVIconDress);
        tVIconDress.setTypeface(type);
        iconDress = (ImageView)findViewById(R.id.iconDress);
        iconDress.startAnimation(floating);

        tVIconBlouse = (TextView)findViewById(R.id.tVIconBlouse);
        tVIconBlouse.setTypeface(type);
        iconBlouse = (ImageView)findViewById(R.id.iconBlouse);
        iconBlouse.startAnimation(floating);

        tVIconPants = (TextView)findViewById(R.id.tVIconPaints);
        tVIconPants.setTypeface(type);
        iconPants = (ImageView)findViewById(R.id.iconPaints);
        iconPants.startAnimation(floating);

        tVIconShoes = (TextView)findViewById(R.id.tVIconShoes);
        tVIconShoes.setTypeface(type);
        iconShoes = (ImageView)findViewById(R.id.iconShoes);
        iconShoes.startAnimation(floating);

        tVIconSkirt = (TextView)findViewById(R.id.tVIconSkirt);
        tVIconSkirt.setTypeface(type);
        iconSkirt = (ImageView)findViewById(R.id.iconSkirt);
        iconSkirt.startAnimation(floating);

        tVIconSocks = (TextView)findViewById(R.id.tVIconSocks);
        tVIconSocks.setTypeface(type);
        iconSocks=(ImageView)findViewById(R.id.iconSocks);
        iconSocks.startAnimation(floating);

        tVIconShirt = (TextView)findViewById(R.id.tVIconShirt);
        tVIconShirt.setTypeface(type);
        iconShirt = (ImageView)findViewById(R.id.iconShirt);
        iconShirt.startAnimation(floating);

        tVIconUnderWear = (TextView)findViewById(R.id.tVIconUnderWear);
        tVIconUnderWear.setTypeface(type);
        iconUnderWear = (ImageView)findViewById(R.id.iconUnderWear);
        iconUnderWear.startAnimation(floating);

        tVIconSports = (TextView)findViewById(R.id.tVIconShort);
        tVIconSports.setTypeface(type);
        iconSports = (ImageView)findViewById(R.id.iconSports);
        iconSports.startAnimation(floating);


        // Only page selection matters: it moves currentposition and refreshes the grid, which
        // fetches the new closet's clothes the first time that page is shown.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float v, int i1) {
            }
            public void onPageSelected(int pos) {
                currentposition = pos;
                reflashGridView();
            }
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A tap fills the edit intent with the item, its closet, all closets and the user first,
        // then decides: an item without an image opens the picker, any other opens
        // EditClothesMyWardrobe.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                positionGrid = position;
                    Intent i = new Intent(getApplicationContext(),EditClothesMyWardrobe.class);
                    // The object comes from the grid adapter's getItem for this position, so
                    // positionGrid and tempClothes describe the same cell.
                    tempClothes = (Clothes) parent.getItemAtPosition(position);
                    Log.e("AppInfo clothes", String.valueOf(tempClothes));
                    tempCloset = closetsArrayList.get(currentposition);
                    Log.e("AppInfo Currente closet", String.valueOf(tempCloset));
                    i.putExtra("clothes", tempClothes);
                    i.putExtra("closet", tempCloset);
                    i.putExtra("arrayClosets", closetsArrayList);
                    i.putExtra("currentCloset",currentposition);
                    i.putExtra("ads",userProfile.getUserAds());
                    i.putExtra("user",userProfile);
                // With no image the cell is filled through the picker: the camera or gallery
                // result goes on to PlusImageFull with positionGrid and tempCloset.
                if (tempClothes.getClothesImage() == null) {
                    selectImage();
                } else {
                    startActivityForResult(i, REQUEST_EIDTE_WARDROBE);
                }
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long press always opens the picker for this cell of the current closet.
                    positionGrid = position;
                    tempCloset = closetsArrayList.get(currentposition);
                    selectImage();
                // Returning true consumes the long press, so the tap listener above does not also
                // fire for the same touch.
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_plus) {
            // Opens the closet creator; its result arrives as REQUEST_PLUS_CLOSET with the user's
            // remaining spots in "currentSpotAvalible".
            Intent callPlusWardrobe = new Intent(getApplicationContext(), MakeWardrobe.class);
            callPlusWardrobe.putExtra("user", userProfile);
            startActivityForResult(callPlusWardrobe, REQUEST_PLUS_CLOSET);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // This screen is already showing, so these items only fall through to the drawer close at
        // the end.
        if (id == R.id.myCloset || id == R.id.nav_Closets) {
            //MAIN SELECTED!!

        } else if (id == R.id.nav_Looks) {
            //Start LooksActivity
            Intent intent = new Intent(getApplicationContext(),LooksActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else if (id == R.id.nav_Events) {
            //Start EventsActivity
            Intent intent = new Intent(getApplicationContext(),EventsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else if (id == R.id.nav_Store) {
            //Start Store Activity
            Intent intent = new Intent(getApplicationContext(),Store.class);
            intent.putExtra("user",userProfile);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else if (id == R.id.nav_Perfil) {
            //Start Profile Activity
            Intent intent = new Intent(getApplicationContext(),EditePerfil.class);
            intent.putExtra("userData",userProfile);
            // The edited profile comes back through REQUEST_EIDTE_PROFILE, which copies its fields
            // into userProfile.
            startActivityForResult(intent,REQUEST_EIDTE_PROFILE);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else if (id == R.id.nav_LogOut){
            //Confirm logout
            dialogConfirmation = new Dialog(MainActivity.this);
            dialogConfirmation.setContentView(R.layout.custom_dialog_confirmation);
            dialogConfirmation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Hide the title divider
            int dividerId = dialogConfirmation.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialogConfirmation.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.transparent));
            }

            // A local font loaded from the same asset; it shadows the field type inside this
            // branch only.
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
            TextView text = (TextView) dialogConfirmation.findViewById(R.id.tViewInfoTrashCloset);
            text.setTypeface(type);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
            text.setText("Ah... Você quer mesmo sair?!");
            Button btnDialogLookUpdate = (Button) dialogConfirmation.findViewById(R.id.btnOkTrashCloset);
            btnDialogLookUpdate.setTypeface(type);
            btnDialogLookUpdate.setText("Sair");
            Button btnDialogLookCancel = (Button) dialogConfirmation.findViewById(R.id.btnCancelTrashCloset);
            btnDialogLookCancel.setTypeface(type);
            btnDialogLookCancel.setText("Cancelar");

            btnDialogLookUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogConfirmation.dismiss();
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            btnDialogLookCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogConfirmation.dismiss();
                }
            });

            dialogConfirmation.show();

        } else if (id == R.id.nav_plusApps) {
            //Show the developer info dialog
            dialogInfoPlusApps = new Dialog(MainActivity.this);
            dialogInfoPlusApps.setContentView(R.layout.custom_dialog_info_plus);
            dialogInfoPlusApps.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Hide the title divider
            int dividerId = dialogInfoPlusApps.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialogInfoPlusApps.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.transparent));
            }
            ImageView img = (ImageView) dialogInfoPlusApps.findViewById(R.id.imgDialogBox);
            img.setImageResource(R.drawable.logo_medium);
            final TextView text = (TextView) dialogInfoPlusApps.findViewById(R.id.tViewDialogTitle);
            text.setTypeface(type);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
            text.setText("Modelo Studio");
            text.setTextSize(30);
            final TextView site = (TextView) dialogInfoPlusApps.findViewById(R.id.tViewInfo);
            site.setTypeface(type);
            site.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));
            site.setText("www.modelostudio.example");
            site.setTextSize(25);
            Button btnDialogSendEmail = (Button) dialogInfoPlusApps.findViewById(R.id.btnDialog);
            btnDialogSendEmail.setText("Entre em contato");

            // Opens the site through an ACTION_VIEW intent and closes the dialog.
            site.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.modelostudio.example"));
                    startActivity(browserIntent);
                    dialogInfoPlusApps.dismiss();
                }
            });
            btnDialogSendEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     /* Create the Intent */
                    final Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    /* Fill it with Data */
                    i.setType("message/rfc822");
                    i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contato@modelostudio.example"});
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "+Clothes - Contato ");
                    i.putExtra(android.content.Intent.EXTRA_TEXT, "Olá, ");
                    /* Send it off to the Activity-Chooser */
                    try {
                        startActivity(Intent.createChooser(i, "Enviando email..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(MainActivity.this, "Não foi possível enviar o email.", Toast.LENGTH_SHORT).show();
                    }
                    dialogInfoPlusApps.dismiss();
                }
            });

            dialogInfoPlusApps.show();
        }
        // The drawer is closed after every item, including those that start another activity or
        // open a dialog.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }
    /**
     * Caixa de Dialgo Take Photo
     */
    private void selectImage() {
        // The chosen row's text is compared against these same strings, so a label changed here
        // must also change in the equals checks below.
        final String[] items = { "Câmera", "Galeria" };
        Integer[] iconItems = {R.drawable.ic_dialog_take_picture, R.drawable.ic_dialog_gallery};
        dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.custom_dialog_take_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Hide the title divider
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.transparent));
        }

        ImageView img = (ImageView) dialog.findViewById(R.id.imgDialogTakePicture);
        img.setImageResource(R.drawable.ic_dialog_img);
        TextView text = (TextView) dialog.findViewById(R.id.tViewDialogTakePicture);
        text.setTypeface(type);
        text.setText("Adicione uma imagem!!");
        text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));
        final ListView listView = (ListView)dialog.findViewById(R.id.lViewChoosePicture);
        ListAdapterSimpleItem adapterSimpleItem = new ListAdapterSimpleItem(getApplicationContext(),items,iconItems);

        listView.setAdapter(adapterSimpleItem);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When checkPermission returns false, neither branch launches anything and the
                // dialog stays open for another try.
                boolean result= Utility.checkPermission(MainActivity.this);
                if (items[position].equals("Câmera")) {
                    if (result) {
                        // Camera capture asks for a square crop at screen size; the result carries
                        // a Bitmap under "data" and is handled as REQUEST_TAKE_PHOTO.
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        i.putExtra("crop", "true");
                        i.putExtra("outputX", widthOfscreen);
                        i.putExtra("outputY", heightOfScreen);
                        i.putExtra("aspectX", 1);
                        i.putExtra("aspectY", 1);
                        i.putExtra("scale", true);
                        startActivityForResult(i, REQUEST_TAKE_PHOTO);
                        dialog.dismiss();
                    }
                } else if (items[position].equals("Galeria")) {
                    if (result) {
                        final Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickIntent.setType("image/*");
                        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(pickIntent, "Selecione o Arquivo"), REQUEST_SELECT_FILE);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }
    /**
     * onActivityResult()
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case matches one request code above; codes not listed fall to default and are
        // ignored.
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO: {
                if (resultCode == RESULT_OK) {
                    Intent i = new Intent(getApplicationContext(), PlusImageFull.class);
                    Bundle extras = data.getExtras();
                    Bitmap capture = (Bitmap) extras.get("data");
                    // Scales the captured bitmap to the full screen size before it is stored (see
                    // getResizedBitmap for the numbers).
                    Bitmap photo = getResizedBitmap(capture);
                    int bytes = photo.getByteCount();
                    ByteBuffer buffer = ByteBuffer.allocate(bytes);
                    photo.copyPixelsToBuffer(buffer);
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 100 has no effect on the output.
                    // The PNG is written to a file in the cache, whose path PlusImageFull loads.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, bs);
                    // The fixed name "photo.png" in the cache dir means each capture overwrites
                    // the previous one; only the path string travels in the intent.
                    File imgPath = new File(getCacheDir(), "photo.png");
                    try {
                        FileOutputStream fo = new FileOutputStream(imgPath);
                        fo.write(bs.toByteArray());
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // PlusImageFull receives the current clothes list, the target cell and its
                    // closet, and returns through REQUEST_PLUS_IMAGE_GRID.
                    i.putExtra("clothesArrayList", clothesArrayList);
                    i.putExtra("positionGrid", positionGrid);
                    i.putExtra("closet", tempCloset);
                    Log.e("AppInfo position", String.valueOf(currentposition));
                    Log.e("AppInfo currente closet", String.valueOf(tempCloset));
                    i.putExtra("localFile", imgPath.getPath());
                    startActivityForResult(i, REQUEST_PLUS_IMAGE_GRID);
                } else if (resultCode == RESULT_CANCELED){
                    Toast.makeText(MainActivity.this,"A foto não foi salva!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this,"Cancelado pelo usuário!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_SELECT_FILE: {
                if (resultCode == RESULT_OK) {
                    // Chooses a RealPathUtil variant by API level: below 11, 11 through 19, or 20
                    // and up. For example, API 19 uses getRealPathFromURI_API11to19.
                    if (Build.VERSION.SDK_INT < 11) {
                        imgPathFile = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
                    }
                    // SDK >= 11 && SDK < 20
                    else if (Build.VERSION.SDK_INT < 20) {
                        imgPathFile = RealPathUtil.getRealPathFromURI_API11to19(this, data.getData());
                    }
                    // SDK > 19 (Android 4.4)
                    else {
                        imgPathFile = RealPathUtil.getRealPathFromURI_API20(this, data.getData());
                    }
                    // Same extras as the camera flow, except that "localFile" holds the resolved
                    // gallery path rather than the cached PNG.
                    Intent i = new Intent(getApplicationContext(), PlusImageFull.class);
                    i.putExtra("clothesArrayList", clothesArrayList);
                    i.putExtra("positionGrid", positionGrid);
                    i.putExtra("closet", tempCloset);
                    i.putExtra("localFile", imgPathFile);
                    startActivityForResult(i, REQUEST_PLUS_IMAGE_GRID);
                } else {
                    Toast.makeText(MainActivity.this,"A foto não foi salva!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this,"Cancelado pelo usuário!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_PLUS_IMAGE_GRID: {
                if (resultCode == RESULT_OK) {
                    // Marking the current closet unloaded and emptying its clothes makes
                    // reflashGridView fetch them again, so the new item appears. With no closets
                    // at all, the whole startup load runs again instead.
                    if (closetsArrayList.size() > 0) {
                        closetsArrayList.get(currentposition).setClosetLoaded(false);
                        closetsArrayList.get(currentposition).getClosetClothes().clear();
                        reflashGridView();
                    } else {
                        new RemoteDataTask().execute();
                    }
                    // The "new item" dialog is shown only when PlusImageFull returned RESULT_OK.
                    dialogPlusClothesInWardrobe();
                }
                break;
            }
            case REQUEST_EIDTE_WARDROBE: {
                // RESULT_CANCELED from the edit screen means "item deleted": the item at
                // positionGrid is removed locally without a reload. Back or a crop there returns
                // RESULT_OK: every closet is invalidated, since the item may have moved to another.
                if (resultCode == Activity.RESULT_CANCELED) {
                    removeClothesFromWardrobe();
                } else if (resultCode == Activity.RESULT_OK) {
                    for (Closet closet : closetsArrayList) {
                        closet.setClosetLoaded(false);
                    }
                    // Only the current closet is emptied and refetched at once; the others fetch
                    // again the first time they are paged to, because their flags are now false.
                    closetsArrayList.get(currentposition).getClosetClothes().clear();
                    reflashGridView();
                }
                break;
            }
            case REQUEST_EIDTE_PROFILE: {
                   // The profile fields are copied from the returned "user" extra before the
                   // result code is checked; only RESULT_OK also refreshes the picture.
                   userUpdate = new User();
                   userUpdate = (User) data.getSerializableExtra("user");
                   userProfile.setAge(userUpdate.getAge());
                   userProfile.setUserBirthday(userUpdate.getUserBirthday());
                   userProfile.setAppearance(userUpdate.getAppearance());
                   userProfile.setGender(userUpdate.getGender());
                   userProfile.setHeight(userUpdate.getHeight());
                   userProfile.setWeight(userUpdate.getWeight());
                   userProfile.setNickname(userUpdate.getNickname());
                   userProfile.setEmail(userUpdate.getEmail());
                   userProfile.setUserPhone(userUpdate.getUserPhone());
                   userProfile.setAddressHome(userUpdate.getAddressHome());
                   userProfile.setMyGeo(userUpdate.getMyGeo());

                 if (resultCode == Activity.RESULT_OK) {
                     ParseQuery<ParseUser> queryUser = ParseUser.getQuery();
                     queryUser.whereEqualTo("objectId", ParseUser.getCurrentUser());
                     // Fetches the current user's row by objectId in the background; the callback
                     // reads the "profilePicture" file URL and reloads the drawer header image
                     // with it.
                     queryUser.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                         public void done(ParseUser userProfileParse, ParseException e) {
                             if (e == null) {
                                 ParseFile image = (ParseFile) userProfileParse.get("profilePicture");
                                 userProfile.setProfilePicture(image.getUrl());
                                 Picasso.with(getApplicationContext()).load(userProfile.getProfilePicture()).into(imageProfile);
                             } else {
                                 Log.e("AppInfo Error", "Não foi possível obeter ImageProfile do usuário");
                             }
                         }
                     });
                 }
                break;
            }
            case REQUEST_DETAIL_CLOSET: {
                if (resultCode == Activity.RESULT_OK) {
                    // The closet editor returns a new cover URL, title and capacity for the
                    // current closet, plus the user's remaining spots; a missing int extra
                    // defaults to 0.
                    String newImgCloset = data.getStringExtra("updateImgCloset");
                    String newTitleCloset = data.getStringExtra("updateTitleCloset");
                    data.getStringExtra("updateImg");
                    int capacity = data.getIntExtra("newCapacity",0);
                    int saldoAvalible = data.getIntExtra("avalible",0);

                    closetsArrayList.get(currentposition).setClosetImage(newImgCloset);
                    closetsArrayList.get(currentposition).setClosetTitle(newTitleCloset);
                    closetsArrayList.get(currentposition).setClosetCapacity(capacity);
                    userProfile.setUserSpot(saldoAvalible);

                    titleCurrentPage.setText(closetsArrayList.get(currentposition).getClosetTitle());

                    // Removing and then inserting at currentposition swaps the cover URL in place,
                    // so covers stay index-aligned with closetsArrayList before the pager adapter
                    // is updated.
                    imgsCoverCloset.remove(currentposition);
                    imgsCoverCloset.add(currentposition, newImgCloset);
                    adapter.updateViewPager(imgsCoverCloset);
                    reflashGridView();

                } else if (resultCode == 1) {
                    userProfile.setUserSpot(data.getIntExtra("avalible",0));
                    closetsArrayList.clear();
                    reflashViewPager();
                    adapter.updateViewPager(imgsCoverCloset);
                    // The pager keeps its page, or moves back one when the last page went.
                    currentposition = mViewPager.getCurrentItem();
                    reflashGridView();
                }
                break;
            }
            case REQUEST_PLUS_CLOSET: {
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extra defaults to 0 spots.
                    int updateSpotAvalible = data.getIntExtra("currentSpotAvalible",0);
                    userProfile.setUserSpot(updateSpotAvalible);
                    // After a new closet is created, the whole list is rebuilt so the new one
                    // appears in createdAt order. The cached clothes of every closet are dropped,
                    // and the current closet's are loaded again.
                    closetsArrayList.clear();
                    reflashViewPager();
                    adapter.updateViewPager(imgsCoverCloset);
                    reflashGridView();

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * getResizedBitmap()
     * Recebe uma imagem para fazer Resize Depende da resolução do mobile
     * @param bm
     * @return
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int newWidth = dm.widthPixels;
        int newHeight = dm.heightPixels;
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * dialogPlusClothesInWardrobe()
     * Mostra o aviso de nova roupa no armário e o fecha após 2 segundos
     */
    private void dialogPlusClothesInWardrobe(){
        // Math.random() is in [0,1), so multiplying by 4 and truncating picks an index from 0 to
        // 3; for example, 0.8 gives 3.2, which truncates to 3, the last message.
        final String[] typesMsg = {"Esse App é Demais!","Uhuu! vai araasar!", "Adoro!!","Linda essa roupa!"};
        dialogInfoPlusClothes = new Dialog(MainActivity.this);
        dialogInfoPlusClothes.setContentView(R.layout.custom_dialog_plus_clothes_wardrobe);
        dialogInfoPlusClothes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Hide the title divider
        int dividerId = dialogInfoPlusClothes.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogInfoPlusClothes.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }

        ImageView img = (ImageView) dialogInfoPlusClothes.findViewById(R.id.imgDialogInfoPlusClothes);
        img.setImageResource(R.drawable.logo_white);
        TextView titleInfoPlusClothes = (TextView)dialogInfoPlusClothes.findViewById(R.id.tViewDialogTitlePlusClothes);
        titleInfoPlusClothes.setTypeface(type);
        titleInfoPlusClothes.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));
        titleInfoPlusClothes.setText("Nova Roupa");
        TextView infoPlusClothes = (TextView)dialogInfoPlusClothes.findViewById(R.id.tViewDialogInfoPlusClothes);
        infoPlusClothes.setTypeface(type);
        infoPlusClothes.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.pink));
        infoPlusClothes.setText("Sua ja se esta no seu armário!");
        Button btnDialogPlusClothes = (Button)dialogInfoPlusClothes.findViewById(R.id.btnDialogPlusClothes);
        btnDialogPlusClothes.setTypeface(type);

        int n = (int) (Math.random() * typesMsg.length);
        btnDialogPlusClothes.setText(typesMsg[n]);

        btnDialogPlusClothes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialogInfoPlusClothes.dismiss();
            }
        });

        dialogInfoPlusClothes.show();

        // The TimerTask runs on the Timer's own thread after 2000 ms. Cancelling the timer ends
        // that thread, and Dialog.dismiss posts itself to the dialog's thread when called from
        // elsewhere. A tap on the button can close the dialog sooner.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                dialogInfoPlusClothes.dismiss();
            }
        }, 2000);
    }

    /**
     * getRealPathFromURI()
     * Consulta a galeria e retorna o caminho da imagem adicionada por último
     * @return
     */
    public String getRealPathFromURI() {
        // Walks every external image sorted by DATE_ADDED ascending and keeps overwriting path, so
        // the last row, the newest image, wins; it returns null when the cursor is null or empty.
        String path = null;
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION};
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATE_ADDED, null, MediaStore.Images.ImageColumns.DATE_ADDED + " ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                path = uri.toString();
            }
            while (cursor.moveToNext());
            cursor.close();
        }
        return path;
    }

    /**
     * reflashViewPager()
     * Recarrega ViewPager
     */
    private void reflashViewPager(){
        // Rebuilds closets and cover URLs together from Parse, every closet unloaded, so their
        // clothes are fetched again when shown; find() blocks the calling thread until the query
        // returns.
        closetsArrayList.clear();
        imgsCoverCloset.clear();
        try {
            String user = ParseUser.getCurrentUser().getObjectId();
            ParseQuery query = new ParseQuery("Closet");
            query.whereEqualTo("ownerId", user);
            query.orderByAscending("createdAt");
            // If find throws, the loop never runs and both lists stay empty, so callers then see
            // zero closets.
            objectListParseClosets = query.find();

            for (ParseObject closet : objectListParseClosets) {
                ParseFile image = (ParseFile) closet.get("image");
                Closet armario = new Closet();
                armario.setClosetID(closet.getObjectId());
                armario.setClosetTitle(closet.getString("name"));
                armario.setClosetCapacity(closet.getInt("capacity"));
                armario.setClosetImage(image.getUrl());
                armario.setClosetLoaded(false);
                armario.setClosetOwnerId(closet.getString("ownerId"));
                closetsArrayList.add(armario);
                imgsCoverCloset.add(armario.getClosetImage());
            }
        } catch (ParseException e) {
            Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
            e.printStackTrace();
        }
    }
    /**
     * reflashGridView()
     * Recarrega GridView
     */
    private void reflashGridView() {
        // With no closet left (the last one deleted) the grid, counters and title are emptied.
        if (closetsArrayList.isEmpty()) {
            mGridAdapter.updateContent(new ArrayList<Clothes>(), 0);
            atualizaIconesTypes(new Closet());
            titleCurrentPage.setText("");
            return;
        }
        // First visit to a closet: fetches its clothes newest-first by parentCloset, caches them
        // on the Closet, marks it loaded and redraws the grid, counters and title. On
        // ParseException nothing is updated and the flag stays false, so the next call retries.
        if(closetsArrayList.get(currentposition).getClosetLoaded() == false){
            try {
                // clothesArrayList is a new list on each load, so a closet that earlier received
                // a list via setClosetClothes keeps its own clothes.
                clothesArrayList = new ArrayList<>();
                ParseQuery<ParseObject> queryClothes = new ParseQuery<>("Clothes");
                queryClothes.whereEqualTo("parentCloset",closetsArrayList.get(currentposition).getClosetID());
                queryClothes.orderByDescending("createdAt");
                // A blocking query on the calling thread, which is the UI thread for the page
                // listener and onActivityResult.
                objectListParseClothes = queryClothes.find();

                for (ParseObject clothes : objectListParseClothes) {
                    ParseFile image = (ParseFile) clothes.get("image");
                    Clothes roupa = new Clothes();
                    roupa.setClothesID(clothes.getObjectId());
                    roupa.setClothesOwnerID(clothes.getString("ownerId"));
                    roupa.setClothesTitle(clothes.getString("name"));
                    roupa.setClothesParentCloset(clothes.getString("parentCloset"));
                    roupa.setClothesImage(image.getUrl());
                    roupa.setClothesType(clothes.getString("type"));
                    roupa.setClothesOccasions(clothes.getList("occasions"));
                    clothesArrayList.add(roupa);
                }
                closetsArrayList.get(currentposition).setClosetClothes(clothesArrayList);
                closetsArrayList.get(currentposition).setClosetLoaded(true);

                // The adapter receives the clothes and the closet's capacity together, so the grid
                // can size itself to the capacity rather than to the item count.
                mGridAdapter.updateContent(closetsArrayList.get(currentposition).getClosetClothes(),closetsArrayList.get(currentposition).getClosetCapacity());
                atualizaIconesTypes(closetsArrayList.get(currentposition));

                titleCurrentPage.setText(closetsArrayList.get(currentposition).getClosetTitle());
                getSupportActionBar().setCustomView(v);

            } catch (ParseException e){
                e.printStackTrace();
            }
        }else if (closetsArrayList.get(currentposition).getClosetLoaded() == true) {
            mGridAdapter.updateContent(closetsArrayList.get(currentposition).getClosetClothes(),closetsArrayList.get(currentposition).getClosetCapacity());
            atualizaIconesTypes(closetsArrayList.get(currentposition));
            titleCurrentPage.setText(closetsArrayList.get(currentposition).getClosetTitle());
            getSupportActionBar().setCustomView(v);
        }
    }
    /**
     * removeClothesFromWardrobe()
     * Recebe a posição do objeto que deve ser removido pelo GridView e atualizado
     */
    private void removeClothesFromWardrobe() {
        // Removes by index, so positionGrid must still match the item's index in the current
        // closet's list; the closet stays loaded, so nothing is refetched, and the grid redraws
        // from the shortened list at the same capacity.
        closetsArrayList.get(currentposition).getClosetClothes().remove(positionGrid);
        mGridAdapter.updateContent(closetsArrayList.get(currentposition).getClosetClothes(), closetsArrayList.get(currentposition).getClosetCapacity());
    }
    /**
     * atualizaIconesTypes()
     * Atualiza os Icones de Categoria da Janela Principal do APP
     * @param currentCLoset
     */
    public void atualizaIconesTypes(Closet currentCLoset){
        // Every target offset is 0, so animating a label to these values returns it to its layout
        // position.
        float tVDress_x = 0;
        float tVDress_y = 0;
        float tVAcessories_x = 0;
        float tVAcessories_y = 0;
        float tVShirts_x = 0;
        float tVShirts_y = 0;
        float tVShoes_x = 0;
        float tVShoes_y = 0;
        float tVPants_x = 0;
        float tVPants_y = 0;
        float tVSkirts_x = 0;
        float tVSkirts_y = 0;
        float tVSocks_x = 0;
        float tVSocks_y = 0;
        float tVBlouses_x = 0;
        float tVBlouses_y = 0;
        float tVUnderWear_x = 0;
        float tVUnderWear_y = 0;
        float tVShorts_x = 0;
        float tVShorts_y = 0;

        int duration = 500;

        float directionRight = 500;
        float directionLeft = -500;

        // Counters restart at 0, so each call reflects only the closet passed in, not a running
        // total.
        vestidos = 0;
        acessorios = 0;
        camisas = 0;
        calças = 0;
        sapatos = 0;
        saias =0;
        meias = 0;
        blusas = 0;
        calcinhas = 0;
        sports = 0;

        // First every label shows 0, slides 500 px (right for the first five, left for the last
        // five) over 500 ms, and loses its icon; the loop then brings back only the categories
        // that have items. For example, one "Vestido" leaves the dress label at "1" in place with
        // its icon shown, while the other nine stay hidden.
        tVIconAcessories.setText(""+acessorios);
        tVIconAcessories.getOffsetForPosition(tVAcessories_x, tVAcessories_y);
        tVIconAcessories.animate().translationXBy(directionRight).setDuration(duration);
        iconAcessories.setAlpha(0f);

        tVIconDress.setText(""+vestidos);
        tVIconDress.getOffsetForPosition(tVDress_x,tVDress_y);
        tVIconDress.animate().translationXBy(directionRight).setDuration(duration);
        iconDress.setAlpha(0f);

        tVIconBlouse.setText(""+blusas);
        tVIconBlouse.getOffsetForPosition(tVBlouses_x,tVBlouses_y);
        tVIconBlouse.animate().translationXBy(directionRight).setDuration(duration);
        iconBlouse.setAlpha(0f);

        tVIconPants.setText(""+calças);
        tVIconPants.getOffsetForPosition(tVPants_x,tVPants_y);
        tVIconPants.animate().translationXBy(directionRight).setDuration(duration);
        iconPants.setAlpha(0f);

        tVIconShoes.setText(""+sapatos);
        tVIconShoes.getOffsetForPosition(tVShoes_x,tVShoes_y);
        tVIconShoes.animate().translationXBy(directionRight).setDuration(duration);
        iconShoes.setAlpha(0f);

        tVIconSkirt.setText(""+saias);
        tVIconSkirt.getOffsetForPosition(tVSkirts_x,tVSkirts_y);
        tVIconSkirt.animate().translationXBy(directionLeft).setDuration(duration);
        iconSkirt.setAlpha(0f);

        tVIconSocks.setText(""+meias);
        tVIconSocks.getOffsetForPosition(tVSocks_x,tVSocks_y);
        tVIconSocks.animate().translationXBy(directionLeft).setDuration(duration);
        iconSocks.setAlpha(0f);

        tVIconShirt.setText(""+camisas);
        tVIconShirt.getOffsetForPosition(tVShirts_x,tVShirts_y);
        tVIconShirt.animate().translationXBy(directionLeft).setDuration(duration);
        iconShirt.setAlpha(0f);

        tVIconUnderWear.setText(""+calcinhas);
        tVIconUnderWear.getOffsetForPosition(tVUnderWear_x,tVUnderWear_y);
        tVIconUnderWear.animate().translationXBy(directionLeft).setDuration(duration);
        iconUnderWear.setAlpha(0f);

        tVIconSports.setText(""+sports);
        tVIconSports.getOffsetForPosition(tVShorts_x,tVShorts_y);
        tVIconSports.animate().translationXBy(directionLeft).setDuration(duration);
        iconSports.setAlpha(0f);


        // Counts each item by its type string. Several types share one counter: "Acessórios" and
        // "Biquini"; "Camisa" and "Camiseta"; "Calça" and "Jeans"; "Blusa" and "Jaqueta";
        // "Calcinha" and "Sutiã"; "Esporte" (DetailsClothes) and "Fitnes" (PlusImageFull). Types
        // not listed, and null types, are not counted. Example: two
        // "Jeans" and one "Calça" show 3 on the pants label.
        for (int i =0; i < currentCLoset.getClosetClothes().size(); i++) {
            // Items with a null type are skipped before the switch, since a switch on a null
            // String would throw.
            if (currentCLoset.getClosetClothes().get(i).getClothesType() != null) {
                switch (currentCLoset.getClosetClothes().get(i).getClothesType()) {
                    case "Vestido":
                        vestidos++;
                        tVIconDress.setText("" + vestidos);
                        tVIconDress.animate().translationX(tVDress_x).translationY(tVDress_y).setDuration(duration);
                        iconDress.setAlpha(1f);
                        break;
                    case "Acessórios":
                        acessorios++;
                        tVIconAcessories.setText("" + acessorios);
                        tVIconAcessories.animate().translationX(tVAcessories_x).translationY(tVAcessories_y).setDuration(duration);
                        iconAcessories.setAlpha(1f);
                        break;
                    case "Biquini":
                        acessorios++;
                        tVIconAcessories.setText("" + acessorios);
                        tVIconAcessories.animate().translationX(tVAcessories_x).translationY(tVAcessories_y).setDuration(duration);
                        iconAcessories.setAlpha(1f);
                        break;
                    case "Camisa":
                        camisas++;
                        tVIconShirt.setText("" + camisas);
                        tVIconShirt.animate().translationX(0).translationY(tVShirts_x).translationY(tVShirts_y).setDuration(duration);
                        iconShirt.setAlpha(1f);
                        break;
                    case "Camiseta":
                        camisas++;
                        tVIconShirt.setText("" + camisas);
                        tVIconShirt.animate().translationX(0).translationY(tVShirts_x).translationY(tVShirts_y).setDuration(duration);
                        iconShirt.setAlpha(1f);
                        break;
                    case "Calça":
                        calças++;
                        tVIconPants.setText("" + calças);
                        tVIconPants.animate().translationX(tVPants_x).translationY(tVPants_y).setDuration(duration);
                        iconPants.setAlpha(1f);
                        break;
                    case "Jeans":
                        calças++;
                        tVIconPants.setText("" + calças);
                        tVIconPants.animate().translationX(tVPants_x).translationY(tVPants_y).setDuration(duration);
                        iconPants.setAlpha(1f);
                        break;
                    case "Sapato":
                        sapatos++;
                        tVIconShoes.setText("" + sapatos);
                        tVIconShoes.animate().translationX(tVShoes_x).translationY(tVShoes_y).setDuration(duration);
                        iconShoes.setAlpha(1f);
                        break;
                    case "Saia":
                        saias++;
                        tVIconSkirt.setText("" + saias);
                        tVIconSkirt.animate().translationX(tVSkirts_x).translationY(tVSkirts_y).setDuration(duration);
                        iconSkirt.setAlpha(1f);
                        break;
                    case "Meias":
                        meias++;
                        tVIconSocks.setText("" + meias);
                        tVIconSocks.animate().translationX(tVSocks_x).translationY(tVSocks_y).setDuration(duration);
                        iconSocks.setAlpha(1f);
                        break;
                    case "Blusa":
                        blusas++;
                        tVIconBlouse.setText("" + blusas);
                        tVIconBlouse.animate().translationX(tVBlouses_x).translationY(tVBlouses_y).setDuration(duration);
                        iconBlouse.setAlpha(1f);
                        break;
                    case "Jaqueta":
                        blusas++;
                        tVIconBlouse.setText("" + blusas);
                        tVIconBlouse.animate().translationX(tVBlouses_x).translationY(tVBlouses_y).setDuration(duration);
                        iconBlouse.setAlpha(1f);
                        break;
                    case "Calcinha":
                        calcinhas++;
                        tVIconUnderWear.setText("" + calcinhas);
                        tVIconUnderWear.animate().translationX(tVUnderWear_x).translationY(tVUnderWear_y).setDuration(duration);
                        iconUnderWear.setAlpha(1f);
                        break;
                    case "Sutiã":
                        calcinhas++;
                        tVIconUnderWear.setText("" + calcinhas);
                        tVIconUnderWear.animate().translationX(tVUnderWear_x).translationY(tVUnderWear_y).setDuration(duration);
                        iconUnderWear.setAlpha(1f);
                        break;
                    case "Esporte":
                    case "Fitnes":
                        sports++;
                        tVIconSports.setText(""+sports);
                        tVIconSports.animate().translationX(tVShorts_x).translationY(tVShorts_y).setDuration(duration);
                        iconSports.setAlpha(1f);
                        break;
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and otherwise needs two presses within 2 seconds to
        // leave.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // A second press inside the window finishes with RESULT_CANCELED, unlike the logout
            // dialog, which returns RESULT_OK.
            if (sectionActive == false) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                super.onBackPressed();
            } else {
                Toast.makeText(this, "Pressione novamente para sair", Toast.LENGTH_SHORT).show();
                sectionActive = false;
                // After 2000 ms the timer thread resets the flag, so a later press only warns
                // again.
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        t.cancel();
                        sectionActive = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Startup loader: doInBackground runs on a worker thread and fills the shared lists from
     * Parse, and onPostExecute builds the adapters and action-bar view on the UI thread from those
     * lists.
     */
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Clears the shared lists in place, not replacing them, so an adapter already holding
            // clothesArrayList sees the same object emptied and refilled.
            closetsArrayList.clear();
            clothesArrayList.clear();
            try{
                String user = ParseUser.getCurrentUser().getObjectId();
                    ParseQuery query = new ParseQuery("Closet");
                    query.whereEqualTo("ownerId", user);
                    query.orderByAscending("createdAt");
                    objectListParseClosets = query.find();
                for (ParseObject closet : objectListParseClosets) {
                    ParseFile image = (ParseFile) closet.get("image");
                    Closet armario = new Closet();
                    armario.setClosetID(closet.getObjectId());
                    armario.setClosetTitle(closet.getString("name"));
                    armario.setClosetCapacity(closet.getInt("capacity"));
                    armario.setClosetImage(image.getUrl());
                    armario.setClosetLoaded(false);
                    armario.setClosetOwnerId(closet.getString("ownerId"));
                    closetsArrayList.add(armario);
                }
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            // The clothes query runs only when at least one closet came back; it uses
            // currentposition, which is 0 at startup.
            if(closetsArrayList.size() > 0) {
                try {
                    ParseQuery<ParseObject> queryClothes = new ParseQuery<>("Clothes");
                    queryClothes.whereEqualTo("parentCloset", closetsArrayList.get(currentposition).getClosetID());
                    queryClothes.orderByDescending("createdAt");
                    objectListParseClothes = queryClothes.find();

                    for (ParseObject clothes : objectListParseClothes) {
                        ParseFile image = (ParseFile) clothes.get("image");
                        Clothes roupa = new Clothes();
                        roupa.setClothesID(clothes.getObjectId());
                        roupa.setClothesOwnerID(clothes.getString("ownerId"));
                        roupa.setClothesTitle(clothes.getString("name"));
                        roupa.setClothesParentCloset(clothes.getString("parentCloset"));
                        roupa.setClothesImage(image.getUrl());
                        roupa.setClothesType(clothes.getString("type"));
                        roupa.setClothesOccasions(clothes.getList("occasions"));
                        clothesArrayList.add(roupa);
                    }
                    // The closet now holds the very list that onPostExecute hands to
                    // GridViewAdapter, so both read the same clothes.
                    closetsArrayList.get(currentposition).setClosetClothes(clothesArrayList);
                    closetsArrayList.get(currentposition).setClosetLoaded(true);
                } catch (ParseException e) {
                    Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground. With zero closets (none yet, or a failed
            // query) an empty closet stands in, so the grid, counters and title show nothing.
            Closet current = closetsArrayList.isEmpty() ? new Closet() : closetsArrayList.get(currentposition);
            mGridAdapter = new GridViewAdapter(getApplicationContext(), current.getClosetCapacity(), clothesArrayList);
            mGridView.setAdapter(mGridAdapter);

            // Covers are appended in closet order so that pager page i shows closet i's image.
            for(int i =0; i< closetsArrayList.size();i++){
                imgsCoverCloset.add(closetsArrayList.get(i).getClosetImage());
            }
            // The pager adapter receives both the cover URLs and the closet list itself.
            adapter = new ViewPagerAdapterObject(MainActivity.this,imgsCoverCloset,closetsArrayList);
            mViewPager.setAdapter(adapter);

            atualizaIconesTypes(current);

            // Replaces the plain title with an inflated custom view; v and titleCurrentPage are
            // kept in fields so reflashGridView and the closet-detail result can update the title
            // later.
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = LayoutInflater.from(getApplicationContext());
            v = inflator.inflate(R.layout.action_bar_title, null);

            titleCurrentPage = (TextView)v.findViewById(R.id.tViewActionBarTitle);
            titleCurrentPage.setTypeface(type);
            titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
            // The title size is given in dip units, so it scales with screen density.
            titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
            titleCurrentPage.setText(current.getClosetTitle());
            getSupportActionBar().setCustomView(v);
        }

    }

}
