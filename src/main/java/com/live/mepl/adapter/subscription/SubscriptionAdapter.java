/*
 * Renders subscription plans and marks at most one as selected by comparing each bound position
 * with selectedPos. Taps on a card's asu_llPlan go to the optional listener with the position. The
 * adapter never changes selectedPos itself: the caller sets it and then asks the adapter to
 * redraw.
 */
package com.live.mepl.adapter.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.get_subscription.DataGetSubscription;

import java.util.List;

/**
 * Plan cards for the horizontal list: name, price, validity and description. The card at the
 * selected position is drawn highlighted.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.DataObjectHolder> {

    private CallbackClickListner myClickListener;
    private Context context;
    private List<DataGetSubscription> mListPlan;
    /**
     * NO_POSITION (-1) matches no row, so no card is highlighted until setSelectedPos is called.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    public SubscriptionAdapter(Context context, List<DataGetSubscription> mListPlan) {
        this.context = context;
        this.mListPlan = mListPlan;
    }

    public void setOnItemClickListener(CallbackClickListner clickListener) {
        this.myClickListener = clickListener;
    }

    public void setSelectedPos(int selectedPos) {
        // Only stores the value; rows change once the caller notifies the adapter, for example
        // with notifyDataSetChanged.
        this.selectedPos = selectedPos;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_subscription, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        DataGetSubscription plan = mListPlan.get(position);
        // Both backgrounds are set on every bind so a recycled card that was selected loses its
        // highlight.
        holder.asu_llPlan.setBackgroundResource(position == selectedPos ? R.drawable.bg_card_selected : R.drawable.bg_card);
        holder.asu_tvPlanName.setText(plan.getPlanName());
        // Symbol and price are joined with no space between them, so "$" and 9 give "$9".
        holder.asu_tvPrice.setText(plan.getCurrencySymbol() + plan.getPrice());
        // The validity value fills the lbl_validity_days string resource.
        holder.asu_tvValidity.setText(context.getString(R.string.lbl_validity_days, plan.getValidity()));
        holder.asu_tvDescription.setText(plan.getDescription());
    }

    @Override
    public int getItemCount() {
        return mListPlan.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout asu_llPlan;
        TypefaceTextView asu_tvPlanName, asu_tvPrice, asu_tvValidity, asu_tvDescription;

        private DataObjectHolder(View itemView) {
            super(itemView);
            asu_llPlan = itemView.findViewById(R.id.asu_llPlan);
            asu_tvPlanName = itemView.findViewById(R.id.asu_tvPlanName);
            asu_tvPrice = itemView.findViewById(R.id.asu_tvPrice);
            asu_tvValidity = itemView.findViewById(R.id.asu_tvValidity);
            asu_tvDescription = itemView.findViewById(R.id.asu_tvDescription);
            asu_llPlan.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while the card has no adapter position, so the listener never receives
            // -1.
            if (myClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                myClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
