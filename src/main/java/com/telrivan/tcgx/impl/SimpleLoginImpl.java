package com.telrivan.tcgx.impl;

import android.content.Context;
import android.content.Intent;

import com.telrivan.tcgx.activity.LoginActivity;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;

/**
 * 登录、分享、评论SDK适配第三方账号登录系统 类说明
 */
public class SimpleLoginImpl extends AbsLoginImpl {

    /**
     * Opens LoginActivity when the SDK requests login. LoginActivity tells the listener when the
     * login finishes.
     */
    @Override
    protected void onLogin(Context context, LoginListener listener) {
        LoginActivity.sLoginListener = listener;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
