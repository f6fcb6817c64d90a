/*
 * Lists orders for secondhand items, one row per OrderSecondary, showing the item's name and
 * description, the amount paid, and whether it has been delivered. The caller replaces the whole
 * list through addList, which redraws every row. onBindViewHolder reads the nested item object for
 * each row and logs it. The rows have no click handling.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.OrderSecondary;

import java.util.ArrayList;
import java.util.List;

public class OrderSecondaryListAdapter extends RecyclerView.Adapter<OrderSecondaryListAdapter.OrderListViewHoder> {
    private static final String TAG = "OrderListAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Empty until addList runs, so getItemCount returns 0 at first.
     */
    private List<OrderSecondary> datas = new ArrayList<>();


    public OrderSecondaryListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself and redraws all rows.
     */
    public void addList(List<OrderSecondary> orderList) {
        this.datas = orderList;
        notifyDataSetChanged();
    }


    @Override
    public OrderListViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_list_secondary, null, false);
        OrderListViewHoder orderListViewHoder = new OrderListViewHoder(view);
        // Lets the holder be reused for other positions, which is why every bind sets all four
        // text views.
        orderListViewHoder.setIsRecyclable(true);
        return orderListViewHoder;
    }

    @Override
    public void onBindViewHolder(OrderListViewHoder holder, int position) {

        OrderSecondary orderSecondary = datas.get(position);
        // Logs the nested item at info level each time a row is bound, so scrolling produces one
        // log line per bound row.
        Log.i(TAG, "onBindViewHolder: "+orderSecondary.getSecondary());
        // getSecondary must return a non-null item, because its name and description are read
        // directly for the first two text views.
        holder.tv_secondary_order_name.setText(orderSecondary.getSecondary().getName());
        holder.tv_secondary_order_info.setText(orderSecondary.getSecondary().getDescription());
        holder.tv_secondary_amount.setText("实付款：￥" + orderSecondary.getAmount());
        // Both branches set the text: false shows "waiting to ship" and true shows "delivered".
        if (!orderSecondary.getDeliver()) {
            holder.tv_secondary_deliver.setText("您的订单正整装待发...");
        } else {
            holder.tv_secondary_deliver.setText("已配送");
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class OrderListViewHoder extends RecyclerView.ViewHolder {

        private TextView tv_secondary_order_name;
        private TextView tv_secondary_amount;
        private TextView tv_secondary_order_info;
        private TextView tv_secondary_deliver;

        public OrderListViewHoder(View itemView) {
            super(itemView);

            tv_secondary_order_name = (TextView) itemView.findViewById(R.id.tv_secondary_order_name);
            tv_secondary_amount = (TextView) itemView.findViewById(R.id.tv_secondary_amount);
            tv_secondary_order_info = (TextView) itemView.findViewById(R.id.tv_secondary_order_info);
            tv_secondary_deliver = (TextView) itemView.findViewById(R.id.tv_secondary_deliver);
        }
    }
}
