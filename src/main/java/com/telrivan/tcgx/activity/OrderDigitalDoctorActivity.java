/*
 * Shows the digital-doctor orders in a vertical list. onCreate sets up the toolbar, then the list
 * with its adapter, and then starts one background query whose result goes to that adapter.
 * initRcy has to run before loadOrderData so the adapter exists when the query returns.
 */
package com.telrivan.tcgx.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.adapter.OrderDigitalDoctorAdapter;
import com.telrivan.tcgx.model.OrderDigitalDoctor;

import java.util.List;

public class OrderDigitalDoctorActivity extends AppCompatActivity {
    private static final String TAG = "OrderDigitalDoctorActivity";

    private RecyclerView recyclerView;
    public OrderDigitalDoctorAdapter orderDigitalDoctorAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_digital_doctor);
        initToolbar();
        initRcy();
        loadOrderData();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_order_digital_doctor);
        toolbar.setTitle("数码医生订单");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRcy() {
        recyclerView = (RecyclerView) findViewById(R.id.rcy_order_digital_doctor);
        orderDigitalDoctorAdapter = new OrderDigitalDoctorAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(orderDigitalDoctorAdapter);
    }

    private void loadOrderData() {
        // The query sets no constraint other than the sort, so it returns OrderDigitalDoctor
        // records from every user that the server lets this client read, newest first.
        AVQuery<OrderDigitalDoctor> avQuery = AVQuery.getQuery(OrderDigitalDoctor.class);
        avQuery.orderByDescending("createdAt");
        avQuery.findInBackground(new FindCallback<OrderDigitalDoctor>() {
            @Override
            public void done(List<OrderDigitalDoctor> list, AVException e) {
                if (e == null) {
                    // The adapter receives the whole result once; this screen has no refresh, so
                    // the data is loaded again only when the activity is created again.
                    orderDigitalDoctorAdapter.addData(list);
                } else {
                    // On failure the list stays empty and only a toast is shown.
                    Toast.makeText(OrderDigitalDoctorActivity.this, "很抱歉，查询出错", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
