/*
 * Shows the status history of one digital-doctor order, passed in by the launching intent under
 * the key "orderDigitalDoctor". onCreate reads that order before calling initRcy, because getData
 * reads the order's fields to build the single entry handed to the adapter.
 */
package com.telrivan.tcgx.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telrivan.tcgx.R;
import com.telrivan.tcgx.adapter.OrderDigitalDoctorDetailAdapter;
import com.telrivan.tcgx.model.OrderDigitalDoctor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDigitalDoctorDetailActivity extends AppCompatActivity {
    private static final String TAG = "DoctorDetailActivity";
    private RecyclerView recyclerView;
    private OrderDigitalDoctorDetailAdapter doctorDetailAdapter;
    private OrderDigitalDoctor orderDigitalDoctor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_digital_doctor_detail);
        // The launching screen must supply the order as a Parcelable extra under this key; getData
        // depends on it.
        orderDigitalDoctor = getIntent().getParcelableExtra("orderDigitalDoctor");
        initToolbar();
        initRcy();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_order_digital_doctor_detail);
        toolbar.setTitle("数码医生订单详情");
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
        recyclerView = (RecyclerView) findViewById(R.id.rcy_order_digital_doctor_detail);
        doctorDetailAdapter = new OrderDigitalDoctorDetailAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(doctorDetailAdapter);
        doctorDetailAdapter.addData(getData());
    }

    /**
     * Builds a list holding one map: "time" maps to the order's update-time strings and "status"
     * to its status strings, each a list taken as-is from the model. The adapter receives just
     * this one entry.
     */
    private List<Map<String, List<String>>> getData() {
        List<Map<String, List<String>>> list = new ArrayList<>();
        Map<String, List<String>> map = new HashMap<>();
        map.put("time", orderDigitalDoctor.getUpdateTime());
        map.put("status", orderDigitalDoctor.getStatus());
        list.add(map);
        return list;
    }
}
