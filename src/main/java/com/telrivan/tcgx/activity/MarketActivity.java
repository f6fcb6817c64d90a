/*
 * Runs the campus market screen: five product tabs, each backed by a fragment, plus a building
 * spinner filled from open Building records, a tips line and a settle button. findViews builds
 * things in the order they depend on each other: the total views and the settle button come before
 * the fragments that receive them, and the fragments come before the ViewPager adapter. Picking a
 * building stores it in build and passes it to five registered callbacks. Tapping settle queries
 * the current user's carts in the background, then opens ConfirmOrderActivity with the user, the
 * carts and the building, but only if some cart has a count other than "0".
 */
package com.telrivan.tcgx.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.adapter.TabFragmentAdapter;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.fragment.CommodityFragment;
import com.telrivan.tcgx.fragment.DrinkFragment;
import com.telrivan.tcgx.fragment.InstantFragment;
import com.telrivan.tcgx.fragment.PaperFragment;
import com.telrivan.tcgx.fragment.SnackFragment;
import com.telrivan.tcgx.model.Building;
import com.telrivan.tcgx.model.MarketTips;
import com.telrivan.tcgx.model.ShoppingCart;
import com.telrivan.tcgx.tools.ToolLog;
import com.telrivan.tcgx.utils.AVOSServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 超市
 */
