/*
 * Lists the support tiers (CroGears) of one crowdfunding project; each row shows a tier's price,
 * heading and returns. All rows share the CrowdFunding passed to the constructor, so every row
 * shows the same supporter count. Tapping a row's support button checks for a logged-in AVUser.
 * With a user, it starts ConfirmSupportActivity with the project and the chosen tier as extras;
 * without one, it shows a dialog offering to go to LoginActivity.
 */
package com.telrivan.tcgx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.activity.ConfirmSupportActivity;
import com.telrivan.tcgx.activity.LoginActivity;
import com.telrivan.tcgx.model.CroGears;
import com.telrivan.tcgx.model.CrowdFunding;

public class CroGearsAdapter extends BaseRecyclerAdapter<CroGears> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The project these tiers belong to. Each bind reads its supporter count, and every support
     * request sends it along.
     */
    private CrowdFunding crowdFunding;

    public CroGearsAdapter(Context context, CrowdFunding crowdFunding) {
        this.context = context;
        this.crowdFunding = crowdFunding;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gears,null);
        CroGearsViewHolder croGearsViewHolder = new CroGearsViewHolder(view);
        return croGearsViewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final CroGears data) {
        ((CroGearsViewHolder) viewHolder).tv_gears_price.setText("￥" + data.getPrice());
        ((CroGearsViewHolder) viewHolder).tv_gears_header.setText(data.getHeader());
        ((CroGearsViewHolder) viewHolder).tv_gears_returns.setText(data.getReturns());
        ((CroGearsViewHolder) viewHolder).tv_gears_NOP.setText("已有" + crowdFunding.getNOP() + "人支持");
        ((CroGearsViewHolder) viewHolder).btn_gears_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked when the button is tapped, not when the row is bound, so a user
                // who logs in later reaches the confirm screen without a rebind.
                if (judgeIsLogin()){
                    Intent intent = new Intent(context, ConfirmSupportActivity.class);
                    // Both objects travel as Intent extras, so CrowdFunding and CroGears must be
                    // types that putExtra accepts.
                    intent.putExtra("crowdFunding",crowdFunding);
                    intent.putExtra("croGears",data);
                    context.startActivity(intent);
                }else {
                    // 构建提示框，询问是否登陆
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    builder.setCancelable(false);
                    builder.setTitle("您还未登录，是否去登陆？");
                    builder.setPositiveButton("现在登录", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Going to login also finishes the hosting screen, so context must be
                            // an Activity here, or the cast below throws.
                            Intent intent=new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            // 销毁该活动
                            ((Activity)context).finish();
                        }
                    });
                    // The "keep browsing" button only closes the dialog.
                    builder.setNegativeButton("我再逛逛", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create();
                    builder.show();
                }
            }
        });
    }

    /**
     * Logged in means AVUser.getCurrentUser() returns a non-null user; no request is made to the
     * server.
     */
    private boolean judgeIsLogin() {
        AVUser currentUser = AVUser.getCurrentUser();
        return currentUser != null;
    }

    class CroGearsViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_gears_price;
        private TextView tv_gears_header;
        private TextView tv_gears_returns;
        private TextView tv_gears_NOP;
        private Button btn_gears_support;

        public CroGearsViewHolder(View itemView) {
            super(itemView);
            tv_gears_price = (TextView) itemView.findViewById(R.id.tv_gears_price);
            tv_gears_NOP = (TextView) itemView.findViewById(R.id.tv_gears_NOP);
            tv_gears_header = (TextView) itemView.findViewById(R.id.tv_gears_header);
            tv_gears_returns = (TextView) itemView.findViewById(R.id.tv_gears_returns);
            btn_gears_support = (Button) itemView.findViewById(R.id.btn_gears_support);
        }
    }
}
