/*
 * Follows the same flow as the email screen, for a mobile number. On a button press the number is
 * validated; it is then returned as the result and the screen closes, or the field is marked with
 * an error and the screen stays open.
 */
package com.live.mepl.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.live.mepl.R;
import com.live.mepl.models.ParamLogin;
import com.live.mepl.utils.Features;
import com.live.mepl.utils.core.Const;

/**
 * Takes the mobile number to log in with and hands it back to LoginActivity, whose callApiLogin
 * does the login. There is no code (OTP) step.
 */
public class MobileOtpLoginActivity extends AppCompatActivity {

    EditText amol_etMobile;
    Button amol_btnLogin;
    Features features;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_otp_login);
        features = new Features(this);
        amol_etMobile = findViewById(R.id.amol_etMobile);
        amol_btnLogin = findViewById(R.id.amol_btnLogin);
        amol_btnLogin.setOnClickListener(v -> {
            // Outer spaces are dropped before both checks.
            String strMobile = amol_etMobile.getText().toString().trim();
            if (!features.isValidString(strMobile)) {
                amol_etMobile.setError(getString(R.string.emp_mobile));
            } else if (!strMobile.matches("\\d+")) {
                amol_etMobile.setError(getString(R.string.err_mobile));
            } else {
                ParamLogin paramLogin = new ParamLogin();
                // Only the number and the mobile registration type are set on the request.
                paramLogin.setPhoneNumber(strMobile);
                paramLogin.setRegistrationTypeId(Const.LOGIN_ID_MOBILE);
                // Returned under the same "passLoginData" key as the email screen, so one reader
                // handles both.
                setResult(RESULT_OK, new Intent().putExtra("passLoginData", paramLogin));
                finish();
            }
        });
    }
}
