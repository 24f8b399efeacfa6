/*
 * Runs the movie editor screen. It chooses one of several editing fragments (animation, video,
 * album, audio FM, new-movie, movie info, scene list), swaps it into a single container, and
 * serves as the callback target those fragments report to. One FilmDesignSceneBiz, built in
 * onCreate, holds the movie's design data. Each fragment receives it through setFilmDesignSceneBiz
 * before loadDidian, and the activity keeps the id of the loaded scene in currentDidianId. Side
 * panels (HalfSizeManager) and floating menus (RightFloatBtnsController) are driven by
 * showRightView and by the bit flags passed to showUiSwitch. Child screens are started with
 * numeric request codes, and onActivityResult writes their results back into the design.
 */
package com.lorravio.omsdk.modules.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.db.model.AllActionModel;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.fo.ActorFO;
import com.lorravio.omsdk.gdx.fo.DragonBoneActor;
import com.lorravio.omsdk.gdx.fo.GifPropActor;
import com.lorravio.omsdk.gdx.fo.PropActor;
import com.lorravio.omsdk.gdx.fo.TextFO;
import com.lorravio.omsdk.gdx.model.RoleMotionModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.interfaces.ChangeBackground;
import com.lorravio.omsdk.interfaces.ChangeDiDianThumbnail;
import com.lorravio.omsdk.interfaces.ILorraVioFragment;
import com.lorravio.omsdk.interfaces.ILorraVioFragmentOpListener;
import com.lorravio.omsdk.interfaces.IYoyaActorEvent;
import com.lorravio.omsdk.interfaces.OnActionBtnClickListener;
import com.lorravio.omsdk.interfaces.OnCommonActionFloatBtnClickListener;
import com.lorravio.omsdk.models.LorraVioUiSwitch;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.DesignSceneModel;
import com.lorravio.omsdk.models.design.action.DesignActionBgSoundModel;
import com.lorravio.omsdk.models.design.action.DesignActionFMModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.models.design.action.DesignActionPhotosModel;
import com.lorravio.omsdk.models.design.action.DesignActionVoiceOverModel;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.modules.albummovie.AlbumMovieFragment;
import com.lorravio.omsdk.modules.campusfm.FmSceneFragment;
import com.lorravio.omsdk.modules.campusfm.RecordingSoundActivity;
import com.lorravio.omsdk.modules.cartoonmovie.FontActivity;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.ActionListAdapter;
import com.lorravio.omsdk.modules.cartoonmovie.customfigure.CustomFigureActivity;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.GdxFragment;
import com.lorravio.omsdk.modules.filmscene.CreateMovieFragment;
import com.lorravio.omsdk.modules.filmscene.MovieInfoFragment;
import com.lorravio.omsdk.modules.filmscene.SceneFragment;
import com.lorravio.omsdk.modules.localplayer.LocalPlayerActivity;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickActivity;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickNormalActivity;
import com.lorravio.omsdk.modules.videomovie.VideoMovieFragment;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickActivity;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.CircularAnim;
import com.lorravio.omsdk.utils.DateTimeUtils;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.SaveMovieManager;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.gif.GifAction;
import com.lorravio.omsdk.utils.gif.GifDecoder;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.lorravio.omsdk.views.dialog.SaveMovieDialogNew;
import com.lorravio.omsdk.views.dialog.TipsDialog;
import com.lorravio.omsdk.views.dialog.TipsDialogForGdx;
import com.lorravio.omsdk.views.halfsize.HalfSizeManager;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;
import com.lorravio.omsdk.views.halfsize.type.BehaviorTypeView;
import com.lorravio.omsdk.views.halfsize.type.DidianThumbnailView;
import com.lorravio.omsdk.views.halfsize.type.PropAppearDismissView;
import com.lorravio.omsdk.views.halfsize.type.RoleMotionView;
import com.lorravio.omsdk.views.rightfloatbtn.RightFloatBtnsController;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnClickListener;
import com.lorravio.omsdk.views.rightfloatbtn.common.BtnType;
import com.lorravio.omsdk.views.rightfloatbtn.common.RightFloatBtnsType;
import com.jallefen.JallefenManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动画场景主界面
 */
