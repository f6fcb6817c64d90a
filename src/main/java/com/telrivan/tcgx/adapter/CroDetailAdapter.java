/*
 * Shows a list of image URLs, one image per row. The base adapter's onCreate and onBind are
 * overridden: onCreate inflates a row holding a single ImageView, and onBind passes that row's URL
 * to the shared ImageLoader, which loads it asynchronously.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivan.tcgx.R;

public class CroDetailAdapter extends BaseRecyclerAdapter<String> {

    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions options;

    public CroDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Images are cached on disk only, so a URL shown again is read from disk rather than kept
        // in memory.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_cro_detail,null);
        DetailViewHolder detailViewHolder = new DetailViewHolder(view);
        return detailViewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, String data) {
        // The cast holds because this adapter's onCreate only creates DetailViewHolder rows.
        ImageLoader.getInstance().displayImage(data, ((DetailViewHolder) viewHolder).iv_cro_detail,options);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_cro_detail;

        public DetailViewHolder(View itemView) {
            super(itemView);
            iv_cro_detail = (ImageView) itemView.findViewById(R.id.iv_cro_detail);
        }
    }
}
