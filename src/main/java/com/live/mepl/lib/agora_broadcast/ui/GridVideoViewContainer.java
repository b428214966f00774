/*
 * initViewContainer builds the adapter from the user map, picks a layout manager and tile size
 * from the user count, then copies the ordered users into the app's shared list. The nested
 * adapter puts the local user first and rebuilds from a fresh map in notifyUiChanged. getItem and
 * showCloseView go through that adapter, so both need initViewContainer to run first.
 */
package com.live.mepl.lib.agora_broadcast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.MeplLiveApp;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The room's video grid: one or two users stacked full width, three or more in two columns. The
 * local user comes first. The shown list is also kept in MeplLiveApp.getGridUsers().
 */
public class GridVideoViewContainer extends RecyclerView {
    /**
     * Null until initViewContainer runs, so getItem and showCloseView throw NullPointerException
     * before then.
     */
    private GridVideoViewAdapter mGridVideoViewAdapter;

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initViewContainer(Context context, int localUid, HashMap<Integer, VideoStatusData> users, VideoViewEventListener listener) {
        mGridVideoViewAdapter = new GridVideoViewAdapter(context, localUid, users, listener);
        // At least 1, so an empty room does not divide by zero below.
        int count = Math.max(mGridVideoViewAdapter.getItemCount(), 1);
        // Before the first layout the view's height is 0, so the screen height is used instead.
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        mGridVideoViewAdapter.mItemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        if (count <= 2) {
            setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // One user gets the full height and two share it: 1200 px over 2 users gives 600 px
            // each.
            mGridVideoViewAdapter.mItemHeight = height / count;
        } else {
            setLayoutManager(new GridLayoutManager(context, 2));
            // The row count is count/2 rounded up, so 5 users at 1200 px make 3 rows of 400 px.
            mGridVideoViewAdapter.mItemHeight = height / ((count + 1) / 2);
        }
        setAdapter(mGridVideoViewAdapter);

        // The cast needs the application class to be MeplLiveApp. Only this method refreshes the
        // shared list. notifyUiChanged does not refresh it, and it does not recompute the tile
        // size or layout manager either.
        ArrayList<VideoStatusData> gridUsers = ((MeplLiveApp) context.getApplicationContext()).getGridUsers();
        gridUsers.clear();
        gridUsers.addAll(mGridVideoViewAdapter.mUsers);
    }

    public VideoStatusData getItem(int position) {
        return mGridVideoViewAdapter.mUsers.get(position);
    }

    // A tap on the tile (clickedOnImage) shows its close overlay; anything else hides it.
    public void showCloseView(boolean clickedOnImage, int position) {
        mGridVideoViewAdapter.setCloseView(clickedOnImage ? position : -1);
        mGridVideoViewAdapter.notifyDataSetChanged();
    }

    static class GridVideoViewAdapter extends VideoViewAdapter {

        GridVideoViewAdapter(Context context, int localUid, HashMap<Integer, VideoStatusData> users, VideoViewEventListener listener) {
            super(context, localUid, users, listener);
        }

        // exceptedUid is the local uid here: it is shown too, in the first tile.
        @Override
        protected void customizedInit(HashMap<Integer, VideoStatusData> users, boolean notify) {
            // The local user goes to index 0. The rest follow in the map's iteration order, which
            // HashMap does not fix.
            for (VideoStatusData user : users.values()) {
                if (user.mUid == exceptedUid) {
                    mUsers.add(0, user);
                } else {
                    mUsers.add(user);
                }
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void notifyUiChanged(HashMap<Integer, VideoStatusData> users, int localUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
            // status and volume are unused here. mUsers is cleared first because customizedInit
            // only appends; a new local uid moves a different user to the first tile.
            exceptedUid = localUid;
            mUsers.clear();
            customizedInit(users, true);
        }
    }
}
