/*
 * Lets the user build an outfit by placing clothing images on a free-form canvas, where each piece
 * can be dragged, pinch-resized, rotated with three fingers or removed with two quick taps, and
 * then saves the result to Parse. When a look arrives in the intent, onCreate fills in each of its
 * pieces with a blocking query and rebuilds their views through showLook; otherwise the canvas
 * starts empty. RemoteDataTask then fetches all of the user's clothes into clothesFullArrayList
 * and creates the grid adapter, and only after that do the filter icons and updateGrid work. Each
 * placed piece has one entry in clothesFromLook and one in tempShowClothesID, indexed by its view
 * id, which onTouch keeps current and infoSaveLook or onBackPressed upload.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.EXTRAS.GridAdapterMakeLooks;
import zenterio.com.br.plusclothesapp.EXTRAS.WrapMotionEvent;
import zenterio.com.br.plusclothesapp.GridClothesShowLook;
import zenterio.com.br.plusclothesapp.Looks;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.RotateGestureDetector;

/**
 * Serves as the GestureDetector listener for activity-level flings, which collapse or expand the
 * clothes grid, and as the touch listener attached to every image placed on the canvas.
 */
public class MakeLooksAcivity extends AppCompatActivity implements GestureDetector.OnGestureListener,View.OnTouchListener {

    /**
     * Shows either the user's clothes or the category tiles, depending on whether a filter mode is
     * on.
     */
    private GridView gVMakeLooks;

    // Objetos Allocate
    private ArrayList<Clothes> clothesFullArrayList = new ArrayList<>();
    /**
     * Created in RemoteDataTask.onPostExecute, so it is null until the clothes have been
     * downloaded.
     */
    private GridAdapterMakeLooks mGridAdapter;
    /**
     * Scratch record for the piece most recently added, always six strings: clothes id, width,
     * height, left margin, top margin and rotation. This is the layout onTouch updates by index (1
     * to 5).
     */
    private ArrayList<String> settingsEachClothes;

    // Parse communication
    private List<ParseObject> objectListParseClothes;
    /**
     * Clothes that match the currently selected categories. It is rebuilt from
     * clothesFullArrayList on every category tap and cleared whenever the full list is shown
     * again.
     */
    private ArrayList<Clothes> tempShowClothesArrayLis = new ArrayList<>();
    /**
     * Object ids of the pieces on the canvas, kept in view-id order and parallel to
     * clothesFromLook. It is saved as the look's "clothes" field.
     */
    private ArrayList<String>tempShowClothesID  = new ArrayList<>();

    // Objects allocated on the look area
    private ViewGroup rootLayout;
    private int newHeight;
    private int newWidth;
    /**
     * Size of the touched view, taken at ACTION_DOWN and replaced after every pinch step. onTouch
     * writes these values, not the live layout params, into the piece's record.
     */
    private int oldHeight;
    private int oldWidth;

    // Basic gestures
    private int position_X;
    /**
     * Together with position_X, this is the raw finger position minus the view's margins at
     * ACTION_DOWN, so a drag keeps the same point of the image under the finger.
     */
    private int position_Y;

    // Guesture Aux
    private float mScaleFactor = 1.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private float mRotationDegrees = 0.f;
    /**
     * Time of the previous ACTION_UP on any placed piece, or 0 before the first one. It is used to
     * detect two quick taps.
     */
    long startTime =0;

    // Parsing Categories
    private String occasion = "occasion";
    /**
     * Keys passed to updateGrid. They must equal that method's switch labels, because any other
     * string makes updateGrid do nothing.
     */
    private String types = "types";

    private GestureDetector mGestureDetector;
    private ImageView imgSelectType;
    private ImageView imgSelectOccasion;
    private Dialog dialog;

    /**
     * Placement record for each piece on the canvas, with the list index equal to the view id. It
     * is uploaded as "clothesCoordinates".
     */
    private ArrayList<ArrayList<String>> clothesFromLook = new ArrayList<>();
    /**
     * Distance between the first two fingers, recorded at ACTION_POINTER_DOWN and updated on each
     * pinch step. It is the divisor of the scale ratio.
     */
    private float oldDist;
    /**
     * The next view id to hand out, which is also the number of pieces currently on the canvas.
     */
    private int counterId = 0;
    /**
     * Id of the view touched most recently, used as the index into clothesFromLook and
     * tempShowClothesID.
     */
    private int identification = 0;
    private Dialog dialogConfirmation;
    private ProgressDialog mProgressDialog;
    private Looks currentLook;
    /**
     * True while the grid is at full width. The options-menu toggle and onFling both flip it.
     */
    private boolean showGrid =true;
    /**
     * True when no look came in the intent. onBackPressed uses it to choose between creating a new
     * record and updating the existing one.
     */
    private boolean newLook = false;

    /**
     * Screen size in pixels, used as the drag limits in onTouch. Both values stay 0 if reading the
     * display metrics throws.
     */
    private int widthOfscreen =0;
    private int heightOfScreen =0;
    private Bitmap photo;
    private byte[] dataPhotoFull;
    private ParseFile fileImage;

    // Objects for filter information
    private boolean statusQueryTypes = false;
    /**
     * Together with statusQueryTypes, these flags put the grid in category mode: the grid shows
     * tiles and taps toggle selections instead of adding clothes. Both flags can be true at once,
     * and the item click checks types first.
     */
    private boolean statusQueryOccasions = false;
    /**
     * Per-tile selection flags handed to the adapter. updateGrid builds a new list on each call.
     */
    private ArrayList<Boolean> statusTypesSelected;
    private ArrayList<Boolean> statusOccasionsSelected;
    /**
     * True when at least one tile of that kind is selected. Leaving category mode then shows
     * tempShowClothesArrayLis instead of the full list.
     */
    private boolean filterTypesActive = false;
    private boolean filterOccasionsActive = false;


