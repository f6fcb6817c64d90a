/*
 * Lists the current user's second-hand orders in a vertical list with pull-to-refresh. initViews
 * sets the layout and a fixed toolbar title, and findViews wires the list, the refresh control and
 * the adapter. The initial load and each swipe both call loadDatas, which queries the user's
 * linked orders together with their related items and hands them to the adapter. loadDatas needs
 * the views and adapter from findViews, so findViews must run before initDatas.
 */
package com.telrivan.tcgx.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.adapter.OrderSecondaryListAdapter;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.OrderSecondary;

import java.util.List;

public class OrderSecondaryListActivity extends BaseActivity {
    public static final String TAG="OrderSecondaryList";
    private OrderSecondaryListAdapter orderListAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_secondary_list);
        initToolbar();
    }

    @Override
    protected void initDatas() {
        loadDatas();
    }

    @Override
    protected void findViews() {
        recyclerView= (RecyclerView) findViewById(R.id.rcy_secondary_order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.srl_secondary_order_list);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue,R.color.green,R.color.orange,R.color.day_line_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDatas();
            }
        });

        orderListAdapter=new OrderSecondaryListAdapter(this);
        recyclerView.setAdapter(orderListAdapter);
    }

    @Override
    protected void setListeners() {

    }

    private void initToolbar(){
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar_secondary_order_list);
        // The fixed title means "My second-hand orders".
        toolbar.setTitle("我的二手订单");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void loadDatas(){
        // The query goes through the current user's "orderSecondary" relation, so only that user's
        // orders come back. It requires a logged-in user because the result of getCurrentUser is
        // used directly.
        AVRelation<OrderSecondary> relation = AVUser.getCurrentUser().getRelation("orderSecondary");
        AVQuery<OrderSecondary> query = relation.getQuery();
        // include asks the server to embed each order's linked "secondary" object in the response,
        // so the adapter can read it without extra fetches.
        query.include("secondary");
        // No visibility filter is applied here, so every linked order is returned, newest first.
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<OrderSecondary>() {
            @Override
            public void done(List<OrderSecondary> list, AVException e) {
                // The spinner is cleared before branching, so a failed refresh does not leave it
                // spinning.
                swipeRefreshLayout.setRefreshing(false);
                if (e==null){
                    orderListAdapter.addList(list);
                }else {
                    // The error message is only logged; the user gets a generic "order query
                    // failed, try again later" toast, and the current list stays as it was.
                    Log.i(TAG, "done: "+e.getMessage());
                    Toast.makeText(OrderSecondaryListActivity.this, "订单查询失败，请稍候再试", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
