/*
 * Shows a list of secondhand items, each row showing only the item's first category. It fills the
 * hooks of the generic BaseRecyclerAdapter. onCreate inflates the row layout and wraps it in a
 * SecBookHolder. onBind receives the holder and the Secondary item for that row, and sets the
 * category text.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.Secondary;

public class SecBookAdapter extends BaseRecyclerAdapter<Secondary> {

    private LayoutInflater mInflater;

    /**
     * Set up with both memory and disk caching enabled for image loading through Universal Image
     * Loader.
     */
    private DisplayImageOptions options;

    private Context mCtx;

    public SecBookAdapter(Context mCtx) {
        this.mCtx = mCtx;
        this.mInflater = LayoutInflater.from(mCtx);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflates without a parent view, so the row is not attached to the list at this point.
        View view = mInflater.inflate(R.layout.layout_secbook_list, null);
        SecBookHolder secBookHolder = new SecBookHolder(view);
        return secBookHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Secondary data) {
        // The cast is valid because onCreate always returns a SecBookHolder.
        SecBookHolder secBookHolder = (SecBookHolder) viewHolder;
        // The row shows the value from getCatgory1 as its only text.
        secBookHolder.secbook_name.setText(data.getCatgory1());
    }


    class SecBookHolder extends Holder {

        private TextView secbook_name;

        public SecBookHolder(View itemView) {
            super(itemView);

            secbook_name = (TextView)itemView.findViewById(R.id.secbook_name);
        }
    }

}
