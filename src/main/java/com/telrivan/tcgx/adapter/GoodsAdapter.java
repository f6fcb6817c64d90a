/*
 * Drives a market list in which each row shows one Goods and lets the user add or remove units of
 * it from their cart. A plus or minus tap updates the row's count button and the Goods' number. It
 * then saves a ShoppingCart row (owner, goods, count) in the background. After a successful save,
 * setAllShopping queries all of the user's cart rows and sums price times count. It writes the
 * total quantity and fee into the TextViews and settlement Button supplied by the host screen. The
 * count and cart live on each Goods, so a rebind restores them.
 */
package com.telrivan.tcgx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.activity.MarketActivity;
import com.telrivan.tcgx.model.Goods;
import com.telrivan.tcgx.model.ShoppingCart;
import com.telrivan.tcgx.tools.ToolLog;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder>  implements MarketActivity.OnPageSelectedPosition {
    private static final String TAG = "GoodsAdapter";
    /**
     * Items shown; addList stores the caller's list itself rather than a copy.
     */
    private List<Goods> datas = new ArrayList<>();
    /**
     * Last page index reported by MarketActivity; the adapter stores it but does not read it
     * elsewhere.
     */
    private int menupos = 0;
    private Context context;
    private LayoutInflater inflater;
    /**
     * These views belong to the host screen. Only the setAllShopping callback and the constructor
     * change them.
     */
    private TextView totalQuantity;
    private TextView totalFee;
    private Button btn_market_settlement;
    private OnItemActionListener onItemActionListener;
    private DisplayImageOptions options;

    public GoodsAdapter(Context context, TextView totalQuantity, TextView totalFee, Button btn_market_settlement) {
        this.context = context;
        this.totalQuantity = totalQuantity;
        this.totalFee = totalFee;
        this.btn_market_settlement = btn_market_settlement;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();
        // The settlement button starts out unclickable. Only setAllShopping enables it, once the
        // total reaches 5.
        btn_market_settlement.setClickable(false);
    }

    public void addList(List<Goods> goodsList) {
        datas = goodsList;
        notifyDataSetChanged();
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_goods, null, false);
        GoodsViewHolder goodsViewHolder = new GoodsViewHolder(view);
        // With recycling off, each row keeps its own holder and listeners instead of being rebound
        // into another position's views.
        goodsViewHolder.setIsRecyclable(false);//禁止重用
        return goodsViewHolder;
    }

    @Override
    public void onBindViewHolder(final GoodsViewHolder holder, int position) {
        //将creat的监听 返回给activity
        if (null != onItemActionListener) {
            // The position is read when the row is clicked, so it stays right if items move after
            // binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemActionListener.onItemClickListener(v, holder.getLayoutPosition());
                }
            });
        }

