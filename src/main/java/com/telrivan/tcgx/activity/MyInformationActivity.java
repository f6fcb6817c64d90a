/*
 * Shows the signed-in user's profile fields and lets the user edit school, gender and birthday,
 * saving each change to that user's cloud record; the address row opens a separate screen instead.
 * The base-class hooks split the setup: findViews builds the shared image options and the row
 * icons, initViews sets the layout, toolbar and date picker, initDatas copies the stored values
 * into the labels, and setListeners wires the rows to onClick. onClick routes each row tap to a
 * wheel dialog, the date picker or the address screen. The picked school, gender and birthday are
 * kept in fields that the later OK-button and save callbacks read.
 */
package com.telrivan.tcgx.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.base.BaseActivity;
import com.telrivan.tcgx.model.ShippingAddress;
import com.telrivan.tcgx.ui.CircularImage;
import com.telrivan.tcgx.ui.WheelView;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 个人信息
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private RelativeLayout rl_info_avatar;
    private RelativeLayout rl_info_signature;
    private RelativeLayout rl_info_school;
    private RelativeLayout rl_info_gender;
    private RelativeLayout rl_info_birthday;
    private RelativeLayout rl_info_address;

    private TextView info_nick;
    private TextView info_signature;
    private TextView info_school;
    private TextView info_gender;
    private TextView info_birthday;
    private TextView info_address;
    private CircularImage info_avatar;

    private ImageView info_img_nick;
    private ImageView info_img_avatar;
    private ImageView info_img_signature;
    private ImageView info_img_school;
    private ImageView info_img_gender;
    private ImageView info_img_birthday;
    private ImageView info_img_address;

    private Toolbar toolbar;

    /**
     * Last values reported by the school and gender wheels and the last date set. They outlive
     * each dialog, so reopening a wheel and pressing OK before any new selection is reported saves
     * the earlier pick.
     */
    String school;
    String gender;
    String birthDay;
    /**
     * Built once in initViews, starting on today's date; each birthday tap reconfigures and shows
     * this same instance.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Fragment tag used both to show the picker and to find it again after the activity is
     * recreated.
     */
    public static final String DATEPICKER_TAG = "datepicker";

    /**
     * The signed-in user read in initDatas; every edit is put on this object and then saved in the
     * background.
     */
    private AVUser user;

    private DisplayImageOptions options;

    @Override
    protected void setListeners() {
        rl_info_avatar = (RelativeLayout) findViewById(R.id.rl_info_avatar);
        rl_info_avatar.setOnClickListener(this);

        rl_info_signature = (RelativeLayout) findViewById(R.id.rl_info_signature);
        rl_info_signature.setOnClickListener(this);

        rl_info_school = (RelativeLayout) findViewById(R.id.rl_info_school);
        rl_info_school.setOnClickListener(this);

        rl_info_gender = (RelativeLayout) findViewById(R.id.rl_info_gender);
        rl_info_gender.setOnClickListener(this);
        rl_info_birthday = (RelativeLayout) findViewById(R.id.rl_info_birthday);
        rl_info_birthday.setOnClickListener(this);
        rl_info_address = (RelativeLayout) findViewById(R.id.rl_info_address);
        rl_info_address.setOnClickListener(this);
    }

    /**
     * initAttribute writes into the labels looked up in findViews, so those views must already
     * exist when this runs.
     */
    @Override
    protected void initDatas() {
        user = AVUser.getCurrentUser();
        initAttribute();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_information);
        initToolBar();
        initDatePick();
    }

    private void initDatePick() {
        final Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), true);
        // Re-attach the listener to a picker restored after recreation
        if (savedInstanceState != null) {
            DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager()
                    .findFragmentByTag(DATEPICKER_TAG);
            // Only a picker still attached under DATEPICKER_TAG needs its listener re-set;
            // otherwise the fresh instance built above is the one shown.
            if (dpd != null) {
                dpd.setOnDateSetListener(this);
            }
        }
    }

    @Override
    protected void findViews() {
        // Memory and disk caching options shared by every image load on this screen, including the
        // row icons and the avatar, so they must be built before initIcon runs.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        info_avatar = (CircularImage) findViewById(R.id.iv_info_avatar);
        info_nick = (TextView) findViewById(R.id.tv_info_nick);
        info_signature = (TextView) findViewById(R.id.tv_info_signature);
        info_school = (TextView) findViewById(R.id.tv_info_school);
        info_gender = (TextView) findViewById(R.id.tv_info_gender);
        info_birthday = (TextView) findViewById(R.id.tv_info_birthday);
        info_address = (TextView) findViewById(R.id.tv_info_address);

        initIcon();
    }

    private void initIcon() {
        info_img_nick = (ImageView) findViewById(R.id.info_img_nick);
        String url_nick = "drawable://" + R.drawable.userpage_02;
        ImageLoader.getInstance().displayImage(url_nick, info_img_nick, options);
        info_img_avatar = (ImageView) findViewById(R.id.info_img_avatar);
        String url_avatar = "drawable://" + R.drawable.jiantou_04;
        ImageLoader.getInstance().displayImage(url_avatar, info_img_avatar, options);
        info_img_signature = (ImageView) findViewById(R.id.info_img_signature);
        String url_signature = "drawable://" + R.drawable.userpage_29;
        ImageLoader.getInstance().displayImage(url_signature, info_img_signature, options);
        info_img_school = (ImageView) findViewById(R.id.info_img_school);
        String url_school = "drawable://" + R.drawable.userpage_38;
        ImageLoader.getInstance().displayImage(url_school, info_img_school, options);
        info_img_gender = (ImageView) findViewById(R.id.info_img_gender);
        String url_gender = "drawable://" + R.drawable.userpage_39;
        ImageLoader.getInstance().displayImage(url_gender, info_img_gender, options);
        info_img_birthday = (ImageView) findViewById(R.id.info_img_birthday);
        String url_birthday = "drawable://" + R.drawable.userpage_17;
        ImageLoader.getInstance().displayImage(url_birthday, info_img_birthday, options);
        info_img_address = (ImageView) findViewById(R.id.info_img_address);
        String url_address = "drawable://" + R.drawable.userpage_23;
        ImageLoader.getInstance().displayImage(url_address, info_img_address, options);
    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_my_information);
        toolbar.setTitle("我的资料");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Copies the stored profile fields into the labels. The address is not kept on the user
     * itself: only the object id of a ShippingAddress record is, and that record is fetched
     * asynchronously.
     */
    private void initAttribute() {
        info_nick.setText(user.getUsername());
        info_signature.setText(user.getString("signature"));
        info_school.setText(user.getString("school"));
        info_gender.setText(user.getString("gender"));
        info_birthday.setText(user.getString("birthDay"));
        // Both an empty and a null id lead to the prompt text in the else branch; "".equals(null)
        // is false, so the null test still decides that case.
        if (!"".equals(user.getString("shippingAddressObjectId")) && user.getString("shippingAddressObjectId") != null) {
            AVQuery<ShippingAddress> addressAVQuery = new AVQuery<>("ShippingAddress");
            addressAVQuery.getInBackground(user.getString("shippingAddressObjectId"), new GetCallback<ShippingAddress>() {
                @Override
                public void done(ShippingAddress shippingAddress, AVException e) {
                    // On a query error or a missing record the label keeps whatever text the
                    // layout gave it.
                    if (e == null && shippingAddress != null) {
                        info_address.setText(shippingAddress.getString("shippingAddress"));
                    }
                }
            });
        } else {
            info_address.setText("点击新增收货地址");
        }
        // The avatar is stored as a URL string; an empty or null value shows the bundled round
        // placeholder instead.
        if (!"".equals(user.getString("avatar")) && user.getString("avatar") != null) {
            String avatarUrl = user.getString("avatar");
            ImageLoader.getInstance().displayImage(avatarUrl, info_avatar, options);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.profil_round, info_avatar, options);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking is paired with the call in onResume so each visit to this
        // screen is timed.
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_info_school:
                // The school picker reuses the gender item layout and its wheel id, changing only
                // the string array it shows.
                View layout1 = LayoutInflater.from(this).inflate(R.layout.item_select_gender, null);
                WheelView wv1 = (WheelView) layout1.findViewById(R.id.wv_select_gender);
                wv1.setItems(Arrays.asList(getResources().getStringArray(R.array.select_school_info)));
                wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        school = item;
                        Log.i("onSelected", "onSelected: " + school + " " + item);
                    }
                });
                new AlertDialog.Builder(this)
                        .setTitle("选择学校")
                        .setView(layout1)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("onClick", "onClick: " + school);
                                // No selection has been reported yet, so a fixed default school is
                                // saved instead of null.
                                if (null == school) {
                                    school = "江西理工大学校本部";
                                }
                                user.put("school", school);
                                // The label changes only in the success callback, so after a
                                // failed save it still shows the old value.
                                user.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        if (e == null) {
                                            info_school.setText(school);
                                        } else {
                                            Toast.makeText(MyInformationActivity.this, "出了点小问题,保存失败了..", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).show();

                break;
            case R.id.rl_info_gender:
                View layout2 = LayoutInflater.from(this).inflate(R.layout.item_select_gender, null);
                WheelView wv2 = (WheelView) layout2.findViewById(R.id.wv_select_gender);
                wv2.setItems(Arrays.asList(getResources().getStringArray(R.array.select_gender)));
                wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        gender = item;
                        Log.i("onSelected", "onSelected: " + gender + " " + item);
                    }
                });
                new AlertDialog.Builder(this)
                        .setTitle("选择性别")
                        .setView(layout2)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No selection has been reported yet, so a fixed default gender is
                                // saved instead of null.
                                if (null == gender) {
                                    gender = "男";
                                }
                                user.put("gender", gender);
                                user.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        if (e == null) {
                                            info_gender.setText(gender);
                                        } else {
                                            Toast.makeText(MyInformationActivity.this, "出了点小问题,保存失败了..", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).show();
                break;
            case R.id.rl_info_birthday:
                // Options are reapplied on every tap; the year range limits picks to the years
                // 1980 through 2028.
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1980, 2028);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
                break;
            case R.id.rl_info_address:

                Bundle bundle = new Bundle();
                // The user object is handed to the address screen as a Parcelable under the key
                // "user".
                bundle.putParcelable("user", user);
                startActivity(ShippingAddressActivity.class, bundle, false);

                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The month arrives zero-based, hence the +1, and nothing is zero-padded: year 1995, month
        // 2, day 7 becomes "1995-3-7". This is the string saved under birthDay and read back by
        // initAttribute.
        birthDay = year + "-" + (month + 1) + "-" + day;
        // Unlike school and gender, the label updates before the save; success sets it again, and
        // a failure only shows a toast.
        info_birthday.setText(birthDay);
        user.put("birthDay", birthDay);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    info_birthday.setText(birthDay);
                } else {
                    Toast.makeText(MyInformationActivity.this, "出了点小问题,保存失败了..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
