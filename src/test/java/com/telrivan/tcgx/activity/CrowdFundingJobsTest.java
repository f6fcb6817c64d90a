/*
 * Drives the crowdfunding screens through the app's own activities: the campaign list, a
 * campaign's detail page, its gears, the support confirmation with payment, and the user's order
 * list. Each test seeds the backend through saved(), starts an activity, then reads its views or
 * the intent it opened. Gears hang off a campaign through its "croGears" relation and orders off
 * the user through "orderCroFunding", so gear() and order() re-save the owner after adding.
 * PayTask.answerPaidInTests decides whether a payment reports success, and orders() reads back
 * what the confirm screen stored.
 */
package com.telrivan.tcgx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.StoreReset;
import com.telrivan.tcgx.AppTestBase;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.CroGears;
import com.telrivan.tcgx.model.CrowdFunding;
import com.telrivan.tcgx.model.OrderCroFunding;
import com.telrivan.tcgx.model.ShippingAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CrowdFundingJobsTest extends AppTestBase {

    @Test
    public void listShowsAllCampaignsNewestFirstAndOpensOne() {
        // Saved first, so it is the older row; the list is expected to put "新项目" at position 0.
        campaign("旧项目", "150", "600");
        CrowdFunding newest = campaign("新项目", "150", "600");
        CrowdFundingActivity list = start(CrowdFundingActivity.class, null);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcy_cro);
        // Each displayed value traces back to campaign(): fund_target "600" gives the bar maximum
        // and "600元", fund_had "150" the progress, NOP "3" gives "已有3人支持", days_remain "10" gives
        // "10天".
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("新项目", text(first, R.id.tv_cro_title));
        ProgressBar bar = (ProgressBar) first.findViewById(R.id.pb_cro);
        assertEquals(600, bar.getMax());
        assertEquals(150, bar.getProgress());
        assertEquals("已有3人支持", text(first, R.id.tv_NOP));
        assertEquals("600元", text(first, R.id.tv_fund_target));
        assertEquals("10天", text(first, R.id.tv_days_remain));
        assertEquals("1元起", text(first, R.id.tv_cro_price_start));
        first.performClick();
        Intent detail = opened(list, CroDetailActivity.class);
        // The detail screen gets the campaign inside a Bundle stored under the "com.telrivan.tcgx"
        // extra, unlike the gears and confirm screens, which take "crowdFunding" as a direct
        // extra.
        CrowdFunding sent = detail.getBundleExtra("com.telrivan.tcgx").getParcelable("crowdFunding");
        assertEquals(newest.getObjectId(), sent.getObjectId());

        // Once offline, the list's query fails: no rows appear and the failure text is the latest
        // toast.
        StoreReset.goOffline();
        list = start(CrowdFundingActivity.class, null);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rcy_cro)).getAdapter().getItemCount());
        assertEquals("连接服务器失败，请重试", latestToast());
    }

    @Test
    public void detailShowsProgressTabsAndOpensTheGears() {
        CrowdFunding campaign = campaign("新项目", "150", "600");
        CroDetailActivity detail = detail(campaign);
        View screen = detail.getWindow().getDecorView();
        assertEquals("新项目", text(screen, R.id.tv_cro_title));
        assertEquals("新项目副标题", text(screen, R.id.tv_cro_subhead));
        assertEquals(150, ((ProgressBar) detail.findViewById(R.id.pb_cro_detail)).getProgress());
        assertEquals("已有3人支持", text(screen, R.id.tv_cro_detail_NOP));
        assertEquals("150元", text(screen, R.id.tv_cro_detail_fund_had));
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tl_cro_detail);
        assertEquals("图文详情", tabs.getTabAt(0).getText().toString());
        assertEquals("发起人说", tabs.getTabAt(1).getText().toString());
        ViewPager pages = (ViewPager) detail.findViewById(R.id.vp_cro_detail);
        // imageUrls holds two entries, so the first page's picture list has two items; the second
        // page shows the "says" field.
        assertEquals(2, ((RecyclerView) pages.getChildAt(0).findViewById(R.id.rcy_cro_detail)).getAdapter().getItemCount());
        assertEquals("发起人的话", text(pages.getChildAt(1), R.id.tv_says));

        // Tapping support forwards the same campaign as a direct "crowdFunding" extra to the gears
        // screen.
        detail.findViewById(R.id.btn_cro_detail_support).performClick();
        Intent gears = opened(detail, CroGearsActivity.class);
        assertEquals(campaign.getObjectId(), ((CrowdFunding) gears.getParcelableExtra("crowdFunding")).getObjectId());
    }

    @Test
    public void detailShowsTheFundedPercentage() {
        // The percentage is fund_had divided by fund_target, times 100, with two decimals, and
        // lands in tv_cro_detail_days_remain: 150/600 gives 25.00%, 2/3 = 66.666… rounds to
        // 66.67%, and 900/600 gives 150.00%, so overfunding is not capped.
        assertEquals("25.00%", percentage("150", "600"));
        assertEquals("66.67%", percentage("2", "3"));
        assertEquals("150.00%", percentage("900", "600"));
    }

    @Test
    public void gearsListTheCampaignsGearsOldestFirstAndOpenSupport() {
        CrowdFunding campaign = campaign("新项目", "150", "600");
        // Only gears in this campaign's relation are listed, oldest first; the gear added to a
        // second campaign must not appear, keeping the count at 2.
        gear(campaign, "10", "小档");
        CroGears big = gear(campaign, "50", "大档");
        gear(campaign("别的项目", "0", "100"), "99", "别的档");
        // Logged in, the support button goes straight to ConfirmSupportActivity; without a user
        // the login dialog shows instead, as the next test checks.
        logIn("13800000021", "secret");
        CroGearsActivity gears = start(CroGearsActivity.class, new Intent().putExtra("crowdFunding", campaign));
        RecyclerView list = (RecyclerView) gears.findViewById(R.id.rcy_gears);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("小档", text(row(list, 0), R.id.tv_gears_header));
        View second = row(list, 1);
        // Price "50" is shown with a ￥ prefix, while the supporter count comes from the campaign's
        // NOP, not the gear.
        assertEquals("￥50", text(second, R.id.tv_gears_price));
        assertEquals("大档", text(second, R.id.tv_gears_header));
        assertEquals("大档回报", text(second, R.id.tv_gears_returns));
        assertEquals("已有3人支持", text(second, R.id.tv_gears_NOP));

        // Both the campaign and the tapped gear travel to the confirm screen as direct extras.
        second.findViewById(R.id.btn_gears_support).performClick();
        Intent support = opened(gears, ConfirmSupportActivity.class);
        assertEquals(campaign.getObjectId(), ((CrowdFunding) support.getParcelableExtra("crowdFunding")).getObjectId());
        assertEquals(big.getObjectId(), ((CroGears) support.getParcelableExtra("croGears")).getObjectId());
    }

    @Test
    public void gearSupportShowsTheLoginDialogToAGuest() {
        CrowdFunding campaign = campaign("新项目", "150", "600");
        gear(campaign, "10", "小档");
        CroGearsActivity gears = start(CroGearsActivity.class, new Intent().putExtra("crowdFunding", campaign));
        row((RecyclerView) gears.findViewById(R.id.rcy_gears), 0).findViewById(R.id.btn_gears_support).performClick();
        // No user is logged in here, so the tap raises an AlertDialog; its positive button leads
        // to LoginActivity and closes the gears screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the queued start and finish run before they are checked.
        idle();
        opened(gears, LoginActivity.class);
        assertTrue(gears.isFinishing());
    }

    @Test
    public void confirmSupportSavesTheOrderOnlyWhenAlipayAnswersPaid() throws Exception {
        CrowdFunding campaign = campaign("新项目", "150", "600");
        CroGears gear = gear(campaign, "10", "小档");
        AVUser user = logIn("13800000022", "secret");
        ShippingAddress address = new ShippingAddress();
        address.setRealName("李四");
        // The address lives in its own object and the user only stores its objectId; the user is
        // re-saved so the confirm screen can find the address through it.
        user.put("shippingAddressObjectId", saved(address).getObjectId());
        saved(user);
        ConfirmSupportActivity confirm = start(ConfirmSupportActivity.class,
                new Intent().putExtra("crowdFunding", campaign).putExtra("croGears", gear));
        View screen = confirm.getWindow().getDecorView();
        assertEquals("李四", text(screen, R.id.et_info_ship_name));
        assertEquals("小档回报", text(screen, R.id.et_info_order));
        // The fields are filled from the address's real name, the gear's returns text and the gear
        // price "10" with a 元 suffix.
        assertEquals("10元", text(screen, R.id.et_info_ship_amount));

        // Before answerPaidInTests(true) is called, payment comes back as failed: the screen shows
        // "支付失败" and no order is stored.
        confirm.findViewById(R.id.btn_shipping_confirm).performClick();
        awaitMain(() -> "支付失败".equals(latestToast()));
        assertEquals(0, orders(user).size());

        // With payment answered as paid, the second tap stores exactly one order and closes the
        // screen.
        PayTask.answerPaidInTests(true);
        confirm.findViewById(R.id.btn_shipping_confirm).performClick();
        awaitMain(() -> confirm.isFinishing());
        List<OrderCroFunding> saved = orders(user);
        assertEquals(1, saved.size());
        // A fresh order starts with returns false and carries a trade number plus pointers to the
        // campaign and gear.
        assertFalse(saved.get(0).getReturns());
        assertNotNull(saved.get(0).getOutTradeNo());
        assertEquals(campaign.getObjectId(), saved.get(0).getCrowdFunding().getObjectId());
        assertEquals(gear.getObjectId(), saved.get(0).getCroGears().getObjectId());
    }

    @Test
    public void supportIsPaidByATapOnceTheShippingInfoIsThereAndKeepsIt() throws Exception {
        CrowdFunding campaign = campaign("新项目", "150", "600");
        // This user has no saved shipping address, unlike the previous case.
        AVUser user = logIn("13800000024", "secret");
        ConfirmSupportActivity confirm = start(ConfirmSupportActivity.class,
                new Intent().putExtra("crowdFunding", campaign).putExtra("croGears", gear(campaign, "10", "小档")));
        PayTask.answerPaidInTests(true);
        // Replaces the first two characters, the "10" of "10元", giving "0.01元"; the stored amount
        // below is still "10", so the order's amount does not come from this field.
        typeOver((EditText) confirm.findViewById(R.id.et_info_ship_amount), 0, 2, "0.01");
        tap(confirm.findViewById(R.id.btn_shipping_confirm));
        // The first tap finds no address; returnAddress hands the screen a name, phone and address
        // before the second tap pays.
        returnAddress(confirm, "王五", "13800000024", "2号楼202");
        tap(confirm.findViewById(R.id.btn_shipping_confirm));
        awaitMain(() -> confirm.isFinishing());
        List<OrderCroFunding> saved = orders(user);
        assertEquals(1, saved.size());
        // All five strings are checked at once: the order keeps the returned contact details, the
        // gear's returns text and the price "10".
        assertEquals("王五 13800000024 2号楼202 小档回报 10", saved.get(0).getString("contact") + " "
                + saved.get(0).getString("phoneNumber") + " " + saved.get(0).getString("address") + " "
                + saved.get(0).getString("orderInfo") + " " + saved.get(0).getString("amount"));
    }

    @Test
    public void orderListShowsTheUsersOrdersNewestFirstAndRefreshes() {
        AVUser user = logIn("13800000023", "secret");
        CrowdFunding campaign = campaign("新项目", "150", "600");
        // The returned order is saved first, so the unreturned one is newer and takes row 0.
        order(user, campaign, gear(campaign, "10", "小档"), true);
        order(user, campaign, gear(campaign, "50", "大档"), false);
        OrderCroListActivity orders = start(OrderCroListActivity.class, null);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.rcy_order_cro_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("新项目", text(first, R.id.tv_cro_order_name));
        assertEquals("大档回报", text(first, R.id.tv_cro_order_info));
        assertEquals("实付款：￥50", text(first, R.id.tv_cro_amount));
        // returns false reads "您的项目正在回报中...", returns true reads "已回报".
        assertEquals("您的项目正在回报中...", text(first, R.id.tv_cro_deliver));
        assertEquals("已回报", text(row(list, 1), R.id.tv_cro_deliver));

        // Added after the screen loaded, so it only appears once a pull to refresh reloads the
        // list, at the top as the newest.
        order(user, campaign, gear(campaign, "99", "特档"), false);
        pull((SwipeRefreshLayout) orders.findViewById(R.id.srl_order_cro_list));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("特档回报", text(row(list, 0), R.id.tv_cro_order_info));
    }

    /**
     * Saves a campaign with fixed NOP "3", days "10", starting text and two image URLs; only
     * title, fund_had and fund_target vary, and the subhead is the title plus "副标题".
     */
    private static CrowdFunding campaign(String title, String had, String target) {
        CrowdFunding campaign = new CrowdFunding();
        campaign.put("title", title);
        campaign.put("subhead", title + "副标题");
        campaign.put("imageUrl", "file:///none.jpg");
        campaign.put("NOP", "3");
        campaign.put("fund_target", target);
        campaign.put("fund_had", had);
        campaign.put("days_remain", "10");
        campaign.put("says", "发起人的话");
        campaign.put("starting", "1元起");
        campaign.put("imageUrls", Arrays.asList("file:///a.jpg", "file:///b.jpg"));
        return saved(campaign);
    }

    /**
     * The gear is saved before it is added to the relation, and the campaign is saved again so the
     * relation link is stored; returns is the header plus "回报".
     */
    private static CroGears gear(CrowdFunding campaign, String price, String header) {
        CroGears gear = new CroGears();
        gear.put("price", price);
        gear.put("header", header);
        gear.put("returns", header + "回报");
        campaign.getRelation("croGears").add(saved(gear));
        saved(campaign);
        return gear;
    }

    /**
     * Sets the supporter pointer and the returns flag, then adds the saved order to the user's
     * relation and re-saves the user to store the link.
     */
    private static void order(AVUser user, CrowdFunding campaign, CroGears gear, boolean returned) {
        OrderCroFunding order = new OrderCroFunding();
        order.setSupporter(user);
        order.setCrowdFunding(campaign);
        order.setCroGears(gear);
        order.setReturns(returned);
        user.getRelation("orderCroFunding").add(saved(order));
        saved(user);
    }

    private static List<OrderCroFunding> orders(AVUser user) {
        AVQuery<OrderCroFunding> query = user.<OrderCroFunding>getRelation("orderCroFunding").getQuery();
        // The two includes fetch the pointed-to campaign and gear along with the orders, which the
        // objectId checks read.
        query.include("crowdFunding");
        query.include("croGears");
        return find(query);
    }

    private static CroDetailActivity detail(CrowdFunding campaign) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("crowdFunding", campaign);
        return start(CroDetailActivity.class, new Intent().putExtra("com.telrivan.tcgx", bundle));
    }

    /**
     * Each call saves a fresh campaign and opens a fresh detail screen, so values never mix
     * between cases.
     */
    private static String percentage(String had, String target) {
        return text(detail(campaign("项目", had, target)).getWindow().getDecorView(), R.id.tv_cro_detail_days_remain);
    }
}
