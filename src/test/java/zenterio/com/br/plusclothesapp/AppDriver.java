/*
 * Test helper: drives the app from its launcher as a user does. Robolectric starts no activity by
 * itself, so each step builds the activity that the previous one started, with that intent, and
 * hands results back with receiveResult.
 */
package zenterio.com.br.plusclothesapp;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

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
}
