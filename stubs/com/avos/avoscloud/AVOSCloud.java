/*
 * Stand-in for the LeanCloud SDK and its data service (no registry serves the SDK and the service
 * cannot be reached): a small working replacement backed by the in-process store in AVStore.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Start-up and SMS codes. Text messages need a phone network: a code is delivered by writing it to
 * the Android log under SMS_LOG_TAG, where a person or a test reads it.
 */
public class AVOSCloud {
    public static final String SMS_LOG_TAG = "AVOSCloudSMS";
    static Context applicationContext;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The app id and key are ignored: the store is local. */
    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext();
    }

    public static void requestSMSCodeInBackground(String phone, String name, String operation, int ttlMinutes,
                                                  RequestMobileCodeCallback callback) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (AVStore.class) {
            AVStore.smsCodes.put(phone, code);
        }
        Log.i(SMS_LOG_TAG, phone + " " + operation + " " + code);
        answer(callback, null);
    }

    public static void verifyCodeInBackground(String code, String phone, final AVMobilePhoneVerifyCallback callback) {
        final boolean right;
        synchronized (AVStore.class) {
            right = code.equals(AVStore.smsCodes.get(phone));
            if (right) {
                AVStore.smsCodes.remove(phone);
            }
        }
        AVStore.answer(new Runnable() {
            @Override
            public void run() {
                callback.done(right ? null : new AVException(AVException.INVALID_SMS_CODE, "Invalid SMS code."));
            }
        });
    }

    static void answer(final RequestMobileCodeCallback callback, final AVException error) {
        AVStore.answer(new Runnable() {
            @Override
            public void run() {
                callback.done(error);
            }
        });
    }
}
