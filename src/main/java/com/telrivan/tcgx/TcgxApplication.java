/*
 * Runs once when the process starts, before any screen. It connects the cloud data service with
 * the app id and key from string resources, then registers the model subclasses. After that it
 * sets up the shared image loader and gives the community SDK its login handler, so later code can
 * use all three without setting them up again.
 */
package com.telrivan.tcgx;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrivan.tcgx.impl.SimpleLoginImpl;
import com.telrivan.tcgx.model.BannerEntity;
import com.telrivan.tcgx.model.Building;
import com.telrivan.tcgx.model.CampusButton;
import com.telrivan.tcgx.model.CroGears;
import com.telrivan.tcgx.model.CrowdFunding;
import com.telrivan.tcgx.model.Goods;
import com.telrivan.tcgx.model.MarketTips;
import com.telrivan.tcgx.model.OrderCroFunding;
import com.telrivan.tcgx.model.OrderDigitalDoctor;
import com.telrivan.tcgx.model.OrderMarket;
import com.telrivan.tcgx.model.OrderSecondary;
import com.telrivan.tcgx.model.School;
import com.telrivan.tcgx.model.Secondary;
import com.telrivan.tcgx.model.ShippingAddress;
import com.telrivan.tcgx.model.ShoppingCart;
import com.telrivan.tcgx.model.Sports;
import com.umeng.comm.core.impl.CommunityFactory;

/**
 * Starts the data service, registers every model class, the image loader and the community login.
 */
public class TcgxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AVOSCloud.initialize(this, getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key));
        // Registering each subclass lets queries such as AVQuery.getQuery(Secondary.class) and
        // fetched pointers come back as these model types instead of plain AVObject. The casts in
        // the screens and in Alipay depend on this.
        AVObject.registerSubclass(BannerEntity.class);
        AVObject.registerSubclass(Building.class);
        AVObject.registerSubclass(CampusButton.class);
        AVObject.registerSubclass(CroGears.class);
        AVObject.registerSubclass(CrowdFunding.class);
        AVObject.registerSubclass(Goods.class);
        AVObject.registerSubclass(MarketTips.class);
        AVObject.registerSubclass(OrderCroFunding.class);
        AVObject.registerSubclass(OrderDigitalDoctor.class);
        AVObject.registerSubclass(OrderMarket.class);
        AVObject.registerSubclass(OrderSecondary.class);
        AVObject.registerSubclass(School.class);
        AVObject.registerSubclass(Secondary.class);
        AVObject.registerSubclass(ShippingAddress.class);
        AVObject.registerSubclass(ShoppingCart.class);
        AVObject.registerSubclass(Sports.class);
        // ImageLoader.getInstance() is a process-wide singleton, and displayImage calls in the
        // screens need it initialised first, which this line does with default settings.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        CommunityFactory.getCommSDK(this).setLoginImpl(new SimpleLoginImpl());
    }
}
