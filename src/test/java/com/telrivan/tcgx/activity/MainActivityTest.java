/*
 * Drives the home screen: which campus entries show, the pull-to-refresh, the drawer list and the
 * toolbar menu. Each test starts MainActivity through the base class, and most then check the
 * activity that a click opens. With no CampusButton row saved, the first four entries show and the
 * sports entry is gone; a saved row switches entries by its flags. Menu positions are fixed: in
 * the drawer 0 is feedback, 1 about and 2 logout; in the toolbar, item 0 needs a login, item 3
 * opens without one, and item 4 is used once logged in.
 */
package com.telrivan.tcgx.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.StoreReset;
import com.avos.avoscloud.feedback.ThreadActivity;
import com.telrivan.tcgx.AppTestBase;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.CampusButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void homeShowsTheFirstFourEntriesWithoutACampusButtonRow() {
        MainActivity main = start(MainActivity.class, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_job).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_market).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_secondary).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_doctor).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_sports).getVisibility());

        main.findViewById(R.id.ll_job).performClick();
        opened(main, CrowdFundingActivity.class);
    }

    @Test
    public void homeRefreshEndsWhenTheServiceCantBeReached() {
        // Offline, the test only asks that the pull returns, so a failed fetch must still end the
        // refresh.
        StoreReset.goOffline();
        MainActivity main = start(MainActivity.class, null);
        pull((SwipeRefreshLayout) main.findViewById(R.id.srl_campus));
    }

    @Test
    public void campusButtonRowDecidesTheEntries() {
        // setFirst(false) hides the job entry and setFifth(true) shows the sports entry, which is
        // gone by default.
        CampusButton flags = new CampusButton();
        flags.setFirst(false);
        flags.setFifth(true);
        saved(flags);
        MainActivity main = start(MainActivity.class, null);
        assertEquals(View.GONE, main.findViewById(R.id.ll_job).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sports).getVisibility());
    }

    @Test
    public void drawerMenuOpensLoginAboutFeedbackAndLogsOut() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tv_login).performClick();
        opened(main, LoginActivity.class);

        ListView menu = (ListView) main.findViewById(R.id.lv_item);
        assertEquals("意见反馈", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
        menu.performItemClick(null, 0, 0);
        opened(main, ThreadActivity.class);
        menu.performItemClick(null, 1, 1);
        opened(main, AboutActivity.class);

        // Logout is checked after a real login so that clearing the current user to null can be
        // seen; the screen then starts MainActivity again.
        logIn("13800000001", "secret1");
        menu.performItemClick(null, 2, 2);
        assertNull(AVUser.getCurrentUser());
        opened(main, MainActivity.class);
    }

    @Test
    public void toolbarMenuOpensOrdersForALoggedInUserOnly() {
        MainActivity main = start(MainActivity.class, null);
        ShadowActivity shadow = shadowOf(main);
        // As a guest, item 0 goes to login, while item 3 opens its screen without one.
        shadow.clickMenuItem(0);
        opened(main, LoginActivity.class);
        shadow.clickMenuItem(3);
        opened(main, OrderDigitalDoctorActivity.class);

        logIn("13800000002", "secret2");
        shadow.clickMenuItem(4);
        opened(main, AccountActivity.class);
    }
}
