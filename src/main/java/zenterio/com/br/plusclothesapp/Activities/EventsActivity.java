/*
 * Shows a month calendar and a list of the user's events, stores each event as a row of a local
 * SQLite table, and links it to a look fetched from a Parse server. onCreate loads the rows into
 * eventsArrayList through carregaTarefas, binds that list to the ListView, starts RemoteTaskLooks
 * to fetch the looks, and then colours each event's date on the calendar. Tapping a future date
 * opens a dialog whose save button inserts a row through gravarNovaTarefa. Tapping a list item
 * opens a dialog that updates a row through updateDetailsEvent or deletes it through
 * removerTarefa. After each write the list is rebuilt from the table rather than edited in place.
 * The look picker, chooseLookDialog, sets positionInArray and status, and the open dialog's save
 * or modify button reads them.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zenterio.com.br.plusclothesapp.EXTRAS.CustomGViewAdapterLooks;
import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterEvents;
import zenterio.com.br.plusclothesapp.Event;
import zenterio.com.br.plusclothesapp.Looks;
import zenterio.com.br.plusclothesapp.R;

/**
 * The views of whichever event dialog was built last are kept in shared fields. The picker's click
 * handler can then write the chosen look's cover, title and clothes into that dialog without
 * holding a reference to it.
 */
public class EventsActivity extends AppCompatActivity {

    /**
     * Set to true when a look is tapped in the picker, and reset when an event dialog opens. While
     * true, the save and modify buttons take the look at positionInArray instead of the defaults
     * or the stored values.
     */
    public boolean status;
    /**
     * Built over eventsArrayList itself, so clearing and refilling that list and then calling
     * updateDataEvents refreshes the rows shown.
     */
    private ListAdapterEvents adapterListEvents;
    /**
     * caldroidFragment is the calendar embedded in the layout. Event dates are coloured on it, and
     * its state is saved and restored under "CALDROID_SAVED_STATE".
     */
    private CaldroidFragment caldroidFragment, dialogCaldroidFragment;
    /**
     * Recreated each time the look picker opens, so it always wraps the arrayListLooks instance
     * current at that moment.
     */
    private CustomGViewAdapterLooks mGridAdapter;
    /**
     * Opened by carregaTarefas and reused by every insert, update and delete, so carregaTarefas
     * must run before any write.
     */
    private SQLiteDatabase dataBase;

    /**
     * The same fields serve both the new-event dialog and the details dialog. They are reassigned
     * whenever either dialog is built, and the picker writes into them.
     */
    private ImageView imageDialogIcon;
    private ImageView coverLook;
    private TextView tViewDialogEventTitle, tViewDialogEventtMsg, tViewDialogInfotMsg, titleLook, clothesFromLook;
    private EditText eTextNameEvent, eTextUpdateNameEvent;
    private Button btnDialogMakeEvent, btnDialogModifyEvent, btnDialogCancelEvent, btnDialogCallStore, btnDialogNewLook;
    private ListView listViewEvents, lViewChooseLookEvents;
    /**
     * dialog is the details dialog of an existing event; dialogChooseLook is the look picker shown
     * on top of either event dialog.
     */
    private Dialog dialog, dialogChooseLook;

    /**
     * The dialog opened for a new event after a future date is tapped.
     */
    private Dialog dialogEvent;
    private Looks lookEvent;
    /**
     * Produces the "yyyy-MM-dd" strings stored in the target column. Because the parts are
     * zero-padded, sorting these strings as text matches date order, and the fixed character
     * positions let setCustomResourceForDates and removerTarefa parse them by substring.
     */
    private SimpleDateFormat formatter;
    /**
     * Loaded once in onCreate and applied to the action bar title and to every dialog's texts.
     */
    private Typeface type;

    /**
     * Replaced as a whole by RemoteTaskLooks.onPostExecute. It stays empty until that task
     * finishes, and positionInArray indexes into it.
     */
    private ArrayList<Looks> arrayListLooks = new ArrayList<>();
    /**
     * The in-memory copy of the events table, ordered by target date. List positions and the
     * adapter's rows both index into it.
     */
    private ArrayList<Event> eventsArrayList = new ArrayList<>();
    /**
     * Overwritten by every Parse query in RemoteTaskLooks; after the task it holds the result of
     * the last query run.
     */
    public List<ParseObject> objectListParseLooks;

    /**
     * Index of the look last tapped in the picker. It is only read when status is true.
     */
    public int positionInArray;

