/*
 * Stand-in for the Umeng community SDK (a sign-in service that no registry here serves): a plain
 * stand-in that lets the app's login run; it keeps the login implementation that the app registers.
 */
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;

public class CommunityFactory {
    private static final CommunitySDK SDK = new CommunitySDK();

    public static CommunitySDK getCommSDK(Context context) {
        return SDK;
    }
}
