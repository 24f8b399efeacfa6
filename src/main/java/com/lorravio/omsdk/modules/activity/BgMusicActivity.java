/*
 * Lets the user pick background music from a cloud list, a local list or a separate
 * downloaded-material screen, then sends the chosen file to BgMusicCropActivity and returns the
 * outcome to the caller. A pick arrives through onBgMusicUse into the shared fields musicSource,
 * fileUrl, duration, fileId and fileName, and the tab listener clears those fields on every source
 * switch. OK either finishes with result code 5 when nothing is picked, or starts cropping under
 * cropRequestCode. onActivityResult turns the crop result into an intent with fileUrl, run_time,
 * action_id, file_id, file_name, play_order and volume, then finishes with RESULT_OK.
 * Downloaded-material picks come back under scRequestCode, are loaded from the local music table
 * and go through the same path without another tap.
 */
package com.lorravio.omsdk.modules.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MusicScModel;
import com.lorravio.omsdk.interfaces.BgMusicUse;
import com.lorravio.omsdk.models.design.action.DesignActionBgSoundModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.modules.filmscene.CloudMusicFragment;
import com.lorravio.omsdk.modules.filmscene.LocalMusicFragment;
import com.lorravio.omsdk.modules.sourcematerial.music.MusicDownLandscapeActivity;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.VideoUtils;

/**
 * onBgMusicUse is how a selection reaches this activity; the downloaded-material branch of
 * onActivityResult also calls it directly.
 */
public class BgMusicActivity extends FragmentActivity implements BgMusicUse {

    private LinearLayout closeLayout = null;
    private TextView okView = null;
    private RadioGroup sourceGroup = null;
    private RadioButton sysMusicRadio = null;
    private RadioButton localMusicRadio = null;
    private RadioButton scLandscapeRadio = null;
    private RadioGroup playOrderGroup = null;
    private RadioButton startRadio = null;
    private RadioButton orderRadio = null;
    private RelativeLayout bottomOrderLayout = null;

    private CloudMusicFragment sysMusicFragment;
    private LocalMusicFragment localMusicFragment;
    /**
     * Source tag of the current pick; empty or null means nothing is selected, which the OK
     * handler treats as a request to clear.
     */
    private String musicSource;
    private String fileUrl;
    private String duration;
    private String fileId;
    private String fileName;
    private String actionId;
    /**
     * Either "start" or "order"; it is sent back as play_order, and a value returned by the
     * downloaded-material screen replaces it.
     */
    private String playOrder = "start";
    /**
     * Read from the "from" extra; the value "video", in any case, hides the play-order row and is
     * forwarded to the downloaded-material screen.
     */
    private String fromSource = "";
    /**
     * These request codes let onActivityResult tell a crop result from a downloaded-material pick.
     */
    private final int cropRequestCode = 1;
    private final int scRequestCode = 2;

