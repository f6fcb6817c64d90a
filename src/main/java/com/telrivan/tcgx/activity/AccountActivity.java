/*
 * Shows the signed-in user's "account" field under an account-balance toolbar, opens pay-password
 * setup, and offers recharge and withdraw buttons that only show a closed-beta notice. It fills
 * BaseActivity's hooks: initViews sets the layout and toolbar, findViews binds widgets and click
 * handlers, and initDatas writes the user's text. Those hooks must run in that order, since
 * findViews needs the layout in place and initDatas needs tv_account bound.
 */
package com.telrivan.tcgx.activity;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVUser;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.base.BaseActivity;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AccountActivity";


    private TextView tv_account;
    private TextView tv_set_paypassword;
    private Button btn_withdraw; // 提现
    private Button btn_recharge; // 充值
    private Toolbar toolbar;
    /**
     * Read once in initDatas; the shown text is set there and not refreshed elsewhere in this
     * class.
     */
    private AVUser user;

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initDatas() {
        // Needs a signed-in user, because the result is used without a null check.
        user = AVUser.getCurrentUser();
        tv_account.setText(user.getString("account"));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_account);

        initToolbar();
    }

    @Override
    protected void findViews() {
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_set_paypassword = (TextView) findViewById(R.id.tv_set_paypassword);
        tv_set_paypassword.setOnClickListener(this);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
        btn_withdraw.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_account);
        toolbar.setTitle("账户余额");
        setSupportActionBar(toolbar);
        // Shows the up arrow; the listener below sends its tap to onBackPressed, so it acts like
        // the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics SDK can time each visit to this screen.
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_paypassword:
                startActivity(SettingPayPasswordActivity.class, null, false);
                break;

            case R.id.btn_recharge: // 充值
                // Recharge and withdraw both only show this notice; no payment action starts from
                // this screen.
                Snackbar.make(btn_recharge, "内测中，暂未开放", Snackbar.LENGTH_SHORT).show();
                break;

            case R.id.btn_withdraw: // 提现
                Snackbar.make(btn_recharge, "内测中，暂未开放", Snackbar.LENGTH_SHORT).show();
                break;

            default:
                break;
        }


    }


}
