/*
 * Stand-in for the LeanCloud SDK and its data service (no registry serves the SDK and the service
 * cannot be reached): a small working replacement backed by the in-process store in AVStore.
 */
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/** A user of the service class "_User"; the password stays in the store, never in the row. */
public class AVUser extends AVObject {
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    /**
     * The logged-in user lives only in this static field, so it is gone when the process ends,
     * unlike the LeanCloud SDK, which also keeps the current user in local storage so that
     * getCurrentUser still returns it after the app restarts.
     */
    private static AVUser currentUser;
    private String password;

    public AVUser() {
        super();
    }

    public AVUser(Parcel in) {
        super(in);
    }

    /** Null while nobody is logged in. */
    public static AVUser getCurrentUser() {
        return currentUser;
    }

    public static void logOut() {
        currentUser = null;
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String phone) {
        put("mobilePhoneNumber", phone);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Creates the account; a taken username or phone number is refused. */
    public void signUpInBackground(final SignUpCallback callback) {
        AVException error = null;
        synchronized (AVStore.class) {
            if (findByField("username", getUsername()) != null) {
                error = new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
            } else if (getMobilePhoneNumber() != null
                    && findByField("mobilePhoneNumber", getMobilePhoneNumber()) != null) {
                error = new AVException(AVException.USER_MOBILE_PHONENUMBER_TAKEN,
                        "Mobile phone number has already been taken.");
            } else {
                try {
                    // A successful sign-up here leaves getCurrentUser unchanged, unlike the
                    // LeanCloud SDK, which makes the newly signed-up user the current user.
                    AVStore.save(this);
                    AVStore.passwords.put(getObjectId(), password);
                } catch (AVException e) {
                    error = e;
                }
            }
        }
        final AVException answer = error;
        AVStore.answer(new Runnable() {
            @Override
            public void run() {
                callback.done(answer);
            }
        });
    }

    public static void loginByMobilePhoneNumberInBackground(String phone, String password,
                                                            final LogInCallback<AVUser> callback) {
        AVException error = null;
        AVUser user = null;
        synchronized (AVStore.class) {
            String id = findByField("mobilePhoneNumber", phone);
            if (id == null) {
                error = new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user.");
            } else if (!password.equals(AVStore.passwords.get(id))) {
                error = new AVException(AVException.USERNAME_PASSWORD_MISMATCH,
                        "The username and password mismatch.");
            } else {
                AVQuery<AVUser> query = new AVQuery<>("_User");
                query.whereEqualTo("objectId", id);
                user = AVStore.find(query).get(0);
                currentUser = user;
            }
        }
        final AVException answer = error;
        final AVUser loggedIn = user;
        AVStore.answer(new Runnable() {
            @Override
            public void run() {
                callback.done(loggedIn, answer);
            }
        });
    }

    /** Sends a reset code to the number of an existing user. */
    public static void requestPasswordResetBySmsCodeInBackground(String phone, RequestMobileCodeCallback callback) {
        if (findByField("mobilePhoneNumber", phone) == null) {
            AVOSCloud.answer(callback, new AVException(AVException.USER_DOESNOT_EXIST,
                    "Could not find user with the mobile phone number."));
        } else {
            AVOSCloud.requestSMSCodeInBackground(phone, null, "重置密码", 10, callback);
        }
    }

    /** The code that was sent names the phone number, and so the user, whose password changes. */
    public static void resetPasswordBySmsCodeInBackground(String code, String newPassword,
                                                          UpdatePasswordCallback callback) {
        AVException error = new AVException(AVException.INVALID_SMS_CODE, "Invalid SMS code.");
        synchronized (AVStore.class) {
            for (Map.Entry<String, String> sent : AVStore.smsCodes.entrySet()) {
                String id = findByField("mobilePhoneNumber", sent.getKey());
                if (sent.getValue().equals(code) && id != null) {
                    AVStore.passwords.put(id, newPassword);
                    AVStore.smsCodes.remove(sent.getKey());
                    error = null;
                    break;
                }
            }
        }
        final AVException answer = error;
        final UpdatePasswordCallback done = callback;
        AVStore.answer(new Runnable() {
            @Override
            public void run() {
                done.done(answer);
            }
        });
    }

    private static String findByField(String key, String value) {
        AVQuery<AVUser> query = new AVQuery<>("_User");
        query.whereEqualTo(key, value);
        java.util.List<AVUser> found = AVStore.find(query);
        return found.isEmpty() ? null : found.get(0).getObjectId();
    }
}
