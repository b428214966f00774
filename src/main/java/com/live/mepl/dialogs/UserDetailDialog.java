/*
 * Shows another user's profile in a dialog and fetches the details from the server as soon as the
 * dialog is built. The constructor stores its inputs and calls init, which inflates the layout,
 * decides whether the private-call button shows and wires the block, private-call and close
 * buttons. Last, init starts callApiUserDetail. That method shows a progress dialog and posts the
 * user id as JSON through AsyncRequest. On reply, DialogNetwork first screens for network errors,
 * then the JSON is parsed into the text views and profile image. Button choices go back to the
 * caller through UserDetailListener.
 */
package com.live.mepl.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.interfaces.CallbackImage;
import com.live.mepl.models.DataLoginAddress;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.get_user_detail.ParamGetUserDetail;
import com.live.mepl.models.get_user_detail.ResponseGetUserDetail;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.ImageViewUtil;
import com.live.mepl.utils.core.Const;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserDetailDialog extends Dialog {

    ImageView dud_ivClose;
    CircleImageView dud_ivProfile;
    TextView dud_tvName, dud_tvGender, dud_tvAge, dud_tvEmailAddress, dud_tvAddress, dud_tvMobileNumber;
    Button dud_ivUserBock, dud_ivCallPrivate;
    private Features features;

    private UserDetailListener userDetailListener;
    private Context mContext;
    private DialogMessage dialogMessage;
    private AsyncRequest asyncRequest;
    private OnAsyncRequestComplete onAsyncRequestComplete;
    private Activity activity;
    private Gson gson;
    private String strUserId;
    private String strCity, strEmailAddress, strMobile, strName, strState, strStreet, strZip;
    /**
     * When true the private-call button is shown even when the id is the current user's own.
     */
    private boolean broadcasterMeplLive;


    public UserDetailDialog(Activity activity, Context context, boolean broadcasterMeplLive, String strUserId, UserDetailListener userDetailListener) {
        super(context);
        Log.e("qqqq", "UserDetailDialog");
        this.activity = activity;
        this.broadcasterMeplLive = broadcasterMeplLive;
        this.mContext = context;
        this.userDetailListener = userDetailListener;
        features = new Features(context);
        this.strUserId = strUserId;
        gson = new Gson();
        init();
    }

    /**
     * All of setup runs inside one try, so an exception at any step prints its trace and skips the
     * rest, including the request at the end.
     */
    private void init() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.dialog_user_detail);

            dud_ivCallPrivate = findViewById(R.id.dud_ivCallPrivate);
            dud_ivUserBock = findViewById(R.id.dud_ivUserBock);
            dud_tvName = findViewById(R.id.dud_tvName);
            dud_tvAge = findViewById(R.id.dud_tvAge);
            dud_tvGender = findViewById(R.id.dud_tvGender);
            dud_tvEmailAddress = findViewById(R.id.dud_tvEmailAddress);
            dud_tvMobileNumber = findViewById(R.id.dud_tvMobileNumber);
            dud_tvAddress = findViewById(R.id.dud_tvAddress);
            dud_ivClose = findViewById(R.id.dud_ivClose);
            dud_ivProfile = findViewById(R.id.dud_ivProfile);

            // private call is hidden for the current user's own profile
            int visible = View.GONE;
            try {
                // Ids are compared ignoring case; if reading the stored user or the id throws, the
                // button stays GONE.
                if (!strUserId.equalsIgnoreCase(AppPreferencesKt.getPrefUser().getId())) {
                    visible = View.VISIBLE;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            dud_ivCallPrivate.setVisibility(visible);
            if (broadcasterMeplLive) {
                dud_ivCallPrivate.setVisibility(View.VISIBLE);
            }

            // Both action buttons hand the choice to the listener first and then close this
            // dialog, so the listener runs while the dialog is still showing.
            dud_ivUserBock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userDetailListener.BlockUser();
                    dismiss();
                }
            });

            dud_ivCallPrivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userDetailListener.callPrivate();
                    dismiss();
                }
            });

            dud_tvName.setTypeface(MeplLiveApp.tfRegular);
            dud_tvAge.setTypeface(MeplLiveApp.tfRegular);
            dud_tvGender.setTypeface(MeplLiveApp.tfRegular);
            dud_tvEmailAddress.setTypeface(MeplLiveApp.tfRegular);
            dud_tvMobileNumber.setTypeface(MeplLiveApp.tfRegular);

            dud_ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            callApiUserDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call creates a new progress dialog and stores it in dialogMessage, so a retry replaces
     * the reference that the reply handler dismisses.
     */
    private void callApiUserDetail() {
        dialogMessage = new DialogMessage(mContext, false, DialogMessage.PROGRESS_TYPE);
        String strProgress = mContext.getString(R.string.ttl_processing);
        dialogMessage.showDialogProgress(strProgress, null);
        String strUrl = mContext.getString(R.string.api_get_user_details);
        ParamGetUserDetail paramGetUserDetail = new ParamGetUserDetail();
        paramGetUserDetail.setId(strUserId);
        // The body is the ParamGetUserDetail with only the id set, serialized by Gson.
        String jsonParameter = gson.toJson(paramGetUserDetail);
        Log.e("Parameter", jsonParameter);
        onAsyncRequestComplete = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                // The progress dialog is closed first so it does not stay up under an error dialog
                // or the filled-in details.
                dialogMessage.dismissDialog();

                try {
                    DialogNetwork dialogNetwork = new DialogNetwork();
                    // Shows the network error dialog when the reply is a known failure. Its
                    // positive button repeats the whole request, and any action other than dismiss
                    // also dismisses dialogMessage.
                    List<String> strings = dialogNetwork.isNetworkConnected(mContext, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            if (action == Const.DIALOG_ACTION_POSITIVE) {
                                callApiUserDetail();
                            } else if (action != Const.DIALOG_ACTION_DISMISS) {
                                dialogMessage.dismissDialog();
                            }
                        }
                    });

                    // An empty list means the reply was not a recognised network failure, so it is
                    // parsed as the JSON body.
                    if (strings.size() == 0) {
                        ResponseGetUserDetail userDetail = gson.fromJson(response, ResponseGetUserDetail.class);
                        StatusInfo statusInfo = userDetail.getStatusInfo();
                        // Status code 5 is the only code this handler treats as success; any other
                        // code shows the server's message in an error dialog with no button labels
                        // or callback.
                        if (statusInfo.getStatusCode() == 5) {
                            ParamLogin loginUser = userDetail.getData();

                            dud_tvName.setText(loginUser.getFirstName() + " " + loginUser.getLastName());
                            dud_tvAge.setText(loginUser.getAge() + "");
                            dud_tvGender.setText(loginUser.getGenderName());
                            dud_tvMobileNumber.setText(loginUser.getPhoneNumber());
                            dud_tvEmailAddress.setText(loginUser.getEmailAddress());

                            DataLoginAddress address = loginUser.getAddress();
                            // Street, city and state are each followed by ", " and the zip code
                            // closes the text. Parts that features.isValidString rejects are left
                            // out, so all four together give "12 Main St, Springfield, IL, 62701".
                            StringBuilder sb = new StringBuilder();
                            if(features.isValidString(address.getStreet())) {
                                sb.append(address.getStreet());
                                sb.append(", ");
                            }
                            if(features.isValidString(address.getCity())) {
                                sb.append(address.getCity());
                                sb.append(", ");
                            }
                            if(features.isValidString(address.getState())) {
                                sb.append(address.getState());
                                sb.append(", ");
                            }
                            if(features.isValidString(address.getZipCode())) {
                                sb.append(address.getZipCode());
                            }

                            dud_tvAddress.setText(sb);

                            // The picture is looked up by the user's id through
                            // features.getCurrentUserImate and loaded into dud_ivProfile, with
                            // R.mipmap.img_profile_pic passed along. Neither the success nor the
                            // failure callback takes any action.
                            new ImageViewUtil().setImage(features.getCurrentUserImate(loginUser.getId()+""), dud_ivProfile, Const.INVALID_ID, R.mipmap.img_profile_pic, new CallbackImage() {
                                @Override
                                public void onSuccess(int type) {

                                }

                                @Override
                                public void onFailure(int type, String message) {

                                }
                            });

                        } else {
                            new DialogMessage(mContext, false, DialogMessage.ERROR_TYPE).showDialog(null, statusInfo.getMessage(), null, null, null);
                        }
                    }

                } catch (Exception e) {
                    // A malformed reply, or a missing status, data or address, lands here. The
                    // trace is printed, and any fields already set keep their text.
                    e.printStackTrace();
                }


            }
        };

        // The request is built with the activity and this dialog's context and runs against the
        // URL from R.string.api_get_user_details.
        asyncRequest = new AsyncRequest(activity, getContext(), jsonParameter, onAsyncRequestComplete);
        asyncRequest.execute(strUrl);


    }

    /**
     * BlockUser is called by the block button and callPrivate by the private-call button, each
     * just before the dialog closes.
     */
    public interface UserDetailListener {
        void BlockUser();

        void callPrivate();
    }

}
