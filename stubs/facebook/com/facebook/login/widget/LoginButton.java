// Stand-in for the Facebook SDK's LoginButton: a click logs in the account set on this machine (LocalAccount).
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalAccount;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class LoginButton extends Button {

    private List<String> permissions = Collections.emptyList();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * The callback manager is ignored, unlike the SDK, where login results reach the callback
     * through CallbackManager.onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            // Logs in at once with no dialog, so onCancel is never called.
            new Handler(Looper.getMainLooper()).post(this::logIn);
        }
        return true;
    }

    private void logIn() {
        Properties account = LocalAccount.read();
        if (account == null) {
            callback.onError(new FacebookException("No Facebook account is set on this machine"));
            return;
        }
        AccessToken token = new AccessToken(account.getProperty("id"), permissions);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
