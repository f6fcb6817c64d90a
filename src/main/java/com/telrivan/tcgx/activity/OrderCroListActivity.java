/*
 * Lists the signed-in user's crowdfunding orders, newest first, in a vertical list that can be
 * pulled to refresh. findViews creates the list, the refresh control and the adapter. loadDatas
 * runs once from initDatas and again on every pull, querying the orders linked to the user and
 * handing the result to the adapter.
 */
package com.telrivan.tcgx.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.adapter.OrderCroListAdapter;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.OrderCroFunding;

import java.util.List;

public class OrderCroListActivity extends BaseActivity {
    private static final String TAG = "OrderCroListActivity";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OrderCroListAdapter orderListAdapter;

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initDatas() {
        loadDatas();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_cro_list);
        initToolbar();

    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rcy_order_cro_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_order_cro_list);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.day_line_color);

        // A pull re-runs the same query as the first load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDatas();
            }
        });
        orderListAdapter = new OrderCroListAdapter(OrderCroListActivity.this);
        recyclerView.setAdapter(orderListAdapter);

    }

    /**
     * Orders are read through the user's orderCroFunding relation, so only objects that were added
     * to that relation appear.
     */
    private void loadDatas() {
        final AVUser user = AVUser.getCurrentUser();
        AVRelation<OrderCroFunding> relation = user.getRelation("orderCroFunding");
        final AVQuery<OrderCroFunding> query = relation.getQuery();
        // include fetches the referenced crowdFunding and croGears objects in the same response,
        // so the adapter can read their fields without further queries.
        query.include("crowdFunding");
        query.include("croGears");
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<OrderCroFunding>() {
            @Override
            public void done(List<OrderCroFunding> list, AVException e) {
                // The spinner is stopped whatever the outcome, so a failed refresh does not leave
                // it spinning.
                swipeRefreshLayout.setRefreshing(false);
                if (e == null) {
                    // The full result of each query, newest first, is passed to the adapter's
                    // addList.
                    orderListAdapter.addList(list);
                } else {
                    Toast.makeText(OrderCroListActivity.this, "连接服务器失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_order_cro_list);
        // The title is built from the current user's name.
        toolbar.setTitle(AVUser.getCurrentUser().getUsername() + "的众筹订单");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

}
