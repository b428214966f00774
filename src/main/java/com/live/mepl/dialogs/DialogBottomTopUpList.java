/*
 * Shows a full-width dialog pinned to the bottom of the screen, holding a horizontal list of
 * DataTopUpPlan items under a white title on a dark background. BottomTopUpAdapater passes item
 * clicks to the listener given in the constructor. Each open first closes this instance's previous
 * sheet and then builds a new one. An exception from show is printed rather than thrown.
 */
package com.live.mepl.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.adapter.bottom.BottomTopUpAdapater;
import com.live.mepl.customWidget.GradientTextView;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.purchase_plan.topup.DataTopUpPlan;

import java.util.List;

public class DialogBottomTopUpList {
    private Context context;
    /**
     * This instance's latest sheet: opening again closes it, and dissmissDialog closes it.
     */
    private Dialog mBottomSheetMenu;
    private CallbackClickListner callbackClickListner;

    public DialogBottomTopUpList(Context context, CallbackClickListner callbackClickListner) {
        this.context = context;
        this.callbackClickListner = callbackClickListner;
    }

    /**
     * Unlike the instance-wide flag in DialogBottomList, isShowExtra is chosen on each open and
     * passed to the adapter.
     */
    public void openBottomSheetView(boolean isShowExtra, List<DataTopUpPlan> list) {
        // Keeps at most one of this instance's sheets on screen.
        if (mBottomSheetMenu != null)
            mBottomSheetMenu.dismiss();
        // The context must be an Activity, since its inflater is used.
        View mDialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_gender, null);
        LinearLayout holder = mDialogView.findViewById(R.id.dg_llParent);
        // The dialog_gender layout is recoloured and retitled here for the top-up sheet.
        holder.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTxtBlack2));
        RecyclerView rvMenuList = mDialogView.findViewById(R.id.lr_rvCommon);
        GradientTextView tvTitle = mDialogView.findViewById(R.id.dg_tvTitle);
        tvTitle.setTypeface(MeplLiveApp.tfRegular);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        tvTitle.setText(context.getResources().getString(R.string.txt_rewarding_gift_to_broadcaster));
        // Horizontal orientation with no reversal, so plans scroll left to right in list order.
        rvMenuList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        BottomTopUpAdapater bottomListAdapter = new BottomTopUpAdapater(context, isShowExtra, list);
        bottomListAdapter.setOnItemClickListener(callbackClickListner);
        rvMenuList.setAdapter(bottomListAdapter);


        mBottomSheetMenu = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetMenu.setContentView(mDialogView);
        mBottomSheetMenu.setCancelable(true);
        mBottomSheetMenu.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // BOTTOM gravity together with MATCH_PARENT width gives a strip along the screen's lower
        // edge.
        mBottomSheetMenu.getWindow().setGravity(Gravity.BOTTOM);
        // If show throws, mBottomSheetMenu still refers to the unshown dialog, and dissmissDialog
        // or the next open will still call dismiss on it.
        try {
            mBottomSheetMenu.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dissmissDialog() {
        if (mBottomSheetMenu != null)
            mBottomSheetMenu.dismiss();
    }
}
