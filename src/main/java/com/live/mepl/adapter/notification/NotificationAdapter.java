/*
 * Renders a read-only list of notifications. Each row's title and message come straight from the
 * DataNotification, and its date is reformatted through one shared Features instance. Rows
 * register no click listener, so tapping them does nothing here.
 */
package com.live.mepl.adapter.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.models.notification.DataNotification;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;

import java.util.List;

/**
 * Notification rows: title, message and date.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.DataObjectHolder> {

    private Context context;
    private List<DataNotification> mListNotification;
    private Features features;

    public NotificationAdapter(Context context, List<DataNotification> mListNotification) {
        this.context = context;
        this.mListNotification = mListNotification;
        // Created once here and reused for every bind instead of once per row.
        features = new Features(context);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_notification, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        DataNotification item = mListNotification.get(position);
        holder.ano_tvTitle.setText(item.getTitle());
        holder.ano_tvMessage.setText(item.getMessage());
        // createdDate is passed to Features.getFormattedDate with an input pattern and an output
        // pattern, both from Const, and the returned string is shown.
        holder.ano_tvDate.setText(features.getFormattedDate(item.getCreatedDate(), Const.yyyy_MM_dd_T_HH_mm_ss, Const.MMM_dd_yyyy_hh_mm_a));
    }

    @Override
    public int getItemCount() {
        return mListNotification.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder {

        TypefaceTextView ano_tvTitle, ano_tvMessage, ano_tvDate;

        private DataObjectHolder(View itemView) {
            super(itemView);
            ano_tvTitle = itemView.findViewById(R.id.ano_tvTitle);
            ano_tvMessage = itemView.findViewById(R.id.ano_tvMessage);
            ano_tvDate = itemView.findViewById(R.id.ano_tvDate);
        }
    }
}
