/*
 * Confirms a crowdfunding support order. It loads the user's stored shipping address into the form
 * and shows the chosen CroGears return and price. On confirm it packs the form, the supporter, the
 * CrowdFunding and the CroGears into orderMap for Alipay.pay. The crowdFunding and croGears extras
 * come straight from the launch intent. Confirm becomes clickable only after the address lookup
 * succeeds or an address comes back from ShippingAddressActivity.
 */
package com.telrivan.tcgx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.alipay.Alipay;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.dialogfragment.PayPasswordDialogFragment;
import com.telrivan.tcgx.model.CroGears;
import com.telrivan.tcgx.model.CrowdFunding;
import com.telrivan.tcgx.model.ShippingAddress;

import java.util.HashMap;
import java.util.Map;

public class ConfirmSupportActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ConfirmOrderActivity";
    private EditText et_info_ship_name;
    private EditText et_info_ship_phone;
    private EditText et_info_ship_address;
    private EditText et_info_order;
    private EditText et_info_ship_note;
    private EditText et_info_ship_amount;
    private Button btn_shipping_modify;
    private Button btn_shipping_confirm;
    private RadioGroup rg_payment;
    private PayPasswordDialogFragment passwordDialogFragment;
    private AVUser user;
    private CrowdFunding crowdFunding;
    private CroGears croGears;
    private Map<String,Object> orderMap = new HashMap<>();
    /**
     * Set by the radio group. Here it is only forwarded to Alipay.pay, with no separate balance
     * step.
     */
    private int payment_type = 1;
    Double  amount =0.0;
    String school;

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initDatas() {
        user = AVUser.getCurrentUser();
        // Both models are read as top-level intent extras, not from a bundle keyed by the package
        // name.
        crowdFunding = getIntent().getParcelableExtra("crowdFunding");
        croGears = getIntent().getParcelableExtra("croGears");
            AVQuery<ShippingAddress> addressAVQuery = new AVQuery<>("ShippingAddress");
            // Looks up the address by the id stored on the user. On failure the error is only
            // logged and confirm stays unclickable.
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
            // Shows the tier's return text and its price with a 元 suffix, which onClick strips off
            // again.
            et_info_order.setText(croGears.getReturns());
            et_info_ship_amount.setText(croGears.getPrice()+"元");
        }

    @Override
    protected void initViews() {
        // The layout must be set before initToolBar and initRadioGroup look up their views.
        setContentView(R.layout.activity_confirm_support);
        initToolBar();
        initRadioGroup();
    }

    @Override
    protected void findViews() {
        // findViewById needs the layout inflated by initViews. initDatas writes into these fields,
        // so they must be assigned first.
        et_info_ship_name = (EditText) findViewById(R.id.et_info_ship_name);
        et_info_ship_phone = (EditText) findViewById(R.id.et_info_ship_phone);
        et_info_ship_address = (EditText) findViewById(R.id.et_info_ship_address);
        et_info_order = (EditText) findViewById(R.id.et_info_order);
        et_info_ship_amount = (EditText) findViewById(R.id.et_info_ship_amount);
        et_info_ship_note = (EditText) findViewById(R.id.et_info_ship_note);
        btn_shipping_modify = (Button) findViewById(R.id.btn_shipping_modify);
        btn_shipping_modify.setOnClickListener(this);
        btn_shipping_confirm = (Button) findViewById(R.id.btn_shipping_confirm);
        btn_shipping_confirm.setOnClickListener(this);
        // Disabled until an address is loaded or returned from ShippingAddressActivity.
        btn_shipping_confirm.setClickable(false);
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_confirm_support);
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
                Intent intent = new Intent(ConfirmSupportActivity.this,ShippingAddressActivity.class);
                bundle.putParcelable("user",user);
                intent.putExtras(bundle);
                // onActivityResult matches request code 10086 together with result code 10000.
                startActivityForResult(intent,10086);
                break;
            case R.id.btn_shipping_confirm:
                // Values are read back from the views, so any edits the user makes go into the
                // order.
                final String body = et_info_order.getText().toString();
                String amount = et_info_ship_amount.getText().toString();
                // Drops the trailing 元. For example, "99.00元" becomes "99.00".
                final String price = amount.substring(0,amount.length()-1);
                String name = et_info_ship_name.getText().toString();
                String phone = et_info_ship_phone.getText().toString();
                String address = et_info_ship_address.getText().toString();
                String note = et_info_ship_note.getText().toString();
                    orderMap.put("contact",name);
                    orderMap.put("phoneNumber",phone);
                    orderMap.put("address",address);
                    orderMap.put("orderInfo",body);
                    orderMap.put("amount",price);
                    orderMap.put("note",note);
                    // The current user is recorded as supporter, and the campaign and the chosen
                    // tier travel with the order.
                    orderMap.put("supporter",user);
                    orderMap.put("crowdFunding",crowdFunding);
                    orderMap.put("croGears",croGears);
                Alipay alipay = new Alipay(this);
                    // The payment title has the campaign title appended. payment_type is passed
                    // through whichever option is selected.
                    alipay.pay("同城高校校园众筹订单 "+crowdFunding.getTitle(),body,price,orderMap,payment_type);
                break;
            default:
                break;
        }
    }
    private String getAccount(){
        // Returns the balance stored as a string on the user.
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
        // Only the address screen's result, launched with 10086 and returning 10000, is applied.
        // Confirm is only made clickable here, since this screen never hides it.
        if (resultCode==10000 && requestCode==10086){
            String name = data.getExtras().getString("realName");
            String phone = data.getExtras().getString("phoneNumber");
            String address = data.getExtras().getString("address");
            et_info_ship_name.setText(name);
            et_info_ship_phone.setText(phone);
            et_info_ship_address.setText(address);
            btn_shipping_confirm.setClickable(true);
        }
    }
}
