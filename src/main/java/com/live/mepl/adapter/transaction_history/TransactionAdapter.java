/*
 * Binds wallet transaction history items to rows. onCreateViewHolder inflates a row, and its
 * holder looks up four text views once; onBindViewHolder then fills them from the item at that
 * position. Unlike the reward rows, the date is reformatted through Features before it is shown.
 */
package com.live.mepl.adapter.transaction_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.models.transaction_history.TransactionHistoryList;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;

import java.util.List;

/**
 * Wallet transaction rows: type, description, amount and date. Both callers pass false for
 * isShowExtra and nothing gives it a use, so it does not change the rows.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.DataObjectHolder> {

    private Context context;
    private List<TransactionHistoryList> mListTransaction;
    /**
     * Shared by every bind for the date conversion, and made once in the constructor from the
     * adapter's context.
     */
    private Features features;

    public TransactionAdapter(Context context, List<TransactionHistoryList> mListTransaction, boolean isShowExtra) {
        this.context = context;
        this.mListTransaction = mListTransaction;
        features = new Features(context);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_transaction, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        TransactionHistoryList item = mListTransaction.get(position);
        holder.atr_tvType.setText(item.getTransactionType());
        holder.atr_tvDescription.setText(item.getDescription());
        // Symbol and amount are joined with no space, so "$" and "25" show as $25.
        holder.atr_tvAmount.setText(item.getCurrencySymbol() + item.getAmount());
        // The raw date is read in the pattern held by Const.yyyy_MM_dd_T_HH_mm_ss and rewritten in
        // Const.MMM_dd_yyyy_hh_mm_a. What shows for a date that does not parse is up to
        // Features.getFormattedDate.
        holder.atr_tvDate.setText(features.getFormattedDate(item.getTransactionDate(), Const.yyyy_MM_dd_T_HH_mm_ss, Const.MMM_dd_yyyy_hh_mm_a));
    }

    @Override
    public int getItemCount() {
        return mListTransaction.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {

        TypefaceTextView atr_tvType, atr_tvDescription, atr_tvAmount, atr_tvDate;

        private DataObjectHolder(View itemView) {
            super(itemView);
            atr_tvType = itemView.findViewById(R.id.atr_tvType);
            atr_tvDescription = itemView.findViewById(R.id.atr_tvDescription);
            atr_tvAmount = itemView.findViewById(R.id.atr_tvAmount);
            atr_tvDate = itemView.findViewById(R.id.atr_tvDate);
        }
    }
}
