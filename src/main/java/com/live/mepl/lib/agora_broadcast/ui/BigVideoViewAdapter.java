/*
 * Feeds a RecyclerView with one video container per VideoStatusData entry, moving that entry's
 * SurfaceView into the bound holder's frame and forwarding single and double taps to a
 * VideoViewEventListener. The constructor keeps the list it is given by reference, so once the
 * adapter is notified, changes to that list are what counting and binding read. A surface whose
 * uid matches the stored user id is also set as the engine's local video.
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
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;
import com.live.mepl.utils.AppPreferencesKt;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;

public class BigVideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final VideoViewEventListener mListener;
    protected final Context mContext;
    protected final LayoutInflater mInflater;

    protected ArrayList<VideoStatusData> mUsers = new ArrayList<>();

    /**
     * Written only by setCloseView, and it starts at -Integer.MAX_VALUE, which no adapter position
     * equals.
     */
    private int positionClose = -Integer.MAX_VALUE;

    public BigVideoViewAdapter(Context context, ArrayList<VideoStatusData> list,
                               VideoViewEventListener eventListener) {
        mContext = context;
        // The context is cast to Activity, so any other kind of Context throws ClassCastException
        // here.
        mInflater = ((Activity) context).getLayoutInflater();
        mListener = eventListener;
        mUsers = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.e("tagVideoView", "onCreateViewHolder " + viewType);

        View view = mInflater.inflate(R.layout.agora_bigvideo_container, parent, false);

        return new VideoUserStatusHolder(view);
    }

    /**
     * A view can have only one parent, so the surface is detached from its old container before it
     * is added. That parent is cast to FrameLayout.
     */
    protected final void stripSurfaceView(SurfaceView view) {
        ViewParent parent = view.getParent();

        if (parent != null) {
            FrameLayout group = (FrameLayout) parent;
            group.removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        VideoUserStatusHolder myHolder = (VideoUserStatusHolder) holder;
        final VideoStatusData user = mUsers.get(position);

        Log.e("tagVideoView", "onBindViewHolder " + position + " " + user + " " + myHolder + " "
                + myHolder.itemView);

        FrameLayout holderView = myHolder.video_view_container;
        // A recycled holder that holds another user's surface is emptied first; only an empty
        // container gets a surface, so a holder already showing this user keeps it.
        if (holderView.getChildAt(0) != user.mView) holderView.removeAllViews();
        if (holderView.getChildCount() == 0) {
            SurfaceView target = user.mView;
            stripSurfaceView(target);
            // The media overlay Z-order draws this surface above the window's non-overlay
            // SurfaceViews.
            target.setZOrderMediaOverlay(true);

            holderView.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The local user's own surface is bound to the engine's local preview
            if (String.valueOf(user.mUid).equals(AppPreferencesKt.get_USER_ID())){
                MeplLiveApp.globle_rtcEngine.setupLocalVideo(new VideoCanvas(target, VideoCanvas.RENDER_MODE_HIDDEN, user.mUid));
            }
        }

        // A new listener is set on every bind, so taps report the user bound now. The single-tap
        // position is read at tap time and is NO_POSITION if the item has since been removed.
        holderView.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onDoubleTap(View v, MotionEvent e) {
                if (mListener != null) {
                    mListener.onItemDoubleClick(v, user);
                }
            }

            @Override
            public void onSingleTapUp() {
                if (mListener != null) {
                    mListener.onItemSingleClick(user, true, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.e("tagVideoView", "getItemCount " + mUsers.size());
        return mUsers.size();
    }

    void setCloseView(int index) {
        positionClose = index;
    }

    @Override
    public long getItemId(int position) {
        VideoStatusData user = mUsers.get(position);

        // The exception message masks the uid with 0xFFFFFFFFL to show its low 32 bits unsigned,
        // so -1 prints as 4294967295.
        if (user.mView == null) {
            throw new NullPointerException(
                    "SurfaceView destroyed for user " + (user.mUid & 0xFFFFFFFFL) + " " + user
                            .mStatus + " " + user.mVolume);
        }

        // Example: uid 42 with identity hash 1234 gives "421234", and that String's hashCode
        // becomes the id, so a new SurfaceView for the same user gets a new id.
        return String.valueOf(user.mUid).concat(String.valueOf(System.identityHashCode(user.mView)))
                .hashCode();
    }
}
