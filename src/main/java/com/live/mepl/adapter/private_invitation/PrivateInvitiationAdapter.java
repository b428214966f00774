/*
 * Binds the pending private-call requests and forwards each tap on a name or button to one
 * optional listener as the view plus the row position. Visibility of the three action buttons
 * depends only on the adapter's role, so every row in one adapter looks alike. The listener must
 * tell the controls apart by the view it receives.
 */
package com.live.mepl.adapter.private_invitation;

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
 * Private-call sheet: one row per pending request, with the caller's name (bp_tvtAccept). The
 * broadcaster (role 1) gets accept, reject and block; a viewer sees only the names.
 */
public class PrivateInvitiationAdapter extends RecyclerView.Adapter<PrivateInvitiationAdapter.DataObjectHolder> {

    private CallbackClickListner myClickListener;
    private Context context;
    private List<DataInviteUser> mListUser;
    private int role;

    public PrivateInvitiationAdapter(Context context, List<DataInviteUser> mListUser, int role) {
        this.context = context;
        this.mListUser = mListUser;
        this.role = role;
    }

    public void setOnItemClickListener(CallbackClickListner clickListener) {
        this.myClickListener = clickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_private_invitation, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.bp_tvtAccept.setText(mListUser.get(position).getUserName());
        // Computed once per bind and applied to all three buttons. Role 1 gives VISIBLE; role 2,
        // for example, gives GONE for all three.
        int visibility = role == Constants.CLIENT_ROLE_BROADCASTER ? View.VISIBLE : View.GONE;
        holder.api_ivAccept.setVisibility(visibility);
        holder.api_ivDelete.setVisibility(visibility);
        holder.api_ivBlock.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return mListUser.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TypefaceTextView bp_tvtAccept, api_ivAccept, api_ivDelete, api_ivBlock;

        private DataObjectHolder(View itemView) {
            super(itemView);
            bp_tvtAccept = itemView.findViewById(R.id.bp_tvtAccept);
            api_ivAccept = itemView.findViewById(R.id.api_ivAccept);
            api_ivDelete = itemView.findViewById(R.id.api_ivDelete);
            api_ivBlock = itemView.findViewById(R.id.api_ivBlock);
            // Unlike the public-call sheet, the name is wired for every row and every role, so a
            // viewer's tap on a name also reaches the listener.
            bp_tvtAccept.setOnClickListener(this);
            api_ivAccept.setOnClickListener(this);
            api_ivDelete.setOnClickListener(this);
            api_ivBlock.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myClickListener != null) {
                // The position can be NO_POSITION during removal; it is not filtered here.
                myClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
