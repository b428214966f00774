/*
 * Signs a user in through Google, Facebook, the email or mobile input screens, or as a guest. The
 * Google, Facebook and input-screen flows each build a ParamLogin and meet in callApiLogin, which
 * posts it as JSON to the login API. A success runs the IMEI registration check and then opens the
 * home screen, a registration-required reply opens RegistrationActivity, and any other reply shows
 * the server's message. The guest flow instead posts device details to the guest API, schedules an
 * alarm for the remaining minutes, stores a guest user and opens the home screen. The progress
 * dialog and the latest ParamLogin live in fields shared by all flows.
 */
package com.live.mepl.login;

import static com.live.mepl.utils.AppPreferencesKt.getPrefConfiguration;
import static com.live.mepl.utils.AppPreferencesKt.get_FCM_TOKEN;
import static com.live.mepl.utils.AppPreferencesKt.setIMEI;
import static com.live.mepl.utils.AppPreferencesKt.setIS_LOGIN_DONE;
import static com.live.mepl.utils.AppPreferencesKt.setPREF_USER_GUEST_LOGIN;
import static com.live.mepl.utils.AppPreferencesKt.setPrefUser;
import static com.live.mepl.utils.AppPreferencesKt.set_LoginToken;
import static com.live.mepl.utils.AppPreferencesKt.set_UserLoginType;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.live.mepl.R;
import com.live.mepl.WebViewActivity;
import com.live.mepl.customWidget.TypefaceTextView;
import com.live.mepl.dashboard.HomeActivity;
import com.live.mepl.dialogs.CallbackMeplLiveDialog;
import com.live.mepl.dialogs.DialogMessage;
import com.live.mepl.dialogs.DialogNetwork;
import com.live.mepl.models.DataFacebookStatus;
import com.live.mepl.models.DataLoginStatus;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.models.StatusInfo;
import com.live.mepl.networks.AsyncRequest;
import com.live.mepl.networks.OnAsyncRequestComplete;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.IMEI_Register;
import com.live.mepl.utils.IMEI_listner;
import com.live.mepl.utils.core.Const;
import com.live.mepl.utils.core.Enums;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity results from Google, Facebook and the email or mobile screens all return through
 * onActivityResult, which tells them apart by request code.
 */
public class LoginActivity extends AppCompatActivity {

    ImageView al_ivMobile, al_ivEmail;
    Button al_btSkip;
    TypefaceTextView al_tvPrivacy, al_tvTerms;
    ImageView al_ivGoogle, al_ivFacebook;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google sign-in intent. It must differ from RC_LOGIN_INPUT (122) so
     * onActivityResult can route each result to the right handler.
     */
    private int RC_SIGN_IN = 121;
    /**
     * Request code of the email and mobile screens, which hand back the ParamLogin to log in with.
     */
    private int RC_LOGIN_INPUT = 122;
    /**
     * Rebuilt from scratch on each Google or Facebook success before being passed to callApiLogin,
     * so values from an earlier attempt never carry over.
     */
    ParamLogin dataRegister;
    Features features;
    /**
     * Holds whichever progress or error dialog was created last. Response callbacks dismiss the
     * dialog stored here, so a new dialog replaces the reference to any earlier one.
     */
    DialogMessage dialogMessage;
    /**
     * The only read permission requested from Facebook, so the Graph profile can include an email
     * address.
     */
    static final String EMAIL = "email";
    /**
     * Created in manageFaceBookLogin. onActivityResult forwards every result to it, so it has to
     * exist before any activity result can arrive.
     */
    private CallbackManager mCallbackManager;
        /**
         * The Facebook SDK button that actually runs the login. The al_ivFacebook image forwards
         * its clicks to it.
         */
        LoginButton login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        al_ivMobile = findViewById(R.id.al_ivMobile);
        al_ivEmail = findViewById(R.id.al_ivEmail);
        al_btSkip = findViewById(R.id.al_btSkip);
        al_tvPrivacy = findViewById(R.id.al_tvPrivacy);
        al_tvTerms = findViewById(R.id.al_tvTerms);
        al_ivGoogle = findViewById(R.id.al_ivGoogle);
        al_ivFacebook = findViewById(R.id.al_ivFacebook);
        login_button = findViewById(R.id.login_button);

