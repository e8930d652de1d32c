/*
 * Pager adapter with one page per closet: each page is an ImageView showing the closet's cover,
 * loaded with Picasso. Cover i belongs to closet i, so both lists must be kept in the same order.
 * The adapter keeps the caller's lists themselves (no copies), so a list the caller rebuilds in
 * place is seen here. On MainActivity a tap on a cover opens DetailsCloset for that closet, for
 * the result MainActivity handles under REQUEST_DETAIL_CLOSET; elsewhere (the closet chooser of
 * Selling) the covers are only shown.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import zenterio.com.br.plusclothesapp.Activities.DetailsCloset;
import zenterio.com.br.plusclothesapp.Activities.MainActivity;
import zenterio.com.br.plusclothesapp.Closet;

public class ViewPagerAdapterObject extends PagerAdapter {

    /**
     * Same value as MainActivity.REQUEST_DETAIL_CLOSET, which is package-private there.
     */
    private static final int REQUEST_DETAIL_CLOSET = 10;

    private Activity activity;
    private ArrayList<String> coverUrls;
    private ArrayList<Closet> closets;

    public ViewPagerAdapterObject(Activity activity, ArrayList<String> coverUrls, ArrayList<Closet> closets) {
        this.activity = activity;
        this.coverUrls = coverUrls;
        this.closets = closets;
    }

    /**
     * Takes the given list as the covers (the reference, not a copy: callers often pass the very
     * list the adapter already holds) and rebuilds every page.
     */
    public void updateViewPager(ArrayList<String> coverUrls) {
        this.coverUrls = coverUrls;
        notifyDataSetChanged();
    }

    /**
     * A page needs both its cover and its closet, so a cover list that has grown past the closets
     * gives no extra pages.
     */
    @Override
    public int getCount() {
        return Math.min(coverUrls.size(), closets.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView cover = new ImageView(activity);
        cover.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cover.setAdjustViewBounds(true);

        String url = coverUrls.get(position);
        // Picasso refuses an empty path, so a closet without a cover just shows an empty page.
        if (url != null && url.trim().length() > 0) {
            Picasso.with(activity).load(url).into(cover);
        }

        if (activity instanceof MainActivity) {
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= closets.size()) {
                        return;
                    }
                    Intent intent = new Intent(activity, DetailsCloset.class);
                    intent.putExtra("currentCloset", closets.get(position));
                    intent.putExtra("user", MainActivity.userProfile);
                    activity.startActivityForResult(intent, REQUEST_DETAIL_CLOSET);
                }
            });
        }

        container.addView(cover);
        return cover;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so a changed cover or a removed closet shows
     * at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
