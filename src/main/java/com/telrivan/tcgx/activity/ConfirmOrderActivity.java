/*
 * Builds the order confirmation screen for either a single second-hand item (a Secondary in the
 * launch bundle) or a list of shopping-cart entries. It fills the shipping fields from the user's
 * stored ShippingAddress. On confirm it packs the form into orderMap and hands it to Alipay.pay.
 * initDatas writes the models into the views, and onClick reads the values back from those views,
 * so the displayed amount text is the price that gets charged. payment_type, set by the radio
 * group, chooses between paying straight through Alipay and first deducting the user's stored
 * account balance.
 */
package com.telrivan.tcgx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.alipay.Alipay;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.dialogfragment.PayPasswordDialogFragment;
import com.telrivan.tcgx.model.Secondary;
import com.telrivan.tcgx.model.ShippingAddress;
import com.telrivan.tcgx.model.ShoppingCart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ConfirmOrderActivity";
    private EditText et_info_ship_name;
    private EditText et_info_ship_phone;
    private EditText et_info_ship_address;
    private LinearLayout rl_info_market;
    private View view_line;
    private TextView tv_info_ship_market;
    private EditText et_info_order;
    private EditText et_info_ship_note;
    private EditText et_info_ship_amount;
    private Button btn_shipping_modify;
    private Button btn_shipping_confirm;
    private RadioGroup rg_payment;
    private List<ShoppingCart> cartList;
    private PayPasswordDialogFragment passwordDialogFragment;
    private AVUser user;
    private Secondary secondary;
    private String build;
    /**
     * Order fields for Alipay.pay. It is held as a field so the account-payment callbacks can
     * still reach it after onClick returns.
     */
    private Map<String,Object> orderMap = new HashMap<>();
    /**
     * 1 means Alipay and 2 means account balance. It stays 1 until the radio group reports a
     * change.
     */
    private int payment_type = 1;
    /**
     * Running cart total in yuan, built from each line subtotal after rounding.
     */
    Double  amount =0.0;
    String school;

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initDatas() {
        user = AVUser.getCurrentUser();
        // The launch bundle is keyed by the package name and carries either a Secondary or a cart
        // list, plus the build value.
        secondary = getIntent().getBundleExtra(getPackageName()).getParcelable("secondary");
        cartList = getIntent().getBundleExtra(getPackageName()).getParcelableArrayList("shoppingCart");
        build = getIntent().getBundleExtra(getPackageName()).getString("build");
        // A Secondary takes precedence. The cart branch is taken only when no Secondary was
        // passed.
        if (secondary != null){
            AVQuery<ShippingAddress> addressAVQuery = new AVQuery<>("ShippingAddress");
            // Looks up the address by the object id stored on the user. Confirm becomes clickable
            // only on success; a failure is only logged.
            addressAVQuery.getInBackground(user.getString("shippingAddressObjectId"), new GetCallback<ShippingAddress>() {
                @Override
                public void done(ShippingAddress shippingAddress, AVException e) {
                    if (e ==null){
                        et_info_ship_name.setText(shippingAddress.getRealName());
                        et_info_ship_phone.setText(shippingAddress.getPhoneNumber());
                        et_info_ship_address.setText(shippingAddress.getShippingAddress());
                        btn_shipping_confirm.setClickable(true);
                    }else {
                        Log.i(TAG, "done: "+e.getMessage());
                    }
                }
            });
            // A single item has no school market, so the market row and its divider are hidden.
            rl_info_market.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            et_info_order.setText(secondary.getName());
            // The trailing 元 is stripped again in onClick to recover the numeric price.
            et_info_ship_amount.setText(secondary.getCururentPrice()+"元");
        }else if (cartList.size() !=0){
            String orderInfo="";
            for (ShoppingCart cart : cartList){
                String shippingAddressObjectId = AVUser.getCurrentUser().getString("shippingAddressObjectId");
                // With no stored address id, the modify button is relabelled, a toast prompts for
                // details and confirm is hidden until onActivityResult shows it. Otherwise
                // setShippingInfo fills the fields.
                if (shippingAddressObjectId ==null || "".equals(shippingAddressObjectId)){
                    btn_shipping_modify.setText("补全收货信息");
                    Toast.makeText(this, "请先补全收货信息哦", Toast.LENGTH_SHORT).show();
                    btn_shipping_confirm.setVisibility(View.GONE);
                }else {
                    setShippingInfo(shippingAddressObjectId);
                }
            }
            for (int i=0 ;i<cartList.size(); i++){
                  // school is overwritten on every pass, so the market label shows the last
                  // entry's school.
                  school = cartList.get(i).getGoods().getSchool();
                String num = cartList.get(i).getNum();
                String goodsName = cartList.get(i).getGoods().getName();
                String price = cartList.get(i).getGoods().getPrice();
                String brand = cartList.get(i).getGoods().getBrand();
                String speci = cartList.get(i).getGoods().getSpecification();
                // Example: price 12.5 and num 2 give a subtotal of 25.0, which is formatted to
                // "25.00", added to amount and appended as brand+name+spec "    x2    25.00元".
                // Entries with num "0" add nothing.
                Double subtotal = Double.parseDouble(price)*Double.parseDouble(num);
                if (!"0".equals(num)){
                    // Rounding each line before summing keeps the total equal to the sum of the
                    // subtotals shown.
                    String result = String.format("%.2f", subtotal);
                    amount = amount+Double.parseDouble(result);
                    orderInfo = orderInfo+brand+goodsName+speci+"    x"+num+"    "+result+"元\n";
                }
            }
            tv_info_ship_market.setText(school+"同城高校线上超市");
            String result = String.format("%.2f", amount);
            et_info_ship_amount.setText(result+"元");
            // Removes the newline after the last line. This relies on at least one entry with a
            // non-zero num having been appended.
            et_info_order.setText(orderInfo.substring(0,orderInfo.length()-1));
        }
    }

    /**
     * Fetches the ShippingAddress by id and fills the name, phone and address fields. On success
     * it also shows and enables confirm, undoing the hiding done when no address was found. On
     * failure it shows a toast and leaves confirm unchanged.
     */
    private void setShippingInfo(String shippingAddressObjectId){
        AVQuery<ShippingAddress> addressAVQuery = AVQuery.getQuery(ShippingAddress.class);
        addressAVQuery.getInBackground(shippingAddressObjectId, new GetCallback<ShippingAddress>() {
            @Override
            public void done(ShippingAddress shippingAddress, AVException e) {
                if (e==null){
                    et_info_ship_name.setText(shippingAddress.getRealName());
                    et_info_ship_phone.setText(shippingAddress.getPhoneNumber());
                    et_info_ship_address.setText(shippingAddress.getShippingAddress());
                    btn_shipping_confirm.setVisibility(View.VISIBLE);
                    btn_shipping_confirm.setClickable(true);
                }else {
                    showShortToast(ConfirmOrderActivity.this,"系统维护中，请稍候再试");
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // The layout must be set before initToolBar and initRadioGroup look up their views.
        setContentView(R.layout.activity_confirm_order);
        initToolBar();
        initRadioGroup();
    }

    @Override
    protected void findViews() {
        // findViewById needs the layout inflated by initViews. initDatas writes into these fields,
        // so they must be assigned before it runs.
        et_info_ship_name = (EditText) findViewById(R.id.et_info_ship_name);
        et_info_ship_phone = (EditText) findViewById(R.id.et_info_ship_phone);
        et_info_ship_address = (EditText) findViewById(R.id.et_info_ship_address);
        rl_info_market = (LinearLayout) findViewById(R.id.rl_info_market);
        view_line = findViewById(R.id.view);
        tv_info_ship_market = (TextView) findViewById(R.id.tv_info_ship_market);
        et_info_order = (EditText) findViewById(R.id.et_info_order);
        et_info_ship_amount = (EditText) findViewById(R.id.et_info_ship_amount);
        et_info_ship_note = (EditText) findViewById(R.id.et_info_ship_note);
        btn_shipping_modify = (Button) findViewById(R.id.btn_shipping_modify);
        btn_shipping_modify.setOnClickListener(this);
        btn_shipping_confirm = (Button) findViewById(R.id.btn_shipping_confirm);
        btn_shipping_confirm.setOnClickListener(this);
        // Confirm stays disabled until an address is loaded or returned from
        // ShippingAddressActivity.
        btn_shipping_confirm.setClickable(false);
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_confirm_order);
        toolbar.setTitle("确认订单");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_shipping_modify:
                Bundle bundle = new Bundle();
                Intent intent = new Intent(ConfirmOrderActivity.this,ShippingAddressActivity.class);
                bundle.putParcelable("user",user);
                intent.putExtras(bundle);
                // onActivityResult matches request code 10086 together with result code 10000.
                startActivityForResult(intent,10086);
                break;
            case R.id.btn_shipping_confirm:
                // Values come from the views, so any edits the user makes to the fields go into
                // the order.
                final String body = et_info_order.getText().toString();
                String amount = et_info_ship_amount.getText().toString();
                // Drops the last character, the 元 suffix. For example, "25.00元" becomes "25.00".
                final String price = amount.substring(0,amount.length()-1);
                String name = et_info_ship_name.getText().toString();
                String phone = et_info_ship_phone.getText().toString();
                String address = et_info_ship_address.getText().toString();
                String note = et_info_ship_note.getText().toString();
                // The branch follows cartList rather than secondary. A cart order records the
                // current user as owner along with the build value. A second-hand order records
                // the item's owner as owner and the current user as buyer.
                if (cartList !=null){
                    orderMap.put("contact",name);
                    orderMap.put("phoneNumber",phone);
                    orderMap.put("address",address);
                    orderMap.put("orderInfo",body);
                    orderMap.put("amount",price);
                    orderMap.put("note",note);
                    orderMap.put("build",build);
                    orderMap.put("owner",user);
                    orderMap.put("cartList",cartList);
                }else {
                    orderMap.put("contact",name);
                    orderMap.put("phoneNumber",phone);
                    orderMap.put("address",address);
                    orderMap.put("orderInfo",body);
                    orderMap.put("amount",price);
                    orderMap.put("note",note);
                    orderMap.put("owner",secondary.getOwner());
                    orderMap.put("buyer",user);
                    orderMap.put("secondary",secondary);
                }
                final Alipay alipay = new Alipay(this);
                // Type 1 pays through Alipay right away.
                if (payment_type == 1) {
                    alipay.pay("同城高校超市订单",body,price,orderMap,payment_type);
                }else if (payment_type == 2) {
                    // Type 2 asks for the pay password first. The listener below runs only when
                    // the dialog reports its result, and does nothing if pay is false.
                    passwordDialogFragment = new PayPasswordDialogFragment(this);
                    passwordDialogFragment.show(getSupportFragmentManager(),"passwordDialogFragment");
                    passwordDialogFragment.setPayAsAccount(new PayPasswordDialogFragment.OnPayAsAccount() {
                        @Override
                        public void onPayAsAccount(boolean pay) {
                            if (pay){
                                // Example: a balance of "30.00" and a price of "25.00" leave 5.0,
                                // which is saved as "5.00". A balance equal to the price leaves 0
                                // and is refused, because the check requires more than zero.
                                if (Double.parseDouble(getAccount())>0) {
                                    Double account = Double.parseDouble(getAccount()) - Double.parseDouble(price);
                                    if (account > 0) {
                                        String result = String.format("%.2f", account);
                                        Log.i(TAG, "result onClick: "+result);
                                        Log.i(TAG, "user onClick: "+user.getObjectId());
                                        user.put("account", result);
                                        // Alipay.pay runs only after the new balance has been
                                        // saved. If the save fails, a toast reports failure and
                                        // pay is not called.
                                        user.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(AVException e) {
                                                if (e == null) {
                                                    alipay.pay("同城高校超市订单", body, price, orderMap, payment_type);
                                                } else {
                                                    Toast.makeText(ConfirmOrderActivity.this, "支付失败，请更换支付方式或稍后重试", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        Snackbar.make(btn_shipping_modify, "余额不足，请更换支付方式", Snackbar.LENGTH_SHORT).show();
                                    }
                                }else {
                                    Snackbar.make(btn_shipping_modify, "余额不足，请更换支付方式", Snackbar.LENGTH_SHORT).show();}
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
    private String getAccount(){
        // The balance is stored as a string on the user. Callers parse it with Double.parseDouble.
        String account = user.getString("account");
        return account;
    }

    private void initRadioGroup(){
        rg_payment = (RadioGroup) findViewById(R.id.rg_payment);
        rg_payment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the two radio buttons to payment_type 1 or 2. Other ids leave it unchanged.
                switch (checkedId){
                    case R.id.rb_alipay:
                        payment_type=1;
                        break;
                    case R.id.rb_account:
                        payment_type=2;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result from the address screen, launched with 10086 and returning 10000, is
        // applied. Other results are ignored.
        if (resultCode==10000 && requestCode==10086){
            String name = data.getExtras().getString("realName");
            String phone = data.getExtras().getString("phoneNumber");
            String address = data.getExtras().getString("address");
            et_info_ship_name.setText(name);
            et_info_ship_phone.setText(phone);
            et_info_ship_address.setText(address);
            // Shows as well as enables confirm, because it may have been hidden when the user had
            // no stored address.
            btn_shipping_confirm.setVisibility(View.VISIBLE);
            btn_shipping_confirm.setClickable(true);
        }
    }
}
