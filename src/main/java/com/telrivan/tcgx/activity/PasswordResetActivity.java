/*
 * Resets a forgotten password with an SMS code, using one button pressed twice. The first press
 * validates the phone number and new password, then asks the server to send a code. When that
 * request succeeds, the code field is revealed and codeSent is set. The next press reads the code
 * and password again and submits the reset. On success the user is sent to the login screen.
 */
package com.telrivan.tcgx.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.tools.ToolString;
import com.telrivan.tcgx.ui.EditText.ClearableEditText;
import com.telrivan.tcgx.ui.EditText.PasswordInputView;
import com.telrivan.tcgx.ui.EditText.PhoneTextWatcher;

public class PasswordResetActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG="PasswordResetActivity";
    private ClearableEditText et_phone_password_reset,et_password_reset_new;
    private Button btn_password_reset;
    private PasswordInputView et_verification_code2;
    /**
     * This flag is false until the SMS request succeeds and decides which step the shared button
     * runs. Nothing in this class sets it back to false.
     */
    boolean codeSent=false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_password_reset);
        initToolbar();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void findViews() {
        et_phone_password_reset= (ClearableEditText) findViewById(R.id.et_phone_password_reset);
        et_phone_password_reset.addTextChangedListener(new PhoneTextWatcher(et_phone_password_reset));
        et_password_reset_new= (ClearableEditText) findViewById(R.id.et_password_reset_new);
        btn_password_reset= (Button) findViewById(R.id.btn_password_reset);
        // This single listener drives both steps; onClick chooses between them using codeSent.
        btn_password_reset.setOnClickListener(this);

        et_verification_code2= (PasswordInputView) findViewById(R.id.et_verification_code2);
        et_verification_code2.isShowContent(true);
    }

    @Override
    protected void setListeners() {

    }

    private void initToolbar(){
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar_password_reset);
        toolbar.setTitle("重置密码");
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
    public void onClick(View v) {
        // Both fields are read on every press, but the codeSent branch uses neither: resetAction
        // reads the password itself, and the phone number plays no part in the second step.
        String phoneNumber=et_phone_password_reset.getText().toString();
        //去除所有空格
        phoneNumber= ToolString.removeAllSpace(phoneNumber);
        String newPassword=et_password_reset_new.getText().toString();
        if (codeSent){
            resetAction();
        }else {
            if (isInputCorrect(phoneNumber,newPassword)){
                // The code is requested for the space-stripped number only after both fields pass
                // isInputCorrect. A failed check just shows its toast and sends nothing.
                AVUser.requestPasswordResetBySmsCodeInBackground(phoneNumber, new RequestMobileCodeCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e==null){
                            // The UI switches only on success. On failure codeSent stays false, so
                            // the next press requests a code again.
                            modifyUI();
                        }else {
                            Log.i(TAG, "done: "+e.getMessage());
                            Toast.makeText(PasswordResetActivity.this, "请求验证码失败，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    private void modifyUI(){
        et_verification_code2.setVisibility(View.VISIBLE);

        // The label changes to "Verify" so the user knows the next press submits the code.
        btn_password_reset.setText("验证");
        codeSent=true;
    }

    private void resetAction(){
        // The password is read again, so an edit made after the code was requested is used, and it
        // is checked again in isResetInputCorrect.
        String newPassword =et_password_reset_new.getText().toString();
        String code=et_verification_code2.getText().toString();
        if (isResetInputCorrect(code,newPassword)){
            AVUser.resetPasswordBySmsCodeInBackground(code, newPassword, new UpdatePasswordCallback() {
                @Override
                public void done(AVException e) {
                    if (e==null){
                        Toast.makeText(PasswordResetActivity.this, "您的密码已重置", Toast.LENGTH_SHORT).show();
                        // On success a "your password has been reset" toast is shown before moving
                        // to LoginActivity through the BaseActivity helper.
                        startActivity(LoginActivity.class,null,true);
                    }else {
                        // On failure codeSent stays true, so the next press retries the reset with
                        // the current code and password rather than requesting a new code.
                        Toast.makeText(PasswordResetActivity.this, "重置密码失败，请联系客服", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    public boolean isInputCorrect(String phoneNumber, String newPassword) {
        // The checks run in order, and only the first failure shows a toast. For example, with
        // both fields empty the user sees just "phone number cannot be empty".
        boolean flag=false;
        if (TextUtils.isEmpty(phoneNumber)) {
            showShortToast(this,"手机号码不能为空");
        } else if (TextUtils.isEmpty(newPassword)) {
            showShortToast(this,"密码不能为空");
        }else if (newPassword.length()<6||newPassword.length()>20){
            showShortToast(this,"密码长度为6-20位");
        }else {
            flag=true;
        }
        return flag;
    }

    /**
     * Applies the same rules as isInputCorrect, but the first argument is the SMS verification code
     * rather than the phone number.
     */
    public boolean isResetInputCorrect(String code, String newPassword) {
        boolean flag=false;
        // The empty-code check comes first, so with a blank code and a blank password only the
        // code message appears.
        if (TextUtils.isEmpty(code)) {
            showShortToast(this,"验证码不能为空");
        } else if (TextUtils.isEmpty(newPassword)) {
            showShortToast(this,"密码不能为空");
        }else if (newPassword.length()<6||newPassword.length()>20){
            showShortToast(this,"密码长度为6-20位");
        }else {
            flag=true;
        }
        return flag;
    }
}
