/*
 * Shows a user's profile as a fixed list of seven rows, each pairing an icon, a label and the
 * matching value from a User. Three parallel sequences of icons, labels and values are kept in the
 * same order, and a row position indexes all three. The labels are filled once in the constructor,
 * while updateContent rebuilds only the values from a new User and triggers a redraw. getView
 * inflates a row when none is recycled, caches its views in a ViewHolder tag and binds the three
 * entries for that position.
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

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.R;
import zenterio.com.br.plusclothesapp.User;

public class ListAdapterProfile extends BaseAdapter
{

    private Context mContext;
    private ArrayList<String> mTypeInfo = new ArrayList<String>();
    private ArrayList<String> mInfoPerfil = new ArrayList<String>();

    /**
     * The order must match mTypeInfo and mInfoPerfil: position 0 is the home address row and
     * position 6 the email row.
     */
    private Integer[] mThumb =
            {
                    R.drawable.ic_house,
                    R.drawable.ic_age,
                    R.drawable.ic_gender,
                    R.drawable.ic_height,
                    R.drawable.ic_weight,
                    R.drawable.ic_shape,
                    R.drawable.icon_user_2,
            };


    public ListAdapterProfile(Context context, User currentUser)
    {
        this.mContext = context;

        // The labels never change after construction, so updateContent leaves this list alone and
        // getCount stays at seven.
        mTypeInfo.add("Residência");
        mTypeInfo.add("Idade");
        mTypeInfo.add("Sexo");
        mTypeInfo.add("Altura");
        mTypeInfo.add("Peso");
        mTypeInfo.add("Aparência");
        mTypeInfo.add("Conta");

        // Numeric fields are turned into text with String.valueOf so every value can go straight
        // into setText; a null currentUser throws NullPointerException here.
        mInfoPerfil.add(currentUser.getAddressHome());
        mInfoPerfil.add(String.valueOf(currentUser.getAge()));
        mInfoPerfil.add(currentUser.getGender());
        mInfoPerfil.add(String.valueOf(currentUser.getHeight()));
        mInfoPerfil.add(String.valueOf(currentUser.getWeight()));
        mInfoPerfil.add(currentUser.getAppearance());
        mInfoPerfil.add(currentUser.getEmail());
    }

    public void updateContent(Context context, User currentUser)
    {
        this.mContext = context;
        // Clearing first keeps the value list at seven entries; appending without it would push
        // the new values past the positions getView reads.
        mInfoPerfil.clear();

        mInfoPerfil.add(currentUser.getAddressHome());
        mInfoPerfil.add(String.valueOf(currentUser.getAge()));
        mInfoPerfil.add(currentUser.getGender());
        mInfoPerfil.add(String.valueOf(currentUser.getHeight()));
        mInfoPerfil.add(String.valueOf(currentUser.getWeight()));
        mInfoPerfil.add(currentUser.getAppearance());
        mInfoPerfil.add(currentUser.getEmail());

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mTypeInfo.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the row label, not the user's value.
        return mTypeInfo.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.list_item_profile, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imgListItemProfile);

            Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/Klavika.ttf");

            holder.typeInfo = (TextView) convertView.findViewById(R.id.tvTypeInfo);
            holder.typeInfo.setTypeface(type);
            holder.typeInfo.setTextColor(mContext.getResources().getColor(R.color.color_font_white));

            holder.infoPerfil = (TextView) convertView.findViewById(R.id.tvinfoPerfil);
            holder.infoPerfil.setTypeface(type);
            holder.infoPerfil.setTextColor(mContext.getResources().getColor(R.color.color_font_white));

            // The dark background is set once per inflated view and carried over when the view is
            // recycled.
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.darkGray));


            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // mThumb has seven entries, and getCount caps positions at the seven labels, so the index
        // stays in range.
        holder.image.setImageResource(mThumb[position]);
        holder.typeInfo.setText((mTypeInfo.get(position)));
        holder.infoPerfil.setText(mInfoPerfil.get(position));

        return convertView;
    }

    static class ViewHolder
    {
        ImageView image;
        TextView  typeInfo;
        TextView infoPerfil;
    }
}
