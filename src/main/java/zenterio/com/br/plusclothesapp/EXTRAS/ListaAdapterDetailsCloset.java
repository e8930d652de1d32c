/*
 * Lists clothing categories with how many items each holds, skipping categories that have no
 * count. The constructor receives a name array and a count array, index-aligned with the built-in
 * icons array, and compacts them into three parallel lists, so a row position no longer equals the
 * original index. getView inflates a row when none is recycled, caches its three child views in a
 * ViewHolder tag and binds the icon, name and count from those lists.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.Sales;

public class ListaAdapterDetailsCloset extends BaseAdapter
{
    private Context context;

    /**
     * These three lists grow together in the constructor and share one index per shown row.
     */
    private ArrayList<String> nameType = new ArrayList<String>();
    private ArrayList<String> numberTypes = new ArrayList<String>();
    private ArrayList<Integer> arrayIcons = new ArrayList<Integer>();

    private String[] nameTypeClothes;
    private String[] numberTypeClothes;
    private String[] typesClothesDetails =      { "Acessório",
                                                  "Blusa",
                                                  "Calçados",
                                                  "Calcinha",
                                                  "Camisa",
                                                  "Camiseta",
                                                  "Fitness",
                                                  "Jaqueta",
                                                  "Jeans",
                                                  "Meias",
                                                  "Saia",
                                                  "Shorts",
                                                  "Sutiã",
                                                  "Vestido",
                                                  "Indefinido"
                                                };

    /**
     * The icon order follows the category order of the incoming arrays: index i of the name and
     * count arrays takes icons[i].
     */
    private Integer[] icons =
            {
                R.drawable.ic_acessories_float,
                R.drawable.ic_jackets_float,
                R.drawable.ic_shoes_float,
                R.drawable.ic_underwears_float,
                R.drawable.ic_shirts_float,
                R.drawable.ic_tshirts_float,
                R.drawable.ic_fitness_float,
                R.drawable.ic_jackets_float,
                R.drawable.ic_jeans_float,
                R.drawable.ic_sockets_float,
                R.drawable.ic_skirts_float,
                R.drawable.ic_shorts,
                R.drawable.ic_bra_float,
                R.drawable.ic_dress_float,
                R.drawable.ic_undefined_float
            };


    /**
     * The count array must hold at most 15 entries, the size of icons, and the name array must
     * hold at least as many entries as the count array, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public ListaAdapterDetailsCloset(Context context, String[] ArrayCol1, String[] ArrayCol2 )
    {

        this.context = context;

        nameTypeClothes = ArrayCol1;
        numberTypeClothes = ArrayCol2;

        // only types with a count are listed, keeping their matching icon
        for(int i = 0;i<numberTypeClothes.length;i++)
        {
            // With counts {"3", null, "1"}, indexes 0 and 2 are kept: nameType becomes {names[0],
            // names[2]} and arrayIcons becomes {icons[0], icons[2]}, so row 1 shows the third
            // category.
            if(numberTypeClothes[i] != null)
            {
               nameType.add(nameTypeClothes[i]);
               numberTypes.add(numberTypeClothes[i]);
               arrayIcons.add(icons[i]);
            }
        }
    }

    public void setListStore(ArrayList<Sales> arrayListSales)
    {
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Counts only the kept categories, so an all-null count array gives an empty list.
        return nameType.size();
    }

    @Override
    public Object getItem(int position)
    {
        return nameType.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions in the compacted lists, not indexes into the original arrays.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();

            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_detail_closet, null);

            holder.iconType      = (ImageView) convertView.findViewById(R.id.imgIcontypeClothes);

            holder.nameTypeClothes = (TextView) convertView.findViewById(R.id.tViewTypeOfClothes);
            // Colours are set once per inflated view and kept when the view is recycled.
            holder.nameTypeClothes.setTextColor( context.getResources().getColor(R.color.pink));

            holder.numberTypeClothes  = (TextView) convertView.findViewById(R.id.tViewNumberOfClothes);
            holder.numberTypeClothes.setTextColor( context.getResources().getColor(R.color.color_font_white) );


            convertView.setTag(holder);
        }else
        {
           holder = (ViewHolder) convertView.getTag();
        }


        // Each kept count is shown exactly as the string it was given, with no conversion to a
        // number.
        holder.iconType.setImageResource(arrayIcons.get(position));
        holder.nameTypeClothes.setText(nameType.get(position));
        holder.numberTypeClothes.setText(numberTypes.get(position));

        return convertView;

    }

    static class ViewHolder
    {
        ImageView iconType;
        TextView nameTypeClothes;
        TextView numberTypeClothes;
    }
}
