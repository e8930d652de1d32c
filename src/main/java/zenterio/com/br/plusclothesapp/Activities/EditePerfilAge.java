/*
 * Lets the user choose a birth date, shows the age it gives, and returns both values when the user
 * presses back. onCreate reads the "age" and "birthday" extras and splits the date into year,
 * month and day fields, which seed the label and the DatePickerDialog built in onCreateDialog.
 * myDateListener rewrites those fields, the date label, birthday and, through getAge, currentAge.
 * onBackPressed starts a background save of currentAge and birthday on the current ParseUser and
 * returns the same values to the caller with RESULT_OK, without waiting for the save.
 */
package zenterio.com.br.plusclothesapp.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Calendar;
import java.util.Date;

import zenterio.com.br.plusclothesapp.R;

public class EditePerfilAge extends AppCompatActivity {

    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    private Typeface type;
    private TextView tViewAgeTitle, tViewDateBirthday, tViewInfoBirthday, tViewInfoYears, tViewYearsOld;
    private Button myBirthday;
    /**
     * Replaced on each date choice; sent both to Parse and back in the result intent.
     */
    private Date birthday;

    /**
     * month keeps Calendar's zero-based value; only the displayed string adds one.
     */
    private int year;
    private int month;
    private int day;
    private String yearString;
    private String monthString;
    private String dayString;

    /**
     * currentAge starts equal to the incoming age and changes only when getAge runs, so backing
     * out without choosing a date returns the age that came in.
     */
    private int oldAge;
    private int currentAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_perfil_age);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(getApplicationContext());
        View v = inflator.inflate(R.layout.action_bar_title, null);

        TextView titleCurrentPage = (TextView) v.findViewById(R.id.tViewActionBarTitle);
        type = Typeface.createFromAsset(getAssets(), "fonts/Klavika.ttf");
        titleCurrentPage.setTypeface(type);
        titleCurrentPage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));
        titleCurrentPage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        titleCurrentPage.setText("Minha Idade");
        getSupportActionBar().setCustomView(v);

        final Intent intent = getIntent();
        oldAge = intent.getIntExtra("age", 0);
        currentAge = oldAge;
        // The "birthday" extra must be a Date; without it cal.setTime fails and onCreate throws.
        birthday = (Date) intent.getSerializableExtra("birthday");
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthday);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        yearString = Integer.toString(year);
        // Calendar months start at 0, so a March birthday gives month 2 and the label shows 3.
        monthString = Integer.toString(month + 1);
        dayString = Integer.toString(day);


        tViewAgeTitle = (TextView) findViewById(R.id.tViewAgeTitle);
        tViewAgeTitle.setTypeface(type);
        tViewAgeTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));

        tViewDateBirthday = (TextView) findViewById(R.id.tViewDateBirthday);
        tViewDateBirthday.setTypeface(type);
        tViewDateBirthday.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        // Shown as day/month/year without zero padding, e.g. 5/3/1990.
        tViewDateBirthday.setText(dayString + "/" + monthString + "/" + yearString);
        tViewInfoBirthday = (TextView) findViewById(R.id.tViewInfoBirthday);
        tViewInfoBirthday.setTypeface(type);
        tViewInfoBirthday.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        tViewInfoYears = (TextView) findViewById(R.id.tViewInfoYears);
        tViewInfoYears.setTypeface(type);
        tViewInfoYears.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        tViewYearsOld = (TextView) findViewById(R.id.tViewYearsOld);
        tViewYearsOld.setTypeface(type);
        tViewYearsOld.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink));
        tViewYearsOld.setText(String.valueOf(oldAge));
        myBirthday = (Button) findViewById(R.id.myBirthday);
        myBirthday.setTypeface(type);
        myBirthday.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_font_white));

        myBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Through the deprecated managed-dialog API, the framework calls onCreateDialog
                // only on the first showDialog for this id and reuses that dialog afterwards.
                showDialog(DATE_DIALOG_ID);
            }
        });
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int selectedYear, int selectedMonth, int selectedDay) {
                    year = selectedYear;
                    month = selectedMonth;
                    day = selectedDay;
                    yearString = Integer.toString(year);
                    monthString = Integer.toString(month + 1);
                    dayString = Integer.toString(day);
                    tViewDateBirthday.setText(dayString + "/" + monthString + "/" + yearString);
                    String age = getAge(year, month, day);
                    tViewYearsOld.setText(age);
                    // The deprecated Date(int, int, int) constructor takes the year as an offset
                    // from 1900.
                    birthday = new Date(year - 1900, month, day);
                }
            };


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(EditePerfilAge.this, myDateListener, year, month, day);
        }
        return null;

    }

    /**
     * Takes the difference in calendar years and subtracts one when today's day of year is still
     * before the birthday's; born on 10 October 1990 and checked on 1 June 2024 gives 34 - 1 = 33.
     * It also stores the result in currentAge, which onBackPressed returns.
     */
    private String getAge(int year, int month, int day) {

        // dob keeps the current time of day; only its year and day-of-year are read.
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        //set the bday
        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);


        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {

            age--;

        }

        Integer ageInt = new Integer(age);
        // This side effect is how a newly chosen date reaches the result that onBackPressed sends
        // back.
        currentAge = ageInt;
        String ageS = ageInt.toString();

        return ageS;

    }

    /**
     * The save callback is empty and the result is set without waiting for it, so the caller
     * receives the new values whatever the save's outcome.
     */
    public void onBackPressed() {
        ParseUser user = ParseUser.getCurrentUser();
        user.put("age", currentAge);
        user.put("birthday", birthday);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

            }
        });
        Intent intent = new Intent();
        intent.putExtra("age", currentAge);
        intent.putExtra("birthday", birthday);
        // The result is set before super.onBackPressed finishes the activity, which is what lets
        // it reach the caller.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
