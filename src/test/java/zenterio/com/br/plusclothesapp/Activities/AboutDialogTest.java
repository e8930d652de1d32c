/*
 * Drives the about dialog opened from the drawer item nav_plusApps and checks its two ways out.
 * Tapping the site text starts a view intent for the site and dismisses the dialog. Tapping the
 * button starts a chooser that wraps a send intent addressed to a single contact email.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

    @Test
    public void theSiteOpensABrowserAndTheButtonAnEmailChooser() {
        AppDriver app = AppDriver.signUp("Hel");
        // Sign-up may already have started activities, so clearing them makes
        // getNextStartedActivity below return only what the dialog taps start.
        shadowOf(app.main).clearNextStartedActivities();

        app.drawer(R.id.nav_plusApps);
        Dialog about = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.tViewInfo).performClick();
        Intent browser = shadowOf(app.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.modelostudio.example"), browser.getData());
        assertFalse(about.isShowing());

        // The dialog is opened again because the site tap closed the first one.
        app.drawer(R.id.nav_plusApps);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog).performClick();
        Intent chooser = shadowOf(app.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contato@modelostudio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