        // Built before the manage methods below run, because their listeners and callbacks use it.
        features=new Features(this);

        // The string is wrapped in <u> tags so Html.fromHtml renders the label underlined, like a
        // link.
        al_tvTerms.setText(Html.fromHtml("<u>" + getResources().getString(R.string.ttl_terms_and_conditions) + "</u>"));
        al_tvPrivacy.setText(Html.fromHtml("<u>" + getResources().getString(R.string.txt_policy) + "</u>"));
        // manageFaceBookLogin runs in onCreate, so mCallbackManager is set before any activity
        // result can reach onActivityResult.
        manageButtonClicks();
        manageGoogleSignin();
        manageFaceBookLogin();
    }

    /**
     * Sets up the Facebook button callback. A successful login starts a Graph "me" request, and
     * its profile fields become a ParamLogin for callApiLogin.
     */
    private void manageFaceBookLogin() {
        login_button.setReadPermissions(Arrays.asList(
                EMAIL));
        mCallbackManager = CallbackManager.Factory.create();
        login_button.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Success", "Login--" + loginResult.toString() );
                Log.e("fb", "onSuccess");
                // The Graph request runs asynchronously. Building the ParamLogin and calling the
                // login API happen only in onCompleted, after the profile arrives.
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {

                        // Any exception while reading the profile, including a missing or
                        // unparsable object, lands in the catch below. It is only printed, so no
                        // login request is sent.
                        DataFacebookStatus userInfo = new Gson().fromJson(object.toString(), DataFacebookStatus.class);
                        String firstName = userInfo.getFirstName();
                        String lastName = userInfo.getLastName();
                        String id = userInfo.getId();
                        String emailAddress = userInfo.getEmail();
                            // Stays null when the response has no picture or no picture data.
                            // isValidString then decides whether it is used.
                            String profileImage = null;
                            if (userInfo.getPicture() != null && userInfo.getPicture().getData() != null) {
                                profileImage = userInfo.getPicture().getData().getUrl();

                            }
                            dataRegister = new ParamLogin();
                            dataRegister.setFacebookId(id);
                            // Optional fields are copied only when features.isValidString accepts
                            // them; otherwise they stay unset on the new ParamLogin. The Facebook
                            // id is always set.
                            if (features.isValidString(emailAddress)) {
                                dataRegister.setEmailAddress(emailAddress);
                            }
                            if (features.isValidString(firstName)) {
                                dataRegister.setFirstName(firstName);
                            }
                            if (features.isValidString(lastName)) {
                                dataRegister.setLastName(lastName);
                            }
                            if (features.isValidString(profileImage)) {
                                dataRegister.setProfileImage(profileImage);
                            }
                            // Marks the request as a Facebook login for the server, next to the
                            // Facebook id set above.
                            dataRegister.setRegistrationTypeId(Const.LOGIN_ID_FACEBOOK);
                            callApiLogin(dataRegister);
                            // Logging out of the SDK right after the profile is copied means a
                            // later tap on the Facebook button starts a new login rather than
                            // reusing the current session.
                            logoutFromFacebook();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

                Bundle bundle = new Bundle();
                // Asks Graph for these fields. The picture is requested at 300x300, and its data
                // URL becomes the profile image.
                bundle.putString("fields", "id,name,first_name,last_name,age_range,email,gender,picture.width(300).height(300)");
                graphRequest.setParameters(bundle);
                // Returns at once. onSuccess finishes before onCompleted runs.
                graphRequest.executeAsync();


            }

            @Override
            public void onCancel() {
                Log.e("fb", "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("fb", "onError: " + exception.getMessage());
                // Shows the SDK's error text to the user. Cancelling is only logged.
                features.showMessage(exception.getMessage());
            }
        });


        al_ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The image acts as the visible trigger and delegates to the SDK button, which
               // performs the login and reports back to the callback registered above.
               login_button.performClick();
            }
        });
    }

    protected void logoutFromFacebook() {
        LoginManager.getInstance().logOut();
    }

    /**
     * The options request the account email along with the default sign-in data. The client built
     * here is used for both sign-in and sign-out.
     */
    private void manageGoogleSignin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        al_ivGoogle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When an account is still cached from an earlier sign-in, it is signed out first
                // so the flow starts fresh. signOut is asynchronous and googleSignIn is called
                // without waiting for it.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(LoginActivity.this);
                if (account != null) {
                    googleSignOut();
                }
                googleSignIn();
            }
        });
    }


    private void googleSignOut() {
        // The completion listener is empty. The call serves only to clear the cached Google
        // account.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    private void googleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the Facebook callback manager first, because the LoginButton's
        // result also arrives through this method.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent()
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == RC_LOGIN_INPUT && resultCode == RESULT_OK) {
            // The email and mobile screens return their ParamLogin in the "passLoginData" extra.
            // Only RESULT_OK is handled, so a cancelled screen just returns here, and onResume
            // re-enables its button.
            callApiLogin((ParamLogin) data.getSerializableExtra("passLoginData"));
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled. updateUI(null) then
     * shows the invalid-auth error dialog.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account);
        } catch (ApiException e) {
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode() + " : " + e.getStatus());
            updateUI(null);
        }
    }

    /**
     * With an account, copies its id, names, email and optional photo into a new ParamLogin tagged
     * as a Google login and calls the login API. With null, shows an error dialog.
     */
    private void updateUI(GoogleSignInAccount acct) {
        if (acct != null) {
            Log.e("googleLogin", acct.getDisplayName());
            Log.e("googleLogin", acct.getEmail());
            dataRegister = new ParamLogin();
            dataRegister.setGoogleId(acct.getId());
            dataRegister.setFirstName(acct.getGivenName());
            dataRegister.setLastName(acct.getFamilyName());
            dataRegister.setEmailAddress(acct.getEmail());
            Uri photoUrl = acct.getPhotoUrl();
            if (photoUrl != null) {
                // The photo URL is optional. It is copied only when present and accepted by
                // isValidString.
                if (features.isValidString(photoUrl.toString())) {
                    dataRegister.setProfileImage(photoUrl.toString());
                }
            }
            dataRegister.setRegistrationTypeId(Const.LOGIN_ID_GOOGLE);
            callApiLogin(dataRegister);
            // Signs out once the data is copied, so the next tap on the Google button shows
            // sign-in again.
            googleSignOut();
        } else {
            String ttl = getResources().getString(R.string.err_invalid_auth_title);
            String msg = getResources().getString(R.string.err_msg_try_again);
            String btnNoYes = getResources().getString(R.string.lbl_ok);
            // Dialogs are shown only while the activity is not finishing, because a dialog cannot
            // attach to a window that is going away.
            if (!isFinishing()) {
                new DialogMessage(this, false, DialogMessage.ERROR_TYPE).showDialog(ttl, msg, btnNoYes, null, null);
            }
        }
    }


    /**
     * Shows a progress dialog, completes the ParamLogin with default device data and the FCM
     * token, and posts it as JSON. The listener below routes the reply to home, registration or an
     * error dialog.
     */
    private void callApiLogin(ParamLogin dataRegister) {
        Log.e("loginDone", "callApiLogin");
        if (!isFinishing()) {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            String message = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(message, null);
        }

        String url = getResources().getString(R.string.api_login);
        // From here on, only the object returned by getDefaultData is used, and it is captured as
        // final. Retries and the registration screen therefore get exactly the data that was sent.
        final ParamLogin finalParamLogin = features.getDefaultData(dataRegister);
        // Adds the stored FCM token so the server receives the device's push token with the login.
        finalParamLogin.setDeviceToken(get_FCM_TOKEN());

        String param = new Gson().toJson(finalParamLogin);
        Log.e("param123", "param123:" + finalParamLogin.toString());
        OnAsyncRequestComplete listener = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String output) {
                Log.e("loginDone", "loginDone asyncResponse");
                try {
                    DialogNetwork dialogNetwork = new DialogNetwork();
                    // isNetworkConnected returns the detected errors as a list. The callback
                    // retries the whole call with the same finalParamLogin on the positive action
                    // and closes the progress dialog on any action other than dismiss.
                    List<String> isError = dialogNetwork.isNetworkConnected(LoginActivity.this, true, output, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            if (action == Const.DIALOG_ACTION_POSITIVE) callApiLogin(finalParamLogin);
                            else if (action != Const.DIALOG_ACTION_DISMISS) dialogMessage.dismissDialog();
                        }
                    });
                    // The reply is parsed only when no network error was found. Otherwise the
                    // dialog shown by isNetworkConnected handles what happens next.
                    if (isError.size() == 0) {
                        dialogMessage.dismissDialog();
                        DataLoginStatus loginStatus = new Gson().fromJson(output, DataLoginStatus.class);
                        ParamLogin login = loginStatus.getData();
                        // A null login token is stored as an empty string, so the preference
                        // always ends up with a value when data is present.
                        if (login != null) {
                            String pref_login_token = login.getLoginToken();
                            set_LoginToken(pref_login_token == null ? "" : pref_login_token);
                            set_UserLoginType(login.getUserTypeId());
                            Log.e("LoginType", "LoginType" + login.getUserTypeId());
                        }
                        StatusInfo dataStatus = loginStatus.getStatusInfo();
                        // On success the login-done flag is set, and the home screen opened, only
                        // inside the IMEI_Register callback, after its check completes.
                        if (dataStatus.getStatusCode() == Const.API_RESULT_LOGIN_SUCCESS) {
                            dialogMessage.dismissDialog();
                            (new IMEI_Register()).checkIMEI_andRegister(LoginActivity.this, LoginActivity.this, loginStatus.getData(), new IMEI_listner() {
                                @Override
                                public void onLogin(ParamLogin paramLogin) {
                                    setIS_LOGIN_DONE(true);
                                    gotoHomeScreen();
                                }
                            });
                        } else if (dataStatus.getStatusCode() == Const.API_RESULT_REGISTRATION_REQUIRED) {
                            dialogMessage.dismissDialog();
                            // Registration gets the same finalParamLogin that was sent. This
                            // activity is not finished, so going back from registration returns
                            // here.
                            Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                            intent.putExtra("passLoginData", finalParamLogin);
                            intent.putExtra("passTitle", getResources().getString(R.string.ttl_registration));
                            startActivity(intent);
                        } else {
                            dialogMessage.dismissDialog();
                            if (!isFinishing()) {
                                new DialogMessage(LoginActivity.this, false, DialogMessage.ERROR_TYPE)
                                        .showDialog(null, dataStatus.getMessage(), null, null, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse and response errors are only printed, and no dialog is shown for them.
                    e.printStackTrace();
                }
            }
        };
        // The listener above receives the server reply as a string.
        AsyncRequest asyncRequest = new AsyncRequest(LoginActivity.this, this, param, listener);
        asyncRequest.execute(url);
    }


    @Override
    protected void onResume() {
        super.onResume();
        al_ivMobile.setEnabled(true);
        al_ivEmail.setEnabled(true);
        al_btSkip.setEnabled(true);
    }

    private void manageButtonClicks() {
        al_ivMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled immediately so a second quick tap cannot open the screen twice.
                // onResume turns it back on.
                al_ivMobile.setEnabled(false);
                gotoMobileOtpLoginScreen();
            }
        });

        al_ivEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                al_ivEmail.setEnabled(false);
                gotoEmailOtpLoginScreen();
            }
        });

        al_btSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the next onResume, which keeps the guest request from being
                // sent twice.
                al_btSkip.setEnabled(false);
                checkIMEI_forGuest();
            }
        });

        al_tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no network error is found, the configured privacy policy URL is loaded.
                // Otherwise the copy bundled in the app's assets is shown.
                DialogNetwork dialogNetwork = new DialogNetwork();
                List<String> isError = dialogNetwork.isNetworkConnected(LoginActivity.this, false, null, null);
                Intent webViewIntent = new Intent(LoginActivity.this, WebViewActivity.class);
                webViewIntent.putExtra(Enums.INTENT_KEY.Title.toString(), getString(R.string.txt_policy));
                if (isError.size() == 0) {
                    webViewIntent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), getPrefConfiguration().getPrivacypolicy());
                } else {
                    webViewIntent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), "file:///android_asset/privacy_policy.html");
                }
                startActivity(webViewIntent);
            }
        });

        al_tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogNetwork dialogNetwork = new DialogNetwork();
                // Same choice as for the privacy link: the configured terms URL when online,
                // otherwise the bundled asset file.
                List<String> isError = dialogNetwork.isNetworkConnected(LoginActivity.this, false, null, null);
                Intent webViewIntent = new Intent(LoginActivity.this, WebViewActivity.class);
                webViewIntent.putExtra(Enums.INTENT_KEY.Title.toString(), getString(R.string.ttl_terms_and_conditions));
                if (isError.size() == 0) {
                    webViewIntent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), getPrefConfiguration().getTermsAndConditionsUrl());
                } else {
                    webViewIntent.putExtra(Enums.INTENT_KEY.WebView_Url.toString(), "file:///android_asset/terms_condsitions.html");
                }
                startActivity(webViewIntent);
            }
        });
    }

    /**
     * The guest request is sent only when features.isValidString accepts the device's unique id.
     * Otherwise a cancelable error dialog explains why.
     */
    private void checkIMEI_forGuest() {
        String uniqueId = features.getDeviceIMEI();
        if (features.isValidString(uniqueId))
            callApiIMEIRegister();
        else if (!isFinishing()) {
            String err = getResources().getString(R.string.err_unique_id);
            dialogMessage = new DialogMessage(this, true, DialogMessage.ERROR_TYPE);
            dialogMessage.showDialog(null, err, null, null, null);
        }
    }

    /**
     * Posts the device's unique id, device id, OS version, maker and model, and app version to the
     * guest registration API.
     */
    private void callApiIMEIRegister() {
        if (!isFinishing()) {
            dialogMessage = new DialogMessage(this, false, DialogMessage.PROGRESS_TYPE);
            String message = getResources().getString(R.string.ttl_processing);
            dialogMessage.showDialogProgress(message, null);
        }

        String unique_id = features.getDeviceIMEI();
        String url = getResources().getString(R.string.api_register_guest);

        ParamLogin dataRegister = new ParamLogin();
        dataRegister.setmIMEINo(unique_id);
        dataRegister.setDeviceId(features.getDeviceId());
        dataRegister.setOSversion(features.getOsVersion());
        dataRegister.setMobileModelName(features.getManufacturer() + " " + features.getModel());
        dataRegister.setAppVersion(features.getAppVersion());
        // The id is saved to preferences before the request is sent, so it stays stored even if
        // registration then fails.
        setIMEI(unique_id);

        String param = new Gson().toJson(dataRegister);

        OnAsyncRequestComplete listener = new OnAsyncRequestComplete() {
            @Override
            public void asyncResponse(String output) {
                try {
                    DialogNetwork dialogNetwork = new DialogNetwork();
                    List<String> isError = dialogNetwork.isNetworkConnected(LoginActivity.this, true, output, new CallbackMeplLiveDialog() {
                        @Override
                        public void dialogCallback(int action) {
                            // The positive action re-runs this whole method, which rebuilds the
                            // request from the current device data.
                            if (action == Const.DIALOG_ACTION_POSITIVE) callApiIMEIRegister();
                            else if (action != Const.DIALOG_ACTION_DISMISS) dialogMessage.dismissDialog();
                        }
                    });
                    if (isError.size() == 0) {
                        DataLoginStatus loginStatus = new Gson().fromJson(output, DataLoginStatus.class);
                        StatusInfo dataStatus = loginStatus.getStatusInfo();
                        int code = dataStatus.getStatusCode();
                        // Status codes 21 and 22 both lead to the guest login path. Every other
                        // code shows the server's message.
                        if (code == 21 || code == 22) {
                            Log.e("IMEI", "loginAgoraGuestUser " + code);
                            long agora_remainminues = loginStatus.getData().getRemainingMinutes();
                            if (agora_remainminues > 0) {
                                // Converts minutes to milliseconds in long arithmetic. For
                                // example, 15 minutes gives 15 * 60 * 1000 = 900000 ms.
                                long agora_remainminues_milisec = agora_remainminues * 60 * 1000;
                                Log.e("IMEI", "loginAgoraGuestUser " + agora_remainminues_milisec);
                                String agora_uniqueUserName = loginStatus.getData().getGuestId();
                                loginAgoraGuestUser(agora_remainminues_milisec, agora_uniqueUserName);
                            } else {
                                // Zero or negative remaining time does not log in. The progress
                                // dialog closes and features.showExpired is shown.
                                dialogMessage.dismissDialog();
                                features.showExpired(false);
                            }
                        } else {
                            dialogMessage.dismissDialog();
                            if (!isFinishing())
                                new DialogMessage(LoginActivity.this, false, DialogMessage.ERROR_TYPE)
                                        .showDialog(null, dataStatus.getMessage(), null, null, null);
                        }
                    }
                } catch (Exception e) {
                    // Unlike callApiLogin, a failure here also closes the progress dialog.
                    dialogMessage.dismissDialog();
                    e.printStackTrace();
                }
            }
        };
        AsyncRequest asyncRequest = new AsyncRequest(LoginActivity.this, this, param, listener);
        asyncRequest.execute(url);
    }

    private void gotoEmailOtpLoginScreen() {
        startActivityForResult(new Intent(this, LoginEmailActivity.class), RC_LOGIN_INPUT);
    }

    private void gotoMobileOtpLoginScreen() {
        startActivityForResult(new Intent(this, MobileOtpLoginActivity.class), RC_LOGIN_INPUT);
    }

    /**
     * The first argument holds milliseconds, already converted in callApiIMEIRegister. The trimmed
     * guest id is passed on to guestLoginFinish.
     */
    private void loginAgoraGuestUser(long agora_remainminues, String agora_uniqueUserName) {

        String unique_id = agora_uniqueUserName.trim();
        ParamLogin dataLogin = new ParamLogin();
        dataLogin.setGuestId(agora_uniqueUserName);
        guestLoginFinish(agora_remainminues, unique_id);

    }

    private void guestLoginFinish(long agora_remainminues, String unique_id) {
        ParamLogin paramLogin = new ParamLogin();
        if (!features.isValidString(unique_id)) paramLogin.setId(unique_id);
        paramLogin.setGuestId(unique_id);
        paramLogin.setFirstName(unique_id);

        // Schedules the guest alarm for the remaining time in milliseconds under the "guestUser"
        // tag.
        features.setAlarm(agora_remainminues, "guestUser", false, false);
        // Marks login as done and as a guest login, and stores the guest ParamLogin, whose guest
        // id and first name both hold the trimmed id.
        setIS_LOGIN_DONE(true);
        setPREF_USER_GUEST_LOGIN(true);
        setPrefUser(paramLogin);
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        // Clearing the task means going back from HomeActivity cannot return to this login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
        finish();
    }

    /**
     * Also clears the task before opening HomeActivity, but without the "EXIT" extra that the
     * guest path adds.
     */
    private void gotoHomeScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
