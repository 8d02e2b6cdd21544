/*
 * Stand-in for the app's sign-in screen and account service, which can't be had here: a name
 * field and a button. Signing in makes the typed name the user id and the access token (the server
 * stand-in takes access_token as the user id), leaves the avatar empty, tells LoginUtil and closes.
 */
package com.zenbefen.android.factory.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;

public class LoginActivity extends Activity {

    private EditText mNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stub_login);
        mNameEdit = (EditText) findViewById(R.id.stub_login_name);
        findViewById(R.id.stub_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.stub_login_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Variable.SETTING_USER_ID = name;
        Variable.SETTING_USER_TOKEN = name;
        LoginUtil.getInstance(this).loginSuccess();
        finish();
    }
}
