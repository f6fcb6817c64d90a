/*
 * Feeds a RecyclerView whose position 0 is a header and whose remaining positions are Secondary
 * listings. The header holds a carousel of BannerEntity images and five entry tiles, whose
 * visibility and click targets come from boolean flags. The constructor starts background queries
 * that fill the banner list and the flags, and each answer calls notifyDataSetChanged to rebind.
 * Listings arrive through addData and are read at position minus one. Grid and staggered layout
 * managers get the header spanning the full width, and taps on listings go to an optional
 * OnItemActionListener.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.activity.CrowdFundingActivity;
import com.telrivan.tcgx.activity.DigitalDoctorActivity;
import com.telrivan.tcgx.activity.LoginActivity;
import com.telrivan.tcgx.activity.MarketActivity;
import com.telrivan.tcgx.activity.SecondaryActivity;
import com.telrivan.tcgx.activity.SportsActivity;
import com.telrivan.tcgx.model.BannerEntity;
import com.telrivan.tcgx.model.CampusButton;
import com.telrivan.tcgx.model.Secondary;
import com.telrivan.tcgx.ui.CarouselView;
import com.telrivan.tcgx.ui.PriceView;

import java.util.ArrayList;
import java.util.List;

public class CampusScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CampusScrollAdapter";
    /**
     * These are the view types returned by getItemViewType; only position 0 is TYPE_HEADER.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    /**
     * Listings shown after the header. addData replaces the whole list rather than appending to
     * it.
     */
    private List<Secondary> data = new ArrayList<>();
    private List<BannerEntity> bannerEntity=new ArrayList<>();
    private Context mCtx;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    private OnItemActionListener mOnItemActionListener;
    /**
     * Tile flags, in header order: job, market, secondary, doctor, sports. They start false, so
     * until loadButton answers, binding turns no tile visible.
     */
    private Boolean first=false;
    private Boolean second=false;
    private Boolean third=false;
    private Boolean fourth=false;
    private Boolean fifth=false;

    /**
     * Both queries start before the 1500 ms sleep, which blocks the calling thread. Each of their
     * answers rebinds the header, in whichever order they come.
     */
    public CampusScrollAdapter(Context mCtx) {
        loadButton();
        loadBanner();
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // mCtx is assigned after the queries start. It is used for inflation, dialogs and
        // navigation, not by the query callbacks.
        this.mCtx = mCtx;
        mInflater = LayoutInflater.from(mCtx);

        // Images are kept in the disk cache only, not the memory cache.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true).build();
    }

    /**
     * Rebinds everything, header included, not just the listing rows.
     */
    public void addData(List<Secondary> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Replaces the carousel's image list; getCount reads its size on the next header bind.
     */
    public void addHeaderData(List<BannerEntity> bannerEntity) {
        this.bannerEntity = bannerEntity;
        notifyDataSetChanged();
    }

    /**
     * On failure the banner list keeps its previous contents, empty at first, and only a log line
     * is written.
     */
    private void loadBanner() {
        AVQuery<BannerEntity> query = AVQuery.getQuery(BannerEntity.class);
        query.findInBackground(new FindCallback<BannerEntity>() {
            @Override
            public void done(List<BannerEntity> list, AVException e) {
                if (e == null) {
                    Log.i(TAG, "loadBanner done: " +list.size());
                    addHeaderData(list);
                }else
                {
                    Log.i(TAG, "loadBanner done: "+e.getMessage() );
                }

            }
        });
    }

    /**
     * Reads the first CampusButton record into the five flags and rebinds the header. If the query
     * fails, the first four entries are shown and sports stays off.
     */
    private void loadButton() {
        AVQuery<CampusButton> buttonAVQuery = AVQuery.getQuery(CampusButton.class);
        buttonAVQuery.getFirstInBackground(new GetCallback<CampusButton>() {
            @Override
            public void done(CampusButton campusButton, AVException e) {
                if (e == null) {
                   first = campusButton.getFirst();
                   second = campusButton.getSecond();
                    third = campusButton.getThird();
                    fourth = campusButton.getFourth();
                    fifth = campusButton.getFifth();
                }else {
                    first = true;
                    second = true;
                    third = true;
                    fourth = true;
                    fifth = false;
                }
                notifyDataSetChanged();
            }
        });
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Layouts are inflated with no parent, so their root layout params are not resolved
        // against the RecyclerView.
        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.layout_campus_header, null);
            holder = new CampusHeaderHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_campus, null);
            holder = new CampusGridHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CampusHeaderHolder) {               // 设置轮播
            ((CampusHeaderHolder) holder).homeBanner.setAdapter(new CarouselView.Adapter() {
                @Override
                public boolean isEmpty() {
                    // Reports non-empty even while the banner list has no entries, in which case
                    // getCount returns 0.
                    return false;
                }

                @Override
                public View getView(int position) {
                    // Here position is the carousel page, not the RecyclerView position, so it
                    // indexes bannerEntity directly.
                    View view = mInflater.inflate(R.layout.item_carousel, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.image);
                    if (bannerEntity != null) {
                        ImageLoader.getInstance().displayImage(bannerEntity.get(position).getImageUrl(), imageView, options);
                    }
                    imageView.setImageResource(R.drawable.ic_launcher);
                    return view;
                }

                @Override
                public int getCount() {
                    return bannerEntity.size();
                }
            });

            // A true flag makes the tile visible and wires its click. A false flag leaves the
            // tile's visibility as it is and attaches no listener.
            if (first){
                ((CampusHeaderHolder) holder).ll_job.setVisibility(View.VISIBLE);
                ((CampusHeaderHolder) holder).ll_job.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent job = new Intent(mCtx,CrowdFundingActivity.class);
                        mCtx.startActivity(job);
                    }
                });
            }
            if (second){
                ((CampusHeaderHolder) holder).ll_market.setVisibility(View.VISIBLE);
                ((CampusHeaderHolder) holder).ll_market.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Market and sports open only after judgeIsLogin passes; job, secondary
                        // and doctor open without a login check.
                        if (judgeIsLogin()){
                            Intent market = new Intent(mCtx,MarketActivity.class);
                            mCtx.startActivity(market);
                        }

                    }
                });
            }
            if (third){
                ((CampusHeaderHolder) holder).ll_secondary.setVisibility(View.VISIBLE);
                ((CampusHeaderHolder) holder).ll_secondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent second = new Intent(mCtx,SecondaryActivity.class);
                        mCtx.startActivity(second);
                    }
                });
            }
            if (fourth){
                ((CampusHeaderHolder) holder).ll_doctor.setVisibility(View.VISIBLE);
                ((CampusHeaderHolder) holder).ll_doctor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent digitalDoctor = new Intent(mCtx,DigitalDoctorActivity.class);
                        mCtx.startActivity(digitalDoctor);
                    }
                });
            }
            if (fifth){
                ((CampusHeaderHolder) holder).ll_sports.setVisibility(View.VISIBLE);
                ((CampusHeaderHolder) holder).ll_sports.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (judgeIsLogin()){
                            Intent sports = new Intent(mCtx,SportsActivity.class);
                            mCtx.startActivity(sports);
                        }

                    }
                });
            }


        }else if (holder instanceof CampusGridHolder){
            // The listener is checked at bind time, so a listener set after a row is bound reaches
            // that row only once it is bound again.
            if(mOnItemActionListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition counts the header, so tapping the first listing reports 1;
                        // subtract 1 to index data.
                        mOnItemActionListener.onItemClickListener(v, holder.getPosition());
                    }
                });

            }

            // Shifts past the header: position 3 reads data.get(2).
            Secondary secondary = data.get(position - 1);
            ((CampusGridHolder) holder).itemTv.setText(secondary.getName());
            ((CampusGridHolder) holder).itemTvPrice.setText("¥ "+secondary.getCururentPrice());
            List <String> picUrlList = secondary.getPicUrlList();
            // Each listing must carry at least one picture URL. Only the first is shown, and an
            // empty list makes get(0) throw.
            String imgUrl = picUrlList.get(0);
            ImageLoader.getInstance().displayImage(imgUrl, ((CampusGridHolder) holder).itemIv, options);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // With a span count of 3, the header takes 3 spans and fills its row, and each listing
            // takes 1, giving three listings per row.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so the header is made full-span through its layout
        // params when it attaches at layout position 0.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty listing list still shows the header alone.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Caches the carousel and the five tile views so each rebind can change their visibility and
     * listeners without new lookups.
     */
    class CampusHeaderHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_doctor;
        private LinearLayout ll_job;
        private LinearLayout ll_market;
        private LinearLayout ll_secondary;
        private LinearLayout ll_sports;
        private CarouselView homeBanner;

        public CampusHeaderHolder(View itemView) {
            super(itemView);
            homeBanner = (CarouselView) itemView.findViewById(R.id.banner_campus);
            ll_job = (LinearLayout)itemView.findViewById(R.id.ll_job);
            ll_market = (LinearLayout)itemView.findViewById(R.id.ll_market);
            ll_secondary = (LinearLayout)itemView.findViewById(R.id.ll_secondary);
            ll_doctor = (LinearLayout)itemView.findViewById(R.id.ll_doctor);
            ll_sports = (LinearLayout)itemView.findViewById(R.id.ll_sports);
        }
    }

    /**
     * Holds the title, image and price views that a listing row is bound to.
     */
    class CampusGridHolder extends RecyclerView.ViewHolder {
        public TextView itemTv;
        public ImageView itemIv;
        public PriceView itemPv;
        public TextView itemTvPrice;

        public CampusGridHolder(View itemView) {
            super(itemView);
            itemTv = (TextView) itemView.findViewById(R.id.item_secondary_title);
            itemIv = (ImageView) itemView.findViewById(R.id.item_secondary_img);
            itemPv = (PriceView) itemView.findViewById(R.id.item_secondary_price);
            itemTvPrice = (TextView) itemView.findViewById(R.id.tv_item_secondary_price);
        }
    }

    /**
     * Returns whether a user is signed in. If not, it shows a dialog whose positive button opens
     * LoginActivity and whose negative button just closes it. It returns false at once, so the
     * caller skips its navigation.
     */
    private boolean judgeIsLogin() {
        if (AVUser.getCurrentUser() == null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mCtx);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setTitle("您还未登录，是否去登陆？");
            dialog.setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mCtx, LoginActivity.class);
                    mCtx.startActivity(intent);
                }
            });
            dialog.setNegativeButton("我再逛逛", null);
            dialog.create();
            dialog.show();
            return false;
        } else {
            return true;
        }
    }

    public interface OnItemActionListener{
        void onItemClickListener(View view, int position);
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener){

        mOnItemActionListener=onItemActionListener;

    }
}
