/*
 * Shows a plain grid of clothes images loaded through ImageLoader, one cell per item, with no
 * padding placeholders. The constructor and updateContent copy the given list into the adapter's
 * own lists, while setGridData adopts the caller's list directly. Either way, getCount follows
 * mGridData.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.R;

public class GridViewAdapterDialog extends BaseAdapter
{
    private Context            context;
    private LayoutInflater     inflater;
    private ImageLoader imageLoader;
    private ArrayList<Clothes>  mGridData       = new ArrayList<>();
    private ArrayList<Clothes> tempGridData  = new ArrayList<>();
    private int sizeGrid;

    /**
     * Copies the items, so adding or removing entries in the caller's array does not reach the
     * grid until updateContent or setGridData is called.
     */
    public GridViewAdapterDialog(Context context, int sizeGridView, ArrayList<Clothes> array)
    {
        this.context = context;
        this.sizeGrid = sizeGridView;
        this.inflater = LayoutInflater.from(context);
        this.mGridData.addAll(array);
        this.tempGridData.addAll(array);
        this.imageLoader = new ImageLoader(context);
    }

    public void setGridData(ArrayList<Clothes> mGridData)
    {
        // No copy is made, so a later updateContent clears and refills this same list object.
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
        // Unlike the sibling adapters, the id is the position itself.
        return position;
    }

    /**
     * The grid shows exactly the given items; sizeGridView is stored but adds no cells here.
     */
    public void updateContent(ArrayList<Clothes> mGridData, int sizeGridView)
    {
        this.sizeGrid = sizeGridView;
        this.mGridData.clear();
        this.tempGridData.clear();
        this.mGridData.addAll(mGridData);
        this.tempGridData.addAll(mGridData);

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder;

        if (view == null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.grid_item, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.imageListItem);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The image is rebound on every call, so recycled cells show the current item.
        imageLoader.DisplayImage(mGridData.get(position).getClothesImage(), viewHolder.image);

        return view;
    }

    static class ViewHolder
    {
        ImageView image;
    }
}
