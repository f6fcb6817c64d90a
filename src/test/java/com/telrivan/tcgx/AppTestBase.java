package com.telrivan.tcgx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.StoreReset;
import com.telrivan.tcgx.activity.ShippingAddressActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric on an empty store; rows are made through the app's own API. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void emptyStore() {
        StoreReset.clear();
        PayTask.answerPaidInTests(false);
    }

    /** Lets the service's answers, posted to the main thread, arrive. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work of another thread (the Alipay call) that answers on the main thread. */
    protected static void awaitMain(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.call());
    }

    protected static <T extends AVObject> T saved(T object) {
        object.saveInBackground(null);
        idle();
        return object;
    }

    /** Signs up a user and logs in, as the register and login screens do. */
    protected static AVUser logIn(String phone, String password) {
        AVUser user = new AVUser();
        user.setUsername(phone);
        user.setMobilePhoneNumber(phone);
        user.setPassword(password);
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        AVUser.loginByMobilePhoneNumberInBackground(phone, password, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
        return AVUser.getCurrentUser();
    }

    protected static <A extends Activity> A start(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last SMS code that the stand-in "sent" to the number (it writes codes to the log). */
    protected static String smsCode(String phone) {
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(AVOSCloud.SMS_LOG_TAG);
        String code = null;
        for (ShadowLog.LogItem item : sent) {
            if (item.msg.startsWith(phone + " ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    protected static Intent opened(Activity from, Class<?> screen) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row view that the list's adapter creates and binds for the position. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Opens 补全收货信息 on a confirm screen and hands back the shipping info, as that screen does. */
    protected static void returnAddress(Activity confirm, String name, String phone, String address) {
        confirm.findViewById(R.id.btn_shipping_modify).performClick();
        shadowOf(confirm).receiveResult(opened(confirm, ShippingAddressActivity.class), 10000, new Intent()
                .putExtra("realName", name).putExtra("phoneNumber", phone).putExtra("address", address));
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Types over the field's text from start to end on the keyboard, as a user does. */
    protected static void typeOver(EditText field, int start, int end, String typed) {
        field.requestFocus();
        field.setSelection(start, end);
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(typed.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Pulls to refresh, as the user's swipe does, and waits for the reload. */
    protected static void pull(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
        assertFalse(layout.isRefreshing());
    }

    protected static <T extends AVObject> List<T> find(AVQuery<T> query) {
        final List<T> found = new ArrayList<>();
        query.findInBackground(new FindCallback<T>() {
            @Override
            public void done(List<T> list, AVException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }
}
