/*
 * Lets the signed-in user set a six-digit payment password in two button presses, guarded by an
 * SMS code sent to the phone number stored on the current AVUser. The flag field carries the state
 * between presses. The first press checks the password and asks the cloud to send a code, and only
 * when that request succeeds does the button switch to verify-and-submit. The second press checks
 * the code and password, verifies the code, then writes the password onto the user record and
 * closes the screen.
 */
package com.telrivan.tcgx.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.ui.EditText.PasswordInputView;

/**
 * 设置支付密码
 */

public class SettingPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SettingPayPassword";
    private PasswordInputView et_set_pay_password;
    private EditText et_set_code;
    private Button btn_set_paypassword_button;
    /**
     * False until a code request succeeds, and never reset afterwards, so every later press takes
     * the verification path.
     */
    boolean flag = false;

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_set_paypassword);
        initToolbar();
    }

    @Override
    protected void findViews() {
        et_set_pay_password = (PasswordInputView) findViewById(R.id.et_set_pay_password);
        et_set_code = (EditText) findViewById(R.id.et_set_code);
        btn_set_paypassword_button = (Button) findViewById(R.id.btn_set_paypassword_button);
        // The click listener is attached here rather than in setListeners, and this activity's
        // onClick serves only this button.
        btn_set_paypassword_button.setOnClickListener(this);
    }

    @Override
    protected void setListeners() {

    }

    //设置toolbar
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_set_paypassword);
        toolbar.setTitle("设置支付密码");
        setSupportActionBar(toolbar);
        //显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onClick(final View v) {
        // Read on every press, so a password edited after the code was sent is still
        // length-checked before verification.
        String password = et_set_pay_password.getText().toString();
        if (flag) {
            String code = et_set_code.getText().toString();
            //检查验证码是否完整
            if (isEmpty(code) && isInputCorrect(password)) {
                //验证
                AVOSCloud.verifyCodeInBackground(code, AVUser.getCurrentUser().getMobilePhoneNumber(), new AVMobilePhoneVerifyCallback() {
                    @Override
                    public void done(AVException e) {
                        // On a correct code the save is started and the activity finishes at once,
                        // without waiting for the save callback.
                        if (e == null) {
                            //正确保存密码
                            savePayPassword();
                            finish();
                        } else {
                            Toast.makeText(SettingPayPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        } else {
            if (isInputCorrect(password)) {
                AVOSCloud.requestSMSCodeInBackground(AVUser.getCurrentUser().getMobilePhoneNumber(),
                        "二货online", "设置支付密码", 10, new RequestMobileCodeCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    // Set only inside the success callback, so while a request is
                                    // pending or after it fails, the next press sends another code
                                    // request.
                                    flag = true;
                                    btn_set_paypassword_button.setText("验证并提交");
                                } else {
                                    Toast.makeText(SettingPayPasswordActivity.this,
                                            "验证码发送失败，请稍后再试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    //保存密码到云端
    private void savePayPassword() {
        // Reads the field again at save time instead of reusing the value checked in onClick.
        String payPassword = et_set_pay_password.getText().toString();
        AVUser user = AVUser.getCurrentUser();
        // Stored under the user key payPassword, then sent to the cloud by saveInBackground.
        user.put("payPassword", payPassword);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Toast.makeText(SettingPayPasswordActivity.this, "提交成功，请牢记支付密码", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingPayPasswordActivity.this, "提交失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //判断验证码是否为6位
    private boolean isEmpty(String code) {
        // Returns true only when the code has exactly six characters, so "12345" returns false
        // after showing a toast.
        if (code.length() != 6) {
            Toast.makeText(SettingPayPasswordActivity.this, "请输入完整的验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //判断支付密码是否为6位
    public boolean isInputCorrect(String password) {

        // Applies the same six-character rule and shows its own toast on failure, so callers do
        // not report the error themselves.
        if (password.length() != 6) {
            Toast.makeText(this, "请输入完整的支付密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
