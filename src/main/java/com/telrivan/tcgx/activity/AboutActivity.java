/*
 * A static information screen: it shows the about layout with a toolbar whose back arrow leaves
 * the screen.
 */
package com.telrivan.tcgx.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telrivan.tcgx.R;
import com.telrivan.tcgx.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    /**
     * All the work is done here because the layout is fixed; the other three BaseActivity steps
     * have nothing to find, load or bind.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setTitle("关于我们");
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
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void setListeners() {
    }
}
