/*
 * Drives the account screens end to end against the empty in-process store that AppTestBase resets
 * before each test. It checks toasts, dialogs, started intents and stored rows. Users are made
 * through logIn and often logged out again, so a screen performs the real login, and each click is
 * followed by idle so the store's answers arrive before the assertions. The private helpers fill
 * fields with setText, run a login and return its toast, turn a wheel dialog to its third row,
 * confirm an address and read it back, and fetch the user row freshly from the store.
 */
package com.telrivan.tcgx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.telrivan.tcgx.AppTestBase;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.ShippingAddress;
import com.telrivan.tcgx.ui.WheelView;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, password reset, community login, profile, shipping address and account. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Eleven digits, used as both the username and the mobile number by logIn.
     */
    private static final String PHONE = "13800000011";

    @Test
    public void loginShowsTheSpinnerThenOpensMain() {
        // The account exists but nobody is logged in, so LoginActivity starts logged out.
        logIn(PHONE, "secret1");
        AVUser.logOut();
        LoginActivity login = start(LoginActivity.class, null);
        // The number is padded with spaces, yet the login succeeds, so the screen trims it.
        type(login, R.id.et_username_login, " " + PHONE + " ");
        type(login, R.id.et_password_login, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        // The spinner carried this message and was dismissed by the time the answer arrived.
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("登陆中，请稍候...", shadowOf(spinner).getMessage().toString());
        assertFalse(spinner.isShowing());
        opened(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, AVUser.getCurrentUser().getMobilePhoneNumber());
    }

    @Test
    public void loginRefusesEmptyShortInputAndAWrongPassword() {
        logIn(PHONE, "secret1");
        AVUser.logOut();
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("手机号码不能为空", logInOn(login, " ", "secret1"));
        // With its spaces removed this number is ten digits, so it is refused as not a valid phone
        // number.
        assertEquals("请输入正确的手机号码", logInOn(login, "138 0000 001", "secret1"));
        assertEquals("密码不能为空", logInOn(login, PHONE, "  "));
        // A wrong password gets the store's mismatch message as the toast.
        assertEquals("The username and password mismatch.", logInOn(login, PHONE, "secret2"));
        // None of the four attempts logs in or opens a screen.
        assertNull(AVUser.getCurrentUser());
        assertNull(nextStarted(login));
    }

    @Test
    public void loginHandsTheCommunityMaleFemaleOrNoGender() throws Exception {
        // getGender is private, so it is called through reflection.
        Method getGender = LoginActivity.class.getDeclaredMethod("getGender", String.class);
        getGender.setAccessible(true);
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(CommUser.Gender.MALE, CommUser.Gender.convertToEnum((String) getGender.invoke(login, "男")));
        assertEquals(CommUser.Gender.FEMALE, CommUser.Gender.convertToEnum((String) getGender.invoke(login, "女")));
        // An unknown value and null both give null, meaning no gender is handed on.
        assertNull(getGender.invoke(login, "保密"));
        assertNull(getGender.invoke(login, (Object) null));
    }

    @Test
    public void registerCreatesAnAccountThatLogsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        // Starts the register screen with the intent the login screen sent.
        RegisterActivity register = start(RegisterActivity.class, nextStarted(login));
        // A spaced number is typed, and the later username check expects PHONE, so registration
        // removes the spaces.
        type(register, R.id.et_phone_register, "138 0000 0011");
        type(register, R.id.et_password_register, "secret1");
        register.findViewById(R.id.btn_register).performClick();
        idle();
        assertEquals("注册成功，请登录", latestToast());
        assertTrue(register.isFinishing());
        // The login screen started earlier is reused after the register screen closes.
        logInOn(login, PHONE, "secret1");
        assertEquals(PHONE, AVUser.getCurrentUser().getUsername());
    }

    @Test
    public void passwordResetSendsACodeThenSetsTheNewPassword() {
        logIn(PHONE, "secret1");
        AVUser.logOut();
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_password_reset).performClick();
        PasswordResetActivity reset = start(PasswordResetActivity.class, nextStarted(login));
        type(reset, R.id.et_phone_password_reset, PHONE);
        type(reset, R.id.et_password_reset_new, "newpass1");
        Button button = (Button) reset.findViewById(R.id.btn_password_reset);
        button.performClick();
        idle();
        // The first click sends a code, reveals the code field and switches the button to the
        // verify step.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.et_verification_code2).getVisibility());
        assertEquals("验证", button.getText().toString());
        type(reset, R.id.et_verification_code2, smsCode(PHONE));
        button.performClick();
        idle();
        assertEquals("您的密码已重置", latestToast());
        opened(reset, LoginActivity.class);
        // After the reset, the old password no longer works.
        assertEquals("The username and password mismatch.", logInOn(login, PHONE, "secret1"));
        logInOn(login, PHONE, "newpass1");
        assertEquals(PHONE, AVUser.getCurrentUser().getMobilePhoneNumber());
    }

    @Test
    public void passwordResetNeedsPhoneCodeAndA6To20CharacterPassword() {
        PasswordResetActivity reset = start(PasswordResetActivity.class, null);
        // "abc12" has 5 characters and the 21-character string is too long; 6 and 20 characters
        // are both accepted.
        assertRefused(reset.isInputCorrect("", "abc123"), "手机号码不能为空");
        assertRefused(reset.isInputCorrect(PHONE, ""), "密码不能为空");
        assertRefused(reset.isInputCorrect(PHONE, "abc12"), "密码长度为6-20位");
        assertRefused(reset.isInputCorrect(PHONE, "abcdefghij0123456789x"), "密码长度为6-20位");
        assertTrue(reset.isInputCorrect(PHONE, "abc123") && reset.isInputCorrect(PHONE, "abcdefghij0123456789"));
        // isResetInputCorrect checks the code in place of the phone number and applies the same
        // password rules.
        assertRefused(reset.isResetInputCorrect("", "abc123"), "验证码不能为空");
        assertRefused(reset.isResetInputCorrect("123456", ""), "密码不能为空");
        assertRefused(reset.isResetInputCorrect("123456", "abc12"), "密码长度为6-20位");
        assertTrue(reset.isResetInputCorrect("123456", "abc123"));
    }

    @Test
    public void communityLoginOpensTheLoginScreenAndHearsTheLogin() {
        // The objectId is kept to compare with the community user that the listener receives.
        String id = logIn(PHONE, "secret1").getObjectId();
        AVUser.logOut();
        MainActivity main = start(MainActivity.class, null);
        final CommUser[] heard = new CommUser[1];
        // A community login with nobody logged in opens LoginActivity. Logging in there reports
        // back a CommUser whose id is the user's objectId.
        CommunityFactory.getCommSDK(main).login(main, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, CommUser user) {
                heard[0] = user;
            }
        });
        LoginActivity login = start(LoginActivity.class, opened(main, LoginActivity.class));
        logInOn(login, PHONE, "secret1");
        assertEquals(id, heard[0].id);
        opened(login, MainActivity.class);
    }

    @Test
    public void myInformationShowsTheUserAndOpensTheAddress() {
        AVUser user = logIn(PHONE, "secret1");
        ShippingAddress address = new ShippingAddress();
        address.setRealName("张三");
        address.setShippingAddress("南昌市红旗大道86号");
        // The address is saved first so that its objectId exists to be stored on the user.
        saved(address);
        user.put("signature", "hello");
        user.put("school", "江西理工大学南昌校区");
        user.put("shippingAddressObjectId", address.getObjectId());
        saved(user);
        MyInformationActivity info = start(MyInformationActivity.class, null);
        // The nick shows the phone number because logIn made it the username.
        assertEquals(PHONE, text(info, R.id.tv_info_nick));
        assertEquals("hello", text(info, R.id.tv_info_signature));
        assertEquals("江西理工大学南昌校区", text(info, R.id.tv_info_school));
        assertEquals("南昌市红旗大道86号", text(info, R.id.tv_info_address));
        info.findViewById(R.id.rl_info_address).performClick();
        Intent next = opened(info, ShippingAddressActivity.class);
        ShippingAddressActivity shipping = start(ShippingAddressActivity.class, next);
        assertEquals("张三", text(shipping, R.id.et_info_ship_name));
    }

    @Test
    public void myInformationSavesSchoolGenderAndBirthday() {
        logIn(PHONE, "secret1");
        MyInformationActivity info = start(MyInformationActivity.class, null);
        // Each wheel is turned to its third row; here that gives the school and gender asserted
        // below.
        pickThirdRow(info, R.id.rl_info_school);
        pickThirdRow(info, R.id.rl_info_gender);
        info.findViewById(R.id.rl_info_birthday).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) info.getSupportFragmentManager()
                .findFragmentByTag(MyInformationActivity.DATEPICKER_TAG);
        assertTrue(picker.getDialog().isShowing());
        // Months are zero-based here, so month 4 is stored as 5, giving "1995-5-7".
        info.onDateSet(picker, 1995, 4, 7);
        idle();
        // The user is read from the store rather than from the cached current user, to prove the
        // values were saved.
        AVUser stored = storedUser();
        assertEquals("江西理工大学应用科学学院", stored.getString("school"));
        assertEquals("女", stored.getString("gender"));
        assertEquals("1995-5-7", stored.getString("birthDay"));
        // The cached current user is updated as well.
        assertEquals("女", AVUser.getCurrentUser().getString("gender"));
        assertEquals("江西理工大学应用科学学院", text(info, R.id.tv_info_school));
        assertEquals("女", text(info, R.id.tv_info_gender));
        assertEquals("1995-5-7", text(info, R.id.tv_info_birthday));
    }

    @Test
    public void shippingAddressIsCreatedThenUpdatedAndReturned() {
        logIn(PHONE, "secret1");
        Intent intent = new Intent().putExtra("user", AVUser.getCurrentUser());
        ShippingAddressActivity shipping = start(ShippingAddressActivity.class, intent);
        // The first confirm creates the address row and stores its id on the user.
        String id = confirmAddress(shipping, "张三", "南昌市红旗大道86号");
        assertEquals(id, AVUser.getCurrentUser().getString("shippingAddressObjectId"));
        assertEquals(id, storedUser().getString("shippingAddressObjectId"));

        shipping = start(ShippingAddressActivity.class, intent);
        assertEquals("张三", text(shipping, R.id.et_info_ship_name));
        // A second confirm with new values returns the same id, and confirmAddress asserts there
        // is exactly one row, so the row was updated and not duplicated.
        assertEquals(id, confirmAddress(shipping, "李四", "赣州市客家大道156号"));
        // Result code 10000 is the code that AppTestBase.returnAddress also sends back.
        assertEquals(10000, shadowOf(shipping).getResultCode());
        Intent result = shadowOf(shipping).getResultIntent();
        assertEquals("李四", result.getStringExtra("realName"));
        // The phone number comes from the user, not from a typed field.
        assertEquals(PHONE, result.getStringExtra("phoneNumber"));
        assertEquals("赣州市客家大道156号", result.getStringExtra("address"));
    }

    @Test
    public void accountShowsBalanceNoticesAndSetsThePayPassword() {
        AVUser user = logIn(PHONE, "secret1");
        user.put("account", "12.50");
        saved(user);
        AccountActivity account = start(AccountActivity.class, null);
        assertEquals("12.50", text(account, R.id.tv_account));
        account.findViewById(R.id.btn_withdraw).performClick();
        idle();
        assertEquals("内测中，暂未开放", text(account, android.support.design.R.id.snackbar_text));
        // Advancing the clock 10 seconds lets the snackbar time out and leave the view tree, so
        // the next snackbar check sees a new one.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(account.findViewById(android.support.design.R.id.snackbar_text));
        account.findViewById(R.id.btn_recharge).performClick();
        idle();
        assertEquals("内测中，暂未开放", text(account, android.support.design.R.id.snackbar_text));

        account.findViewById(R.id.tv_set_paypassword).performClick();
        SettingPayPasswordActivity setting = start(SettingPayPasswordActivity.class, nextStarted(account));
        type(setting, R.id.et_set_pay_password, "135790");
        setting.findViewById(R.id.btn_set_paypassword_button).performClick();
        idle();
        // The first click sends the code and switches the button to the submit step.
        assertEquals("验证并提交", text(setting, R.id.btn_set_paypassword_button));
        type(setting, R.id.et_set_code, smsCode(PHONE));
        setting.findViewById(R.id.btn_set_paypassword_button).performClick();
        idle();
        assertEquals("提交成功，请牢记支付密码", latestToast());
        assertTrue(setting.isFinishing());
        assertEquals("135790", storedUser().getString("payPassword"));
    }

    @Test
    public void payPasswordNeedsSixDigitsAndTheRightCode() {
        logIn(PHONE, "secret1");
        SettingPayPasswordActivity setting = start(SettingPayPasswordActivity.class, null);
        // Five digits are refused before any code is sent; the null smsCode below confirms that
        // nothing was logged.
        type(setting, R.id.et_set_pay_password, "13579");
        setting.findViewById(R.id.btn_set_paypassword_button).performClick();
        idle();
        assertEquals("请输入完整的支付密码", latestToast());
        assertNull(smsCode(PHONE));

        type(setting, R.id.et_set_pay_password, "135790");
        setting.findViewById(R.id.btn_set_paypassword_button).performClick();
        idle();
        // Picks a six-digit code that differs from the one actually sent.
        String wrong = smsCode(PHONE).equals("000000") ? "111111" : "000000";
        // Five digits are refused as an incomplete code before the code is checked.
        type(setting, R.id.et_set_code, "00000");
        setting.findViewById(R.id.btn_set_paypassword_button).performClick();
        idle();
        assertEquals("请输入完整的验证码", latestToast());
        type(setting, R.id.et_set_code, wrong);
        setting.findViewById(R.id.btn_set_paypassword_button).performClick();
        idle();
        assertEquals("验证码错误", latestToast());
        // The right code with an empty pay password is still refused, and nothing is stored.
        type(setting, R.id.et_set_pay_password, "");
        type(setting, R.id.et_set_code, smsCode(PHONE));
        setting.findViewById(R.id.btn_set_paypassword_button).performClick();
        idle();
        assertEquals("请输入完整的支付密码", latestToast());
        assertFalse(setting.isFinishing());
        assertNull(storedUser().getString("payPassword"));
    }

    /**
     * Sets the text directly with setText, so no keyboard events are involved.
     */
    private static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast. If an attempt shows none, the previous toast comes back.
     */
    private static String logInOn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_username_login, phone);
        type(login, R.id.et_password_login, password);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        return latestToast();
    }

    private static void assertRefused(boolean accepted, String toast) {
        assertFalse(accepted);
        assertEquals(toast, latestToast());
    }

    private static void pickThirdRow(Activity info, int row) {
        info.findViewById(row).performClick();
        idle();
        // The latest dialog is the wheel picker that the row click opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wv_select_gender);
        // Scrolls by two item heights, measured from the wheel's first item, to land on the third
        // row.
        wheel.scrollTo(0, 2 * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        // Gives the wheel 300 ms to settle on that row before the choice is confirmed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String confirmAddress(ShippingAddressActivity shipping, String name, String address) {
        type(shipping, R.id.et_info_ship_name, name);
        type(shipping, R.id.et_info_ship_address, address);
        shipping.findViewById(R.id.btn_shipping_confirm).performClick();
        idle();
        assertTrue(shipping.isFinishing());
        // The store is emptied before each test, so finding one row means the confirm did not make
        // a duplicate.
        java.util.List<ShippingAddress> found = find(AVQuery.getQuery(ShippingAddress.class));
        assertEquals(1, found.size());
        assertEquals(name, found.get(0).getRealName());
        assertEquals(address, found.get(0).getShippingAddress());
        return found.get(0).getObjectId();
    }

    private static AVUser storedUser() {
        final AVUser[] found = new AVUser[1];
        // Queries the _User table by id, so the values come from the store and not from the cached
        // current user.
        new AVQuery<AVUser>("_User").getInBackground(AVUser.getCurrentUser().getObjectId(), new GetCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
                found[0] = user;
            }
        });
        idle();
        // Stays null if the query does not answer during idle.
        return found[0];
    }
}
