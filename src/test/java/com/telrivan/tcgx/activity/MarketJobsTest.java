/*
 * Exercises the campus market end to end: goods listed per category tab for the student's school,
 * the cart that the list saves, the confirm-order screen with balance and Alipay payment, and the
 * market order list. Each test seeds the store through the helpers below (student, goods, cart,
 * order), then opens screens the way a user would, mostly starting from MainActivity and the
 * activity it starts next. The click helper idles after each click, so store round trips and
 * adapter updates finish before the next assertion. Prices are strings and totals follow from
 * them: for example, two colas at 3.00 give 6.00.
 */
package com.telrivan.tcgx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrivan.tcgx.AppTestBase;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.Building;
import com.telrivan.tcgx.model.Goods;
import com.telrivan.tcgx.model.MarketTips;
import com.telrivan.tcgx.model.OrderMarket;
import com.telrivan.tcgx.model.ShippingAddress;
import com.telrivan.tcgx.model.ShoppingCart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campus market: goods by category, the cart, checkout, payment and the market orders. */
public class MarketJobsTest extends AppTestBase {

    /**
     * Every seeded user, goods row and order carries this school; goods of another school must not
     * be listed.
     */
    private static final String SCHOOL = "北方工业大学";

    @Test
    public void marketShowsTipsAndEachCategorysGoodsInItsTab() throws Exception {
        student("100.00");
        MarketTips tips = new MarketTips();
        tips.put("tips", "十点前下单当晚送达");
        saved(tips);
        String[] tabs = {"零食欢乐购", "饮料爽不停", "方便速食", "日用品", "纸制品"};
        for (String tab : tabs) {
            goods(tab, tab, "2.50", 3);
        }
        // Saved a second time with a different school: it sits in the first category but must not
        // raise that tab's count above one.
        Goods elsewhere = goods("外校货", tabs[0], "1.00", 3);
        elsewhere.put("school", "别的大学");
        saved(elsewhere);
        MarketActivity market = openMarket().get();

        assertEquals("十点前下单当晚送达", text(market.findViewById(R.id.tv_market_tips)));
        TabLayout tabLayout = (TabLayout) market.findViewById(R.id.tabl_market);
        assertEquals(5, tabLayout.getTabCount());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], tabLayout.getTabAt(i).getText().toString());
            assertEquals(1, list(market, i).getAdapter().getItemCount());
            assertEquals(tabs[i], text(row(market, i).findViewById(R.id.tv_goods_name)));
        }
        View row = row(market, 1);
        // Brand, specification, sales of 7 and the price all come from the goods helper.
        assertEquals("品牌 规格 销量 7 ¥ 2.50", text(row.findViewById(R.id.tv_goods_brand))
                + " " + text(row.findViewById(R.id.tv_goods_specification))
                + " " + text(row.findViewById(R.id.tv_goods_sales)) + " " + text(row.findViewById(R.id.btn_select)));
        final ImageView tipsPicture = (ImageView) market.findViewById(R.id.iv_market_tips);
        final ImageView goodsPicture = (ImageView) row.findViewById(R.id.iv_goods);
        // Pictures load asynchronously, so the test waits on the main looper until both image
        // views have a drawable.
        awaitMain(() -> tipsPicture.getDrawable() != null && goodsPicture.getDrawable() != null);
    }

    @Test
    public void buyingInTheListSavesTheCartAndShowsTheTotal() {
        AVUser user = student("100.00");
        Goods cola = goods("可乐", "饮料爽不停", "3.00", 5);
        // This cart row is saved before the market opens, and the next assertion expects the user
        // to have no cart rows once the market is open.
        cart(user, cola, "4");
        ActivityController<MarketActivity> screen = openMarket();
        MarketActivity market = screen.get();
        assertEquals(0, cartOf(user).size());
        View row = row(market, 1);
        // Two taps on a 3.00 item give quantity 2 and a total of 6.0, which passes the 5 yuan
        // minimum, so settlement is enabled.
        click(row, R.id.btn_select);
        click(row, R.id.btn_select);
        assertEquals("2", text(row.findViewById(R.id.btn_quantity)));
        assertEquals("合计：￥6.0元", text(market.findViewById(R.id.tv_goods_total_price)));
        assertEquals("2", text(market.findViewById(R.id.tv_goods_selected_goods_quantity)));
        assertEquals("结算", text(market.findViewById(R.id.btn_market_settlement)));
        assertTrue(market.findViewById(R.id.btn_market_settlement).isClickable());

        // After one reduce, the saved cart holds a single row for this goods with num 1, so the
        // list keeps the stored cart in step with each tap.
        click(row, R.id.btn_reduce);
        assertEquals("1", text(row.findViewById(R.id.btn_quantity)));
        List<ShoppingCart> cart = cartOf(user);
        assertEquals(1, cart.size());
        assertEquals("1", cart.get(0).getNum());
        assertEquals(cola.getObjectId(), cart.get(0).getGoods().getObjectId());
        assertEquals("合计：￥3.0元", text(market.findViewById(R.id.tv_goods_total_price)));
        assertEquals("1", text(market.findViewById(R.id.tv_goods_selected_goods_quantity)));

        // Taking the market through pause, stop and destroy is expected to clear the user's cart
        // rows again.
        screen.pause().stop().destroy();
        idle();
        assertEquals(0, cartOf(user).size());
    }

    @Test
    public void settlementOpensConfirmOrderWhichPaysFromTheBalance() {
        // Another user's hundred cart rows are in the store before the buyer logs in; the buyer's
        // total still comes only from the buyer's own two taps.
        AVUser other = logIn("13800000019", "secret");
        Goods cola = goods("可乐", "饮料爽不停", "3.00", 5);
        for (int i = 0; i < 100; i++) {
            cart(other, cola, "1");
        }
        // An open Building row supplies the building name that the confirm screen puts before the
        // room and that the order stores as build.
        Building building = new Building();
        building.setBuilding("1号楼");
        building.setOpening(true);
        saved(building);
        logIn("13800000010", "secret");
        AVUser user = student("100.00");
        MarketActivity market = openMarket().get();
        View row = row(market, 1);
        click(row, R.id.btn_select);
        click(row, R.id.btn_select);
        assertEquals("合计：￥6.0元", text(market.findViewById(R.id.tv_goods_total_price)));
        click(market.getWindow().getDecorView(), R.id.btn_market_settlement);
        ConfirmOrderActivity order = start(ConfirmOrderActivity.class, nextStarted(market));

        assertEquals("张三 13800000010 1号楼101", text(order.findViewById(R.id.et_info_ship_name)) + " "
                + text(order.findViewById(R.id.et_info_ship_phone)) + " " + text(order.findViewById(R.id.et_info_ship_address)));
        assertEquals(SCHOOL + "同城高校线上超市", text(order.findViewById(R.id.tv_info_ship_market)));
        assertEquals("品牌可乐规格    x2    6.00元", text(order.findViewById(R.id.et_info_order)));
        assertEquals("6.00元", text(order.findViewById(R.id.et_info_ship_amount)));
        // The amount field is typed over with 0.01, yet the balance drops from 100.00 to 94.00 and
        // the order stores 6.00, so the charge is not read from that field.
        typeOver((EditText) order.findViewById(R.id.et_info_ship_amount), 0, 4, "0.01");
        payFromBalance(order, "123456");
        assertEquals("支付成功", latestToast());
        assertTrue(order.isFinishing());
        assertEquals("94.00", AVUser.getCurrentUser().getString("account"));
        assertEquals("6.00", orders(user).get(0).getAmount());
        assertEquals("1号楼", orders(user).get(0).getString("build"));
    }

    @Test
    public void alipayPaidAnswerSavesTheMarketOrder() throws Exception {
        AVUser user = student("100.00");
        // PayTask is set to answer paid before the pay button is pressed; the test then waits on
        // the main looper until the screen finishes.
        PayTask.answerPaidInTests(true);
        final ConfirmOrderActivity order = confirm(user);
        ((EditText) order.findViewById(R.id.et_info_ship_note)).setText("放门口");
        order.findViewById(R.id.btn_shipping_confirm).performClick();
        awaitMain(order::isFinishing);
        assertEquals("支付成功", latestToast());
        OrderMarket saved = orders(user).get(0);
        // The saved order joins the shipping contact, the cart text, the amount, the typed note
        // and the school; it is owned by the buyer, shown, and not yet delivered.
        assertEquals("张三 13800000010 1号楼101 品牌可乐规格    x2    6.00元 6.00 放门口 " + SCHOOL,
                saved.getString("contact") + " " + saved.getString("phoneNumber") + " " + saved.getString("address")
                        + " " + saved.getOrderInfo() + " " + saved.getAmount() + " " + saved.getString("note")
                        + " " + saved.getSchool());
        assertEquals(user.getObjectId(), saved.getAVUser("owner").getObjectId());
        assertTrue(saved.getBoolean("isShow"));
        assertFalse(saved.getDeliver());
    }

    @Test
    public void orderListShowsShownOrdersNewestFirstAndHidesATappedOne() throws Exception {
        AVUser user = student("100.00");
        // Three orders in creation order; the second is hidden and the third is delivered, so the
        // list shows two rows with the third one first.
        order(user, "品牌可乐规格    x2    6.00元", "6.00", true, false);
        order(user, "隐藏的", "1.00", false, false);
        order(user, "品牌纸巾规格    x1    5.00元", "5.00", true, true);
        MainActivity main = start(MainActivity.class, null);
        // Menu item 0 reaches the order list here because student has logged a user in; for a
        // guest it opens LoginActivity.
        shadowOf(main).clickMenuItem(0);
        OrderListActivity list = start(OrderListActivity.class, nextStarted(main));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcy_order_list);
        assertEquals(2, rows.getChildCount());
        View newest = rows.getChildAt(0);
        assertEquals(SCHOOL + "二货online线上超市 品牌纸巾规格    x1    5.00元 实付款：￥5.00 已送达",
                text(newest.findViewById(R.id.tv_market_name)) + " " + text(newest.findViewById(R.id.tv_order_info))
                        + " " + text(newest.findViewById(R.id.tv_amount)) + " " + text(newest.findViewById(R.id.tv_deliver)));
        assertEquals("您的订单正整装待发...", text(rows.getChildAt(1).findViewById(R.id.tv_deliver)));

        click(newest, R.id.iv_show_order);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.srl_order_list);
        // The refresh listener is kept in SwipeRefreshLayout's private mListener field; reading it
        // lets the test call onRefresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        // After the tap hides the newest order and the list reloads, only the cola order is left.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("品牌可乐规格    x2    6.00元", text(rows.getChildAt(0).findViewById(R.id.tv_order_info)));
    }

    @Test
    public void marketRulesMinimumSoldOutEvenWhenShownAgainAndEmptyCart() {
        student("100.00");
        // Three identical tissues at 2.50 with a stock of 2, all in the fifth tab; only the first
        // row is used.
        for (int i = 0; i < 3; i++) {
            goods("纸巾", "纸制品", "2.50", 2);
        }
        MarketActivity market = openMarket().get();
        // No MarketTips row was saved, so the tips line shows the failure text.
        assertEquals("获取信息失败~", text(market.findViewById(R.id.tv_market_tips)));
        View settle = market.findViewById(R.id.btn_market_settlement);
        View row = row(market, 4);
        click(row, R.id.btn_select);
        // One item is 2.50, under the 5 yuan minimum, so settlement shows the minimum and cannot
        // be clicked; a second item makes 5.00 and enables it.
        assertEquals("5元起送哦", text(settle));
        assertFalse(settle.isClickable());
        click(row, R.id.btn_select);
        assertEquals("结算", text(settle));
        assertTrue(settle.isClickable());
        // Binding the row again at quantity 2, equal to its stock of 2, turns the select button
        // into sold out and disables it, while settlement stays enabled.
        row = shownAgain(market);
        assertTrue(settle.isClickable());
        assertEquals("已售罄", text(row.findViewById(R.id.btn_select)));
        assertFalse(row.findViewById(R.id.btn_select).isClickable());

        // Two reduces bring the quantity to zero, which hides the quantity view; settling then
        // only shows a toast and starts nothing.
        click(row, R.id.btn_reduce);
        click(row, R.id.btn_reduce);
        assertEquals(View.GONE, row.findViewById(R.id.btn_quantity).getVisibility());
        click(market.getWindow().getDecorView(), R.id.btn_market_settlement);
        assertEquals("请先选购商品再结算哦~", latestToast());
        assertNull(nextStarted(market));
        // A fresh bind after zero makes the row selectable again, and one pick totals 2.5.
        click(shownAgain(market), R.id.btn_select);
        assertEquals("合计：￥2.5元", text(market.findViewById(R.id.tv_goods_total_price)));
    }

    @Test
    public void paymentRulesNoAddressLowBalanceAndUnpaidAlipay() throws Exception {
        AVUser user = logIn("13800000011", "secret");
        user.put("school", SCHOOL);
        saved(user);
        ConfirmOrderActivity order = confirm(user);
        // With no shipping address saved, the screen offers to complete the info and hides the pay
        // button until returnAddress fills it in.
        assertEquals("补全收货信息", text(order.findViewById(R.id.btn_shipping_modify)));
        assertEquals(View.GONE, order.findViewById(R.id.btn_shipping_confirm).getVisibility());
        returnAddress(order, "张三", "13800000011", "1号楼101");
        assertEquals("1号楼101", text(order.findViewById(R.id.et_info_ship_address)));
        assertEquals(View.VISIBLE, order.findViewById(R.id.btn_shipping_confirm).getVisibility());

        // student now gives the same user a 5.00 balance and an address, against a 6.00 cart.
        user = student("5.00");
        final ConfirmOrderActivity poor = confirm(user);
        payFromBalance(poor, "654321");
        // A wrong pay password is refused before the balance is compared.
        assertEquals("支付密码不正确", latestToast());
        payFromBalance(poor, "123456");
        // The right password with 5.00 against 6.00 shows the snackbar and leaves the stored
        // balance at 5.00.
        assertEquals("余额不足，请更换支付方式", text(poor.findViewById(android.support.design.R.id.snackbar_text)));
        assertEquals("5.00", user.getString("account"));

        poor.findViewById(R.id.rb_alipay).performClick();
        poor.findViewById(R.id.btn_shipping_confirm).performClick();
        // Alipay is expected to answer unpaid here: the screen stays open and no order is related
        // to the user.
        awaitMain(() -> "支付失败".equals(latestToast()));
        assertFalse(poor.isFinishing());
        assertEquals(0, orders(user).size());
    }

    /**
     * Reuses the logged-in user or logs in 13800000010, saves a shipping address owned by that
     * user and points shippingAddressObjectId at it, then sets the school, the balance and pay
     * password 123456 and saves the user.
     */
    private static AVUser student(String account) {
        AVUser user = AVUser.getCurrentUser() == null ? logIn("13800000010", "secret") : AVUser.getCurrentUser();
        ShippingAddress address = new ShippingAddress();
        address.setRealName("张三");
        address.setPhoneNumber("13800000010");
        address.setShippingAddress("1号楼101");
        address.setOwner(user);
        saved(address);
        user.put("school", SCHOOL);
        user.put("shippingAddressObjectId", address.getObjectId());
        user.put("account", account);
        user.put("payPassword", "123456");
        return saved(user);
    }

    private static Goods goods(String name, String catgory, String price, int stock) {
        Goods goods = new Goods();
        goods.put("name", name);
        goods.put("brand", "品牌");
        goods.put("specification", "规格");
        goods.put("price", price);
        goods.put("sales", 7);
        goods.put("stock", stock);
        goods.put("picUrl", Collections.singletonList("drawable://" + R.mipmap.market_tips));
        goods.put("school", SCHOOL);
        goods.put("catgory", catgory);
        return saved(goods);
    }

    private static ShoppingCart cart(AVUser user, Goods goods, String num) {
        ShoppingCart cart = new ShoppingCart();
        cart.setOwner(user);
        cart.setGoods(goods);
        cart.setNum(num);
        return saved(cart);
    }

    /**
     * Saves an order and adds it to the user's orderMarket relation; the user is saved again so
     * that the relation change is stored.
     */
    private static void order(AVUser user, String info, String amount, boolean show, boolean delivered) {
        OrderMarket order = new OrderMarket();
        order.put("school", SCHOOL);
        order.put("orderInfo", info);
        order.put("amount", amount);
        order.put("isDeliver", delivered);
        order.setShow(show);
        saved(order);
        user.getRelation("orderMarket").add(order);
        saved(user);
    }

    /**
     * Opens the market as a user would, from the home entry, building it from the intent
     * MainActivity started; the controller is returned so that a test can drive pause, stop and
     * destroy.
     */
    private static ActivityController<MarketActivity> openMarket() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_market).performClick();
        ActivityController<MarketActivity> screen = Robolectric.buildActivity(MarketActivity.class, nextStarted(main)).setup();
        idle();
        return screen;
    }

    /**
     * Starts the confirm screen directly with one fresh cart row of two 3.00 colas (6.00), the
     * bundle stored under the package name as its key, and no building.
     */
    private static ConfirmOrderActivity confirm(AVUser user) {
        ArrayList<ShoppingCart> cart = new ArrayList<>();
        cart.add(cart(user, goods("可乐", "饮料爽不停", "3.00", 5), "2"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        bundle.putParcelableArrayList("shoppingCart", cart);
        bundle.putString("build", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        return start(ConfirmOrderActivity.class, intent.putExtra(RuntimeEnvironment.getApplication().getPackageName(), bundle));
    }

    /**
     * Selects balance payment, presses pay, types the password into the dialog that opens and
     * confirms it, then idles so the payment result arrives.
     */
    private static void payFromBalance(ConfirmOrderActivity order, String password) {
        order.findViewById(R.id.rb_account).performClick();
        click(order.getWindow().getDecorView(), R.id.btn_shipping_confirm);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<ShoppingCart> cartOf(AVUser user) {
        AVQuery<ShoppingCart> query = AVQuery.getQuery(ShoppingCart.class);
        query.whereEqualTo("owner", user);
        return find(query);
    }

    private static List<OrderMarket> orders(AVUser user) {
        return find(user.<OrderMarket>getRelation("orderMarket").getQuery(OrderMarket.class));
    }

    /**
     * Reaches the tab's fragment through the pager adapter's getItem and finds its goods list; the
     * tab index follows the category order, 0 to 4.
     */
    private static RecyclerView list(MarketActivity market, int tab) {
        ViewPager pager = (ViewPager) market.findViewById(R.id.vp_market);
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.rcv_all_goods);
    }

    private static View row(MarketActivity market, int tab) {
        return list(market, tab).getChildAt(0);
    }

    /** Scrolls the tab's first row away and back, so that the list shows it anew. */
    private static View shownAgain(MarketActivity market) {
        RecyclerView list = list(market, 4);
        // Scrolling to the last position and back to 0 makes the adapter bind the first row again.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        list.scrollToPosition(0);
        idle();
        return list.getChildAt(0);
    }

    /**
     * Idling after each click lets callbacks queued on the main looper run before the caller
     * asserts.
     */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
