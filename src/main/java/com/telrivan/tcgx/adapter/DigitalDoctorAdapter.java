/*
 * Binds a list of common faults to rows that show each fault's name and price. Every row, when
 * tapped, starts the fault submission screen from the adapter's context.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivan.tcgx.R;
import com.telrivan.tcgx.activity.CommitFaultActivity;
import com.telrivan.tcgx.model.DIG_CommonFault;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the common faults with name and price; tapping one opens the fault submission screen.
 */
public class DigitalDoctorAdapter extends RecyclerView.Adapter<DigitalDoctorAdapter.FaultViewHolder> {
    private List<DIG_CommonFault> datas = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public DigitalDoctorAdapter(Context context) {
        this.context = context;
        // The inflater is created once from the context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    public void addData(List<DIG_CommonFault> datas) {
        // Replaces the current list with the caller's list instead of copying it, so later changes
        // the caller makes to that list show up here after the next notify.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public FaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FaultViewHolder(inflater.inflate(R.layout.item_digital_doctor, parent, false));
    }

    @Override
    public void onBindViewHolder(FaultViewHolder holder, int position) {
        DIG_CommonFault fault = datas.get(position);
        holder.tv_fault_name.setText(fault.getName());
        holder.tv_fault_price.setText(fault.getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the started screen cannot tell which fault was
                // tapped.
                context.startActivity(new Intent(context, CommitFaultActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class FaultViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_fault_name;
        private TextView tv_fault_price;

        public FaultViewHolder(View itemView) {
            super(itemView);
            tv_fault_name = (TextView) itemView.findViewById(R.id.tv_fault_name);
            tv_fault_price = (TextView) itemView.findViewById(R.id.tv_fault_price);
        }
    }
}
