/*
 * Shows one order's status history as a timeline. Each row pairs a timestamp with a status
 * message. addData takes a list of maps, but only the first map is read. That map's "time" list
 * sets the number of rows, and row n shows entry n from both the "time" and "status" lists.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivan.tcgx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDigitalDoctorDetailAdapter extends RecyclerView.Adapter<OrderDigitalDoctorDetailAdapter.OrderDigitalDoctorDetailViewHolder> {

    private LayoutInflater inflater;
    /**
     * Each map is expected to hold two lists of equal length, under the keys "time" and "status".
     * Only index 0 of this outer list is used.
     */
    private List<Map<String,List<String>>> datas = new ArrayList<>();
    private Context context;
    public OrderDigitalDoctorDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addData(List<Map<String,List<String>>> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public OrderDigitalDoctorDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_digital_doctor_detail,null);
        OrderDigitalDoctorDetailViewHolder orderDigitalDoctorDetailViewHolder = new OrderDigitalDoctorDetailViewHolder(view);
        return orderDigitalDoctorDetailViewHolder;
    }

    @Override
    public void onBindViewHolder(OrderDigitalDoctorDetailViewHolder holder, int position) {

        // Always reads the first map, whatever the position. The position selects an index within
        // its lists. For example, with time = [t0, t1, t2], row 2 shows t2 and status[2]. The
        // "status" list must therefore have at least as many entries as "time".
        Map<String,List<String>> map = datas.get(0);
        holder.tv_timestamp.setText(map.get("time").get(position));
        holder.tv_order_status.setText(map.get("status").get(position));


    }

    @Override
    public int getItemCount() {
        // no data has been added yet
        if (datas.isEmpty()) {
            return 0;
        }
        // The row count comes only from the "time" list. If the first map has no "time" key, get
        // returns null and this line throws.
        return datas.get(0).get("time").size();
    }
    class OrderDigitalDoctorDetailViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_timestamp;
        private TextView tv_order_status;
        public OrderDigitalDoctorDetailViewHolder(View itemView) {
            super(itemView);
            tv_timestamp = (TextView) itemView.findViewById(R.id.tv_timestamp);
            tv_order_status = (TextView) itemView.findViewById(R.id.tv_order_status);

        }
    }
}
