/*
 * Lists users, each row showing a profile picture loaded by Picasso, the nickname, the email and a
 * button that opens an email composer addressed to that user. Rows come from an internal copy of
 * the given list, which setListStore replaces wholesale. Styling happens once per inflated row,
 * while the data and the click listener are rebound on every getView call. The Activity passed in
 * starts the chooser, and the Context loads layouts, fonts, colors and the fallback toast.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

public class ListAdapterDetailsSells extends BaseAdapter
{
    private Context context;
    /**
     * Used only to start the email chooser.
     */
    private Activity _activity;
    private ArrayList<User> userClientArrayList = new ArrayList<>();

    public ListAdapterDetailsSells(Activity activity, Context context, ArrayList<User> listSellsAd)
    {
        this._activity = activity;
        this.context = context;
        // Copies the items, so later edits to the caller's list show only after setListStore.
        this.userClientArrayList.addAll(listSellsAd);
    }

    /**
     * Replaces all rows with a copy of the given list; an empty list leaves no rows.
     */
    public void setListStore(ArrayList<User> listStores)
    {
        this.userClientArrayList.clear();
        this.userClientArrayList.addAll(listStores);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return userClientArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return userClientArrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Fixed at 0 for every row.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder;
        Typeface   tf;

        if (view == null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflaterAdInfo = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflaterAdInfo.inflate(R.layout.list_item_details_sells_in_open, null);
            // The typeface is loaded once per inflated row, and recycled rows keep it.
            tf = Typeface.createFromAsset(this.context.getAssets(), "fonts/Klavika.ttf");

            viewHolder.imagProfilePicture = (ImageView) view.findViewById(R.id.imgPictureProfile);

            viewHolder.nickName = (TextView) view.findViewById(R.id.tViewNickNameSellsAd);
            viewHolder.nickName.setTypeface(tf);
            viewHolder.nickName.setTextColor(context.getResources().getColor(R.color.link_email));
            viewHolder.nickName.setTextSize(15);

            viewHolder.emailClient = (TextView) view.findViewById(R.id.tViewEmailClient);
            viewHolder.emailClient.setTypeface(tf);
            viewHolder.emailClient.setTextColor(context.getResources().getColor(R.color.link_email));
            viewHolder.emailClient.setTextSize(15);

            viewHolder.sendEmail = (ImageButton) view.findViewById(R.id.imgBtnEmail);

            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Rebinding a recycled row makes Picasso load the current user's picture into the same
        // ImageView.
        Picasso.with(context)
                .load(userClientArrayList.get(position).getProfilePicture())
                .into(viewHolder.imagProfilePicture);

        viewHolder.nickName.setText(userClientArrayList.get(position).getNickname());

        viewHolder.emailClient.setText(userClientArrayList.get(position).getEmail());

        // A new listener replaces the old one on each bind, so a recycled row's button uses this
        // call's position rather than the one the row was built for.
        viewHolder.sendEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.e("AppInfo position", String.valueOf(position));
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email.
                i.setType("message/rfc822");
                // Fills in the recipient, a fixed subject and a body that greets the user by
                // nickname.
                i.putExtra(Intent.EXTRA_EMAIL,
                        new String[] {userClientArrayList.get(position).getEmail()});
                i.putExtra(Intent.EXTRA_SUBJECT, "+Clothes - Venda ");
                i.putExtra(Intent.EXTRA_TEXT, "Olá "
                        + userClientArrayList.get(position).getNickname()
                        + ", Estou interessado(a) na sua roupa: . Vamos fechar?");
                try
                {
                    // The chooser lets the user pick an email app; an ActivityNotFoundException is
                    // caught and reported with a short toast.
                    _activity.startActivity(Intent.createChooser(i, "Enviando email..."));
                } catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(context, "Não foi possível enviar o email.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    static class ViewHolder
    {
        ImageView imagProfilePicture;
        ImageButton sendEmail;

        TextView nickName;
        TextView emailClient;
    }
}
