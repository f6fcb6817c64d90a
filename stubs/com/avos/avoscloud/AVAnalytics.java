/*
 * Stand-in for the LeanCloud SDK and its data service (no registry serves the SDK and the service
 * cannot be reached): a small working replacement backed by the in-process store in AVStore.
 */
package com.avos.avoscloud;

import android.content.Context;

/** The analytics service: a plain stand-in that records nothing. */
public class AVAnalytics {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
