/*
 * Drives the profile screen under Robolectric against the Parse server. Each test signs up a fresh
 * account through AppDriver and opens EditePerfil from MainActivity's drawer. It then edits values
 * through dialogs, list rows and the screens those rows open, and waits on server() until the
 * change is stored. openProfile and close pass intents through a Parcel round trip, so the profile
 * and MainActivity never share one User object, and a final reopen checks that the values were
 * kept. Row positions used here are 1 age, 2 gender, 3 height, 4 weight and 5 appearance; the
 * static helpers are reused by InfoUserTest.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Calendar;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.DAO.InitialScreen;
import zenterio.com.br.plusclothesapp.EXTRAS.VerticalSeekBar;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.ServerRows;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditePerfilTest {

    @Test
    public void nicknameAndPictureAreSavedAndKeptOnReopen() throws Exception {
        AppDriver app = AppDriver.signUp("Ana");
        EditePerfil perfil = openProfile(app);

        // The first nickname is a single space; the label must still read the sign-up name
        // afterwards, so blank input must not replace it.
        perfil.findViewById(R.id.tVNickName).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editeNickname)).setText(" ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogTextUpdate).performClick();
        assertEquals("Ana", ((TextView) perfil.findViewById(R.id.tVNickName)).getText().toString());

        perfil.findViewById(R.id.tVNickName).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editeNickname)).setText("Aninha");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogTextUpdate).performClick();
        // The label alone does not prove the save reached the server, so the test waits until the
        // server copy of the user holds the new nickname.
        Ui.waitUntil("nickname saved", () -> "Aninha".equals(server().getString("nickname")));

        // Câmera: the camera app writes the photo to the file behind the Uri the intent names.
        String signUpPicture = server().getParseFile("profilePicture").getUrl();
        // Registers MediaScanner under the media authority, so the provider call made when the
        // camera intent starts records the output file path in MediaScanner.scanned; the next
        // lines write a 40 by 30 PNG at that path, as a camera app would.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Intent camera = choosePicture(perfil, 0);
        ServerRows.writePng(new File(MediaScanner.scanned), 40, 30);
        // The camera result carries no data intent, so the activity has to read the file it named
        // itself.
        shadowOf(perfil).receiveResult(camera, Activity.RESULT_OK, null);
        // A new upload gets a new file URL, so a URL different from the sign-up one shows the
        // camera picture was stored.
        Ui.waitUntil("camera picture saved",
                () -> !signUpPicture.equals(server().getParseFile("profilePicture").getUrl()));

        // Galeria: a cloud photo's Uri names no local file, so the picture is refused and kept
        // (an unreadable file decodes to null, as on a device).
        String cameraPicture = server().getParseFile("profilePicture").getUrl();
        // With invalid data disallowed, Robolectric's BitmapFactory returns null for bytes it
        // cannot decode instead of making a placeholder bitmap, and this setting holds for the
        // rest of the test.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(perfil).receiveResult(choosePicture(perfil, 1), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.google.android.apps.photos.contentprovider/1")));
        Ui.waitUntil("cloud photo refused", () -> "Não foi possível carregar a imagem!".equals(ShadowToast.getTextOfLatestToast()));

        // Galeria: the gallery answers with the picked picture's Uri.
        Intent gallery = choosePicture(perfil, 1);
        // The gallery result is a file Uri of a freshly written 40 by 30 PNG, which the activity
        // can read.
        shadowOf(perfil).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ServerRows.pngFile(40, 30))));
        // The URL taken after the camera step is the baseline for this wait.
        Ui.waitUntil("gallery picture saved",
                () -> !cameraPicture.equals(server().getParseFile("profilePicture").getUrl()));

        // Closing parcels the profile's result into MainActivity, which must then show the saved
        // picture URL in its drawer user.
        close(app, perfil);
        String saved = server().getParseFile("profilePicture").getUrl();
        Ui.waitUntil("drawer picture", () -> saved.equals(MainActivity.userProfile.getProfilePicture()));
        EditePerfil again = openProfile(app);
        assertEquals("Aninha", ((TextView) again.findViewById(R.id.tVNickName)).getText().toString());
    }

    @Test
    public void eachRowSavesItsValueAndIsKeptOnReopen() {
        AppDriver app = AppDriver.signUp("Bia");
        EditePerfil perfil = openProfile(app);

        EditePerfilAge age = openRow(app, perfil, 1, EditePerfilAge.class);
        pickBirthday(age, 1990, Calendar.MAY, 20);
        back(perfil, age);
        // Period.between counts only whole years, so the expected age is one lower until this
        // year's anniversary has passed; working it out at run time keeps the assertion valid on
        // any day.
        String years = String.valueOf(Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears());
        assertEquals(years, row(perfil, 1));

        EditePerfilGender gender = openRow(app, perfil, 2, EditePerfilGender.class);
        gender.findViewById(R.id.radioBtnGenderMale).performClick();
        back(perfil, gender);
        assertEquals("Masculino", row(perfil, 2));

        // A touch at 170 on the upright bar, then one step up.
        EditePerfilHeight height = openRow(app, perfil, 3, EditePerfilHeight.class);
        VerticalSeekBar bar = (VerticalSeekBar) height.findViewById(R.id.calculatorVerticalSeekBar);
        // The touch y is measured down from the top of the upright bar, with left padding used as
        // the bottom end and left plus right padding as the unused length. For example, a
        // 400-pixel bar with no padding and a max of 200 puts 170 at 400 - 400 * 170 / 200 = 60.
        float y = bar.getHeight() - bar.getPaddingLeft()
                - (bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight()) * 170f / bar.getMax();
        // A down and an up at the same point make a tap at that height; x only needs to fall
        // inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        // One step up from 170 is why the row must then read 171.
        height.findViewById(R.id.imgBtnUpper).performClick();
        back(perfil, height);
        assertEquals("171", row(perfil, 3));

        EditePerfilWeight weight = openRow(app, perfil, 4, EditePerfilWeight.class);
        // Two steps right and one left must end on 1, which the assertion ties to a new account
        // starting at 0 with steps of one.
        weight.findViewById(R.id.imgBtnArrowRight).performClick();
        weight.findViewById(R.id.imgBtnArrowRight).performClick();
        weight.findViewById(R.id.imgBtnArrowLeft).performClick();
        back(perfil, weight);
        assertEquals("1", row(perfil, 4));

        // The picker's wheel, turned to the third shape, reports it as the user's scroll does.
        EditePerfilAppearance appearance = openRow(app, perfil, 5, EditePerfilAppearance.class);
        AppDriver.pick((NumberPicker) appearance.findViewById(R.id.appearancePicker), 2);
        back(perfil, appearance);
        assertEquals("Musculoso", row(perfil, 5));

        // A single wait covers every field, because each row screen saves on its own and the
        // writes may arrive in any order; the age is stored as a number equal to the computed
        // years.
        Ui.waitUntil("rows saved", () -> {
            ParseUser user = server();
            return "Masculino".equals(user.getString("gender")) && user.getInt("height") == 171
                    && user.getInt("weight") == 1 && "Musculoso".equals(user.getString("appearance"))
                    && Integer.parseInt(years) == user.getInt("age");
        });
        // The stored Date is read back in the system time zone, so it must fall on the picked
        // local day.
        assertEquals(LocalDate.of(1990, 5, 20),
                server().getDate("birthday").toInstant().atZone(ZoneId.systemDefault()).toLocalDate());

        // Reopening after close builds the profile from MainActivity's parceled data, so every row
        // must come back with the same text.
        close(app, perfil);
        EditePerfil again = openProfile(app);
        assertEquals(years, row(again, 1));
        assertEquals("Masculino", row(again, 2));
        assertEquals("171", row(again, 3));
        assertEquals("1", row(again, 4));
        assertEquals("Musculoso", row(again, 5));
    }

    @Test
    public void theAgeComesFromTheBirthday() {
        AppDriver app = AppDriver.signUp("Cai");
        EditePerfil perfil = openProfile(app);

        // Thirty years ago, ten days from now: the birthday has not come yet this year.
        LocalDate birthday = LocalDate.now().plusDays(10).minusYears(30);
        EditePerfilAge age = openRow(app, perfil, 1, EditePerfilAge.class);
        // DatePickerDialog months start at 0 while LocalDate months start at 1, hence the minus
        // one.
        pickBirthday(age, birthday.getYear(), birthday.getMonthValue() - 1, birthday.getDayOfMonth());
        // Thirty years back but ten days ahead means this year's anniversary is still to come, so
        // only 29 whole years have passed.
        assertEquals("29", ((TextView) age.findViewById(R.id.tViewYearsOld)).getText().toString());
        back(perfil, age);
        // The null check comes first because getDate returns null until the birthday reaches the
        // server.
        Ui.waitUntil("birthday saved", () -> server().getDate("birthday") != null
                && birthday.equals(server().getDate("birthday").toInstant().atZone(ZoneId.systemDefault()).toLocalDate()));

        // Opened again from MainActivity, the age is worked out from the stored birthday.
        close(app, perfil);
        EditePerfil again = openProfile(app);
        assertEquals("29", row(again, 1));
        EditePerfilAge ageAgain = openRow(app, again, 1, EditePerfilAge.class);
        // The birthday text is day/month/year with the month counted from 1 and no zero padding,
        // so day 5 of month 3 shows as "5/3/" followed by the year.
        assertEquals(birthday.getDayOfMonth() + "/" + birthday.getMonthValue() + "/" + birthday.getYear(),
                ((TextView) ageAgain.findViewById(R.id.tViewDateBirthday)).getText().toString());
    }

    @Test
    public void anAccountWithoutGenderPictureOrHomeSignsInAndEditsItsProfile() throws Exception {
        AppDriver app = AppDriver.signUp("Duda");
        // The three fields are removed on the server and the user logs out, so the next sign-in
        // loads an account that has none of them.
        ParseUser user = ParseUser.getCurrentUser();
        user.remove("gender");
        user.remove("profilePicture");
        user.remove("homeplace");
        user.save();
        ParseUser.logOut();
        app.fill(app.email, AppDriver.PASSWORD, "");
        app.login.findViewById(R.id.btnLogin).performClick();
        // After login the app goes through InitialScreen before MainActivity, so two startNext
        // steps are needed.
        app.main = app.startNext(app.startNext(app.login, InitialScreen.class), MainActivity.class);
        EditePerfil perfil = openProfile(app);

        EditePerfilAppearance appearance = openRow(app, perfil, 5, EditePerfilAppearance.class);
        AppDriver.pick((NumberPicker) appearance.findViewById(R.id.appearancePicker), 2);
        back(perfil, appearance);
        assertEquals("Musculoso", row(perfil, 5));
        // Opening gender and going back with no choice must leave the row at "Feminino" for an
        // account with no stored gender.
        back(perfil, openRow(app, perfil, 2, EditePerfilGender.class));
        assertEquals("Feminino", row(perfil, 2));
    }

    /**
     * Fetches a fresh copy by object id instead of using the cached current user, so assertions
     * see what the server stored. Any failure is rethrown as an AssertionError so that lambdas,
     * which cannot throw checked exceptions, can call it.
     */
    static ParseUser server() {
        try {
            return ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The profile gets its own copy of MainActivity's User, as on a device, where intents between
     * activities are parceled (Robolectric would hand over the same object).
     */
    static EditePerfil openProfile(AppDriver app) {
        // Other activities may have been started before the profile, so queued intents are skipped
        // until one names EditePerfil; if none does, the loop ends on a null intent and throws a
        // NullPointerException.
        app.drawer(R.id.nav_Perfil);
        Intent started;
        do {
            started = shadowOf(app.main).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(EditePerfil.class.getName()));
        // setup() runs the activity through create, start and resume, so its views and list are
        // ready on return.
        return Robolectric.buildActivity(EditePerfil.class, parceled(started)).setup().get();
    }

    /** Back on the profile: its result, parceled, goes to MainActivity. */
    static void close(AppDriver app, EditePerfil perfil) {
        // Back on the profile sets its result and finishes; that result is parceled and delivered
        // to MainActivity against the intent that started the profile.
        perfil.onBackPressed();
        shadowOf(app.main).receiveResult(perfil.getIntent(), shadowOf(perfil).getResultCode(),
                parceled(shadowOf(perfil).getResultIntent()));
        Ui.waitUntil("profile result", () -> true);
    }

    /**
     * Writes the intent and rewinds to position 0 before reading, since reading from the write
     * position would find no data; the parcel is recycled even if unparceling throws.
     */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    static <T extends Activity> T openRow(AppDriver app, EditePerfil perfil, int position, Class<T> screen) {
        ListView list = (ListView) perfil.findViewById(R.id.listViewProfile);
        // A freshly built row view serves as the clicked view; the click starts the row's screen,
        // which startNext then builds as the given class.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return app.startNext(perfil, screen);
    }

    /**
     * Builds the row's view again from the adapter, so the text reflects the adapter's current
     * data rather than what was last drawn on screen.
     */
    static String row(EditePerfil perfil, int position) {
        ListView list = (ListView) perfil.findViewById(R.id.listViewProfile);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvinfoPerfil))
                .getText().toString();
    }

    static void back(Activity parent, Activity child) {
        child.onBackPressed();
        // The child must be finishing before its result can be handed to the parent.
        Ui.waitUntil("closed", child::isFinishing);
        AppDriver.finishInto(parent, child);
    }

    private static void pickBirthday(EditePerfilAge age, int year, int month, int day) {
        age.findViewById(R.id.myBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month passed in counts from 0, as DatePickerDialog expects.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil("date set", () -> true);
    }

    /** Taps the picture, picks the dialog's row (0 Câmera, 1 Galeria) and returns the intent it starts. */
    private static Intent choosePicture(EditePerfil perfil, int position) {
        // Tapping the picture opens the choice dialog, and clicking one of its rows starts the
        // camera or gallery intent that is returned.
        perfil.findViewById(R.id.imageViewProfile).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lViewChoosePicture);
        choices.performItemClick(choices.getAdapter().getView(position, null, choices), position, position);
        return shadowOf(perfil).getNextStartedActivity();
    }

    /**
     * Stand-in for the platform's media provider: starting a camera intent that names a file://
     * output (target SDK below 30) has the platform scan that file into a content Uri.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; call sets it and the
         * test reads it to know where to write the picture.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The arg is taken as the file path to record, and the reply always names the same
            // content Uri under EXTRA_STREAM, whatever the request.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful start, which the provider needs before calls
            // reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
