/*
 * Binds crowdfunding projects to list rows. Each row shows the title, cover image, funding
 * progress, supporter count, target amount, days remaining and starting price. onCreate inflates a
 * row and keeps its views in a CrowdFundingHolder. onBind copies one CrowdFunding's fields into
 * those views and starts an asynchronous cover load through the shared ImageLoader, with disk-only
 * caching. The funding target and the amount raised are stored as strings, and each bind parses
 * them as integers for the progress bar.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.CrowdFunding;

public class CrowdFundingAdapter extends BaseRecyclerAdapter<CrowdFunding> {

    private static String TAG = "CrowdFundingAdapter";

    private Context context;

    private LayoutInflater mInflater;

    /**
     * Uses the ImageLoader singleton, fetched once when the adapter is created.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public CrowdFundingAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Covers are cached on disk but not in memory, so scrolling back to a row reloads its
        // image from disk.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = mInflater
                .inflate(R.layout.item_cro, null);
        CrowdFundingHolder crowdFundingHolder = new CrowdFundingHolder(view);
        return crowdFundingHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, CrowdFunding data) {
        ((CrowdFundingHolder) viewHolder).tv_cro_title.setText(data.getTitle());
        ((CrowdFundingHolder) viewHolder).pb_cro.setMax(Integer.parseInt(data.getFund_target()));
        ((CrowdFundingHolder) viewHolder).pb_cro.setProgress(Integer.parseInt(data.getFund_had()));
        ((CrowdFundingHolder) viewHolder).tv_NOP.setText("已有"+data.getNOP()+"人支持");
        ((CrowdFundingHolder) viewHolder).tv_fund_target.setText(data.getFund_target()+"元");
        ((CrowdFundingHolder) viewHolder).tv_days_remain.setText(data.getDays_remain()+"天");
        ((CrowdFundingHolder) viewHolder).tv_cro_price_start.setText(data.getStarting());
        // The load is asynchronous; the ImageView shows the cover once the loader finishes.
        imageLoader.displayImage(data.getImageUrl(),((CrowdFundingHolder) viewHolder).iv_cro_topic,options);
    }

    class CrowdFundingHolder extends Holder {

        private TextView tv_cro_title;
        private ImageView iv_cro_topic;
        private ProgressBar pb_cro;
        private TextView tv_NOP;
        // 目标金额
        private TextView tv_fund_target;
        // 剩余天数
        private TextView tv_days_remain;
        // 起始价格
        private TextView tv_cro_price_start;

        public CrowdFundingHolder(View itemView) {
            super(itemView);
            tv_cro_title = (TextView) itemView.findViewById(R.id.tv_cro_title);
            iv_cro_topic = (ImageView) itemView.findViewById(R.id.iv_cro_topic);
            pb_cro = (ProgressBar) itemView.findViewById(R.id.pb_cro);
            tv_NOP = (TextView) itemView.findViewById(R.id.tv_NOP);
            tv_fund_target = (TextView) itemView.findViewById(R.id.tv_fund_target);
            tv_days_remain = (TextView) itemView.findViewById(R.id.tv_days_remain);
            tv_cro_price_start = (TextView) itemView.findViewById(R.id.tv_cro_price_start);
        }
    }
}
