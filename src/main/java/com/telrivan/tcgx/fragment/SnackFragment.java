/*
 * Lists the goods of one category at the signed-in user's school as a vertical list. It reloads
 * the list whenever the hosting MarketActivity fires its snack callback. initView inflates the
 * layout, clears the cart, starts an asynchronous query and attaches a GoodsAdapter. The adapter
 * shares the activity's quantity, fee and settlement widgets.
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

/**
 * Lint's ValidFragment check is suppressed because of the four-argument constructor.
 * refreshSpinner dereferences context, so instances must be built with that constructor rather
 * than the empty one.
 */
@SuppressLint("ValidFragment") public class SnackFragment extends BaseFragment {

  private static final String TAG = "SnackFragment";
  private GoodsAdapter goodsAdapter;
  private SwipeRefreshLayout swipeRefreshLayout;
  private RecyclerView recyclerView;
  private TextView         totalQuantity;
  private TextView         totalFee;
  private MarketActivity   context;
  private Button btn_market_settlement;
  String build;

  public SnackFragment() {
  }

  public SnackFragment(MarketActivity context, TextView totalQuantity, TextView totalFee,
     Button btn_settlement) {
    this.context = context;
    this.totalQuantity = totalQuantity;
    this.totalFee = totalFee;
    this.btn_market_settlement = btn_settlement;
  }

  @Override protected View initView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_all_goods, null, false);
    // The cart is cleared before every load, both here and in the building callback.
    AVOSServiceUtil.clearCart();
    loadDatas();
    goodsAdapter = new GoodsAdapter(getActivity(), totalQuantity, totalFee, btn_market_settlement);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_all_goods);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(goodsAdapter);
    refreshSpinner();
    return rootView;
  }

  private void refreshSpinner() {
    // Registers this fragment's snack callback on the activity. On each call it stores the result
    // in build, clears the cart and runs the same query again.
    context.setOnBuildingSnackCallback(new MarketActivity.OnBuildingSnackCallback() {
      @Override public void onBuilding(String result) {
        build = result;
        AVOSServiceUtil.clearCart();
        loadDatas();
      }
    });
  }

  public void loadDatas() {
    AVQuery<Goods> goodsAVQuery = AVQuery.getQuery(Goods.class);
    goodsAVQuery.orderByAscending("createdAt");
    // Assumes a logged-in user, because getCurrentUser's result is dereferenced directly. A record
    // matches only when its school equals the user's school and its catgory equals the fixed
    // string below. Results come oldest first by createdAt.
    goodsAVQuery.whereEqualTo("school", AVUser.getCurrentUser().getString("school"));
    goodsAVQuery.whereEqualTo("catgory","零食欢乐购");
    goodsAVQuery.findInBackground(new FindCallback<Goods>() {
      @Override public void done(List<Goods> list, AVException e) {
        if (e == null) {
          Log.i(TAG, "done: " + list);
          // The query result arrives here after running in the background. On failure the adapter
          // is left untouched and only the message is logged.
          goodsAdapter.addList(list);
        } else {
          Log.i(TAG, "done: query failed" + e.getMessage());
        }
      }
    });
  }
}
