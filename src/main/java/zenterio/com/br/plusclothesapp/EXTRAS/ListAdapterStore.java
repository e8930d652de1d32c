/*
 * Shows sale ads in a list, one row per Sales entry, with a cover image, title, description,
 * brand, price and whether exchange is accepted. The adapter keeps its own list of entries, and
 * setListStore replaces it and redraws. getView inflates and styles a row only when no recycled
 * view is offered and caches its six child views in a ViewHolder tag. It then binds the entry at
 * that position and loads the cover image from its URL through Picasso.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;

public class ListAdapterStore extends BaseAdapter
{
    Context context;
    private ArrayList<Sales> salesArrayList = new ArrayList<Sales>();

    public ListAdapterStore(Context context, ArrayList<Sales> arrayListSales )
    {
        this.context = context;
        // Copies the caller's entries into the adapter's list, so later edits to the caller's list
        // are seen only after setListStore.
        this.salesArrayList.addAll(arrayListSales);
        for(int i =0; i<salesArrayList.size();i++)
        {
        }

    }

    public void setListStore(ArrayList<Sales> arrayListSales)
    {
        // Clearing first leaves only the new entries before notifyDataSetChanged asks the list to
        // rebind.
        salesArrayList.clear();
        this.salesArrayList.addAll(arrayListSales);

        notifyDataSetChanged();
    }



    @Override
    public int getCount()
    {
        return salesArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return salesArrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // All rows share id 0.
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
            convertView = inflater.inflate(R.layout.list_itens_store, null);

            holder.imageStore      = (ImageView) convertView.findViewById(R.id.imgViewEventsChooseLooks);

            Typeface type = Typeface.createFromAsset(context.getAssets() , "fonts/Klavika.ttf");

            holder.storeTitle = (TextView) convertView.findViewById(R.id.tViewEventsClothes);
            holder.storeTitle.setTypeface(type );
            // Styling is applied once per inflated view and kept when the view is recycled, so the
            // bind step sets only content.
            holder.storeTitle.setTextColor( ContextCompat.getColor(context, R.color.gray));

            holder.storeDescription = (TextView) convertView.findViewById(R.id.tViewStoreDescription);
            holder.storeDescription.setTypeface(type );
            holder.storeDescription.setTextColor(ContextCompat.getColor(context, R.color.lightGray));

            holder.storePrice = (TextView) convertView.findViewById(R.id.tViewPriceStore);
            holder.storePrice.setTypeface(type);
            holder.storePrice.setTextColor( ContextCompat.getColor(context, R.color.color_font_white));

            holder.aceptChange = (TextView) convertView.findViewById(R.id.tViewAceptChange);
            holder.aceptChange.setTypeface(type );
            holder.aceptChange.setTextColor( ContextCompat.getColor(context, R.color.darkGray));

            holder.storeBrand = (TextView) convertView.findViewById(R.id.tViewStoreBrand);
            holder.storeBrand.setTypeface(type );
            holder.storeBrand.setTextColor( ContextCompat.getColor(context, R.color.gray));


            convertView.setTag(holder);
        }else
        {
           holder = (ViewHolder) convertView.getTag();
        }

        // Picasso loads the image asynchronously; because the target is the holder's ImageView, a
        // recycled row's earlier request for that view is replaced by this one.
        Picasso.with(context).load(salesArrayList.get(position).getImageCoverUrl())
                .into(holder.imageStore);

        holder.storeTitle.setText(salesArrayList.get(position).getTitleAd());
        holder.storeDescription.setText(salesArrayList.get(position).getDescriptionAd());
        holder.storeBrand.setText("Marca: "+salesArrayList.get(position).getSalesBrand());

        // The price goes through Float.valueOf and is formatted with two decimals in the default
        // locale, so a price of 12.5 shows as R$ 12.50, or as R$ 12,50 under a Brazilian
        // Portuguese locale.
        holder.storePrice.setText("R$ "+ String.format("%.02f",Float.valueOf(salesArrayList.get(position).getPrice())));

        // Both branches set the text, so a recycled row never keeps the previous entry's exchange
        // label.
        if(salesArrayList.get(position).getChange() )
        {
            holder.aceptChange.setText("Troca: Sim!");
        }
        else
        {
            holder.aceptChange.setText("Troca: Não");
        }

        return convertView;

    }

    static class ViewHolder
    {
        TextView storeTitle;
        TextView storeDescription;
        TextView storePrice;
        TextView aceptChange;
        TextView storeBrand;
        ImageView imageStore;
    }


}
