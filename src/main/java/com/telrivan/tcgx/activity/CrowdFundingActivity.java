/*
 * Shows all crowdfunding items in a vertical list, newest first, loaded from the cloud store in
 * the background. Tapping a row opens CroDetailActivity with that item. All setup happens in
 * findViews: first the toolbar, then the list, its click handler and the query.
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
import com.telrivan.tcgx.adapter.CrowdFundingAdapter;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.CrowdFunding;

import java.util.List;

public class CrowdFundingActivity extends BaseActivity {
    private static String TAG = "CrowdFundingActivity";
    private RecyclerView recyclerView;

    private CrowdFundingAdapter crowdFundingAdapter;

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_crowdfunding);
    }

    @Override
    protected void findViews() {
        initToolbar();
        initRecyclerView();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cro);
        toolbar.setTitle("校园众筹");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rcy_cro);
        crowdFundingAdapter = new CrowdFundingAdapter(this);
        crowdFundingAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Bundle bundle=new Bundle();
                // The item goes into a bundle under "crowdFunding", the key CroDetailActivity
                // reads from the bundle it receives.
                bundle.putParcelable("crowdFunding",(CrowdFunding) data);
                startActivity(CroDetailActivity.class,bundle,false);
            }
        });
        // The query starts before the adapter is attached. Results arrive later through the
        // callback and go into the same adapter instance created above, so this order does not
        // matter.
        loadDatas();
        recyclerView.setAdapter(crowdFundingAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void loadDatas() {
        AVQuery<CrowdFunding> croQuery = AVQuery.getQuery(CrowdFunding.class);
        // Newest items first, by creation time.
        croQuery.orderByDescending("createdAt");
        croQuery.findInBackground(new FindCallback<CrowdFunding>() {
            @Override
            public void done(List<CrowdFunding> list, AVException e) {
                if (e == null) {
                    // The whole result list is added in one call; on failure a short toast asks
                    // the user to retry and nothing is added.
                    crowdFundingAdapter.addDatas(list);
                } else {
                    showShortToast(CrowdFundingActivity.this, "连接服务器失败，请重试");
                }
            }
        });
    }


}
