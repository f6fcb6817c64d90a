/*
 * Stand-in for the Umeng community SDK (a sign-in service that no registry here serves): a plain
 * stand-in that lets the app's login run; it keeps the login implementation that the app registers.
 */
package com.umeng.comm.core.login;

import android.content.Context;

/** The app's login system, as the community sees it. */
public abstract class AbsLoginImpl {
    protected abstract void onLogin(Context context, LoginListener listener);

    public void login(Context context, LoginListener listener) {
        onLogin(context, listener);
    }
}
