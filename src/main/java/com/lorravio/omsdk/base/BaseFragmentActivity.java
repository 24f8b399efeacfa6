/*
 * Same lifecycle as BaseActivity, but built on the support library's FragmentActivity so
 * subclasses can host fragments: full-screen flag, subclass layout, ButterKnife binding and
 * ActivityManager registration all happen before initViews.
 */
package com.lorravio.omsdk.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.lorravio.omsdk.utils.ActivityManager;

/**
 * FragmentActivity的基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getLayoutId is read before binding, since ButterKnife can only find views that
        // setContentView has already inflated.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        ActivityManager.getInstance().addActivity(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding before removal from ActivityManager releases the view references this activity
        // holds.
        ButterKnife.unbind(this);
        ActivityManager.getInstance().killActivity(this);
    }
}