    private boolean undo = false;
    /**
     * Request code sent with the Store intent in both event dialogs.
     */
    static final int REQUEST_SEARCH_STORE = 10;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        /*
        * SETTING UP THE ACTIONBAR
        */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarEventsActivity);
        // The toolbar stands in for the action bar. Its built-in title is hidden so the inflated
        // custom view below shows the page title in the Klavika font.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Inflated without a parent because setCustomView attaches it to the action bar
        // afterwards.
        final View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_bar_title, null);
        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Calendário");

        getSupportActionBar().setCustomView(v);

        /*
        ** LOADING TASKS INTO ARRAY
        */
        carregaTarefas();

        /*
        * CALENDAR LISTVIEW CONFIGURATION
        * */
        listViewEvents = (ListView) findViewById(R.id.lViewEvents);

        // The adapter must be created after carregaTarefas so the first rows are already in
        // eventsArrayList.
        adapterListEvents = new ListAdapterEvents(EventsActivity.this, eventsArrayList);
        listViewEvents.setAdapter(adapterListEvents);

        /**
         * Opens the event details dialog onItemClick
         */
        listViewEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is an index into eventsArrayList because the adapter shows exactly that
                // list.
                dialogUpdateEvent(position, eventsArrayList);
            }
        });



        // Runs in the background and then hands over arrayListLooks. Until it finishes, the look
        // picker and the cover lookup in dialogUpdateEvent see an empty list.
        new EventsActivity.RemoteTaskLooks().execute();

        //  The date format using in the Calendar
        formatter = new SimpleDateFormat("yyyy-MM-dd");

        //  Create the Calendar fragment
        caldroidFragment = new CaldroidFragment();

        //  Setting Up the Calendar
        if (savedInstanceState != null)
        {
            // After recreation the fragment takes back the month and settings it saved in
            // onSaveInstanceState instead of starting at the current month.
            caldroidFragment.restoreStatesFromKey(savedInstanceState,"CALDROID_SAVED_STATE");
        }
        else
        {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar counts months from 0, so the +1 gives the month number the fragment
            // arguments take; for example March is 2 here and is passed as 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));

            // Months change by swiping, and the grid shows only as many weeks as the month needs
            // instead of a fixed six rows.
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);

            caldroidFragment.setArguments(args);
        }

        // Runs after carregaTarefas has filled eventsArrayList and before the fragment is
        // committed, so the saved event dates already carry their colours when the calendar first
        // draws.
        setCustomResourceForDates();

        // replace puts the calendar into the R.id.calendar1 container, swapping out any fragment
        // already held there.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener()
        {

            @Override
            public void onSelectDate(final Date date, View view)
            {
                // currentDate holds this instant, including the time of day. A selected date
                // counts as future only if its timestamp is later than now, so a date stamped at
                // midnight today is refused.
                Calendar c = Calendar.getInstance();
                Date currentDate = c.getTime();

                if (date.after(currentDate))
                {
                    // Resets the flag so that, unless a look is picked in this dialog, the save
                    // button stores the placeholder look values.
                    status = false;

                    dialogEvent = new Dialog(EventsActivity.this);
                    dialogEvent.setContentView(R.layout.custom_dialog_events);
                    dialogEvent.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    //  REMOVE THE LINE BELOW THE TITLE IN THE DIALOG
                    int dividerId = dialogEvent.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialogEvent.findViewById(dividerId);
                    if (null != divider)
                        divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

                    // This is a short way to call all elements the screen
                    tViewDialogEventTitle = (TextView) dialogEvent.findViewById(R.id.tViewDialogEventTitle);
                    tViewDialogEventTitle.setText("Oba!! Novo Evento");
                    tViewDialogEventTitle.setTypeface(type);
                    tViewDialogEventtMsg = (TextView) dialogEvent.findViewById(R.id.tViewDialogEventtMsg);
                    tViewDialogEventtMsg.setTypeface(type);
                    tViewDialogEventtMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));
                    tViewDialogEventtMsg.setText(formatter.format(date));
                    imageDialogIcon = (ImageView) dialogEvent.findViewById(R.id.imgDialogEvents);
                    imageDialogIcon.setImageResource(R.drawable.ic_calendar);

                    // Placeholder cover, title and clothes texts. The picker replaces them when a
                    // look is chosen.
                    coverLook = (ImageView) dialogEvent.findViewById(R.id.imgViewCoverLook);
                    coverLook.setImageResource(R.drawable.logo);
                    titleLook = (TextView) dialogEvent.findViewById(R.id.tViewTitleLook);
                    titleLook.setText("Titulo do Look");
                    titleLook.setTypeface(type);
                    titleLook.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
                    titleLook.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    clothesFromLook = (TextView) dialogEvent.findViewById(R.id.tViewClothesFromLook);
                    clothesFromLook.setText("Roupas");
                    clothesFromLook.setTypeface(type);
                    clothesFromLook.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));
                    clothesFromLook.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                    // The cover, title and clothes views all open the same look picker, which
                    // writes its choice back into these three views.
                    coverLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chooseLookDialog();
                        }
                    });

                    titleLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chooseLookDialog();
                        }
                    });

                    clothesFromLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chooseLookDialog();
                        }
                    });

                    eTextNameEvent = (EditText) dialogEvent.findViewById(R.id.eTextNameEvent);
                    eTextNameEvent.setTypeface(type);
                    eTextNameEvent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    // The new-event dialog and the details dialog share one layout, so the save
                    // button here uses the same id as the details dialog's modify button.
                    btnDialogMakeEvent = (Button) dialogEvent.findViewById(R.id.btnDialogEventsUpdate);
                    btnDialogNewLook = (Button) dialogEvent.findViewById(R.id.btnDialogNewLook);
                    btnDialogCancelEvent = (Button) dialogEvent.findViewById(R.id.btnDialogEventsCancel);
                    btnDialogCallStore = (Button) dialogEvent.findViewById(R.id.btnDialogCallStore);


                    btnDialogMakeEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty name reaches gravarNovaTarefa, which shows a toast and
                            // skips the insert, but the dialog still closes below.
                            String novaTarefa = eTextNameEvent.getText().toString();
                            String titleOfLook;
                            String idLook;
                            ArrayList<String> clothesFromLook = new ArrayList<>();

                            // If a look was picked, its title, clothes names and id come from
                            // arrayListLooks. Otherwise the row stores the placeholder text in all
                            // three look columns, and the cover lookup in dialogUpdateEvent will
                            // match no look.
                            if (status) {
                                titleOfLook = arrayListLooks.get(positionInArray).getLooksTitle();
                                clothesFromLook.addAll(arrayListLooks.get(positionInArray).getArrayClothesTitle());
                                idLook = arrayListLooks.get(positionInArray).getLooksID();
                            } else {
                                titleOfLook = "Não definido";
                                clothesFromLook.add("Não Definido");
                                idLook = "Não definido";
                            }

                            // The tapped Date is formatted into the stored target string.
                            // gravarNovaTarefa reloads eventsArrayList, and the next line pushes
                            // the reloaded list to the adapter, because gravarNovaTarefa does not
                            // do that itself.
                            gravarNovaTarefa(novaTarefa, formatter.format(date), titleOfLook, idLook, date, clothesFromLook);
                            adapterListEvents.updateDataEvents(eventsArrayList);
                            dialogEvent.dismiss();
                        }
                    });

                    btnDialogNewLook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the look builder. Looks created there are not added to
                            // arrayListLooks, which is filled only by the task started in
                            // onCreate.
                            Intent callMakeLook = new Intent(EventsActivity.this, LooksActivity.class);
                            startActivity(callMakeLook);
                        }
                    });

                    btnDialogCancelEvent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogEvent.dismiss();
                        }
                    });

                    btnDialogCallStore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The store screen gets the current profile under "user" and is
                            // started with REQUEST_SEARCH_STORE. The event dialog closes at once,
                            // with nothing saved.
                            Intent callStore = new Intent(getApplicationContext(), Store.class);
                            callStore.putExtra("user", MainActivity.userProfile);
                            startActivityForResult(callStore, REQUEST_SEARCH_STORE);
                            dialogEvent.dismiss();
                        }
                    });


                    dialogEvent.show();


                } else {
                    // Past dates, and today (see the comparison above), only show this toast; no
                    // dialog opens.
                    Toast.makeText(getApplicationContext(), "Essa data ja passou! Você só pode agendar Eventos Futuros", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {

            }

            @Override
            public void onLongClickDate(Date date, View view){
                // Only the colour on the calendar is cleared. The event row in the table and its
                // entry in the list stay.
                caldroidFragment.clearBackgroundDrawableForDate(date);
            }

            @Override
            public void onCaldroidViewCreated() {
                if (caldroidFragment.getLeftArrowButton() != null) {

                }
            }

        };


        // The listener is attached after the fragment is committed; the fragment calls it for date
        // taps, long taps and month changes.
        caldroidFragment.setCaldroidListener(listener);
    }

                                    /**
                                     * METHODS
                                     */


    private void dialogUpdateEvent(Integer idSelecionado, ArrayList<Event> events) {
        // Both copies hold the same list index. They are final so the click handlers below can use
        // them after this method returns.
        final Integer id = idSelecionado;
        final Integer position = idSelecionado;
        // Resets the picker flag so Modificar keeps the event's stored look unless a new one is
        // picked in this dialog.
        status = false;

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_events);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //  REMOVE THE LINE BELOW THE TITLE IN THE DIALOG
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (null != divider)
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        // This is a short way to call all elements the screen
        tViewDialogEventTitle = (TextView) dialog.findViewById(R.id.tViewDialogEventTitle);
        tViewDialogEventTitle.setText("Detalhes do Evento");
        tViewDialogEventTitle.setTypeface(type);
        tViewDialogEventtMsg = (TextView) dialog.findViewById(R.id.tViewDialogEventtMsg);
        tViewDialogEventtMsg.setTypeface(type);
        tViewDialogEventtMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightGray));
        // Shows the stored "yyyy-MM-dd" string of the event as it is.
        tViewDialogEventtMsg.setText(eventsArrayList.get(idSelecionado).getEventDateTarget());

        imageDialogIcon = (ImageView) dialog.findViewById(R.id.imgDialogEvents);
        imageDialogIcon.setImageResource(R.drawable.ic_calendar);

        coverLook = (ImageView) dialog.findViewById(R.id.imgViewCoverLook);

        // The cover is found by matching the event's stored look id against the loaded looks. If
        // the task has not finished, or the id is the placeholder, nothing matches and the cover
        // stays at its layout default. If several looks match, the last load requested wins.
        for (int i = 0; i<arrayListLooks.size(); i++) {
            if (events.get(position).getEventLookId().equals(arrayListLooks.get(i).getLooksID())) {
                Picasso.with(this).load(arrayListLooks.get(i).getLooksCoverImageUrl()).into(coverLook);
            }
        }
        titleLook = (TextView) dialog.findViewById(R.id.tViewTitleLook);
        titleLook.setText(events.get(position).getEventLookTitle());
        titleLook.setTypeface(type);
        titleLook.setTextColor(getResources().getColor(R.color.gray));
        titleLook.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        clothesFromLook = (TextView) dialog.findViewById(R.id.tViewClothesFromLook);
        // The clothes column already holds the names joined by ", ", so it is shown without
        // further formatting.
        clothesFromLook.setText(events.get(position).getEventClothesInArray());
        clothesFromLook.setTypeface(type);
        clothesFromLook.setTextColor(getResources().getColor(R.color.lightGray));
        clothesFromLook.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        coverLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLookDialog();
            }
        });

        titleLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLookDialog();
            }
        });

        clothesFromLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLookDialog();
            }
        });

        eTextUpdateNameEvent = (EditText) dialog.findViewById(R.id.eTextNameEvent);
        eTextUpdateNameEvent.setText(eventsArrayList.get(idSelecionado).getEventTask());
        eTextUpdateNameEvent.setTypeface(type);
        eTextUpdateNameEvent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

        // The shared layout is relabelled: the save button becomes Modificar, and the new-look
        // button becomes Deletar and is given a delete handler.
        btnDialogModifyEvent = (Button) dialog.findViewById(R.id.btnDialogEventsUpdate);
        btnDialogModifyEvent.setText("Modificar");
        btnDialogNewLook = (Button) dialog.findViewById(R.id.btnDialogNewLook);
        btnDialogNewLook.setText("Deletar");
        btnDialogCancelEvent = (Button) dialog.findViewById(R.id.btnDialogEventsCancel);
        btnDialogCallStore = (Button) dialog.findViewById(R.id.btnDialogCallStore);


        btnDialogModifyEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String updateTitleEvent = new String();
                String updateTitleLook = new String();
                String updateIdLook = new String();
                ArrayList<String> updateClothesFromLook = new ArrayList<>();

                updateTitleEvent = eTextUpdateNameEvent.getText().toString();

                // With a fresh pick, the look's id, title and clothes names are written. Otherwise
                // the stored values are sent back. The stored clothes string goes in as one
                // element, so the join in updateDetailsEvent returns it unchanged.
                if(status) {
                    updateIdLook = arrayListLooks.get(positionInArray).getLooksID();
                    updateTitleLook = arrayListLooks.get(positionInArray).getLooksTitle();
                    updateClothesFromLook.addAll(arrayListLooks.get(positionInArray).getArrayClothesTitle());
                } else {
                    updateIdLook = events.get(position).getEventLookId();
                    updateTitleLook = events.get(position).getEventLookTitle();
                    updateClothesFromLook.add(events.get(position).getEventClothesInArray());
                }


                // The database row id, not the list position, selects the row to update. After the
                // update the list is reloaded, so positions may shift.
                updateDetailsEvent(eventsArrayList.get(position).getEventId(), updateTitleEvent, updateTitleLook, updateIdLook, updateClothesFromLook);
                dialog.dismiss();
            }
        });

        btnDialogNewLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position lets removerTarefa read the event's date to clear its colour, and the
                // row id selects the row to delete. Both are read before the list is reloaded.
                removerTarefa(position, eventsArrayList.get(id).getEventId() );
                dialog.dismiss();
            }
        });

        btnDialogCancelEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnDialogCallStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callStore = new Intent(getApplicationContext(), Store.class);
                callStore.putExtra("user", MainActivity.userProfile);
                startActivityForResult(callStore, REQUEST_SEARCH_STORE);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Builds a grid from arrayListLooks as it stands when the picker opens; before RemoteTaskLooks
     * finishes, the grid is empty.
     */
    private void chooseLookDialog() {

        dialogChooseLook = new Dialog(this);
        dialogChooseLook.setContentView(R.layout.custom_dialog_choose_looks);
        dialogChooseLook.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //  REMOVE THE LINE BELOW THE TITLE IN THE DIALOG
        int dividerId = dialogChooseLook.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialogChooseLook.findViewById(dividerId);
        if (null != divider)
            divider.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

        TextView title = (TextView) dialogChooseLook.findViewById(R.id.tViewInfoChooseLook);
        title.setText("Escolha o Look");

        GridView gridView = (GridView) dialogChooseLook.findViewById(R.id.gViewLookDialog);
        mGridAdapter = new CustomGViewAdapterLooks(EventsActivity.this, getApplicationContext(), arrayListLooks);
        gridView.setAdapter(mGridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                lookEvent = new Looks();
                lookEvent = arrayListLooks.get(position);

                // Writes into coverLook, titleLook and clothesFromLook, which belong to whichever
                // event dialog was built most recently, and that is the one under the picker.
                Picasso.with(getBaseContext())
                        .load(lookEvent.getLooksCoverImageUrl())
                        .into(coverLook);
                titleLook.setText(lookEvent.getLooksTitle());
                // String.valueOf on a list gives its bracketed form, for example "[shirt, jeans]".
                // The substring drops the first and last characters and leaves "shirt, jeans"; an
                // empty list gives "[]" and then "".
                String stringClothesTitle = String.valueOf(lookEvent.getArrayClothesTitle());
                String newElementOfArray = stringClothesTitle.substring(1,stringClothesTitle.length() - 1);
                clothesFromLook.setText(newElementOfArray);
                // The index is stored before the flag is set. Once status is true, the dialog's
                // save or modify button reads arrayListLooks at this index.
                positionInArray = position;
                status = true;

                dialogChooseLook.dismiss();
            }
        });

        dialogChooseLook.show();
    }

    /**
     * Colours every event's day on the calendar. The target string is cut at fixed positions:
     * characters 0–3 give the year, 5–6 the month, and 8–9 the day.
     */
    private void setCustomResourceForDates()
    {
        for (int i = 0; i<eventsArrayList.size(); i++) {
            // A fresh Calendar is built for each event, so one event's date is never carried into
            // the next.
            Calendar calendar = Calendar.getInstance();
            final String dateFull = eventsArrayList.get(i).getEventDateTarget();

            String yearTarget = dateFull.substring(0, 4);
            int year = Integer.parseInt(yearTarget);

            // The month stays as text for the switch below. For example "03" selects the March
            // case, which sets Calendar month index 2 with the jan-to-dez colour resource for that
            // month.
            String monthTarget = dateFull.substring(5, 7);

            String targetData = dateFull.substring(8, 10);
            int day = Integer.parseInt(targetData);

            // Each month has its own colour resource. A month string outside "01" to "12" matches
            // no case and that event gets no colour.
            switch (monthTarget) {
                case "01":
                    calendar.set(year, 0, day);
                    Date janDate = calendar.getTime();
                    // The fragment is refreshed after each coloured date, so a list of n events
                    // triggers n redraws.
                    if (caldroidFragment != null) {
                        ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.jan));
                        caldroidFragment.setBackgroundDrawableForDate(blue, janDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "02":
                    calendar.set(year, 1, day);
                    Date febDate = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.fev));
                        caldroidFragment.setBackgroundDrawableForDate(green, febDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "03":
                    calendar.set(year, 2, day);
                    Date marDate = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable red = new ColorDrawable(getResources().getColor(R.color.mar));
                        caldroidFragment.setBackgroundDrawableForDate(red, marDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "04":
                    calendar.set(year, 3, day);
                    Date aprDate = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.abr));
                        caldroidFragment.setBackgroundDrawableForDate(orange, aprDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "05":
                    calendar.set(year, 4, day);
                    Date mayDate = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable purple = new ColorDrawable(getResources().getColor(R.color.mai));
                        caldroidFragment.setBackgroundDrawableForDate(purple, mayDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "06":
                    calendar.set(year, 5, day);
                    Date junData = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.jun));
                        caldroidFragment.setBackgroundDrawableForDate(yellow, junData);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "07":
                    calendar.set(year, 6, day);
                    Date julDate = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable lightGreen = new ColorDrawable(getResources().getColor(R.color.jul));
                        caldroidFragment.setBackgroundDrawableForDate(lightGreen,julDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "08":
                    calendar.set(year, 7, day);
                    Date augDate = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable lightPink = new ColorDrawable(getResources().getColor(R.color.ago));
                        caldroidFragment.setBackgroundDrawableForDate(lightPink,augDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "09":
                    calendar.set(year, 8, day);
                    Date sepDate = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable lightYellow = new ColorDrawable(getResources().getColor(R.color.set));
                        caldroidFragment.setBackgroundDrawableForDate(lightYellow, sepDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "10":
                    calendar.set(year, 9, day);
                    Date octDate = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable darkPink = new ColorDrawable(getResources().getColor(R.color.out));
                        caldroidFragment.setBackgroundDrawableForDate(darkPink, octDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "11":
                    calendar.set(year, 10, day);
                    Date novDate = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable darkGreen = new ColorDrawable(getResources().getColor(R.color.nov));
                        caldroidFragment.setBackgroundDrawableForDate(darkGreen, novDate);
                        caldroidFragment.refreshView();
                    }
                    break;
                case "12":
                    calendar.set(year, 11, day);
                    Date dezData = calendar.getTime();
                    if (caldroidFragment != null) {
                        ColorDrawable brown = new ColorDrawable(getResources().getColor(R.color.dez));
                        caldroidFragment.setBackgroundDrawableForDate(brown, dezData);
                        caldroidFragment.refreshView();
                    }
                    break;
            }
        }
    }


    /**
     * Rebuilds eventsArrayList from the table. It appends rows without clearing the list, so every
     * caller clears the list first.
     */
    private void carregaTarefas(){
        try{
            //  Cria banco de dados para gravar os eventos
            dataBase = openOrCreateDatabase("PlusClothesEvents", MODE_PRIVATE, null);
            //  Cria tabela 'events' em 'PlusClothesEvents' caso ela não exista
            dataBase.execSQL("CREATE TABLE IF NOT EXISTS events(id INTEGER PRIMARY KEY AUTOINCREMENT, tarefa VARCHAR, target VARCHAR, look VARCHAR, idlook VARCHAR, clothes VARCHAR)");


            // Sorting by the target text gives date order because every target is a zero-padded
            // "yyyy-MM-dd" string.
            Cursor cursor = dataBase.rawQuery("SELECT * FROM events ORDER BY target ASC", null);
            //  Creating the columns name index for targeting
            int indiceColunaID =  cursor.getColumnIndex("id");
            int indiceColunaTarefa =  cursor.getColumnIndex("tarefa");
            int indiceColunaDateTarget =  cursor.getColumnIndex("target");
            int indiceColunaLook =  cursor.getColumnIndex("look");
            int indiceColunaLookId =  cursor.getColumnIndex("idlook");
            int indiceColunaClothes =  cursor.getColumnIndex("clothes");
            // Walks the rows by count from the first one. On an empty table getCount is 0 and the
            // loop body never runs.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++){
                Event event = new Event();
                // The id is read as text and parsed into an int, which later builds the WHERE
                // clauses of update and delete.
                event.setEventId(Integer.parseInt(cursor.getString(indiceColunaID)));
                event.setEventTask(cursor.getString(indiceColunaTarefa));
                event.setEventDateTarget(cursor.getString(indiceColunaDateTarget));
                event.setEventLookTitle(cursor.getString(indiceColunaLook));
                event.setEventLookId(cursor.getString(indiceColunaLookId));
                event.setEventClothesInArray(cursor.getString(indiceColunaClothes));
                eventsArrayList.add(event);
                cursor.moveToNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the new name and look fields into the row with this id. The target date column is not
     * touched, so an event keeps its day.
     */
    private void updateDetailsEvent(final int Id, String titleEvent, String nameLook, String idLook, ArrayList<String> clothes) {
        // Transform ArrayList into a String to save it into database
        final String lookID = idLook;
        StringBuilder rString = new StringBuilder();
        // Joins the names with ", ". For example ["a", "b", "c"] becomes "a, b, c", one name gives
        // that name alone, and an empty list gives "".
        for (int i = 0; i < clothes.size(); i++) {
            rString.append(clothes.get(i));
            if(i != clothes.size() -1){
                rString.append(", ");
            }
        }
        String clothesFromLook = rString.toString();

        ContentValues cv = new ContentValues();
        cv.put("tarefa", titleEvent);
        cv.put("look", nameLook);
        cv.put("idlook", lookID);
        cv.put("clothes", clothesFromLook);
        // Updating the row
        try {
            // The row is chosen by the id number built into the WHERE text, and the new values go
            // through ContentValues.
            dataBase.update("events", cv, "id=" + Id, null );
            Toast.makeText(this, "Evento Atualizado!!", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The list is cleared, reloaded from the table and handed to the adapter, and then the
        // calendar colours are reapplied.
        eventsArrayList.clear();
        carregaTarefas();
        adapterListEvents.updateDataEvents(eventsArrayList);

        setCustomResourceForDates();
    }

    /**
     * Inserts a new event row unless the name is empty. It always reloads eventsArrayList and
     * recolours the calendar afterwards, but leaves refreshing the adapter to the caller.
     */
    private void gravarNovaTarefa(String tarefa, String dateTarget, String nameLook, String IdLook, Date date, ArrayList<String> clothes){
        // Transform ArrayList into a String to save it into database
        final String look = nameLook; final String lookID = IdLook;
        StringBuilder rString = new StringBuilder();
        // Same ", " join as in updateDetailsEvent, so both paths store the clothes column in the
        // same format.
        for (int i = 0; i < clothes.size(); i++) {
            rString.append(clothes.get(i));
            if(i != clothes.size() -1){
                rString.append(", ");
            }
        }
        String clothesFromLook = rString.toString();

        try {
            // An empty name skips the insert but still falls through to the reload below.
            if (tarefa.equals("")) {
                Toast.makeText(this, "Insira uma tarefa!", Toast.LENGTH_SHORT).show();
            } else {
                // Values are bound through the placeholders, so quotes in a name or look title are
                // stored as typed.
                dataBase.execSQL("INSERT INTO events(tarefa, target, look, idlook, clothes) VALUES(?, ?, ?, ?, ?)",
                        new Object[]{tarefa, dateTarget, look, lookID, clothesFromLook});
                Toast.makeText(this, "Tarefa Salva!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        eventsArrayList.clear();
        carregaTarefas();
        setCustomResourceForDates();
    }

    private void removerTarefa(Integer position, Integer id){

        // The date is read before the row is deleted and the list reloaded, because afterwards
        // position could point at another event.
        final String dateFull = eventsArrayList.get(position).getEventDateTarget();

        String yearTarget = dateFull.substring(0, 4);
        int year = Integer.parseInt(yearTarget);

        String monthTarget = dateFull.substring(5, 7);
        int month = Integer.parseInt(monthTarget);

        String targetData = dateFull.substring(8, 10);
        int day = Integer.parseInt(targetData);

        // The deprecated Date constructor takes the year minus 1900 and a 0-based month, so a
        // month string "03" becomes 2, and the date lands at midnight of that day.
        Date dateErased = new Date(year - 1900, month - 1, day);

        try{
            // Deletes by the row id placed in the SQL text. Exceptions are only printed, and the
            // steps below run either way.
            dataBase.execSQL("DELETE FROM events WHERE id="+ id);
            Toast.makeText(this, "Tarefa Removida!", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The removed event's colour is cleared directly instead of rerunning
        // setCustomResourceForDates.
        caldroidFragment.clearBackgroundDrawableForDate(dateErased);
        caldroidFragment.refreshView();
        eventsArrayList.clear();
        carregaTarefas();

        adapterListEvents.updateDataEvents(eventsArrayList);

    }

    /**
     * Saves the calendar's state under the key that onCreate restores from.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null)
        {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }

        if (dialogCaldroidFragment != null)
        {
            dialogCaldroidFragment.saveStatesToKey(outState,"DIALOG_CALDROID_SAVED_STATE");
        }
    }

    /**
     * - APPLIES THE TRANSITION ANIMATION WHEN GOING BACK
     * */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the transition animations to leaving this screen.
        overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
    }

    /**
     * -TASK TO LOAD ALL THE LOOKS IN ARRAY LIST
     */
    private class RemoteTaskLooks extends AsyncTask<Void, Void, Void> {

        // The task fills its own list and hands it to the screen in onPostExecute, so the picker
        // and the details dialog never read a list that is still being filled.
        private ArrayList<Looks> arrayListLooks = new ArrayList<>();

        public RemoteTaskLooks() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a background thread. The first query loads the current user's looks, newest
         * first. The second resolves each look's clothes ids into clothes names.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // Starts each run from an empty list so looks are not added twice.
            arrayListLooks.clear();

            // This try will find all the Looks in down classes
            try {
                // Configure Query class
                String user = ParseUser.getCurrentUser().getObjectId();
                // Find objects of the type 'Looks' located in the Parse Server for storing data
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Looks");
                // Getting the ID of the user who logged in to load only his stuff
                query.whereEqualTo("ownerId", user);
                query.orderByDescending("createdAt");
                // Execute the query
                objectListParseLooks = query.find();

                for (ParseObject parseLooks : objectListParseLooks) {
                    // Getting the image
                    ParseFile image = (ParseFile) parseLooks.get("coverImage");

                    Looks lookStyle = new Looks();

                    // Getting the looks objectID from the server to list the clothes
                    lookStyle.setLooksID(parseLooks.getObjectId()); // Getting the value
                    lookStyle.setLooksTitle(parseLooks.getString("name")); // Getting the value
                    // Keeps the look's clothes as the list of ids stored on the server. The second
                    // query below turns them into names.
                    lookStyle.setLooksClothesId(parseLooks.getList("clothes")); // Getting the values

                    // Storing the Cover Image URL for each Look
                    if (image != null && image.getUrl() != null) {
                        lookStyle.setLooksCoverImageUrl(image.getUrl());
                    }
                    // Add the current Look style object to the array
                    arrayListLooks.add(lookStyle);
                }
            } catch (ParseException e) {
                // A failed query is logged and the task goes on with whatever looks were added
                // before the error.
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }

            try {
                // Configure Query class
                String user = ParseUser.getCurrentUser().getObjectId();
                // Find objects of the type 'Clothes' located in the Parse Server for storing data
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Clothes");
                // Getting the ID of the user who logged in to load only his stuff
                query.whereEqualTo("ownerId", user);

                ArrayList<String> tempTitleClothes = new ArrayList<>();

                // For each look, one query is run per clothes id, with the objectId filter set to
                // that id, and the names found are collected for that look.
                for (int i = 0; i < arrayListLooks.size(); i++) {
                    tempTitleClothes.clear();
                    for (int j = 0; j<arrayListLooks.get(i).getLooksClothesId().size(); j++) {
                        query.whereEqualTo("objectId", arrayListLooks.get(i).getLooksClothesId().get(j));
                        // Execute the query
                        objectListParseLooks = query.find();

                        for (ParseObject object : objectListParseLooks) {
                            tempTitleClothes.add(object.getString("name"));
                        }
                    }
                    // The collected names become the look's clothes titles, which the picker joins
                    // for display and the save buttons store.
                    arrayListLooks.get(i).setArrayClothesTitle(tempTitleClothes);
                }
            } catch (ParseException e) {
                Log.e("ParseException", "Error: " + e.getMessage() + " with code: " + e.getCode());
                e.printStackTrace();
            }
            // No result is passed on; the loaded list stays in the task's own field.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background work, and swaps the loaded list into
            // the activity in one assignment. From then on the picker and the details dialog see
            // the looks.
            EventsActivity.this.arrayListLooks = arrayListLooks;
        }
    }
}
