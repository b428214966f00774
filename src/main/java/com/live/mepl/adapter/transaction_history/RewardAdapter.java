/*
 * Binds a list of reward-minute history items to rows, one row per item. RecyclerView asks
 * getItemCount, creates holders in onCreateViewHolder and fills them in onBindViewHolder. Each
 * holder looks up its three text views once, so binds only set text.
 */
package com.live.mepl.adapter.transaction_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.models.transaction_history.RewardMinutesHistoryList;

import java.util.List;

/**
 * Reward-minute rows: minutes, description and date. Both callers pass false for isShowExtra and
 * nothing gives it a use, so it does not change the rows.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.DataObjectHolder> {

    private Context context;
    private List<RewardMinutesHistoryList> mListReward;

    /**
     * The list is kept by reference, so the caller changes the rows by changing that list and then
     * notifying the adapter.
     */
    public RewardAdapter(Context context, List<RewardMinutesHistoryList> mListReward, boolean isShowExtra) {
        this.context = context;
        this.mListReward = mListReward;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_reward, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        RewardMinutesHistoryList item = mListReward.get(position);
        // Minutes, then a space, then the localized label, so 30 minutes shows as 30 followed by
        // the R.string.lbl_minuts text.
        holder.arw_tvMinutes.setText(item.getRewardMinutes() + " " + context.getString(R.string.lbl_minuts));
        holder.arw_tvDescription.setText(item.getDescription());
        // The date string is shown as received, with no reformatting.
        holder.arw_tvDate.setText(item.getRewardDate());
    }

    @Override
    public int getItemCount() {
        return mListReward.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {

        TypefaceTextView arw_tvMinutes, arw_tvDescription, arw_tvDate;

        private DataObjectHolder(View itemView) {
            super(itemView);
            arw_tvMinutes = itemView.findViewById(R.id.arw_tvMinutes);
            arw_tvDescription = itemView.findViewById(R.id.arw_tvDescription);
            arw_tvDate = itemView.findViewById(R.id.arw_tvDate);
        }
    }
}
