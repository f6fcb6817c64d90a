/*
 * Covers the repair service and the sports claim as a user reaches them: from the main screen to
 * the fault list, the fault form with photo picking and saving, the order list whose rows change
 * with each order's flags, the order's update timeline, and the once-per-user sports claim. Orders
 * are seeded by order(), which sets flags by field name and starts each order with one status and
 * one update time; the app's actions append to both lists in step. all() returns objects newest
 * first, matching the list's row order, so an index into all() and a row position name the same
 * order. row() scrolls and waits before reading a row, so rows off screen can be read.
 */
package com.telrivan.tcgx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrivan.tcgx.AppTestBase;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.CampusButton;
import com.telrivan.tcgx.model.OrderDigitalDoctor;
import com.telrivan.tcgx.model.Sports;
import com.telrivan.tcgx.ui.photopicker.PhotoPickerActivity;
import com.telrivan.tcgx.utils.StringUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DigitalDoctorJobsTest extends AppTestBase {

    /**
     * Holds the PNG picked in the form case; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void doctorListsThirtyFaultsAndOpensTheFaultForm() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_doctor).performClick();
        Intent opened = opened(main, DigitalDoctorActivity.class);

        DigitalDoctorActivity doctor = start(DigitalDoctorActivity.class, opened);
        // The list has 30 entries; the one at position 29 carries 29 in both its name and price
        // text.
        assertEquals(30, list(doctor, R.id.rcy_digital_doctor).getAdapter().getItemCount());
        View last = row(doctor, R.id.rcy_digital_doctor, 29);
        assertEquals("笔记本清灰29", text(last, R.id.tv_fault_name));
        assertEquals("￥20-￥30 29", text(last, R.id.tv_fault_price));
        last.performClick();
        opened(doctor, CommitFaultActivity.class);
    }

    @Test
    public void faultFormUploadsPickedPhotosAndSavesASubmittedOrder() throws Exception {
        logIn("13800000011", "secret1");
        File photo = folder.newFile("fault.png");
        // A real 8x8 PNG is written so the upload step gets a readable image file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommitFaultActivity form = start(CommitFaultActivity.class, null);
        ((Spinner) form.findViewById(R.id.spinner_commit_fault)).setSelection(2);
        // Lets the spinner's selection reach the form; position 2 is stored as type "平板".
        idle();
        ((EditText) form.findViewById(R.id.et_commit_fault_model)).setText("iPad Air");
        ((EditText) form.findViewById(R.id.et_commit_fault_desc)).setText("屏幕碎了");

        form.findViewById(R.id.btn_commit_fault_select_img).performClick();
        Intent pick = opened(form, PhotoPickerActivity.class);
        // The picker is opened with a cap of six photos.
        assertEquals(6, pick.getIntExtra(PhotoPickerActivity.EXTRA_MAX_TOTAL, 0));
        // The picker's answer is a list of file paths under "select_result"; one path gives one
        // thumbnail row.
        Intent picked = new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(1, list(form, R.id.rcy_commit_fault).getAdapter().getItemCount());

        form.findViewById(R.id.btn_commit_fault_assess).performClick();
        idle();
        // Sorted newest first, so index 0 is the order this form just saved.
        OrderDigitalDoctor order = all(OrderDigitalDoctor.class).get(0);
        assertEquals("平板", order.getType());
        assertEquals("iPad Air", order.getModel());
        // One picked photo yields one uploaded image URL.
        assertEquals(1, ((List<?>) order.get("imgUrls")).size());
        assertEquals(Collections.singletonList("订单已提交"), order.getStatus());
        // The first update time is the order's createdAt formatted by StringUtil, paired with the
        // first status.
        assertEquals(Collections.singletonList(StringUtil.formatDate(order.getCreatedAt())), order.getUpdateTime());
        opened(form, OrderDigitalDoctorActivity.class);
    }

    @Test
    public void faultFormWithoutPhotosSavesTheOrder() {
        logIn("13800000012", "secret1");
        CommitFaultActivity form = start(CommitFaultActivity.class, null);
        ((EditText) form.findViewById(R.id.et_commit_fault_model)).setText("MacBook");
        // No photo is picked here, yet the order is still saved and the order list opens.
        form.findViewById(R.id.btn_commit_fault_assess).performClick();
        idle();
        OrderDigitalDoctor order = all(OrderDigitalDoctor.class).get(0);
        assertEquals("MacBook", order.getModel());
        assertEquals(Collections.singletonList("订单已提交"), order.getStatus());
        opened(form, OrderDigitalDoctorActivity.class);
    }

    @Test
    public void orderListShowsNewestFirstAndCancels() {
        // Saved before "New", so it ends up on row 1; the name text joins type and model with two
        // spaces.
        order("Old", null, null);
        order("New", null, null);
        OrderDigitalDoctorActivity orders = start(OrderDigitalDoctorActivity.class, null);
        assertEquals("手机  Old", text(row(orders, R.id.rcy_order_digital_doctor, 1), R.id.tv_order_name));
        View newest = row(orders, R.id.rcy_order_digital_doctor, 0);
        assertEquals("手机  New", text(newest, R.id.tv_order_name));

        // Cancelling sets the cancel flag and appends a status and a time, leaving two of each;
        // the row's price text turns into "订单已取消".
        newest.findViewById(R.id.btn_order_cancel).performClick();
        idle();
        OrderDigitalDoctor cancelled = all(OrderDigitalDoctor.class).get(0);
        assertTrue(cancelled.getCancel());
        assertEquals(Arrays.asList("订单已提交", "订单已被您取消"), cancelled.getStatus());
        assertEquals(2, cancelled.getUpdateTime().size());
        assertEquals("订单已取消", text(row(orders, R.id.rcy_order_digital_doctor, 0), R.id.tv_real_price));
    }

    @Test
    public void orderDetailShowsEachUpdateWithItsStatus() {
        OrderDigitalDoctor order = order("X1", "80", null, "isAssess");
        // add appends to the lists stored by order(), so the order now has two statuses and two
        // times.
        order.add("status", "已估价");
        order.add("updateTime", "2024-05-02 09:30:00");
        saved(order);
        OrderDigitalDoctorActivity orders = start(OrderDigitalDoctorActivity.class, null);
        row(orders, R.id.rcy_order_digital_doctor, 0).findViewById(R.id.btn_order_detail).performClick();
        Intent opened = opened(orders, OrderDigitalDoctorDetailActivity.class);

        OrderDigitalDoctorDetailActivity detail = start(OrderDigitalDoctorDetailActivity.class, opened);
        // One timeline row per update time, each showing the status at the same index.
        assertEquals(2, list(detail, R.id.rcy_order_digital_doctor_detail).getAdapter().getItemCount());
        View second = row(detail, R.id.rcy_order_digital_doctor_detail, 1);
        assertEquals("2024-05-02 09:30:00", text(second, R.id.tv_timestamp));
        assertEquals("已估价", text(second, R.id.tv_order_status));
    }

    @Test
    public void orderRowStateDecidesPriceTextAndButtons() throws Exception {
        // Saved oldest to newest, so rows and all() both read Estimating 0, Estimated 1, Fixed 2,
        // Cancelled 3.
        order("Cancelled", "50", null, "isAssess", "isCancel");
        order("Fixed", "80", "90", "isAssess", "isConfirm", "isFixed");
        order("Estimated", "70", null, "isAssess");
        order("Estimating", null, null);
        OrderDigitalDoctorActivity orders = start(OrderDigitalDoctorActivity.class, null);
        int list = R.id.rcy_order_digital_doctor;

        RecyclerView.Adapter adapter = list(orders, list).getAdapter();
        // One holder bound first to the Fixed order and then to Estimated checks that rebinding
        // resets the button text and shows cancel again instead of keeping the Fixed row's state.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list(orders, list), 0);
        adapter.bindViewHolder(reused, 2);
        adapter.bindViewHolder(reused, 1);
        assertEquals("接受估价", text(reused.itemView, R.id.btn_order_confirm));
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.btn_order_cancel).getVisibility());

        View estimating = row(orders, list, 0);
        // With no reckon price the row says "估价中..." and only cancel is offered.
        assertEquals("估价中...", text(estimating, R.id.tv_real_price));
        assertEquals(View.GONE, estimating.findViewById(R.id.btn_order_confirm).getVisibility());
        assertEquals(View.VISIBLE, estimating.findViewById(R.id.btn_order_cancel).getVisibility());

        View estimated = row(orders, list, 1);
        // The reckon price "70" is shown with a "预估价：￥" prefix.
        assertEquals("预估价：￥70", text(estimated, R.id.tv_real_price));
        // Accepting the estimate sets confirm, appends a status and a time, and hides both buttons
        // on that row.
        estimated.findViewById(R.id.btn_order_confirm).performClick();
        idle();
        OrderDigitalDoctor accepted = all(OrderDigitalDoctor.class).get(1);
        assertTrue(accepted.getConfirm());
        assertEquals("您已接受估价，请自行送机至最近维修点", accepted.getStatus().get(1));
        assertEquals(2, accepted.getUpdateTime().size());
        View acceptedRow = row(orders, list, 1);
        assertEquals(View.GONE, acceptedRow.findViewById(R.id.btn_order_cancel).getVisibility());
        assertEquals(View.GONE, acceptedRow.findViewById(R.id.btn_order_confirm).getVisibility());

        View fixed = row(orders, list, 2);
        // A fixed order shows its real price "90" and offers payment on the confirm button.
        assertEquals("实付款：￥90", text(fixed, R.id.tv_real_price));
        Button pay = (Button) fixed.findViewById(R.id.btn_order_confirm);
        assertEquals("确认付款", pay.getText().toString());
        PayTask.answerPaidInTests(true);
        pay.performClick();
        // Payment finishes asynchronously, so the main looper is run until the stored order's pay
        // flag turns true.
        awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all(OrderDigitalDoctor.class).get(2).getPay();
            }
        });
        OrderDigitalDoctor paid = all(OrderDigitalDoctor.class).get(2);
        // Paying keeps status and updateTime the same length.
        assertEquals(paid.getStatus().size(), paid.getUpdateTime().size());
        assertEquals("您已付款，订单完成", paid.getStatus().get(1));
        // The list closes after a payment, so a new one is started to check that the paid row
        // hides its pay button.
        assertTrue(orders.isFinishing());
        orders = start(OrderDigitalDoctorActivity.class, null);
        assertEquals(View.GONE, row(orders, list, 2).findViewById(R.id.btn_order_confirm).getVisibility());

        // A cancelled order offers neither button.
        View cancelled = row(orders, list, 3);
        assertEquals("订单已取消", text(cancelled, R.id.tv_real_price));
        assertEquals(View.GONE, cancelled.findViewById(R.id.btn_order_cancel).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.btn_order_confirm).getVisibility());
    }

    @Test
    public void sportsClaimIsOncePerUser() {
        // The CampusButton with fifth set is saved before MainActivity starts; the sports entry is
        // then expected to open SportsActivity.
        CampusButton flags = new CampusButton();
        flags.setFifth(true);
        saved(flags);
        AVUser other = logIn("13800000020", "secret0");
        // A hundred claims by another user are stored first, so claims() must count only the
        // current user's rows.
        for (int i = 0; i < 100; i++) {
            Sports sports = new Sports();
            sports.setUser(other);
            saved(sports);
        }
        logIn("13800000021", "secret1");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ll_sports).performClick();
        Intent opened = opened(main, SportsActivity.class);

        // The first claim shows xiaoyunhui_2; reopening for the same user shows xiaoyunhui_3 and
        // adds no row, leaving one claim.
        assertEquals(R.mipmap.xiaoyunhui_2, claim(start(SportsActivity.class, opened)));
        assertEquals(R.mipmap.xiaoyunhui_3, claim(start(SportsActivity.class, opened)));
        assertEquals(1, claims());
        logIn("13800000022", "secret2");
        // A different user gets the first image again and exactly one claim of their own.
        assertEquals(R.mipmap.xiaoyunhui_2, claim(start(SportsActivity.class, opened)));
        assertEquals(1, claims());
    }

    /** The current user's Sports rows. */
    private static int claims() {
        AVQuery<Sports> query = AVQuery.getQuery(Sports.class);
        // Depends on logIn having switched AVUser.getCurrentUser() to the intended user.
        query.whereEqualTo("user", AVUser.getCurrentUser());
        return find(query).size();
    }

    /**
     * Taps the claim button, waits, checks the button is gone, and returns the resource id the
     * background image was created from.
     */
    private static int claim(SportsActivity sports) {
        View button = sports.findViewById(R.id.btn_sports_get);
        button.performClick();
        idle();
        assertEquals(View.GONE, button.getVisibility());
        ImageView image = (ImageView) sports.findViewById(R.id.iv_sports_bg);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Starts with type "手机", one "订单已提交" status and one fixed time, in ArrayLists so add can
     * append later; each flag name is stored as a true field, and reckon or real may be null.
     */
    private static OrderDigitalDoctor order(String model, String reckon, String real, String... flags) {
        OrderDigitalDoctor order = new OrderDigitalDoctor();
        order.setType("手机");
        order.setModel(model);
        order.put("reckon_price", reckon);
        order.put("real_price", real);
        order.setStatus(new ArrayList<>(Collections.singletonList("订单已提交")));
        order.setUpdateTime(new ArrayList<>(Collections.singletonList("2024-05-01 10:00:00")));
        for (String flag : flags) {
            order.put(flag, true);
        }
        return saved(order);
    }

    /**
     * Newest first by createdAt, the same order the order list screen shows.
     */
    private static <T extends AVObject> List<T> all(Class<T> type) {
        return find(AVQuery.getQuery(type).orderByDescending("createdAt"));
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private static View row(Activity activity, int id, int position) {
        RecyclerView list = list(activity, id);
        // Scrolling then idling lays out the row at that position; without it
        // findViewHolderForAdapterPosition returns null for rows not yet laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