public class MarketActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "MarketActivity";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> titleList;
    private List<Fragment> fragmentList;
    private TabFragmentAdapter tabFragmentAdapter;

    private SnackFragment snackFragment;
    private DrinkFragment drinkFragment;
    private InstantFragment instantFragment;
    private CommodityFragment commodityFragment;
    private PaperFragment paperFragment;

    private Button btn_market_settlement;  //购物车界面的底部结算按钮
    private TextView totalQuantity;
    private TextView totalFee;

    private OnBuildingSnackCallback onBuildingSnackCallback;        //监听器
    private OnBuildingDrinkCallback onBuildingDrinkCallback;
    private OnBuildingInstantCallback onBuildingInstantCallback;
    private OnBuildingCommodityCallback onBuildingCommodityCallback;
    private OnBuildingPaperCallback onBuildingPaperCallback;

    private AppCompatSpinner spinner;   //下拉列表控件
    ArrayAdapter<String> adapter;
    /**
     * Name of the building last picked in the spinner; it goes to ConfirmOrderActivity and is
     * compared by setButtonState. It stays null until a selection arrives.
     */
    String build;
    /**
     * Open building names in the order the query returned them. The same names are added to the
     * adapter in the same order, so a spinner position indexes this list directly.
     */
    List<String> buildingList = new ArrayList<>();
    private Toolbar toolbar;
    /**
     * Image options with memory and disk caching both turned off, used for the tips banner.
     */
    DisplayImageOptions options;
    private ImageView iv_market_tips;
    private TextView tv_market_tips;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_market);
        initToolbar();
        // Titles are filled here because initTablayout and initViewPager in findViews read
        // titleList.
        initTitles();       //初始化各个Tab的标题
    }

    @Override
    protected void findViews() {

        // The image is a bundled drawable, so the loader does not need to cache it.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        // These two views are passed into every fragment and into the adapter, so they must be
        // found before initFragments and initViewPager run.
        totalQuantity = (TextView) findViewById(R.id.tv_goods_selected_goods_quantity);
        totalFee = (TextView) findViewById(R.id.tv_goods_total_price);


        iv_market_tips = (ImageView) findViewById(R.id.iv_market_tips);
        ImageLoader.getInstance().displayImage
                ("drawable://" + R.mipmap.market_tips, iv_market_tips, options);
        initMarketTips();

        tabLayout = (TabLayout) findViewById(R.id.tabl_market);
        initTablayout();

        // The button must exist before initFragments, which passes it to each fragment's
        // constructor.
        btn_market_settlement = (Button) findViewById(R.id.btn_market_settlement);
        btn_market_settlement.setOnClickListener(this);
        initFragments();

        viewPager = (ViewPager) findViewById(R.id.vp_market);
        initViewPager();
        initSpinner();
    }



    /**
     * Reads the first MarketTips record and shows its "tips" string. Any query error shows a fixed
     * failure message instead.
     */
    private void initMarketTips() {
        tv_market_tips = (TextView) findViewById(R.id.tv_market_tips);
        AVQuery<MarketTips> query = AVQuery.getQuery(MarketTips.class);
        query.getFirstInBackground(new GetCallback<MarketTips>() {
            @Override
            public void done(MarketTips marketTips, AVException e) {
                if(e == null){
                    Log.i(TAG, "done: " + marketTips.getString("tips"));
                    tv_market_tips.setText(marketTips.getString("tips"));
                }else{
                    Log.i(TAG, "done: " + e.getMessage());
                    tv_market_tips.setText("获取信息失败~");
                }
            }
        });
    }


    @Override
    protected void setListeners() {

    }

    @Override
    protected void initDatas() {

    }

    /*-------------------------------------自定义方法---------------------------------------------------*/
    private void initTablayout() {
        // Scrollable mode lets the five titles overflow the screen width instead of being
        // squeezed. This method assumes titleList holds at least five entries.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(3)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(4)));

    }

    private void initViewPager() {
        // The adapter receives the same title and fragment lists in matching order, so page i
        // shows titleList[i].
        tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), titleList, fragmentList,totalQuantity,totalFee);

        // With five pages, a limit of 4 keeps every fragment alive while any one is shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(tabFragmentAdapter);
        // setupWithViewPager clears the tabs added in initTablayout and rebuilds them from the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * The settle button is the only view that registers this listener here.
     */
    @Override
    public void onClick(View v) {
        getShoppingCart();
    }



    /*获取购物车信息*/
    private void getShoppingCart() {
        final List<ShoppingCart> cartList = new ArrayList<>();
        final AVUser user = AVUser.getCurrentUser();
        AVQuery<ShoppingCart> shoppingCartAVQuery = AVQuery.getQuery(ShoppingCart.class);
        // include fetches the owner and goods pointers along with each cart, so getOwner() returns
        // a populated user.
        shoppingCartAVQuery.include("owner");
        shoppingCartAVQuery.include("goods");
        shoppingCartAVQuery.whereEqualTo("owner", user);
        shoppingCartAVQuery.findInBackground(new FindCallback<ShoppingCart>() {
            @Override
            public void done(List<ShoppingCart> list, AVException e) {
                if(e == null){
                    // Only the current user's carts are fetched, and they are checked here by
                    // owner objectId, so only that user's items go to checkout.
                    for(ShoppingCart cart : list){
                        if(cart.getOwner().getObjectId().equals(user.getObjectId())){
                            cartList.add(cart);
                        }
                    }
                    jumpConfirmOrder(cartList);
                    Log.i(TAG, "cartList done: " + cartList);
                }else {
                    Log.i(TAG, "getShoppingCart done: " + e.getMessage());
                    showShortToast(MarketActivity.this, "连接服务器失败，请重试");
                }
            }
        });
    }

    /*-------------------------------------判断购物车中数量--------------------------------------------*/

    private void jumpConfirmOrder(List<ShoppingCart> cartList) {
        // One entry is added for each cart whose num is exactly "0", so lists.size() counts the
        // zero-quantity carts. For example, with three carts "0", "2", "0" the count is 2, which
        // differs from 3, so checkout proceeds.
        List<List<ShoppingCart>> lists = new ArrayList<>();
        for(int i = 0;i < cartList.size();i++) {
            String num = cartList.get(i).getNum();
            if("0".equals(num)){
                lists.add(cartList);
            }
        }
        // Equal counts mean every cart is zero, or that there are no carts at all.
        if(lists.size() == cartList.size()){
            showShortToast(this,"请先选购商品再结算哦~");
        }else if(cartList.size() == 0){
            showShortToast(this,"请先选购商品再结算哦~");
        }else{
            Bundle bundle = new Bundle();
            bundle.putParcelable("user", AVUser.getCurrentUser());
            // The raw cast relies on cartList being the ArrayList built in getShoppingCart.
            bundle.putParcelableArrayList("shoppingCart", (ArrayList) cartList);
            // build is sent as is, so it may be null if no building has been selected yet.
            bundle.putString("build",build);
            startActivity(ConfirmOrderActivity.class,bundle,false);
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_market);
        toolbar.setTitle("校园超市");
        setSupportActionBar(toolbar);
        // Shows the up arrow, and the listener below routes it to normal back handling.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();    //toolbar返回事件
            }
        });
    }

    /*初始化所有Fragment*/
    private void initFragments() {
        // Each fragment gets the shared total views and the settle button, so it can update the
        // bottom bar directly.
        snackFragment = new SnackFragment(this,totalQuantity,totalFee,btn_market_settlement);
        drinkFragment = new DrinkFragment(this,totalQuantity,totalFee,btn_market_settlement);
        instantFragment = new InstantFragment(this,totalQuantity,totalFee,btn_market_settlement);
        commodityFragment = new CommodityFragment(this,totalQuantity,totalFee,btn_market_settlement);
        paperFragment = new PaperFragment(this,totalQuantity,totalFee,btn_market_settlement);

        fragmentList = new ArrayList<>();
        fragmentList.add(snackFragment);
        fragmentList.add(drinkFragment);
        fragmentList.add(instantFragment);
        fragmentList.add(commodityFragment);
        fragmentList.add(paperFragment);
    }
    /*初始化所有标题*/
    private void initTitles() {
        titleList = new ArrayList<>();
        titleList.add("零食欢乐购");
        titleList.add("饮料爽不停");
        titleList.add("方便速食");
        titleList.add("日用品");
        titleList.add("纸制品");
    }
    /*初始化楼栋下拉列表*/
    private void initSpinner() {
        // The adapter is created here, before setAdapter, and its items are filled in later by the
        // background query.
        loadSpinnerData();
        spinner = (AppCompatSpinner) findViewById(R.id.market_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /*position为选中项的位置*/
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each of the five callbacks is called without a null check, so every setter must
                // have been called before the first selection arrives.
                build = buildingList.get(position);
                onBuildingSnackCallback.onBuilding(buildingList.get(position));
                onBuildingDrinkCallback.onBuilding(buildingList.get(position));
                onBuildingInstantCallback.onBuilding(buildingList.get(position));
                onBuildingCommodityCallback.onBuilding(buildingList.get(position));
                onBuildingPaperCallback.onBuilding(buildingList.get(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Fetches every Building record, ignoring the open flag and the parameter, and passes the list
     * to setButtonState. A failure only shows a toast.
     */
    private void judgeBuildIsOpen(String build) {
        AVQuery<Building> query = AVQuery.getQuery(Building.class);
        query.findInBackground(new FindCallback<Building>() {
            @Override
            public void done(List<Building> list, AVException e) {
                if(e == null){
                    setButtonState(list);
                }else {
                    Toast.makeText(MarketActivity.this,"查询楼栋状态失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Matches records by building name against the field build, not a parameter. A matching closed
     * building turns the settle button into a "closed" label and stops it taking clicks.
     */
    private void setButtonState(List<Building> list) {
        for(Building building : list){
            if(building.getBuilding().equals(build)){
                if(building.getOpening() == false){
                    btn_market_settlement.setText("打烊中");
                    btn_market_settlement.setClickable(false);
                }else {
                    Toast.makeText(this,"1111111",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void setOnBuildingSnackCallback(OnBuildingSnackCallback onBuildingSnackCallback) {
        this.onBuildingSnackCallback = onBuildingSnackCallback;
    }

    public void setOnBuildingDrinkCallback(OnBuildingDrinkCallback onBuildingDrinkCallback) {
        this.onBuildingDrinkCallback = onBuildingDrinkCallback;
    }

    public void setOnBuildingInstantCallback(OnBuildingInstantCallback onBuildingInstantCallback) {
        this.onBuildingInstantCallback = onBuildingInstantCallback;
    }

    public void setOnBuildingCommodityCallback(OnBuildingCommodityCallback onBuildingCommodityCallback) {
        this.onBuildingCommodityCallback = onBuildingCommodityCallback;
    }

    public void setOnBuildingPaperCallback(OnBuildingPaperCallback onBuildingPaperCallback) {
        this.onBuildingPaperCallback = onBuildingPaperCallback;
    }

    /**
     * Only buildings flagged isOpening are listed. The callback touches spinner, which initSpinner
     * assigns right after this call returns.
     */
    private void loadSpinnerData() {
        adapter = new ArrayAdapter<>(this, R.layout.market_spinner_item);
        AVQuery<Building> buildingAVQuery = AVQuery.getQuery(Building.class);
        buildingAVQuery.whereEqualTo("isOpening",true);
        buildingAVQuery.findInBackground(new FindCallback<Building>() {
            @Override
            public void done(List<Building> list, AVException e) {
                // These two steps run before the error check, so they happen even when the query
                // fails.
                spinner.setSelection(0);
                judgeOmbudsman();
                if (e == null) {
                    for(Building b : list) {
                        buildingList.add(b.getBuilding());
                    }
                    // Adding to an adapter that is already attached to the spinner refreshes its
                    // items.
                    for(int i = 0;i < buildingList.size();i++){
                        adapter.add(buildingList.get(i));
                    }
                }else{
                    ToolLog.i("MarketActivity","buildingAVQuery:失败");
                    Toast.makeText(MarketActivity.this,"查询当前楼栋失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only logs the user's school together with the current build value; nothing is changed.
     */
    private void judgeOmbudsman() {
        AVUser currentUser = AVUser.getCurrentUser();
        String school = currentUser.getString("school");
        Log.i(TAG, "school judgeOmbudsman: " + school + build);
    }


    /**
     * Five listener interfaces share the same shape. Each holds one slot that is filled through
     * its setter and called with the chosen building name.
     */
    public interface OnBuildingSnackCallback{
        public void onBuilding(String build);
    }

    public interface OnBuildingDrinkCallback{
        public void onBuilding(String build);
    }

    public interface OnBuildingInstantCallback{
        public void onBuilding(String build);
    }
    public interface OnBuildingCommodityCallback{
        public void onBuilding(String build);
    }
    public interface OnBuildingPaperCallback{
        public void onBuilding(String build);
    }


    public interface OnPageSelectedPosition{
        public void onPageSelectedPosition(int position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call, so analytics record the span during which this screen is
        // in the foreground.
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the cart helper each time this activity is destroyed.
        AVOSServiceUtil.clearCart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
