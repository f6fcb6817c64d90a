/*
 * Collects a repair request (a category from a spinner, a model, a description and up to six
 * photos) and saves it as a new OrderDigitalDoctor record. Photos come back from a picker into
 * mResults; on submit each is uploaded as an AVFile, the returned URLs gather in afterUploadUrls,
 * and once every upload has succeeded saveFrom writes the order. The order is saved twice: first
 * to create it, then to append a dated status entry built from the server's creation time, after
 * which the screen opens the order list and closes.
 */
package com.telrivan.tcgx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.adapter.ImageSelectAdapter;
import com.telrivan.tcgx.model.OrderDigitalDoctor;
import com.telrivan.tcgx.tools.ToolDialog;
import com.telrivan.tcgx.ui.photopicker.SelectModel;
import com.telrivan.tcgx.ui.photopicker.intent.PhotoPickerIntent;
import com.telrivan.tcgx.utils.BitmapUtil;
import com.telrivan.tcgx.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommitFaultActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "CommitFaultActivity";


    /**
     * Matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_CAMERA_CODE = 1;
    private static final int REQUEST_PREVIEW_CODE = 2;
    /**
     * Replaced wholesale by each picker result, then read by the submit button to drive the
     * uploads.
     */
    private ArrayList<String> mResults = new ArrayList<>(); // 返回的文件地址
    private ImageSelectAdapter imageSelectAdapter;
    private Spinner spinner_commit_fault; // 维修分类
    private EditText et_commit_fault_model; // 故障型号
    private EditText et_commit_fault_desc; // 故障描述
    private Button btn_commit_fault_select_img; // 选择图片
    private Button btn_commit_fault_assess; // 提交估价


    /**
     * Set only by onItemSelected; model and desc are captured from the text fields at submit, so
     * typing during an upload does not change the saved order.
     */
    String type ;
    String model;
    String desc;
    private RecyclerView recyclerView;
    /**
     * Kept as a field so the upload and save callbacks can dismiss it.
     */
    Dialog dialog;
    /**
     * Shared by all upload callbacks of one submit; its size, compared with the photo count,
     * decides when the order is saved.
     */
    List<String> afterUploadUrls = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_fault);

        initViews();

        initRcy();

        initToolbar();
    }

    private void initViews() {
        btn_commit_fault_select_img = (Button) findViewById(R.id.btn_commit_fault_select_img);
        btn_commit_fault_select_img.setOnClickListener(this);
        btn_commit_fault_assess = (Button) findViewById(R.id.btn_commit_fault_assess);
        btn_commit_fault_assess.setOnClickListener(this);
        spinner_commit_fault = (Spinner) findViewById(R.id.spinner_commit_fault);
        spinner_commit_fault.setOnItemSelectedListener(this);
        et_commit_fault_model = (EditText) findViewById(R.id.et_commit_fault_model);
        et_commit_fault_desc = (EditText) findViewById(R.id.et_commit_fault_desc);
        recyclerView = (RecyclerView) findViewById(R.id.rcy_commit_fault);
    }


    private void initRcy() {
        // Three columns, so the six-photo maximum fills two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageSelectAdapter = new ImageSelectAdapter(this);
        recyclerView.setAdapter(imageSelectAdapter);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_commit_fault);
        toolbar.setTitle("故障描述提交");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit_fault_select_img:
                // Opens a multi-select picker with camera, capped at six and handed the current
                // paths; the chosen list comes back through onActivityResult under
                // REQUEST_CAMERA_CODE.
                PhotoPickerIntent intent = new PhotoPickerIntent(CommitFaultActivity.this);
                intent.setSelectModel(SelectModel.MULTI);
                intent.setShowCarema(true); // 显示拍照
                intent.setMaxTotal(6); // 最多选择六张照片
                intent.setSelectedPaths(mResults);
                startActivityForResult(intent, REQUEST_CAMERA_CODE);

                break;

            case R.id.btn_commit_fault_assess:
                // The dialog stays up until an upload fails or the first order save returns. With
                // no photos selected no upload starts, so the order is saved at once.
                dialog = ToolDialog.showSpinnerDialog(this, "请耐心等待...");

                // Blank fields are saved as empty strings; nothing here rejects them.
                model = et_commit_fault_model.getText().toString().trim();
                desc = et_commit_fault_desc.getText().toString().trim();

                getAfterUploadUrls(mResults);
                if (mResults.isEmpty()) {
                    saveFrom(afterUploadUrls);
                }

                break;
            default:
                break;

        }
    }

    private void getAfterUploadUrls(final ArrayList<String> mResults) {
        // Each submit starts with no URLs, so those of an earlier, failed submit don't count.
        afterUploadUrls.clear();
        for (int i = 0; i < mResults.size(); i++) {
            // The random number in the name keeps the upload names of one submit distinct, e.g.
            // "故障图片_0.3721….jpg"; the bytes come from BitmapUtil for that local path.
            final AVFile avFile = new AVFile("故障图片_" + Math.random() + ".jpg", BitmapUtil.bitmapToBytes(mResults.get(i)));
            avFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        String url = avFile.getUrl(); // 获得有效的图片链接
                        // URLs land in the order uploads finish, which may differ from the order
                        // the photos were picked.
                        afterUploadUrls.add(url);
                        // Only the callback that brings the URL count up to the photo count saves
                        // the order. After any failure this count is reached only by a new submit.
                        if (afterUploadUrls.size() == mResults.size()) {
                            saveFrom(afterUploadUrls);
                        }
                    } else {
                        // Other uploads still running keep adding URLs, but the dialog is already
                        // gone and the user must submit again.
                        dialog.dismiss();
                        Toast.makeText(CommitFaultActivity.this, "图片上传错误", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    private void saveFrom(List<String> afterUploadUrls) {
        final OrderDigitalDoctor orderDigitalDoctor = new OrderDigitalDoctor();
        orderDigitalDoctor.setType(type);
        orderDigitalDoctor.setModel(model);
        orderDigitalDoctor.setDesc(desc);
        orderDigitalDoctor.setImgUrls(afterUploadUrls);
        orderDigitalDoctor.setOwner(AVUser.getCurrentUser());

        // Every progress flag starts false for a freshly submitted order.
        orderDigitalDoctor.setAssess(false);
        orderDigitalDoctor.setConfirm(false);
        orderDigitalDoctor.setTrans(false);
        orderDigitalDoctor.setFixed(false);
        orderDigitalDoctor.setPay(false);
        orderDigitalDoctor.setComplete(false);
        orderDigitalDoctor.setCancel(false);
        // Both history lists start empty, so the two add calls after the first save put in their
        // first entries.
        orderDigitalDoctor.setUpdateTime(new ArrayList<String>());
        orderDigitalDoctor.setStatus(new ArrayList<String>());
        orderDigitalDoctor.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                // Dismissed as soon as the first save returns, whether it succeeded or not; the
                // second save runs with no dialog shown.
                dialog.dismiss();
                if (e == null) {
                    // createdAt is only known once the server has stored the record, which is why
                    // the dated history entry needs this second save.
                    orderDigitalDoctor.add("updateTime", StringUtil.formatDate(orderDigitalDoctor.getCreatedAt()));
                    orderDigitalDoctor.add("status", "订单已提交");
                    orderDigitalDoctor.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                Toast.makeText(CommitFaultActivity.this, "提交成功，请等待估价反馈", Toast.LENGTH_SHORT).show();
                                // finish() takes this form off the back stack, so pressing back
                                // from the order list does not return to the submitted form.
                                Intent intent = new Intent(CommitFaultActivity.this, OrderDigitalDoctorActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Log.i(TAG, "orderDigitalDoctor done: " + e.getMessage());
                                Toast.makeText(CommitFaultActivity.this, "保存订单状态失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Log.i(TAG, "orderDigitalDoctor done: " + e.getMessage());
                    Toast.makeText(CommitFaultActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes fitting_catgory directly, so the spinner's entries must follow that
        // array's order and length.
        String[] items = getResources().getStringArray(R.array.fitting_catgory);
        type = items[position];

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA_CODE) {
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK reply replaces the selection; a cancelled picker leaves the
                // earlier photos in place.
                mResults = data.getStringArrayListExtra("select_result");
                imageSelectAdapter.addData(mResults);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
