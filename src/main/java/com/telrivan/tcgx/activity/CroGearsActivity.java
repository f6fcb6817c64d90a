/*
 * Lists the support tiers of one crowdfunding item, which arrives as a Parcelable intent extra
 * from CroDetailActivity. findViews reads the item and builds the list adapter. initDatas then
 * queries the item's "croGears" relation in the background and hands the results to that adapter,
 * so findViews must run first.
 */
package com.telrivan.tcgx.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.FindCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.adapter.CroGearsAdapter;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.CroGears;
import com.telrivan.tcgx.model.CrowdFunding;

import java.util.List;

public class CroGearsActivity extends BaseActivity{
    private static String TAG="CroGearsActivity";

    private RecyclerView rcy_gears;
    private CroGearsAdapter croGearsAdapter;
    private CrowdFunding crowdFunding;

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initDatas() {
        // The relation is read from the item received in findViews; if the extra was missing,
        // crowdFunding is null and this throws.
        AVRelation<CroGears> croGearsAVRelation = crowdFunding.getRelation("croGears");
        AVQuery<CroGears> croGearsAVQuery = croGearsAVRelation.getQuery(CroGears.class);
        // Oldest tiers first, by creation time.
        croGearsAVQuery.orderByAscending("createdAt");
        croGearsAVQuery.findInBackground(new FindCallback<CroGears>() {
            @Override
            public void done(List<CroGears> list, AVException e) {
                if (e==null){
                    // Rows are added only on success; on failure the error is only logged and the
                    // list stays empty.
                    croGearsAdapter.addDatas(list);
                }else{
                    Log.i(TAG, "CroGears query done: "+e.getMessage());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_gears);
        initToolbar();
    }

    @Override
    protected void findViews() {
        Intent intent = getIntent();
        // The key "crowdFunding" matches the direct extra put by CroDetailActivity's support
        // button.
        crowdFunding = intent.getParcelableExtra("crowdFunding");

        rcy_gears = (RecyclerView) findViewById(R.id.rcy_gears);
        // The adapter also receives the item itself, alongside the tier rows added later.
        croGearsAdapter =new CroGearsAdapter(this,crowdFunding);
        rcy_gears.setAdapter(croGearsAdapter);
        rcy_gears.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_gears);
        toolbar.setTitle("支持档位选择");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

}
