/*
 * List adapter that shows each Closet as an image and a title. The constructor copies the given
 * closets into mListData and also builds tempListData with every closet except the one at index
 * currentCloset. getCount, getItem and getView use mListData, and each row's image is handed to an
 * ImageLoader made with the same context.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.Closet;
import zenterio.com.br.plusclothesapp.R;

public class CustomListAdapter extends BaseAdapter {

    private ArrayList<Closet> mListData = new ArrayList<>();
    private ArrayList<Closet> tempListData = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;


    int currentCloset;

    /**
     * context must be an Activity, because getView casts it to one to get the inflater.
     */
    public CustomListAdapter(Context context, int currentCloset, ArrayList<Closet> closetArrayList) {
        this.context = context;
        this.currentCloset = currentCloset;
        inflater = LayoutInflater.from(context);

        mListData.addAll(closetArrayList);
        imageLoader = new ImageLoader(context);
        for(int i=0; i < mListData.size(); i++){
            // With three closets and currentCloset 1, tempListData holds the closets at indexes 0
            // and 2; a value outside 0..size-1 keeps them all.
            if(i != currentCloset) {
                tempListData.add(mListData.get(i));
            }
        }

    }

    public void setListData(ArrayList<Closet> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    static class ViewHolder{
        ImageView image;
        TextView nameCloset;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view exists; otherwise the stored ViewHolder is
        // reused.
        if(view == null){

            holder = new ViewHolder();
            LayoutInflater inflator =  ((Activity)context).getLayoutInflater();
            view = inflator.inflate(R.layout.list_item, null);
            holder.image = (ImageView) view.findViewById(R.id.imageListItem);
            holder.nameCloset = (TextView)view.findViewById(R.id.textViewListItem);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // The closet image and title are set on every bind so recycled rows show the current
        // closet.
        imageLoader.DisplayImage(
               mListData.get(position).getClosetImage(), holder.image);
        holder.nameCloset.setText(mListData.get(position).getClosetTitle());

        return view;
    }
}
