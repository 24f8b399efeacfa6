/*
 * Runs a libGDX editor scene inside an Android fragment and lays Android controls over it: back,
 * play, add scene, change background, help, and a four-page guide. Most public methods only
 * forward to the scene object. Requests that affect the host's UI go out through the operation
 * listener, which click handlers call without a null check, so it must be set before those buttons
 * are used. A default background image covers the scene until the scene reports it has been
 * created; a handler polls for this. The type returned when a location is loaded hides the help
 * button for the top and end segments and picks which theme editor to open.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.FilmEditorScreen;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.interfaces.ILorraVioFragment;
import com.lorravio.omsdk.interfaces.ILorraVioFragmentOpListener;
import com.lorravio.omsdk.models.LorraVioUiSwitch;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.DesignSceneModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.modules.cartoonmovie.GdxTopEndThemeActivity;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.gif.GifDecoder;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.AddSceneDialog;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GdxFragment extends AndroidFragmentApplication implements ILorraVioFragment {

    /**
     * Set by the host; release clears it. Most calls are null-checked, but several click handlers
     * call it directly.
     */
    private ILorraVioFragmentOpListener opListener;
    /**
     * Holds the number of the guide page on screen; the guide tap handler advances it.
     */
    private int guideStep = 0;
    private ImageView guideImage;
    private ImageView defaultBgView;
    private ImageView changeBgView;
    private View helpView;
    private LinearLayout headLayout;

    /**
     * Stays null until loadDidian runs; null counts as neither top nor end.
     */
    private String didianType;

    @Override
    public void setFragmentOperationListener(ILorraVioFragmentOpListener listener) {
        this.opListener = listener;
        // The scene is created with the fragment, so it gets the listener at once as well.
        if (gdxScene != null) {
            gdxScene.setOpListener(opListener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    public void finishEditing(BaseActorFO actor){
        gdxScene.finishEditingActor(actor);
    }

    /**
     * Created when the fragment is constructed, before any view exists, so forwarding methods work
     * before the GL view is attached.
     */
    private FilmEditorScreen gdxScene = new FilmEditorScreen();
    private Bitmap defaultBg;
    private Handler handler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // The sample count is passed to initializeForView below along with the scene.
        cfg.numSamples = 10;
        View view = inflater.inflate(R.layout.om_fragment_gdx, container, false);
        // initViews runs before showGuide because showGuide uses the guide image it looks up.
        initViews(view);

        // hideGuide writes this key, so the guide opens on its own only until it has been finished
        // or closed once.
        String value = SpUtils.readData(getContext(), "guide", "gdx");
        if (StringUtils.isEmpty(value)) {
            showGuide();
        }

        AssetManager assets = getActivity().getAssets();
        try {
            InputStream bgStream = assets.open("default_bg.jpg");
            try {
                defaultBg = BitmapFactory.decodeStream(bgStream);
            } finally {
                // The stream is closed even when decoding throws. If opening the asset fails, the
                // field stays null and the image view gets no bitmap.
                bgStream.close();
            }
            defaultBgView.setImageBitmap(defaultBg);
        } catch (IOException e) {
            e.printStackTrace();
            defaultBg = null;
        }

        handler = new Handler();
        // The first check runs one second after the view is created; bgCheckTask then repeats it.
        handler.postDelayed(bgCheckTask, 1000);

        FrameLayout frameLayout = view.findViewById(R.id.fl_gdx);
        View gameView = initializeForView(gdxScene, cfg);
        frameLayout.addView(gameView);

        // If no location has been loaded yet, didianType is null, so the help button is shown.
        if (!"didianTop".equals(didianType) && !"didianEnd".equals(didianType)) {
            setHelpVisible(true);
        } else {
            setHelpVisible(false);
            hideGuide();
        }

        TalkingDataConstants.onPageStart(getContext(), "动画场景页面");

        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.iv_add_didian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opListener.stopMusic();
                new AddSceneDialog(getContext(), new AddSceneDialog.OnViewClickListener() {
                    @Override
                    public void onGdxScene() {
                        opListener.onAddScene("gdx");
                    }

                    @Override
                    public void onFmScene() {
                        opListener.onAddScene("fm");
                    }

                    @Override
                    public void onAlbumScene() {
                        opListener.onAddScene("album");
                    }

                    @Override
                    public void onVideoScene() {
                        opListener.onAddScene("video");
                    }
                }).show();

            }
        });
        guideImage = view.findViewById(R.id.iv_guide);
        defaultBgView = view.findViewById(R.id.iv_default_bg);
        changeBgView = view.findViewById(R.id.iv_change_bg);

        helpView = view.findViewById(R.id.iv_help);

        headLayout = view.findViewById(R.id.ll_gdx_head);

        changeBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
                opListener.showRightView(HalfSizeType.bg);
            }
        });
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps move from page 1 through 4 and then close the guide. Starting from
                // showGuide with step 1, tap one shows page 2, tap two page 3, tap three page 4,
                // and tap four calls hideGuide.
                switch (guideStep) {
                    case 1:
                        guideImage.setImageResource(R.mipmap.om_imgv_edit_guide_2);
                        break;
                    case 2:
                        guideImage.setImageResource(R.mipmap.om_imgv_edit_guide_3);
                        break;
                    case 3:
                        guideImage.setImageResource(R.mipmap.om_imgv_edit_guide_4);
                        break;
                    case 4:
                        hideGuide();
                        break;
                }
                // This runs after hideGuide as well, so the step is 2 once the guide is closed;
                // showGuide sets it back to 1.
                guideStep++;
            }
        });

        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opListener.changeFragment("scene");
                opListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
            }
        });

        view.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opListener.doPlay();
            }
        });
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuide();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Gdx.input = null;

    }

    @Override
    public void onDestroy() {
        TalkingDataConstants.onPageEnd(getContext(), "动画场景页面");

        super.onDestroy();
        // Removing the pending callback stops the background check from running after the fragment
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacks(bgCheckTask);
        }
        // The bitmap is recycled here because it is created in onCreateView and is used only by
        // the default background view.
        if (defaultBg != null) {
            defaultBg.recycle();
        }
        changeBgView = null;
    }

    /**
     * Disposes the scene and drops the listener. None of the lifecycle methods shown here call it.
     */
    public void release() {
        if (gdxScene != null) {
            gdxScene.dispose();
        }
        if (opListener != null) {
            opListener = null;
        }
    }

    /**
     * Each run hides the cover once the scene exists, then schedules itself again after 500 ms.
     * The next run finds the view gone and schedules nothing more. Any failure to create the scene
     * keeps it polling.
     */
    private Runnable bgCheckTask = new Runnable() {
        @Override
        public void run() {
            if (defaultBgView.getVisibility() == View.VISIBLE) {
                updateDefaultBg();
                handler.postDelayed(bgCheckTask, 500);
            }
        }
    };


    protected void updateDefaultBg() {
        if (gdxScene.isCreated()) {
            defaultBgView.setVisibility(View.GONE);
        }
    }

    /**
     * The scene returns the segment type of the location it enters. That type is stored for
     * openThemeEditor and also decides whether the help button shows.
     */
    @Override
    public String loadDidian(DesignDiDianModel currentDidian) {
        this.didianType = gdxScene.enterDidian(currentDidian);

        if ("didianTop".equals(didianType) || "didianEnd".equals((didianType))) {
            setHelpVisible(false);
        } else {
            setHelpVisible(true);
        }
        return this.didianType;
    }

    @Override
    public DesignDiDianModel getmDidianModel() {
        return gdxScene.getCurrentDidian();
    }

    public void resetCameraEdit() {
        gdxScene.resetCameraEdit();
    }

    public boolean tryZoomIn() {
        return gdxScene.zoomCameraIn();
    }

    public boolean tryZoomOut() {
        return gdxScene.zoomCameraOut();
    }

    @Override
    public void setFilmDesignSceneBiz(FilmDesignSceneBiz sceneBiz) {
        gdxScene.setSceneBiz(sceneBiz);
    }

    public void selectActor(BaseActorFO actor) {
        gdxScene.selectActor(actor);
    }

    public void deselectActor(BaseActorFO actor) {
        gdxScene.deselectActor(actor);
    }

    public void playAction(String actionId, boolean pauseAfter) {
        gdxScene.playAction(actionId, pauseAfter);
    }

    public void setEditable(boolean isEdit) {
        gdxScene.setSceneTouchable(isEdit);
    }

    public void removeAction(String actionId) {
        gdxScene.removeActionById(actionId);
    }

    public void addText() {
        gdxScene.addTextElement();
    }

    /**
     * A null URL means the prop comes from the GIF decoder. Otherwise the URL is used and the
     * decoder is dropped.
     */
    public void addProp(String url, PropScModel propModel, GifDecoder gifDecoder) {
        if (url == null) {
            gdxScene.addPropElement(null, propModel, gifDecoder);
        } else {
            gdxScene.addPropElement(url, propModel, null);
        }
    }

    public void bindRole(RoleScModel mRole, BaseActorFO updateActor) {
        gdxScene.replaceRole(mRole, updateActor);
    }

    public void stopBgm() {
        if (opListener != null) {
            opListener.stopMusic();
        }
    }

    private void setHelpVisible(boolean visible) {
        if (helpView != null) {
            helpView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideGuide() {
        // Resetting to 1 lets the next showGuide start from page 1.
        guideStep = 1;
        if (opListener != null) {
            opListener.showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
            opListener.notifyChangeBgBtn();
        }
        if (guideImage != null) {
            guideImage.setVisibility(View.GONE);
        }
        // Storing a non-empty value under the guide key stops onCreateView from opening the guide
        // again.
        SpUtils.writeData(getContext(), "guide", "gdx", "gdx");
    }

    public int getGifPropCount() {
        return gdxScene.getGifPropCount();
    }

    public void updateVoiceOver(String elementId, String motionType, String url, String runtime, String actionId) {
        gdxScene.updateVoiceOver(elementId, motionType, url, runtime, actionId);
    }

    @Override
    public void showGuide() {
        // Without a listener the host UI is not changed, but the guide is still shown below.
        if (opListener != null) {
            opListener.showUiSwitch(LorraVioUiSwitch.Com_null.value);
            opListener.showRightView(null);
            opListener.showZoomBtn(false);
            opListener.dismissChangeBgBtn();
        } else {
            LogUtil.d("GdxFragment showGuide;mFragmentOpListener is null");
        }
        guideImage.setImageResource(R.mipmap.om_imgv_edit_guide_1);
        guideImage.setVisibility(View.VISIBLE);
        guideStep = 1;
    }

    public void applyAction(DesignActionModel action) {
        gdxScene.updateAction(action);
    }

    public void changeBackground(DesignSceneModel sceneModel, File image) {
        gdxScene.changeSceneBackground(image, sceneModel);
    }

    public void addRole(RoleScModel roleModel) {
        gdxScene.addRole(roleModel);
    }

    public BaseActorFO findActor(String elementId) {
        return gdxScene.findActor(elementId);
    }

    public void updateActor(BaseActorFO baseActor) {
        gdxScene.updateActorControls(baseActor);
    }

    /**
     * Waits in 10 ms sleeps until the change-background view and the activity both exist. It then
     * shows that button on the UI thread only while the guide is hidden.
     */
    public void toggleBgButton() {
        while (changeBgView == null || getActivity() == null) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {

            }
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The button and the guide are never both visible after this runs.
                if (guideImage.getVisibility() == View.VISIBLE) {
                    changeBgView.setVisibility(View.GONE);
                } else {
                    changeBgView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public boolean isGuideVisible() {
        return guideImage.getVisibility() == View.VISIBLE;
    }

    public void applyMotion(BaseActorFO actor, Object motion) {
        gdxScene.applyMotion(actor, motion);
    }

    /**
     * Waits the same way as toggleBgButton, then hides the button on the UI thread whatever the
     * guide state.
     */
    public void hideBgButton() {
        while (changeBgView == null || getActivity() == null) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {

            }
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeBgView.setVisibility(View.GONE);
            }
        });
    }

    public void changeText(String elementId, String text, String color) {
        LogUtil.d("changeText--->colorHex:" + color);
        gdxScene.changeText(elementId, text, color);
    }

    public void removeElement(String elementId) {
        gdxScene.removeElement(elementId);
    }

    public void updateChangeBgBtn() {
        gdxScene.updateChangeBgBtn();

    }

    @Override
    public void onRightViewShow() {
        LogUtil.d("gdx=====onRightViewShow");
        // The head bar is hidden while the right panel is showing and shown again when it is
        // dismissed.
        if (headLayout != null) {
            setHeadVisible(false);
        }
    }

    @Override
    public void onRightViewDismiss() {
        LogUtil.d("gdx=====onRightViewDismiss");
        if (headLayout != null) {
            setHeadVisible(true);
        }
    }

    public void setHeadVisible(boolean visible) {
        if (headLayout != null) {
            headLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("gdx===onActivityResult===requestCode:" + requestCode + ";resultCode:" + resultCode);
        switch (requestCode) {
            // 片头片尾主题编辑页返回
            case 3025:
                if (resultCode == Activity.RESULT_OK) {
                    gdxScene.changeTheme(data.getStringExtra("effectMode"));
                }
                break;
        }
    }

    /**
     * Opens the theme editor with the scene's current effect mode. The choice comes back through
     * onActivityResult.
     */
    public void openThemeEditor() {
        Intent intent = new Intent(getActivity(), GdxTopEndThemeActivity.class);
        intent.putExtra("effectMode", gdxScene.getEffectMode());
        String topOrEnd;
        // Only "didianTop" maps to "top"; every other value, null included, opens the editor for
        // "end".
        if ("didianTop".equals(didianType)) {
            topOrEnd = "top";
        } else {
            topOrEnd = "end";
        }
        intent.putExtra("topOrEnd", topOrEnd);
        startActivityForResult(intent, 3025);
    }

    public void applyGreenScreen(String actorId) {
        gdxScene.applyGreenScreen(actorId);
    }

    private long resumeTime;

    @Override
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
