/*
 * Lists top-up plans in a RecyclerView, one adapter_bottom_topup row per DataTopUpPlan, showing
 * the plan's name, an image loaded by URL with Picasso, and its price. Each bind passes the
 * display currency string through removeTrailingZeros and uses the result both as the price label
 * and after the localized pay text. The isHost flag, fixed at construction, hides the pay button
 * on every row; otherwise a tap on it sends the row's position to the listener set through
 * setOnItemClickListener.
 */
package com.live.mepl.adapter.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.purchase_plan.topup.DataTopUpPlan;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BottomTopUpAdapater extends RecyclerView.Adapter<BottomTopUpAdapater.DataObjectHolder> {

    /**
     * It must be set before a tap, or onClick throws a NullPointerException.
     */
    private CallbackClickListner myClickListener;
    private Context context;
    private List<DataTopUpPlan> mListPost;
    private boolean isHost ;

    public void setOnItemClickListener(CallbackClickListner clickListener) {
        this.myClickListener = clickListener;
    }
    public BottomTopUpAdapater(Context context, boolean isHost , List<DataTopUpPlan> mListPost) {
        this.context = context;
        this.isHost = isHost ;
        this.mListPost = mListPost;

    }



    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_bottom_topup, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        DataTopUpPlan post = mListPost.get(position);
        holder.bind(position, post);

    }

    @Override
    public int getItemCount() {
        return mListPost.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        TypefaceTextView abt_tvPay, abt_tvName ,abt_tvPrice  ;
        ImageView ivgift ;

        private DataObjectHolder(View itemView) {
            super(itemView);

            abt_tvPay = itemView.findViewById(R.id.abt_tvPay);
            abt_tvName = itemView.findViewById(R.id.abt_tvName);
            abt_tvPrice = itemView.findViewById(R.id.abt_tvPrice);
            ivgift = itemView.findViewById(R.id.ivgift);

            // Only the pay button is clickable; taps on the name, price or image reach no
            // listener.
            abt_tvPay.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(v, getAdapterPosition());
        }

        public void bind(int position, DataTopUpPlan post) {
            if (isHost){
                abt_tvPay.setVisibility(View.GONE);
            }else {
                abt_tvPay.setVisibility(View.VISIBLE);
            }
            abt_tvName.setText(post.getDisplayName());

           String displayCurrency =post.getDisplayCurrency();
            // With a display currency of "10.50" the button reads the txt_pay string followed by "
            // - 10.5".
            abt_tvPay.setText(context.getResources().getString(R.string.txt_pay) +" - " +removeTrailingZeros(displayCurrency));

            // Picasso loads in the background and cancels any earlier pending request for the same
            // ImageView, so a recycled row does not later receive the previous plan's image.
            Picasso.get().load(post.getImageUrl()).into(ivgift);

            abt_tvPrice.setText(removeTrailingZeros(displayCurrency));
        }
    }

    /**
     * Strips zeros after a decimal point and then a bare trailing point: "10.500" becomes "10.5",
     * "10.00" becomes "10", and "100" has no point and comes back unchanged. A null input gives
     * null, and if an exception is caught the method returns null.
     */
    private String removeTrailingZeros(String str) {
        String finalStr = null;
        if (str == null) {
            return null;
        }
        try {
            char[] value = str.toCharArray();
            // i walks left from the last character past every '0', stopping on the last non-zero
            // character, or at -1 when the string is all zeros.
            int i = str.length() - 1;
            while (i >= 0 && value[i] == '0') {
                i--;
            }

            // only zeros after a decimal point are trailing ones
            if (str.indexOf('.') >= 0 && i != str.length() - 1) {
                // i + 1 keeps the last non-zero character; for "10.00" i stops on the '.', leaving
                // "10.".
                str = str.substring(0, i + 1);
            }

            // Drops a point left bare by the trim or already present in the input, so "5." becomes
            // "5".
            if (str.endsWith(".")) {
                finalStr = str.substring(0, str.length() - 1);
                System.out.println("finalStr==>" + finalStr);
                return finalStr;
            }
            finalStr = str;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalStr;
    }
}
