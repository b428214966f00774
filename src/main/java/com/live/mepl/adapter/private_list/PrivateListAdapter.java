/*
 * Shows only the names of pending private-call requests and reports a tap on the row's container
 * view together with its position. setUpdatesData can swap the list at runtime; it replaces the
 * list and rebinds every row.
 */
package com.live.mepl.adapter.private_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.chat.DataInviteUser;

import java.util.List;

/**
 * The broadcaster's on-screen list of pending private-call requests; a tap on a row reports
 * apl_llPrivateParent. The list is shown to role 1 only, so rows look the same for every role.
 */
public class PrivateListAdapter extends RecyclerView.Adapter<PrivateListAdapter.DataObjectHolder> {

    private CallbackClickListner myClickListener;
    private Context context;
    /**
     * Kept by reference: the caller's list is read on each bind and each count, so changing it
     * without notifying the adapter leaves rows stale.
     */
    private List<DataInviteUser> mListUser;

    public PrivateListAdapter(Context context, List<DataInviteUser> mListUser, int role) {
        this.context = context;
        this.mListUser = mListUser;
    }

    public void setOnItemClickListener(CallbackClickListner clickListener) {
        this.myClickListener = clickListener;
    }

    public void setUpdatesData(List<DataInviteUser> mListUser, int role) {
        this.mListUser = mListUser;
        // A full rebind is used because the new list may differ in size and order from the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_private_list, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.apl_tvName.setText(mListUser.get(position).getUserName());
    }

    @Override
    public int getItemCount() {
        return mListUser.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TypefaceTextView apl_tvName;

        private DataObjectHolder(View itemView) {
            super(itemView);
            apl_tvName = itemView.findViewById(R.id.apl_tvName);
            // The listener goes on apl_llPrivateParent rather than itemView, so taps outside that
            // container are not reported.
            itemView.findViewById(R.id.apl_llPrivateParent).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myClickListener != null) {
                // There is no NO_POSITION check here; the position goes to the listener as it is.
                myClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
