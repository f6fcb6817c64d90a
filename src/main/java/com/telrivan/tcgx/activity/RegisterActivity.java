/*
 * Reads a phone number and password, checks them locally, then signs up in the background. Success
 * shows a toast and closes the screen; failure shows the service's error text.
 */
package com.telrivan.tcgx.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.tools.ToolString;
import com.telrivan.tcgx.ui.EditText.ClearableEditText;
import com.telrivan.tcgx.utils.JsonParseUtil;

import org.json.JSONException;

/**
 * Creates an account from a phone number, which is also its user name, and a password; the user
 * then logs in with them.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both fields are assigned in findViews, which BaseActivity runs before any click can reach
     * onClick.
     */
    private ClearableEditText et_phone_register, et_password_register;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_register);
        toolbar.setTitle("用户注册");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void findViews() {
        et_phone_register = (ClearableEditText) findViewById(R.id.et_phone_register);
        et_password_register = (ClearableEditText) findViewById(R.id.et_password_register);
        Button btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    public void onClick(View v) {
        // All spaces are removed from the phone number, so "12 34" becomes "1234". The password is
        // taken exactly as typed, spaces included.
        String phoneNumber = ToolString.removeAllSpace(et_phone_register.getText().toString());
        String password = et_password_register.getText().toString();
        if (isInputCorrect(phoneNumber, password)) {
            AVUser user = new AVUser();
            // The same cleaned number is stored as both the user name and the mobile number.
            user.setUsername(phoneNumber);
            user.setMobilePhoneNumber(phoneNumber);
            user.setPassword(password);
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        showShortToast(RegisterActivity.this, "注册成功，请登录");
                        // Closing the screen returns the user to the screen that opened it, where
                        // they can log in.
                        finish();
                    } else {
                        try {
                            // The exception message is parsed as JSON and its "error" field is
                            // shown. If the message is not such JSON, only a stack trace is
                            // printed and the user sees no toast.
                            showShortToast(RegisterActivity.this, JsonParseUtil.parseJSONObject(e.getMessage(), "error"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * The rules of PasswordResetActivity.isEmpty: a phone number and a password of 6 to 20
     * characters.
     */
    public boolean isInputCorrect(String phoneNumber, String password) {
        // The checks run in order and only the first failure is shown. For example, an empty phone
        // number hides any password problem. A length of 6 or 20 passes, while 5 or 21 is
        // rejected.
        if (TextUtils.isEmpty(phoneNumber)) {
            showShortToast(this, "手机号码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showShortToast(this, "密码不能为空");
        } else if (password.length() < 6 || password.length() > 20) {
            showShortToast(this, "密码长度为6-20位");
        } else {
            return true;
        }
        return false;
    }
}
