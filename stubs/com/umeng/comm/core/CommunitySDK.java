/*
 * Stand-in for the Umeng community SDK (a sign-in service that no registry here serves): a plain
 * stand-in that lets the app's login run; it keeps the login implementation that the app registers.
 */
package com.umeng.comm.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.AbsLoginImpl;
import com.umeng.comm.core.login.LoginListener;

public class CommunitySDK {
    private AbsLoginImpl loginImpl;

    /** Calls onStart, then later, on the main thread, onComplete with the user. */
    public void loginToUmengServer(Context context, final CommUser user, final LoginListener listener) {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200, user);
            }
        });
    }

    public void setLoginImpl(AbsLoginImpl loginImpl) {
        this.loginImpl = loginImpl;
    }

    /** How the community asks for a login: through the implementation that the app registered. */
    public void login(Context context, LoginListener listener) {
        loginImpl.login(context, listener);
    }
}
