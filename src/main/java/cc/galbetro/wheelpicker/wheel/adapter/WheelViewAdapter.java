package cc.galbetro.wheelpicker.wheel.adapter;

import android.view.View;

/**
 * Supplies a WheelView's items.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * The view of item index; convertView is an earlier view of this adapter to reuse, or null.
     */
    View getItem(int index, View convertView);
}
