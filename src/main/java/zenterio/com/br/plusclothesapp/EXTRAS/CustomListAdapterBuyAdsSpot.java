/*
 * List adapter that shows four fixed purchase plans, each with an icon, a plan-name image, a
 * drawer count and an ad count. The rows come from four lists and arrays filled in the same order,
 * diamond, gold, silver, brass, and read by the same position. getCount takes its size from
 * mTypeInfo, so mThumb, myImgPlan and mInfoPerfil must have at least as many entries. Text views
 * are styled with the Klavika font only when a row is first inflated, and a ViewHolder lets
 * recycled rows skip the lookups.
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

public class CustomListAdapterBuyAdsSpot extends BaseAdapter {

    private Context mContext;

    private ArrayList<String> mTypeInfo = new ArrayList<>();
    private ArrayList<String> mInfoPerfil = new ArrayList<>();

    /**
     * Plan icons; index 0 is diamond down to 3 for brass, the same order as the texts.
     */
    private Integer[] mThumb = {
            R.drawable.ic_buy_diamond,
            R.drawable.ic_buy_gold,
            R.drawable.ic_buy_silver,
            R.drawable.ic_buy_brass
    };

    /**
     * Plan-name images, indexed exactly like mThumb.
     */
    private Integer[] myImgPlan = {
            R.drawable.img_plan_diamond,
            R.drawable.img_plan_gold,
            R.drawable.img_plan_silver,
            R.drawable.img_plan_brass
    };

    public CustomListAdapterBuyAdsSpot(Context c, User currentUser) {

        mContext = c;


            // Drawer counts per plan; this list's size of four sets the row count.
            mTypeInfo.add("300 Gavetas");
            mTypeInfo.add("200 Gavetas");
            mTypeInfo.add("200 Gavetas");
            mTypeInfo.add("120 Gavetas");

            // Ad counts per plan, matching the drawer counts by index.
            mInfoPerfil.add("25 Anúncios");
            mInfoPerfil.add("20 Anúncios");
            mInfoPerfil.add("12 Anúncios");
            mInfoPerfil.add("5 Anúncios");

    }

    @Override
    public int getCount() {
        return mTypeInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypeInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        ImageView image;
        TextView infoContent;
        TextView typeInfo;
        TextView symbolMoney;
        TextView infoPerfil;
        TextView price;
        ImageView imgNamePlan;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // Fonts and colors are set only on first inflation; a recycled view keeps them and only
        // gets new content below.
        if(view == null){

            holder = new ViewHolder();

            LayoutInflater i = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = i.inflate(R.layout.list_item_buy_ads_spot, null);

            holder.image = (ImageView) view.findViewById(R.id.imgListItemBuyAdsSpot);
            holder.imgNamePlan = (ImageView) view.findViewById(R.id.imgNamePlan);
            Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/Klavika.ttf");



            holder.infoContent = (TextView) view.findViewById(R.id.tViewInfoContent);
            holder.infoContent.setTypeface(type);
            holder.infoContent.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.typeInfo = (TextView)view.findViewById(R.id.tvTypeInfoBuyAdsSpot);
            holder.typeInfo.setTypeface(type);
            holder.typeInfo.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.symbolMoney = (TextView)view.findViewById(R.id.tViewSymbolMoney);
            holder.symbolMoney.setTypeface(type);
            holder.symbolMoney.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.infoPerfil = (TextView)view.findViewById(R.id.tvinfoBuyAdsSpot);
            holder.infoPerfil.setTypeface(type);
            holder.infoPerfil.setTextColor(mContext.getResources().getColor(R.color.color_font_white));
            holder.price = (TextView)view.findViewById(R.id.tViewBuysAdsSpotPrice);
            holder.price.setTypeface(type);
            holder.price.setTextColor(mContext.getResources().getColor(R.color.color_font_white));


            view.setTag(holder);

        }else{
            holder = (ViewHolder) view.getTag();
        }
        // For example, position 1 shows ic_buy_gold, img_plan_gold, "200 Gavetas" and "20
        // Anúncios".
        holder.image.setImageResource(mThumb[position]);

        holder.imgNamePlan.setImageResource(myImgPlan[position]);
        holder.typeInfo.setText(mTypeInfo.get(position));

        holder.infoPerfil.setText(mInfoPerfil.get(position));


        return view;
    }
}
