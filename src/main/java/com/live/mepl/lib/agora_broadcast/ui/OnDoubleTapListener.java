/*
 * Turns raw touch events on a view into double-tap and single-tap-up callbacks that subclasses
 * override. onTouch records the touched view and feeds every event to a GestureDetector, whose
 * inner listener calls back into the outer no-op hooks and hands the recorded view to onDoubleTap.
 */
package com.live.mepl.lib.agora_broadcast.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnDoubleTapListener implements View.OnTouchListener {
  private View mView;
  private GestureDetector mGestureDetector;

  public OnDoubleTapListener(Context context) {
    super();
    mGestureDetector = new GestureDetector(context, new GestureListener());
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    mView = view;
    return mGestureDetector.onTouchEvent(event);
  }

  /**
   * onSingleTapUp fires when the first tap is released, before a double tap can be recognized, so
   * a double tap also produces one single-tap callback.
   */
  public void onDoubleTap(View view, MotionEvent event){};
  public void onSingleTapUp(){};

  private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    // Consume the down event so the detector keeps receiving the gesture.
    @Override
    public boolean onDown(MotionEvent e) {
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      OnDoubleTapListener.this.onDoubleTap(mView, e);
      return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      OnDoubleTapListener.this.onSingleTapUp();
      return super.onSingleTapUp(e);
    }

  }
}