//        第二步 绑定item数据
        final Goods goods = datas.get(position);
        Log.i(TAG, "onBindViewHolder: " + goods.getSales() + "  " + goods.getStock());
        ToolLog.i(TAG, "goodsObjectid:" + goods.getObjectId());
        // Captured as final so both listeners compare against the stock known at bind time.
        final int stock = goods.getStock();
        holder.tv_brand.setText(goods.getBrand());
        holder.tv_name.setText(goods.getName());
        holder.tv_specification.setText(goods.getSpecification());
        holder.tv_sales.setText("销量 " + goods.getSales());
        // Only the first picture URL is shown, so getPicUrl must hold at least one entry.
        String picUrl = (String) goods.getPicUrl().get(0);
        ImageLoader.getInstance().displayImage(picUrl, holder.iv_goods, options);
        ShoppingCart shoppingCart = null;
        // Picks the cart row for this item. A count reuses the Goods' cart, and a non-zero count is
        // shown. With no count, the existing cart is reused or a new one is created.
        if (!TextUtils.isEmpty(goods.getNumber())) {
            // A count of "0" hides the quantity and minus buttons, leaving only the price button
            // for adding.
            if ("0".equals(goods.getNumber())) {
                shoppingCart = goods.getShoppingCart();
                holder.btn_quantity.setVisibility(View.GONE);
                holder.btn_reduce.setVisibility(View.GONE);
            } else {
                shoppingCart = goods.getShoppingCart();
                holder.btn_quantity.setText(goods.getNumber());
                holder.btn_quantity.setVisibility(View.VISIBLE);
                holder.btn_reduce.setVisibility(View.VISIBLE);
            }
        } else if (goods.getShoppingCart() == null) {
            // A Goods with no count and no cart gets a new ShoppingCart. It is stored on the Goods
            // only on the first plus tap.
            shoppingCart = new ShoppingCart();
        } else {
            shoppingCart = goods.getShoppingCart();
        }
        holder.btn_price.setText("¥ " + goods.getPrice());
        // A final copy, so both click listeners share the same cart object.
        final ShoppingCart finalShoppingCart = shoppingCart;
        holder.btn_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity button's text is the count that taps work from.
                String number = holder.btn_quantity.getText().toString();
                Log.i(TAG, "btn_price onClick: " + number + " " + stock);
                // The sold-out check looks one unit ahead. With stock 3 and a shown count of 1,
                // the new count 2 leaves 3-2=1, so the button stays active. At a shown count of 2,
                // 3-3=0 disables it as this tap adds the third unit.
                if (stock - (Integer.parseInt(number) + 1) <= 0) {
                    holder.btn_price.setClickable(false);
                    holder.btn_price.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_buy_dont));
                    holder.btn_price.setText("已售罄");
                }

                // On the first add, the minus and quantity buttons appear and the count starts at
                // 1.
                if (number.isEmpty() || number.equals("0")) {
                    holder.btn_reduce.setVisibility(View.VISIBLE);
                    holder.btn_quantity.setVisibility(View.VISIBLE);
                    holder.btn_quantity.setText("1");
                    goods.setNumber("1");
                    goods.setShoppingCart(finalShoppingCart);
                } else {
                    holder.btn_quantity.setText("" + (Integer.parseInt(number) + 1));
                    goods.setNumber("" + (Integer.parseInt(number) + 1));
                    goods.setShoppingCart(finalShoppingCart);
                }
                // Saves the old count plus one, matching the text just set; "2" becomes "3".
                setShoppingCart(finalShoppingCart, goods, (Integer.parseInt(number) + 1) + "");
            }
        });
        // 减法按钮点击事件
        holder.btn_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = holder.btn_quantity.getText().toString();
                String price = goods.getPrice();
                Log.i(TAG, "btn_price onClick: " + number + " " + stock);
                // Restores the buy button when stock is at least the count before this decrement.
                // With stock 3 and count 3, 3-3=0 passes and the price reappears.
                if ((stock - Integer.parseInt(number)) >= 0) {
                    holder.btn_price.setClickable(true);
                    holder.btn_price.setBackground(context.getResources().getDrawable(R.drawable.btn_buy));
                    holder.btn_price.setText("¥ " + price);
                }
                // Decrements the Goods' stored number rather than the button text; the taps above
                // keep both equal.
                String numReduce = (Integer.parseInt(goods.getNumber()) - 1) + "";
                goods.setNumber(numReduce);
                goods.setShoppingCart(finalShoppingCart);
                holder.btn_quantity.setText(numReduce);
                // Re-reads the text just set, so a count that reaches "0" hides the quantity and
                // minus buttons.
                number=holder.btn_quantity.getText().toString().trim();
                if (number.equals("0")){
                    holder.btn_quantity.setVisibility(View.GONE);
                    holder.btn_reduce.setVisibility(View.GONE);
                }
                // Still saves when the count reaches 0. The cart row is kept with num "0" and adds
                // nothing to the totals.
                setShoppingCart(finalShoppingCart, goods, number);
            }
        });
        // Runs after the listeners are set. A stock not above the shown count shows the item as
        // sold out.
        if (stock > Integer.parseInt(holder.btn_quantity.getText().toString())){
            holder.btn_price.setClickable(true);
        }else {
            holder.btn_price.setClickable(false);
            holder.btn_price.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_buy_dont));
            holder.btn_price.setText("已售罄");
        }
    }

    private void setShoppingCart(final ShoppingCart shoppingCart, final Goods goods, String number) {
        // Needs a logged-in user, since the result of getCurrentUser() is dereferenced on the next
        // line.
        shoppingCart.setOwner(AVUser.getCurrentUser());
        Log.i(TAG, "setShoppingCart: " + AVUser.getCurrentUser().getString("username"));
        shoppingCart.setGoods(goods);
        shoppingCart.setNum(number);
        // The save is asynchronous. On failure, a toast is shown, but the row keeps the count it
        // already displays.
        shoppingCart.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    ToolLog.i(TAG, "保存购物车成功");
                    // Totals are recomputed from the server after each successful save, not
                    // adjusted locally.
                    setAllShopping(shoppingCart.getObjectId());
                } else {
                    ToolLog.i(TAG, "保存购物车失败：" + e.getMessage());
                    Toast.makeText(context, "保存至购物车失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the current user's ShoppingCart rows, with goods and owner included so their fields
     * are filled in without another fetch. Rows are then checked locally by the user's objectId.
     */
    public void setAllShopping(String objectId) {
        // 查询全部shoppingcart 统计价格数量
        AVQuery<ShoppingCart> avQuery = AVQuery.getQuery(ShoppingCart.class);
        avQuery.include("goods");
        avQuery.include("owner");
        avQuery.whereEqualTo("owner", AVUser.getCurrentUser());
        avQuery.findInBackground(new FindCallback<ShoppingCart>() {
            @Override
            public void done(List<ShoppingCart> list, AVException e) {
                if (e == null) {
                    ToolLog.i("---", "查询结果：" + list);
                    // sum holds the running total formatted to two decimals; it stays "0" when no
                    // row matches.
                    String sum = "0";
                    Double result = 0d;
                    int quantity = 0;
                    for (ShoppingCart s : list) {
                        if (s.getOwner().getObjectId().equals(AVUser.getCurrentUser().getObjectId())) {
                            ToolLog.i("---", "查询结果Goods：" + s.getGoods().getName() +
                                    "，价格：" + s.getGoods().getPrice() +
                                    "，数量：" + s.getNum());
                            ToolLog.i("---", "Goods小计：" + Double.parseDouble(s.getGoods().getPrice()) * Double.parseDouble(s.getNum()));
                            // For example, a price of "2.50" with num "3" adds 7.5, and two such
                            // rows give result 15.0 and sum "15.00".
                            result = result + Double.parseDouble(s.getGoods().getPrice()) * Double.parseDouble(s.getNum());
                            sum = String.format("%.2f", result);
                            quantity = quantity + Integer.parseInt(s.getNum());
                        }
                    }
                    totalQuantity.setText(String.valueOf(quantity));
                    // Parsing sum back to a double changes its display: "15.00" is shown as
                    // "15.0".
                    totalFee.setText("合计：￥" + Double.parseDouble(sum) + "元");
                    // The threshold of 5 is in the same units as the prices. A total of 4.99 keeps
                    // settlement disabled and grey; 5.00 enables it.
                    if (Double.parseDouble(sum) < 5) {
                        btn_market_settlement.setText("5元起送哦");
                        btn_market_settlement.setClickable(false);
                        btn_market_settlement.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    } else {
                        btn_market_settlement.setText("结算");
                        btn_market_settlement.setClickable(true);
                        btn_market_settlement.setBackgroundColor(context.getResources().getColor(R.color.holo_red_dark));
                    }

                } else {
                    ToolLog.i("---", "错误：" + e.getMessage());
                    // A failed query shows the same toast text as a failed save.
                    Toast.makeText(context, "保存至购物车失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the list last passed to addList, or 0 before the first call.
        return datas.size();
    }

    @Override
    public void onPageSelectedPosition(int position) {
        // Only records the page index; the rows shown do not change.
        menupos = position;
        ToolLog.i("position:", position + "");
    }

    //item 的click监听
    public interface OnItemActionListener {
        /**
         * Receives the clicked row's view and its layout position.
         */
        void onItemClickListener(View view, int pos);
    }

    /**
     * Must be set before rows are bound. A row bound earlier gets no click listener, because the
     * listener is attached only when non-null at bind time.
     */
    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    //    第一步 创建viewholder
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_goods;
        public TextView tv_brand;
        public TextView tv_name;
        public TextView tv_specification;
        public TextView tv_sales;
        public Button btn_price;
        public Button btn_quantity;
        public Button btn_reduce;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            iv_goods = (ImageView) itemView.findViewById(R.id.iv_goods);
            tv_brand = (TextView) itemView.findViewById(R.id.tv_goods_brand);
            tv_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_specification = (TextView) itemView.findViewById(R.id.tv_goods_specification);
            tv_sales = (TextView) itemView.findViewById(R.id.tv_goods_sales);
            // The price/buy button is the view with id btn_select.
            btn_price = (Button) itemView.findViewById(R.id.btn_select);
            btn_quantity = (Button) itemView.findViewById(R.id.btn_quantity);
            btn_reduce = (Button) itemView.findViewById(R.id.btn_reduce);
        }
    }

}
