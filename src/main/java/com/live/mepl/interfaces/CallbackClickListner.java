/*
 * Row events for a list: tap, long press and checked change, each with the row's view and adapter
 * position.
 */
package com.live.mepl.interfaces;

import android.view.View;

public interface CallbackClickListner {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onItemCheckedChanged(View view, int position, boolean isChecked);
}
