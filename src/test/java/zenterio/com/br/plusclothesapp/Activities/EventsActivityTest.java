/*
 * Tests the events calendar screen under Robolectric. Each test signs up an account, may save a
 * look and its clothes straight to the server, and opens EventsActivity from the drawer. It then
 * taps Caldroid calendar cells by finding the grid position of a Calendar day. Event dialogs are
 * read as ShadowDialog's latest dialog, saved events are compared as "task|look|clothes|day"
 * strings, and a day's cell background is checked against that month's colour. Days to tap come
 * from nextMonthDay, so they lie in the month after today.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import hirondelle.date4j.DateTime;
import zenterio.com.br.plusclothesapp.AppDriver;
import zenterio.com.br.plusclothesapp.Looks;
import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.ServerRows;
import zenterio.com.br.plusclothesapp.Ui;
import zenterio.com.br.plusclothesapp.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zenterio.com.br.plusclothesapp.AppDriver.text;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    /**
     * Indexed by Calendar.MONTH, which counts from 0, so index 0 holds January's colour and index
     * 11 December's.
     */
    private static final int[] MONTH_COLOURS = {R.color.jan, R.color.fev, R.color.mar, R.color.abr,
            R.color.mai, R.color.jun, R.color.jul, R.color.ago, R.color.set, R.color.out, R.color.nov, R.color.dez};

    @Test
    public void createChangeAndDeleteAnEventWithALook() throws Exception {
        AppDriver app = AppDriver.signUp("Nick");
        makeLook("Praia", "Camisa", "Bermuda");
        EventsActivity events = openEvents(app);
        Calendar day = nextMonthDay(10);

        Dialog dialog = tapDay(events, day);
        ((EditText) dialog.findViewById(R.id.eTextNameEvent)).setText("Luau");
        pickTheLook(dialog);
        dialog.findViewById(R.id.btnDialogEventsUpdate).performClick();
        assertEquals("Tarefa Salva!", ShadowToast.getTextOfLatestToast());
        assertRows(events, "Luau|Praia|Camisa, Bermuda|" + day.get(Calendar.DAY_OF_MONTH));
        // A day with an event takes its month's colour; a day whose Calendar.MONTH is 2 must show
        // R.color.mar.
        assertEquals(Integer.valueOf(events.getResources().getColor(MONTH_COLOURS[day.get(Calendar.MONTH)])),
                cellColour(events, day));

        // Tapping a saved row opens the details dialog, which must show the chosen look's name.
        Dialog details = tapRow(events, 0);
        assertEquals("Praia", ((TextView) details.findViewById(R.id.tViewTitleLook)).getText().toString());
        ((EditText) details.findViewById(R.id.eTextNameEvent)).setText("Luau na praia");
        details.findViewById(R.id.btnDialogEventsUpdate).performClick();
        assertEquals("Evento Atualizado!!", ShadowToast.getTextOfLatestToast());
        assertRows(events, "Luau na praia|Praia|Camisa, Bermuda|" + day.get(Calendar.DAY_OF_MONTH));

        // In the details dialog this button removes the event, after which the list is empty and
        // the cell has no colour.
        tapRow(events, 0).findViewById(R.id.btnDialogNewLook).performClick();
        assertEquals("Tarefa Removida!", ShadowToast.getTextOfLatestToast());
        assertRows(events);
        assertNull(cellColour(events, day));
    }

    @Test
    public void anEventSavedWithNoLookChosenGetsNone() throws Exception {
        AppDriver app = AppDriver.signUp("Nick");
        makeLook("Praia", "Camisa", "Bermuda");
        EventsActivity events = openEvents(app);

        Dialog first = tapDay(events, nextMonthDay(10));
        ((EditText) first.findViewById(R.id.eTextNameEvent)).setText("Luau");
        pickTheLook(first);
        first.findViewById(R.id.btnDialogEventsUpdate).performClick();

        // The next event: the picker is opened and closed without a pick.
        Dialog second = tapDay(events, nextMonthDay(20));
        ((EditText) second.findViewById(R.id.eTextNameEvent)).setText("Jantar");
        // Opening the look picker and cancelling it picks nothing.
        second.findViewById(R.id.imgViewCoverLook).performClick();
        ShadowDialog.getLatestDialog().cancel();
        second.findViewById(R.id.btnDialogEventsUpdate).performClick();

        // The first event keeps its look and clothes while the second gets the "not defined"
        // texts, with the capitalisation each field uses, so a pick does not carry over to the
        // next dialog.
        assertRows(events, "Luau|Praia|Camisa, Bermuda|10", "Jantar|Não definido|Não Definido|20");
    }

    @Test
    public void aPastDayIsRefused() {
        AppDriver app = AppDriver.signUp("Nick");
        EventsActivity events = openEvents(app);
        // The dialog count before the tap lets the test show that the refused day opened no new
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // The left arrow shows last month, where day 15 lies before today.
        calendar(events).getLeftArrowButton().performClick();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MONTH, -1);
        past.set(Calendar.DAY_OF_MONTH, 15);
        clickCell(events, past);

        assertEquals("Essa data ja passou! Você só pode agendar Eventos Futuros", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertRows(events);
    }

    @Test
    public void theStoreButtonsOpenTheStoreForTheUser() {
        AppDriver app = AppDriver.signUp("Nick");
        EventsActivity events = openEvents(app);

        // The store button is tried from a new event's dialog and again from a saved event's
        // details dialog, and both must open the store for the signed-in user.
        Dialog dialog = tapDay(events, nextMonthDay(10));
        dialog.findViewById(R.id.btnDialogCallStore).performClick();
        assertStoreHandsOnTheUser(app.startNext(events, Store.class));

        dialog = tapDay(events, nextMonthDay(10));
        ((EditText) dialog.findViewById(R.id.eTextNameEvent)).setText("Feira");
        dialog.findViewById(R.id.btnDialogEventsUpdate).performClick();
        tapRow(events, 0).findViewById(R.id.btnDialogCallStore).performClick();
        assertStoreHandsOnTheUser(app.startNext(events, Store.class));
    }

    private static void assertStoreHandsOnTheUser(Store store) {
        // The ads menu action must start MyAds with a serialized User whose object id is the
        // signed-in user's.
        store.onOptionsItemSelected(AppDriver.menuItem(store, R.id.toolbar, R.id.action_ads));
        Intent myAds = shadowOf(store).getNextStartedActivity();
        assertEquals(MyAds.class.getName(), myAds.getComponent().getClassName());
        assertEquals(ParseUser.getCurrentUser().getObjectId(), ((User) myAds.getSerializableExtra("user")).getObjectId());
    }

    /** A look of the signed-in user with its clothes, saved on the server as MakeLooksAcivity saves one. */
    private static void makeLook(String name, String... clothesNames) throws Exception {
        String owner = ParseUser.getCurrentUser().getObjectId();
        String[] ids = new String[clothesNames.length];
        // Each clothes item is saved on its own so its object id exists before the look lists it.
        for (int i = 0; i < clothesNames.length; i++) {
            ParseObject clothes = new ParseObject("Clothes");
            clothes.put("name", clothesNames[i]);
            clothes.put("ownerId", owner);
            clothes.save();
            ids[i] = clothes.getObjectId();
        }
        ServerRows.look(name, ServerRows.picture(1, 1), Arrays.asList("0;0", "0;100"), ids);
    }

    private static EventsActivity openEvents(AppDriver app) {
        app.drawer(R.id.nav_Events);
        return app.startNext(app.main, EventsActivity.class);
    }

    private static Calendar nextMonthDay(int day) {
        Calendar c = Calendar.getInstance();
        // Moving to day 1 before adding a month keeps the date inside next month whatever today
        // is; from the 31st, the add lands on the 1st of the next month and the day is then set.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    private static CaldroidFragment calendar(EventsActivity events) {
        return (CaldroidFragment) events.getSupportFragmentManager().findFragmentById(R.id.calendar1);
    }

    /** Shows next month (if not shown yet) and taps the day; returns the event dialog it opens. */
    private static Dialog tapDay(EventsActivity events, Calendar day) {
        // Caldroid counts months from 1 and Calendar from 0, hence the plus one; only one arrow
        // tap is made, so the day must be in the shown month or the one after it.
        if (calendar(events).getMonth() != day.get(Calendar.MONTH) + 1) {
            calendar(events).getRightArrowButton().performClick();
        }
        clickCell(events, day);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Oba!! Novo Evento", ((TextView) dialog.findViewById(R.id.tViewDialogEventTitle)).getText().toString());
        return dialog;
    }

    private static void clickCell(EventsActivity events, Calendar day) {
        Ui.waitUntil("calendar shown", () -> true);
        GridView grid = currentGrid(events);
        int position = cellPosition(grid, day);
        // performItemClick needs the child view, and children are indexed from the first visible
        // position, so that offset is taken off the adapter position.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        Ui.waitUntil("tap handled", () -> true);
    }

    private static GridView currentGrid(EventsActivity events) {
        CaldroidFragment cal = calendar(events);
        // The calendar keeps several page fragments, and the current virtual position selects the
        // one on screen.
        return cal.getFragments().get(cal.getCurrentVirtualPosition()).getGridView();
    }

    private static int cellPosition(GridView grid, Calendar day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DateTime d = (DateTime) grid.getAdapter().getItem(i);
            // The grid also shows days of neighbouring months, so year, month (from 1) and day
            // must all match; a day not on the page fails the test.
            if (d.getYear() == day.get(Calendar.YEAR) && d.getMonth() == day.get(Calendar.MONTH) + 1
                    && d.getDay() == day.get(Calendar.DAY_OF_MONTH)) {
                return i;
            }
        }
        throw new AssertionError("day not shown");
    }

    /** The colour of the day's cell as the calendar draws it, or null if it has no colour. */
    private static Integer cellColour(EventsActivity events, Calendar day) {
        Ui.waitUntil("calendar redrawn", () -> true);
        GridView grid = currentGrid(events);
        // A fresh cell view is built from the adapter, and a background that is missing or not a
        // ColorDrawable counts as no colour.
        View cell = grid.getAdapter().getView(cellPosition(grid, day), null, grid);
        Drawable background = cell.getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : null;
    }

    /** Opens the look picker until the user's look (and its clothes) has loaded, and picks it. */
    private static void pickTheLook(Dialog eventDialog) {
        // Looks load in the background, so the picker is reopened on each try until it holds
        // exactly one look with both clothes titles; on any other try it is cancelled so the next
        // try opens a fresh one.
        Ui.waitUntil("the look and its clothes", () -> {
            eventDialog.findViewById(R.id.imgViewCoverLook).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            GridView looks = (GridView) picker.findViewById(R.id.gViewLookDialog);
            if (looks.getAdapter().getCount() == 1
                    && ((Looks) looks.getAdapter().getItem(0)).getArrayClothesTitle().size() == 2) {
                looks.performItemClick(looks.getChildAt(0), 0, 0);
                return true;
            }
            picker.cancel();
            return false;
        });
    }

    private static Dialog tapRow(EventsActivity events, int position) {
        ListView list = (ListView) events.findViewById(R.id.lViewEvents);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The details title is what tells a saved event's dialog apart from the new-event dialog.
        assertEquals("Detalhes do Evento", ((TextView) dialog.findViewById(R.id.tViewDialogEventTitle)).getText().toString());
        return dialog;
    }

    /** The rows below the calendar, each as "task|look|clothes|day". */
    private static void assertRows(EventsActivity events, String... expected) {
        // Rows are compared in adapter order, so passing no expected strings asserts an empty
        // list.
        ListView list = (ListView) events.findViewById(R.id.lViewEvents);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows[i] = text(row, R.id.tViewTitleEvent) + "|" + text(row, R.id.tViewEventsLook) + "|"
                    + text(row, R.id.tViewNamesClothes) + "|" + Integer.parseInt(text(row, R.id.tViewDayIcon));
        }
        assertEquals(Arrays.asList(expected), Arrays.asList(rows));
    }
}
