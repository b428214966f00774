/*
 * Video tile events: a double tap with its view, a single tap, and a force-finish, the last two
 * with an area flag and the row position.
 */
package com.live.mepl.lib.agora_broadcast.ui;

import android.view.View;

public interface VideoViewEventListener {
    void onItemDoubleClick(View v, Object item);

    void onItemSingleClick(Object item, boolean clickedOnImage, int position);

    void onForceFinishUser(Object item, boolean clickedOnImage, int position);
}
