/*
 * Lists Goods of one fixed category for the current user's school inside MarketActivity, and
 * reloads when the activity reports a building change. The four-argument constructor supplies the
 * host activity and its quantity, fee and settlement views, which initView passes into
 * GoodsAdapter. initView clears the cart, starts loadDatas, builds the adapter and list, then
 * registers with MarketActivity through refreshSpinner. Each load filters by the user's "school"
 * and the "catgory" field, oldest first.
 */
package com.telrivan.tcgx.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.activity.MarketActivity;
import com.telrivan.tcgx.adapter.GoodsAdapter;
import com.telrivan.tcgx.base.BaseFragment;
import com.telrivan.tcgx.model.Goods;
import com.telrivan.tcgx.utils.AVOSServiceUtil;

import java.util.List;

@SuppressLint("ValidFragment")
public class CommodityFragment extends BaseFragment {
    private static final String TAG = "CommodityFragment";
    String build;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GoodsAdapter goodsAdapter;
    private MarketActivity context;
    private TextView totalQuantity,totalFee;
    private Button btn_market_settlement;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_goods,
                null, false);
        // The cart is cleared here and again on each building change, so cart contents never carry
        // over between loads of this list.
        AVOSServiceUtil.clearCart();
        // loadDatas runs before goodsAdapter is assigned; its callback reads goodsAdapter only
        // when results arrive, so the adapter must be set by then.
        loadDatas();
        goodsAdapter = new GoodsAdapter(getActivity(),totalQuantity,totalFee,btn_market_settlement);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_all_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(goodsAdapter);
        refreshSpinner();
        return view;
    }

    /**
     * This constructor leaves context and the views null; refreshSpinner dereferences context, so
     * initView needs an instance built with the four-argument constructor.
     */
    public CommodityFragment() {
    }

    public CommodityFragment(MarketActivity context,TextView totalQuantity,
                       TextView totalFee,Button btn_market_settlement) {
        this.context = context;
        this.totalQuantity=totalQuantity;
        this.totalFee=totalFee;
        this.btn_market_settlement=btn_market_settlement;
    }

    private void refreshSpinner() {
        // The callback is registered through the activity's Commodity-specific setter, so each
        // category fragment keeps its own slot.
        context.setOnBuildingCommodityCallback(new MarketActivity.OnBuildingCommodityCallback() {
            @Override
            public void onBuilding(String building) {
                // build keeps the last building name passed in; the reload itself filters only on
                // school and category.
                build = building;
                AVOSServiceUtil.clearCart();
                loadDatas();
            }
        });
    }


    public void loadDatas() {
        AVQuery<Goods> query = AVQuery.getQuery(Goods.class);
        query.orderByAscending("createdAt");
        // Reads "school" from the current user, so a logged-in AVUser is required before this
        // runs.
        query.whereEqualTo("school", AVUser.getCurrentUser().getString("school"));
        query.whereEqualTo("catgory", "日用品");
        query.findInBackground(new FindCallback<Goods>() {
            @Override
            public void done(List<Goods> list, AVException e) {
                if (e == null) {
                    Log.i(TAG, "done: "+list);
                    // Only a successful query reaches the adapter; on failure the list keeps its
                    // previous contents and the error is only logged.
                    goodsAdapter.addList(list);
                } else {
                    Log.i(TAG, "done: query failed"+e.getMessage());
                }
            }
        });
    }
}
