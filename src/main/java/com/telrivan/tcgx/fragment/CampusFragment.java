/*
 * Builds a two-column grid of Secondary items fetched from LeanCloud, with pull-to-refresh and a
 * tap that opens an item's detail screen. initView creates the CampusScrollAdapter, then wires the
 * SwipeRefreshLayout and the RecyclerView. The first load and every pull-down both go through
 * loadDatas. loadDatas asks for items that are on top, checked and not sold, newest first; on
 * success it replaces lists and hands the result to the adapter. The click handler reads from
 * lists, so tapping relies on lists holding the latest successful result.
 */
package com.telrivan.tcgx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.activity.SecondaryDetailActivity;
import com.telrivan.tcgx.adapter.CampusScrollAdapter;
import com.telrivan.tcgx.base.BaseFragment;
import com.telrivan.tcgx.model.Secondary;
import com.telrivan.tcgx.tools.ToolLog;
import com.telrivan.tcgx.ui.HomeBanner;

import java.util.ArrayList;
import java.util.List;

public class CampusFragment extends BaseFragment {
    private static final String TAG="CampusFragment";
    private RecyclerView recyclerView;
    CampusScrollAdapter campusScrollAdapter;
    /**
     * Holds the last successful query result; item clicks index into it, and loadDatas replaces
     * the whole reference rather than appending to it.
     */
    List<Secondary> lists = new ArrayList<Secondary>();
    private LinearLayout ll_header, ll_secondary, ll_market, ll_job, ll_treasure;
    //广告栏
    private HomeBanner banner;
    private DisplayImageOptions options;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected View initView(LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created first so it exists when initRecyclerView attaches it and when the
        // loadDatas callback adds data.
        campusScrollAdapter = new CampusScrollAdapter(mActivity);
        View view = inflater.inflate(R.layout.layout_campus_grid, container, false);
        // initRefreshLayout must run before initRecyclerView, because initRecyclerView starts
        // loadDatas and its callback calls refreshLayout.setRefreshing(false).
        initRefreshLayout(view);
        initRecyclerView(view);
        return view;
    }

    /**
     * 初始化 下拉刷新控件
     */
    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_campus);
        // 设置颜色属性的时候一定要注意是引用了资源文件还是直接设置16进制的颜色，因为都是int值容易搞混
        // 设置下拉进度的主题颜色
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange,R.color.day_line_color);
        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 这里是主线程
                loadDatas();
            }
        });

    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_grid_campus);
        // The query starts before the layout manager and adapter are set; results arrive later in
        // the callback and go to the adapter.
        loadDatas();
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(campusScrollAdapter);
        campusScrollAdapter.setOnItemActionListener(new CampusScrollAdapter.OnItemActionListener() {
            @Override
            public void onItemClickListener(View v, int pos) {
                // Adapter positions run one ahead of lists: position 1 maps to lists.get(0), and
                // position 3 to lists.get(2).
                Secondary secondary = lists.get(pos - 1);
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mActivity, SecondaryDetailActivity.class);
                bundle.putParcelable("secondary", secondary);
                // The bundle is stored under the package name as its key, so the detail activity
                // must read the extra with that same key.
                intent.putExtra(mActivity.getPackageName(), bundle);
                startActivity(intent);
            }
        });
    }

    private void loadDatas() {
        AVQuery<Secondary> query = AVQuery.getQuery(Secondary.class);
        // include("owner") fetches the related owner object with each item. All three filters must
        // hold at once: isTop true, isCheck true and isSold false.
        query.include("owner");
        query.whereEqualTo("isTop",true);
        query.whereEqualTo("isCheck",true);
        query.whereEqualTo("isSold",false);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<Secondary>() {
            @Override
            public void done(List<Secondary> list, AVException e) {
                // Both branches call setRefreshing(false), so the spinner stops whether the query
                // succeeds or fails; a failure only logs the message and keeps the previous lists.
                if (e == null) {
                    lists = list;
                    campusScrollAdapter.addData(list);
                    refreshLayout.setRefreshing(false);
                    System.out.println("list---:"+list);
                } else {
                    ToolLog.i(TAG,"加载数据错误："+e.getMessage());
                    refreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "CampusFragment onCreate: ");
    }
    
}
