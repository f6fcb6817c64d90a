/*
 * Stand-in for the LeanCloud SDK and its data service (no registry serves the SDK and the service
 * cannot be reached): a small working replacement backed by the in-process store in AVStore.
 */
package com.avos.avoscloud;

/** An error of the service: getMessage() is its JSON error text, {"code":...,"error":"..."}. */
public class AVException extends Exception {
    public static final int OTHER_CAUSE = -1;
    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int USERNAME_TAKEN = 202;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;
    public static final int USER_DOESNOT_EXIST = 211;
    public static final int USER_MOBILE_PHONENUMBER_TAKEN = 214;
    public static final int INVALID_SMS_CODE = 603;

    private final int code;

    public AVException(int code, String error) {
        super("{\"code\":" + code + ",\"error\":\"" + error + "\"}");
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
