/*
 * Stand-in for the Umeng community SDK (a sign-in service that no registry here serves): a plain
 * stand-in that lets the app's login run; it keeps the login implementation that the app registers.
 */
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
    void onStart();

    void onComplete(int status, CommUser user);
}
