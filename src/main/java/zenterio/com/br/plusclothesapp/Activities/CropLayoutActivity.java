/*
 * Crops the picture of one piece, started from EditClothesMyWardrobe's crop button with the
 * Clothes as extra "currentClothes". The "Clothes" row is fetched by the piece's objectId and its
 * "image" file is shown in a CropView with a frame the user drags and resizes by its corners.
 * Saving cuts the picture to the frame, stores it as a new ParseFile in the row's "image" and
 * returns RESULT_OK (no extras). Back returns RESULT_CANCELED.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.R;

/**
 * LoadPhotoTask fills clothesRow and photo on a background thread and hands photo to cropView.
 * SaveCropTask reads the same photo, cuts it with the frame from cropView and writes the result
 * into clothesRow, so the save step depends on the load step having succeeded.
 */
public class CropLayoutActivity extends AppCompatActivity {

    /**
     * Longest side a picture is decoded to; larger pictures are sampled down by powers of two.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * Comes from the intent extra and may be null; SaveCropTask updates its image URL in place
     * after a successful save.
     */
    private Clothes currentClothes;
    /**
     * Set in LoadPhotoTask.doInBackground by the objectId query; it is only written back to in
     * SaveCropTask, which can start only after a successful load.
     */
    private ParseObject clothesRow;
    /**
     * The bitmap as decoded, possibly sampled down, so crop coordinates and the saved picture use
     * its size and not the stored file's size; a 5000x3000 file is cropped at 1250x750.
     */
    private Bitmap photo;
    private CropView cropView;
    private Button btnSave;
    /**
     * Shared by both tasks; each onPreExecute replaces it, and dismissProgress closes whichever
     * dialog is current.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");

        currentClothes = (Clothes) getIntent().getSerializableExtra("currentClothes");

        // Built in code and stretched over the frame layout; its onSizeChanged fits the picture
        // once the layout gives it a size.
        cropView = new CropView(this);
        FrameLayout frame = (FrameLayout) findViewById(R.id.frameLayoutCrop);
        frame.addView(cropView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        btnSave = (Button) findViewById(R.id.btnSaveCrop);
        btnSave.setTypeface(type);
        btnSave.setText("Recortar");
        // Enabled once the picture is shown.
        btnSave.setEnabled(false);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect crop = cropView.getCropRect();
                // getCropRect returns an empty rect while no bitmap is set or when the frame lies
                // outside the bitmap, so both cases end here with a Toast.
                if (photo == null || crop.width() < 1 || crop.height() < 1) {
                    Toast.makeText(CropLayoutActivity.this, "Escolha a área do recorte!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The rect is read once at the tap, so later drags do not change what this task
                // cuts.
                new SaveCropTask(crop).execute();
            }
        });

        /*IMPLEMENTAÇÃO DO ACTIONBAR*/
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(getApplicationContext());
        View v = inflator.inflate(R.layout.action_bar_title, null);

        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        titleCurrentPage.setText("Recortar");

        getSupportActionBar().setCustomView(v);

