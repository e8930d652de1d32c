/*
 * Test helper: drives the app from its launcher as a user does. Robolectric starts no activity by
 * itself, so each step builds the activity that the previous one started, with that intent, and
 * hands results back with receiveResult.
 */
package zenterio.com.br.plusclothesapp;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import zenterio.com.br.plusclothesapp.Activities.MainActivity;
import zenterio.com.br.plusclothesapp.DAO.LoginScreen;
import zenterio.com.br.plusclothesapp.DAO.WelcomeScreen;

import static org.robolectric.Shadows.shadowOf;

public final class AppDriver {

    public static final String PASSWORD = "secret1";

    public final String email;
    public final LoginScreen login;
    /** The screen that started MainActivity: WelcomeScreen after a sign-up, InitialScreen after a sign-in. */
    public Activity host;
    public MainActivity main;

    private AppDriver(String email) {
        this.email = email;
        this.login = Robolectric.buildActivity(LoginScreen.class).setup().get();
    }

    /** A new account, signed up on the launcher, through FragmentPage5 into MainActivity. */
    public static AppDriver signUp(String nickname) {
        AppDriver app = new AppDriver(Ui.newEmail());
        app.fill(app.email, PASSWORD, nickname);
        app.login.findViewById(R.id.btnSignUp).performClick();
        app.host = app.startNext(app.login, WelcomeScreen.class);
        app.host.findViewById(R.id.btnLetsStart).performClick();
        app.main = app.startNext(app.host, MainActivity.class);
        app.waitForGrid();
        return app;
    }

    public void fill(String mail, String password, String nickname) {
        ((EditText) login.findViewById(R.id.eTextLoginEmail)).setText(mail);
        ((EditText) login.findViewById(R.id.eTextLoginPassword)).setText(password);
        ((EditText) login.findViewById(R.id.eTextLoginNickname)).setText(nickname);
    }

    /** Waits for the activity of the given class that {@code from} starts, and starts it. */
    public <T extends Activity> T startNext(Activity from, final Class<T> screen) {
        final ShadowActivity shadow = shadowOf(from);
        final Intent[] started = new Intent[1];
        Ui.waitUntil("start of " + screen.getSimpleName(), () -> {
            Intent next = shadow.peekNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = shadow.getNextStartedActivity();
                return true;
            }
            if (next != null) {
                shadow.getNextStartedActivity();
            }
            return false;
        });
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Ends {@code child} and hands its result to the activity that started it. */
    public static void finishInto(Activity parent, Activity child) {
        ShadowActivity shadowChild = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadowChild.getResultCode(), shadowChild.getResultIntent());
        Ui.waitUntil("result handled", () -> true);
    }

    /** Picks an item of MainActivity's drawer. */
    public void drawer(int itemId) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        Ui.waitUntil("drawer item", () -> true);
    }

    public GridView grid() {
        return (GridView) main.findViewById(R.id.gridViewWardrobe);
    }

    public void waitForGrid() {
        Ui.waitUntil("closet grid", () -> grid().getAdapter() != null && grid().getAdapter().getCount() > 0);
    }

    /** Builds MainActivity again from its intent, so it loads the rows the test wrote on the server. */
    public void reload() {
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        waitForGrid();
    }

    /** Waits until the item is on the screen's toolbar menu, and returns it. */
    public static MenuItem menuItem(Activity screen, int toolbarId, int itemId) {
        Toolbar toolbar = (Toolbar) screen.findViewById(toolbarId);
        Ui.waitUntil("menu", () -> toolbar.getMenu().findItem(itemId) != null);
        return toolbar.getMenu().findItem(itemId);
    }

    /** Clicks a row of the latest dialog's list (Câmera/Galeria and the like). */
    public static void chooseRow(int row) {
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lViewChoosePicture);
        rows.performItemClick(null, row, 0);
    }

    /** Picks a value on a NumberPicker as a scroll of the user does (the listener is told). */
    public static void pick(NumberPicker picker, int value) {
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Sends one touch event, with a pointer at each (x, y) pair, to the view. */
    public static void touch(View view, int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