    /**
     * Set only when the caller passes an existing action to edit; it must then be a
     * DesignActionBgSoundModel, because initData casts it without a check.
     */
    private DesignActionModel designAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_bgmusic);
        // Views must be bound before initData, which changes okView and bottomOrderLayout.
        initViews();
        initData();
    }

    private void initViews() {
        closeLayout = (LinearLayout) findViewById(R.id.lly_close_bgsound);
        okView = (TextView) findViewById(R.id.tv_bgsound_ok);
        sysMusicRadio = (RadioButton) findViewById(R.id.rbtn_sys_music);
        localMusicRadio = (RadioButton) findViewById(R.id.rbtn_loc_music);
        startRadio = (RadioButton) findViewById(R.id.rbtn_start);
        orderRadio = (RadioButton) findViewById(R.id.rbtn_order);
        scLandscapeRadio = (RadioButton) findViewById(R.id.rbtn_sc_landscape);
        bottomOrderLayout = (RelativeLayout) findViewById(R.id.rly_bottom_order);
        sourceGroup = (RadioGroup) findViewById(R.id.rg_bgmusic);
        playOrderGroup = (RadioGroup) findViewById(R.id.rgp);

        okView.setOnClickListener(okClickListener);
        closeLayout.setOnClickListener(closeClickListener);
        sourceGroup.setOnCheckedChangeListener(sourceCheckListener);
        playOrderGroup.setOnCheckedChangeListener(playOrderCheckListener);
    }

    private void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // On a fresh create sysMusicFragment is still null, so the cloud list is created; both
        // branches replace whatever the fly_music container held.
        if (sysMusicFragment == null) {
            sysMusicFragment = CloudMusicFragment.newInstance();
            transaction.replace(R.id.fly_music, sysMusicFragment, "MusicSysFragment");
        } else {
            transaction.replace(R.id.fly_music, sysMusicFragment, "MusicSysFragment");
        }
        transaction.commit();

        actionId = getIntent().getStringExtra("action_id");
        fromSource = getIntent().getStringExtra("from");
        designAction = (DesignActionModel) getIntent().getSerializableExtra("DesignActionModel");
        // When editing, the fields are prefilled from the existing action, and its actionID
        // replaces the action_id extra read above.
        if (designAction != null) {
            DesignActionBgSoundModel bgSoundModel = (DesignActionBgSoundModel) designAction;
            fileUrl = FilePathManager.getAbsolutelyPath(bgSoundModel.url);
            duration = bgSoundModel.duration;
            actionId = bgSoundModel.actionID;
            fileId = bgSoundModel.assID;
            fileName = bgSoundModel.assName;
        }

        // OK stays hidden until onBgMusicUse reports a pick, even when fields were prefilled from
        // an action.
        okView.setVisibility(View.INVISIBLE);
        if (isFromVideo()) bottomOrderLayout.setVisibility(View.GONE);
    }

    private boolean isFromVideo() {
        // An absent "from" extra counts as not coming from video.
        return !StringUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase("video");
    }

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty musicSource finishes with result code 5 carrying only action_id, so the caller
            // can tell a cleared selection from RESULT_OK.
            if (StringUtils.isEmpty(musicSource)) {
                Intent resultData = new Intent();
                resultData.putExtra("action_id", actionId);
                BgMusicActivity.this.setResult(5, resultData);
                BgMusicActivity.this.finish();
            } else {
                // A non-empty musicSource still needs a file path before cropping.
                if (StringUtils.isEmpty(fileUrl)) {
                    ToastUtils.shortShow(BgMusicActivity.this, "请选择背景音乐");
                } else {
                    // The crop screen reports back under cropRequestCode with one of two result
                    // codes, both handled in onActivityResult.
                    LogUtil.d("setTvBgsoundOk==:" + fileUrl);
                    Intent intent = new Intent(BgMusicActivity.this, BgMusicCropActivity.class);
                    intent.putExtra("fileUrl", fileUrl);
                    startActivityForResult(intent, BgMusicActivity.this.cropRequestCode);
                }
            }
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Checking the cloud tab on each resume fires sourceCheckListener when another tab was
        // checked, which shows the cloud list and drops any pending pick.
        sysMusicRadio.setChecked(true);
    }

    private RadioGroup.OnCheckedChangeListener sourceCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // One transaction shows the chosen list and hides the other. Each fragment is added
            // the first time its tab is checked and is reused after that.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (checkedId == sysMusicRadio.getId()) {
                // The checked tab's text is dark and the others are white.
                sysMusicRadio.setTextColor(Color.parseColor("#3a4444"));
                if (sysMusicFragment == null) {
                    sysMusicFragment = CloudMusicFragment.newInstance();
                    transaction.add(R.id.fly_music, sysMusicFragment, "MusicSysFragment");
                } else transaction.show(sysMusicFragment);
            } else {
                sysMusicRadio.setTextColor(Color.parseColor("#FFFFFF"));
                if (sysMusicFragment != null) transaction.hide(sysMusicFragment);
            }
            if (checkedId == localMusicRadio.getId()) {
                localMusicRadio.setTextColor(Color.parseColor("#3a4444"));
                if (localMusicFragment == null) {
                    localMusicFragment = LocalMusicFragment.newInstance();
                    transaction.add(R.id.fly_music, localMusicFragment, "MusicLocalFragment");
                } else transaction.show(localMusicFragment);
            } else {
                localMusicRadio.setTextColor(Color.parseColor("#FFFFFF"));
                if (localMusicFragment != null) transaction.hide(localMusicFragment);
            }
            if (checkedId == scLandscapeRadio.getId()) {
                scLandscapeRadio.setTextColor(Color.parseColor("#3a4444"));
                // The downloaded-material tab hides both lists and opens a separate screen; its
                // pick comes back under scRequestCode.
                Intent intent = new Intent(BgMusicActivity.this, MusicDownLandscapeActivity.class);
                intent.putExtra("isFromVideo", isFromVideo());
                startActivityForResult(intent, scRequestCode);
            } else {
                scLandscapeRadio.setTextColor(Color.parseColor("#FFFFFF"));
            }
            transaction.commit();
            // Any tab change drops the previous pick, so OK cannot send a file chosen under
            // another tab.
            musicSource = "";
            fileUrl = "";
            duration = "";
            fileId = "";
            fileName = "";
        }
    };

    private RadioGroup.OnCheckedChangeListener playOrderCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Any id other than startRadio's, including -1 when the group is cleared, selects
            // "order"; the chosen option turns green and the other white.
            if (checkedId == startRadio.getId()) {
                LogUtil.d("==rbtnStart ischecked " + checkedId);
                playOrder = "start";
                startRadio.setTextColor(Color.parseColor("#55be50"));
                orderRadio.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                LogUtil.d("==rbtnOrder ischecked " + checkedId);
                playOrder = "order";
                orderRadio.setTextColor(Color.parseColor("#55be50"));
                startRadio.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    };

    @Override
    public void onBgMusicUse(String musicSource, String fileUrl, String duration, String fileId, String fileName) {
        okView.setVisibility(View.VISIBLE);
        this.musicSource = musicSource;
        this.fileUrl = fileUrl;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.fileId = fileId;
        this.duration = duration;
        if (StringUtils.isEmpty(musicSource)) playOrderGroup.clearCheck();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop screen returns RESULT_OK for a cut clip, with its own duration and file_id, or
        // 1 when the whole track was kept, with only fileUrl and volume.
        if (requestCode == cropRequestCode) {
            if (resultCode == RESULT_OK) {
                Intent resultData = new Intent();
                // The crop's duration extra is renamed run_time for the caller; file_name comes
                // from this activity because the crop result has none.
                resultData.putExtra("fileUrl", data.getStringExtra("fileUrl"));
                resultData.putExtra("run_time", data.getStringExtra("duration"));
                resultData.putExtra("action_id", actionId);
                resultData.putExtra("file_id", data.getStringExtra("file_id"));
                resultData.putExtra("file_name", fileName);
                resultData.putExtra("play_order", playOrder);
                // Volume falls back to 0.5 when the crop result lacks it.
                resultData.putExtra("volume", data.getFloatExtra("volume", 0.5f));
                BgMusicActivity.this.setResult(RESULT_OK, resultData);
                BgMusicActivity.this.finish();
            } else if (resultCode == 1) {
                Intent resultData = new Intent();
                resultData.putExtra("fileUrl", data.getStringExtra("fileUrl"));
                if (StringUtils.isEmpty(duration)) {
                    // Concatenating with "" turns the measured duration into a string, so it fits
                    // run_time like the other durations.
                    duration = VideoUtils.getVideoDuration(data.getStringExtra("fileUrl")) + "";
                }
                if (StringUtils.isEmpty(fileId)) {
                    fileId = Uuid.generateBgMusicId();
                }
                resultData.putExtra("run_time", duration);
                resultData.putExtra("action_id", actionId);
                resultData.putExtra("file_id", fileId);
                resultData.putExtra("file_name", fileName);
                resultData.putExtra("play_order", playOrder);
                resultData.putExtra("volume", data.getFloatExtra("volume", 0.5f));
                BgMusicActivity.this.setResult(RESULT_OK, resultData);
                BgMusicActivity.this.finish();
            }
        } else if (scRequestCode == requestCode) {
            // Only RESULT_OK is handled; any other result leaves this screen on the
            // downloaded-material tab with nothing picked.
            if (RESULT_OK == resultCode) {
                String id = data.getStringExtra("id");
                String order = data.getStringExtra("play_order");
                // An empty or missing play_order keeps the current choice.
                if (!StringUtils.isEmpty(order)) playOrder = order;
                // The returned id is looked up in the local music table to get the file path,
                // duration and name.
                MusicScModel model = LocalDataManager.getInstance().getMusicDao().querById(id);
                // Switch back to the cloud tab before storing the selection, so the reset in
                // sourceCheckListener runs now and not later from onResume.
                sysMusicRadio.setChecked(true);
                // The non-empty musicSource "cloud" makes the OK handler go to cropping. Appending
                // "000" turns seconds into milliseconds as text, e.g. "35" becomes "35000".
                onBgMusicUse("cloud", FilePathManager.MATERIAL_PATH + model.getDownloadPath(),
                        model.getDuration() + "000", model.getId(), model.getName());
                // The handler never reads its view argument, so passing null works and the pick
                // goes straight to cropping.
                okClickListener.onClick(null);
            }
        }
    }
}
