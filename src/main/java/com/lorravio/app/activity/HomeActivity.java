/*
 * Hosts a sliding side menu whose buttons swap one page fragment at a time into the container
 * fly_main, with currentFragment recording the page shown and driving which menu highlight is
 * visible. onCreate makes the window fullscreen and binds the menu view. It then reconciles cached
 * flags and the stored default station, starts refreshing the other saved stations from the
 * network, and runs camera and audio checks on background threads. Each onResume builds the six
 * fragments if needed, reinstalls the menu and re-shows the current page, and forwards any launch
 * intent data to VideoPickActivity once. Fragments call back through IMainOpListener to switch
 * pages, toggle the menu or open AddRadioStationActivity, whose result brings up the station list
 * page.
 */
package com.lorravio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lorravio.app.BaseApplication;
import com.lorravio.app.R;
import com.lorravio.app.fragment.AboutFragment;
import com.lorravio.app.fragment.ComplaintsReportFragment;
import com.lorravio.app.fragment.FeedBackFragment;
import com.lorravio.app.fragment.IndexFragment;
import com.lorravio.app.fragment.MyRadioStationFragment;
import com.lorravio.app.net.bean.RadioStadionByIdBean;
import com.lorravio.app.net.ApiManager;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.RadioStationDao;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.interfaces.IMainOpListener;
import com.lorravio.omsdk.modules.sourcematerial.ScFragment;
import com.lorravio.omsdk.modules.videomovie.independent.videopick.VideoPickActivity;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.jallefen.filter.StickerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wysaid.view.b;

public class HomeActivity extends FragmentActivity implements IMainOpListener {
    @Bind(R.id.sm_menu)
    SlidingMenu mSlidingMenu;
    private FrameLayout mainContainer;
    /**
     * Page fragments are created in initFragments only while null, so they are reused across
     * resumes until clearAllFragment sets them back to null.
     */
    private Fragment indexFragment;
    private Fragment myRadioStationFragment;
    private Fragment scFragment;
    private Fragment feedBackFragment;
    private Fragment complaintsReportFragment;
    private Fragment aboutFragment;

    /**
     * Fragment last passed to showFragment; initFragments re-shows it on resume and
     * updateMenuBackground highlights its menu entry. Null makes the next initFragments show the
     * index page.
     */
    private Fragment currentFragment;
    /**
     * Request code that onActivityResult matches to recognise a return from
     * AddRadioStationActivity.
     */
    public final int addRadioRequestCode = 1011;

    /**
     * Replaces whatever sits in fly_main with the given fragment, tagged by its simple class name,
     * so only one page is attached at a time. commitAllowingStateLoss lets this run from onResume
     * or a delayed handler without throwing once state has been saved, at the cost that the change
     * may not survive a state restore.
     */
    @Override
    public void showFragment(Fragment fragment, Fragment hide) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // The listener is set again on every show, not only when initFragments creates the index
        // page.
        if (fragment instanceof IndexFragment)
            ((IndexFragment) fragment).setIMainOpListener(this);

        fragmentTransaction.replace(R.id.fly_main, fragment, fragment.getClass()
                .getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
        // Must be updated before updateMenuBackground, which reads it to pick the highlight.
        currentFragment = fragment;
        updateMenuBackground();
    }

