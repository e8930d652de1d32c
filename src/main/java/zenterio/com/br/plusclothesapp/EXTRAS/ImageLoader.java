/*
 * Shows a picture from its URL in an ImageView for the grid and list adapters. Loading, caching
 * and cancelling for recycled views are left to Picasso. A null or empty URL marks an empty grid
 * slot, which shows the "plus" drawable instead.
 */
package zenterio.com.br.plusclothesapp.EXTRAS;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import zenterio.com.br.plusclothesapp.R;

public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        if (url == null || url.trim().length() == 0) {
            // A load still pending for a recycled view is cancelled first, so it cannot overwrite
            // the empty slot later.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.plus);
        } else {
            Picasso.with(context).load(url).into(imageView);
        }
    }
}
