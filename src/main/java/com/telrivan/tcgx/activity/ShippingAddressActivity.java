/*
 * Lets a user view and edit one shipping address (name, phone, street address), stored as a
 * ShippingAddress record in LeanCloud and linked from the user through the
 * "shippingAddressObjectId" field. initDatas takes the user from the launching intent. If the link
 * exists, it fetches the record to prefill the three fields. The confirm button either updates
 * that record, or creates a new one and then writes its id back onto the user. Only when that save
 * chain succeeds does it return the entered values to the caller and close.
 */
package com.telrivan.tcgx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.ShippingAddress;
import com.telrivan.tcgx.tools.ToolLog;

public class ShippingAddressActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private EditText et_info_ship_name;
    private EditText et_info_ship_phone;
    private EditText et_info_ship_address;
    private Button btn_shipping_confirm;
    /**
     * Passed in by the launching intent rather than read from the current session. Every later
     * read of the address link and every save goes through this object, so it must be set before
     * the confirm button can be pressed.
     */
    private AVUser user;

    @Override
    protected void setListeners() {

    }

    /**
     * Needs findViews to have run first, because it writes into the EditText fields that findViews
     * looks up.
     */
    @Override
    protected void initDatas() {
        // The user may arrive inside a bundle stored under the package name or directly among the
        // intent extras. The bundle form is checked first, and the plain extras are the fallback.
        Bundle bundle = getIntent().getBundleExtra(getPackageName());
        if (bundle == null) {
            user = getIntent().getExtras().getParcelable("user");
        } else {
            user = getIntent().getBundleExtra(getPackageName()).getParcelable("user");
        }
        // The account's mobile number is shown at once as the default phone. If a stored address
        // loads later, its phoneNumber replaces it.
        et_info_ship_phone.setText(user.getMobilePhoneNumber());
        // Only a user carrying the link gets a fetch; otherwise the form stays empty apart from
        // the phone.
        if (user.getString("shippingAddressObjectId") != null) {
            AVQuery<ShippingAddress> addressAVQuery=new AVQuery<>("ShippingAddress");
            addressAVQuery.getInBackground(user.getString("shippingAddressObjectId"), new GetCallback<ShippingAddress>() {
                @Override
                public void done(ShippingAddress shippingAddress, AVException e) {
                    // The fetch is asynchronous, so anything typed into these fields before it
                    // returns is overwritten.
                    if (e == null) {
                        et_info_ship_name.setText(shippingAddress.getString("realName"));
                        et_info_ship_phone.setText(shippingAddress.getString("phoneNumber"));
                        et_info_ship_address.setText(shippingAddress.getString("shippingAddress"));
                        ToolLog.i("---","realName:"+shippingAddress.getString("realName"));
                    } else {
                        ToolLog.i("---","错误:"+e.getMessage());
                    }
                }
            });
        }
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shipping_address);
        initToolBar();
    }

    @Override
    protected void findViews() {
        et_info_ship_name = (EditText) findViewById(R.id.et_info_ship_name);
        et_info_ship_phone = (EditText) findViewById(R.id.et_info_ship_phone);
        et_info_ship_address = (EditText) findViewById(R.id.et_info_ship_address);
        btn_shipping_confirm = (Button) findViewById(R.id.btn_shipping_confirm);
        btn_shipping_confirm.setOnClickListener(this);
    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_shipping_address);
        toolbar.setTitle("收货信息");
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
        // Values are trimmed and captured as finals so the nested save callbacks can use them;
        // empty strings are saved as they are.
        final String realName = et_info_ship_name.getText().toString().trim();
        final String phoneNumber = et_info_ship_phone.getText().toString().trim();
        final String address = et_info_ship_address.getText().toString().trim();
        Log.i("shippingAddressObjectId", "shippingAddressObjectId onClick: "+ user.getString("shippingAddressObjectId"));
        // With a link, the existing record is fetched and overwritten in place, so the user keeps
        // the same record and id.
        if (user.getString("shippingAddressObjectId") != null) {
            ToolLog.i("---", "获取地址对象成功111：" + user.getString("shippingAddressObjectId"));
            final AVQuery<ShippingAddress> avQuery = new AVQuery<>("ShippingAddress");
            avQuery.getInBackground(user.getString("shippingAddressObjectId"), new GetCallback<ShippingAddress>() {

                @Override
                public void done(ShippingAddress shippingAddress, AVException e) {
                    if (e == null) {
                        ToolLog.i("---", "获取地址对象成功：" + shippingAddress.getObjectId());
                        shippingAddress.setRealName(realName);
                        shippingAddress.setPhoneNumber(phoneNumber);
                        shippingAddress.setShippingAddress(address);
                        // Only a successful save leads to setData and finish. On failure the
                        // screen stays open with the entered text.
                        shippingAddress.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    showShortToast(ShippingAddressActivity.this, "信息更新成功");
                                    // setData has to come before finish so the result is attached
                                    // when the activity closes.
                                    setData(realName, phoneNumber, address);
                                    finish();
                                } else {
                                    showShortToast(ShippingAddressActivity.this, "更新地址失败");
                                }
                            }
                        });

                    } else {
                        showShortToast(ShippingAddressActivity.this, "更新地址失败");
                        ToolLog.i("---", "获取对象失败：" + e.getMessage());
                    }
                }
            });

        } else {
            // Without a link, a new record owned by this user is saved first, because its objectId
            // exists only after that save and is the value stored on the user.
            final ShippingAddress shippingAddress = new ShippingAddress();
            shippingAddress.setOwner(user);
            shippingAddress.setRealName(realName);
            shippingAddress.setPhoneNumber(phoneNumber);
            shippingAddress.setShippingAddress(address);
            shippingAddress.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        user.put("shippingAddressObjectId", shippingAddress.getObjectId());
                        // This user save is what lets the next visit find the record. If it fails,
                        // the new address record stays saved but the user holds no id, so the next
                        // confirm takes this create branch again.
                        user.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    showShortToast(ShippingAddressActivity.this, "信息更新成功");
                                    setData(realName, phoneNumber, address);
                                    finish();
                                    ToolLog.i("---", "信息更新成功:" + shippingAddress.getObjectId());
                                } else {
                                    showShortToast(ShippingAddressActivity.this, "提交失败");
                                }
                            }
                        });
                    } else {
                        ToolLog.i("---", "信息更新失败:" + e.getMessage());
                        showShortToast(ShippingAddressActivity.this, "提交失败");
                    }

                }
            });
        }
    }

    /**
     * Hands the entered values back to the starting activity as the extras realName, phoneNumber
     * and address, under result code 10000.
     */
    private void setData(String realName, String phoneNumber, String address) {
        Intent intent = new Intent();
        intent.putExtra("realName", realName);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("address", address);
        setResult(10000, intent);
    }
}