    /**
     * Removes every attached page in a single transaction and drops all references, so the next
     * initFragments builds fresh instances and, with currentFragment null, opens the index page.
     * Each field is dereferenced for isAdded, so this expects initFragments to have run since the
     * last clear.
     */
    @Override
    public void clearAllFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (indexFragment.isAdded()) fragmentTransaction.remove(indexFragment);
        if (myRadioStationFragment.isAdded()) fragmentTransaction.remove(myRadioStationFragment);
        if (scFragment.isAdded()) fragmentTransaction.remove(scFragment);
        if (feedBackFragment.isAdded()) fragmentTransaction.remove(feedBackFragment);
        if (aboutFragment.isAdded()) fragmentTransaction.remove(aboutFragment);
        if (complaintsReportFragment.isAdded()) fragmentTransaction.remove(complaintsReportFragment);
        fragmentTransaction.commitAllowingStateLoss();
        indexFragment = null;
        myRadioStationFragment = null;
        scFragment = null;
        feedBackFragment = null;
        complaintsReportFragment = null;
        aboutFragment = null;
        currentFragment=null;
        System.gc();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        LogUtil.d("========" + "onCreate");
        // Must follow setContentView so that sm_menu exists; fills mSlidingMenu through the
        // binder, which every later menu call depends on.
        ButterKnife.bind(this);
        // Runs before syncRadioStations; both read the same station table, and this step may
        // delete or reset the default station first.
        initCacheState();
        syncRadioStations();
        checkPermissions();
        StickerManager.getInstance().init(getApplicationContext());

    }

    /**
     * Each check runs on its own new thread so onCreate does not wait on either one.
     */
    public void checkPermissions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MPermissionsManager.isCameraCanUse();
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MPermissionsManager.isHasAudioPermission(HomeActivity.this);
            }
        }).start();
    }

    /**
     * Called from every onResume. The null checks mean fragments are only built on the first
     * resume or after clearAllFragment, and each new one gets this activity as its listener. The
     * menu layout is installed and the listeners attached on each call.
     */
    private void initFragments() {
        mainContainer = (FrameLayout) mSlidingMenu
                .findViewById(R.id.fly_main);
        if (indexFragment == null) {
            indexFragment = new IndexFragment();
            ((IndexFragment) indexFragment).setIMainOpListener(this);
        }
        if (myRadioStationFragment == null) {
            myRadioStationFragment = new MyRadioStationFragment();
            ((MyRadioStationFragment) myRadioStationFragment).setIMainOpListener(this);
        }
        if (scFragment == null) {
            scFragment = new ScFragment();
            ((ScFragment) scFragment).setIMainOpListener(this);
        }
        if (feedBackFragment == null) {
            feedBackFragment = new FeedBackFragment();
            ((FeedBackFragment) feedBackFragment).setIMainOpListener(this);
        }
        if (complaintsReportFragment == null) {
            complaintsReportFragment = new ComplaintsReportFragment();
            ((ComplaintsReportFragment) complaintsReportFragment).setIMainOpListener(this);
        }
        if (aboutFragment == null) {
            aboutFragment = new AboutFragment();
            ((AboutFragment) aboutFragment).setIMainOpListener(this);
        }
        mSlidingMenu.setMenu(R.layout.om_slidingmenu_my_radio_station);
        mSlidingMenu.setTouchModeAbove(0);
        // Null here means first start or a cleared state, so the index page is shown; otherwise
        // the page that was open before the pause is shown again.
        if (currentFragment == null) {
            showFragment(indexFragment, null);
        } else {
            showFragment(currentFragment, null);
        }
        // All six buttons share one listener, which branches on the clicked view's id.
        mSlidingMenu.findViewById(R.id.fl_btn_home).setOnClickListener(menuClickListener);
        mSlidingMenu.findViewById(R.id.fl_btn_mc).setOnClickListener(menuClickListener);
        mSlidingMenu.findViewById(R.id.fl_btn_my_radio_station).setOnClickListener(menuClickListener);
        mSlidingMenu.findViewById(R.id.fl_btn_set).setOnClickListener(menuClickListener);
        mSlidingMenu.findViewById(R.id.fl_btn_feed_back).setOnClickListener(menuClickListener);
        mSlidingMenu.findViewById(R.id.fl_btn_complaints_report).setOnClickListener(menuClickListener);
        updateMenuBackground();
    }

    /**
     * Hides all six highlight images, then shows only the one matching currentFragment's type. For
     * example, an ScFragment lights iv_bg_mc and an AboutFragment lights iv_bg_set; a null or
     * unmatched fragment leaves every highlight hidden.
     */
    private void updateMenuBackground() {
        mSlidingMenu.findViewById(R.id.iv_bg_home).setVisibility(View.GONE);
        mSlidingMenu.findViewById(R.id.iv_bg_mc).setVisibility(View.GONE);
        mSlidingMenu.findViewById(R.id.iv_bg_my_radio_station).setVisibility(View.GONE);
        mSlidingMenu.findViewById(R.id.iv_bg_set).setVisibility(View.GONE);
        mSlidingMenu.findViewById(R.id.iv_bg_feed_back).setVisibility(View.GONE);
        mSlidingMenu.findViewById(R.id.iv_bg_complaints_report).setVisibility(View.GONE);

        if (currentFragment instanceof IndexFragment) {
            mSlidingMenu.findViewById(R.id.iv_bg_home).setVisibility(View.VISIBLE);
        } else if (currentFragment instanceof MyRadioStationFragment) {
            mSlidingMenu.findViewById(R.id.iv_bg_my_radio_station).setVisibility(View.VISIBLE);
        } else if (currentFragment instanceof ScFragment) {
            mSlidingMenu.findViewById(R.id.iv_bg_mc).setVisibility(View.VISIBLE);
        } else if (currentFragment instanceof AboutFragment) {
            mSlidingMenu.findViewById(R.id.iv_bg_set).setVisibility(View.VISIBLE);
        } else if (currentFragment instanceof FeedBackFragment) {
            mSlidingMenu.findViewById(R.id.iv_bg_feed_back).setVisibility(View.VISIBLE);
        } else if (currentFragment instanceof ComplaintsReportFragment) {
            mSlidingMenu.findViewById(R.id.iv_bg_complaints_report).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps each menu button id to a FragementType. The menu is toggled closed with animation after
     * every click, even when the id matches no case.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fl_btn_home: {
                    changeFragment(IMainOpListener.FragementType.index);
                    break;
                }
                case R.id.fl_btn_mc: {
                    changeFragment(IMainOpListener.FragementType.myMC);
                    break;
                }
                case R.id.fl_btn_my_radio_station: {
                    changeFragment(FragementType.myRadioStation);
                    break;
                }
                case R.id.fl_btn_set: {
                    changeFragment(FragementType.setting);
                    break;
                }
                case R.id.fl_btn_feed_back: {
                    changeFragment(FragementType.feedBack);
                    break;
                }
                case R.id.fl_btn_complaints_report: {
                    changeFragment(FragementType.complaintsReport);
                    break;
                }
            }
            mSlidingMenu.toggle(true);
        }
    };

    /**
     * Local data is torn down after super.onDestroy, so nothing below this activity should touch
     * LocalDataManager afterwards.
     */
    @Override
    protected void onDestroy() {
        LogUtil.d("========" + "onDestroy");
        super.onDestroy();
        LocalDataManager.getInstance().destory();
        b.a().i();
    }

    @Override
    protected void onStart() {
        LogUtil.d("========" + "onStart");
        super.onStart();
    }


    @Override
    protected void onResume() {
        LogUtil.d("========" + "onResume");
        // Runs before super.onResume so the fragments and menu listeners exist on every resume.
        initFragments();
        super.onResume();
        Intent intent = getIntent();
        // When the activity is started with data, that URI is forwarded to the video picker along
        // with a newly generated movie id and a picked-size count of "0".
        if (intent != null && intent.getData() != null) {
            Intent i = new Intent(this, VideoPickActivity.class);
            i.putExtra("from", "CreateActivity");
            i.putExtra("movie_id", Uuid.generateMovieId());
            i.putExtra("hasPickVideoSize", "0");
            i.setData(getIntent().getData());
            startActivity(i);
            // Clearing the data stops the same intent from opening the picker again on the next
            // resume.
            getIntent().setData(null);
        }
    }

    @Override
    protected void onStop() {
        LogUtil.d("========" + "onStop");
        super.onStop();
    }

    /**
     * Type-to-fragment mapping: myMC opens scFragment and setting opens aboutFragment; any other
     * value does nothing. Every case relies on initFragments having created the fragments.
     */
    @Override
    public void changeFragment(IMainOpListener.FragementType type) {
        switch (type) {
            case index:
                showFragment(indexFragment, null);
                break;
            case myMC:
                showFragment(scFragment, null);
                break;
            case myRadioStation:
                showFragment(myRadioStationFragment, null);
                break;
            case setting:
                showFragment(aboutFragment, null);
                break;
            case feedBack:
                showFragment(feedBackFragment, null);
                break;
            case complaintsReport:
                showFragment(complaintsReportFragment, null);
                break;
            default:
                break;
        }

    }

    @Override
    public void togleMenu() {
        mSlidingMenu.toggle(true);
    }

    /**
     * 记录上次点击返回键时的时间
     */
    long lastBackPressTime = 0;


    /**
     * Back on any page other than index returns to index, clearing the feedback form first if that
     * page is open. On the index page, a press more than 2000 ms after the last recorded one only
     * shows a toast and records the time; a second press within that window ends the process.
     * Trace: lastBackPressTime 0, press at 10000 gives a toast and sets it to 10000; a press at
     * 11500 (diff 1500) exits, while a press at 13000 (diff 3000) would toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 控制目标fragment是否显示
            // The branch depends on whether indexFragment is visible, not on currentFragment.
            if (!indexFragment.isVisible()) {
                if (currentFragment instanceof FeedBackFragment) {
                    ((FeedBackFragment) currentFragment).clearInput();
                }
                changeFragment(FragementType.index);
                return true;
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {// 控制退出时间间隔
                    Toast.makeText(HomeActivity.this, "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                    return true;
                }
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
                return true;
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts to any result code for the add-radio request, including a cancelled one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == addRadioRequestCode) {
            // The Handler is created on the main thread here, so the runnable runs there after 100
            // ms; it switches the highlight to the station entry and shows the station list page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSlidingMenu.findViewById(R.id.iv_bg_home).setVisibility(View.GONE);
                    mSlidingMenu.findViewById(R.id.iv_bg_mc).setVisibility(View.GONE);
                    mSlidingMenu.findViewById(R.id.iv_bg_my_radio_station).setVisibility(View.VISIBLE);
                    showFragment(myRadioStationFragment, indexFragment);
                }
            }, 100);
        }
    }


    @Override
    public void startAddRadioSationActivity() {
        startActivityForResult(new Intent(this, AddRadioStationActivity.class), addRadioRequestCode);
    }


    /**
     * The flag stored under the key code_cipher in the "cache" prefs decides
     * setCodeCipherFollowed. An empty value marks a first run: the flag is set true and the key's
     * own name is written as the value. A value equal to that name, ignoring case, also gives
     * true, and any other value gives false.
     */
    private void initCacheState() {
        final String code_cipher = "code_cipher";
        String value = SpUtils.readData(this, "cache", code_cipher);
        if (StringUtils.isEmpty(value)) {
            BaseApplication.getInstance().setCodeCipherFollowed(true);
            SpUtils.writeData(this, "cache", code_cipher, code_cipher);
        } else if (value.equalsIgnoreCase(code_cipher)) {
            BaseApplication.getInstance().setCodeCipherFollowed(true);
        } else BaseApplication.getInstance().setCodeCipherFollowed(false);

        // The stored default station record with id yoya_radio_station is dropped and reset if its
        // status or is_sj is "0" or can_upload is not "1". A null can_upload counts as not "1" and
        // also triggers the reset. With no record and no prefs marker, the default is reset too.
        RadioStationDao radioStationDao = LocalDataManager.getInstance().getRadioStationDao();
        String siteStationMarker = SpUtils.readData(this, "cache", "yoya_radio_station");
        RadioStationModel radioStationModel = radioStationDao.query("yoya_radio_station");
        if (radioStationModel != null) {
            LogUtil.d("=========getStatus " + radioStationModel.getStatus());
            LogUtil.d("=========getIs_sj " + radioStationModel.getIs_sj());
            if (radioStationModel.getStatus().equalsIgnoreCase("0") ||
                    radioStationModel.getIs_sj().equalsIgnoreCase("0") ||
                    !"1".equalsIgnoreCase(radioStationModel.getCan_upload())) {
                LogUtil.d("======== new ");
                radioStationDao.delete(radioStationModel, null);
                BaseApplication.getInstance().resetDefaultRadioStation();
            }
        } else if (StringUtils.isEmpty(siteStationMarker)) {
            BaseApplication.getInstance().resetDefaultRadioStation();
        }
    }

    /**
     * Every saved station except yoya_radio_station is fetched by id, one asynchronous request
     * each. A failed request is only logged, and an empty or case-insensitively equal modify_time
     * leaves the row untouched. Only a differing non-empty modify_time replaces the stored row
     * with the server copy.
     */
    public void syncRadioStations() {
        RadioStationDao radioStationDao = LocalDataManager.getInstance().getRadioStationDao();
        List<RadioStationModel> radioStationModelList = radioStationDao.queryAll();
        // The loop variable is final so each callback compares against, and copies from, its own
        // station.
        for (final RadioStationModel radioStationModel : radioStationModelList) {
            if (!radioStationModel.getId().equalsIgnoreCase("yoya_radio_station")) {
                ApiManager.getInstance().getRadioStation(radioStationModel.getId(), new NetTaskCallBack() {
                    @Override
                    public void onPre() {
                    }

                    @Override
                    public void onDone(Object o, Throwable throwable) {
                        if (throwable == null) {
                            RadioStadionByIdBean radioStadionByIdBean = (RadioStadionByIdBean) o;
                            if (StringUtils.isEmpty(radioStadionByIdBean.data.modify_time)) {
                                LogUtil.d("=== no modify ");
                            } else if (radioStadionByIdBean.data.modify_time.equalsIgnoreCase(radioStationModel.getModifyTime())) {
                                LogUtil.d("=== has modify ");
                            } else {
                                LogUtil.d("===  modify ");
                                RadioStationModel updatedStation = radioStadionByIdBean.toRadioStation();
                                // Carries the locally recorded follow time over to the server copy
                                // so the updated row keeps it.
                                updatedStation.setFollowTime(radioStationModel.getFollowTime());
                                Map<String, Object> args = new HashMap<>();
                                // The update targets the row whose rs_id column equals the station
                                // id; for example, an id of "42" updates the row with rs_id "42".
                                args.put("rs_id", updatedStation.getId());
                                LocalDataManager.getInstance().getRadioStationDao().update(updatedStation, args);
                            }

                        } else LogUtil.e("======" + throwable.getMessage());
                    }
                });
            }


        }

    }
}
