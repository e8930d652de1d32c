/*
 * Shows a fixed list of three entries, each pairing a drawable from defaultCloset with the label
 * from nameWardrobe at the same position. Labels use a custom asset font and a light gray color.
 * It holds no changeable data, so it never calls notifyDataSetChanged.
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

public class GridViewAdapterDefaultCloset extends BaseAdapter
{
    private Context            context;
    private LayoutInflater     inflater;
    /**
     * Parallel to nameWardrobe; getCount uses this array's length, so both arrays must grow
     * together.
     */
    private Integer[] defaultCloset = {R.drawable.wardrobe1, R.drawable.wardrobe2, R.drawable.wardrobe3};
    private String[] nameWardrobe = {"Small", "Medium", "Top"};

    public GridViewAdapterDefaultCloset(Context context)
    {
        this.context        = context;
        this.inflater       = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return defaultCloset.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the drawable resource id, not the label.
        return defaultCloset[position];
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (view == null)
        {
            viewHolder = new ViewHolder();
            // Font and color are set only when a view is inflated; recycled views keep them and
            // receive only a new image and text.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Klavika.ttf");
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_dialog_choose_closet, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.imageView24);
            viewHolder.textView = (TextView) view.findViewById(R.id.textView14);
            viewHolder.textView.setTypeface(tf);
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.lightGray));
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.image.setImageResource(defaultCloset[position]);
        viewHolder.textView.setText(nameWardrobe[position]);
        return view;
    }

    static class ViewHolder
    {
        TextView textView;
        ImageView image;
    }
}
