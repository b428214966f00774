/*
 * Abstract RecyclerView adapter that lays out one video tile per entry in mUsers, inflating
 * agora_video_view_container2 for each tile. Subclasses supply the list and tile size through
 * customizedInit, which the constructor calls once, and through notifyUiChanged. Binding moves the
 * user's SurfaceView into the tile's container, toggles the close overlay for positionClose, and
 * wires tap, double-tap and close handlers to the VideoViewEventListener. This adapter does not
 * set up local preview on the RTC engine.
 */
package com.live.mepl.lib.agora_broadcast.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class VideoViewAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  protected final Context mContext;
  protected final LayoutInflater mInflater;
  protected final VideoViewEventListener mListener;

  protected final ArrayList<VideoStatusData> mUsers;
  protected int exceptedUid;
  protected int mItemWidth;
  protected int mItemHeight;

  /**
   * The context is cast to Activity to get its inflater, so any other context type throws.
   * Subclass overrides of customizedInit run before the subclass's own fields are initialized.
   */
  public VideoViewAdapter2(Context context, int exceptedUid, HashMap<Integer, VideoStatusData> users, VideoViewEventListener listener) {
    super();

    mContext = context;
    mInflater = ((Activity) mContext).getLayoutInflater();
    mListener = listener;
    mUsers = new ArrayList<>();
    this.exceptedUid = exceptedUid;

    init(users);
  }

  private void init(HashMap<Integer, VideoStatusData> users) {
    mUsers.clear();

    customizedInit(users, true);
  }

  abstract protected void customizedInit(HashMap<Integer, VideoStatusData> users, boolean notify);

  abstract public void notifyUiChanged(HashMap<Integer, VideoStatusData> users, int exceptedUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume);

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Log.e("tagVideoView" , "onCreateViewHolder "+viewType);
    View view = mInflater.inflate(R.layout.agora_video_view_container2, parent, false);

    // These sizes are applied only when a holder is created, and recycled holders keep the size
    // they were given then.
    view.getLayoutParams().width = mItemWidth;
    view.getLayoutParams().height = mItemHeight;

    return new VideoUserStatusHolder(view);
  }

  /**
   * A surface still attached elsewhere must be removed first, because a view with a parent cannot
   * be added again. The parent is assumed to be a FrameLayout.
   */
  protected final void stripSurfaceView(SurfaceView surface) {
    ViewParent viewParent = surface.getParent();

    if (viewParent != null) {
      FrameLayout container = (FrameLayout) viewParent;
      container.removeView(surface);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final VideoUserStatusHolder myHolder = ((VideoUserStatusHolder) holder);
    final VideoStatusData user = mUsers.get(position);
    Log.e("tagVideoView" , "onBindViewHolder "+position+" "+user +" "+ myHolder+" "+myHolder.itemView);

    FrameLayout holderView = myHolder.video_view_container;
    TypefaceTextView tvName = myHolder.avvc_tvName;
    Features features = new Features(mContext);
    String userName = user.getmAccount();
    if (!features.isValidString(userName) && userName.equalsIgnoreCase(AppPreferencesKt.get_USER_ID())) {
      tvName.setVisibility(View.GONE);
    } else {
      tvName.setVisibility(View.GONE);
      tvName.setText(userName);
    }

    View ivClose = myHolder.avvc_ivClose;
    FrameLayout flCloseParent = myHolder.flCloseParent;

    // The overlay is hidden explicitly for every other row, so a recycled holder never carries
    // over an overlay from a previous position.
    if (positionClose == position) {
      flCloseParent.setVisibility(View.VISIBLE);
    } else {
      flCloseParent.setVisibility(View.GONE);
    }

    // Only an empty container receives a surface. A recycled holder that holds another user's
    // surface is emptied first; one already showing this user keeps it.
    if (holderView.getChildAt(0) != user.mView) holderView.removeAllViews();
    if (holderView.getChildCount() == 0) {
      SurfaceView targetSurface = user.mView;

      stripSurfaceView(targetSurface);

      targetSurface.setZOrderMediaOverlay(true);
      holderView.addView(targetSurface, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
    }

    flCloseParent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The position is looked up when the click happens rather than captured at bind time, so
        // it tracks moves and can be -1 for a removed item.
        mListener.onItemSingleClick(user, false, myHolder.getAdapterPosition());
      }
    });
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mListener.onForceFinishUser(user, false, myHolder.getAdapterPosition());
      }
    });
    holderView.setOnTouchListener(new OnDoubleTapListener(mContext) {
      @Override
      public void onDoubleTap(View view, MotionEvent event) {
        if (mListener != null) {
          mListener.onItemDoubleClick(view, user);
        }
      }

      // Because onSingleTapUp fires on the first release, a double tap reports a single tap before
      // the double-tap callback.
      public void onSingleTapUp() {
        if (mListener != null) {
          mListener.onItemSingleClick(user, true, myHolder.getAdapterPosition());
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    Log.e("tagVideoView" , "getItemCount "+mUsers.size());
    return mUsers.size();
  }
  /**
   * No adapter position is negative, so this start value keeps every close overlay hidden until
   * setCloseView supplies a real position.
   */
  private int positionClose = -Integer.MAX_VALUE;
  /**
   * Takes effect on the next bind of each row, and rows already on screen change only when
   * rebound.
   */
  void setCloseView(int position){
    positionClose = position;
  }

  @Override
  public long getItemId(int position) {
    VideoStatusData user = mUsers.get(position);

    if (user.mView == null) {
      // The mask prints the uid unsigned, for example -2 as 4294967294.
      throw new NullPointerException("SurfaceView destroyed for user " + (user.mUid & 0xFFFFFFFFL)
          + " " + user.mStatus + " " + user.mVolume);
    }

    // Concatenating the uid with the surface's identity hash gives a new id when a user's surface
    // is replaced. For example, uid 7 with identity hash 99 hashes "799".
    return (String.valueOf(user.mUid) + System.identityHashCode(user.mView)).hashCode();
  }
}
