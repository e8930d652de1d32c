/*
 * Pager adapter for the pictures of a Store ad: one page per image URL, in list order, each an
 * ImageView loaded with Picasso. A tap on a picture opens FullImageBuying, which reads no extras.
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

import zenterio.com.br.plusclothesapp.Activities.FullImageBuying;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<String> imageUrls;

    /**
     * A null list is taken as an ad without pictures.
     */
    public FullScreenImageAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls != null ? imageUrls : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String url = imageUrls.get(position);
        // Picasso refuses an empty path; such a page stays blank.
        if (url != null && url.trim().length() > 0) {
            Picasso.with(activity).load(url).into(image);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, FullImageBuying.class));
            }
        });

        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
