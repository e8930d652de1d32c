/*
 * Drives the login screen under Robolectric through sign-up, log-out, sign-in with the same
 * account and a refused password, using AppDriver to move between activities and checking Parse's
 * current user after each step. Each test signs up its own account, so neither depends on the
 * other.
 */
package zenterio.com.br.plusclothesapp.DAO;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zenterio.com.br.plusclothesapp.Activities.MainActivity;
import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void signUpSignOutAndSignInAgain() {
        AppDriver app = AppDriver.signUp("Ana");
        TextView title = (TextView) app.main.findViewById(R.id.tViewActionBarTitle);
        assertEquals("Meu Armário", title.getText().toString());
        // A freshly signed-up account opens on its closet grid, filled with exactly
        // FIRST_CLOSET_CAPACITY cells.
        assertEquals(LoginScreen.FIRST_CLOSET_CAPACITY, app.grid().getAdapter().getCount());

        // Sair: MainActivity -> RESULT_OK -> FragmentPage5 finishes its host -> the launcher logs out.
        app.drawer(R.id.nav_LogOut);
        // Log-out asks for confirmation in a dialog whose OK button reuses the btnOkTrashCloset
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkTrashCloset).performClick();
        AppDriver.finishInto(app.host, app.main);
        AppDriver.finishInto(app.login, app.host);
        assertNull(ParseUser.getCurrentUser());
        // The email field is left empty after log-out, so it must be filled again before signing
        // in.
        assertEquals("", ((EditText) app.login.findViewById(R.id.eTextLoginEmail)).getText().toString());

        // Entrar with the same account: InitialScreen -> MainActivity.
        app.fill(app.email, AppDriver.PASSWORD, "");
        app.login.findViewById(R.id.btnLogin).performClick();
        // Sign-in passes through InitialScreen before MainActivity, so both hops are followed in
        // that order.
        InitialScreen initial = app.startNext(app.login, InitialScreen.class);
        MainActivity main = app.startNext(initial, MainActivity.class);
        assertEquals(app.email, ParseUser.getCurrentUser().getEmail());

        // A double Back closes MainActivity with RESULT_CANCELED, and the launcher finishes.
        main.onBackPressed();
        // MainActivity finishing is not enough; the result has to travel back through
        // InitialScreen to the login screen.
        main.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
        AppDriver.finishInto(initial, main);
        AppDriver.finishInto(app.login, initial);
        assertTrue(app.login.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        AppDriver app = AppDriver.signUp("Bia");
        // Logging out first ensures the sign-up session cannot count as a successful login.
        ParseUser.logOut();
        app.fill(app.email, "wrong-password", "");
        app.login.findViewById(R.id.btnLogin).performClick();
        // The refusal arrives on the paused main looper, so the test idles it until the toast with
        // the Portuguese error text shows up.
        Ui.waitUntil("refusal", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("incorretos"));
        // The login screen stays put: no next screen is started.
        assertNull(shadowOf(app.login).peekNextStartedActivity());
        assertNull(ParseUser.getCurrentUser());
    }
}
