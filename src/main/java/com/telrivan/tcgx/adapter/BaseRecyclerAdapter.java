/*
 * Holds all row data in one list and leaves view creation and binding to subclasses through
 * onCreate and onBind. onBindViewHolder fetches each row's data and calls onBind, then attaches
 * the click listener if one has been set.
 */
package com.telrivan.tcgx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rows' data; subclasses create and bind the row views, and a tap on a row reports its
 * position and data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Appended to by addDatas and never cleared here, so the item count only grows.
     */
    private List<T> mDatas = new ArrayList<>();
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void addDatas(List<T> datas) {
        // Duplicates are kept. notifyDataSetChanged redraws every row, not only the new ones.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final T data = mDatas.get(position);
        onBind(viewHolder, position, data);
        // A listener set after rows are bound reaches only rows bound later. The position and data
        // reported are the ones captured when the row was bound.
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, T data);

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
