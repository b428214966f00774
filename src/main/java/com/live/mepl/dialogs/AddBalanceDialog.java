/*
 * Shows a title-less dialog that asks for an amount in rupees and hands the typed text to an
 * AddBalanceListener. The three-argument constructor builds the views in init. The add button runs
 * isValidate, which stores the text in strUserAmount and rejects empty text or the exact text "0".
 * On success, the listener gets the raw string and the dialog closes. The close icon dismisses
 * without calling the listener, and the one-argument constructor skips init entirely.
 */
package com.live.mepl.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.Features;

public class AddBalanceDialog extends Dialog {

    private DialogMessage dialogMessage;
    private Context mContext;
    private Gson gson;
    private String strName, strEmailAddress, strMobile, strStreet, strCity, strState, strZip;
    private String strUserId, strUserAmount;
    private AddBalanceListener addBalanceListener;
    private String strMessage;
    private Features features;
    private AsyncRequest asyncRequest;
    private OnAsyncRequestComplete onAsyncRequestComplete;
    TextView abd_tvMessage;
    EditText abd_etAmount;
    Button abd_btnAddBalance;
    ImageView abd_ivClose;
    private int requiredAmount;

    public AddBalanceDialog(Context context) {
        super(context);
    }

    /**
     * Uses the Transparent style and builds the whole content immediately, so the dialog is ready
     * to show once this returns.
     */
    public AddBalanceDialog(Context mContext, String strMessage, AddBalanceListener addBalanceListener) {
        super(mContext, R.style.Transparent);
        this.mContext = mContext;
        this.addBalanceListener = addBalanceListener;
        this.features = new Features(mContext);
        this.strMessage = strMessage;
        this.gson = new Gson();
        init();
    }

    private void init() {
        // Any failure while building the views is printed and swallowed, which can leave the
        // dialog partly set up.
        try {
            // Must come before setContentView, since Android refuses window features requested
            // after the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.add_balance_dialog);
            abd_tvMessage = findViewById(R.id.abd_tvMessage);
            abd_etAmount = findViewById(R.id.abd_etAmount);
            abd_btnAddBalance = findViewById(R.id.abd_btnAddBalance);
            abd_ivClose = findViewById(R.id.abd_ivClose);

            abd_tvMessage.setTypeface(MeplLiveApp.tfRegular);
            abd_etAmount.setTypeface(MeplLiveApp.tfRegular);
            abd_btnAddBalance.setTypeface(MeplLiveApp.tfRegular);

            abd_tvMessage.setText(strMessage);
            // The hint is the string resource with " in (Rs.)" appended.
            abd_etAmount.setHint(mContext.getString(R.string.hint_enter_amount) + " in (Rs.)");
            abd_ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            abd_btnAddBalance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isValidate()) {
                        // With a null listener the input is still validated, but the dialog stays
                        // open.
                        if (addBalanceListener != null) {
                            addBalanceListener.addBalanceResult(strUserAmount);
                            dismiss();
                        }
                    }
                }
            });
            // Applied after setContentView so the window wraps the inflated layout.
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isValidate() {
        // Stored in a field because the add button's handler reads strUserAmount after this
        // returns true.
        strUserAmount = abd_etAmount.getText().toString();
        // No number is parsed; the check is on text only, so "500" passes and reaches the listener
        // as "500", while empty text or "0" shows the error on the field.
        if (!features.isValidString(strUserAmount) || strUserAmount.equals("0")) {
            abd_etAmount.setError(mContext.getString(R.string.err_enter_amount));
            return false;
        }
        return true;
    }

    public interface AddBalanceListener {
        void addBalanceResult(String strAmount);
    }
}