    // Objects for my categories
    private ArrayList<String> myTypeNames = new ArrayList<>();
    private ArrayList<String> myOccasionsNames = new ArrayList<>();
    /**
     * One tile per name, in the same order as myTypeNames and myOccasionsNames. Grid position i in
     * category mode therefore maps to name i.
     */
    private ArrayList<GridClothesShowLook> arrayListTypesFull = new ArrayList<>();
    private ArrayList<GridClothesShowLook> arrayListOccasionssFull = new ArrayList<>();
    /**
     * Only the lengths of these arrays are read, as the tile counts. Their elements stay null.
     */
    private Integer[] showIntGrigOccasions;
    private Integer[] showIntGrigTypes;
    /**
     * Last tapped grid position. In category mode it indexes the tile lists; otherwise it indexes
     * whatever list the adapter currently shows.
     */
    private int currentItem;


    //Mounting my custom categories!!!
    public MakeLooksAcivity() {
        // Filled at construction, before onCreate. The order of these names sets the tile
        // positions and the matching in the item click, so inserting or reordering a name changes
        // which tile filters which type. "Esporte" also appears among the occasions, but the two
        // lists are matched separately.
        myTypeNames.add("Acessórios");
        myTypeNames.add("Biquini");
        myTypeNames.add("Blusa");
        myTypeNames.add("Calça");
        myTypeNames.add("Calcinha");
        myTypeNames.add("Camisa");
        myTypeNames.add("Camiseta");
        myTypeNames.add("Esporte");
        myTypeNames.add("Jaqueta");
        myTypeNames.add("Jeans");
        myTypeNames.add("Meias");
        myTypeNames.add("Moleton");
        myTypeNames.add("Pijamas");
        myTypeNames.add("Saia");
        myTypeNames.add("Sapato");
        myTypeNames.add("Shorts");
        myTypeNames.add("Sutiã");
        myTypeNames.add("Vestido");
        myTypeNames.add("Outros");

        // Sixteen occasion names, compared by exact string equality with each piece's occasions
        // list.
        myOccasionsNames.add("Aniversário");
        myOccasionsNames.add("Campo");
        myOccasionsNames.add("Churrasco");
        myOccasionsNames.add("Cotidiano");
        myOccasionsNames.add("Esporte");
        myOccasionsNames.add("Festa");
        myOccasionsNames.add("Festa Fantasia");
        myOccasionsNames.add("Inverno");
        myOccasionsNames.add("Natal");
        myOccasionsNames.add("Outono");
        myOccasionsNames.add("Piscina");
        myOccasionsNames.add("Praia");
        myOccasionsNames.add("Primavera");
        myOccasionsNames.add("Trabalho");
        myOccasionsNames.add("Trilha");
        myOccasionsNames.add("Verão");

        GridClothesShowLook clothesShowLook;
        // Every tile starts unselected, which matches the unselected icons set in onCreate.
        for (int j = 0; j < myOccasionsNames.size(); j++){
            clothesShowLook = new GridClothesShowLook();
            clothesShowLook.setGridClothesShowLookStatusSel(false);
            clothesShowLook.setGridClothesShowLookTitle(myOccasionsNames.get(j));
            arrayListOccasionssFull.add(clothesShowLook);
        }
        // Sized to the tile count (16 occasions here, 19 types below). updateGrid uses the length
        // as the number of tiles to draw.
        showIntGrigOccasions = new Integer[arrayListOccasionssFull.size()];

        for (int j = 0; j < myTypeNames.size(); j++){
            clothesShowLook = new GridClothesShowLook();
            clothesShowLook.setGridClothesShowLookStatusSel(false);
            clothesShowLook.setGridClothesShowLookTitle(myTypeNames.get(j));
            arrayListTypesFull.add(clothesShowLook);
        }
        showIntGrigTypes = new Integer[arrayListTypesFull.size()];


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_looks_acivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The stock title is replaced by an inflated view with a custom font. Both branches below
        // attach it with setCustomView.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this.getApplicationContext());
        View v = inflator.inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

        rootLayout = (ViewGroup) findViewById(R.id.rootLayoutMakeLooks);

        // If getMetrics throws, dm keeps its default zero size, and the drag limits in onTouch
        // collapse to zero.
        DisplayMetrics dm = new DisplayMetrics();

        try {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        } catch (Exception ignored) {
        }

        widthOfscreen = dm.widthPixels;
        heightOfScreen = dm.heightPixels;

        // A null value means a new, empty look. Otherwise the look's pieces already carry their
        // stored placement.
        currentLook = (Looks) getIntent().getSerializableExtra("currentLook");
        if(currentLook != null){
            // For each stored piece, find() blocks until the server answers, so onCreate waits
            // once per piece. Only the descriptive fields are overwritten; the stored size,
            // position and rotation stay as they were.
            for(int i = 0; i < currentLook.getLooksArrayClothes().size();i++){
                try {
                    ParseQuery<ParseObject> queryClothes = new ParseQuery<>("Clothes");
                    // The match is by objectId, so the loop below runs at most once per piece.
                    queryClothes.whereEqualTo("objectId", currentLook.getLooksArrayClothes().get(i).getClothesID());
                    queryClothes.orderByAscending("createdAt");
                    objectListParseClothes = queryClothes.find();

                    for (ParseObject clothes : objectListParseClothes) {
                        ParseFile image = (ParseFile) clothes.get("image");
                        Clothes roupas = new Clothes();
                        currentLook.getLooksArrayClothes().get(i).setClothesID(clothes.getObjectId());
                        currentLook.getLooksArrayClothes().get(i).setClothesOwnerID(clothes.getString("ownerId"));
                        currentLook.getLooksArrayClothes().get(i).setClothesTitle(clothes.getString("name"));
                        currentLook.getLooksArrayClothes().get(i).setClothesParentCloset(clothes.getString("parentCloset"));
                        currentLook.getLooksArrayClothes().get(i).setClothesImage(image.getUrl());
                        currentLook.getLooksArrayClothes().get(i).setClothesType(clothes.getString("type"));

                    }
                } catch (ParseException exception) {
                    // On failure the piece keeps the fields it arrived with and is still drawn by
                    // showLook.
                    exception.printStackTrace();
                }
            }
            titleCurrentPage.setText(currentLook.getLooksTitle());

            // Runs before any Add_Image, so existing pieces get view ids 0..n-1 and matching
            // record indexes.
            showLook(currentLook.getLooksArrayClothes());//setting clothes founded for look

            getSupportActionBar().setCustomView(v);
        }else{
            titleCurrentPage.setText("Monte seu Look!");
            getSupportActionBar().setCustomView(v);
            newLook = true;
        }


        // This detector only sees events that reach onTouchEvent, that is, touches not consumed by
        // the placed image views.
        mGestureDetector = new GestureDetector( this, this);

        // imgSelectCategories of my Looks!!!
        imgSelectType = (ImageView) findViewById(R.id.imgSelectType);
        imgSelectType.setImageResource(R.drawable.ic_type_clothes_unsel);

        imgSelectOccasion = (ImageView) findViewById(R.id.imgSelectOccasion);
        imgSelectOccasion.setImageResource(R.drawable.ic_type_occasions_unsel);

        imgSelectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons do nothing until the clothes have loaded and the grid has its adapter.
                if (mGridAdapter == null)
                    return;
                // Flips types category mode. The loop below then sets the icon and
                // filterTypesActive from the tiles: if tile 2 is selected, the loop stops there
                // with the selected icon; if none is selected, the last pass leaves the unselected
                // icon and false.
                if(statusQueryTypes){
                    statusQueryTypes = false;
                }else{
                    statusQueryTypes = true;
                }

                for(int i = 0; i < arrayListTypesFull.size();i++){
                    if(arrayListTypesFull.get(i).getGridClothesShowLookStatusSel()){
                        imgSelectType.setImageResource(R.drawable.ic_type_clothes_sel);
                        filterTypesActive = true;
                        break;
                    }else{
                        imgSelectType.setImageResource(R.drawable.ic_type_clothes_unsel);
                        filterTypesActive = false;
                    }
                }
                // In category mode this draws the tiles. Otherwise it shows the filtered or full
                // clothes list.
                updateGrid(types);
            }
        });

        imgSelectOccasion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGridAdapter == null)
                    return;
                // Same toggle as the types icon, applied to occasions. Turning one mode on does
                // not turn the other off.
                if(statusQueryOccasions){
                    statusQueryOccasions = false;
                }else{
                    statusQueryOccasions = true;
                }

                for(int i = 0; i < arrayListOccasionssFull.size();i++){
                    if(arrayListOccasionssFull.get(i).getGridClothesShowLookStatusSel()){
                        imgSelectOccasion.setImageResource(R.drawable.ic_type_occasions_sel);
                        filterOccasionsActive = true;
                        break;
                    }else{
                        imgSelectOccasion.setImageResource(R.drawable.ic_type_occasions_unsel);
                        filterOccasionsActive = false;
                    }
                }
                updateGrid(occasion);
            }
        });
        // GridView from uploaded clothes...
        gVMakeLooks = (GridView) findViewById(R.id.gVMakeLooks);
        gVMakeLooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the field because the add dialog's OK button reads it later.
                currentItem = position;
                // In types mode the grid shows tiles, so position selects a category rather than a
                // garment.
                if(statusQueryTypes){
                    // The icon and flag are set here even when this tap deselects the last tile.
                    // The next icon tap recomputes them from the tiles.
                    imgSelectType.setImageResource(R.drawable.ic_type_clothes_sel);
                    filterTypesActive = true;

                    // Each tap toggles the tile, so tapping it twice returns it to unselected.
                    if(!arrayListTypesFull.get(currentItem).getGridClothesShowLookStatusSel()){
                        arrayListTypesFull.get(currentItem).setGridClothesShowLookStatusSel(true);
                    }else{
                        arrayListTypesFull.get(currentItem).setGridClothesShowLookStatusSel(false);
                    }

                    // The matches of all selected categories are gathered again on each tap.
                    tempShowClothesArrayLis.clear();
                    // Walks the tiles in list order. For example, with tiles 2 ("Blusa") and 9
                    // ("Jeans") selected, all "Blusa" pieces are added first and then all "Jeans"
                    // pieces. A piece has a single type, so it cannot be added twice.
                    for(int i = 0; i < arrayListTypesFull.size();i++){
                        if(arrayListTypesFull.get(i).getGridClothesShowLookStatusSel()){
                            for(int j = 0; j < clothesFullArrayList.size();j++){
                                if(myTypeNames.get(i).equals(clothesFullArrayList.get(j).getClothesType())){
                                    tempShowClothesArrayLis.add(clothesFullArrayList.get(j));
                                }
                            }
                        }
                    }
                    // Still in category mode, so this redraws the tiles with the new selection
                    // state.
                    updateGrid(types);
                }else if(statusQueryOccasions){
                    imgSelectOccasion.setImageResource(R.drawable.ic_type_occasions_sel);
                    filterOccasionsActive = true;

                    // Toggles the tapped occasion tile, exactly as in types mode.
                    if(!arrayListOccasionssFull.get(currentItem).getGridClothesShowLookStatusSel()){
                        arrayListOccasionssFull.get(currentItem).setGridClothesShowLookStatusSel(true);
                    }
                    else{
                        arrayListOccasionssFull.get(currentItem).setGridClothesShowLookStatusSel(false);
                    }

                    tempShowClothesArrayLis.clear();
                    // Unlike types, a piece can list several occasions, so it is checked against
                    // every one of them.
                    for(int i = 0; i < arrayListOccasionssFull.size();i++){
                        if(arrayListOccasionssFull.get(i).getGridClothesShowLookStatusSel()){
                            for(int j = 0; j < clothesFullArrayList.size();j++){
                                // A garment is added at its first matching occasion only, so clothes
                                // with several selected occasions appear once.
                                for(int k = 0; k < clothesFullArrayList.get(j).getClothesOccasions().size();k++){
                                    if(myOccasionsNames.get(i).equals(clothesFullArrayList.get(j).getClothesOccasions().get(k)) && !tempShowClothesArrayLis.contains(clothesFullArrayList.get(j))){
                                        tempShowClothesArrayLis.add(clothesFullArrayList.get(j));
                                    }
                                }
                            }
                        }
                    }
                    updateGrid(occasion);
                }else{
                    // Browse mode: the tapped garment is offered for adding to the canvas through
                    // a confirmation dialog.
                    dialog = new Dialog(MakeLooksAcivity.this);
                dialog.setContentView(R.layout.custom_dialogbox_btn);

                //Tornar Background do Dialog transparente
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // @android:id/titledivider refers to the divider under the title.
                int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                // This divider id may not exist in the dialog's theme, hence the null check.
                View divider = dialog.findViewById(dividerId);
                if (divider != null)
                    divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

                TextView text = (TextView) dialog.findViewById(R.id.tViewDialog);
                text.setText("Adicionar no Look!!");

                ImageView image = (ImageView) dialog.findViewById(R.id.imgDialogBox);
                image.setImageResource(R.drawable.ic_type_clothes_sel);

                Button btnDialogOk = (Button) dialog.findViewById(R.id.btnDialogOK);
                Button btnDialogCancel = (Button)dialog.findViewById(R.id.btnDialogCancel);

                btnDialogOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads currentItem when the button is pressed, and it may have changed
                        // since the dialog opened. The grid may show a filtered list, so the piece
                        // shown there is looked up in the full list.
                        Add_Image(clothesFullArrayList.indexOf(mGridAdapter.getItem(currentItem)), ((Clothes) mGridAdapter.getItem(currentItem)).getClothesImage());

                        dialog.dismiss();
                    }
                });

                btnDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }

                });

                // The dialog is stored in the field, so the remove dialog's cancel button in
                // onTouch can dismiss it too.
                dialog.show();
                }
            }
        });

        // Fetches the user's clothes in the background. mGridAdapter stays null until
        // onPostExecute, so updateGrid must not run before then; the filter icons wait for it.
        new RemoteDataTask().execute();
    }

    /**
     * Pushes the grid content for one filter kind to the adapter. Outside category mode, it shows
     * the filtered list if a filter of that kind is active, else the full list. In category mode,
     * it passes the tile count, the tiles' selection flags and mode 1 for types or 2 for
     * occasions, while clothes lists use 0. mGridAdapter must already exist.
     */
    public void updateGrid(String kindOfQuery){
        // A switch on a null string throws, and an unknown string matches no case, so nothing
        // changes.
        switch (kindOfQuery)
        {
            case "types":
                // Stays empty when clothes are shown; it is filled only in category mode.
                statusTypesSelected = new ArrayList<>();
                if (!statusQueryTypes)
                {
                    if(filterTypesActive){
                        mGridAdapter.updateContent(tempShowClothesArrayLis.size(),tempShowClothesArrayLis,statusTypesSelected,0);
                    }else{
                        mGridAdapter.updateContent(clothesFullArrayList.size(), clothesFullArrayList,statusTypesSelected,0);
                        // Clearing here means the next category tap rebuilds the filtered list
                        // from scratch.
                        tempShowClothesArrayLis.clear();
                    }
                }
                else
                {
                    for (int i = 0; i < arrayListTypesFull.size(); i++)
                    {
                        statusTypesSelected.add(arrayListTypesFull.get(i).getGridClothesShowLookStatusSel());
                    }
                    // Category mode is sized by the fixed category count: 19 types or 16
                    // occasions.
                    mGridAdapter.updateContent(showIntGrigTypes.length,clothesFullArrayList,statusTypesSelected,1);
                }
                break;
            case "occasion":
                statusOccasionsSelected = new ArrayList<>();
                if (!statusQueryOccasions)
                {
                    if(filterOccasionsActive){
                        mGridAdapter.updateContent(tempShowClothesArrayLis.size(),tempShowClothesArrayLis,statusOccasionsSelected,0);
                    }else{
                        mGridAdapter.updateContent(clothesFullArrayList.size(), clothesFullArrayList,statusOccasionsSelected,0);
                        tempShowClothesArrayLis.clear();
                    }
                }
                else
                {
                    for (int i = 0; i < arrayListOccasionssFull.size(); i++)
                    {
                        statusOccasionsSelected.add(arrayListOccasionssFull.get(i).getGridClothesShowLookStatusSel());
                    }
                    mGridAdapter.updateContent(showIntGrigOccasions.length,clothesFullArrayList,statusOccasionsSelected,2);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_make_looks, menu);
        return true;
    }

    /**
     * The show item toggles the grid between 60 and 165 pixels wide with matching alpha. The
     * filter icons become invisible but keep their click listeners.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_show){
            if(showGrid){
                ViewGroup.LayoutParams params = gVMakeLooks.getLayoutParams();

                params.width = 60;
                gVMakeLooks.setAlpha(0.2f);
                gVMakeLooks.setLayoutParams(params);
                imgSelectOccasion.setAlpha(0.0f);
                imgSelectType.setAlpha(0.0f);
                showGrid = false;
            }else{
                ViewGroup.LayoutParams params = gVMakeLooks.getLayoutParams();

                params.width = 165;
                gVMakeLooks.setAlpha(1.0f);
                gVMakeLooks.setLayoutParams(params);
                imgSelectOccasion.setAlpha(1.0f);
                imgSelectType.setAlpha(1.0f);
                showGrid = true;
            }

            return true;
        }
        else if(id == R.id.action_save){
            // Always goes through infoSaveLook, which creates a new Looks record even when an
            // existing look was opened.
            infoSaveLook();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Recreates one touchable image view per stored piece, using its saved size, margins and
     * rotation. It registers the same six-field record and id that Add_Image would.
     */
    private void showLook(ArrayList<Clothes> clothesArrayList) {
        ImageView imageDynamic;

        //setting Image for each object
        for(int i =0; i < clothesArrayList.size();i++){
            imageDynamic = new ImageView(this);
            imageDynamic.setId(counterId);
            imageDynamic.setTag(clothesArrayList.get(i).getClothesID());
            // Picasso loads the image asynchronously, so the view is laid out before its bitmap
            // arrives.
            Picasso.with(getApplicationContext()).load(clothesArrayList.get(i).getClothesImage()).into(imageDynamic);

            // The stored float geometry is truncated to whole pixels, for example a width of 250.7
            // becomes 250.
            int widthInLook = (int) clothesArrayList.get(i).getClothesWidthInsideLook();
            int heightInLook = (int) clothesArrayList.get(i).getClothesHeightInsideLook();
            int pos_X = (int) clothesArrayList.get(i).getClothesCoord_X_InsideLook();
            int pos_Y = (int) clothesArrayList.get(i).getClothesCoord_Y_InsideLook();
            float rotationInLook = clothesArrayList.get(i).getClothesRotationInsideLook();

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthInLook, heightInLook);
            // Margins are offsets from the parent's top-left corner. onTouch later casts these
            // params back to RelativeLayout.LayoutParams.
            lp.leftMargin = pos_X;
            lp.topMargin = pos_Y;
            lp.width = widthInLook;
            lp.height = heightInLook;
            imageDynamic.setLayoutParams(lp);
            imageDynamic.setRotation(rotationInLook);

            rootLayout.addView(imageDynamic,lp);
            // Every placed view shares this activity's onTouch, which tells them apart by view id.
            imageDynamic.setOnTouchListener(this);

            // The record mirrors the truncated values, so saving an unmoved piece stores 250
            // rather than 250.7.
            settingsEachClothes = new ArrayList<>();
            settingsEachClothes.add(clothesArrayList.get(i).getClothesID());
            settingsEachClothes.add(String.valueOf(widthInLook));
            settingsEachClothes.add(String.valueOf(heightInLook));
            settingsEachClothes.add(String.valueOf(pos_X));
            settingsEachClothes.add(String.valueOf(pos_Y));
            settingsEachClothes.add(String.valueOf(rotationInLook));

            // The view id (counterId) doubles as the index into clothesFromLook, so ids must start
            // at 0 and rise by one per added piece. Removing an entry renumbers the later views.
            clothesFromLook.add(counterId,settingsEachClothes);
            tempShowClothesID.add(clothesArrayList.get(i).getClothesID());
            counterId++;
        }
    }

    /**
     * The index parameter shadows the currentItem field. It comes from indexOf, which returns -1
     * when the shown item is not in the full list, and get(-1) throws.
     */
    private void Add_Image(int currentItem, String url) {
        ImageView imagebyCode = new ImageView(this);
        imagebyCode.setId(counterId);
        imagebyCode.setTag(clothesFullArrayList.get(currentItem).getClothesID());
        Picasso.with(getApplicationContext()).load(clothesFullArrayList.get(currentItem).getClothesImage()).into(imagebyCode);

        // New pieces start 300 by 300 pixels at the top-left corner with zero margins and no
        // rotation. The record below repeats exactly these values.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300,300);
        imagebyCode.setLayoutParams(lp);

        rootLayout.addView(imagebyCode,lp);
        imagebyCode.setOnTouchListener(this);

        // Criando elementos que serão enviados a database...
        settingsEachClothes = new ArrayList<>();
        settingsEachClothes.add(clothesFullArrayList.get(currentItem).getClothesID());
        settingsEachClothes.add(String.valueOf(300));
        settingsEachClothes.add(String.valueOf(300));
        settingsEachClothes.add(String.valueOf(0));
        settingsEachClothes.add(String.valueOf(0));
        settingsEachClothes.add(String.valueOf(0));

        // counterId equals the list size here, so this adds at the end.
        clothesFromLook.add(counterId,settingsEachClothes);
        tempShowClothesID.add(clothesFullArrayList.get(currentItem).getClothesID());
        counterId++;
    }

    /**
     * Writes a readable summary of a touch event to the log: the action name, the pointer index
     * for pointer up or down, and each pointer's id and position.
     */
    private void dumpEvent(WrapMotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        // Masking removes the pointer-index bits. For example, action 0x0105 gives code 5
        // (POINTER_DOWN), and the shift below gives index 1.
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d("AppInfo", sb.toString());
    }

    /**
     * Euclidean distance between the first two pointers, which requires at least two pointers. For
     * example, fingers at (0,0) and (30,40) are 50 pixels apart.
     */
    private float spacing(WrapMotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    // Determine the mid point
    private void midPoint(PointF point, WrapMotionEvent event) {
        // Stores the average of the first two pointers' positions in the given point.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only fling has an effect among the listener methods; the other callbacks return false or
        // do nothing.
        return this.mGestureDetector.onTouchEvent(e);
    }

    /**
     * Handles drag, pinch resize, three-finger rotation and double-tap removal for one placed
     * piece, then copies its geometry into its record. Raw coordinates are screen-relative, so the
     * grip offset stays valid while the view itself moves.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        final int pointerCount = event.getPointerCount();
        // The view id is the index of this piece in both parallel lists.
        identification = view.getId();

        // Raises the touched piece above the others in drawing order. It changes the children's
        // order, not their ids.
        view.bringToFront();
        WrapMotionEvent testeEvent = WrapMotionEvent.wrap(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // For example, a finger at raw (500,800) on a view with margins (200,300) gives
                // offsets (300,500). A later move to (600,900) then places the margins at
                // (300,400).
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                position_X = X - lParams.leftMargin;
                position_Y = Y - lParams.topMargin;
                // Pieces added by Add_Image report 300 here.
                oldWidth = lParams.width;
                oldHeight = lParams.height;
                break;

            }
            case MotionEvent.ACTION_UP:
                // Two taps within 200 ms ask whether to remove the piece from the look
                if(startTime == 0){
                    startTime = System.currentTimeMillis();
                }else{
                    // Fires when this ACTION_UP comes less than 200 ms after the previous one.
                    if(System.currentTimeMillis() - startTime < 200){
                        final Dialog scrapDialog = new Dialog(MakeLooksAcivity.this);
                        scrapDialog.setContentView(R.layout.custom_dialogbox_btn);

                        //Tornar Background do Dialog transparente
                        scrapDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        // @android:id/titledivider refers to the divider under the title.
                        int dividerId = scrapDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider = scrapDialog.findViewById(dividerId);
                        if (divider != null)
                            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

                        TextView text = (TextView) scrapDialog.findViewById(R.id.tViewDialog);
                        text.setText("Tirar do Look!!");

                        ImageView image = (ImageView) scrapDialog.findViewById(R.id.imgDialogBox);
                        image.setImageResource(R.drawable.ic_type_clothes_sel);

                        Button btnDialogOk = (Button) scrapDialog.findViewById(R.id.btnDialogOK);
                        btnDialogOk.setText("Sim! Não Combinou");
                        Button btnDialogCancel = (Button)scrapDialog.findViewById(R.id.btnDialogCancel);
                        btnDialogCancel.setText("Não, foi sem querer");
                        btnDialogOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.setVisibility(View.GONE);
                                // Deletes by position; the later views take ids one lower, so
                                // each view id stays its list index.
                                clothesFromLook.remove(identification);
                                tempShowClothesID.remove(identification);
                                // Clearing the removed view's id keeps the renumbering loop from
                                // finding it. For example, with ids 0..3, removing 1 renumbers
                                // views 2 and 3 to 1 and 2, and counterId becomes 3.
                                view.setId(View.NO_ID);
                                for (int i = identification + 1; i < counterId; i++)
                                    rootLayout.findViewById(i).setId(i - 1);
                                counterId--;
                                scrapDialog.dismiss();
                            }
                        });

                        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Also closes the add dialog if one was ever created.
                                if (dialog != null)
                                    dialog.dismiss();
                                scrapDialog.dismiss();

                            }

                        });

                        scrapDialog.show();
                    }
                    // Each ACTION_UP restarts the timer, so the next pair is measured from this
                    // release.
                    startTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // One finger drags. Each axis is accepted only within the open range from minus a
                // quarter of the screen to three quarters of it; on a 1080-pixel width the left
                // margin must stay between -270 and 810. An out-of-range axis keeps its old margin
                // while the other axis still moves.
                if (pointerCount == 1) {
                    RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();
                    if( (X - position_X) > -(widthOfscreen/4) && (X - position_X) < widthOfscreen-widthOfscreen/4)
                    {
                        Params.leftMargin = X - position_X;
                    }
                    if( (Y - position_Y) > -(heightOfScreen/4) && (Y - position_Y) < heightOfScreen-heightOfScreen/4){
                        Params.topMargin = Y - position_Y;
                    }
                    // Negative right and bottom margins let the view extend past the parent's edge
                    // instead of being narrowed near it.
                    Params.rightMargin = -500;
                    Params.bottomMargin = -500;

                    view.setLayoutParams(Params);

                }
//            Do Scale!
                if (pointerCount == 2) {
                    // Two fingers resize by the ratio of the current to the previous finger
                    // distance, step by step. For example, with oldDist 100, newDist 120 and width
                    // 300, the scale is 1.2 and the new width 360, and 120 becomes the next
                    // divisor. Events with fingers within 10 pixels are skipped.
                    float newDist = spacing(testeEvent);
                    if (newDist > 10f) {
                        float scale = newDist / oldDist; // setting the scaling of the matrix...if scale > 1 means zoom in if scale < 1 means zoom out
                        oldDist = newDist;
                        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) view
                                .getLayoutParams();

                        Params.width = position_X + (int) event.getX();
                        Params.height = position_Y + (int) event.getY();

                        // Each step truncates to int, so many small steps can lose a pixel each
                        // time.
                        newWidth = (int) (oldWidth * scale);
                        newHeight = (int) (oldHeight * scale);

                        Params.width = newWidth;
                        Params.height = newHeight;

                        oldWidth = newWidth;
                        oldHeight = newHeight;

                        dumpEvent(testeEvent);
                        float origin = spacing(testeEvent);

                        view.setLayoutParams(Params);

                    }
                }
                // Three fingers add 10 degrees clockwise per move event, so the turning speed
                // depends on how often move events arrive.
                if(pointerCount == 3){
                    view.setRotation(view.getRotation()+10);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {

                // Taken whenever another finger lands, giving the pinch its starting distance.
                oldDist = spacing(testeEvent);
                break;
            }
        }

        // After every event, the touched piece's record receives its current size, margins and
        // rotation. The index match skips this when the id has been cleared to NO_ID.
        for(int i = 0; i < clothesFromLook.size();i++){
            if(i == identification){
                clothesFromLook.get(i).set(1,String.valueOf(oldWidth));//Width
                clothesFromLook.get(i).set(2,String.valueOf(oldHeight));//height

                clothesFromLook.get(i).set(3,String.valueOf(((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin));//Coord_x
                clothesFromLook.get(i).set(4,String.valueOf(((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin));//Coord_y

                clothesFromLook.get(i).set(5,String.valueOf(view.getRotation()));//Rotation
            }
       }

        rootLayout.invalidate();

        // Returning true consumes the event, so touches on pieces never reach the activity's fling
        // detector.
        return true;
    }

    /**
     * Asks for a name and, on confirmation, creates a new Looks record with a cover file, the
     * name, the placement records and the clothes ids. On "NÃO" it finishes with RESULT_CANCELED
     * and nothing is saved.
     */
    private void infoSaveLook() {

        dialogConfirmation = new Dialog(MakeLooksAcivity.this);
        dialogConfirmation.setContentView(R.layout.custom_dialog_get_text);

        //Tornar Background do Dialog transparente
        dialogConfirmation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // @android:id/titledivider refers to the divider under the title.
        int dividerId = dialogConfirmation.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogConfirmation.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");

        final TextView text = (TextView) dialogConfirmation.findViewById(R.id.tViewMsgDialogText);
        text.setTypeface(type);
        text.setTextColor(getResources().getColor(R.color.pink));
        text.setText("Deseja salvar o Look atual?");

        final EditText nameOfLook = (EditText) dialogConfirmation.findViewById(R.id.eTextNameCloset);
        nameOfLook.setTypeface(type);
        nameOfLook.setTextColor(getResources().getColor(R.color.pink));
        // The name field is pre-filled, so an untouched field saves the look as "Novo Look".
        nameOfLook.setText("Novo Look");

        Button btnDialogLookUpdate = (Button) dialogConfirmation.findViewById(R.id.btnUpdateDialogText);
        btnDialogLookUpdate.setText("SIM");
        btnDialogLookUpdate.setTypeface(type);
        Button btnDialogLookCancel = (Button)dialogConfirmation.findViewById(R.id.btnCancelDialogText);
        btnDialogLookCancel.setText("NÃO");
        btnDialogLookCancel.setTypeface(type);

        btnDialogLookUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The cover is always the bundled logo drawable, not a capture of the canvas.
                photo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_medium);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                dataPhotoFull = stream.toByteArray();
                //Instantiate file containing photo

                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                // The name is the day-month-year and hour-minute-second timestamp followed by
                // "_PNG", without a dot extension.
                String imageFileName = timeStamp + "_" + "PNG";
                fileImage = new ParseFile(imageFileName, dataPhotoFull);
                fileImage.saveInBackground();

                String user = ParseUser.getCurrentUser().getObjectId();
                ParseObject addLook = new ParseObject("Looks");
                addLook.put("ownerId", user);
                addLook.put("coverImage", fileImage);
                addLook.put("name", nameOfLook.getText().toString());
                // Stored as a list of six-string lists, one per piece, in view-id order.
                addLook.put("clothesCoordinates",clothesFromLook);
                addLook.put("clothes",tempShowClothesID);
                // A failed save keeps the dialog open, so the look can be saved again.
                addLook.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            Toast.makeText(MakeLooksAcivity.this, "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only a successful save closes the dialog and returns RESULT_OK to the
                        // caller.
                        dialogConfirmation.dismiss();
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });

        // Leaving without saving discards the canvas and returns RESULT_CANCELED.
        btnDialogLookCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirmation.dismiss();

                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();

            }
        });
        dialogConfirmation.show();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A left-to-right fling collapses the grid and a right-to-left fling expands it, using the
        // same values as the menu toggle. Equal start and end X changes nothing.
        if(e1.getX()<e2.getX()){
            ViewGroup.LayoutParams params = gVMakeLooks.getLayoutParams();

            params.width = 60;
            gVMakeLooks.setAlpha(0.2f);
            gVMakeLooks.setLayoutParams(params);
            imgSelectOccasion.setAlpha(0.0f);
            imgSelectType.setAlpha(0.0f);
            showGrid = false;
        }

        if(e1.getX()>e2.getX()){
            ViewGroup.LayoutParams params = gVMakeLooks.getLayoutParams();

            params.width = 165;
            gVMakeLooks.setAlpha(1.0f);
            gVMakeLooks.setLayoutParams(params);
            imgSelectOccasion.setAlpha(1.0f);
            imgSelectType.setAlpha(1.0f);
            showGrid = true;
        }

        // Vertical direction is only logged and changes nothing on screen.
        if(e1.getY()<e2.getY()){
            Log.d("Gesture ", "Up to Down swipe: "+e1.getX()+" - "+e2.getX());
            Log.d("Speed ",String.valueOf(velocityY)+" pixels/second");

        }

        if(e1.getY()>e2.getY()){
            Log.d("Gesture ", "Down to Up swipe: "+e1.getX()+" - "+e2.getX());
            Log.d("Speed ",String.valueOf(velocityY)+" pixels/second");
        }

        return true;
    }

    /**
     * A new look goes to the naming dialog. An existing look instead asks whether to overwrite its
     * stored placement and clothes list, keeping its name and cover.
     */
    @Override
    public void onBackPressed() {
        if(newLook == true){
            infoSaveLook();
        }else{
            dialogConfirmation = new Dialog(MakeLooksAcivity.this);
            dialogConfirmation.setContentView(R.layout.custom_dialog_confirmation);

            //Tornar Background do Dialog transparente
            dialogConfirmation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // @android:id/titledivider refers to the divider under the title.
            int dividerId = dialogConfirmation.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialogConfirmation.findViewById(dividerId);
            if (divider != null)
                divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));


            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");

            TextView text = (TextView) dialogConfirmation.findViewById(R.id.tViewInfoTrashCloset);
            text.setTypeface(type);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
            text.setText("Deseja salvar alterações no Look?");

            Button btnDialogLookUpdate = (Button) dialogConfirmation.findViewById(R.id.btnOkTrashCloset);
            btnDialogLookUpdate.setText("SIM");
            btnDialogLookUpdate.setTypeface(type);
            Button btnDialogLookCancel = (Button)dialogConfirmation.findViewById(R.id.btnCancelTrashCloset);
            btnDialogLookCancel.setText("NÃO");
            btnDialogLookCancel.setTypeface(type);

            btnDialogLookUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog stays up until the fetch or the save finishes, and is
                    // dismissed on both success and failure.
                    mProgressDialog = new ProgressDialog(MakeLooksAcivity.this);
                    mProgressDialog.setMessage("Salvando...");
                    mProgressDialog.setIndeterminate(false);
                    mProgressDialog.show();

                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Looks");
                    query.whereEqualTo("objectId", currentLook.getLooksID());

                    // Fetches the stored record by the id the look arrived with, then replaces its
                    // two placement fields.
                    query.getInBackground(currentLook.getLooksID(), new GetCallback<ParseObject>() {
                        public void done(ParseObject updateLook, ParseException eg) {
                            if (eg == null) {
                                // Update the stored look with the current coordinates and clothes
                                updateLook.put("clothesCoordinates", clothesFromLook);
                                updateLook.put("clothes",tempShowClothesID);
                                updateLook.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // On failure the progress dialog closes and the activity
                                        // remains.
                                        if (e == null) {
                                            mProgressDialog.dismiss();
                                            Intent intent = new Intent();
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        } else {
                                            e.printStackTrace();
                                            mProgressDialog.dismiss();
                                            Toast.makeText(MakeLooksAcivity.this, "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                eg.printStackTrace();
                                mProgressDialog.dismiss();
                                Toast.makeText(MakeLooksAcivity.this, "Não foi possível salvar!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            // Declining closes the activity with RESULT_CANCELED and leaves the stored record
            // unchanged.
            btnDialogLookCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogConfirmation.dismiss();

                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();

                }
            });
            dialogConfirmation.show();
        }
    }

    /**
     * Starts a drag that carries the view's tag as plain text and uses the view itself as the drag
     * shadow and local state.
     */
    private final class MyClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {

            // The cast requires the tag to be a CharSequence; showLook and Add_Image set it to the
            // clothes id string.
            ClipData.Item item   = new ClipData.Item((CharSequence)view.getTag());
            String[]     mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
            ClipData          data = new ClipData(view.getTag().toString(), mimeTypes, item);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data,shadowBuilder,view,0);

            // The original view is hidden while its shadow is being dragged.
            view.setVisibility(View.INVISIBLE);

            return true;
        }
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Accumulates the pinch factor and clamps it to the range 0.1 to 10. For example, 8
            // times 1.5 gives 12, which is clamped to 10.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    private class RotateListener
            extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Subtracting the delta turns the detector's rotation sign around in the running
            // total.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    // Class to to retrive clothes from server...
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Starts from an empty list so that running the task again does not duplicate pieces.
            clothesFullArrayList.clear();
            try {

                String user = ParseUser.getCurrentUser().getObjectId();
                ParseQuery<ParseObject> queryClothes = new ParseQuery<>("Clothes");
                queryClothes.whereEqualTo("ownerId", user);
                queryClothes.orderByDescending("createdAt");
                // The blocking find runs on the background thread. It returns the user's clothes
                // newest first, which sets the grid order and the indexes the filters use.
                objectListParseClothes = queryClothes.find();

                for (ParseObject clothes : objectListParseClothes) {
                    ParseFile image = (ParseFile) clothes.get("image");

                    Clothes roupas = new Clothes();
                    roupas.setClothesID(clothes.getObjectId());
                    roupas.setClothesOwnerID(clothes.getString("ownerId"));
                    roupas.setClothesTitle(clothes.getString("name"));
                    roupas.setClothesParentCloset(clothes.getString("parentCloset"));
                    roupas.setClothesImage(image.getUrl());
                    roupas.setClothesType(clothes.getString("type"));
                    // Occasions come from getList, which is null only when the field is missing
                    // (the setter would throw); PlusImageFull writes it with every piece.
                    roupas.setClothesOccasions(clothes.getList("occasions"));

                    clothesFullArrayList.add(roupas);
                }
            } catch (ParseException exception) {
                // A failed query leaves whatever was added before the failure, possibly nothing,
                // and the grid is still built.
                exception.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            ArrayList<Boolean> statusSel = new ArrayList<>();
            // From here on, mGridAdapter is non-null and the filter icons respond. The adapter
            // starts in clothes mode (0) with the full list.
            mGridAdapter = new GridAdapterMakeLooks(MakeLooksAcivity.this,clothesFullArrayList.size(),clothesFullArrayList,0);
            gVMakeLooks.setAdapter(mGridAdapter);

        }

    }
//end Remote Data Task
}
