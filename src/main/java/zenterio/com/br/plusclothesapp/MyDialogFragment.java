package zenterio.com.br.plusclothesapp;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that asks for a clothing name and a type picked from a fixed list, then hands both to the
 * host activity.
 */
public class MyDialogFragment extends DialogFragment {

    // Defines the listener interface with a method passing back data result.
    public interface EditDialogListener {
        /**
         * The type may be null when the user presses OK without picking a list item.
         */
        void updateResult(String inputText, String type);
    }

    TextView customDialog_TextView;
    EditText customDialog_EditText;
    Button customDialog_Dismiss, customDialog_Update;




    private ListView listTypesClothes;
    private String type;
    private EditText mEditText;


    //SingleListAdapter
    SingleListAdapter adapterSingle;

    /**
     * These entries are the exact strings sent back as the type.
     */
    List<String> kindOfClothes = new ArrayList<>();


    //Add all types of clothes to ArrayList
    public MyDialogFragment(){
        kindOfClothes.add("Blusa");
        kindOfClothes.add("Jaqueta");
        kindOfClothes.add("Camisa");
        kindOfClothes.add("Short");
        kindOfClothes.add("Calça");
        kindOfClothes.add("Meias");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container without a third argument means the inflated view is attached to
        // it.
        final View view = inflater.inflate(R.layout.choose_clothes, container);

        //Get reference to EditText
        mEditText = (EditText)view.findViewById(R.id.nameClothes);

        //Set title
        String title = "Que Roupa é essa?";
        // getDialog() only returns a dialog when the fragment is shown as one; embedded as a plain
        // fragment it returns null and this line throws.
        getDialog().setTitle(title);

        //Get reference to ListView
        listTypesClothes = (ListView)view.findViewById(R.id.listTypeClothes);

        //Add adapter to ListView
        adapterSingle = new SingleListAdapter(getActivity(), kindOfClothes);
        // Only the fixed kindOfClothes entries can be chosen, so no free text reaches the type.
        listTypesClothes.setAdapter(adapterSingle);

        //Get reference to OK button
        Button btnOK = (Button)view.findViewById(R.id.btnOK);

        //ListView listener when an item was selected.
        listTypesClothes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Get item from List view by position
                type = (String)listTypesClothes.getItemAtPosition(position);
            }
        });

        //Add listener OK
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return input text back to activity through the implemented listener
                EditDialogListener listener = (EditDialogListener) getActivity();
                //mEditText.getText() give me building name
                //type give me type of clothes
                listener.updateResult(mEditText.getText().toString(),type);
                // Close the dialog and return back to the parent activity
                dismiss();
            }
        });

        return view;
    }


}
