/*
 * Binds the call-invitation list and forwards every button tap to one CallbackClickListner as the
 * tapped view plus the row position. onBindViewHolder decides which controls a row shows from the
 * adapter's role and the user's isStatusBroadcasting flag. Every control is set on each bind, so a
 * recycled row never keeps the previous user's buttons or name listener.
 */
package com.live.mepl.adapter.broadcaster.invitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.chat.DataInviteUser;

import io.agora.rtc.Constants;

import java.util.List;

/**
 * Public-call sheet, one row per user with the name (bp_tvtAccept). The broadcaster (role 1) can
 * accept, reject or block a pending request (the name accepts too), and remove or block a user
 * already in the call (isStatusBroadcasting). Other roles see only the members' names.
 */
public class InvitiationAdapter extends RecyclerView.Adapter<InvitiationAdapter.DataObjectHolder> {

    private CallbackClickListner myClickListener;
    private Context context;
    private List<DataInviteUser> mListUser;
    /**
     * Agora client role passed at construction; it is compared with CLIENT_ROLE_BROADCASTER for
     * every row.
     */
    private int role;

    public InvitiationAdapter(Context context, List<DataInviteUser> mListUser, int role) {
        this.context = context;
        this.mListUser = mListUser;
        this.role = role;
    }

    public void setOnItemClickListener(CallbackClickListner clickListener) {
        this.myClickListener = clickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_invitation, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        DataInviteUser user = mListUser.get(position);
        holder.bp_tvtAccept.setText(user.getUserName());

        // The two flags are never both true, and for any other role both are false. For example,
        // role 1 with isStatusBroadcasting true gives isPending false and isInCall true, so the
        // row shows only bp_ivDeleteVideo and dbsp_ivBlockVideo.
        boolean isPending = role == Constants.CLIENT_ROLE_BROADCASTER && !user.isStatusBroadcasting();
        boolean isInCall = role == Constants.CLIENT_ROLE_BROADCASTER && user.isStatusBroadcasting();
        // The listener is cleared when the row is not pending, so a recycled row that was pending
        // stops reporting name taps.
        holder.bp_tvtAccept.setOnClickListener(isPending ? holder : null);
        holder.bp_ivAccept.setVisibility(isPending ? View.VISIBLE : View.GONE);
        holder.bp_ivDelete.setVisibility(isPending ? View.VISIBLE : View.GONE);
        holder.dbsp_ivBlock.setVisibility(isPending ? View.VISIBLE : View.GONE);
        holder.bp_ivDeleteVideo.setVisibility(isInCall ? View.VISIBLE : View.GONE);
        holder.dbsp_ivBlockVideo.setVisibility(isInCall ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mListUser.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The listener tells these controls apart only by the view it receives, for example by its
         * id.
         */
        TypefaceTextView bp_tvtAccept, bp_ivAccept, bp_ivDelete, bp_ivDeleteVideo, dbsp_ivBlock, dbsp_ivBlockVideo;

        private DataObjectHolder(View itemView) {
            super(itemView);
            bp_tvtAccept = itemView.findViewById(R.id.bp_tvtAccept);
            bp_ivAccept = itemView.findViewById(R.id.bp_ivAccept);
            bp_ivDelete = itemView.findViewById(R.id.bp_ivDelete);
            bp_ivDeleteVideo = itemView.findViewById(R.id.bp_ivDeleteVideo);
            dbsp_ivBlock = itemView.findViewById(R.id.dbsp_ivBlock);
            dbsp_ivBlockVideo = itemView.findViewById(R.id.dbsp_ivBlockVideo);
            // The name view is not wired here; onBindViewHolder sets its listener for each row.
            bp_ivAccept.setOnClickListener(this);
            bp_ivDelete.setOnClickListener(this);
            bp_ivDeleteVideo.setOnClickListener(this);
            dbsp_ivBlock.setOnClickListener(this);
            dbsp_ivBlockVideo.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myClickListener != null) {
                // getAdapterPosition can be NO_POSITION while the row is being removed; the value
                // is passed on unchanged.
                myClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
