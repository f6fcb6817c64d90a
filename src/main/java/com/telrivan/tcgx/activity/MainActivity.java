package com.telrivan.tcgx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.avos.avoscloud.AVUser;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.fragment.CampusFragment;
import com.telrivan.tcgx.fragment.MenuFragment;

/**
 * The start: the campus home in a drawer whose side menu is MenuFragment; the toolbar menu opens
 * the order lists and the balance.
 */
public class MainActivity extends AppCompatActivity {
    private static final String[] MENU_TITLES = {"超市订单", "二手订单", "众筹订单", "数码医生订单", "账户余额"};
    private static final Class<?>[] MENU_SCREENS = {OrderListActivity.class, OrderSecondaryListActivity.class,
            OrderCroListActivity.class, OrderDigitalDoctorActivity.class, AccountActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new CampusFragment())
                    .add(R.id.fl_menu, new MenuFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
        }
        return true;
    }

    /**
     * The digital doctor orders open for anyone; the other screens read the current user, so they
     * open only for a logged-in user, and otherwise the login screen opens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen = MENU_SCREENS[item.getItemId()];
        if (screen != OrderDigitalDoctorActivity.class && AVUser.getCurrentUser() == null) {
            screen = LoginActivity.class;
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
