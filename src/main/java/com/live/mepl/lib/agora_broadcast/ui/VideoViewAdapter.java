/*
 * Base RecyclerView adapter that shows one video tile per entry in mUsers, each tile holding that
 * user's SurfaceView and a close overlay. Subclasses fill mUsers and the tile size through
 * customizedInit and notifyUiChanged, and the constructor runs customizedInit once. On bind, the
 * user's surface is moved from any previous parent into the tile, and the local user's surface is
 * also registered with the shared RTC engine for preview. Taps, double taps and close clicks go to
 * the VideoViewEventListener with the user and its current adapter position.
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

import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  protected final Context mContext;
  protected final LayoutInflater mInflater;
  protected final VideoViewEventListener mListener;

  protected final ArrayList<VideoStatusData> mUsers;
  protected int exceptedUid;
  protected int mItemWidth;
  protected int mItemHeight;

  /**
   * The context must be an Activity because its layout inflater is taken by cast. customizedInit
   * runs from here, before any subclass constructor body or field initializer has run.
   */
  public VideoViewAdapter(Context context, int exceptedUid, HashMap<Integer, VideoStatusData> users, VideoViewEventListener listener) {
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
    Log.e("tagVideoView" , "onCreateViewHolder " + viewType);
    View view = mInflater.inflate(R.layout.agora_video_view_container, parent, false);
    // Tile size is read from mItemWidth and mItemHeight when the holder is created, so a recycled
    // holder keeps that size even if the fields change later.
    view.getLayoutParams().width = mItemWidth;
    view.getLayoutParams().height = mItemHeight;

    return new VideoUserStatusHolder(view);
  }

  /**
   * A view can have only one parent, so the surface is detached before it goes into a new tile.
   * The old parent must be a FrameLayout or the cast fails.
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
    Log.e("tagVideoView" , "useruseruser: "+user.mUid);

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

    // Only the row whose position equals positionClose shows the overlay, and every other row
    // hides it, so a recycled holder drops an overlay it showed for an earlier row.
    if (positionClose == position) {
      flCloseParent.setVisibility(View.VISIBLE);
    } else {
      flCloseParent.setVisibility(View.GONE);
    }

    // A surface is attached only to an empty container. A recycled holder that holds another
    // user's surface is emptied first; one already showing this user keeps it.
    if (holderView.getChildAt(0) != user.mView) holderView.removeAllViews();
    if (holderView.getChildCount() == 0) {
      Log.e("tagVideoView" , "not nullllll");
      SurfaceView targetSurface = user.mView;

      stripSurfaceView(targetSurface);

      targetSurface.setZOrderMediaOverlay(true);
      holderView.addView(targetSurface, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      // For the local user, the engine renders the preview into this surface.
      if (String.valueOf(user.mUid).equals(AppPreferencesKt.get_USER_ID())) {
        // This runs only when the surface has just been attached, not when the holder already
        // showed it.
        MeplLiveApp.globle_rtcEngine.setupLocalVideo(new VideoCanvas(targetSurface, VideoCanvas.RENDER_MODE_HIDDEN, user.mUid));
      }
    }

    flCloseParent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // getAdapterPosition is read at click time, so the listener gets the row's current
        // position, which is NO_POSITION (-1) once the item has been removed.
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
   * Starts at a negative value that no adapter position can equal, so no row shows a close overlay
   * until setCloseView is called.
   */
  private int positionClose = -Integer.MAX_VALUE;
  /**
   * Rows that are already bound keep their overlay state until they are bound again.
   */
  void setCloseView(int position){
    positionClose = position;
  }
  @Override
  public long getItemId(int position) {
    VideoStatusData user = mUsers.get(position);

    if (user.mView == null) {
      // The uid is printed as unsigned, so -1 appears as 4294967295.
      throw new NullPointerException("SurfaceView destroyed for user " + (user.mUid & 0xFFFFFFFFL)
          + " " + user.mStatus + " " + user.mVolume);
    }

    // The id changes whenever the user gets a new SurfaceView. For example, uid 42 with an
    // identity hash of 1234 hashes the string "421234".
    return (String.valueOf(user.mUid) + System.identityHashCode(user.mView)).hashCode();
  }
}
