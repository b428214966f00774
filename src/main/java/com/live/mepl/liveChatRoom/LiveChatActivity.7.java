package com.live.mepl.liveChatRoom;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.live.mepl.MeplLiveApp;
import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.adapter.private_list.PrivateListAdapter;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.interfaces.SubscriptionAlertListener;
import com.live.mepl.models.CheckPrivateCallValidity.PrivateValidityCallback;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.models.chat.DataInviteUser;
import com.live.mepl.models.purchase_plan.gift.DataGiftStatus;
import com.live.mepl.models.purchase_plan.gift.ParamGiftSend;
import com.live.mepl.models.purchase_plan.topup.DataTopUpPlan;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.ui.models.CheckPrivateCallValidity.CheckPrivateCallParams;
import com.live.mepl.ui.models.CheckPrivateCallValidity.CheckPrivateCallValidityResponse;
import com.live.mepl.ui.models.CheckPrivateCallValidity.Data;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;
import com.live.mepl.utils.utilsNew.networkConnection.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LiveChatActivity extends AppCompatActivity implements SubscriptionAlertListener,
        NetworkChangeReceiver.OnConnectionChangeListner {

    String tag = "LiveChatActivity";

    Features features;
    String roomName = "";

    int currentUserRole;

    int localUserId;
    ParamLogin selfUser;
    ParamLogin selectedBroadcater;
    DialogMessage dialogMessage;

    //--------------agora call
    public CountDownTimer timerPrivateCall = null;
    ImageView alr_llPrivateChat;
    /*   Bottom Sheet for Privates   */
    private View viewPrivateInvitation;
    TypefaceTextView alr_rvTimer;
    PrivateListAdapter mAdapterPrivateList;
    RecyclerView alr_rvPrivate;
    protected List<DataInviteUser> listPrivateInvitationUser = new ArrayList<>();

    /**
     * Needs alr_rvPrivate, alr_llPrivateChat, selfUser and selectedBroadcater to be set first,
     * because they are used directly here and in the click handler.
     */
    private void managePrivateCall() {
        viewPrivateInvitation = getLayoutInflater().inflate(R.layout.dialog_bottom_invitation, null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout makes the invitation list fill from the bottom.
        mLayoutManager.setReverseLayout(true);
        alr_rvPrivate.setLayoutManager(mLayoutManager);
        mAdapterPrivateList = new PrivateListAdapter(LiveChatActivity.this, listPrivateInvitationUser, currentUserRole);
        setPrivateList();

        alr_llPrivateChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click can still arrive while the activity is finishing; it is ignored then.
                if (isFinishing()) {
                    return;
                }
                MeplLiveApp app = (MeplLiveApp) getApplication();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Sets the shared conversation type before the invitation dialog opens.
                        Const.CONVERSATION_TYPE = "1";
                        if (currentUserRole == 1) {
                            openPrivateInvitationDialog(true);
                        } else {
                            openPrivateInvitationDialog(true);
                        }
                    }
                };

                // A missing or empty user id blocks private calls and shows the
                // feature-not-available message instead.
                String id = selfUser.getId();
                if (id == null) {
                    id = "";
                }
                if (!id.isEmpty()) {
                    // Role 2 must pass the validity check, and its data must be stored on the app,
                    // before the dialog opens. The gift code reads that data later. Other roles
                    // open the dialog directly.
                    if (currentUserRole == 2) {
                        callApiCheckPrivateCallValidity2(selfUser.getId(), selectedBroadcater.getBroadcasterId(), new PrivateValidityCallback() {
                            @Override
                            public void invoke(Data checkPrivateCallValidityData, StatusInfo statusInfo) {
                                Log.e("ttttcccc", "111");
                                app.setPrivateValidityData(checkPrivateCallValidityData);
                                runnable.run();
                            }
                        });
                    } else {
                        runnable.run();
                    }
                } else {
                    features.showFeatureNotAvailable();
                }
            }
        });
    }

    public interface UserCallAndRoomHistoryListener {
        void userHistory();

    }

    /**
     * Sends a gift to the selected broadcaster's agent. On success, in a private call, it charges
     * the gift against the call balance and resets the call countdown.
     */
    private void callApiGiftSend(DataTopUpPlan item) {

        String url = getResources().getString(R.string.api_gift_send);
        MeplLiveApp app = ((MeplLiveApp) this.getApplication());
        if (isPrivateCall()) {
            String selectedBroadcasterId = roomName;
            String[] strSplitArr = selectedBroadcasterId.split("_PRIVATE_");
            if (strSplitArr.length > 1) {
                selectedBroadcasterId = strSplitArr[0];
            }
        }

        ParamGiftSend param = new ParamGiftSend();
        param.setUserId(AppPreferencesKt.getPrefUser().getId());
        param.setGiftId("" + item.getId());
        param.setAgentId(selectedBroadcater.getId());
        String giftSendReq = new Gson().toJson(param);

        Log.e(tag, "send gift request: " + giftSendReq);
        OnAsyncRequestComplete giftSendResponse = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    Log.e(tag, "send gift response" + response);
                    DialogNetwork networkDialog = new DialogNetwork();
                    ArrayList<Integer> errorChk = networkDialog.isNetworkConnected(LiveChatActivity.this, false, response, null);
                    // A response is parsed only when the network check returns no errors.
                    if (errorChk.size() == 0) {
                        DataGiftStatus statusInfo = new Gson().fromJson(response, DataGiftStatus.class);
                        int status = statusInfo.getStatusInfo().getStatusCode();
                        // Only this code adds the gift message to the chat and updates private
                        // call balance and timing. The code 43 branch shows the insufficient
                        // balance dialog.
                        if (status == 41) {
                            String msg = AppPreferencesKt.getPrefUser().getDisplayName() + " " + getString(R.string.msg_gift_sent) + " " +
                                    item.getDisplayName() + "//GIF//" + item.getImageUrl() + "//GIF//" + item.getDisplayText();
                            sendMessageToAllInChannel(msg, localUserId, false);

                            // The gift message has already gone to the channel. If the activity is
                            // closing, stop here so no timer or dialog is created.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }


                            String currentRoomName = roomName;
                            if (currentRoomName == null) {
                                currentRoomName = "";
                            }
                            // Only private rooms, whose name contains "_PRIVATE_", adjust balance
                            // and call time after a gift.
                            if (currentRoomName.contains("_PRIVATE_")) {
                                // This data is stored on the app by the role 2 validity check in
                                // managePrivateCall. If it is null, the next line throws and the
                                // outer catch only prints the error.
                                Data checkPrivateCallValidityData = app.getPrivateValidityData();
                                double price;
                                try {
                                    String priceStr = item.getPrice();
                                    if (priceStr == null) {
                                        priceStr = "";
                                    }
                                    // A null or empty price counts as 0. An unparsable price also
                                    // falls back to 0 in the catch below.
                                    price = Double.parseDouble(priceStr.isEmpty() ? "0" : priceStr);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    price = 0D;
                                }
                                // First remove from unused
                                double unusedBalance = checkPrivateCallValidityData.getUnusedBalance();
                                // The unused balance pays for the gift only when it covers the
                                // whole price. The price is then zeroed so it is not charged a
                                // second time below. Otherwise the full price stays and is counted
                                // against the wallet.
                                if (unusedBalance >= price) {
                                    checkPrivateCallValidityData.setUnusedBalance(unusedBalance - price);
                                    checkPrivateCallValidityData.setWalletBalance(
                                            checkPrivateCallValidityData.getWalletBalance() - price);
                                    price = 0D;
                                }

                                double currentCallCost = checkPrivateCallValidityData.calculateCostImpl();
                                // Money left after the running call cost, this gift and earlier
                                // gifts. Example: wallet 100, call cost 30, price 20, giftSent 10
                                // gives 40.
                                double currentWalletBalance = checkPrivateCallValidityData.getWalletBalance() -
                                        (currentCallCost + price + checkPrivateCallValidityData.getGiftSent());
                                // Adds 0 when the unused balance already covered the gift.
                                checkPrivateCallValidityData.increaseGiftSent(price);
                                // The time already spent is added to timeLapseToDeduct. The
                                // replacement timer starts again from the new callDuration, so the
                                // earlier time would otherwise be lost.
                                checkPrivateCallValidityData.increaseTimeLapseToDeduct(checkPrivateCallValidityData.getTimeLapse());
                                Timber.tag("AgoraLog::Gift").i("afterClick price is %s", price);
                                Timber.tag("AgoraLog::Gift").i("afterClick currentCallCost is %s", currentCallCost);
                                Timber.tag("AgoraLog::Gift").i("afterClick currentWalletBalance is %s", currentWalletBalance);


                                // With no money left, no new timer is made. The dialog type is set
                                // to 2 and the room/call history is reported. The timer already
                                // running keeps counting.
                                if (currentWalletBalance <= 0) {
                                    if (!checkPrivateCallValidityData.getShowDialog()) {
                                        Log.e("ttttcccc", "agg");
                                        checkPrivateCallValidityData.setShowDialog(true);
                                    }
                                    if (checkPrivateCallValidityData.getDialogType() != 2) {
                                        checkPrivateCallValidityData.setDialogType(2);
                                    }

                                    // The listener does nothing, so the history result is not used
                                    // here.
                                    UserCallAndRoomHistoryListener listener = new UserCallAndRoomHistoryListener() {
                                        @Override
                                        public void userHistory() {
                                        }

                                    };

                                    String userId = "";
                                    if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                                        userId = AppPreferencesKt.getPrefUser().getGuestId();
                                    } else {
                                        userId = AppPreferencesKt.getPrefUser().getId();
                                    }
                                    Log.e(tag, "broadcaster_status11111111xx2");
                                    // A guest login reports with the guest id; otherwise the user
                                    // id is used.
                                    callApiUserRoomAndCallHistory(userId,
                                            AppPreferencesKt.getPrefUser().getBroadcasterId(), AppPreferencesKt.getPrefUser().getRoomId(),
                                            "1",
                                            "1", "1", false,
                                            features.getDeviceIMEI(),
                                            listener);

                                } else {
                                    // Otherwise the remaining balance becomes a new call duration,
                                    // and the running timer is replaced by one of that length.
                                    long newDuration = checkPrivateCallValidityData.calculateRemainingDuration(currentWalletBalance);
                                    checkPrivateCallValidityData.setCallDuration(newDuration);
                                    Timber.tag("AgoraLog::Gift").i("afterClick newDuration is %s", newDuration);
                                    Timber.tag("AgoraLog::Gift").i("afterClick data is %s", checkPrivateCallValidityData);
                                    final CountDownTimer old = timerPrivateCall;
                                    // The timer counts newDuration seconds, converted to
                                    // milliseconds, and ticks once a second. Each tick recomputes
                                    // the elapsed time from what is left, so no tick count is
                                    // kept.
                                    timerPrivateCall = new CountDownTimer(TimeUnit.SECONDS.toMillis(newDuration) - 0, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            // The new timer starts before the old one is
                                            // cancelled, so two timers can overlap briefly. Only
                                            // the timer currently held in timerPrivateCall may
                                            // act; a replaced timer returns here.
                                            if (!(timerPrivateCall == this)) {
                                                return;
                                            }

                                            if (timerPrivateCall == null) {
                                                return;
                                            }

                                            if (alr_rvTimer.getVisibility() == View.GONE) {
                                                alr_rvTimer.setVisibility(View.VISIBLE);
                                            }

                                            Data originalCheckPrivateCallValidityData = app.getPrivateValidityData();
                                            // Elapsed call time is this timer's elapsed seconds
                                            // plus the time carried over from earlier timers.
                                            // Example: callDuration 120, 90000 ms left (90 s),
                                            // timeLapseToDeduct 30 gives 120 - 90 + 30 = 60.
                                            long timeLapse = originalCheckPrivateCallValidityData.getCallDuration() - TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) +
                                                    originalCheckPrivateCallValidityData.getTimeLapseToDeduct();
                                            Timber.tag("AgoraLog").i("new calculate timeLapse is %s", timeLapse);
                                            originalCheckPrivateCallValidityData.setTimeLapse(timeLapse);
                                            app.setPrivateTimeLapse(timeLapse);

                                            // Each tick marks the shared call data with dialog
                                            // type 1, so the dialog shows the running call.
                                            if (!originalCheckPrivateCallValidityData.getShowDialog()) {
                                                originalCheckPrivateCallValidityData.setShowDialog(true);
                                            }
                                            if (originalCheckPrivateCallValidityData.getDialogType() != 1) {
                                                originalCheckPrivateCallValidityData.setDialogType(1);
                                            }
                                            // This holds once this timer's own elapsed seconds
                                            // reach callDuration, which means no whole seconds are
                                            // left. The call is then closed from onTick, which can
                                            // happen before onFinish runs.
                                            if (timeLapse >= originalCheckPrivateCallValidityData.getCallDuration() + originalCheckPrivateCallValidityData.getTimeLapseToDeduct()) {
                                                if (checkPrivateCallValidityData.getDialogType() != 2) {
                                                    checkPrivateCallValidityData.setDialogType(2);
                                                }
                                                callCloseClick();
                                            }

                                        }

                                        @Override
                                        public void onFinish() {
                                            // Same stale-timer guard as in onTick: a timer that
                                            // has been replaced does nothing when it finishes.
                                            boolean self = timerPrivateCall == this;
                                            Timber.tag("AgoraLog").i("new onFinish: expr(timerPrivateCall == this) = %s, this = %s",
                                                    self, this);
                                            if (!self) {
                                                return;
                                            }

                                            if (timerPrivateCall == null) {
                                                return;
                                            }

                                            if (!checkPrivateCallValidityData.getShowDialog()) {
                                                Log.e("ttttcccc", "abhnh");
                                                checkPrivateCallValidityData.setShowDialog(true);
                                            }
                                            if (checkPrivateCallValidityData.getDialogType() != 2) {
                                                checkPrivateCallValidityData.setDialogType(2);
                                            }

                                            UserCallAndRoomHistoryListener listener = new UserCallAndRoomHistoryListener() {

                                                @Override
                                                public void userHistory() {
                                                }

                                            };
                                            String userId = "";
                                            if (AppPreferencesKt.getPREF_USER_GUEST_LOGIN()) {
                                                userId = AppPreferencesKt.getPrefUser().getGuestId();
                                            } else {
                                                userId = AppPreferencesKt.getPrefUser().getId();
                                            }
                                            Log.e(tag, "broadcaster_status11111111xx2");
                                            callApiUserRoomAndCallHistory(userId,
                                                    AppPreferencesKt.getPrefUser().getBroadcasterId(),
                                                    AppPreferencesKt.getPrefUser().getRoomId(),
                                                    "1",
                                                    "1", "1", false,
                                                    features.getDeviceIMEI(),
                                                    listener);
                                            // The call history is reported before the call is
                                            // closed.
                                            callCloseClick();
                                        }
                                    };
                                    // Start the new timer before cancelling the old one so the
                                    // countdown never stops. The guards in onTick and onFinish
                                    // ignore the old timer.
                                    timerPrivateCall.start();
                                if (old != null) {
                                    old.cancel();
                                    }

                                }


                            }


                        } else if (status == 43) {
                            DialogMessage dialogMessage = new DialogMessage(LiveChatActivity.this, false, 0);
                            ParamGiftSend paramData = statusInfo.getData();

                            String title = getResources().getString(R.string.msg_insufficient_balance_title);
                            String msg = getResources().getString(R.string.lbl_insufficient_balance);
                            // The local string is used when it is valid; otherwise the server's
                            // message is shown.
                            dialogMessage.showDialog(title, (!features.isValidString(msg) ? statusInfo.getStatusInfo().getMessage() : msg),
                                    getResources().getString(R.string.btn_buy_credit), getResources().getString(R.string.lbl_cancel),
                                    new CallbackMeplLiveDialog() {
                                        @Override
                                        public void dialogCallback(int dialogId) {
                                            if (dialogId == 1) {
                                                String url = paramData.getPaymentRequestUrl();
                                                // The @UserId and @Price placeholders in the payment
                                                // URL are filled before it is passed to
                                                // WebViewActivity.
                                                url = url.replace("@UserId", features.getAccountId(AppPreferencesKt.getPrefUser()))
                                                        .replace("@Price", item.getPrice());
                                                paramData.setPaymentRequestUrl(url);
                                                Intent intent = new Intent(LiveChatActivity.this, WebViewActivity.class);
                                                intent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), paramData);
                                                intent.putExtra("passGiftData", item);
                                                intent.putExtra(Enums.INTENT_KEY.Payment_From.toString(), Enums.PAYMENT_FROM.Gift.toString());
                                                // The result comes back under request code 5001.
                                                LiveChatActivity.this.startActivityForResult(intent, 5001);
                                                dialogMessage.dismissDialog();
                                            } else if (dialogId == 2) {
                                                dialogMessage.dismissDialog();
                                            }
                                        }
                                    });

                        } else {
                            DialogMessage msg = new DialogMessage(LiveChatActivity.this, false, 1);
                            msg.showDialog(LiveChatActivity.this.getResources().getString(R.string.err_something_wrong_title),
                                    statusInfo.getStatusInfo().getMessage(), null, null, null);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        };

        AsyncRequest goLiveRequest = new AsyncRequest(LiveChatActivity.this, LiveChatActivity.this, giftSendReq, giftSendResponse);
        goLiveRequest.execute(url);
    }

    /**
     * Asks the server whether a private call is allowed and passes the returned call data to the
     * callback.
     */
    private void callApiCheckPrivateCallValidity2(String Userid, String Broadcasterid, PrivateValidityCallback callback) {
        String url = getString(R.string.api_check_private_call_validity);
        CheckPrivateCallParams param = new CheckPrivateCallParams();
        String broadcasterId = Broadcasterid;
        String userId = Userid;
        // Null ids are sent as empty strings rather than left out of the request.
        if (broadcasterId == null) {
            broadcasterId = "";
        }
        if (userId == null) {
            userId = "";
        }
        param.setUserId(userId);
        param.setBroadcasterId(broadcasterId);
        String request = new Gson().toJson(param);
        OnAsyncRequestComplete onAsyncRequestComplete = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String response) {
                try {
                    DialogNetwork networkDialog = new DialogNetwork();
                    ArrayList<Integer> errorChk = networkDialog.isNetworkConnected(LiveChatActivity.this, true, response, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int dialogId) {
                            // A retry reuses the original arguments, so null ids are turned into
                            // empty strings again on the next call.
                            if (dialogId == 1) {
                                // Retry the same validity check
                                callApiCheckPrivateCallValidity2(Userid, Broadcasterid, callback);
                            } else if (dialogId == 4) {

                            } else {
                                DialogMessage dialogMessage = null;
                                if (dialogMessage != null) {
                                    dialogMessage.dismissDialog();
                                }
                            }
                        }
                    });
                    if (errorChk.size() == 0) {
                        CheckPrivateCallValidityResponse checkPrivateCallValidityResponse = new Gson().fromJson(response, CheckPrivateCallValidityResponse.class);
                        StatusInfo statusInfo = checkPrivateCallValidityResponse.getStatusInfo();
                        Data data = checkPrivateCallValidityResponse.getData();
                        // The callback runs only for code 76 with a positive call duration. A zero
                        // duration or code 74 shows the low balance alert. Any other code shows
                        // the server message. In those cases the caller's follow-up never runs.
                        if (statusInfo.getStatusCode() == 76) {
                            if (data.getCallDuration() > 0) {
                                callback.invoke(data, statusInfo);
                            } else {
                                features.showLowForBalanceAlert();
                            }
                        } else if (statusInfo.getStatusCode() == 74) {
                            features.showLowForBalanceAlert();
                        } else {
                            DialogMessage dialogMessage = new DialogMessage(LiveChatActivity.this, false, 1);
                            dialogMessage.showDialog(null, statusInfo.getMessage(), null, null, null);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        AsyncRequest asyncRequest = new AsyncRequest(LiveChatActivity.this, LiveChatActivity.this, request, onAsyncRequestComplete);
        asyncRequest.execute(url);
    }


}
