/*
 * Screen for editing one clothing item: it shows the item's image, which the user can pan,
 * pinch-zoom and rotate, and offers buttons to delete it, move it to another closet, crop it or
 * put it on sale, plus a menu entry for editing its details. Its inputs arrive as extras on the
 * launching Intent. Deletion runs in two stages: RemoteDataTask loads the current user's looks
 * from Parse and picks those that list this item's id. If none do, the item is deleted at once;
 * otherwise verifyLookTrashClothes asks for confirmation and deletes the item together with those
 * looks. Touch events feed three gesture detectors whose listeners update shared focus, scale and
 * rotation fields, from which onTouch rebuilds the image matrix.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zenterio.com.br.plusclothesapp.Closet;
import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.EXTRAS.CustomGViewAdapterLooks;
import zenterio.com.br.plusclothesapp.Looks;
import zenterio.com.br.plusclothesapp.MoveGestureDetector;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.RotateGestureDetector;
import zenterio.com.br.plusclothesapp.User;

public class EditClothesMyWardrobe extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each child
     * screen has its own value, so each result reaches exactly one case.
     */
    static final int REQUEST_EDITE_CLOTHES = 1000;
    static final int REQUEST_CROP = 101;
    static final int REQUEST_ADD_AD = 100;
    private Typeface type;
    private ProgressDialog mProgressDialog;
    private User userProfile;
    /**
     * Ads the user can still place. It comes from the "ads" extra (default 0), gates the sale
     * button, and is re-read from the Parse user after the sale screen returns.
     */
    private int adsAvalible;

    /**
     * Closets offered as move targets. onCreate replaces this list with the "arrayClosets" extra,
     * and positions in the choose-closet grid index into it.
     */
    private ArrayList<Closet> closetsarrayList = new ArrayList<>();

    private Dialog dialogChangeCloset;
    private Dialog dialogInfo;
    private int currentCloset;
    /**
     * Closet the item belongs to on entry. Its title is set as the action bar title, and its id is
     * compared after a move to tell whether the closet actually changed.
     */
    private Closet vPagerCloset;

    /**
     * The item being edited. Its Parse object id drives every fetch for delete and move, and
     * onActivityResult rewrites its title, type and occasions in memory.
     */
    private Clothes currentGridClothes;

    /**
     * Raw Parse rows from the most recent looks query. RemoteDataTask and the delete confirmation
     * both overwrite it.
     */
    private List<ParseObject> objectListParseLooks;
    /**
     * looksArrayList holds all of the current user's looks. looksToTrash holds the subset
     * containing this item. RemoteDataTask fills both.
     */
    private ArrayList<Looks> looksArrayList = new ArrayList<>();
    private ArrayList<Looks> looksToTrash = new ArrayList<>();

    private CustomGViewAdapterLooks mGridAdapter;
    private Dialog dialogVerifyLook;
    private Dialog dialogConfirmation;

    private ProgressDialog progressDialogTrash;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_clothes);

        //ACTIONBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarEditClothes);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(getApplicationContext());
        View v;
        v = inflator.inflate(R.layout.action_bar_title, null);

        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        this.type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Edição da Roupa");
        getSupportActionBar().setCustomView(v);
        //ACTIONBAR

        ImageButton imageBtnChange = (ImageButton) findViewById(R.id.imageBtnChange);
        ImageButton imageBtnCrop = (ImageButton) findViewById(R.id.imageButtonCrop);
        ImageButton imageBtnScrap = (ImageButton) findViewById(R.id.imageBtnScrap);
        ImageButton imageBtnSale = (ImageButton) findViewById(R.id.imageBtnSale);

        ImageView imageView = (ImageView) findViewById(R.id.full_image_view);

        imageView.setOnTouchListener(this);

        //Intent Values
        Intent intent = getIntent();
        // The casts assume the caller stored objects of these types under these keys. vPagerCloset
        // must not be null, because its title is read right below.
        currentGridClothes = (Clothes) intent.getSerializableExtra("clothes");
        vPagerCloset = (Closet) intent.getSerializableExtra("closet");
        userProfile = (User) intent.getSerializableExtra("user");
        closetsarrayList = (ArrayList<Closet>) intent.getSerializableExtra("arrayClosets");

        Bundle extras = getIntent().getExtras();
        currentCloset = extras.getInt("currentCloset");
        // When the "ads" extra is missing the count is 0, so the sale button shows a toast instead
        // of opening the sale screen.
        adsAvalible = intent.getIntExtra("ads", 0);
        //Intent Values

        getSupportActionBar().setTitle(vPagerCloset.getClosetTitle());

        if (currentGridClothes != null) {
            Picasso.with(this).load(currentGridClothes.getClothesImage()).into(imageView);
        }

        getWindowManager().getDefaultDisplay();

        // Width and height are stored for the centring below. With scale 1 and focus (0,0), the
        // first matrix only translates by minus half these sizes; when both are 0, it is the
        // identity.
        mImageHeight = imageView.getHeight();
        mImageWidth = imageView.getWidth();

        // Half the scaled image size, used to put the image centre on the focus point. For
        // example, a 200x100 image at scale 2 gives (200,100), and the translation then moves that
        // point to (mFocusX, mFocusY).
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
                - scaledImageCenterY);

        imageView.setImageMatrix(mMatrix);


        // The scrap button only asks for confirmation. The real work starts in RemoteDataTask,
        // which decides whether linked looks must be deleted as well.
        imageBtnScrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Início Use
                dialogConfirmation = new Dialog(EditClothesMyWardrobe.this);
                dialogConfirmation.setContentView(R.layout.custom_dialog_confirmation);
                dialogConfirmation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // Looks up the platform's dialog title divider by resource name. The lookup may
                // find no view, so the divider is recoloured only when one is found.
                int dividerId = dialogConfirmation.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialogConfirmation.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                }

                Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");

                TextView text = (TextView) dialogConfirmation.findViewById(R.id.tViewInfoTrashCloset);
                text.setTypeface(type);
                text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
                text.setText("Tem certeza que deseja Excluir?");

                Button btnTrachCloset = (Button) dialogConfirmation.findViewById(R.id.btnOkTrashCloset);
                btnTrachCloset.setText("Excluir");
                Button btnDialogLookCancel = (Button) dialogConfirmation.findViewById(R.id.btnCancelTrashCloset);
                btnDialogLookCancel.setText("Cancelar");

                btnTrachCloset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The task is started before the dialog closes. The task's onPreExecute
                        // shows its own progress dialog.
                        new RemoteDataTask().execute();
                        dialogConfirmation.dismiss();
                    }
                });

                btnDialogLookCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogConfirmation.dismiss();
                    }
                });

                dialogConfirmation.show();
                //Fim Use

            }
        });

        imageBtnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeClosetOfClothes();
            }
        });

        // Cropping happens in CropLayoutActivity. Its result code is handled in the REQUEST_CROP
        // case of onActivityResult.
        imageBtnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplication(), CropLayoutActivity.class);
                i.putExtra("currentClothes", currentGridClothes);
                startActivityForResult(i, REQUEST_CROP);
            }
        });

        imageBtnSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sale screen opens only with at least one ad left, and it receives the
                // current count. REQUEST_ADD_AD then refreshes the count from the server.
                if (adsAvalible > 0) {
                    Intent intentSales = new Intent(getApplication(), Selling.class);
                    intentSales.putExtra("currentClothes", currentGridClothes);
                    intentSales.putExtra("ads", adsAvalible);

                    startActivityForResult(intentSales, REQUEST_ADD_AD);

                } else {
                    Toast.makeText(EditClothesMyWardrobe.this, "Você não tem anúnicios!! Em breve você poderá comprar mais!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_clothes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Opens the details editor. The "newTitle", "newType" and "newOccasions" extras it
            // returns are copied into currentGridClothes in onActivityResult.
            case R.id.action_settings_editclothes:

                Intent i = new Intent(getApplicationContext(), DetailsClothes.class);
                i.putExtra("detailsClothes", currentGridClothes);

                startActivityForResult(i, REQUEST_EDITE_CLOTHES);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the looks that will be deleted along with the item. On confirm, it deletes the item
     * and those looks, shows a success dialog for two seconds, and finishes with RESULT_CANCELED.
     * Cancel only closes the dialog.
     */
    private void verifyLookTrashClothes(ArrayList<Looks> looks) {

        // The list is copied so the grid and the delete step use a snapshot. A later
        // RemoteDataTask run clears looksToTrash and cannot change this copy.
        final ArrayList<Looks> looksTrash = new ArrayList<>();
        looksTrash.addAll(looks);

        dialogVerifyLook = new Dialog(EditClothesMyWardrobe.this);
        dialogVerifyLook.setContentView(R.layout.custom_dialog_trash_looks);
        dialogVerifyLook.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int dividerId = dialogVerifyLook.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogVerifyLook.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }

        final GridView gridView = (GridView) dialogVerifyLook.findViewById(R.id.gViewLookDialog);
        TextView infoUser = (TextView) dialogVerifyLook.findViewById(R.id.tViewInfoChooseLook);
        infoUser.setTypeface(type);
        infoUser.setTextColor(getResources().getColor(R.color.gray));
        infoUser.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        infoUser.setText("Excluindo esta roupa, os seguintes Looks também serão excluidos.");

        Button confirmation = (Button) dialogVerifyLook.findViewById(R.id.btnDialogTrashConfirm);
        confirmation.setTypeface(type);
        confirmation.setTextColor(getResources().getColor(R.color.color_font_white));

        Button cancel = (Button) dialogVerifyLook.findViewById(R.id.btnDialogTrashLookCancel);
        cancel.setTypeface(type);
        cancel.setTextColor(getResources().getColor(R.color.color_font_white));

        mGridAdapter = new CustomGViewAdapterLooks(this, getApplicationContext(), looksTrash);
        gridView.setAdapter(mGridAdapter);

        confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogVerifyLook.dismiss();

                progressDialogTrash = new ProgressDialog(EditClothesMyWardrobe.this);
                progressDialogTrash.setMessage("Excluindo...");
                progressDialogTrash.setIndeterminate(false);
                progressDialogTrash.show();

                // The item is fetched by id and then deleted in the background. The code below
                // does not wait for either call, and the delete callback does nothing.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Clothes");
                query.whereEqualTo("objectId", currentGridClothes.getClothesID());
                query.getInBackground(currentGridClothes.getClothesID(), new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            //Now let's delete
                            object.deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(ParseException e) {
                                }
                            });
                        }
                    }
                });

                try {
                    List<ParseObject> queryTrash = new ArrayList<>();

                    // Collects the ids of the looks to delete and fetches them all with one
                    // whereContainedIn query. find() runs synchronously, so this click handler
                    // waits for the query before going on.
                    ParseQuery queryFull = new ParseQuery<>("Looks");
                    List<String> looksIds = new ArrayList<>();
                    for (int i = 0; i < looksTrash.size(); i++) {
                        looksIds.add(looksTrash.get(i).getLooksID());
                    }
                    queryFull.whereContainedIn("objectId", looksIds);

                    objectListParseLooks = queryFull.find();

                    for (ParseObject looks : objectListParseLooks) {
                        queryTrash.add(looks);
                    }

                    // The looks are removed in one batch call that has no callback, so the success
                    // dialog below appears without waiting for its outcome.
                    ParseObject.deleteAllInBackground(queryTrash);

                } catch (ParseException e) {
                    Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                    e.printStackTrace();
                }

                // The progress dialog closes once the looks query has returned. The background
                // deletes started above may still be running.
                progressDialogTrash.dismiss();

                dialogInfo = new Dialog(EditClothesMyWardrobe.this);
                dialogInfo.setContentView(R.layout.custom_dialog_info);
                dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                int dividerId = dialogInfo.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialogInfo.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                }

                TextView infoUserGeral = (TextView) dialogInfo.findViewById(R.id.tViewInfoGeral);
                infoUserGeral.setTypeface(type);
                infoUserGeral.setTextColor(getResources().getColor(R.color.gray));
                infoUserGeral.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                infoUserGeral.setText("Exclusão realizada com sucesso!");

                dialogInfo.show();

                // The task runs once, 2000 ms after the info dialog appears. t.cancel() stops the
                // timer after that single run. The RESULT_CANCELED it sets is what the caller
                // reads as a delete.
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    public void run() {
                        t.cancel();
                        dialogInfo.dismiss();

                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);

                        finish();
                    }
                }, 2000);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogVerifyLook.dismiss();
            }
        });

        dialogVerifyLook.show();
    }

    /**
     * Lets the user pick a target closet from a grid. Tapping one fetches the Clothes row, sets
     * "parentCloset" to that closet's id and saves it. The dialog closes only inside the save
     * callback, so it stays open when the fetch fails.
     */
    public void changeClosetOfClothes() {

        dialogChangeCloset = new Dialog(EditClothesMyWardrobe.this);
        dialogChangeCloset.setContentView(R.layout.custom_dialog_choose_change_closet);
        dialogChangeCloset.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int dividerId = dialogChangeCloset.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogChangeCloset.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        }

        final GridView gridView = (GridView) dialogChangeCloset.findViewById(R.id.gridView);
        // The adapter copies closetsarrayList in order, so grid positions match indexes of the
        // activity's list.
        GridViewAdapterChooseCloset adapterChooseCloset = new GridViewAdapterChooseCloset(getApplicationContext(), closetsarrayList);
        gridView.setAdapter(adapterChooseCloset);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final int positionClosets = position;

                ParseQuery<ParseObject> query = ParseQuery.getQuery("Clothes");
                query.whereEqualTo("objectId", currentGridClothes.getClothesID());
                Log.e("AppInfo currentClothes", currentGridClothes.getClothesID() );

                query.getInBackground(currentGridClothes.getClothesID(), new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject clothes, ParseException e) {
                        if (e == null) {
                            // positionClosets indexes closetsarrayList. It stays in range because
                            // the grid shows a copy of that same list.
                            clothes.put("parentCloset", closetsarrayList.get(positionClosets).getClosetID());
                            Log.e("AppInfo parentCloset dest", closetsarrayList.get(positionClosets).getClosetID());
                            clothes.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {

                                    // The toast depends only on whether the chosen closet id
                                    // equals the starting closet id; e is not checked. Choosing
                                    // the current closet still saves, but reports that nothing
                                    // changed.
                                    if (vPagerCloset.getClosetID().equals(closetsarrayList.get(positionClosets).getClosetID())){
                                        Toast.makeText(EditClothesMyWardrobe.this, "Não Houve alteração!", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(EditClothesMyWardrobe.this, "Roupa Movida!", Toast.LENGTH_SHORT).show();
                                    }
                                    dialogChangeCloset.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        });
        dialogChangeCloset.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // See which child activity is calling us back.
        switch (requestCode) {
            case REQUEST_EDITE_CLOTHES:

                // These extras come back from DetailsClothes and replace the in-memory fields of
                // the item.
                String newTitle = data.getStringExtra("newTitle");
                String newType = data.getStringExtra("newType");
                List<String> newOccasions = data.getStringArrayListExtra("newOccasions");

                currentGridClothes.setClothesTitle(newTitle);
                currentGridClothes.setClothesType(newType);
                // Empties the item's existing occasions list before the new list is set.
                currentGridClothes.getClothesOccasions().clear();
                currentGridClothes.setClothesOccasions(newOccasions);

                break;
            case REQUEST_ADD_AD:
                // Re-reads the current user's "ads" field so the sale button checks the server's
                // count. resultCode is not checked, so this happens on every return from the sale
                // screen.
                final ParseQuery<ParseUser> queryUser = ParseUser.getQuery();
                queryUser.whereEqualTo("objectId", ParseUser.getCurrentUser());

                queryUser.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
                    public void done(ParseUser userProfileParse, ParseException e) {
                        if (e == null) {
                            adsAvalible = userProfileParse.getInt("ads");
                        } else {
                            Log.e("AppInfo Error", "Não foi possível obeter dados do usuário");
                        }
                    }
                });
                break;

            case REQUEST_CROP:
                // OK from the crop screen is passed straight back to this activity's caller, and
                // this activity then finishes. A cancelled crop leaves this activity open, since
                // RESULT_CANCELED means a delete to the caller. Result code 1 is also passed back,
                // but this activity stays open.
                if (resultCode == RESULT_OK) {

                    Intent i = new Intent();
                    setResult(RESULT_OK, i);

                    finish();
                } else if (resultCode == 1) {
                    Intent i = new Intent();
                    setResult(1, i);
                }
                break;
        }
    }

    /**
     * Gesture state shared by the three listeners and onTouch. Focus is where the image centre is
     * placed, scale is clamped to 0.1–5, and rotation is in degrees.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private int mImageWidth;
    private int mImageHeight;
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    private ScaleGestureDetector mScaleDetector;
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private Matrix mMatrix = new Matrix();

    /**
     * Feeds every event to all three detectors, then rebuilds the matrix from the updated state:
     * scale, then rotate about the scaled centre, then translate so that centre lands on the
     * focus. For a 100x100 image at scale 2 with focus (300,300), the centre is (100,100) and the
     * translation is (200,200). Returning true consumes the event, so the view keeps getting the
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // The post* calls accumulate, so the matrix is reset first. Without the reset, every touch
        // event would compound the previous transform.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        ImageView view = (ImageView) v;
        view.setImageMatrix(mMatrix);
        return true;
    }

    /**
     * Sets RESULT_OK so that leaving with back is not reported as the cancelled code the caller
     * reads as a delete. It must run before super, which finishes the activity.
     */
    @Override
    public void onBackPressed() {

        Intent callBack = new Intent();
        setResult(RESULT_OK, callBack);

        super.onBackPressed();

    }

    /**
     * Grid adapter for the closet chooser. The constructor copies the given list, getItemId
     * returns 0 for every row, and row views are recycled through a ViewHolder stored as the view
     * tag.
     */
    static class GridViewAdapterChooseCloset extends BaseAdapter {
        private Context context;
        private ArrayList<Closet> mGridData = new ArrayList<>();
        private LayoutInflater inflater;

        public GridViewAdapterChooseCloset(Context context, ArrayList<Closet> closetArrayList) {
            this.context = context;
            mGridData.addAll(closetArrayList);
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Updates grid data and refresh grid items.
         *
         * @param mGridData
         */
        public void setGridData(ArrayList<Closet> mGridData) {
            // Unlike the constructor, this keeps the caller's list itself rather than a copy, then
            // asks the grid to redraw.
            this.mGridData = mGridData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mGridData.size();
        }

        @Override
        public Object getItem(int position) {

            return mGridData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only new rows are inflated and given the font and colour. Recycled rows reuse the
            // holder from their tag, and every row gets its image and title for the current
            // position.
            if (convertView == null) {
                holder = new ViewHolder();

                Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Klavika.ttf");

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_dialog_choose_closet, null);

                holder.image = (ImageView) convertView.findViewById(R.id.imageView24);

                holder.textView = (TextView) convertView.findViewById(R.id.textView14);
                holder.textView.setTypeface(type);
                holder.textView.setTextColor(context.getResources().getColor(R.color.lightGray));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Picasso.with(context).load(mGridData.get(position).getClosetImage()).into(holder.image);

            holder.textView.setText(mGridData.get(position).getClosetTitle());

            return convertView;
        }

        static class ViewHolder {
            ImageView image;
            TextView textView;
        }
    }

    /**
     * Multiplies the running scale by each event's factor, then clamps it to [0.1, 5]. For
     * example, 4.0 × 1.5 = 6.0 is clamped to 5.0, and 0.2 × 0.4 = 0.08 is raised to 0.1.
     */
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            return true;
        }
    }

    private class MoveListener
            extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Adds each focus delta to the running focus, so the offsets accumulate and the image
            // centre follows the finger.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Subtracts the detector's delta from the running angle, so the detector's sign is
            // reversed before onTouch passes the angle to postRotate.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Shows a progress dialog, then loads all of the current user's looks on a worker thread. Back
     * on the UI thread, it picks the looks that contain this item and either deletes the item
     * directly or asks for confirmation through verifyLookTrashClothes.
     */
    private class RemoteDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(EditClothesMyWardrobe.this);
            // Set progressdialog message

            mProgressDialog.setMessage("Atualizando...");

            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The lists are cleared so a repeated run does not keep looks from an earlier load.
            looksArrayList.clear();
            looksToTrash.clear();

            try {
                String user = ParseUser.getCurrentUser().getObjectId();

                ParseQuery query = new ParseQuery<>("Looks");
                query.whereEqualTo("ownerId", user);
                query.orderByDescending("createdAt");
                // find() blocks, which here happens on the task's worker thread. Results come
                // newest first because of the createdAt ordering.
                objectListParseLooks = query.find();

                for (ParseObject looks : objectListParseLooks) {
                    Looks novoLook = new Looks();
                    //Cover image of the look
                    ParseFile image = (ParseFile) looks.get("coverImage");

                    novoLook.setLooksID(looks.getObjectId());
                    novoLook.setLooksCoverImageUrl(image.getUrl());
                    novoLook.setLooksOwnerID(looks.getString("ownerId"));
                    novoLook.setLooksTitle(looks.getString("name"));

                    // Stores the clothes ids the look contains. onPostExecute compares them with
                    // this item's id.
                    novoLook.setLooksClothesId(looks.getList("clothes"));
                    looksArrayList.add(novoLook);
                }

            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Close progressdialog
            mProgressDialog.dismiss();

            // A look is added once for each matching id. A look that lists this item twice
            // therefore appears twice in looksToTrash and in the confirmation grid.
            for (int i = 0; i < looksArrayList.size(); i++) {
                for (int j = 0; j < looksArrayList.get(i).getLooksClothesId().size(); j++) {
                    if (currentGridClothes.getClothesID().equals(looksArrayList.get(i).getLooksClothesId().get(j))) {
                        looksToTrash.add(looksArrayList.get(i));
                    }
                }
            }

            // If no look uses this item, it is deleted without asking any more questions, and the
            // activity finishes only when the delete succeeds; a failed delete is told. If the
            // fetch fails, nothing happens and the screen stays open.
            if (looksToTrash.size() == 0) {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Clothes");
                query.whereEqualTo("objectId", currentGridClothes.getClothesID());
                query.getInBackground(currentGridClothes.getClothesID(), new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            //Now let's delete
                            object.deleteInBackground(new DeleteCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e != null) {
                                        Toast.makeText(EditClothesMyWardrobe.this, "Não foi possível excluir!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    finish();
                                }
                            });
                        }
                    }
                });
            } else {
                // At least one look uses this item, so the user must confirm deleting those looks
                // along with it.
                verifyLookTrashClothes(looksToTrash);
            }
        }
    }
}
