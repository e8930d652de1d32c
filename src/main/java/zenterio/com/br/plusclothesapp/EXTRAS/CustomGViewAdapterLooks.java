/*
 * Grid adapter that shows each Looks item as a cover image and a title. The constructor and
 * updateContent copy the looks into the adapter's own list and build two lists in step with it,
 * one of cover URLs and one of titles. getView reads those two lists by position, loads the cover
 * with Picasso and reuses row views through a ViewHolder.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import zenterio.com.br.plusclothesapp.Clothes;
import zenterio.com.br.plusclothesapp.Looks;
import zenterio.com.br.plusclothesapp.R;

public class CustomGViewAdapterLooks extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * getCount uses this list while getView reads coverLooks and titleLook, so index i must mean
     * the same look in all three lists.
     */
    private ArrayList<Looks> mGridDataLooks = new ArrayList<>();
    private ArrayList<String> titleLook = new ArrayList<>();
    private ArrayList<Clothes> clothesArrayList = new ArrayList<>();
    private ArrayList<String> coverLooks = new ArrayList<>();
    private List<ParseObject> objectListParseClothes;
    private Activity _activity;
    int sizeGridLooks;

    public CustomGViewAdapterLooks(Activity activity, Context context, ArrayList<Looks> looksArrayList) {
        this._activity = activity;
        this.context = context;
        inflater = LayoutInflater.from(context);


        // addAll copies the items, so later changes to the caller's list do not reach the grid
        // until updateContent is called.
        this.mGridDataLooks.addAll(looksArrayList);
        for (int i=0; i < mGridDataLooks.size(); i++){
           coverLooks.add(mGridDataLooks.get(i).getLooksCoverImageUrl());
            titleLook.add(mGridDataLooks.get(i).getLooksTitle());

        }
    }



    public void setGridData(ArrayList<Looks> mGridData) {
        // Rebuilds the covers and titles too, so getView reads them for the new looks.
        updateContent(mGridData);
    }

    @Override
    public int getCount() {
        return mGridDataLooks.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridDataLooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Clears and refills the three lists in place and rebuilds covers and titles from the new
     * looks; passing three looks gives a count of three with three covers and titles.
     */
    public void updateContent(ArrayList<Looks> mGridData){
        mGridDataLooks.clear();
        coverLooks.clear();
        titleLook.clear();
        mGridDataLooks.addAll(mGridData);

        for (int i=0; i < mGridDataLooks.size(); i++){
            coverLooks.add(mGridDataLooks.get(i).getLooksCoverImageUrl());
            titleLook.add(mGridDataLooks.get(i).getLooksTitle());

        }
        notifyDataSetChanged();
    }

    static class ViewHolder{
        ImageView image;
        TextView textView;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // The typeface and gray color are applied only when a row is first inflated; a recycled
        // view keeps them.
        if(view == null){

            holder = new ViewHolder();
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Klavika.ttf");

            LayoutInflater i = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = i.inflate(R.layout.grid_looks, null);
            holder.image = (ImageView) view.findViewById(R.id.imageGVLooks);
            holder.textView = (TextView) view.findViewById(R.id.tVNameLook);
            holder.textView.setTypeface(type);
            holder.textView.setTextColor(context.getResources().getColor(R.color.gray));
            view.setTag(holder);


        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Image and title are set on every bind, so a recycled view always shows the look for its
        // new position.
        Picasso.with(context).load(coverLooks.get(position)).into(holder.image);
        holder.textView.setText(titleLook.get(position));

        return view;
    }
}
