/*
 * Single-choice list of plain labels, such as the clothes types of MyDialogFragment. Each row is
 * the platform's single-choice row, so the picked label shows checked when the ListView's choice
 * mode is single (android:choiceMode="singleChoice"). getItem gives the label itself.
 */
package zenterio.com.br.plusclothesapp;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

public class SingleListAdapter extends ArrayAdapter<String> {

    public SingleListAdapter(Activity activity, List<String> items) {
        super(activity, android.R.layout.simple_list_item_single_choice, items);
    }
}
