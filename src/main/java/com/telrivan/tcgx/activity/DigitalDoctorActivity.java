/*
 * Shows a vertical list of common faults with price ranges, filled with generated sample entries
 * instead of loaded data. Unlike the other screens, it extends AppCompatActivity directly and does
 * its setup in onCreate: layout, then toolbar, then the list.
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
import com.telrivan.tcgx.adapter.DigitalDoctorAdapter;
import com.telrivan.tcgx.model.DIG_CommonFault;

import java.util.ArrayList;
import java.util.List;

public class DigitalDoctorActivity extends AppCompatActivity {
    private static final String TAG ="DigitalDoctorActivity" ;
    private RecyclerView rcy_digital_doctor ;
    private DigitalDoctorAdapter digitalDoctorAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_doctor);
        // The layout must be set first, since both helpers look up views in it.
        initToolbar();
        initView();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_doctor);
        toolbar.setTitle("数码医生");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        rcy_digital_doctor = (RecyclerView) findViewById(R.id.rcy_digital_doctor);
        digitalDoctorAdapter = new DigitalDoctorAdapter(this);
        rcy_digital_doctor.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rcy_digital_doctor.setAdapter(digitalDoctorAdapter);
        // Data is added after the adapter is attached, so the list is filled through the adapter
        // it already shows.
        digitalDoctorAdapter.addData(mockData());
    }

    private List<DIG_CommonFault> mockData() {
        List<DIG_CommonFault> lists = new ArrayList<>();
        // Builds exactly 30 entries, indices 0 to 29, with each index appended to the name and
        // price text so the rows differ; e.g. the last row's texts end in "29".
        for (int i=0;i<30;i++){
            DIG_CommonFault digCommonFault = new DIG_CommonFault();
            digCommonFault.setName("笔记本清灰" + i);
            digCommonFault.setPrice("￥20-￥30 "+i);
            lists.add(digCommonFault);
        }
        return lists;
    }
}
