/*
 * Lists parallel arrays of texts and icon resource ids, one row per index, each row showing an
 * icon beside its text. The adapter holds the caller's arrays by reference, and
 * setListAdapterSimpleItem swaps in new arrays and redraws. getView inflates a row only when no
 * recycled view is supplied and caches its two child views in a ViewHolder tag.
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

import zenterio.com.br.plusclothesapp.R;

public class ListAdapterSimpleItem extends BaseAdapter
{

    private Context context;
    private String[] itensOfList;
    private Integer[] iconsOfList;


    /**
     * Both fields end up as the caller's own array references, so edits to those arrays appear on
     * the next redraw without any copy.
     */
    public ListAdapterSimpleItem(Context context, String[] arrayItens, Integer[] arrayIcons)
    {

        this.context = context;

        itensOfList = new String[arrayItens.length];
        itensOfList = arrayItens;

        iconsOfList = new Integer[arrayIcons.length];
        iconsOfList = arrayIcons;

    }



    public void setListAdapterSimpleItem(String [] arrayItens,Integer[] arrayIcons )
    {

        itensOfList = new String[arrayItens.length];
        itensOfList = arrayItens;

        iconsOfList = new Integer[arrayIcons.length];
        iconsOfList = arrayIcons;



        notifyDataSetChanged();
    }


    @Override
    public int getCount()
    {
        // The row count comes from the icon array, so the text array must be at least as long, or
        // getView throws ArrayIndexOutOfBoundsException at the missing index.
        return iconsOfList.length;
    }

    @Override
    public Object getItem(int position)
    {
        return itensOfList[position];
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();

            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_icon_item, null);

            holder.imageStore      = (ImageView) convertView.findViewById(R.id.imageListItemIcon);

            Typeface type = Typeface.createFromAsset(context.getAssets() , "fonts/Klavika.ttf");

            holder.storeTitle = (TextView) convertView.findViewById(R.id.textViewListItemIcon);
            // The text colour is set once per inflated view and kept when the view is recycled.
            holder.storeTitle.setTextColor(context.getResources().getColor(R.color.lightGray));

            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.imageStore.setImageResource(iconsOfList[position]);
        holder.storeTitle.setText(itensOfList[position]);

        return convertView;

    }

    static class ViewHolder
    {
        TextView storeTitle;
        ImageView imageStore;
    }
}
