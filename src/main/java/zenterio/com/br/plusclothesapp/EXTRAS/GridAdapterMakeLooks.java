/*
 * Feeds a grid that has three modes chosen by typeOfGrid. Mode 0 shows the clothes images in
 * mGridData through ImageLoader, padded with empty Clothes up to sizeGrid cells. Modes 1 and 2
 * each show a fixed icon set held in two parallel drawable arrays, a plain one and a selected one.
 * In the icon modes statusSelected holds one flag per position, and getView uses the selected
 * drawable where the flag is true. The constructor fills only the clothes list, so flags exist
 * only after updateContent, which replaces the list, flags and mode together and then redraws.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.R;

public class GridAdapterMakeLooks extends BaseAdapter
{
    Context      context;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * 0 means clothes images, 1 and 2 mean the two icon sets; getCount and getItem treat any other
     * value like 2, while getView draws no image for it.
     */
    private int typeOfGrid;
    private ArrayList<Clothes> mGridData      = new ArrayList<>();
    /**
     * Per-position selection flags for the icon modes, filled only by updateContent; it may be
     * shorter than the icon array.
     */
    private ArrayList<Boolean> statusSelected = new ArrayList<>();
    /**
     * Minimum cell count in mode 0; the clothes list is padded up to it but never cut down.
     */
    int sizeGrid;


    //Images of Type of Clothes
    private Integer[] myTypeSel = {
            R.drawable.ic_acessories_sel, R.drawable.ic_bikini_sel, R.drawable.ic_blouse_sel, R.drawable.ic_paints_sel,
            R.drawable.ic_underwears_sel, R.drawable.ic_shirts_sel, R.drawable.ic_tshirts_sel, R.drawable.ic_fitness_sel,
            R.drawable.ic_jackets_sel, R.drawable.ic_jeans_sel, R.drawable.ic_sockets_sel, R.drawable.ic_sweatshirt_sel,
            R.drawable.ic_pajamas_sel, R.drawable.ic_skirts_sel, R.drawable.ic_shoes_sel, R.drawable.ic_shorts_sel,
            R.drawable.ic_bra_sel, R.drawable.ic_dress_sel
    };
    /**
     * Same order and length as myTypeSel, since one position indexes both arrays; getCount takes
     * its length, 18, from this array.
     */
    private Integer[] myType = {
            R.drawable.ic_acessories, R.drawable.ic_bikini, R.drawable.ic_blouse, R.drawable.ic_paints, R.drawable
            .ic_underwears, R.drawable
            .ic_shirts, R.drawable.ic_tshirts, R.drawable.ic_fitness, R.drawable.ic_jackets, R.drawable
            .ic_jeans, R.drawable.ic_sockets, R.drawable.ic_sweatshirt, R.drawable.ic_pajamas, R.drawable
            .ic_skirts, R.drawable.ic_shoes, R.drawable.ic_shorts, R.drawable.ic_bra, R.drawable.ic_dress
    };
    //Images of Occasions Clothes
    private Integer[] myOccasionsSel = {
            R.drawable.ic_birthday_sel, R.drawable.ic_field_sel, R.drawable.ic_barbecure_sel, R.drawable.ic_daily_sel,
            R.drawable.ic_sport_sel, R.drawable.ic_party_sel,
            R.drawable.ic_costume_party_sel, R.drawable.ic_winter_sel, R.drawable.ic_christmas_sel, R.drawable
            .ic_autumn_sel, R.drawable.ic_pool_sel, R.drawable.ic_beach_sel,
            R.drawable.ic_spring_sel, R.drawable.ic_work_sel, R.drawable.ic_trail_sel, R.drawable.ic_summer_sel
    };
    /**
     * Paired by position with myOccasionsSel, both 16 long; getCount takes the length from the
     * selected array.
     */
    private Integer[] myOccasions = {
            R.drawable.ic_birthday, R.drawable.ic_field, R.drawable.ic_barbecure, R.drawable
            .ic_daily, R.drawable.ic_sport, R.drawable.ic_party, R.drawable.ic_costume_party, R.drawable.ic_winter, R.drawable
            .ic_christmas, R.drawable.ic_autumn, R.drawable.ic_pool, R.drawable.ic_beach, R.drawable.ic_spring, R.drawable
            .ic_work, R.drawable.ic_trail, R.drawable.ic_summer
    };

    /**
     * Copies the given list rather than keeping it, then pads it: with sizeGridView 12 and 5
     * clothes, 7 placeholders with a null image are added and getCount returns 12 in mode 0.
     */
    public GridAdapterMakeLooks(Context context, int sizeGridView, ArrayList<Clothes> mGridData, int type)
    {
        this.context = context;
        this.sizeGrid = sizeGridView;
        this.inflater = LayoutInflater.from(context);
        this.mGridData.addAll(mGridData);
        this.imageLoader = new ImageLoader(context);
        this.typeOfGrid = type;

        for (int i = this.mGridData.size(); i < sizeGrid; i++)
        {
            Clothes clothes = new Clothes();
            clothes.setClothesImage(null);
            this.mGridData.add(clothes);
        }
    }

    /**
     * Keeps the caller's list itself, with no copy and no padding, so a later updateContent clears
     * and refills that same list object.
     */
    public void setGridData(ArrayList<Clothes> mGridData)
    {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // For types 1 and 2 the count comes from the icon arrays, not mGridData; a position with no
        // statusSelected entry shows the plain icon.
        return typeOfGrid == 0 ? mGridData.size() : typeOfGrid == 1 ? myType.length : myOccasionsSel.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Mode 0 returns the Clothes, while the icon modes return the selected drawable id for the
        // position whatever its flag.
        return typeOfGrid == 0 ? mGridData.get(position) : typeOfGrid == 1 ? myTypeSel[position] : myOccasionsSel[position];
    }

    @Override
    public long getItemId(int position)
    {
        // Fixed at 0 for every position.
        return 0;
    }

    /**
     * Clears the adapter's own lists and refills them from the arguments rather than keeping them.
     * Padding counts from the incoming list, so sizeGridView 9 with 9 or more clothes adds no
     * placeholders.
     */
    public void updateContent(int sizeGridView, ArrayList<Clothes> mGridData, ArrayList<Boolean> statusItemSelected, int type)
    {
        this.sizeGrid = sizeGridView;
        this.mGridData.clear();
        this.mGridData.addAll(mGridData);
        this.typeOfGrid = type;
        this.statusSelected.clear();
        this.statusSelected.addAll(statusItemSelected);

        for (int i = mGridData.size(); i < sizeGrid; i++)
        {
            Clothes clothes = new Clothes();
            clothes.setClothesImage(null);
            this.mGridData.add(clothes);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder;

        if (view == null)
        {
            viewHolder = new ViewHolder();
            // The cast requires context to be an Activity; the ViewHolder stored in the tag lets
            // recycled cells skip findViewById.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.grid_make_looks, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.imageListItem);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (typeOfGrid == 0)
        {
            // Placeholder cells hand a null image to ImageLoader.
            imageLoader.DisplayImage(mGridData.get(position).getClothesImage(), viewHolder.image);
        } else if (typeOfGrid == 1)
        {
            // A false or missing flag shows the plain icon.
            if (position < statusSelected.size() && statusSelected.get(position))
            {
                viewHolder.image.setImageResource(myTypeSel[position]);
            } else
            {
                viewHolder.image.setImageResource(myType[position]);
            }
        } else if (typeOfGrid == 2)
        {
            // Same flag rule as mode 1, applied to the second icon set.
            if (position < statusSelected.size() && statusSelected.get(position))
            {
                viewHolder.image.setImageResource(myOccasionsSel[position]);
            } else
            {
                viewHolder.image.setImageResource(myOccasions[position]);
            }
        }

        return view;
    }

    static class ViewHolder
    {
        ImageView image;
    }
}
