/*
 * Feeds a clothes grid in which each cell shows an image loaded through ImageLoader, plus a sale
 * tag and a customer-count badge. mGridData is what the grid shows, padded with empty Clothes up
 * to sizeGrid. tempGridData keeps the unpadded items, and its size marks where padding starts. The
 * constructor and updateContent rebuild both lists together, while setGridData swaps in the
 * caller's list directly without padding. Newly inflated cells start a repeating floating
 * animation.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.R;

public class GridViewAdapter extends BaseAdapter
{
    Context            context;
    ImageLoader        imageLoader;
    Animation          floating;
    LayoutInflater     inflater;
    private ArrayList<Clothes> mGridData     = new ArrayList<>();
    /**
     * Unpadded copy of the incoming items; the padding loops start at its size.
     */
    private ArrayList<Clothes> tempGridData  = new ArrayList<>();
    /**
     * Minimum number of cells; lists longer than this are kept whole.
     */
    int sizeGrid;

    /**
     * With sizeGridView 8 and 3 items, 5 placeholders with a null image are appended, so getCount
     * returns 8.
     */
    public GridViewAdapter(Context context, int sizeGridView, ArrayList<Clothes> array)
    {
        this.context = context;
        this.sizeGrid = sizeGridView;
        this.inflater = LayoutInflater.from(context);
        this.mGridData.addAll(array);
        this.tempGridData.addAll(array);
        this.imageLoader = new ImageLoader(context);

        for (int i = tempGridData.size(); i < sizeGrid; i++)
        {
            Clothes clothes = new Clothes();
            clothes.setClothesImage(null);
            this.mGridData.add(clothes);
        }
    }

    /**
     * The given list is used as is, with no copy and no padding, and later updateContent calls
     * clear and refill that same object.
     */
    public void setGridData(ArrayList<Clothes> mGridData)
    {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }


    @Override
    public int getCount()
    {
        return mGridData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mGridData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Arguments run list first and size second, unlike the constructor; the list is copied into
     * both internal lists before padding.
     */
    public void updateContent(ArrayList<Clothes> mGridData, int sizeGridView)
    {
        this.sizeGrid = sizeGridView;
        this.mGridData.clear();
        this.tempGridData.clear();
        this.mGridData.addAll(mGridData);
        this.tempGridData.addAll(mGridData);

        for (int i = tempGridData.size(); i < sizeGrid; i++)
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
        // A fresh animation is built on each call; it repeats forever and reverses each cycle, so
        // the cell drifts back and forth.
        floating = AnimationUtils.loadAnimation( context, R.anim.floating_movement );
        floating.setRepeatCount( Animation.INFINITE );
        floating.setRepeatMode(Animation.REVERSE);

        ViewHolder viewHolder;
        Typeface.createFromAsset(context.getAssets(), "fonts/Klavika.ttf");
        if (view == null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.grid_item, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.imageListItem);
            viewHolder.imgRedBall = (ImageView) view.findViewById(R.id.imgRedBall);
            viewHolder.imgTag = (ImageView) view.findViewById(R.id.imgTag);
            viewHolder.numberClients = (TextView) view.findViewById(R.id.tViewNumberClients);
            // Only a newly inflated view has the animation started here; recycled views are not
            // restarted.
            view.startAnimation(floating);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Placeholder cells hand a null image to ImageLoader.
        imageLoader.DisplayImage(mGridData.get(position).getClothesImage(), viewHolder.image);

        // Items not on sale hide the badge views a recycled view may still show.
        if (mGridData.get(position).isClothesOnSale())
        {
            viewHolder.imgRedBall.setVisibility(View.VISIBLE);
            viewHolder.imgTag.setVisibility(View.VISIBLE);
            Log.e("AppInfo customers", String.valueOf(mGridData.get(position).getClothesCustomers()));
            // An item on sale with 0 customers keeps the tag but hides the count and its red ball,
            // while 3 customers shows the ball with the text 3. Because every branch sets each
            // badge view, a recycled cell keeps no old badge state.
            if(mGridData.get(position).getClothesCustomers() == 0)
            {
                viewHolder.numberClients.setVisibility(View.GONE);
                viewHolder.imgRedBall.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.numberClients.setText(String.valueOf(mGridData.get(position).getClothesCustomers()));
                viewHolder.numberClients.setVisibility(View.VISIBLE);
                viewHolder.imgRedBall.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            viewHolder.imgRedBall.setVisibility(View.GONE);
            viewHolder.imgTag.setVisibility(View.GONE);
            viewHolder.numberClients.setVisibility(View.GONE);
        }

        return view;
    }

    static class ViewHolder
    {
        ImageView             image;
        ImageView             imgRedBall;
        ImageView             imgTag;
        TextView              numberClients;
    }
}
