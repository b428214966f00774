package com.live.mepl.liveChatRoom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;

import java.util.ArrayList;

/**
 * Shows one live user's SurfaceView per row. The views belong to the Liveuser objects, not to the
 * holders, so binding moves a view from one container into another.
 */
public class VideoViewAdapter extends RecyclerView.Adapter<VideoViewAdapter.VideoViewAdapterViewHolder> {
       ArrayList<Liveuser> liveusers;
        Context context;

     public  VideoViewAdapter(ArrayList<Liveuser> list,Context context){
            this.liveusers = list;
            this.context=context;
        }
        /**
         * Stores the given list itself, without copying it, then rebinds every row. Later edits to
         * that list show only after another notify call.
         */
        void updateViews(ArrayList<Liveuser> list){
            this.liveusers=list;
            notifyDataSetChanged();
        }

    @NonNull
    @Override
    public VideoViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.agora_video_viewcontainer3,parent,false);
        return new VideoViewAdapterViewHolder(view);
    }
        public  class VideoViewAdapterViewHolder extends RecyclerView.ViewHolder {
            FrameLayout video_view_container;
            public VideoViewAdapterViewHolder(@NonNull View itemView) {
                super(itemView);
                video_view_container= itemView.findViewById(R.id.video_view_container);
            }
        }

    @Override
    public void onBindViewHolder(@NonNull VideoViewAdapterViewHolder holder, int position) {

        // Recycled rows can leave a user's view still attached to an older container. Detaching it
        // first keeps addView from throwing because the child already has a parent. The row's own
        // container is emptied too, so the view of the user it showed before does not stay under
        // this one.
        stripSurfaceView(liveusers.get(position).surfaceView);
        holder.video_view_container.removeAllViews();


        holder.video_view_container.addView(liveusers.get(position).surfaceView);

    }

    @Override
    public int getItemCount() {
        return liveusers.size();
    }


    // A SurfaceView can only have one parent, so detach it before re-adding.
    protected final void stripSurfaceView(SurfaceView surfaceView) {
        ViewParent parent = surfaceView.getParent();
        if (parent != null) {
            ((FrameLayout) parent).removeView(surfaceView);
        }
    }
}
