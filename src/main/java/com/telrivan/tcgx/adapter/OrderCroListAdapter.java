/*
 * Shows a list of crowdfunding orders, one row per OrderCroFunding, with the project title, the
 * reward text of the chosen tier, the price paid, and whether the reward has been delivered. The
 * caller hands over the whole list through addList, which replaces the current one and redraws
 * every row. onCreateViewHolder builds each row view and its holder. onBindViewHolder then fills
 * the holder's four text views from the order at that position. The rows have no click handling.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.OrderCroFunding;

import java.util.ArrayList;
import java.util.List;

public class OrderCroListAdapter extends RecyclerView.Adapter<OrderCroListAdapter.OrderListViewHoder> {
    private static final String TAG = "OrderCroListAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getItemCount returns 0 before addList is first called.
     */
    private List<OrderCroFunding> datas = new ArrayList<>();


    public OrderCroListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to that
     * list show up on the next redraw. notifyDataSetChanged redraws every row, not just the
     * changed ones.
     */
    public void addList(List<OrderCroFunding> orderList) {
        this.datas = orderList;
        notifyDataSetChanged();
    }


    @Override
    public OrderListViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_list_cro, null, false);
        OrderListViewHoder orderListViewHoder = new OrderListViewHoder(view);
        // Leaves the holder free to be reused for other positions while scrolling, which is why
        // onBindViewHolder must set every field on every bind.
        orderListViewHoder.setIsRecyclable(true);
        return orderListViewHoder;
    }

    @Override
    public void onBindViewHolder(OrderListViewHoder holder, int position) {

        // The order's crowdfunding project and its gear (reward tier) must both be non-null,
        // because the title, reward text and price are read from them without a check.
        OrderCroFunding orderCroFunding = datas.get(position);
        holder.tv_cro_order_name.setText(orderCroFunding.getCrowdFunding().getTitle());
        holder.tv_cro_order_info.setText(orderCroFunding.getCroGears().getReturns());
        holder.tv_cro_amount.setText("实付款：￥" + orderCroFunding.getCroGears().getPrice());
        // Both branches set the text, so a reused row never keeps the delivery status of its
        // previous order: false gives the "rewards in progress" text and true gives "rewarded".
        if (!orderCroFunding.getReturns()) {
            holder.tv_cro_deliver.setText("您的项目正在回报中...");
        } else {
            holder.tv_cro_deliver.setText("已回报");
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class OrderListViewHoder extends RecyclerView.ViewHolder {

        private TextView tv_cro_order_name;
        private TextView tv_cro_amount;
        private TextView tv_cro_order_info;
        private TextView tv_cro_deliver;

        public OrderListViewHoder(View itemView) {
            super(itemView);

            tv_cro_order_name = (TextView) itemView.findViewById(R.id.tv_cro_order_name);
            tv_cro_amount = (TextView) itemView.findViewById(R.id.tv_cro_amount);
            tv_cro_order_info = (TextView) itemView.findViewById(R.id.tv_cro_order_info);
            tv_cro_deliver = (TextView) itemView.findViewById(R.id.tv_cro_deliver);
        }
    }
}
