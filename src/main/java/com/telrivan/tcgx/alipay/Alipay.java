/*
 * Builds a trade number, takes the payment, then turns the order map into a saved cloud object.
 * For the market, second-hand and crowdfunding orders it also adds the order to the paying user's
 * relation. Toasts and saves happen on the main thread, and the activity is finished only when the
 * last save succeeds.
 */
package com.telrivan.tcgx.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.telrivan.tcgx.model.CroGears;
import com.telrivan.tcgx.model.CrowdFunding;
import com.telrivan.tcgx.model.OrderCroFunding;
import com.telrivan.tcgx.model.OrderDigitalDoctor;
import com.telrivan.tcgx.model.OrderMarket;
import com.telrivan.tcgx.model.OrderSecondary;
import com.telrivan.tcgx.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Pays an order and then saves it. payment_type 1 asks Alipay, off the main thread, and saves the
 * order only when Alipay reports success; payment_type 2 is already paid from the balance. What is
 * saved depends on the order map: "cartList" (market), "secondary", "crowdFunding" or
 * "orderDigitalDoctor".
 */
public class Alipay {
    /**
     * These six map keys are copied onto every newly created order by copyFields.
     */
    private static final String[] ORDER_FIELDS = {"contact", "phoneNumber", "address", "orderInfo", "amount", "note"};
    private final Activity activity;

    public Alipay(Activity activity) {
        this.activity = activity;
    }

    public void pay(String subject, String body, String price, final Map<String, Object> orderMap, int payment_type) {
        // The trade number is the local time as 14 digits followed by a random number from 0 to
        // 9999, which is not zero-padded, so it is 15 to 18 characters long.
        final String outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + new Random().nextInt(10000);
        // Any payment_type other than 2 goes through Alipay, not only the value 1.
        if (payment_type == 2) {
            saveOrder(orderMap, outTradeNo);
            return;
        }
        final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"";
        // PayTask.pay blocks until the payment ends, so it runs on a new thread. The Handler on
        // the main looper brings the result back so that the Toast and the saves start on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result string that begins with this status counts as paid. Any
                        // other result shows a failure toast, and nothing is saved.
                        if (result.startsWith("resultStatus={9000}")) {
                            saveOrder(orderMap, outTradeNo);
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void saveOrder(Map<String, Object> orderMap, String outTradeNo) {
        final AVObject order;
        final AVUser user;
        final String relation;
        // A digital doctor order already exists. It is marked paid, gets a status text and time,
        // and is saved directly, without touching any user relation.
        if (orderMap.containsKey("orderDigitalDoctor")) {
            OrderDigitalDoctor doctor = (OrderDigitalDoctor) orderMap.get("orderDigitalDoctor");
            doctor.setPay(true);
            doctor.add("status", "您已付款，订单完成");
            doctor.add("updateTime", StringUtil.formatDate(new Date()));
            doctor.saveInBackground(paidCallback());
            return;
        } else if (orderMap.containsKey("crowdFunding")) {
            OrderCroFunding croFunding = new OrderCroFunding();
            copyFields(orderMap, croFunding);
            // The crowdfunding order copies only the six common fields. The supporter, campaign
            // and tier are set through setters, and the trade number is stored only on this kind
            // of order.
            user = (AVUser) orderMap.get("supporter");
            croFunding.setSupporter(user);
            croFunding.setCrowdFunding((CrowdFunding) orderMap.get("crowdFunding"));
            croFunding.setCroGears((CroGears) orderMap.get("croGears"));
            croFunding.setOutTradeNo(outTradeNo);
            croFunding.setReturns(false);
            order = croFunding;
            relation = "orderCroFunding";
        } else if (orderMap.containsKey("secondary")) {
            order = new OrderSecondary();
            // Owner, buyer and the item are copied too. The buyer is the user whose relation
            // receives the order.
            copyFields(orderMap, order, "owner", "buyer", "secondary");
            order.put("isDeliver", false);
            user = (AVUser) orderMap.get("buyer");
            relation = "orderSecondary";
        } else {
            OrderMarket market = new OrderMarket();
            // The market order's school is read from the owner user at order time, so the map must
            // carry an "owner" user.
            copyFields(orderMap, market, "build", "owner");
            user = (AVUser) orderMap.get("owner");
            market.put("school", user.getString("school"));
            market.setShow(true);
            market.put("isDeliver", false);
            order = market;
            relation = "orderMarket";
        }
        // The steps are chained, not parallel. Only after the order saves are the item marked sold
        // and the user relation updated, and the final toast and finish wait for the user save.
        order.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    paidCallback().done(e);
                    return;
                }
                if (order instanceof OrderSecondary) {
                    AVObject secondary = (AVObject) order.get("secondary");
                    secondary.put("isSold", true);
                    // The sold flag is saved with no callback, so its outcome never affects the
                    // toast or the finish.
                    secondary.saveInBackground(null);
                }
                user.getRelation(relation).add(order);
                user.saveInBackground(paidCallback());
            }
        });
    }

    /**
     * Keys absent from the map are read as null and put as null.
     */
    private static void copyFields(Map<String, Object> orderMap, AVObject order, String... extraFields) {
        for (String field : ORDER_FIELDS) {
            order.put(field, orderMap.get(field));
        }
        for (String field : extraFields) {
            order.put(field, orderMap.get(field));
        }
    }

    /**
     * Tells the user that the order is paid and closes the screen, or that saving it failed.
     */
    private SaveCallback paidCallback() {
        return new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    Toast.makeText(activity, "订单保存失败，请联系客服", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
