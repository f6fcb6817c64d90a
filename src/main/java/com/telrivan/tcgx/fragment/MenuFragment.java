/*
 * Builds the side menu with the user's name and avatar, a list of entries and a logout button. The
 * current AVUser is read once when the view is built. With no user, the default avatar stays and
 * the name label opens LoginActivity; otherwise the label opens MyInformationActivity with the
 * user attached. List entries 0, 1 and 2 start the agent's default thread screen, AboutActivity
 * and logout, in that order. Logout, from the button or entry 2, signs the user out and restarts
 * MainActivity. updateAvatar lets callers swap the shown image later.
 */
package com.telrivan.tcgx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.activity.AboutActivity;
import com.telrivan.tcgx.activity.LoginActivity;
import com.telrivan.tcgx.activity.MainActivity;
import com.telrivan.tcgx.activity.MyInformationActivity;
import com.telrivan.tcgx.adapter.MenuAdpater;
import com.telrivan.tcgx.base.BaseFragment;
import com.telrivan.tcgx.ui.CircularImage;

public class MenuFragment extends BaseFragment {
    private TextView textView;
    private ListView listView;
    private Button btn_logout;
    private CircularImage iv_menu_avata;
    private MenuAdpater menuAdpater;
    /**
     * Captured once in initView; the click handlers use this copy rather than asking AVUser again.
     */
    private AVUser user;
    private DisplayImageOptions options;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.menu,container,false);
        user= AVUser.getCurrentUser();
        // Images are cached on disk but not in memory, and updateAvatar reuses these same options.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        listView= (ListView) view.findViewById(R.id.lv_item);
        iv_menu_avata= (CircularImage) view.findViewById(R.id.iv_menu_avata);
        // The default avatar is shown first; for a logged-in user the same view is then loaded
        // from the user's "avatar" field.
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar, iv_menu_avata, options);
        textView= (TextView) view.findViewById(R.id.tv_login);
        if(user!=null){
            textView.setText(user.getUsername());
            ImageLoader.getInstance().displayImage(user.getString("avatar"), iv_menu_avata, options);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user here means no one was logged in when the view was built, so the
                // label leads to login instead of the profile screen.
                if(user==null)
                {
                    onLogin();
                }else{
                    Intent intent=new Intent(mActivity,MyInformationActivity.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }

            }
        });
        btn_logout= (Button) view.findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogout();
            }
        });
        menuAdpater=new MenuAdpater(mActivity);
        listView.setAdapter(menuAdpater);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions must match the entry order MenuAdpater produces; any position other
                // than 0, 1 or 2 does nothing.
                switch (position){
                    case 0:
                        agent.startDefaultThreadActivity();
                        break;
                    case 1:
                        Intent intent1=new Intent(mActivity,AboutActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        onLogout();
                        break;
                    default:
                        break;
                }
            }
        });
        return view;
    }

    /**
     * 更换头像
     *
     * @param avatarUrl 头像地址
     */
    public void updateAvatar(String avatarUrl) {
        // Loads into the same view with the shared options, replacing whatever avatar is currently
        // shown.
        ImageLoader.getInstance().displayImage(avatarUrl, iv_menu_avata, options);
    }

    private void onLogout() {
        // logOut ends the session before MainActivity starts, and finishing the host activity
        // keeps Back from returning to this menu.
        AVUser.logOut();
        Intent intent=new Intent(mActivity,MainActivity.class);
        startActivity(intent);
        mActivity.finish();
    }

    public void onLogin(){
        Intent intent=new Intent(mActivity, LoginActivity.class);
        startActivity(intent);
    }
}
