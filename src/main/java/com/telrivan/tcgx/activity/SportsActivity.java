/*
 * Shows a sports-event page where the signed-in user claims one entry by pressing a button.
 * loadData asks LeanCloud for Sports records that point at the current user. A match switches to
 * the already-claimed image and hides the button. No match calls creatSports, whose successful
 * save switches to another image and hides the button.
 */
package com.telrivan.tcgx.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.model.Sports;

import java.util.List;

public class SportsActivity extends AppCompatActivity {

    private static final String TAG = "SportsActivity";
    private ImageView iv_sports_bg;
    private Button btn_sports_get;
    /**
     * Read once when the activity is built. The campus adapter opens this screen only after its
     * login check passes, so it is expected to be non-null here.
     */
    AVUser user = AVUser.getCurrentUser();
    /**
     * Set true when a matching record is found and reset to false for each non-matching one, so
     * after the loop it is false when the list is empty or nothing matches.
     */
    boolean isHave = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports);
        initView();
    }

    private void initView() {
        iv_sports_bg = (ImageView) findViewById(R.id.iv_sports_bg);
        iv_sports_bg.setImageResource(R.mipmap.xiaoyunhui_1);
        btn_sports_get = (Button) findViewById(R.id.btn_sports_get);
        btn_sports_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadData() {
        AVQuery<Sports> query = AVQuery.getQuery(Sports.class);
        query.include("user");
        // include("user") loads the pointed-to user with each record, so getUser() below carries
        // its phone number for the comparison.
        query.whereEqualTo("user", user);
        query.findInBackground(new FindCallback<Sports>() {
            @Override
            public void done(List<Sports> list, AVException e) {
                if (e == null) {
                    for (Sports sports:list
                         ) {
                        if (sports.getUser().getMobilePhoneNumber().equals(user.getMobilePhoneNumber())){
                            iv_sports_bg.setImageResource(R.mipmap.xiaoyunhui_3);
                            btn_sports_get.setVisibility(View.GONE);
                            isHave = true;
                            // The return leaves the callback, so the creation step is skipped.
                            return;
                        }else {
                            isHave = false;
                        }
                    }
                    if (!isHave){
                        creatSports();
                    }

                } else {
                    iv_sports_bg.setImageResource(R.mipmap.xiaoyunhui_1);
                    Toast.makeText(SportsActivity.this,"服务器错误",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void creatSports() {
        final Sports sport = new Sports();
        sport.setUser(user);
        sport.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    iv_sports_bg.setImageResource(R.mipmap.xiaoyunhui_2);
                    btn_sports_get.setVisibility(View.GONE);
                }else {
                    Toast.makeText(SportsActivity.this,"服务器错误",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
