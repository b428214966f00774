package com.live.mepl.lib.agora_broadcast.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.live.mepl.R;
import com.live.mepl.lib.agora_broadcast.model.VideoStatusData;

import java.util.HashMap;

/**
 * The strip under the big view: every joined user except exceptedUid, who is shown big.
 */
public class SmallVideoViewAdapter extends VideoViewAdapter {

    public SmallVideoViewAdapter(Context context, int exceptedUid, HashMap<Integer, VideoStatusData> users, VideoViewEventListener listener) {
        super(context, exceptedUid, users, listener);
    }

    @Override
    protected void customizedInit(HashMap<Integer, VideoStatusData> users, boolean notify) {
        for (VideoStatusData user : users.values()) {
            if (user.mUid != exceptedUid) {
                mUsers.add(user);
            }
        }
        mItemWidth = mContext.getResources().getDimensionPixelSize(R.dimen._80sdp);
        mItemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyUiChanged(HashMap<Integer, VideoStatusData> users, int exceptedUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
        this.exceptedUid = exceptedUid;
        mUsers.clear();
        customizedInit(users, true);
    }

    // A tap on the tile (clickedOnImage) shows its close overlay; anything else hides it.
    public void showCloseView(boolean clickedOnImage, int position) {
        setCloseView(clickedOnImage ? position : -1);
        notifyDataSetChanged();
    }
}
