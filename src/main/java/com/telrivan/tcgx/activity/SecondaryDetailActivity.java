/*
 * Shows one item passed in by the list screen: name, price, description and first picture. The buy
 * button forwards the same item to the order confirmation screen, or offers the login screen to a
 * user who is not logged in.
 */
package com.telrivan.tcgx.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.Secondary;

/**
 * One second-hand item, received in the Bundle named by the package name under "secondary"; buying
 * it opens the order screen for a logged-in user.
 */
public class SecondaryDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initDatas and reused by onClick, so the order screen receives the same object that
     * was shown.
     */
    private Secondary secondary;
    private ImageView iv_secondary_detail;
    private TextView tv_name, tv_price, tv_desc;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_secondary_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_secondary_detail);
        toolbar.setTitle("宝贝详情");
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
    protected void findViews() {
        iv_secondary_detail = (ImageView) findViewById(R.id.iv_secondary_detail);
        tv_name = (TextView) findViewById(R.id.tv_secondary_detail_name);
        tv_price = (TextView) findViewById(R.id.tv_secondary_detail_price);
        tv_desc = (TextView) findViewById(R.id.tv_secondary_detail_desc);
        Button btn_buy = (Button) findViewById(R.id.btn_secondary_detail_buy);
        btn_buy.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        // Expects the package-named bundle with a "secondary" Parcelable. The views used below
        // exist because BaseActivity calls findViews before initDatas.
        secondary = getIntent().getBundleExtra(getPackageName()).getParcelable("secondary");
        tv_name.setText(secondary.getName());
        // The price text is "¥ " followed by the stored current price, as returned by
        // getCururentPrice.
        tv_price.setText("¥ " + secondary.getCururentPrice());
        tv_desc.setText(secondary.getDescription());
        // Only the first picture URL is shown, so the item must carry at least one.
        ImageLoader.getInstance().displayImage(secondary.getPicUrlList().get(0), iv_secondary_detail);
    }

    @Override
    protected void setListeners() {
    }

    /**
     * The order screen's secondary branch reads the item from the same kind of Bundle.
     */
    @Override
    public void onClick(View v) {
        if (AVUser.getCurrentUser() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("secondary", secondary);
            startActivity(ConfirmOrderActivity.class, bundle, false);
        } else {
            // Without a current user a dialog is offered. "现在登录" opens the login screen and leaves
            // this one open underneath, and the negative button, having no listener, only
            // dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("您还未登录，是否去登陆？")
                    .setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(LoginActivity.class, null, false);
                        }
                    })
                    .setNegativeButton("我再逛逛", null)
                    .show();
        }
    }
}
