/*
 * Signs a user in by phone number and password, then passes that account to the community SDK. The
 * login button trims both fields, checks them in isInputCorrect, and calls login. On success,
 * mockLoginData builds a community user from the account's fields and logs it into the community
 * server. That server's completion callback notifies any waiting listener and opens MainActivity.
 * Failures show a toast. The screen also links to registration and password reset, and reports
 * pause and resume to analytics.
 */
package com.telrivan.tcgx.activity;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.tools.ToolDialog;
import com.telrivan.tcgx.tools.ToolString;
import com.telrivan.tcgx.ui.EditText.ClearableEditText;
import com.telrivan.tcgx.utils.JsonParseUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

import org.json.JSONException;

public class LoginActivity extends BaseActivity {
    private static String TAG = "LoginActivity";

    private Toolbar toolbar;
    private ClearableEditText username, password;
    private Button btn_login;
    private TextView textView, tv_password_reset;
    private AVUser user;


    /**
     * Static hook that, when set, is called once a community login completes and is then cleared
     * to null.
     */
    public static LoginListener sLoginListener;
    /**
     * Spinner created in the community login's onStart and dismissed in its onComplete.
     */
    Dialog dialog;

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViews() {
        initToolbar();
        textView = (TextView) findViewById(R.id.tv_register);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(RegisterActivity.class, null, false);

            }
        });
        tv_password_reset = (TextView) findViewById(R.id.tv_password_reset);
        tv_password_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(PasswordResetActivity.class, null, false);
            }
        });
        username = (ClearableEditText) findViewById(R.id.et_username_login);
        password = (ClearableEditText) findViewById(R.id.et_password_login);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed before the check, so leading and trailing spaces do not
                // reach the server.
                String userName = username.getText().toString().trim();
                String passWord = password.getText().toString().trim();
                if (isInputCorrect(userName, passWord)) {
                    login(userName, passWord);
                }
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_login);
        toolbar.setTitle("用户登录");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks in order and stops at the first failure with a toast: phone empty, phone shorter than
     * 11 characters, then password empty. The phone is checked with all spaces removed, so "123
     * 4567 8901" counts as 11 characters and passes; there is no upper length bound.
     */
    public boolean isInputCorrect(String pNumber, String pWord) {
        String phoneNum = ToolString.removeAllSpace(pNumber);
        if (phoneNum == null || phoneNum.equals("")) {
            showShortToast(this, "手机号码不能为空");
            return false;
        }
        if (phoneNum.length() < 11) {
            showShortToast(this, "请输入正确的手机号码");
            return false;
        }
        if (pWord == null || pWord.equals("")) {
            showShortToast(this, "密码不能为空");
            return false;
        }
        return true;
    }

    private void login(String userName, String passWord) {
        // The trimmed input is used as the phone number for the cloud login; the callback runs
        // with either a user or an error.
        AVUser.loginByMobilePhoneNumberInBackground(userName, passWord, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if (e == null) {
                    Log.i(TAG, "login done: "+avUser);
                    mockLoginData(avUser);

                } else {
                    try {
                        // The error text is parsed as JSON and its "error" field is shown. If the
                        // text is not JSON, a connection failure is shown instead.
                        String msg = JsonParseUtil.parseJSONObject(e.getMessage(), "error");
                        showShortToast(LoginActivity.this, msg);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        showShortToast(LoginActivity.this, "连接服务器失败，请重试");
                    }

                }
            }
        });
    }

    /**
     * 伪登录流程
     */
    private void mockLoginData(AVUser avUser) {
        Log.d("", "### 使用自己的账户系统登录,然后将标识用户唯一性的id和source传递给社区SDK ");

        // The stored gender text is first mapped to "male", "female" or null before it is
        // converted to the SDK's enum.
        String gender = getGender(avUser.getString("gender"));
        CommunitySDK communitySDK = CommunityFactory.getCommSDK(this);
        CommUser commUser = new CommUser();
        // The cloud object id becomes the community user id; the source below marks the user as
        // coming from the app's own account system.
        commUser.id = avUser.getObjectId();
        Log.i(TAG, "mockLoginData: id:"+avUser.getObjectId());
        commUser.name = avUser.getUsername();
        commUser.iconUrl = avUser.getString("avatar");
        commUser.source = Source.SELF_ACCOUNT;
        commUser.gender = CommUser.Gender.convertToEnum(gender);
        // Level and score are copied from the account's integer fields.
        commUser.level = avUser.getInt("level");
        commUser.score = avUser.getInt("score");

        communitySDK.loginToUmengServer(this, commUser, new LoginListener() {
            @Override
            public void onStart() {
                dialog = ToolDialog.showSpinnerDialog(LoginActivity.this, "登陆中，请稍候...");
            }

            @Override
            public void onComplete(int status, CommUser commUser) {
                // Dismisses the spinner opened in onStart.
                dialog.dismiss();
                if (sLoginListener != null) {
                    sLoginListener.onComplete(status, commUser);
                    // Cleared after one call so a later login does not notify the same listener
                    // again.
                    sLoginListener = null;
                }
                startActivity(MainActivity.class, null, true);

            }
        });
    }

    /**
     * Maps exactly two stored values to "male" and "female"; an empty, null or any other value
     * gives null.
     */
    private String getGender(String gender) {

        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("男")) {
                return "male";
            } else if (gender.equals("女")) {
                return "female";
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        // Paired with the onResume call so the analytics library is told when this screen is left
        // and entered.
        super.onPause();
        // 页面埋点
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面埋点
        AVAnalytics.onResume(this);
    }
}
