/*
 * Shows a fullscreen three-page ViewPager introduction and moves on to HomeActivity when the pager
 * adapter reports its home action. onCreate binds the pager, fills it in initPages, hides the
 * system bottom UI, and then starts camera and audio permission checks on two background threads.
 * The inflated pages go to GuidePagerAdapter together with the home callback, which is the only
 * path out of this screen shown here.
 */
package com.lorravio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorravio.app.R;
import com.lorravio.app.radio.GuidePagerAdapter;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class GuidePagesActivity extends Activity
{
    private List<View> pages;
    @Bind(R.id.vp_guide)
    ViewPager vpGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_pages);
        // Binding must come before initPages, which sets the adapter on vpGuide.
        ButterKnife.bind(this);
        initPages();
        DisplayUtil.hideBottomUIMenu(GuidePagesActivity.this);
        requestPermissions();
    }

    /**
     * @功能描述: 获取权限
     */
    public void requestPermissions()
    {
        // Each check runs on its own thread, so neither blocks the main thread and they finish in
        // no set order; their results are not kept.
        Thread cameraThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //相机权限
                MPermissionsManager.isCameraCanUse();
            }
        });
        cameraThread.start();
        Thread audioThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //录音权限
                MPermissionsManager.isHasAudioPermission(GuidePagesActivity.this);
            }
        });
        audioThread.start();
    }

    private void initPages()
    {
        pages = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        // Pages are inflated without a parent and handed to the adapter in display order: one,
        // two, then the item layout.
        View pageOne = inflater.inflate(R.layout.guide_page_one, null);
        View pageTwo = inflater.inflate(R.layout.guide_page_two, null);
        View pageThree = inflater.inflate(R.layout.guide_page_item, null);
        pages.add(pageOne);
        pages.add(pageTwo);
        pages.add(pageThree);
        GuidePagerAdapter adapter = new GuidePagerAdapter(GuidePagesActivity.this, pages, new GuidePagerAdapter.OnHomeClickListener()
        {
            @Override
            public void onHomeClick(View view)
            {
                // finish takes the guide off the back stack, so Back from HomeActivity does not
                // return here.
                startActivity(new Intent(GuidePagesActivity.this, HomeActivity.class));
                finish();
            }
        });
        vpGuide.setAdapter(adapter);
        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }
}
