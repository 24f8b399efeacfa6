/*
 * Base for this SDK's plain activities: onCreate makes the window full screen, inflates the layout
 * id given by the subclass, binds views with ButterKnife and registers the activity with
 * ActivityManager, then calls initViews; onDestroy undoes the binding and the registration.
 */
package com.lorravio.omsdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.lorravio.omsdk.utils.ActivityManager;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends Activity {
    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        ActivityManager.getInstance().addActivity(this);
        // Called last, so any ButterKnife-bound view is already set when initViews runs.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        ActivityManager.getInstance().killActivity(this);
    }
}
