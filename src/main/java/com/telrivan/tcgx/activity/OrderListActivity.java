/*
 * Shows the logged-in user's market orders in a vertical list with pull-to-refresh. initViews sets
 * the layout and the toolbar, and findViews wires the RecyclerView, the refresh control and the
 * adapter. The first load (initDatas) and every swipe both run loadDatas, which queries the orders
 * linked to the user and passes the result to the adapter. loadDatas uses swipeRefreshLayout and
 * orderListAdapter, so findViews must have run before initDatas.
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
import com.telrivan.tcgx.adapter.OrderListAdapter;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.OrderMarket;

import java.util.List;

public class OrderListActivity extends BaseActivity{
    private static final String TAG = "OrderListActivity";
    private OrderListAdapter orderListAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void initDatas() {
       // The first load runs the same query that a pull-to-refresh runs.
       loadDatas();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_list);
        initToolbar();
    }

    @Override
    protected void findViews() {
        recyclerView= (RecyclerView) findViewById(R.id.rcy_order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.srl_order_list);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue,R.color.green,R.color.orange,R.color.day_line_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDatas();
            }
        });

        orderListAdapter=new OrderListAdapter(this);
        recyclerView.setAdapter(orderListAdapter);
    }

    @Override
    protected void setListeners() {

    }

    private void loadDatas(){
        // Following the user's "orderMarket" relation limits the query to orders linked to this
        // user. The current user is dereferenced without a check, so someone must be logged in.
        AVRelation<OrderMarket> relation = AVUser.getCurrentUser().getRelation("orderMarket");
        AVQuery<OrderMarket> query = relation.getQuery();
        // Orders whose isShow field is not true are left out, and the newest orders come first.
        query.whereEqualTo("isShow",true);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<OrderMarket>() {
            @Override
            public void done(List<OrderMarket> list, AVException e) {
                // The spinner is stopped before the result is checked, so it clears on success and
                // on failure alike.
                swipeRefreshLayout.setRefreshing(false);
                if (e==null){
                    Log.i(TAG, "done: "+list);
                    orderListAdapter.addList(list);
                }else {
                    // On any error the adapter is left untouched and only a short "failed to
                    // connect to the server, please retry" toast appears.
                    Toast.makeText(OrderListActivity.this,"连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initToolbar(){
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar_order_list);
        // The title is the current username followed by a fixed suffix meaning "'s supermarket
        // orders". Like loadDatas, this needs a logged-in user.
        toolbar.setTitle(AVUser.getCurrentUser().getUsername()+"的超市订单");
        setSupportActionBar(toolbar);
        // The up arrow returns through onBackPressed, the same as the system back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
