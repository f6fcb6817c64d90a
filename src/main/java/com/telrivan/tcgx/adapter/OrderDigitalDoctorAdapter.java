/*
 * Lists device-repair orders and lets the user act on each one according to its progress. The
 * stages are: waiting for a price estimate, accepting the estimate, paying once the repair is
 * fixed, cancelling, and opening the detail screen. onBindViewHolder reads the order's flags
 * (assess, confirm, fixed, pay, cancel) in a fixed order, and later checks override what earlier
 * ones set. The click handlers change the same model objects held in datas. Confirming or
 * cancelling saves the order in the background and redraws the list once the save succeeds. Paying
 * hands the order to Alipay in a map.
 */
package com.telrivan.tcgx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.activity.OrderDigitalDoctorDetailActivity;
import com.telrivan.tcgx.alipay.Alipay;
import com.telrivan.tcgx.model.OrderDigitalDoctor;
import com.telrivan.tcgx.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDigitalDoctorAdapter extends RecyclerView.Adapter<OrderDigitalDoctorAdapter.OrderDigitalDoctorViewHolder> {
    private List<OrderDigitalDoctor> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public OrderDigitalDoctorAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list with the caller's list object, not a copy, and redraws every row.
     */
    public void addData (List<OrderDigitalDoctor> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public OrderDigitalDoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_digital_doctor,null);
        OrderDigitalDoctorViewHolder orderDigitalDoctorViewHolder =
        new OrderDigitalDoctorViewHolder(view);
        return orderDigitalDoctorViewHolder;
    }

    @Override
    public void onBindViewHolder(OrderDigitalDoctorViewHolder holder, int position) {
        // Declared final so the click listeners below can capture it. Each listener acts on the
        // order that was bound at this moment.
        final OrderDigitalDoctor orderDigitalDoctor = datas.get(position);
        holder.tv_order_name.setText(orderDigitalDoctor.getType() + "  " + orderDigitalDoctor.getModel());
        // Resets the confirm button, its label, and the cancel button to their default state on
        // every bind. Holders are reused, so without this a row could keep a payment button or a
        // hidden cancel button from a different order.
        holder.btn_order_confirm.setVisibility(View.GONE);
        holder.btn_order_confirm.setText("接受估价");
        holder.btn_order_cancel.setVisibility(View.VISIBLE);
        String reckonPrice = orderDigitalDoctor.getReckon_price();
        String realPrice = orderDigitalDoctor.getReal_price();
        // A null estimated price means no estimate has been given yet. In that case only the
        // "estimating..." text is shown and none of the assess, confirm or fixed branches run.
        if (reckonPrice == null) {
            holder.tv_real_price.setText("估价中...");
        } else if (orderDigitalDoctor.getAssess()) {
                holder.tv_real_price.setText("预估价：￥" + reckonPrice);
            // An unaccepted estimate gets a visible confirm button, labelled "accept estimate" by
            // the reset above.
            if (!orderDigitalDoctor.getConfirm()) {
                holder.btn_order_confirm.setVisibility(View.VISIBLE);
                holder.btn_order_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Changes the in-memory model first, then adds an entry to the order's
                        // "status" history and its "updateTime" history. AVObject.add appends the
                        // value to the list stored under each key.
                        orderDigitalDoctor.setConfirm(true);
                        orderDigitalDoctor.add("status", "您已接受估价，请自行送机至最近维修点");
                        orderDigitalDoctor.add("updateTime", StringUtil.formatDate(new Date()));
                        // saveInBackground returns at once, and done is called later. A null
                        // exception means the save succeeded, so the list is redrawn and this row
                        // loses its cancel button because confirm is now true. On failure the
                        // local confirm flag stays true, but the list is not redrawn.
                        orderDigitalDoctor.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    Toast.makeText(context, "您已接受估价，细节查看订单详情", Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context, "服务器发生错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Appears right after the save starts, before the result toast from done.
                        Toast.makeText(context, "接受估价", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (orderDigitalDoctor.getFixed()) {
                // This branch runs only when the estimate has already been accepted and the repair
                // is marked fixed. The real price is shown, and the button becomes "confirm
                // payment".
                holder.tv_real_price.setText("实付款：￥" + realPrice);
                holder.btn_order_confirm.setVisibility(View.VISIBLE);
                // Hides the payment button again once the order is paid. The label and click
                // listener are still set on the hidden button.
                if (orderDigitalDoctor.getPay()) {
                    holder.btn_order_confirm.setVisibility(View.GONE);
                }
                holder.btn_order_confirm.setText("确认付款");
                holder.btn_order_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Map<String, Object> orderMap = new HashMap<>();
                        // The context passed to the constructor must be an Activity here, or the
                        // cast throws ClassCastException. The order reaches Alipay inside orderMap
                        // under the key "orderDigitalDoctor", together with a title, a description
                        // of type and model, and the real price.
                        Alipay alipay = new Alipay((Activity) context);
                        orderMap.put("orderDigitalDoctor", orderDigitalDoctor);
                        alipay.pay("数码医生订单", orderDigitalDoctor.getType() + " " + orderDigitalDoctor.getModel(), orderDigitalDoctor.getReal_price(), orderMap, 1);
                        // Redraws right after pay is called, without waiting for any payment
                        // result.
                        notifyDataSetChanged();
                    }
                });
            }
        }
        // This check runs after the state branches, so "cancelled" replaces whatever price text
        // and buttons they set.
        if (orderDigitalDoctor.getCancel()) {
            holder.tv_real_price.setText("订单已取消");
            holder.btn_order_cancel.setVisibility(View.GONE);
            holder.btn_order_confirm.setVisibility(View.GONE);
        }
        // Once the estimate is accepted, cancelling is no longer offered, even when the order is
        // not cancelled.
        if (orderDigitalDoctor.getConfirm()) {
            holder.btn_order_cancel.setVisibility(View.GONE);
        }
        // Set on every bind, so each reused row opens the detail screen for the order it currently
        // shows.
        holder.btn_order_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDigitalDoctorDetailActivity.class);
                // Passes the order object itself as the intent extra under the key
                // "orderDigitalDoctor".
                intent.putExtra("orderDigitalDoctor", orderDigitalDoctor);
                context.startActivity(intent);
            }
        });

        holder.btn_order_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same steps as accepting the estimate. The cancel flag is set
                // locally, status and update-time entries are appended, the order is saved in the
                // background, and the list is redrawn only if the save succeeds.
                orderDigitalDoctor.setCancel(true);
                orderDigitalDoctor.add("status", "订单已被您取消");
                orderDigitalDoctor.add("updateTime", StringUtil.formatDate(new Date()));
                orderDigitalDoctor.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            Toast.makeText(context, "成功取消订单", Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "订单取消不成功，请联系客服或稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Appears as soon as the save starts, before the success or failure toast.
                Toast.makeText(context, "取消订单", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class OrderDigitalDoctorViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_order_name;
        private TextView tv_real_price;
        private Button btn_order_detail;
        private Button btn_order_cancel;
        private Button btn_order_confirm;
        public OrderDigitalDoctorViewHolder(View itemView) {
            super(itemView);
            tv_order_name = (TextView) itemView.findViewById(R.id.tv_order_name);
            tv_real_price = (TextView) itemView.findViewById(R.id.tv_real_price);
            btn_order_detail = (Button) itemView.findViewById(R.id.btn_order_detail);
            btn_order_cancel = (Button) itemView.findViewById(R.id.btn_order_cancel);
            btn_order_confirm = (Button) itemView.findViewById(R.id.btn_order_confirm);
        }
    }
}
