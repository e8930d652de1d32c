/*
 * Lists users for a dialog, each row showing a profile picture loaded by Picasso, the nickname in
 * the pink color resource and the email in the link color. Both text fields use the custom asset
 * font. Rows come from an internal copy of the given list, which setListStore replaces wholesale.
 * Unlike the non-dialog variant, rows have no button and no click handling.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

public class ListAdapterDetailsSellsDialog extends BaseAdapter
{
    private Context context;
    private ArrayList<User> userArrayList = new ArrayList<>();

    public ListAdapterDetailsSellsDialog(Context context, ArrayList<User> listStores)
    {
        this.context = context;
        // Copies the items, so adding or removing entries in the caller's list shows only after
        // setListStore.
        this.userArrayList.addAll(listStores);
    }

    /**
     * Clears, copies, then redraws; an empty list leaves no rows.
     */
    public void setListStore(ArrayList<User> listStores)
    {
        this.userArrayList.clear();
        this.userArrayList.addAll(listStores);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return userArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return userArrayList.get(position);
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
            view = inflaterAdInfo.inflate(R.layout.list_item_details_sells_in_open_dialog, null);
            // Font, colors and the 15sp text size are set only on inflation; recycled rows keep
            // them.
            tf = Typeface.createFromAsset(this.context.getAssets(), "fonts/Klavika.ttf");

            viewHolder.imagProfilePicture = (ImageView) view.findViewById(R.id.imgPictureProfile);

            viewHolder.nickName = (TextView) view.findViewById(R.id.tViewNickNameSellsAd);
            viewHolder.nickName.setTypeface(tf);
            viewHolder.nickName.setTextColor(context.getResources().getColor(R.color.pink));
            viewHolder.nickName.setTextSize(15);

            viewHolder.emailClient = (TextView) view.findViewById(R.id.tViewEmailClient);
            viewHolder.emailClient.setTypeface(tf);
            viewHolder.emailClient.setTextColor(context.getResources().getColor(R.color.link_email));
            viewHolder.emailClient.setTextSize(15);

            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Picture, nickname and email are rebound on every call, so recycled rows show this
        // position's user.
        Picasso.with(context)
                .load(userArrayList.get(position).getProfilePicture())
                .into(viewHolder.imagProfilePicture);

        viewHolder.nickName.setText(userArrayList.get(position).getNickname());

        viewHolder.emailClient.setText(userArrayList.get(position).getEmail());

        return view;
    }

    static class ViewHolder
    {
        ImageView imagProfilePicture;
        TextView nickName;
        TextView emailClient;
    }
}
