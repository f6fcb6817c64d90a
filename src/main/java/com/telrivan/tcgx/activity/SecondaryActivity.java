/*
 * Queries the second-hand items once, when the screen is created, and appends the results to a
 * recycler adapter. A row tap sends the chosen item, as a Parcelable, to the detail screen.
 */
package com.telrivan.tcgx.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.adapter.BaseRecyclerAdapter;
import com.telrivan.tcgx.adapter.SecBookAdapter;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.Secondary;

import java.util.List;

/**
 * 二手市场: the checked, unsold items, newest first; tapping one opens its detail.
 */
public class SecondaryActivity extends BaseActivity {
    private SecBookAdapter secBookAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_secondary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_secondary);
        toolbar.setTitle("二手市场");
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
        // The adapter and its click listener are created here, before initDatas runs the query, so
        // results always have an adapter to land in.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcy_secondary);
        secBookAdapter = new SecBookAdapter(this);
        secBookAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // SecondaryDetailActivity reads the item as CampusFragment sends it.
                Bundle bundle = new Bundle();
                // The item goes under the key "secondary", and BaseActivity.startActivity wraps
                // the bundle under the package name, which is how the detail screen reads it back.
                bundle.putParcelable("secondary", (Secondary) data);
                startActivity(SecondaryDetailActivity.class, bundle, false);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(secBookAdapter);
    }

    @Override
    protected void initDatas() {
        AVQuery<Secondary> query = AVQuery.getQuery(Secondary.class);
        // Including "owner" fetches the owner object together with each item, so the rows and the
        // later order can use it without another query.
        query.include("owner");
        query.whereEqualTo("isCheck", true);
        query.whereEqualTo("isSold", false);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<Secondary>() {
            @Override
            public void done(List<Secondary> list, AVException e) {
                if (e == null) {
                    // addDatas appends rather than replaces. The query runs only from onCreate, so
                    // each new instance of the screen starts from an empty list.
                    secBookAdapter.addDatas(list);
                } else {
                    // On failure the list stays empty and only a toast is shown; nothing retries
                    // the query.
                    showShortToast(SecondaryActivity.this, "加载失败，请稍候再试");
                }
            }
        });
    }

    @Override
    protected void setListeners() {
    }
}
