/*
 * Feeds a list of events to an Android list view, one row per Event, showing its task, look title,
 * clothes text and a date badge. The adapter keeps its own copy of the event list, and
 * updateDataEvents replaces that copy and asks the view to redraw. getView inflates a row only
 * when no recycled view is offered, caches the row's child views in a ViewHolder stored as the
 * view's tag, then fills them from the event at that position. The date badge comes from the
 * event's target date string: the day text is taken straight from it, and the month picks both a
 * colour image and a three-letter label.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.Event;
import zenterio.com.br.plusclothesapp.R;

public class ListAdapterEvents extends BaseAdapter
{
    private Context context;
    /**
     * Adapter-owned list; every position used by getCount, getItem and getView indexes into it.
     */
    private ArrayList<Event> mListData = new ArrayList<Event>();

    public ListAdapterEvents(Context context, ArrayList<Event> eventsArrayList )
    {
        this.context = context;

        // Copies the caller's elements into the adapter's own list, so later changes to the
        // caller's list show only after updateDataEvents; a null argument makes addAll throw
        // NullPointerException.
        mListData.addAll(eventsArrayList);

    }

    /**
     * Clearing before adding leaves exactly the new events rather than the old plus the new;
     * notifyDataSetChanged then makes the list view call getCount and getView again.
     */
    public void updateDataEvents(ArrayList<Event> mGridData)
    {
        mListData.clear();
        mListData.addAll(mGridData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mListData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is its position, so a row's id changes when events are added or removed above
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView== null)
        {
            holder = new ViewHolder();
            // The cast requires the context given to the constructor to be an Activity; any other
            // Context throws ClassCastException here.
            convertView = ((Activity) context).getLayoutInflater().inflate( R.layout.list_item_events, null);
            holder.imagebackgroundDate      = (ImageView) convertView.findViewById(R.id.imgViewColorMonthIcon);
            // Font and colours are applied only when a row is created and stay on recycled rows,
            // so the bind step below sets only text and images.
            Typeface type = Typeface.createFromAsset(context.getAssets() , "fonts/Klavika.ttf");
            holder.task = (TextView) convertView.findViewById(R.id.tViewTitleEvent);
            holder.task.setTypeface(type);
            holder.task.setTextColor(context.getResources().getColor(R.color.color_font_pink));
            holder.look = (TextView) convertView.findViewById(R.id.tViewEventsLook);
            holder.look.setTypeface(type);
            holder.look.setTextColor(context.getResources().getColor(R.color.darkGray));
            holder.clothesOfLook = (TextView) convertView.findViewById(R.id.tViewNamesClothes);
            holder.clothesOfLook.setTypeface(type);
            holder.clothesOfLook.setTextColor(context.getResources().getColor(R.color.gray));
            holder.month = (TextView) convertView.findViewById(R.id.tViewMonthIcon);
            holder.month.setTypeface(type);
            holder.month.setTextColor(context.getResources().getColor(R.color.color_font_white));
            holder.day = (TextView) convertView.findViewById(R.id.tViewDayIcon);
            holder.day.setTypeface(type);
            holder.day.setTextColor(context.getResources().getColor(R.color.color_font_white));
            // Storing the holder as the tag lets the else branch get the child views back without
            // calling findViewById again.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.task.setText(mListData.get(position).getEventTask());
        holder.look.setText(mListData.get(position).getEventLookTitle());
        holder.clothesOfLook.setText(mListData.get(position).getEventClothesInArray());

        // The date string must be at least 10 characters long, or the substring calls below throw
        // StringIndexOutOfBoundsException.
        String dateFull = mListData.get(position).getEventDateTarget();

        // month and day positions of a yyyy-MM-dd date
        String month = dateFull.substring(5,7);

        // Indexes 8 and 9 hold the day, so the shown text keeps its leading zero, such as 05
        // rather than 5.
        String day = dateFull.substring(8, 10);
        holder.day.setText(day);

        // String switch on the two-digit month: each case sets a colour resource as the badge
        // image and a fixed label. A value outside 01 to 12 matches no case and sets neither.
        switch (month)
        {
            case "01":
                holder.imagebackgroundDate.setImageResource(R.color.jan);
                holder.month.setText("JAN");
                break;
            case "02":
                holder.imagebackgroundDate.setImageResource(R.color.fev);
                holder.month.setText("FEV");
                break;
            case "03":
                holder.imagebackgroundDate.setImageResource(R.color.mar);
                holder.month.setText("MAR");
                break;
            case "04":
                holder.imagebackgroundDate.setImageResource(R.color.abr);
                holder.month.setText("ABR");
                break;
            case "05":
                holder.imagebackgroundDate.setImageResource(R.color.mai);
                holder.month.setText("MAI");
                break;
            case "06":
                holder.imagebackgroundDate.setImageResource(R.color.jun);
                holder.month.setText("JUN");
                break;
            case "07":
                holder.imagebackgroundDate.setImageResource(R.color.jul);
                holder.month.setText("JUL");
                break;
            case "08":
                holder.imagebackgroundDate.setImageResource(R.color.ago);
                holder.month.setText("AGO");
                break;
            case "09":
                holder.imagebackgroundDate.setImageResource(R.color.set);
                holder.month.setText("SET");
                break;
            case "10":
                holder.imagebackgroundDate.setImageResource(R.color.out);
                holder.month.setText("OUT");
                break;
            case "11":
                holder.imagebackgroundDate.setImageResource(R.color.nov);
                holder.month.setText("NOV");
                break;
            case "12":
                holder.imagebackgroundDate.setImageResource(R.color.dez);
                holder.month.setText("DEZ");
                break;
        }
        return convertView;
    }

    /**
     * Caches the six child views of one row so they are looked up once per inflated view.
     */
    static class ViewHolder
    {
        ImageView imagebackgroundDate;
        TextView task;
        TextView look;
        TextView clothesOfLook;
        TextView month;
        TextView day;
    }
}
