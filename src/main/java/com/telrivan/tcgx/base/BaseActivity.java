package com.telrivan.tcgx.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Screens fill in four steps, called in this order from onCreate: initViews (the layout and
 * toolbar), findViews, initDatas, setListeners.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        initViews();
        findViews();
        initDatas();
        setListeners();
    }

    protected abstract void initViews();

    protected abstract void findViews();

    protected abstract void initDatas();

    protected abstract void setListeners();

    /**
     * Opens the screen with the Bundle, when there is one, as the extra named by the package name,
     * and finishes this screen when asked.
     */
    public void startActivity(Class<?> activity, Bundle bundle, boolean finish) {
        Intent intent = new Intent(this, activity);
        if (bundle != null) {
            intent.putExtra(getPackageName(), bundle);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    public void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