public class LorraVioActivity extends FragmentActivity implements AndroidFragmentApplication.Callbacks, ChangeBackground, ChangeDiDianThumbnail,
        ILorraVioFragmentOpListener, IYoyaActorEvent {

    FrameLayout actionLayout;
    TextView previewText;
    LinearLayout headLayout;
    LinearLayout exitEditLayout;
    RecyclerView actionListView;
    TextView timeText;
    RelativeLayout actionListContainer;
    TextView guideText;
    RelativeLayout mainLayout;
    View zoomBtnLayout;
    ImageView zoomInBtn;
    ImageView zoomOutBtn;
    ImageView closeBtn;
    /**
     * Scene dimensions given to FilmDesignSceneBiz when it is built, so every scene in the design
     * shares one coordinate size.
     */
    public static final Point sceneSize = Constants.SCENE_SIZE;
    private GdxFragment gdxFragment;// 动画场景编辑
    private VideoMovieFragment videoMovieFragment;// 视频场景编辑
    private AlbumMovieFragment albumMovieFragment;// 相册场景编辑
    private FmSceneFragment fmFragment;//校园fm场景编辑
    private MovieInfoFragment movieInfoFragment;// 影片信息
    private CreateMovieFragment createFragment;// 新建影片
    private SceneFragment sceneFragment;// 场景列表
    /**
     * Adapter for the horizontal action bar at the bottom; it wraps the actionModels list itself,
     * not a copy made here.
     */
    private ActionListAdapter actionListAdapter;
    /**
     * This one list object goes to the adapter and is also returned by getLstActionOfCurDidian.
     * Items added or moved through either reference appear in the bottom bar once
     * onActionListChanged runs.
     */
    private List<DesignActionModel> actionModels;
    private LinearLayoutManager layoutManager;
    /**
     * Receives appear, dismiss and move choices for a prop; showRightView(propBtnMenu) gives it
     * the target actor before the menu opens.
     */
    private OnCommonActionFloatBtnClickListener commonActionFloatBtnListener;
    /**
     * Drives the action float menu; showRightView(actionBtnMenu) gives it the actor and the
     * current fragment before showing it.
     */
    private OnActionBtnClickListener actionBtnListener;
    private long startTime;
    /**
     * Fragment most recently set as the editor. Most handlers check its type or cast it to
     * ILorraVioFragment before delegating. replaceFragment reassigns it whenever the container
     * changes.
     */
    private Fragment currentFragment;
    /**
     * Shows and hides the half-size side panels. Its listener toggles the change-background button
     * and tells the fragment when a panel closes.
     */
    private HalfSizeManager halfSizeManager;
    private RightFloatBtnsController rightFloatBtnManager;
    /**
     * Created lazily on the first showProcessingDialog call, then reused with a new message on
     * later calls.
     */
    private MDLoadingDialog processingDialog;
    /**
     * Holds the whole movie design: scenes, actions, metadata. It is created once in onCreate and
     * shared with each fragment and with SaveMovieManager.
     */
    private FilmDesignSceneBiz filmDesignSceneBiz;
    private String movieId;
    /**
     * Null or empty means a new movie; a path means an existing design is being edited. initData,
     * doSave and exitEdit each take different branches on this test.
     */
    private String designFilePath = "";// 编辑影片，设计文件路径
    /**
     * Read by exitEdit: when an existing design is edited and this is still false, exit finishes
     * without offering the save dialog.
     */
    public boolean isChanged = false;// 是否修改
    /**
     * Id of the scene shown now. The special ids "didianTop" and "didianEnd" make showUiSwitch
     * hide the insert menu, zoom buttons and guide.
     */
    private String currentDidianId = "";
    private GifDecoder gifDecoder;
    /**
     * Actor passed to the latest showRightView call, or null. The actor menu and onGainActorDetail
     * act on this actor, not on one looked up again.
     */
    private BaseActorFO currentActorFO;
    /**
     * Running count of video scenes: raised by createVideoDidian by the number of clips picked,
     * lowered by onDelDidian when a video scene is removed.
     */
    private int videoDidianCount;// 视频场景总数
    /**
     * Static, and reassigned in each onCreate on the main thread; getHandler gives it to fragments
     * for posting work to that thread.
     */
    private static Handler handler;
    /**
     * Looping background-music player. It exists only between a playMusic call and the next
     * stopMusic, which releases it and sets it to null.
     */
    private MediaPlayer bgMusicPlayer;
    /**
     * One-shot voice-over player, with the same lifetime rules as bgMusicPlayer.
     */
    private MediaPlayer voiceMusicPlayer;
    LinearLayout container;
    CheckBox shrinkCheckBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the app-wide ActivityManager; onDestroy removes it through
        // killActivity.
        ActivityManager.getInstance().addActivity(this);
        // Full-screen is set before setContentView, so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        JallefenManager.getsInstance().init(getApplicationContext());

        setContentView(R.layout.om_activity_one_movi);

        initViews();

        startTime = System.currentTimeMillis();

        // An existing movie arrives with its id; with no id a new one is generated, and this id is
        // reused for file paths and database rows.
        movieId = getIntent().getStringExtra("movie_id");

        if (TextUtils.isEmpty(movieId)) {
            movieId = Uuid.generateMovieId();
        }
        // Only a caller tagged "CreateActivity" triggers creation of the movie's file structure on
        // disk.
        if ("CreateActivity".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
            FileUtil.creatLorraVioFile(movieId);
        }
        designFilePath = getIntent().getStringExtra("designFilePath");

        // The design object must exist before initData, because both the scene-creation branches
        // there and the fragments use it.
        filmDesignSceneBiz = new FilmDesignSceneBiz(sceneSize, movieId, designFilePath, "");

        commonActionFloatBtnListener = new OnCommonActionFloatBtnClickListener(this);
        actionBtnListener = new OnActionBtnClickListener(this);

        // The list is created before initData so the adapter built there wraps this same instance.
        actionModels = new ArrayList<DesignActionModel>();
        // A Handler created here binds to the main looper, because onCreate runs on the UI thread.
        handler = new Handler();

        initData();
    }

    /**
     * Without the super call the framework saves no view or fragment state. A recreated activity
     * therefore rebuilds everything from its intent in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    /**
     * Binds views by id and attaches the listener fields declared further down. Field initializers
     * run while the object is constructed, so those fields are already set when onCreate reaches
     * this method.
     */
    private void initViews() {
        shrinkCheckBox = (CheckBox) findViewById(R.id.cb_shrink);
        actionLayout = (FrameLayout) findViewById(R.id.lly_action);
        previewText = (TextView) findViewById(R.id.tv_preview);
        headLayout = (LinearLayout) findViewById(R.id.lly_head);
        exitEditLayout = (LinearLayout) findViewById(R.id.lly_exit_edit);
        actionListView = (RecyclerView) findViewById(R.id.rcv_action_list);
        timeText = (TextView) findViewById(R.id.tv_time);
        actionListContainer = (RelativeLayout) findViewById(R.id.rly_action_list);
        guideText = (TextView) findViewById(R.id.tv_guide);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        zoomBtnLayout = findViewById(R.id.ll_zoom_btn);
        zoomInBtn = (ImageView) findViewById(R.id.iv_zoom_in);
        zoomOutBtn = (ImageView) findViewById(R.id.iv_zoom_out);
        closeBtn = (ImageView) findViewById(R.id.iv_close);
        container = (LinearLayout) findViewById(R.id.ll_container);
        previewText.setOnClickListener(previewListener);
        zoomInBtn.setOnClickListener(zoomInListener);
        zoomOutBtn.setOnClickListener(zoomOutListener);
        guideText.setOnClickListener(guideListener);
        closeBtn.setOnClickListener(closeListener);
        exitEditLayout.setOnClickListener(exitListener);
        shrinkCheckBox.setOnCheckedChangeListener(shrinkCheckedListener);
    }

    /**
     * Returns the live list, not a copy, so callers can change what the bottom bar shows.
     */
    @Override
    public List<DesignActionModel> getLstActionOfCurDidian() {
        return actionModels;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Music stops whenever the screen leaves the foreground, so a scene preview does not go on
        // playing behind another activity.
        super.onPause();
        stopMusic();
    }

    /**
     * Builds the managers, creates every editor fragment once, then picks the first fragment and
     * scene. The choice depends on the launch type for a new movie, or on the first scene of the
     * design when editing. Fragments created here are reused later by changeDidianFragment and
     * changeFragment, except videoMovieFragment, which result 101 recreates.
     */
    private void initData() {
        actionListAdapter = new ActionListAdapter(this, actionModels);
        rightFloatBtnManager = new RightFloatBtnsController(this, container);
        // halfSizeListener is a field, so it is already set when passed here.
        halfSizeManager = new HalfSizeManager(this, container, halfSizeListener);

        // Runs before any fragment is chosen. currentFragment is still null, so the null check in
        // the Com_null branch skips onRightViewShow.
        showUiSwitch(LorraVioUiSwitch.Com_null.value);

        gdxFragment = new GdxFragment();
        gdxFragment.setFragmentOperationListener(this);
        videoMovieFragment = new VideoMovieFragment();
        albumMovieFragment = new AlbumMovieFragment();
        fmFragment = new FmSceneFragment();
        createFragment = new CreateMovieFragment();
        movieInfoFragment = new MovieInfoFragment();
        sceneFragment = new SceneFragment();

        showZoomBtn(false);
        showCloseBtn(false, null);
        DesignDiDianModel didianModel = null;
        // New-movie path: lorraVioType decides which editor opens and, for video, album and FM,
        // creates the first scene at once.
        if (TextUtils.isEmpty(designFilePath)) {// 新建
            String type = getIntent().getStringExtra("lorraVioType");
            // Without a design file, the caller must pass lorraVioType; a missing extra throws
            // here.
            if (type.equals("gdx")) {
                // A blank animation scene: didianModel stays null, and loadDidian(null) below
                // leaves the fragment to start an empty scene.
                currentFragment = gdxFragment;
            } else if (type.equals("video")) {
                currentFragment = videoMovieFragment;
                // Video clips arrive in the "data" extra; createVideoDidian stores them as one
                // scene and returns its model.
                didianModel = createVideoDidian((ArrayList<VideoModel>) getIntent().getSerializableExtra("data"));
                currentDidianId = didianModel.didianID;
                showUiSwitch(LorraVioUiSwitch.Video_Movie_State.value);
                showRightView(HalfSizeType.videoBtnMenu);
            } else if (type.equals("album")) {
                currentFragment = albumMovieFragment;
                List<Photo> photoModels = (ArrayList<Photo>) getIntent().getSerializableExtra("data");
                // One photo-slideshow action is built with the first effect mode and 3000 ms per
                // photo.
                DesignActionModel actionModel = DesignModelHelper.generateAlbumMovieModel(
                        DesignActionPhotosModel.Effect_Mode_Keys[0],
                        "3000",
                        photoModels
                );

                // The first photo doubles as the scene background and thumbnail, so the scene list
                // shows a preview of the album.
                currentDidianId = filmDesignSceneBiz.saveScene(null,
                        new DesignSceneModel(
                                photoModels.get(0).getId(),
                                photoModels.get(0).getName(),
                                FilePathManager.getRelativiePath(photoModels.get(0).getPathInProject()),
                                FilePathManager.getRelativiePath(photoModels.get(0).getPathInProject()),
                                "",
                                ""));
                // Scene length is 3000 ms per photo: 4 photos give "12000".
                filmDesignSceneBiz.saveAction(currentDidianId, actionModel, "" + photoModels.size() * 3000);

                didianModel = filmDesignSceneBiz.gainDidianModel(currentDidianId);
                showUiSwitch(LorraVioUiSwitch.Album_Movie_State.value);
            } else if (type.equalsIgnoreCase("fm")) {
                currentFragment = fmFragment;
                currentDidianId = filmDesignSceneBiz.saveScene(null, DesignModelHelper.initSceneModel());
                // Recording length comes from the "duration" extra, defaulting to 1; the recording
                // path is stored relative to the project directory.
                DesignActionModel actionModel = DesignModelHelper.initDesignActionFMModel(getIntent().getIntExtra("duration", 1) + "", "tape", "", FilePathManager.getRelativiePath(getIntent().getStringExtra("url")));
                // The scene length equals the action's own runtime, since FM scenes hold a single
                // recording.
                filmDesignSceneBiz.saveAction(currentDidianId, actionModel, actionModel.runtime);
                didianModel = filmDesignSceneBiz.gainDidianModel(currentDidianId);
                showUiSwitch(LorraVioUiSwitch.Fm_State.value);
                showRightView(HalfSizeType.fmBtnMenu);
            } else if (type.equalsIgnoreCase("create")) {
                // The new-movie form reports chosen thumbnails back through ChangeDiDianThumbnail,
                // which this activity implements.
                currentFragment = createFragment;
                ((CreateMovieFragment) currentFragment).setThumbnailListener(this);
            }
        } else {// 编辑
            // Editing path: opens on the scene list with the first scene as current and restores
            // the video-scene count from the design.
            didianModel = filmDesignSceneBiz.getFirstDidianModel();
            currentDidianId = didianModel.didianID;
            videoDidianCount = filmDesignSceneBiz.getVideoDidainCount();
            currentFragment = sceneFragment;
        }
        // switchFragment commits the transaction and also sets currentFragment.
        switchFragment(currentFragment);
        // Fragments implementing ILorraVioFragment get the design object and this listener before
        // loading. The id returned by loadDidian replaces currentDidianId.
        if (currentFragment instanceof ILorraVioFragment) {
            ((ILorraVioFragment) currentFragment).setFilmDesignSceneBiz(filmDesignSceneBiz);
            ((ILorraVioFragment) currentFragment).setFragmentOperationListener(this);
            // The fragment's return value is taken as the current scene id, because it may create
            // or rename the scene while loading.
            currentDidianId = ((ILorraVioFragment) currentFragment).loadDidian(didianModel);

        }
        // Attaches layout manager, item handlers and adapter to the bottom action bar after the
        // first fragment is in place.
        initActionList();
    }

    /**
     * Turns picked clips into one video scene. The first clip defines the scene model; all clips
     * are recorded under the new scene id in the draft metadata. Example: with 1 video scene
     * already and 2 clips picked, videoDidianCount becomes 3.
     */
    private DesignDiDianModel createVideoDidian(List<VideoModel> videoList) {
        videoDidianCount = videoDidianCount + videoList.size();
        LogUtil.d("=== select video size " + videoList.size());
        // If the current scene is still empty, it is dropped before the video scene is added, so
        // no blank placeholder stays in the list.
        if (!StringUtils.isEmpty(currentDidianId) && filmDesignSceneBiz.isNullDidian(currentDidianId)) {
            filmDesignSceneBiz.removeOneDidian(currentDidianId);
        }
        DesignDiDianModel didianModel = DesignModelHelper.saveVideoDiDianModel(videoList.get(0));
        String didianId = filmDesignSceneBiz.saveDidian(didianModel);
        filmDesignSceneBiz.getMetadataDraftModel().addNewVideo(didianId, videoList);
        return didianModel;
    }

    /**
     * Opens the camera screen unless camera use is blocked, in which case only a toast appears.
     * The image path lies under PNG_PATH, so the result (codes 103 and 105, result 10111) needs no
     * copy.
     */
    private void startTakePhoto(int requestCode) {
        if (!MPermissionsManager.isCameraCanUse()) {
            ToastUtils.shortShow(this, "摄像头权限被禁用");
        } else {
            Intent intent = new Intent(this, TakePhotoBeautyActivity.class);
            // Strips dashes, colons and spaces from the current date-time string, leaving only
            // characters that are valid in a file name.
            String date = DateTimeUtils.getStringDate().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
            intent.putExtra("imgPath", FilePathManager.PNG_PATH + "/" + date + ".jpg");
            intent.putExtra("crop_able", true);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the plain photo picker with cropping enabled. A RESULT_OK return carries a Photo in
     * "data", handled under requests 104 (prop) and 106 (background).
     */
    private void startPickPhoto(int requestCode) {
        Intent intent = new Intent(this, PhotoPickNormalActivity.class);
        intent.putExtra("movie_id", movieId);
        intent.putExtra("crop_able", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Posted to the UI thread, so fragments may call it from worker threads; it does nothing if no
     * dialog exists or it is hidden.
     */
    @Override
    public void dismissProcessingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (processingDialog != null && processingDialog.isShowing()) {
                    processingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * The first call creates the dialog with the message. Later calls dismiss it, change the text
     * and show it again, so one dialog instance is reused.
     */
    @Override
    public void showProcessingDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (processingDialog == null) {
                    processingDialog = new MDLoadingDialog(LorraVioActivity.this, message);
                } else {
                    processingDialog.dismiss();
                    processingDialog.setMessage(message);
                }
                processingDialog.show();
            }
        });
    }

    @Override
    public String getMovieId() {
        return movieId;
    }

    /**
     * Uses the application context, so the toast does not hold a reference to this activity.
     */
    @Override
    public void showToastTips(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortShow(getApplicationContext(), msg);
            }
        });
    }

    /**
     * Both callbacks are empty: the dialog only informs, and closing it changes nothing.
     */
    @Override
    public void showWarnDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TipsDialog dialog = new TipsDialog(LorraVioActivity.this, "温馨提示", msg, false, new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.setConfirmBtnText("我知道了");
                dialog.show();
            }
        });
    }

    /**
     * uiSwitch is a set of LorraVioUiSwitch bits. Each section below tests one bit with (uiSwitch
     * & flag) == flag and shows or hides its part of the UI. Com_null is handled apart, as a full
     * reset.
     */
    @Override
    public void showUiSwitch(final int uiSwitch) {
        LogUtil.d("showUiSwitch:" + uiSwitch);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An exact match, not a bit test. The normal animation state also closes the
                // fragment's right-side state and clears any pending actor replacement.
                if (uiSwitch == LorraVioUiSwitch.Gdx_Normal_State.value) {//控制UI显示（动态场景页，普通模式）

                    ((ILorraVioFragment) currentFragment).onRightViewDismiss();
                    isReplacingActor = false;//重置替换人物标记位

                }

                //控制UI显示（通用逻辑控制）

                if (uiSwitch == LorraVioUiSwitch.Com_null.value) {//控制UI显示（通用，空）

                    // Reset: the fragment header is shown, side panels and the action bar hidden,
                    // zoom buttons removed.
                    setFragmentEnabled(true);

                    showRightView(null);

                    actionListContainer.setVisibility(View.GONE);
                    showZoomBtn(false);
                    if (currentFragment != null) {
                        ((ILorraVioFragment) currentFragment).onRightViewShow();
                    }

                } else {
                    //控制UI显示（通用，底部操作列表）

                    if ((uiSwitch & LorraVioUiSwitch.Bottom_ActionListBar.value) == LorraVioUiSwitch.Bottom_ActionListBar.value) {//控制底部操作列表：隐藏or显示？
                        // The bottom bar is shown only when the flag is set and the current scene
                        // has at least one action.
                        if (actionModels.size() > 0) {
                            actionListContainer.setVisibility(View.VISIBLE);
                        } else {
                            actionListContainer.setVisibility(View.GONE);
                        }
                    } else {
                        actionListContainer.setVisibility(View.GONE);
                    }
                    if ((uiSwitch & LorraVioUiSwitch.Right_InsertBtn.value) == LorraVioUiSwitch.Right_InsertBtn.value) {//控制插入按钮：显示or隐藏？
                        // Title and trailer scenes have no insert menu, so the float buttons are
                        // cleared instead.
                        if (!currentDidianId.equalsIgnoreCase("didianTop") &&
                                !currentDidianId.equalsIgnoreCase("didianEnd")) {
                            showRightView(HalfSizeType.insertBtnMenu);
                        } else {
                            showRightView(null);
                        }
                    } else {
                        showRightView(null);
                    }

                    // Checked after the insert decision, so when both bits are set, the
                    // title/trailer menu is the last float menu shown.
                    if ((uiSwitch & LorraVioUiSwitch.File_Title_Trailer.value) == LorraVioUiSwitch.File_Title_Trailer.value) {//开始结束帧（展示）

                        showRightView(HalfSizeType.filmTitleAndTrailerMenu);

                    }

                    // The top bar bit shows the fragment header. Without it the header is hidden
                    // through setFragmentEnabled(false).
                    if ((uiSwitch & LorraVioUiSwitch.Top_Bar.value) == LorraVioUiSwitch.Top_Bar.value) {//开始-退出-帮助（展示）
                        ((ILorraVioFragment) currentFragment).onRightViewDismiss();
                        setFragmentEnabled(true);

                        if (currentDidianId.equalsIgnoreCase("didianTop") || currentDidianId.equalsIgnoreCase("didianEnd")) {
                            guideText.setVisibility(View.INVISIBLE);
                        } else {
                            guideText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        setFragmentEnabled(false);
                    }

                    // Zoom buttons need this bit and a normal scene; title and trailer scenes
                    // never show them.
                    if ((uiSwitch & LorraVioUiSwitch.Left_CameraBtn.value) == LorraVioUiSwitch.Left_CameraBtn.value) {//缩放按钮（展示）
                        if (currentDidianId.equalsIgnoreCase("didianTop") || currentDidianId.equalsIgnoreCase("didianEnd")) {
                            showZoomBtn(false);
                        } else {
                            showZoomBtn(true);
                        }
                    } else {
                        showZoomBtn(false);
                    }

                    // Runs last, so this bit overrides the guide visibility that the Top_Bar
                    // branch set: Top_Bar without Top_Guide ends with the guide INVISIBLE.
                    if ((uiSwitch & LorraVioUiSwitch.Top_Guide.value) == LorraVioUiSwitch.Top_Guide.value) {//帮助（展示）
                        guideText.setVisibility(View.VISIBLE);
                    } else {
                        guideText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * A null type hides the half-size panel. Panel types open a panel through halfSizeManager,
     * attach the matching item listener, then tell the fragment a panel is open. Menu types open a
     * float menu through rightFloatBtnManager with the matching BtnClickListener. The actor is
     * stored even when null, which clears the previous selection.
     */
    @Override
    public void showRightView(final HalfSizeType type, final BaseActorFO actor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentActorFO = actor;
                if (actor != null) {
                    actor.getElementId();
                }
                if (type == null) {
                    halfSizeManager.hide();
                } else {
                    switch (type) {
                        case thumbail:
                            // The scene-thumbnail strip is filled with all scenes of the design
                            // and marks currentDidianId as selected.
                            HalfSizeBaseView view = halfSizeManager.show(HalfSizeType.thumbail, null);
                            view.setItemClickListener(thumbnailItemListener);
                            DidianThumbnailView didianThumbailView = (DidianThumbnailView) view;
                            LogUtil.d("  mCurDidianId====   " + currentDidianId);
                            didianThumbailView.bindDidians(currentDidianId, getDidianList());
                            ((ILorraVioFragment) currentFragment).onRightViewShow();
                            break;
                        case behavior:
                            // An actor already in a talking motion goes straight to the recorder
                            // with its motion type, existing recording and length. The result
                            // returns under request 556.
                            if (actor != null && actor instanceof ActorFO && ((ActorFO) actor).isTalking()) {//判读点击的人物的读白动作
                                Intent intent = new Intent(LorraVioActivity.this, RecordingActivity.class);
                                intent.putExtra("type", ((ActorFO) actor).getMotionType().name());
                                intent.putExtra("element_id", actor.getElementId());
                                intent.putExtra("url", ((ActorFO) actor).getTalkUrl());
                                intent.putExtra("time", ((ActorFO) actor).getTalkRuntime());
                                startActivityForResult(intent, 556);
                            } else if (actor != null && actor instanceof DragonBoneActor && ((DragonBoneActor) actor).isTalking()) {
                                Intent intent = new Intent(LorraVioActivity.this, RecordingActivity.class);
                                intent.putExtra("type", ((DragonBoneActor) actor).getMotionType());
                                intent.putExtra("element_id", actor.getElementId());
                                intent.putExtra("url", ((DragonBoneActor) actor).getTalkUrl());
                                intent.putExtra("time", ((DragonBoneActor) actor).getTalkRuntime());
                                startActivityForResult(intent, 556);
                            } else {
                                // For other actors the behavior panel opens; isNew comes from the
                                // role model and is passed to the panel builder.
                                boolean isNew = false;
                                if (actor != null && actor.getScModel() instanceof RoleScModel) {
                                    RoleScModel roleScModel = (RoleScModel) actor.getScModel();
                                    isNew = roleScModel.isNew();
                                }

                                // The panel can be a motion list or a behavior-type list, so both
                                // cases are bound with the actor's role.
                                view = halfSizeManager.show(HalfSizeType.behavior, isNew);
                                view.setItemClickListener(behaviorItemListener);
                                if (actor != null && actor instanceof ActorFO) {
                                    if (view instanceof RoleMotionView) {
                                        ((RoleMotionView) view).setActor(actor);
                                        ((RoleMotionView) view).loadMotions(((ActorFO) actor).getRoleModel(), ((ActorFO) actor).isLeisure(), actor);
                                    } else if (view instanceof BehaviorTypeView) {
                                        ((BehaviorTypeView) view).bindRole(((ActorFO) actor).getRoleModel(), actor);
                                    }
                                } else if (actor != null && actor instanceof DragonBoneActor) {
                                    if (view instanceof RoleMotionView) {
                                        ((RoleMotionView) view).setActor(actor);
                                        ((RoleMotionView) view).loadMotions((RoleScModel) actor.getScModel(), false, actor);
                                    } else if (view instanceof BehaviorTypeView) {
                                        ((BehaviorTypeView) view).bindRole((RoleScModel) actor.getScModel(), actor);
                                    }
                                }
                            }
                            ((ILorraVioFragment) currentFragment).onRightViewShow();
                            break;
                        case img:
                            view = halfSizeManager.show(HalfSizeType.img, null);
                            view.setItemClickListener(insertItemListener);
                            ((ILorraVioFragment) currentFragment).onRightViewShow();
                            break;
                        case bg:
                            view = halfSizeManager.show(HalfSizeType.bg, null);
                            ((ILorraVioFragment) currentFragment).onRightViewShow();
                            break;
                        case figure:
                            view = halfSizeManager.show(HalfSizeType.figure, null);
                            ((ILorraVioFragment) currentFragment).onRightViewShow();
                            break;
                        case prop:
                            view = halfSizeManager.show(HalfSizeType.prop, null);
                            view.setItemClickListener(propItemListener);
                            ((ILorraVioFragment) currentFragment).onRightViewShow();
                            break;
                        case insertBtnMenu:
                            // Float menu types hand the actor to the menu so its buttons can
                            // report the actor's element id.
                            rightFloatBtnManager.show(RightFloatBtnsType.insert, actor, insertBtnListener);
                            break;
                        case propBtnMenu:
                            // The shared prop listener must know the actor before the menu can
                            // trigger appear, dismiss or move on it.
                            commonActionFloatBtnListener.setActorFO(actor);
                            rightFloatBtnManager.show(RightFloatBtnsType.propMenu, actor, propBtnListener);
                            break;
                        case actorBtnMenu:
                            rightFloatBtnManager.show(RightFloatBtnsType.actorMenu, actor, actorBtnListener);
                            break;
                        case albumBtnMenu:
                            rightFloatBtnManager.show(RightFloatBtnsType.albumMenu, actor, albumMovieBtnListener);
                            break;
                        case actionBtnMenu:
                            actionBtnListener.setActorFO(actor);
                            actionBtnListener.setCurFragment(currentFragment);
                            rightFloatBtnManager.show(RightFloatBtnsType.actionMenu, actor, actionBtnListener);
                            break;
                        case videoBtnMenu:
                            rightFloatBtnManager.show(RightFloatBtnsType.videoMenu, actor, videoMovieBtnListener);
                            break;
                        // videoEditFlag is reset before opening, and the panel is bound to the
                        // current video scene draft when the video editor is active.
                        case videoEdit:
                            DidianDraftModel selectedDidian = null;
                            if (currentFragment instanceof VideoMovieFragment) {
                                selectedDidian = ((VideoMovieFragment) currentFragment).getDidianDraft();
                            }
                            halfSizeManager.videoEditFlag = false;
                            halfSizeManager.show(HalfSizeType.videoEdit, selectedDidian).setItemClickListener(videoEditListener);

                            ((ILorraVioFragment) currentFragment).onRightViewShow();
                            break;
                        case albumEdit:
                            if (currentFragment instanceof AlbumMovieFragment) {
                            }
                            halfSizeManager.show(HalfSizeType.albumEdit, null).setItemClickListener(albumEditListener);
                            ((ILorraVioFragment) currentFragment).onRightViewShow();
                            break;
                        case fmBtnMenu:
                            rightFloatBtnManager.show(RightFloatBtnsType.fmMenu, actor, fmBtnListener);
                            break;
                        case filmTitleAndTrailerMenu:
                            rightFloatBtnManager.show(RightFloatBtnsType.filmTitleAndTrailerMenu, actor, insertBtnListener);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void showRightView(final HalfSizeType type) {
        showRightView(type, null);
    }

    /**
     * @Description:将图片拷贝到默认素材目录并记录到SP
     */
    public void savePhotoToMaterial(final Photo photo, final String categaryName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(photo.getPathInProject());
                File materialDefFile = new File(FilePathManager.MATERIAL_DEF_PATH + File.separator + file.getName());
                if (!materialDefFile.exists()) {
                    FileUtil.copyFile(file, materialDefFile);
                    PictureUtil.compressImage(materialDefFile.getPath());
                }
                SpUtils.writePhotoDataToSp(LorraVioActivity.this, new Photo(materialDefFile.getPath()), categaryName);
            }
        }).start();
    }

    /**
     * @Description:将拍照或选择的图片设为背景
     */
    public void setPhotoAsBackground(final Photo photo, boolean isCopyFile) {
        // Copies the image into PNG_PATH when needed and builds a scene model from it. pos 1 sends
        // it to onChangeBackground's last branch, which passes the model and the original file.
        // For a camera shot the file is already under PNG_PATH, so source and destination match
        // and isCopyFile is false.
        File file = new File(photo.getPathInProject());
        File dstFile = new File(FilePathManager.PNG_PATH + File.separator + file.getName());
        if (!dstFile.exists() && isCopyFile) {
            FileUtil.copyFile(file, dstFile);
        }
        // Compression runs on the calling (UI) thread each time, even when the file was not just
        // copied.
        PictureUtil.compressImage(dstFile.getPath());

        DesignSceneModel sceneModel = new DesignSceneModel(Uuid.generateBgPicId(), dstFile.getName(), FilePathManager.getRelativiePath(dstFile.getPath()), FilePathManager.getRelativiePath(dstFile.getPath()), "", "");
        onChangeBackground(sceneModel, file, 1);

        savePhotoToMaterial(photo, "Bg");
    }

    /**
     * @Description:将拍照或选择的图片作为道具添加
     */
    public void addPhotoAsProp(final Photo photo, boolean isCopyFile) {
        // Builds a prop from a camera or picked image in the same way and adds it only if the
        // animation editor is active. The image is still recorded as "Pic" material in either
        // case.
        File file = new File(photo.getPathInProject());
        File dstFile = new File(FilePathManager.PNG_PATH + File.separator + file.getName());
        if (!dstFile.exists() && isCopyFile) {
            FileUtil.copyFile(file, dstFile);
        }
        PictureUtil.compressImage(dstFile.getPath());

        PropScModel prop = new PropScModel();
        prop.setId(Uuid.generateCustomPicId());
        prop.setName(new File(photo.getPath()).getName());
        prop.setDownloadPath(FilePathManager.getRelativiePath(dstFile.getPath()));
        if (currentFragment instanceof GdxFragment)
            ((GdxFragment) currentFragment).addProp(dstFile.getPath(), prop, null);

        savePhotoToMaterial(photo, "Pic");
    }

    @Override
    public void onActionListChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the selected item before the visibility test, so a selection index cannot
                // point past a list that shrank.
                actionListAdapter.clearSelection();
                actionListContainer.setVisibility(actionModels.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDidianRuntimeChanged(final long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // time is in milliseconds; the helper formats it as the short clock text shown in
                // the header.
                timeText.setText(DateTimeUtils.coverMilliSecondToTimeShort(time));
            }
        });
    }

    /**
     * Reopens the recorder for an existing voice-over action. needGenerateTempFile and the action
     * id let the result under request 556 update that same action.
     */
    @Override
    public void onEditeVoiceOver(DesignActionModel model) {
        DesignActionVoiceOverModel actionModel = (DesignActionVoiceOverModel) model;
        Intent intent = new Intent(this, RecordingActivity.class);
        intent.putExtra("action_id", model.actionID);
        intent.putExtra("type", "voiceover");
        intent.putExtra("element_id", "tiprole");
        intent.putExtra("needGenerateTempFile", true);
        intent.putExtra("url", model.url);
        intent.putExtra("time", actionModel.runtime);
        startActivityForResult(intent, 556);
    }

    /**
     * The whole action model goes in the bundle so the music screen can show its current settings.
     * Result 5 deletes the action; RESULT_OK replaces it.
     */
    @Override
    public void onEditeBgMusic(DesignActionModel model) {
        Intent intent = new Intent(this, BgMusicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DesignActionModel", model);
        bundle.putString("action_id", model.actionID);
        intent.putExtras(bundle);
        startActivityForResult(intent, 107);
    }

    /**
     * The fragment call is dispatched on a new thread, not the UI thread, and only while the
     * animation editor is active.
     */
    @Override
    public void dismissChangeBgBtn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (currentFragment instanceof GdxFragment) {
                    ((GdxFragment) currentFragment).hideBgButton();
                }
            }
        }).start();
    }

    @Override
    public void showChangeBgBtn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (currentFragment instanceof GdxFragment) {
                    ((GdxFragment) currentFragment).toggleBgButton();
                }
            }
        }).start();
    }

    @Override
    public boolean isGuideShowing() {
        // Only the animation editor has a guide overlay; every other fragment reports false.
        if (currentFragment instanceof GdxFragment) {
            return ((GdxFragment) currentFragment).isGuideVisible();
        }
        return false;
    }

    @Override
    public void notifyChangeBgBtn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (currentFragment instanceof GdxFragment) {
                    ((GdxFragment) currentFragment).updateChangeBgBtn();
                }
            }
        }).start();
    }

    /**
     * Stops both players first, then starts each non-empty URL with a fresh player. Paths are
     * stored relative and resolved with getAbsolutelyPath. prepare() is synchronous, so a slow
     * file delays the caller's thread.
     */
    @Override
    public void playMusic(final String bgURL, final String voiceURL) {
        stopMusic();
        if (!StringUtils.isEmpty(bgURL)) {
            try {
                bgMusicPlayer = null;
                bgMusicPlayer = new MediaPlayer();
                bgMusicPlayer.reset();
                LogUtil.d("====bgURL " + bgURL);
                bgMusicPlayer.setDataSource(FilePathManager.getAbsolutelyPath(bgURL));
                // Looping: on completion the player is released and playMusic runs again with the
                // same music and no voice. Because that call begins with stopMusic, a voice track
                // still playing then is also released.
                bgMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        bgMusicPlayer.release();
                        bgMusicPlayer = null;
                        playMusic(bgURL, "");
                    }
                });
                // Background music plays at 20% volume and voice at full volume, so narration
                // stays audible above it.
                bgMusicPlayer.setVolume(0.2f, 0.2f);
                bgMusicPlayer.prepare();
                bgMusicPlayer.start();
            } catch (Exception e) {
                LogUtil.e("test", "playMusic-->" + e.getMessage());
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(voiceURL)) {
            try {
                voiceMusicPlayer = null;
                voiceMusicPlayer = new MediaPlayer();
                voiceMusicPlayer.reset();
                LogUtil.d("====voiceURL " + voiceURL);
                voiceMusicPlayer.setDataSource(FilePathManager.getAbsolutelyPath(voiceURL));
                voiceMusicPlayer.setVolume(1f, 1f);
                voiceMusicPlayer.prepare();
                voiceMusicPlayer.start();
            } catch (Exception e) {
                LogUtil.e("test", "voicePlayer-->" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopMusic() {
        // Players that report isPlaying() are paused; every existing player is released here.
        try {
            if (bgMusicPlayer != null) {
                if (bgMusicPlayer.isPlaying()) {
                    bgMusicPlayer.pause();
                }
                bgMusicPlayer.release();
            }
            if (voiceMusicPlayer != null) {
                if (voiceMusicPlayer.isPlaying()) {
                    voiceMusicPlayer.pause();
                }
                voiceMusicPlayer.release();
            }
        } catch (Exception e) {
            // The return in the catch still runs the finally block, so both fields are nulled even
            // if pause or release throws.
            return;
        } finally {
            voiceMusicPlayer = null;
            bgMusicPlayer = null;
        }
    }

    /**
     * Only a text element that is already selected opens the font editor; the first tap selects
     * it, a second tap edits it. The result returns under request 555.
     */
    @Override
    public void onActorClick(BaseActorFO baseActorFO) {
        if (baseActorFO instanceof TextFO && baseActorFO.isSelected()) {
            String text = ((TextFO) baseActorFO).getText();
            // The placeholder text is blanked, so the editor opens with an empty field.
            if (text.equalsIgnoreCase("点击输入文字")) {
                text = "";
            }
            LogUtil.d("onActorClick=======color:" + ((TextFO) baseActorFO).getColorHex());
            LogUtil.d("TextPOS" + " " + "=======" + "click actor  pos:" + ((TextFO) baseActorFO).getBottomLeftCorner());
            Intent intent = new Intent(LorraVioActivity.this, FontActivity.class);
            intent.putExtra("elementId", baseActorFO.getElementId());
            intent.putExtra("font", text);
            intent.putExtra("color", ((TextFO) baseActorFO).getColorHex());
            intent.putExtra("isNeedHideRadio", false);
            intent.putExtra("isHide", false);
            intent.putExtra("type", ((TextFO) baseActorFO).getTextType().toString());
            startActivityForResult(intent, 555);
        }
    }

    @Override
    public void exit() {
        LogUtil.e("LorraVioActivity", "exit()");
    }

    @Override
    public void showZoomBtn(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                zoomBtnLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void showCloseBtn(final boolean isShow, final BaseActorFO actorFO) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The actor goes on the close button's tag; closeListener reads it back when the
                // button is tapped.
                closeBtn.setTag(actorFO);
                closeBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A null model makes changeDidianFragment show the animation editor with a new, empty scene.
     */
    @Override
    public void onNewDidian(String type) {//添加动画场景
        stopMusic();
        showProcessingDialog("数据处理中");
        changeDidianFragment(null);
        dismissProcessingDialog();
    }

    @Override
    public void onChangeDidian(final String didianId, DesignDiDianModel model) {//切换场景
        stopMusic();
        showProcessingDialog("数据处理中");
        changeDidianFragment(model);
        dismissProcessingDialog();
    }

    /**
     * Removes the scene and moves to the scene returned by removeOneDidian. If none is returned, a
     * blank animation scene opens. Video scenes lower videoDidianCount first, because the type can
     * only be checked before removal.
     */
    @Override
    public void onDelDidian(String didianId) {//删除场景
        stopMusic();
        showProcessingDialog("数据处理中");
        if (filmDesignSceneBiz.isVideo(didianId)) {
            videoDidianCount--;
        }
        String nextDidianId = filmDesignSceneBiz.removeOneDidian(didianId);
        if (StringUtils.isEmpty(nextDidianId)) {
            changeDidianFragment(null);
        } else {
            changeDidianFragment(filmDesignSceneBiz.gainDidianModel(nextDidianId));
        }
        dismissProcessingDialog();
    }

    /**
     * Dispatches on request codes this activity set when it started each child screen. Most
     * branches need RESULT_OK; camera returns (103, 105) test for the custom code 10111.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("Onemovie===onActivityResult===" + "requestCode:" + requestCode + ";resultCode:" + resultCode);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    List<VideoModel> videoList = (ArrayList<VideoModel>) data.getSerializableExtra("data");
                    DesignDiDianModel model = createVideoDidian(videoList);
                    currentDidianId = model.didianID;
                    // The video editor fragment is recreated, so no state from an earlier video
                    // scene carries over into the new one.
                    videoMovieFragment = new VideoMovieFragment();
                    changeDidianFragment(model);
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    List<Photo> photoModels = (ArrayList<Photo>) data.getSerializableExtra("data");
                    DesignActionModel actionModel = DesignModelHelper.generateAlbumMovieModel(
                            DesignActionPhotosModel.Effect_Mode_Keys[0],
                            "3000",
                            photoModels
                    );
                    // Same album setup as initData, except saveScene receives "" instead of null
                    // as the scene id.
                    currentDidianId = filmDesignSceneBiz.saveScene("", new DesignSceneModel(
                            photoModels.get(0).getId(),
                            photoModels.get(0).getName(),
                            FilePathManager.getRelativiePath(photoModels.get(0).getPathInProject()),
                            FilePathManager.getRelativiePath(photoModels.get(0).getPathInProject()),
                            "",
                            ""));
                    // Scene length is 3000 ms per picked photo, e.g. 5 photos give "15000".
                    filmDesignSceneBiz.saveAction(currentDidianId, actionModel, "" + photoModels.size() * 3000);
                    changeDidianFragment(filmDesignSceneBiz.gainDidianModel(currentDidianId));
                }
                break;
            case 103:
                // The camera screen wrote the image under PNG_PATH, so addPhotoAsProp skips the
                // copy.
                if (resultCode == 10111) {
                    final String photoPath = data.getStringExtra("imgPath");
                    addPhotoAsProp(new Photo(photoPath), false);
                }
                break;
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Photo photo = (Photo) data.getSerializableExtra("data");
                        // A picked gallery image lies outside the project, so it is copied in
                        // first.
                        addPhotoAsProp(photo, true);
                    }
                }
                break;
            case 105:
                if (resultCode == 10111) {
                    final String photoPath = data.getStringExtra("imgPath");
                    setPhotoAsBackground(new Photo(photoPath), false);
                }
                break;
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Photo photo = (Photo) data.getSerializableExtra("data");
                        setPhotoAsBackground(photo, true);
                    }
                }
                break;
            case 107:
                // Result code 5 only removes the action with the returned id; it carries no
                // new music.
                if (resultCode == 5 && !StringUtils.isEmpty(data.getStringExtra("action_id")) && currentFragment instanceof GdxFragment) {
                    ((GdxFragment) currentFragment).removeAction(data.getStringExtra("action_id"));
                }
                // New or edited background music. The action is built from the returned file and
                // ids and saved with time "0".
                if (resultCode == Activity.RESULT_OK) {
                    TalkingDataConstants.onEvent(this, "动画场景点击插入背景音乐", "");
                    String fileUrl = data.getStringExtra("fileUrl");
                    String run_time = data.getStringExtra("run_time");
                    String action_id = data.getStringExtra("action_id");
                    String file_id = data.getStringExtra("file_id");
                    String file_name = data.getStringExtra("file_name");
                    String playOrder = data.getStringExtra("play_order");
                    DesignActionBgSoundModel actionModel = DesignModelHelper.initBgsoundActionModel(FilePathManager.getRelativiePath(fileUrl), run_time, action_id, file_id, file_name);
                    if (currentFragment instanceof GdxFragment) {
                        filmDesignSceneBiz.saveAction(currentDidianId, actionModel, "0");
                        LogUtil.e("Tag", "tag");
                        // "start" means the music should play from the scene's start. The saved
                        // actions are sorted with bgsound first, and the bottom-bar list is
                        // changed to match. A new action (no id) is inserted at index 0; an
                        // existing one is moved to the front.
                        if (playOrder.equalsIgnoreCase("start")) {//如果点击列表置顶播放按钮
                            filmDesignSceneBiz.sortActionByType(currentDidianId, new String[]{"bgsound"});
                            if (StringUtils.isEmpty(action_id)) {
                                actionModels.add(0, actionModel);
                            } else {
                                for (int i = 0; i < actionModels.size(); i++) {//将列表置顶播放的背景音乐切换到第一位
                                    if (action_id.equalsIgnoreCase(actionModels.get(i).actionID)) {
                                        DesignActionModel model = actionModels.get(i);
                                        actionModels.remove(i);
                                        actionModels.add(0, model);
                                    }
                                }
                            }
                        } else {
                            ((GdxFragment) currentFragment).applyAction(actionModel);
                        }
                        onActionListChanged();
                    }
                    // Previews the chosen track even if the animation editor is not current.
                    playMusic(fileUrl, null);
                }
                break;
            case 108:
                if (resultCode == Activity.RESULT_OK) {
                    // Re-recorded FM audio. The first action of the current scene is the FM
                    // recording, and its three length fields are set to the new duration. Example:
                    // a duration of 45 sets actime, runtime and soundObj.duration to "45". The
                    // scene is then reloaded and saved.
                    DesignDiDianModel model = ((ILorraVioFragment) currentFragment).getmDidianModel();
                    DesignActionFMModel actionModel = (DesignActionFMModel) model.action.get(0);
                    int time = data.getIntExtra("duration", 1);
                    actionModel.actime = time + "";
                    actionModel.runtime = time + "";
                    actionModel.soundObj.duration = time + "";
                    ((ILorraVioFragment) currentFragment).loadDidian(model);
                    filmDesignSceneBiz.saveDidian(model);
                }
                break;
            case 109:
                if (resultCode == Activity.RESULT_OK) {
                    currentFragment = fmFragment;
                    // A new FM scene uses a fixed default background image. If the file is
                    // missing, the bundled bitmap is written on a separate thread while the scene
                    // model below is saved with the path at once.
                    final File file = new File(FilePathManager.PNG_PATH + "/fm_bg.jpg");
                    if (!file.exists())
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.om_img_audio_def);
                                PictureUtil.saveBitmap(file.getPath(), bitmap);
                            }
                        }).start();
                    DesignSceneModel sceneModel = new DesignSceneModel(
                            Uuid.generateFMId(),
                            "fm_bg",
                            FilePathManager.getRelativiePath(file.getPath()),
                            FilePathManager.getRelativiePath(file.getPath()),
                            "",
                            "");
                    currentDidianId = filmDesignSceneBiz.saveScene(null, sceneModel);
                    DesignActionModel actionModel = DesignModelHelper.initDesignActionFMModel(data.getIntExtra("duration", 1) + "", "tape", "", FilePathManager.getRelativiePath(data.getStringExtra("url")));
                    filmDesignSceneBiz.saveAction(currentDidianId, actionModel, actionModel.runtime);
                    changeDidianFragment(filmDesignSceneBiz.gainDidianModel(currentDidianId));
                    showUiSwitch(LorraVioUiSwitch.Fm_State.value);
                    showRightView(HalfSizeType.fmBtnMenu);
                }
                break;
            // After a theme is saved, the title or trailer scene is reloaded. Any topOrEnd other
            // than "top" or "end" leaves model null, which opens a blank animation scene.
            case 110:// 修改头尾主题
                if (resultCode == Activity.RESULT_OK) {
                    isChanged = true;
                    String theme = data.getStringExtra("effectMode");
                    String topOrEnd = data.getStringExtra("topOrEnd");
                    DesignDiDianModel model = null;
                    filmDesignSceneBiz.saveTopEndTheme(theme, topOrEnd);
                    if ("top".equalsIgnoreCase(topOrEnd)) {
                        model = filmDesignSceneBiz.gainTopDidianModel();
                    } else if ("end".equalsIgnoreCase(topOrEnd)) {
                        model = filmDesignSceneBiz.gainEndDidianModel();
                    }
                    changeDidianFragment(model);
                }
                break;
            case 111:// 自定义人物
                if (resultCode == Activity.RESULT_OK) {
                    String headid = data.getStringExtra("data");
                    RoleScModel roleScModel = LocalDataManager.getInstance().getRoleDao().queryByHeadId(headid);
                    // A head id with no matching role in the local database is ignored.
                    if (roleScModel != null) {
                        onGainActorDetail(roleScModel);
                    }
                }
                break;
            case 112:// 选择人物
                if (resultCode == Activity.RESULT_OK) {
                    String roleModelID = data.getStringExtra("RoleScModelID");
                    RoleScModel roleScModel = LocalDataManager.getInstance().getRoleDao().querById(roleModelID);
                    onGainActorDetail(roleScModel);
                }
                break;
            case 113:// 背景素材店
                if (resultCode == Activity.RESULT_OK) {
                    String id = data.getStringExtra("id");
                    SceneScModel scModel = LocalDataManager.getInstance().getSceneDao().querById(id);
                    // Background from the material store. An SVG asset is displayed from its
                    // rendered sibling: "x.svg" is read as "x.svg.PNG".
                    final File svg = new File(FilePathManager.MATERIAL_PATH + scModel.getDownloadPath());
                    String parent = svg.getParent();
                    LogUtil.d("parent:" + parent.substring(parent.lastIndexOf("/") + 1, parent.length()));
                    final File dst = new File(FilePathManager.PRODUCTION_PATH + scModel.getShareLocalPath());
                    String url = FilePathManager.MATERIAL_PATH + scModel.getDownloadPath();
                    if (url.endsWith(".svg")) {
                        url += ".PNG";
                    }
                    DesignSceneModel sceneModel = new DesignSceneModel(scModel.getId(), svg.getName(), scModel.getShareLocalPath(), scModel.getShareLocalPath(), "", "");
                    onChangeBackground(sceneModel, new File(url), 1);
                    // The original asset is copied into the project on a worker thread, and only
                    // once, since an existing destination is kept.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!dst.exists()) {
                                FileUtil.copyFile(svg, dst);
                            }
                        }
                    }).start();
                }
                break;
            case 114://自定义道具
                if (resultCode == Activity.RESULT_OK) {
                    String id = data.getStringExtra("id");
                    PropScModel scModel = LocalDataManager.getInstance().getPropDao().querById(id);
                    // A prop picked from the store goes through the same handler as a tap on the
                    // prop panel, so the copy and GIF rules there apply.
                    propItemListener.onItemClick(null, 0, scModel);
                }
                break;

            case 555://点击编辑文字
                // Runs whenever data is present, whatever the result code; the font screen's
                // chosen text and color replace the element's.
                if (data != null) {
                    String elementId = data.getStringExtra("elementId");
                    String content = data.getStringExtra("font");
                    String color = data.getStringExtra("color");
                    boolean ishide = data.getBooleanExtra("isHide", false);
                    if (currentFragment instanceof GdxFragment)
                        ((GdxFragment) currentFragment).changeText(elementId, content, color);
                }
                break;

            case 556://点击编辑动作过程中
                // A finished recording updates the element's voice action with the new file, type,
                // length and action id.
                if (resultCode == Activity.RESULT_OK) {
                    String elementId = data.getStringExtra("elementId");
                    String type = data.getStringExtra("type");
                    String path = data.getStringExtra("path");
                    String mp3Time = data.getStringExtra("mp3_time");

                    String action_id = data.getStringExtra("action_id");
                    Log.e("Runtime", "onActivityResult mp3_time:" + mp3Time);

                    if (currentFragment instanceof GdxFragment) {
                        ((GdxFragment) currentFragment).updateVoiceOver(elementId, type, path, mp3Time, action_id);
                    }
                } else {
                    // Without RESULT_OK, nulls are passed for the element, leaving the fragment to
                    // handle a cancelled recording.
                    if (currentFragment instanceof GdxFragment && data != null) {
                        String elementId = data.getStringExtra("elementId");
                        ((GdxFragment) currentFragment).updateVoiceOver(elementId, null, null, null, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener zoomInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentFragment instanceof GdxFragment) {
                // tryZoomIn and tryZoomOut return false at their limit, which shows the toast.
                if (!((GdxFragment) currentFragment).tryZoomIn()) {
                    ToastUtils.shortShow(LorraVioActivity.this, "不能再放大了 ");
                }
            }
        }
    };

    private View.OnClickListener zoomOutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentFragment instanceof GdxFragment) {
                if (!((GdxFragment) currentFragment).tryZoomOut()) {
                    ToastUtils.shortShow(LorraVioActivity.this, "不能再缩小了 ");
                }
            }
        }
    };

    /**
     * Reads the actor that showCloseBtn stored on the button tag and ends its edit mode.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentFragment instanceof GdxFragment) {
                ((GdxFragment) currentFragment).finishEditing((BaseActorFO) v.getTag());
            }
        }
    };

    private View.OnClickListener guideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ILorraVioFragment) currentFragment).showGuide();
        }
    };

    private View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitEdit();
        }
    };

    /**
     * Checked expands the action bar with a circular reveal and makes room on the right. Unchecked
     * collapses it. The padding and icon are reset only when the animation ends and the box is
     * still unchecked, since the user may tap again during the animation.
     */
    private CompoundButton.OnCheckedChangeListener shrinkCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                actionListContainer.setPadding(0, 0, DisplayUtil.dip2px(LorraVioActivity.this, 15), 0);
                CircularAnim.show(actionLayout)
                        .triggerView(shrinkCheckBox)
                        .go(new CircularAnim.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                            }
                        });
                shrinkCheckBox.setBackgroundResource(R.drawable.om_round_action_open);
            } else {
                CircularAnim.hide(actionLayout)
                        .triggerView(shrinkCheckBox)
                        .go(new CircularAnim.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                if (!shrinkCheckBox.isChecked()) {
                                    actionListContainer.setPadding(0, 0, 0, 0);
                                    shrinkCheckBox.setBackgroundResource(R.drawable.om_round_action_indent);
                                }
                            }
                        });
            }
        }
    };

    /**
     * @Description:预览事件
     */
    private View.OnClickListener previewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Writes the design to storage and hands it to SaveMovieManager before the player
            // opens, so the player reads the current edits.
            showProcessingDialog("数据处理中");
            Log.e("previewListener", "previewListener=====click");
            filmDesignSceneBiz.storeDataToSdCard();
            SaveMovieManager.newInstance(LorraVioActivity.this).setFilmDesignSceneBiz(filmDesignSceneBiz);
            DesignDiDianModel model = filmDesignSceneBiz.getFirstDidianModel();
            // The cover image (icon.jpg) comes from the first scene's background. SVG backgrounds
            // use the rendered ".PNG" material file; others copy the scene file.
            if (model.scene.url.endsWith(".svg")) {
                SceneScModel scModel = LocalDataManager.getInstance().getSceneScModelByUrl(model.scene.url);
                FileUtil.copyFile(FilePathManager.MATERIAL_PATH + scModel.getDownloadPath() + ".PNG", FilePathManager.PRODUCTION_PATH + File.separator + "icon.jpg");
            } else {
                FileUtil.copyFile(FilePathManager.getAbsolutelyPath(model.scene.url), FilePathManager.PRODUCTION_PATH + File.separator + "icon.jpg");
            }
            dismissProcessingDialog();
            Intent intent = new Intent(LorraVioActivity.this, LocalPlayerActivity.class);
            intent.putExtra("movie_id", movieId);
            startActivity(intent);
        }
    };

    /**
     * Handles the insert and title/trailer float menus. Insert, background and figure first reset
     * the UI through Com_null, then open their panels.
     */
    private BtnClickListener insertBtnListener = new BtnClickListener() {
        @Override
        public void onBtnClick(BtnType type, String actorElementId) {
            if (type == BtnType.insert) {//场景插入
                showUiSwitch(LorraVioUiSwitch.Com_null.value);
                HalfSizeBaseView view = halfSizeManager.show(HalfSizeType.insert, null);
                // imgItemListener handles the entries of the insert panel, keyed by position.
                view.setItemClickListener(imgItemListener);
                if (currentFragment != null) {
                    ((ILorraVioFragment) currentFragment).onRightViewShow();
                }
            } else if (type == BtnType.bg) {
                showUiSwitch(LorraVioUiSwitch.Com_null.value);
                showRightView(HalfSizeType.bg);
            } else if (type == BtnType.figure) {
                showUiSwitch(LorraVioUiSwitch.Com_null.value);
                showRightView(HalfSizeType.figure);
            } else if (type == BtnType.theme) {
                // Theme goes to gdxFragment directly, not through currentFragment.
                gdxFragment.openThemeEditor();
            }
        }
    };

    private BtnClickListener albumMovieBtnListener = new BtnClickListener() {
        @Override
        public void onBtnClick(BtnType type, String actorElementId) {
            // Each button maps to one album editor; nothing happens unless the album editor is
            // current.
            if (currentFragment instanceof AlbumMovieFragment) {
                AlbumMovieFragment fragment = ((AlbumMovieFragment) currentFragment);
                switch (type) {
                    case albumMovieSubtitle:
                        fragment.openSubtitle();
                        break;
                    case albumMoviePic:
                        fragment.openPhotoManage();
                        break;
                    case albumMovieMusic:
                        fragment.openBgMusic();
                        break;
                    case albumMovieSound:
                        fragment.openVoiceover();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private BtnClickListener fmBtnListener = new BtnClickListener() {
        @Override
        public void onBtnClick(BtnType type, String actorElementId) {
            // Playback stops first so the recorder does not compete with the scene's audio.
            if(currentFragment instanceof FmSceneFragment){
                ((FmSceneFragment) currentFragment).stopPlaying();
            }
            // 录制校园fm
            Intent intent = new Intent(LorraVioActivity.this, RecordingSoundActivity.class);
            DesignDiDianModel model = ((ILorraVioFragment) currentFragment).getmDidianModel();
            DesignActionFMModel actionModel = (DesignActionFMModel) model.action.get(0);
            // The model is read again from the design by currentDidianId, so the recorder gets the
            // stored duration and file of the FM action.
            model = filmDesignSceneBiz.gainDidianModel(currentDidianId);
            actionModel = (DesignActionFMModel) model.action.get(0);
            // duration is stored as a string and sent to the recorder as a Long; the result
            // returns under request 108.
            intent.putExtra("duration", Long.valueOf(actionModel.soundObj.duration));
            intent.putExtra("file_path", actionModel.soundObj.url);
            intent.putExtra("from", "LorraVioActivity");
            startActivityForResult(intent, 108);
        }
    };

    private BtnClickListener videoMovieBtnListener = new BtnClickListener() {
        @Override
        public void onBtnClick(BtnType type, String actorElementId) {
            if (currentFragment instanceof VideoMovieFragment) {
                switch (type) {
                    case videoMovieSubtitle:
                        ((VideoMovieFragment) currentFragment).openSubtitleEditor();
                        break;
                    case videoMovieClip:
                        ((VideoMovieFragment) currentFragment).openClipEditor();
                        break;
                    case videoMovieHighGrade:
                        ((VideoMovieFragment) currentFragment).showVideoEditMenu();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * @Description:点击右侧加号，各选项
     */
    private OnItemClickListener2 imgItemListener = new OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int pos, Object obj) {
            LogUtil.d("=======" + pos);
            switch (pos) {
                case 0:
                    showRightView(HalfSizeType.img);
                    break;
                case 1:
                    if (currentFragment instanceof GdxFragment) {
                        TalkingDataConstants.onEvent(LorraVioActivity.this, "动画场景点击插入文字", "");
                        ((GdxFragment) currentFragment).addText();
                    }
                    break;
                case 2:
                    startActivityForResult(new Intent(LorraVioActivity.this, BgMusicActivity.class).putExtra("caller", "LorraVioActivity"), 107);
                    // The UI returns to the normal animation state as soon as the child screen is
                    // launched, not when it returns.
                    showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                    break;
                case 3:
                    Intent intent = new Intent(LorraVioActivity.this, RecordingActivity.class);
                    intent.putExtra("caller", "LorraVioActivity");
                    intent.putExtra("type", "voiceover");
                    intent.putExtra("element_id", "tiprole");
                    startActivityForResult(intent, 556);
                    showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                    break;
                case 4:
                    showRightView(HalfSizeType.prop);
                    break;
                case 5:
                    // Camera editing shows the zoom buttons and the action menu, then resets the
                    // fragment's camera edit state.
                    showZoomBtn(true);
                    showRightView(HalfSizeType.actionBtnMenu);
                    ((GdxFragment) currentFragment).resetCameraEdit();
                    break;
                case 6:
                    LogUtil.d("=== new photo didian");
                    Intent photoPickIntent = new Intent(LorraVioActivity.this, PhotoPickActivity.class);
                    photoPickIntent.putExtra("from", "LorraVioActivity");
                    photoPickIntent.putExtra("movie_id", movieId);
                    startActivityForResult(photoPickIntent, 102);
                    break;
                case 7:
                    Intent intentFM = new Intent(LorraVioActivity.this, RecordingSoundActivity.class);
                    intentFM.putExtra("from", "LorraVioActivity");
                    intentFM.putExtra("isNewFM", true);
                    startActivityForResult(intentFM, 109);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Position 0 adds a title scene and position 1 a trailer scene. The new model and its scene
     * are saved before changeDidianFragment loads it.
     */
    private OnItemClickListener2 thumbnailItemListener = new OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int pos, Object obj) {
            DesignDiDianModel model = null;
            stopMusic();
            showProcessingDialog("数据处理中");
            if (pos == 0) {
                LogUtil.d("====== new top didian");
                model = DesignModelHelper.initDidianTopModel(null, null);
            } else if (pos == 1) {
                LogUtil.d("====== new end didian");
                model = DesignModelHelper.initDidianEndModel(null, null);
            }

            filmDesignSceneBiz.saveDidian(model);
            filmDesignSceneBiz.saveScene(model.didianID, model.scene);

            changeDidianFragment(model);
            dismissProcessingDialog();
        }
    };

    /**
     * Buttons of the prop float menu. Each receives the selected prop's element id from the menu.
     */
    private BtnClickListener propBtnListener = new BtnClickListener() {
        @Override
        public void onBtnClick(BtnType type, final String actorElementId) {
            LogUtil.d("IBtnClickListener====>" + type);
            if (type == BtnType.appear) {
                HalfSizeBaseView view = halfSizeManager.show(HalfSizeType.propAppear, null);
                view.setItemClickListener(commonActionFloatBtnListener);
                ((PropAppearDismissView) view).setPropName(actorElementId);
            } else if (type == BtnType.move) {
                commonActionFloatBtnListener.onClickMove();
                showRightView(null);
                setFragmentEnabled(false);
            } else if (type == BtnType.dismiss) {
                HalfSizeBaseView view = halfSizeManager.show(HalfSizeType.propDismiss, null);
                view.setItemClickListener(commonActionFloatBtnListener);
                ((PropAppearDismissView) view).setPropName(actorElementId);
            } else if (type == BtnType.delete) {
                if (currentFragment instanceof GdxFragment) {
                    // Delete works only when the element still exists. The prompt wording depends
                    // on whether it is text or a static or animated prop; other actor types get an
                    // empty prompt.
                    BaseActorFO actorFO = ((GdxFragment) currentFragment).findActor(actorElementId);
                    showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                    if (actorFO != null) {
                        String tips = "";
                        if (actorFO instanceof TextFO) {
                            tips = "确定删除该文字及TA的动作吗？";
                        } else if (actorFO instanceof PropActor || actorFO instanceof GifPropActor) {
                            tips = "确定删除该道具及TA的动作吗？";
                        }
                        new TipsDialogForGdx(LorraVioActivity.this, "", tips, new TipsDialogForGdx.TipsDialogListener() {
                            @Override
                            public void onConfirm() {
                                if (currentFragment instanceof GdxFragment) {
                                    ((GdxFragment) currentFragment).removeElement(actorElementId);
                                    showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                    }
                }
            } else if (type == BtnType.greenScreen && currentFragment instanceof GdxFragment) {
                ((GdxFragment) currentFragment).applyGreenScreen(actorElementId);
            }
        }
    };

    /**
     * Negative positions are the panel's fixed tiles: -1 camera (103), -2 gallery (104). Other
     * taps carry a store prop, a Photo or a video sticker.
     */
    private OnItemClickListener2 propItemListener = new OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int pos, final Object object) {
            if (-1 == pos) {
                startTakePhoto(103);
            } else if (-2 == pos) {
                startPickPhoto(104);
            } else if (object instanceof PropScModel) {
                if (currentFragment instanceof GdxFragment) {
                    File file = new File(FilePathManager.MATERIAL_PATH + ((PropScModel) object).getDownloadPath());
                    final File materialFile = new File(FilePathManager.PRODUCTION_PATH + ((PropScModel) object).getShareLocalPath());
                    // A store prop's file is copied into the project only once; an existing copy
                    // is kept.
                    if (!materialFile.exists()) {
                        FileUtil.copyFile(file, materialFile);
                    }

                    if (((PropScModel) object).getDownloadPath().endsWith(".gif")) {
                        if (currentFragment instanceof GdxFragment) {
                            // At most three animated props per scene: with three present, a fourth
                            // GIF only shows a toast.
                            if (((GdxFragment) currentFragment).getGifPropCount() >= 3) {
                                ToastUtils.shortShow(LorraVioActivity.this, "动态道具最多添加三个");
                            } else {
                                showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                                showProcessingDialog("加载中");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final PropScModel model = (PropScModel) object;
                                        InputStream is;
                                        try {
                                            is = new FileInputStream(FilePathManager.getAbsolutelyPath(model.getDownloadPath()));
                                            // The decoder parses on this worker thread. Once
                                            // parsing succeeds, the prop is added on the UI
                                            // thread. The decoder is kept in the gifDecoder field,
                                            // and the callback reads that field rather than its
                                            // decoder argument.
                                            gifDecoder = new GifDecoder(is, new GifAction() {
                                                @Override
                                                public void parseOk(boolean parseStatus, int frameIndex, GifDecoder decoder) {
                                                    if (gifDecoder.parseOk()) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (currentFragment instanceof GdxFragment) {
                                                                    ((GdxFragment) currentFragment).addProp(null, model, gifDecoder);
                                                                }
                                                                dismissProcessingDialog();
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                            gifDecoder.run();
                                            is.close();
                                        } catch (Exception e) {
                                            dismissProcessingDialog();
                                            LogUtil.e("test", "=========" + e.getMessage());
                                        }
                                    }
                                }).start();
                            }
                        }
                    } else {
                        PropScModel model = (PropScModel) object;
                        // Static props are added from the material folder path, not from the
                        // project copy.
                        String url = FilePathManager.MATERIAL_PATH + model.getDownloadPath();
                        ((GdxFragment) currentFragment).addProp(url, model, null);
                    }
                }
            } else if (object instanceof Photo) {
                Photo photo = (Photo) object;
                File file = new File(photo.getPathInProject());
                // A Photo gets a fresh random file name, so picking the same image twice makes two
                // separate prop files.
                File dstFile = new File(FilePathManager.PNG_PATH + File.separator + Uuid.generateCustomPicId() + ".png");
                if (!dstFile.exists()) {
                    FileUtil.copyFile(file, dstFile);
                }
                PropScModel prop = new PropScModel();
                prop.setId(Uuid.generateCustomPicId());
                prop.setName(new File(photo.getPath()).getName());
                prop.setDownloadPath(FilePathManager.getRelativiePath(dstFile.getPath()));

                if (currentFragment instanceof GdxFragment) {
                    ((GdxFragment) currentFragment).addProp(dstFile.getPath(), prop, null);
                }
            } else {
                if (object instanceof VideoStickerDraftModel) {
                    if (currentFragment instanceof GdxFragment) {
                        if (((GdxFragment) currentFragment).getGifPropCount() >= 3) {
                            ToastUtils.shortShow(LorraVioActivity.this, "动态道具最多添加三个");
                        } else {
                            showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                            showProcessingDialog("加载中");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String url = ((VideoStickerDraftModel) object).url;
                                    // A sticker is copied out of the app's bundled assets to a new
                                    // GIF file, then goes through the same GIF decode path and
                                    // three-prop limit as store props.
                                    String dstPath = FilePathManager.PNG_PATH + File.separator + Uuid.generateCustomPicId() + ".gif";
                                    File outFile = new File(dstPath);
                                    if (!outFile.exists()) {
                                        FileUtil.copyAsses(LorraVioActivity.this, url,
                                                new File(dstPath).getParentFile().getAbsolutePath(), new File(dstPath).getName());
                                    }
                                    final PropScModel model = new PropScModel();
                                    model.setId(Uuid.generateCustomPicId());
                                    model.setName(new File(dstPath).getName());
                                    model.setDownloadPath(FilePathManager.getRelativiePath(new File(dstPath).getPath()));

                                    InputStream is;
                                    try {
                                        is = new FileInputStream(FilePathManager.getAbsolutelyPath(model.getDownloadPath()));
                                        gifDecoder = new GifDecoder(is, new GifAction() {
                                            @Override
                                            public void parseOk(boolean parseStatus, int frameIndex, GifDecoder decoder) {
                                                if (gifDecoder.parseOk()) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (currentFragment instanceof GdxFragment) {
                                                                ((GdxFragment) currentFragment).addProp(null, model, gifDecoder);
                                                            }
                                                            dismissProcessingDialog();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                        gifDecoder.run();
                                        is.close();
                                    } catch (Exception e) {
                                        dismissProcessingDialog();
                                        LogUtil.e("test", "=========" + e.getMessage());
                                    }
                                }
                            }).start();

                        }
                    }
                }
            }
        }
    };

    // 是否替换人物标识位
    private boolean isReplacingActor = false;

    private BtnClickListener actorBtnListener = new BtnClickListener() {// 人物菜单按钮
        @Override
        public void onBtnClick(BtnType type, final String actorElementId) {
            switch (type) {
                case action:
                    // Opens the behavior panel for the actor stored by the last showRightView
                    // call.
                    showRightView(HalfSizeType.behavior, currentActorFO);
                    break;
                case delete:
                    new TipsDialogForGdx(LorraVioActivity.this, "", "确定删除该人物及TA的动作吗？", new TipsDialogForGdx.TipsDialogListener() {
                        @Override
                        public void onConfirm() {
                            if (currentFragment instanceof GdxFragment) {
                                ((GdxFragment) currentFragment).removeElement(actorElementId);
                                showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                    break;
                case replace:
                    isReplacingActor = true;
                    // The figure panel opens with the same actor, and the flag routes the chosen
                    // role into the replace confirmation.
                    showRightView(HalfSizeType.figure, currentActorFO);
                    break;
                case direction:
                    if (currentFragment instanceof GdxFragment) {
                        ((GdxFragment) currentFragment).updateActor(currentActorFO);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Positions: 0 photos, 1 subtitle, 2 background music, 3 voice-over, 4 theme. The panel closes
     * after any choice.
     */
    private OnItemClickListener2 albumEditListener = new OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int pos, Object obj) {
            if (currentFragment instanceof AlbumMovieFragment) {
                ((AlbumMovieFragment) currentFragment).showEditButton();
                LogUtil.d("=======" + pos);
                switch (pos) {
                    case 0:
                        ((AlbumMovieFragment) currentFragment).openPhotoManage();
                        break;
                    case 1:
                        ((AlbumMovieFragment) currentFragment).openSubtitle();
                        break;
                    case 2:
                        ((AlbumMovieFragment) currentFragment).openBgMusic();
                        break;
                    case 3:
                        ((AlbumMovieFragment) currentFragment).openVoiceover();
                        break;
                    case 4:
                        ((AlbumMovieFragment) currentFragment).openThemeManage();
                        break;
                    default:
                        break;
                }
                halfSizeManager.hide();
            }
        }
    };

    private OnItemClickListener2 videoEditListener = new OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int pos, Object obj) {
            if (currentFragment instanceof VideoMovieFragment) {
                VideoMovieFragment fragment = (VideoMovieFragment) currentFragment;
                // Positions follow the panel without transition: subtitle, music, voice-over, sticker, filter, effect.
                switch (pos) {
                    case 0:
                        fragment.openSubtitleEditor();
                        break;
                    case 1:
                        if (currentFragment instanceof VideoMovieFragment) {
                            ((VideoMovieFragment) currentFragment).openBgMusicEditor();
                            showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                        }
                        break;
                    case 2:
                        if (currentFragment instanceof VideoMovieFragment) {
                            ((VideoMovieFragment) currentFragment).openVoiceOverEditor();
                            showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                        }
                        break;
                    case 3:
                        if (currentFragment instanceof VideoMovieFragment) {
                            ((VideoMovieFragment) currentFragment).openStickerEditor();
                            showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                        }
                        break;
                    case 4:
                        if (currentFragment instanceof VideoMovieFragment) {
                            ((VideoMovieFragment) currentFragment).openFilterEditor();
                            showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                        }
                        break;
                    case 5:
                        ((VideoMovieFragment) currentFragment).openEffectEditor();
                        showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                        break;
                    default:
                        break;
                }
                // After any choice the video menu state is restored, so the video float menu shows
                // again when the editor closes.
                showUiSwitch(LorraVioUiSwitch.Video_Movie_State.value);
                showRightView(HalfSizeType.videoBtnMenu);
                fragment.onRightViewDismiss();
            }
        }
    };

    /**
     * While a half-size panel is open, the change-background button is hidden. On close it is
     * restored and the fragment is told that the panel is gone.
     */
    private HalfSizeManager.HalfSizeListener halfSizeListener = new HalfSizeManager.HalfSizeListener() {

        @Override
        public void onShow() {
            LogUtil.d("HalfSizeManager:onShow");
            dismissChangeBgBtn();
        }

        @Override
        public void onHide() {
            LogUtil.d("HalfSizeManager:onDismiss");
            notifyChangeBgBtn();
            if (currentFragment != null) {
                ((ILorraVioFragment) currentFragment).onRightViewDismiss();
            }
        }
    };

    /**
     * Motion taps from the behavior panel. Talking motions need a recording first, so they open
     * the recorder (556); other motions are applied at once. The actor comes from the tapped
     * view's tag.
     */
    private OnItemClickListener2 behaviorItemListener = new OnItemClickListener2() {
        @Override
        public void onItemClick(View view, int pos, Object obj) {
            if (currentFragment instanceof GdxFragment) {
                if (obj instanceof RoleMotionModel.DataBean.MotionListBean) {
                    RoleMotionModel.DataBean.MotionListBean motionModel = (RoleMotionModel.DataBean.MotionListBean) obj;
                    if (!motionModel.isDragonBoneRole()) {
                        BaseActorFO tag = (BaseActorFO) view.getTag();
                        // For regular actors the type string must match an ActorFO.MOTION_TYPE
                        // constant; valueOf throws on any other string.
                        ActorFO.MOTION_TYPE type = ActorFO.MOTION_TYPE.valueOf(motionModel.getType());
                        switch (type) {
                            case talk:
                            case sit_talk:
                            case snicker:
                            case questionstalk:
                            case excitedtalk:
                            case pointedtalk:
                            case walktalk:
                            case shytalk:
                                Intent intent = new Intent(LorraVioActivity.this, RecordingActivity.class);
                                intent.putExtra("type", motionModel.getType());
                                intent.putExtra("element_id", tag.getElementId());
                                startActivityForResult(intent, 556);
                                break;
                            default:
                                ((GdxFragment) currentFragment).applyMotion(tag, motionModel);
                                break;
                        }
                    } else {// 人物骨骼
                        // Skeleton (DragonBone) actors compare raw type strings, and their talking
                        // list also includes "snickertalk".
                        DragonBoneActor tag = (DragonBoneActor) view.getTag();
                        switch (motionModel.getType()) {
                            case "talk":
                            case "sit_talk":
                            case "snicker":
                            case "questionstalk":
                            case "excitedtalk":
                            case "pointedtalk":
                            case "walktalk":
                            case "shytalk":
                            case "snickertalk":
                                Intent intent = new Intent(LorraVioActivity.this, RecordingActivity.class);
                                intent.putExtra("type", motionModel.getType());
                                intent.putExtra("element_id", tag.getElementId());
                                startActivityForResult(intent, 556);
                                break;
                            default:
                                ((GdxFragment) currentFragment).applyMotion(tag, motionModel);
                                break;
                        }
                    }
                } else if (obj instanceof String) {
                    // A plain string is an action name: its definition is looked up in the global
                    // action model, and LocalDataManager decides whether it is a talking action.
                    AllActionModel.DataBean.AssListBean.ListBean assListBean = LocalDataManager.getInstance().getAllActionModel().getListBean((String) obj);
                    DragonBoneActor tag = (DragonBoneActor) view.getTag();
                    if (LocalDataManager.getInstance().isTalkAction((String) obj)) {
                        Intent intent = new Intent(LorraVioActivity.this, RecordingActivity.class);
                        intent.putExtra("type", (String) obj);
                        intent.putExtra("element_id", tag.getElementId());
                        startActivityForResult(intent, 556);
                    } else {
                        ((GdxFragment) currentFragment).applyMotion(tag, assListBean);
                    }
                }
            }
        }
    };

    /**
     * The image-insert panel reverses the prop panel's tiles: here -1 opens the gallery (104) and
     * -2 the camera (103). The insert menu is shown again before either runs.
     */
    private OnItemClickListener2<Object> insertItemListener = new OnItemClickListener2<Object>() {
        @Override
        public void onItemClick(View view, int pos, Object object) {
            showRightView(HalfSizeType.insertBtnMenu);
            if (pos == -1) {
                startPickPhoto(104);
            } else if (pos == -2) {
                startTakePhoto(103);
            } else if (object instanceof Photo) {
                Photo photo = (Photo) object;
                File file = new File(photo.getPathInProject());
                // As in the prop panel, each inserted photo is copied to a newly named PNG in the
                // project.
                File dstFile = new File(FilePathManager.PNG_PATH + File.separator + Uuid.generateCustomPicId() + ".png");
                if (!dstFile.exists()) {
                    FileUtil.copyFile(file, dstFile);
                }
                PropScModel prop = new PropScModel();
                prop.setId(Uuid.generateCustomPicId());
                prop.setName(new File(photo.getPath()).getName());
                prop.setDownloadPath(FilePathManager.getRelativiePath(dstFile.getPath()));

                if (currentFragment instanceof GdxFragment) {
                    ((GdxFragment) currentFragment).addProp(dstFile.getPath(), prop, null);
                }
            }
        }
    };

    /**
     * pos selects the source: -1 gallery (106), -2 camera (105), -3 clear the image (null file),
     * any other value uses the given model and file. Only the animation editor applies the change.
     */
    @Override
    public void onChangeBackground(DesignSceneModel sceneModel, File file, int pos) {
        if (pos == -1) {
            startPickPhoto(106);
        } else if (pos == -2) {
            startTakePhoto(105);
        } else if (pos == -3) {
            if (currentFragment instanceof GdxFragment) {
                ((GdxFragment) currentFragment).changeBackground(sceneModel, null);
            }
        } else {
            if(currentFragment instanceof GdxFragment) {
                ((GdxFragment) currentFragment).changeBackground(sceneModel, file);
            }
        }
    }

    @Override
    public void onAddCustomActor() {
        // The custom-figure result comes back under request 111 as a head id.
        Intent intent = new Intent(this, CustomFigureActivity.class);
        intent.putExtra("movie_id", getMovieId());
        startActivityForResult(intent, 111);
        showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
    }

    /**
     * In replace mode the swap waits for confirmation and uses currentActorFO as the target.
     * Otherwise the role is added at once. The flag is cleared right after the dialog is shown,
     * while the confirm callback still reads currentActorFO.
     */
    @Override
    public void onGainActorDetail(final RoleScModel roleModel) {
        if (currentFragment instanceof GdxFragment) {
            if (isReplacingActor) {
                new TipsDialogForGdx(LorraVioActivity.this, "", "确定替换该人物及TA的动作吗？", new TipsDialogForGdx.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (currentFragment instanceof GdxFragment) {
                            ((GdxFragment) currentFragment).bindRole(roleModel, currentActorFO);
                            showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                        }
                    }

                    @Override
                    public void onCancel() {
                        showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value);
                    }
                }).show();
            } else {
                TalkingDataConstants.onEvent(LorraVioActivity.this, "动画场景点击插入人物", "");
                ((GdxFragment) currentFragment).addRole(roleModel);
            }
            isReplacingActor = false;
        }
    }

    /**
     * Back is handled inside the activity: the panel closes, then the info page returns to the
     * scene list (or to the new-movie form when no scenes exist), the scene list asks to exit, and
     * an editor returns to the scene list. Other cases use the default, which may finish the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            halfSizeManager.hide();
            if (currentFragment instanceof MovieInfoFragment) {
                if (filmDesignSceneBiz.gainDidianList().size() > 0) {
                    changeFragment("scene");
                } else {
                    changeFragment("create");
                }
            } else if (currentFragment instanceof SceneFragment) {
                exitEdit();
            } else if (currentFragment instanceof AlbumMovieFragment
                    || currentFragment instanceof GdxFragment || currentFragment instanceof VideoMovieFragment || currentFragment instanceof FmSceneFragment) {
                showUiSwitch(LorraVioUiSwitch.Com_null.value);
                changeFragment("scene");
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Writes the design to storage, inserts a new movie row with upload count 0, notifies the SDK
     * save listener if one is set, then finishes.
     */
    @Override
    public void saveToSdAndDBThenFinish() {
        filmDesignSceneBiz.storeDataToSdCard();
        MovieModel movieModel = new MovieModel();
        movieModel.setMovieId(movieId);
        movieModel.setMovieName(filmDesignSceneBiz.getMetadataModel().config.movieName);
        movieModel.setCreateTime(filmDesignSceneBiz.getMetadataModel().config.lastTime);
        movieModel.setUploadCount(0);
        LocalDataManager.getInstance().getMovieDao().insert(movieModel);
        if (LorraVioSDK.newInstance().setting.getOnFinishMoviSaveListener() != null) {
            LorraVioSDK.newInstance().setting.getOnFinishMoviSaveListener().onFinishMoviSave(this);
        }
        finish();
    }

    @Override
    public void setIsChange(boolean status) {
        isChanged = status;
    }

    @Override
    public FilmDesignSceneBiz getFilmDesignSceneBiz() {
        return filmDesignSceneBiz;
    }

    /**
     * @Description: 点击保存事件 更新数据库
     */
    @Override
    public void doSave() {
        if (filmDesignSceneBiz.gainDidianList().size() == 0) {
            ToastUtils.shortShow(this, "请先添加场景");
        } else {
            DesignDiDianModel model = filmDesignSceneBiz.getFirstDidianModel();
            if (model.scene.url.endsWith(".svg")) {
                SceneScModel scModel = LocalDataManager.getInstance().getSceneScModelByUrl(model.scene.url);
                FileUtil.copyFile(FilePathManager.MATERIAL_PATH + scModel.getDownloadPath() + ".PNG", FilePathManager.PRODUCTION_PATH + File.separator + "icon.jpg");
            } else {
                final String url = FilePathManager.getAbsolutelyPath(model.scene.url);
                final String thumUrl = FilePathManager.getAbsolutelyPath(model.scene.thumbnail_url);
                Log.e("test", "test======url:" + url);
                Log.e("test", "test======thumbnailUrl:" + thumUrl);
                // When the scene's full image file is missing, its thumbnail becomes the cover
                // instead.
                if (new File(url).exists()) {
                    FileUtil.copyFile(url, FilePathManager.PRODUCTION_PATH + File.separator + "icon.jpg");
                } else {
                    FileUtil.copyFile(thumUrl, FilePathManager.PRODUCTION_PATH + File.separator + "icon.jpg");
                }

            }
            if (StringUtils.isEmpty(designFilePath)) {// 创建影片时，保存操作
                // A new movie without title info goes to the info page first, flagged with
                // saveAndFinish.
                if (!filmDesignSceneBiz.hasMovieInfo()) {
                    changeFragment("movie_info");
                    if (currentFragment instanceof MovieInfoFragment) {
                        ((MovieInfoFragment) currentFragment).saveAndFinish = true;
                    }
                } else {
                    saveToSdAndDBThenFinish();
                }
            } else {// 编辑影片时，保存操作
                showProcessingDialog("数据处理中");

                filmDesignSceneBiz.storeDataToSdCard();

                // Editing updates the row matched by movie_id rather than inserting, and resets
                // the upload count so the edited movie counts as not uploaded.
                MovieDao movieDao = LocalDataManager.getInstance().getMovieDao();
                MovieModel movieModel = movieDao.query(filmDesignSceneBiz.getMovieId());
                movieModel.setMovieName(filmDesignSceneBiz.getMetadataModel().config.movieName);
                // 重新编辑影片，上传次数设置为0
                movieModel.setUploadCount(0);
                Map<String, Object> where = new HashMap<>();
                where.put("movie_id", movieModel.getMovieId());
                if (movieDao.update(movieModel, where)) {
                    LogUtil.d("==is sucess");
                } else {
                    LogUtil.d("==is failed");
                }
                if (LorraVioSDK.newInstance().setting.getOnFinishMoviSaveListener() != null) {
                    LorraVioSDK.newInstance().setting.getOnFinishMoviSaveListener().onFinishMoviSave(this);
                }
                finish();
                dismissProcessingDialog();
                // After a save, the backups and the old zip are deleted. Giving up in exitEdit
                // restores the design from those same backups.
                FileUtil.deleteFile(FilePathManager.PRODUCTION_PATH + File.separator + "design_backups.xml");
                FileUtil.deleteFile(FilePathManager.PRODUCTION_PATH + File.separator + "play_backups.json");
                FileUtil.deleteFile(FilePathManager.MOVIE_ZIP_PATH + File.separator + movieId + ".zip");
            }
        }
    }

    @Override
    public void doFinish() {
        exitEdit();
    }

    /**
     * Leaves without a prompt from the new-movie form, when the design has no scenes, or when an
     * existing design is unchanged; otherwise the save dialog opens.
     */
    private void exitEdit() {
        if (currentFragment instanceof CreateMovieFragment) {
            finish();
        } else {
            if (filmDesignSceneBiz.gainDidianList().size() == 0) {
                finish();
            } else {
                LogUtil.w("=======" + designFilePath);
                LogUtil.w("=======" + isChanged);
                if (!TextUtils.isEmpty(designFilePath) && !isChanged) {
                    finish();
                } else {
                    SaveMovieDialogNew saveDialog = new SaveMovieDialogNew(LorraVioActivity.this, new SaveMovieDialogNew.OnViewClickListner() {
                        @Override
                        public void onSave() {
                            TalkingDataConstants.onEvent(LorraVioActivity.this, "点击影片保存", "");
                            doSave();
                        }

                        @Override
                        public void onGiveup() {
                            TalkingDataConstants.onEvent(LorraVioActivity.this, "点击放弃制作影片", "");
                            finish();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Giving up on a new movie deletes its whole folder. For an
                                    // edited movie the design and play files are restored from
                                    // their backups, then the backups are deleted. Either way this
                                    // runs on a worker thread after finish().
                                    File file = new File(FilePathManager.MOVIE_PATH + File.separator + movieId);
                                    if (StringUtils.isEmpty(designFilePath)) {
                                        if (file.exists()) {
                                            FileUtil.deleteDir(file);
                                        }
                                    } else {
                                        FileUtil.copyFile(FilePathManager.PRODUCTION_PATH + File.separator + "design_backups.xml",
                                                FilePathManager.PRODUCTION_PATH + File.separator + "design.xml");
                                        FileUtil.copyFile(FilePathManager.PRODUCTION_PATH + File.separator + "play_backups.json",
                                                FilePathManager.PRODUCTION_PATH + File.separator + "play.json");
                                        FileUtil.deleteFile(FilePathManager.PRODUCTION_PATH + File.separator + "design_backups.xml");
                                        FileUtil.deleteFile(FilePathManager.PRODUCTION_PATH + File.separator + "play_backups.json");
                                    }

                                }
                            }).start();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    saveDialog.show();
                }
            }
        }

    }

    /**
     * Chooses the editor from the scene type and loads the scene into it. A null model opens the
     * animation editor with a blank scene. A video model shows a toast and returns, leaving the
     * fragment and container unchanged while keeping the new currentDidianId.
     */
    @Override
    public void changeDidianFragment(DesignDiDianModel model) {
        if (model == null) {
            currentFragment = gdxFragment;
        } else {//切换不同场景UI
            currentDidianId = model.didianID;
            if (filmDesignSceneBiz.isVideo(model)) {//视频场景
                ToastUtils.shortShow(this, "抱歉！该场景不支持编辑");
                return;
            } else if (FilmDesignSceneBiz.isPhoto(model)) {//相册场景
                currentFragment = albumMovieFragment;
                showUiSwitch(LorraVioUiSwitch.Album_Movie_State.value);
            } else if (filmDesignSceneBiz.isFM(model)) {
                currentFragment = fmFragment;
                showUiSwitch(LorraVioUiSwitch.Fm_State.value);
                showRightView(HalfSizeType.fmBtnMenu);
            } else {//动画场景
                currentFragment = gdxFragment;
            }
        }
        // The design object and this listener are set again after every swap, so a reused fragment
        // always sees the current design.
        replaceFragment(currentFragment, true);
        if (currentFragment instanceof ILorraVioFragment) {
            ((ILorraVioFragment) currentFragment).setFilmDesignSceneBiz(filmDesignSceneBiz);
            ((ILorraVioFragment) currentFragment).setFragmentOperationListener(this);
            currentDidianId = "";
            // The id returned by the fragment becomes the current scene, the same as in initData.
            currentDidianId = ((ILorraVioFragment) currentFragment).loadDidian(model);
            LogUtil.d("=== mCurDidianId " + currentDidianId);
        }
    }

    /**
     * @Description:首次加载fragment
     */
    protected void switchFragment(Fragment targetFragment) {
        replaceFragment(targetFragment, true);
    }

    /**
     * @Description:预览动作
     */
    @Override
    public void doPlay() {
        if (filmDesignSceneBiz.gainDidianList().size() == 0) {
            ToastUtils.shortShow(this, "请先添加场景");
        } else {
            previewText.performClick();
        }
    }

    /**
     * @Description:添加场景（点击+）
     */

    @Override
    public void onAddScene(String type) {
        // Marked as changed before any scene is actually added, so cancelling the picker still
        // leads exitEdit to offer the save dialog.
        isChanged = true;
        if (!StringUtils.isEmpty(type)) {
            if ("video".equalsIgnoreCase(type)) {
                // At most three video scenes: the count comes from the design itself, not from
                // videoDidianCount.
                if (filmDesignSceneBiz.getVideoDidainCount() >= 3) {
                    ToastUtils.shortShow(this, "最多3个视频场景");
                } else {
                    TalkingDataConstants.onEvent(LorraVioActivity.this, "添加视频场景按钮点击", "");
                    Intent intent = new Intent(this, VideoPickActivity.class);
                    intent.putExtra("from", "LorraVioActivity");
                    intent.putExtra("movie_id", movieId);
                    intent.putExtra("hasPickVideoSize", "0");
                    startActivityForResult(intent, 101);
                }
            } else if ("album".equalsIgnoreCase(type)) {
                TalkingDataConstants.onEvent(LorraVioActivity.this, "添加相册场景按钮点击", "");
                Intent intent = new Intent(this, PhotoPickActivity.class);
                intent.putExtra("from", "LorraVioActivity");
                intent.putExtra("movie_id", movieId);
                startActivityForResult(intent, 102);
            } else if ("fm".equalsIgnoreCase(type)) {//校园fm
                TalkingDataConstants.onEvent(LorraVioActivity.this, "添加音频场景按钮点击", "");
                Intent intent = new Intent(this, RecordingSoundActivity.class);
                intent.putExtra("from", "LorraVioActivity");
                intent.putExtra("isNewFM", true);
                startActivityForResult(intent, 109);
            } else if ("gdx".equalsIgnoreCase(type)) {
                TalkingDataConstants.onEvent(LorraVioActivity.this, "添加动画场景按钮点击", "");
                changeDidianFragment(null);
            }
        }
    }

    /**
     * @Description:按类型切换fragment
     */
    @Override
    public void changeFragment(String type) {
        if (!StringUtils.isEmpty(type)) {
            if ("video".equalsIgnoreCase(type)) {
                currentFragment = videoMovieFragment;
            } else if ("album".equalsIgnoreCase(type)) {
                currentFragment = albumMovieFragment;
            } else if ("create".equalsIgnoreCase(type)) {
                currentFragment = createFragment;
                ((CreateMovieFragment) currentFragment).setThumbnailListener(this);
            } else if ("fm".equalsIgnoreCase(type)) {
                currentFragment = fmFragment;
            } else if ("gdx".equalsIgnoreCase(type)) {
                currentFragment = gdxFragment;
            } else if ("movie_info".equalsIgnoreCase(type)) {
                currentFragment = movieInfoFragment;
            } else if ("scene".equalsIgnoreCase(type)) {
                currentFragment = sceneFragment;
            }
            if (currentFragment instanceof ILorraVioFragment) {
                ((ILorraVioFragment) currentFragment).setFilmDesignSceneBiz(filmDesignSceneBiz);
                ((ILorraVioFragment) currentFragment).setFragmentOperationListener(this);
            }
            isChanged = true;
            replaceFragment(currentFragment, true);
            stopMusic();
        }
    }

    /**
     * isBack true leaves the transaction off the back stack. Every caller here passes true, so
     * back navigation relies on onKeyDown, not on popping fragments.
     */
    private void replaceFragment(Fragment fragment, boolean isBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fly_edite, fragment);
        if (!isBack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        currentFragment = fragment;
    }

    /**
     * Reads the scene list from the design each time, so the thumbnail strip reflects scenes added
     * or removed since it was last shown.
     */
    private List<DesignDiDianModel> getDidianList() {
        List<DesignDiDianModel> list = null;
        list = filmDesignSceneBiz.gainDidianList();
        LogUtil.w("======  +   " + list.size());
        return list;
    }

    private void initActionList() {
        // The action bar scrolls horizontally; fixed size tells the RecyclerView that item changes
        // do not resize the bar.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        actionListView.setLayoutManager(layoutManager);
        actionListView.setHasFixedSize(true);
        actionListAdapter.setItemEventListener(new ActionListAdapter.ActionItemEventListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // A tap previews the action (playAction false) and opens the shared popup with an
                // edit icon. Its position is 5 dp left of and 50 dp above the item's screen
                // position.
                if (currentFragment instanceof GdxFragment) {
                    final String actionType = actionModels.get(position).actionType;
                    final String actionId = actionModels.get(position).actionID;

                    ((GdxFragment) currentFragment).playAction(actionId, false);

                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    LogUtil.d("=== " + location[0] + "  " + location[1]);
                    ImageView imageView = (ImageView) actionListAdapter.popupView.findViewById(R.id.tv_del);
                    imageView.setImageResource(R.mipmap.om_ic_action_edit);
                    actionListAdapter.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - DisplayUtil.dip2px(LorraVioActivity.this, 5), location[1] - DisplayUtil.dip2px(LorraVioActivity.this, 50));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Move and chat open the action menu, and move also locks the fragment
                            // against edits. Every type then replays the action in edit mode
                            // (true) and closes the popup.
                            switch (actionType) {
                                case "move":
                                    showUiSwitch(LorraVioUiSwitch.Com_null.value);
                                    showRightView(HalfSizeType.actionBtnMenu);
                                    ((GdxFragment) currentFragment).setEditable(false);
                                    break;
                                case "chat":
                                    showUiSwitch(LorraVioUiSwitch.Com_null.value);
                                    showRightView(HalfSizeType.actionBtnMenu);
                                    break;
                                case "turned":
                                case "leisure":
                                case "camera":
                                default:
                                    break;
                            }
                            ((GdxFragment) currentFragment).playAction(actionId, true);
                            actionListAdapter.popupWindow.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // A long press reuses the same popup with a delete icon. Confirming removes the
                // action by id from the animation editor and stops its background music.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                LogUtil.d("=== " + location[0] + "  " + location[1]);
                ImageView imageView = (ImageView) actionListAdapter.popupView.findViewById(R.id.tv_del);
                imageView.setImageResource(R.mipmap.om_ic_action_del);
                actionListAdapter.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - DisplayUtil.dip2px(LorraVioActivity.this, 5), location[1] - DisplayUtil.dip2px(LorraVioActivity.this, 50));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentFragment instanceof GdxFragment) {
                            final String actionID = actionModels.get(position).actionID;
                            ((GdxFragment) currentFragment).removeAction(actionID);
                            actionListAdapter.popupWindow.dismiss();
                            ((GdxFragment) currentFragment).stopBgm();
                        }
                    }
                });
            }
        });
        actionListView.setAdapter(actionListAdapter);
    }

    /**
     * Only the animation editor has a header to toggle; other fragments ignore the call.
     */
    public void setFragmentEnabled(boolean enabled) {
        if (currentFragment instanceof GdxFragment) {
            ((GdxFragment) currentFragment).setHeadVisible(enabled);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("Gdx", "activity onDestory");

        // The animation fragment is released whether or not it is attached, since it is created in
        // initData in every case.
        gdxFragment.release();
        ActivityManager.getInstance().killActivity(this);
    }

    /**
     * Decodes a GIF on a new thread. On success the callback runs on the UI thread with
     * parseStatus false, frame -1 and the decoder. On any error it runs on the worker thread with
     * a null decoder.
     */
    @Override
    public void getGifDecoder(final String path, final GifAction callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is;
                try {
                    is = new FileInputStream(path);
                    GifDecoder decoder = new GifDecoder(is, new GifAction() {
                        @Override
                        public void parseOk(boolean parseStatus, int frameIndex, final GifDecoder gifDecoder) {
                            if (gifDecoder.parseOk()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.parseOk(false, -1, gifDecoder);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    decoder.run();
                    is.close();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.parseOk(false, -1, null);
                    }
                    LogUtil.e("test", "=========" + e.getMessage());
                }
            }
        }).start();
    }
}
