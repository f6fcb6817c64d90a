/*
 * Shows local image files, given as paths, one per row. addData replaces the whole path list and
 * refreshes every row. Each bind turns a path into a file URI, and ImageLoader then loads it
 * asynchronously, caching on disk but not in memory.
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

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageSelectHolder>{

    private static final String TAG = "ImageSelectAdapter";
    /**
     * Starts empty, so getItemCount returns 0 until addData is called.
     */
    private List<String> datas = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public ImageSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();
    }

    public void addData(List<String> datas){
        // Keeps the caller's list itself; later changes to that list show only after another
        // addData or notify call.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ImageSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row inflated here holds one ImageView, found by ImageSelectHolder.
        View view = inflater.inflate(R.layout.item_images_select,null);
        ImageSelectHolder imageSelectHolder = new ImageSelectHolder(view);
        return imageSelectHolder;
    }

    @Override
    public void onBindViewHolder(ImageSelectHolder holder, int position) {
        String path = datas.get(position);
        ImageLoader.getInstance().displayImage("file:///"+path, holder.imageView,options);
    }

    @Override
    public int getItemCount() {
        // One row per stored path.
        return datas.size();
    }

    class ImageSelectHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;

        public ImageSelectHolder(View itemView) {
            super(itemView);
            // The view is looked up once here, so binding avoids a findViewById call.
            imageView = (ImageView) itemView.findViewById(R.id.iv_img_select);
        }
    }
}
