/*
 * Opens a centred, cancellable dialog that lists DataBottomSheet items through a
 * BottomSheetAdapter. Item clicks go to the listener given to the constructor. Each call to
 * openBottomSheetView inflates a fresh view and replaces mBottomSheetMenu, so dissmissDialog
 * closes only the most recent dialog.
 */
package com.live.mepl.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.live.mepl.R;
import com.live.mepl.adapter.bottom.BottomSheetAdapter;
import com.live.mepl.interfaces.CallbackClickListner;
import com.live.mepl.models.DataBottomSheet;

import java.util.List;

public class DialogBottomList {
    Context context;
    private Dialog mBottomSheetMenu;
    private CallbackClickListner callbackClickListner;
    /**
     * Passed unchanged to BottomSheetAdapter on every open.
     */
    private boolean isShowExtra;

    public DialogBottomList(Context context, boolean isShowExtra, CallbackClickListner callbackClickListner) {
        this.context = context;
        this.isShowExtra = isShowExtra;
        this.callbackClickListner = callbackClickListner;
    }

    public void openBottomSheetView(List<DataBottomSheet> list) {
        // Uses the Activity's inflater, so the context must be an Activity; inflating with a null
        // parent leaves the sizing to setLayout below.
        View mDialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_gender, null);

        RecyclerView rvMenuList = mDialogView.findViewById(R.id.lr_rvCommon);
        rvMenuList.setLayoutManager(new LinearLayoutManager(context));

        BottomSheetAdapter bottomListAdapter = new BottomSheetAdapter(context, isShowExtra, list);
        bottomListAdapter.setOnItemClickListener(callbackClickListner);
        rvMenuList.setAdapter(bottomListAdapter);

        mBottomSheetMenu = new Dialog(context, R.style.MaterialDialogSheet);
        mBottomSheetMenu.setContentView(mDialogView);
        mBottomSheetMenu.setCancelable(true);
        // Full width, with height taken from the content; the window exists once setContentView
        // has run.
        mBottomSheetMenu.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetMenu.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetMenu.show();
    }

    /**
     * Does nothing before the first open.
     */
    public void dissmissDialog() {
        if (mBottomSheetMenu != null)
            mBottomSheetMenu.dismiss();
    }
}
