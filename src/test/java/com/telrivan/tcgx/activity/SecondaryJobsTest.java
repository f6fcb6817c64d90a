/*
 * Covers second-hand items: the home grid, the second-hand market list, the detail screen,
 * confirm-order payment and the user's second-hand order list. Items are seeded with the item
 * helper, whose flags decide where they show: the home grid takes top, checked and unsold items,
 * the market list takes checked and unsold ones, and both put the newest first. Items travel
 * between screens in a bundle under the key com.telrivan.tcgx; sending builds such an intent, and
 * sent reads the item id back out of one that an activity started. Every item costs 25, so a
 * balance of 100 ends at 75.00.
 */
package com.telrivan.tcgx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.alipay.sdk.app.PayTask;
import com.telrivan.tcgx.AppTestBase;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.OrderSecondary;
import com.telrivan.tcgx.model.Secondary;
import com.telrivan.tcgx.model.ShippingAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SecondaryJobsTest extends AppTestBase {

    @Test
    public void homeGridShowsTopCheckedUnsoldItemsNewestFirstAndRefreshes() {
        item("旧书", true, true, false);
        Secondary newest = item("台灯", true, true, false);
        item("未置顶", false, true, false);
        item("未审核", true, false, false);
        item("已售", true, true, true);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rcv_grid_campus);
        // Only 旧书 and 台灯 match, yet the adapter counts three and the newest item sits at position
        // 1, so position 0 is not an item row.
        assertEquals(3, grid.getAdapter().getItemCount());
        View first = row(grid, 1);
        assertEquals("台灯", text(first, R.id.item_secondary_title));
        assertEquals("¥ 25", text(first, R.id.tv_item_secondary_price));
        first.performClick();
        assertEquals(newest.getObjectId(), sent(opened(main, SecondaryDetailActivity.class)));

        // A new matching item appears only after the pull reloads the grid, and as the newest it
        // takes position 1.
        item("新到", true, true, false);
        pull((SwipeRefreshLayout) main.findViewById(R.id.srl_campus));
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("新到", text(row(grid, 1), R.id.item_secondary_title));
    }

    @Test
    public void secondaryMarketListsCheckedUnsoldItemsAndOpensOne() {
        item("旧书", false, true, false);
        Secondary newest = item("台灯", true, true, false);
        item("未审核", true, false, false);
        item("已售", false, true, true);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_secondary).performClick();
        SecondaryActivity market = start(SecondaryActivity.class, opened(main, SecondaryActivity.class));
        RecyclerView list = (RecyclerView) market.findViewById(R.id.rcy_secondary);
        // The market list ignores isTop, so 旧书 counts along with 台灯; the row shows the category,
        // 书籍.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("书籍", text(row(list, 0), R.id.secbook_name));
        row(list, 0).performClick();
        assertEquals(newest.getObjectId(), sent(opened(market, SecondaryDetailActivity.class)));
    }

    @Test
    public void detailShowsTheItemAndBuysItForALoggedInUser() {
        Secondary lamp = item("台灯", true, true, false);
        logIn("13800000011", "secret");
        SecondaryDetailActivity detail = start(SecondaryDetailActivity.class, sending(lamp));
        View screen = detail.getWindow().getDecorView();
        assertEquals("台灯", text(screen, R.id.tv_secondary_detail_name));
        assertEquals("¥ 25", text(screen, R.id.tv_secondary_detail_price));
        assertEquals("台灯的说明", text(screen, R.id.tv_secondary_detail_desc));
        // A logged-in buyer goes straight to ConfirmOrderActivity with the same item.
        detail.findViewById(R.id.btn_secondary_detail_buy).performClick();
        assertEquals(lamp.getObjectId(), sent(opened(detail, ConfirmOrderActivity.class)));
    }

    @Test
    public void detailOffersTheLoginScreenToAGuest() {
        SecondaryDetailActivity detail = start(SecondaryDetailActivity.class, sending(item("台灯", true, true, false)));
        detail.findViewById(R.id.btn_secondary_detail_buy).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog leads a guest to LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        opened(detail, LoginActivity.class);
    }

    @Test
    public void confirmOrderPaysThroughAlipaySavesTheOrderAndSellsTheItem() throws Exception {
        Secondary lamp = item("台灯", true, true, false);
        // The buyer's saved address supplies the name and the building, so the confirm screen can
        // pay at once.
        AVUser buyer = buyerWithAddress();
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, sending(lamp));
        View screen = confirm.getWindow().getDecorView();
        assertEquals("张三", text(screen, R.id.et_info_ship_name));
        assertEquals("1号楼101", text(screen, R.id.et_info_ship_address));
        assertEquals("台灯", text(screen, R.id.et_info_order));
        assertEquals("25元", text(screen, R.id.et_info_ship_amount));

        // PayTask is told to answer paid; the wait ends when the screen finishes, after which the
        // order and the sold flag must be stored.
        PayTask.answerPaidInTests(true);
        confirm.findViewById(R.id.btn_shipping_confirm).performClick();
        awaitMain(() -> confirm.isFinishing());
        assertSold(buyer, lamp);
    }

    @Test
    public void balancePaymentWaitsForTheShippingInfoThenTakesThePrice() {
        Secondary lamp = item("台灯", true, true, false);
        AVUser buyer = logIn("13800000012", "secret");
        buyer.put("account", "100");
        buyer.put("payPassword", "123456");
        saved(buyer);
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, sending(lamp));
        confirm.findViewById(R.id.rb_account).performClick();
        // Without a shipping address, the first pay tap opens no password dialog.
        tap(confirm.findViewById(R.id.btn_shipping_confirm));
        assertNull(ShadowDialog.getLatestDialog());
        returnAddress(confirm, "张三", "13800000012", "1号楼101");
        tap(confirm.findViewById(R.id.btn_shipping_confirm));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_pay_password)).setText("123456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirm.isFinishing());
        // The buyer is read back from the store: 100 minus 25 leaves 75.00.
        AVQuery<AVUser> users = new AVQuery<AVUser>("_User").whereEqualTo("objectId", buyer.getObjectId());
        assertEquals("75.00", find(users).get(0).getString("account"));
        assertSold(buyer, lamp);
    }

    @Test
    public void orderListShowsTheUsersOrdersNewestFirstAndRefreshes() {
        AVUser user = logIn("13800000013", "secret");
        // The second order, 台灯, is newest and undelivered, so it heads the list; the first order
        // shows as delivered.
        order(user, item("旧书", true, true, true), "12", true);
        order(user, item("台灯", true, true, true), "25", false);
        OrderSecondaryListActivity orders = start(OrderSecondaryListActivity.class, null);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.rcy_secondary_order_list);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("台灯", text(first, R.id.tv_secondary_order_name));
        assertEquals("台灯的说明", text(first, R.id.tv_secondary_order_info));
        assertEquals("实付款：￥25", text(first, R.id.tv_secondary_amount));
        assertEquals("您的订单正整装待发...", text(first, R.id.tv_secondary_deliver));
        assertEquals("已配送", text(row(list, 1), R.id.tv_secondary_deliver));

        // Added after the list is built, 键盘 shows only after the pull and then comes first.
        order(user, item("键盘", true, true, true), "40", false);
        pull((SwipeRefreshLayout) orders.findViewById(R.id.srl_secondary_order_list));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("键盘", text(row(list, 0), R.id.tv_secondary_order_name));
    }

    /**
     * Every item costs 25 and carries one picture path and the category 书籍; the description is the
     * name plus 的说明, as the detail and order rows show.
     */
    private static Secondary item(String name, boolean top, boolean checked, boolean sold) {
        Secondary item = new Secondary();
        item.put("name", name);
        item.put("cururentPrice", "25");
        item.put("picUrlList", Arrays.asList("file:///none.jpg"));
        item.put("catgory1", "书籍");
        item.put("description", name + "的说明");
        item.put("isTop", top);
        item.put("isCheck", checked);
        item.put("isSold", sold);
        return saved(item);
    }

    /**
     * Adds the saved order to the user's orderSecondary relation and saves the user so that the
     * relation is stored.
     */
    private static void order(AVUser user, Secondary item, String amount, boolean delivered) {
        OrderSecondary order = new OrderSecondary();
        order.put("secondary", item);
        order.put("amount", amount);
        order.put("isDeliver", delivered);
        user.getRelation("orderSecondary").add(saved(order));
        saved(user);
    }

    /**
     * Logs in 13800000012 and saves an address with a name and a building but no phone, linked
     * through shippingAddressObjectId.
     */
    private static AVUser buyerWithAddress() {
        AVUser buyer = logIn("13800000012", "secret");
        ShippingAddress address = new ShippingAddress();
        address.setRealName("张三");
        address.setShippingAddress("1号楼101");
        buyer.put("shippingAddressObjectId", saved(address).getObjectId());
        return saved(buyer);
    }

    /**
     * include makes the query return the pointed-to item with its fields, so isSold is the stored
     * value; exactly one order at 25 must exist.
     */
    private static void assertSold(AVUser buyer, Secondary item) {
        AVQuery<OrderSecondary> orders = buyer.<OrderSecondary>getRelation("orderSecondary").getQuery();
        orders.include("secondary");
        List<OrderSecondary> saved = find(orders);
        assertEquals(1, saved.size());
        assertEquals("25", saved.get(0).getAmount());
        Secondary sold = saved.get(0).getSecondary();
        assertEquals(item.getObjectId(), sold.getObjectId());
        assertTrue(sold.getBoolean("isSold"));
    }

    private static Intent sending(Secondary item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("secondary", item);
        return new Intent().putExtra("com.telrivan.tcgx", bundle);
    }

    /**
     * Reads the item id from the bundle that an activity put on the intent it started.
     */
    private static String sent(Intent intent) {
        return ((Secondary) intent.getBundleExtra("com.telrivan.tcgx").getParcelable("secondary")).getObjectId();
    }
}
