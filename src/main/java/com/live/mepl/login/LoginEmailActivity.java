/*
 * The button validates the typed address. If it passes, the address is returned as the activity
 * result and the screen closes; if not, the field is marked with an error and the screen stays
 * open.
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
 * Takes the email address to log in with and hands it back to LoginActivity, whose callApiLogin
 * does the login.
 */
public class LoginEmailActivity extends AppCompatActivity {

    EditText ale_etEmail;
    Button ale_btnLogin;
    Features features;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);
        features = new Features(this);
        ale_etEmail = findViewById(R.id.ale_etEmail);
        ale_btnLogin = findViewById(R.id.ale_btnLogin);
        ale_btnLogin.setOnClickListener(v -> {
            String strEmailAddress = ale_etEmail.getText().toString().trim();
            // Emptiness is checked first, so a blank field gets the empty message, not the format
            // one.
            if (!features.isValidString(strEmailAddress)) {
                ale_etEmail.setError(getString(R.string.emp_email));
            } else if (!features.isValidEmail(strEmailAddress)) {
                ale_etEmail.setError(getString(R.string.err_email));
            } else {
                // Only the address and the email registration type are set on the request.
                ParamLogin paramLogin = new ParamLogin();
                paramLogin.setEmailAddress(strEmailAddress);
                paramLogin.setRegistrationTypeId(Const.LOGIN_ID_EMAIL);
                // ParamLogin must be Serializable or Parcelable for this putExtra to compile.
                // Leaving by back returns RESULT_CANCELED with no data.
                setResult(RESULT_OK, new Intent().putExtra("passLoginData", paramLogin));
                finish();
            }
        });
    }
}
