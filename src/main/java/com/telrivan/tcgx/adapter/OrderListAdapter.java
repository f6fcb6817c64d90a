/*
 * Lists supermarket orders, one row per OrderMarket, showing the school's shop name, the order
 * details, the amount paid and the delivery state. Each row has an image that hides its order.
 * Tapping it sets the order's show flag to false, saves the order in the background, and redraws
 * the list when the save finishes. The list is replaced as a whole through addList.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.OrderMarket;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHoder> {
    private static final String TAG = "OrderListAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<OrderMarket> datas = new ArrayList<>();


    public OrderListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list object, not a copy, and redraws every row.
     */
    public void addList(List<OrderMarket> orderList) {
        this.datas = orderList;
        notifyDataSetChanged();
    }


    @Override
    public OrderListViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_list, null, false);
        OrderListViewHoder orderListViewHoder = new OrderListViewHoder(view);
        orderListViewHoder.setIsRecyclable(true);
        return orderListViewHoder;
    }

    @Override
    public void onBindViewHolder(OrderListViewHoder holder, final int position) {

        // The order and position are final so the hide listener can capture them. The position is
        // the one at bind time, so it is only accurate until the list changes.
        final OrderMarket orderMarket = datas.get(position);
        holder.tv_market_name.setText(orderMarket.getSchool() + "二货online线上超市");
        holder.tv_order_info.setText(orderMarket.getOrderInfo());
        holder.tv_amount.setText("实付款：￥" + orderMarket.getAmount());
        // A new listener is set on every bind, replacing the one from the order this holder showed
        // before.
        holder.iv_show_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes only the model's show flag. The order stays in datas, so it stays in
                // this adapter until the caller supplies a new list.
                orderMarket.setShow(false);
                orderMarket.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        // The redraw happens whether or not the save succeeded. An error only adds
                        // a "system error, try later" toast, and the local show flag stays false
                        // either way. notifyItemChanged runs after the full refresh and redraws
                        // the captured position again.
                        notifyDataSetChanged();
                        notifyItemChanged(position);

                        if (e != null) {
                            Toast.makeText(context,"系统错误，请稍后再试",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Both branches set the text, so a reused row always reflects its own order: false shows
        // "waiting to ship" and true shows "delivered".
        if (!orderMarket.getDeliver()) {
            holder.tv_deliver.setText("您的订单正整装待发...");
        } else {
            holder.tv_deliver.setText("已送达");
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class OrderListViewHoder extends RecyclerView.ViewHolder {

        private TextView tv_market_name;
        private TextView tv_amount;
        private TextView tv_order_info;
        private ImageView iv_show_order;
        private TextView tv_deliver;

        public OrderListViewHoder(View itemView) {
            super(itemView);

            tv_market_name = (TextView) itemView.findViewById(R.id.tv_market_name);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_order_info = (TextView) itemView.findViewById(R.id.tv_order_info);
            iv_show_order = (ImageView) itemView.findViewById(R.id.iv_show_order);
            tv_deliver = (TextView) itemView.findViewById(R.id.tv_deliver);
        }
    }
}
