/*
 * List adapter of labels with an icon left of each one, from two parallel arrays. The rows are
 * exactly those of EXTRAS.ListAdapterSimpleItem (same arrays, same list_icon_item row), so this
 * name only extends it instead of repeating it.
 */
package zenterio.com.br.plusclothesapp;

import android.content.Context;

import zenterio.com.br.plusclothesapp.EXTRAS.ListAdapterSimpleItem;

public class ArrayAdapterWithIcon extends ListAdapterSimpleItem {

    /**
     * icons[i] is the drawable resource shown beside items[i].
     */
    public ArrayAdapterWithIcon(Context context, String[] items, Integer[] icons) {
        super(context, items, icons);
    }
}
