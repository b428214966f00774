/*
 * Fills drawer rows from DataNavigation entries, each with a drawable resource id and a name. Taps
 * on the whole row go to an optional listener with the row's position. No selection state is kept,
 * so binding depends only on the entry at that position.
 */
package com.live.mepl.adapter.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.navigation.DataNavigation;

import java.util.List;

/**
 * Drawer rows: each entry's icon and name. A tap reports the row and its position.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.DataObjectHolder> {

    private CallbackClickListner myClickListener;
    private Context context;
    private List<DataNavigation> mListNavigation;

    public NavigationAdapter(Context context, List<DataNavigation> mListNavigation) {
        this.context = context;
        this.mListNavigation = mListNavigation;
    }

    public void setOnItemClickListener(CallbackClickListner clickListener) {
        this.myClickListener = clickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_navigation, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        DataNavigation item = mListNavigation.get(position);
        // The entry carries a drawable resource id, which setImageResource loads directly.
        holder.anv_ivIcon.setImageResource(item.getImageId());
        holder.anv_tvName.setText(item.getNavigationName());
    }

    @Override
    public int getItemCount() {
        return mListNavigation.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView anv_ivIcon;
        TypefaceTextView anv_tvName;

        private DataObjectHolder(View itemView) {
            super(itemView);
            anv_ivIcon = itemView.findViewById(R.id.anv_ivIcon);
            anv_tvName = itemView.findViewById(R.id.anv_tvName);
            // The whole row is the tap target, not just the icon or the text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips taps that land while the row has no adapter position, such as during removal
            // or before layout, so the listener never receives -1.
            if (myClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                myClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
