/*
 * Shows the detail of one crowdfunding item passed in through the intent: title, subtitle, a
 * progress bar and percentage of funds raised, supporter count, and a two-page tabbed pager
 * holding an image list and a text page. Setup has an order. initViews sets the layout. findViews
 * looks up the widgets and inflates and wires the pager pages. initDatas then reads the item and
 * fills both the header and those inflated pages, so it fails if findViews has not run. The
 * support button forwards the same item to CroGearsActivity.
 */
package com.telrivan.tcgx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrivan.tcgx.R;
import com.telrivan.tcgx.adapter.CroDetailAdapter;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.CrowdFunding;
import com.telrivan.tcgx.ui.CustomViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CroDetailActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "CroDetailActivity";
    private CrowdFunding crowdFunding;

    private TextView tv_cro_title;
    private TextView tv_cro_subhead;
    private ProgressBar pb_cro_detail;
    private TextView tv_cro_detail_NOP;
    private TextView tv_cro_detail_fund_had;
    private TextView tv_cro_detail_days_remain;
    private TabLayout tl_cro_detail;
    private CustomViewPager vp_cro_detail;
    /**
     * Pager pages in page order; index i here pairs with index i in vpTitles, so both lists must
     * be filled in step.
     */
    private List<View> views = new ArrayList<>();
    private List<String> vpTitles = new ArrayList<>();
    /**
     * Inflated page layouts: view1 holds the tv_says text view and view2 holds the image list;
     * both are created in initVpViews and filled in updateVpViews.
     */
    private View view1, view2, view3;
    private Button btn_cro_detail_support;
    private TextView tv_says;
    private RecyclerView rcy_cro_detail;
    private CroDetailAdapter croDetailAdapter;

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initDatas() {
        Intent fromPrevious = getIntent();
        // The item arrives inside a bundle stored under the package name as key, holding the
        // parcel under "crowdFunding"; if that bundle is missing, the next line throws.
        Bundle bundle = fromPrevious.getBundleExtra(getPackageName());
        crowdFunding = bundle.getParcelable("crowdFunding");
        updateUI();
        updateVpViews();
    }
    private void updateUI() {
        tv_cro_title.setText(crowdFunding.getTitle());
        tv_cro_subhead.setText(crowdFunding.getSubhead());
        // Both amounts are stored as strings and parsed as whole numbers, so a value such as
        // "12.5" throws NumberFormatException here.
        pb_cro_detail.setMax(Integer.parseInt(crowdFunding.getFund_target()));
        pb_cro_detail.setProgress(Integer.parseInt(crowdFunding.getFund_had()));
        tv_cro_detail_NOP.setText("已有"+crowdFunding.getNOP()+"人支持");
        tv_cro_detail_fund_had.setText(crowdFunding.getFund_had()+"元");
        Log.i(TAG, "updateUI: "+Integer.parseInt(crowdFunding.getFund_had())+"  "+Double.parseDouble(crowdFunding.getFund_had())/Double.parseDouble(crowdFunding.getFund_target())+"  "+0);
        // Percentage of the target reached, computed in double so integer division does not cut it
        // to zero; e.g. 250 raised of 1000 gives 0.25 * 100 = 25.0, which the "#.00" pattern shows
        // as "25.00%".
        double progress = (Double.parseDouble(crowdFunding.getFund_had())/Double.parseDouble(crowdFunding.getFund_target()))*100;
        DecimalFormat df = new DecimalFormat("#.00");
        tv_cro_detail_days_remain.setText(df.format(progress) + "%");
    }

    private void updateVpViews() {
        // view1 and view2 come from initVpViews, which findViews reaches through initTabLayout, so
        // that must have run before this.
        tv_says = (TextView) view1.findViewById(R.id.tv_says);
        rcy_cro_detail = (RecyclerView) view2.findViewById(R.id.rcy_cro_detail);
        tv_says.setText(crowdFunding.getSays());
        croDetailAdapter = new CroDetailAdapter(this);
        Log.i(TAG, "croDetailAdapter updateVpViews: "+crowdFunding.getImageUrls().toString());
        // The item's image URLs become the rows of the list on the first pager page.
        croDetailAdapter.addDatas(crowdFunding.getImageUrls());
        rcy_cro_detail.setAdapter(croDetailAdapter);
        rcy_cro_detail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cro_detail);
        initToolbar();
    }

    @Override
    protected void findViews() {
        tv_cro_title = (TextView) findViewById(R.id.tv_cro_title);
        tv_cro_subhead = (TextView) findViewById(R.id.tv_cro_subhead);
        pb_cro_detail = (ProgressBar) findViewById(R.id.pb_cro_detail);
        tv_cro_detail_NOP = (TextView) findViewById(R.id.tv_cro_detail_NOP);
        tv_cro_detail_fund_had = (TextView) findViewById(R.id.tv_cro_detail_fund_had);
        tv_cro_detail_days_remain = (TextView) findViewById(R.id.tv_cro_detail_days_remain);
        tl_cro_detail = (TabLayout) findViewById(R.id.tl_cro_detail);
        vp_cro_detail = (CustomViewPager) findViewById(R.id.vp_cro_detail);
        btn_cro_detail_support = (Button) findViewById(R.id.btn_cro_detail_support);
        btn_cro_detail_support.setOnClickListener(this);
        initTabLayout();
    }


    private void initTabLayout() {
        initVpViews();
        initVpTitles();
        // Tabs are added here from the titles, but setupWithViewPager then rebuilds the tab row
        // from the adapter's getPageTitle, so the adapter's titles are what appear.
        tl_cro_detail.setTabMode(TabLayout.MODE_FIXED);
        tl_cro_detail.addTab(tl_cro_detail.newTab().setText(vpTitles.get(0)));
        tl_cro_detail.addTab(tl_cro_detail.newTab().setText(vpTitles.get(1)));
        vp_cro_detail.setAdapter(new MyPagerAdapter());
        tl_cro_detail.setupWithViewPager(vp_cro_detail);
    }

    private void initVpViews() {
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.layout1, null);
        view2 = inflater.inflate(R.layout.layout2, null);

        // view2 goes first, so page 0 is the image list and page 1 is the text page, matching the
        // first and second entries of vpTitles.
        views.add(view2);
        views.add(view1);
    }

    private void initVpTitles() {
        vpTitles.add("图文详情");
        vpTitles.add("发起人说");
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cro_detail);
        toolbar.setTitle("众筹详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The item is put directly as a Parcelable extra under "crowdFunding", not wrapped in a
        // bundle; CroGearsActivity reads it back with getParcelableExtra under that key.
        startActivity(new Intent(this, CroGearsActivity.class).putExtra("crowdFunding", crowdFunding));
    }

    /**
     * Serves the fixed, pre-inflated pages in views; pages are attached and detached but not
     * re-inflated.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing only detaches the view; it stays in views and is added again when the page
            // comes back.
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return vpTitles.get(position);
        }
    }
}
