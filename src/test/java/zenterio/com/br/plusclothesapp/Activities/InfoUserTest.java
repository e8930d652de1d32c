/*
 * Tests InfoUser, the account screen opened from profile row 6 through EditePerfilTest's helpers.
 * Email and phone are saved by separate buttons; each save finishes the screen, the result goes
 * back to the profile, and server() is read to confirm. The password reset is checked through the
 * mail log file, and an address another account already holds must be refused.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.widget.EditText;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.close;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.openProfile;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.openRow;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.row;
import static zenterio.com.br.plusclothesapp.Activities.EditePerfilTest.server;

@RunWith(RobolectricTestRunner.class)
public class InfoUserTest {

    /** The server's mail stand-in (the server runs from /work/main). */
    private static final Path MAIL = Paths.get("server/run/mail.jsonl");

    @Test
    public void emailAndPhoneEachChangeAlone() {
        AppDriver app = AppDriver.signUp("Eva");
        EditePerfil perfil = openProfile(app);

        InfoUser info = openRow(app, perfil, 6, InfoUser.class);
        // Saving only the phone must leave the row showing the sign-up email.
        text(info, R.id.eTextPhoneNumber).setText("11 98765-4321");
        info.findViewById(R.id.btnUpdatePhone).performClick();
        finished(perfil, info);
        assertEquals(app.email, row(perfil, 6));

        String newEmail = Ui.newEmail();
        info = openRow(app, perfil, 6, InfoUser.class);
        assertEquals("11 98765-4321", text(info, R.id.eTextPhoneNumber).getText().toString());
        text(info, R.id.eTextEmailInfoUser).setText(newEmail);
        info.findViewById(R.id.btnInfoUserUpdate).performClick();
        finished(perfil, info);
        assertEquals(newEmail, row(perfil, 6));

        ParseUser user = server();
        // Changing the email must also change the username to the same address.
        assertEquals(newEmail, user.getEmail());
        assertEquals(newEmail, user.getUsername());
        assertEquals("11 98765-4321", user.getString("phoneNumber"));

        // Opened again from MainActivity, the account shows both.
        close(app, perfil);
        EditePerfil again = openProfile(app);
        assertEquals(newEmail, row(again, 6));
        info = openRow(app, again, 6, InfoUser.class);
        assertEquals(newEmail, text(info, R.id.eTextEmailInfoUser).getText().toString());
        assertEquals("11 98765-4321", text(info, R.id.eTextPhoneNumber).getText().toString());
    }

    @Test
    public void thePasswordResetMailGoesToTheAccountAddress() throws Exception {
        AppDriver app = AppDriver.signUp("Fia");
        InfoUser info = openRow(app, openProfile(app), 6, InfoUser.class);
        info.findViewById(R.id.btnInfoUserResetPassword).performClick();
        Ui.waitUntil("reset requested", () -> "Foi enviado link para o seu email cadastrado para obter nova senha."
                .equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitUntil("reset mail", () -> mailTo(app.email) != null);
        // The reset mail is identified by its text containing the reset request path.
        assertTrue(mailTo(app.email).getString("text").contains("request_password_reset"));
    }

    @Test
    public void aTakenEmailIsRefused() throws Exception {
        String taken = Ui.newEmail();
        // Another account takes the address first, then logs out so the test account can sign up.
        ParseUser other = new ParseUser();
        other.setUsername(taken);
        other.setEmail(taken);
        other.setPassword(AppDriver.PASSWORD);
        other.signUp();
        ParseUser.logOut();

        AppDriver app = AppDriver.signUp("Gil");
        InfoUser info = openRow(app, openProfile(app), 6, InfoUser.class);
        text(info, R.id.eTextEmailInfoUser).setText(taken);
        info.findViewById(R.id.btnInfoUserUpdate).performClick();
        Ui.waitUntil("refusal", () -> "e-mail já cadastrado.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused email leaves the screen open and the server email unchanged.
        assertFalse(info.isFinishing());
        assertEquals(app.email, server().getEmail());

        // The refused e-mail does not go out again with the next save.
        text(info, R.id.eTextPhoneNumber).setText("11 91234-5678");
        info.findViewById(R.id.btnUpdatePhone).performClick();
        Ui.waitUntil("phone saved", info::isFinishing);
        assertEquals("11 91234-5678", server().getString("phoneNumber"));
    }

    private static EditText text(InfoUser info, int id) {
        return (EditText) info.findViewById(id);
    }

    /** Waits for InfoUser to finish after a save and hands its result to the profile. */
    private static void finished(EditePerfil perfil, InfoUser info) {
        Ui.waitUntil("account saved", info::isFinishing);
        AppDriver.finishInto(perfil, info);
    }

    private static JSONObject mailTo(String address) throws Exception {
        // A missing file returns null, so the waiting step keeps trying.
        if (!Files.exists(MAIL)) {
            return null;
        }
        JSONObject found = null;
        for (String line : Files.readAllLines(MAIL, StandardCharsets.UTF_8)) {
            // Every matching line replaces the last match, so the newest mail to that address is
            // returned.
            if (!line.trim().isEmpty() && address.equals(new JSONObject(line).optString("to"))) {
                found = new JSONObject(line);
            }
        }
        return found;
    }
}
