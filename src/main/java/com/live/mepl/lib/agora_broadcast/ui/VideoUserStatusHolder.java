package com.live.mepl.lib.agora_broadcast.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;

/**
 * Holder of a video tile. agora_bigvideo_container holds only video_view_container, so the name
 * and close views are null there.
 */
public class VideoUserStatusHolder extends RecyclerView.ViewHolder {
    public final FrameLayout video_view_container;
    public final TypefaceTextView avvc_tvName;
    public final View avvc_ivClose;
    public final FrameLayout flCloseParent;

    public VideoUserStatusHolder(View itemView) {
        super(itemView);
        video_view_container = itemView.findViewById(R.id.video_view_container);
        avvc_tvName = itemView.findViewById(R.id.avvc_tvName);
        avvc_ivClose = itemView.findViewById(R.id.avvc_ivClose);
        flCloseParent = itemView.findViewById(R.id.flCloseParent);
    }
}
