package com.live.mepl.lib.agora_broadcast.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows a second press on the same view that comes within DOUBLE_EVENT_MS of the first, so a
 * double touch or double confirm key acts once.
 */
public class ViewUtil {
    private static final long DOUBLE_EVENT_MS = 500;
    private static int lastViewHash;
    private static long lastEventTime = -DOUBLE_EVENT_MS;

    public static boolean checkDoubleTouchEvent(MotionEvent event, View view) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && isDouble(view, event.getEventTime());
    }

    public static boolean checkDoubleKeyEvent(KeyEvent event, View view) {
        int code = event.getKeyCode();
        return event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                && (code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_DPAD_CENTER)
                && isDouble(view, event.getEventTime());
    }

    private static boolean isDouble(View view, long eventTime) {
        int viewHash = System.identityHashCode(view);
        boolean isDouble = viewHash == lastViewHash && eventTime - lastEventTime < DOUBLE_EVENT_MS;
        lastViewHash = viewHash;
        lastEventTime = eventTime;
        return isDouble;
    }
}