        // Started last so the view and button it updates in onPostExecute already exist.
        new LoadPhotoTask().execute();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_CANCELED.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    /**
     * Either task can call this; the isShowing check skips a dialog that was already dismissed.
     */
    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Decodes picture bytes, sampled down so that no side is longer than MAX_SIDE.
     */
    private static Bitmap decodeSampled(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated; the pixels are decoded by the second call below.
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        // Integer division: for 5000x3000, sample 1 gives 5000 and sample 2 gives 2500, both over
        // 2048, so the loop stops at 4 with 1250x750.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A fresh Options object, so inJustDecodeBounds is off and this call returns the decoded
        // bitmap.
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /**
     * Fetches the Clothes row by objectId and decodes its "image" file.
     */
    private class LoadPhotoTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(CropLayoutActivity.this);
            mProgressDialog.setMessage("Carregando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Without an id there is nothing to query; the null result leads to the load-failure
            // Toast.
            if (currentClothes == null || currentClothes.getClothesID() == null) {
                return null;
            }
            try {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Clothes");
                // get blocks and throws ParseException when the row cannot be fetched, which is
                // caught below and turned into null.
                clothesRow = query.get(currentClothes.getClothesID());
                ParseFile image = clothesRow.getParseFile("image");
                if (image == null) {
                    return null;
                }
                byte[] data = image.getData();
                // Decoding runs here on the background thread, so large pictures do not hold up
                // the UI.
                return data == null ? null : decodeSampled(data);
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            dismissProgress();
            // When the user has already backed out, the view is left untouched and no Toast is
            // shown.
            if (isFinishing()) {
                return;
            }
            if (result == null) {
                Toast.makeText(CropLayoutActivity.this, "Não foi possível carregar a imagem!", Toast.LENGTH_SHORT).show();
                return;
            }
            // photo and the view's bitmap are the same object, so frame coordinates match the
            // pixels SaveCropTask cuts.
            photo = result;
            cropView.setImageBitmap(photo);
            btnSave.setEnabled(true);
        }
    }

    /**
     * Cuts the picture to the frame, uploads it and stores it as the row's "image".
     */
    private class SaveCropTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Fixed when the task is created; the task owns this copy.
         */
        private final Rect crop;

        SaveCropTask(Rect crop) {
            this.crop = crop;
        }

        @Override
        protected void onPreExecute() {
            // Off while saving so a second tap cannot start another task; onPostExecute turns it
            // back on only after a failure.
            btnSave.setEnabled(false);
            mProgressDialog = new ProgressDialog(CropLayoutActivity.this);
            mProgressDialog.setMessage("Salvando...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The rect was clipped to the bitmap bounds in getCropRect, so createBitmap gets a
                // region inside photo.
                Bitmap cropped = Bitmap.createBitmap(photo, crop.left, crop.top, crop.width(), crop.height());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect here.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);

                // The timestamp gives each upload a distinct name down to the second.
                String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                ParseFile fileImage = new ParseFile("crop_" + timeStamp + ".png", stream.toByteArray());
                // The file is uploaded first so that the row saved below points at a file that
                // already has a URL.
                fileImage.save();

                clothesRow.put("image", fileImage);
                clothesRow.save();
                // getUrl is read after save, once the file has been uploaded.
                currentClothes.setClothesImage(fileImage.getUrl());
                return true;
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            dismissProgress();
            if (saved) {
                Toast.makeText(CropLayoutActivity.this, "Imagem recortada!", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                // After a failure the button is turned back on, so the user can try again with the
                // same frame.
                btnSave.setEnabled(true);
                Toast.makeText(CropLayoutActivity.this, "Não foi possível salvar o recorte!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a bitmap fitted and centred in the view with a crop frame over it. Touching inside the
     * frame drags it; touching near a corner resizes it from that corner. The frame is kept in
     * bitmap coordinates and never leaves the bitmap; it starts at the middle 80% of it.
     */
    public static class CropView extends View {

        /**
         * Values of mode: what the current touch gesture changes.
         */
        private static final int NONE = 0;
        private static final int MOVE = 1;
        private static final int TOP_LEFT = 2;
        private static final int TOP_RIGHT = 3;
        private static final int BOTTOM_LEFT = 4;
        private static final int BOTTOM_RIGHT = 5;

        private Bitmap bitmap;
        /** The frame, in bitmap pixels. */
        private final RectF crop = new RectF();
        /** Where the bitmap is drawn, in view pixels. */
        private final RectF imageRect = new RectF();
        /**
         * Holds the frame in view pixels, recomputed on each draw and reused so onDraw allocates
         * nothing.
         */
        private final RectF frameOnView = new RectF();
        /**
         * Zero until both a bitmap and a view size exist; onDraw and onTouchEvent return early on
         * zero, which also keeps them from dividing by it.
         */
        private float scale = 0f;
        /**
         * 24dp in pixels: the touch tolerance around each corner, half the smallest frame side,
         * and three times the radius of the drawn corner dots.
         */
        private final float handleRadius;
        private int mode = NONE;
        /**
         * Previous touch point in bitmap pixels; each move applies the change since this point.
         */
        private float lastX, lastY;

        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CropView(Context context) {
            super(context);
            handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    context.getResources().getDisplayMetrics());
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    context.getResources().getDisplayMetrics()));
            framePaint.setColor(Color.WHITE);
            shadePaint.setColor(Color.argb(140, 0, 0, 0));
            handlePaint.setColor(ContextCompat.getColor(context, R.color.pink));
        }

        public void setImageBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            // A 1000x800 bitmap starts with the frame (100, 80, 900, 720).
            crop.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
            // If the view is not laid out yet, scale stays 0 and onSizeChanged fits the picture
            // later.
            updateImageRect();
            invalidate();
        }

        /**
         * The frame in bitmap pixels, inside the bitmap; empty while no bitmap is set.
         */
        public Rect getCropRect() {
            Rect rect = new Rect();
            if (bitmap == null) {
                return rect;
            }
            // Rounded to whole bitmap pixels, then clipped to the bitmap.
            rect.set(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
            // intersect leaves rect unchanged when there is no overlap, so the rect is cleared
            // here to report an empty crop.
            if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                rect.setEmpty();
            }
            return rect;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Only the fit changes; crop is kept in bitmap pixels and needs no update.
            updateImageRect();
        }

        private void updateImageRect() {
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                scale = 0f;
                return;
            }
            // The smaller ratio makes the whole picture fit: a 1000x800 bitmap in a 1080x1500 view
            // gets scale 1.08, is drawn 1080x864 and has top (1500-864)/2 = 318.
            scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float left = (getWidth() - bitmap.getWidth() * scale) / 2f;
            float top = (getHeight() - bitmap.getHeight() * scale) / 2f;
            imageRect.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap == null || scale == 0f) {
                return;
            }
            // A null source rect draws the whole bitmap, scaled into imageRect.
            canvas.drawBitmap(bitmap, null, imageRect, null);
            frameOnView.set(imageRect.left + crop.left * scale, imageRect.top + crop.top * scale,
                    imageRect.left + crop.right * scale, imageRect.top + crop.bottom * scale);
            // Shade the picture outside the frame.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameOnView.top, shadePaint);
            // The top and bottom strips span the full width, and the side strips cover only the
            // frame's height, so no area is shaded twice.
            canvas.drawRect(imageRect.left, frameOnView.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, frameOnView.top, frameOnView.left, frameOnView.bottom, shadePaint);
            canvas.drawRect(frameOnView.right, frameOnView.top, imageRect.right, frameOnView.bottom, shadePaint);
            canvas.drawRect(frameOnView, framePaint);
            float r = handleRadius / 3f;
            canvas.drawCircle(frameOnView.left, frameOnView.top, r, handlePaint);
            canvas.drawCircle(frameOnView.right, frameOnView.top, r, handlePaint);
            canvas.drawCircle(frameOnView.left, frameOnView.bottom, r, handlePaint);
            canvas.drawCircle(frameOnView.right, frameOnView.bottom, r, handlePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null || scale == 0f) {
                return false;
            }
            // Touch point in bitmap pixels.
            float x = (event.getX() - imageRect.left) / scale;
            float y = (event.getY() - imageRect.top) / scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The tolerance is turned into bitmap pixels: a 72px radius at scale 0.5
                    // becomes 144 bitmap pixels.
                    mode = hitTest(x, y, handleRadius / scale);
                    lastX = x;
                    lastY = y;
                    if (mode != NONE && getParent() != null) {
                        // Stops a scrolling parent from taking over the drag partway through.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false for a touch outside the frame declines the gesture, so no
                    // later events of it reach this view.
                    return mode != NONE;
                case MotionEvent.ACTION_MOVE:
                    if (mode == NONE) {
                        return false;
                    }
                    // Each move adds only the change since the last event, so the frame follows
                    // the finger without jumps.
                    applyDrag(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean handled = mode != NONE;
                    mode = NONE;
                    return handled;
                default:
                    // Other actions, such as a second finger, are consumed only while a drag is
                    // running.
                    return mode != NONE;
            }
        }

        private int hitTest(float x, float y, float tolerance) {
            // Corners are tested before the inside, so a touch near a corner resizes instead of
            // moving; on a frame small enough for corners to overlap, the first match in this
            // order wins.
            if (near(x, y, crop.left, crop.top, tolerance)) {
                return TOP_LEFT;
            } else if (near(x, y, crop.right, crop.top, tolerance)) {
                return TOP_RIGHT;
            } else if (near(x, y, crop.left, crop.bottom, tolerance)) {
                return BOTTOM_LEFT;
            } else if (near(x, y, crop.right, crop.bottom, tolerance)) {
                return BOTTOM_RIGHT;
            } else if (crop.contains(x, y)) {
                return MOVE;
            }
            return NONE;
        }

        private static boolean near(float x, float y, float cx, float cy, float tolerance) {
            // The hit area is a square of side twice the tolerance, not a circle.
            return Math.abs(x - cx) <= tolerance && Math.abs(y - cy) <= tolerance;
        }

        /**
         * Moves the frame or one of its corners by (dx, dy) bitmap pixels, keeping the frame
         * inside the bitmap and at least two handle radii wide and high (or the bitmap size).
         */
        private void applyDrag(float dx, float dy) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            // For example, a 72px radius at scale 0.5 gives a 288-pixel minimum, capped at the
            // bitmap's shorter side.
            float min = Math.min(2 * handleRadius / scale, Math.min(w, h));
            switch (mode) {
                case MOVE:
                    // The offset is limited to what keeps both edges inside: no further left than
                    // -crop.left and no further right than w - crop.right.
                    float moveX = clamp(dx, -crop.left, w - crop.right);
                    float moveY = clamp(dy, -crop.top, h - crop.bottom);
                    crop.offset(moveX, moveY);
                    break;
                case TOP_LEFT:
                    // The opposite edge stays fixed; the moving edge stops at the bitmap border or
                    // at min from the other edge.
                    crop.left = clamp(crop.left + dx, 0, crop.right - min);
                    crop.top = clamp(crop.top + dy, 0, crop.bottom - min);
                    break;
                case TOP_RIGHT:
                    crop.right = clamp(crop.right + dx, crop.left + min, w);
                    crop.top = clamp(crop.top + dy, 0, crop.bottom - min);
                    break;
                case BOTTOM_LEFT:
                    crop.left = clamp(crop.left + dx, 0, crop.right - min);
                    crop.bottom = clamp(crop.bottom + dy, crop.top + min, h);
                    break;
                case BOTTOM_RIGHT:
                    crop.right = clamp(crop.right + dx, crop.left + min, w);
                    crop.bottom = clamp(crop.bottom + dy, crop.top + min, h);
                    break;
                default:
                    break;
            }
        }

        private static float clamp(float value, float low, float high) {
            // When the range is empty the lower bound wins: with right at 100 and min at 288 the
            // range is 0 to -188, so left is set to 0.
            if (high < low) {
                return low;
            }
            return Math.max(low, Math.min(high, value));
        }
    }
}
