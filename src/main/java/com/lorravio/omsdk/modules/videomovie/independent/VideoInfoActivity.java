/*
 * Lets the user rename a draft movie and pick its cover frame, then saves both. initViews reads
 * the FilmVideoBiz passed in the intent, loads its first location draft into the player, and links
 * the seek bar to the player for scrubbing. Done runs saveMovieName, which checks the name and
 * takes a player screenshot. The screenshot callback writes the cover file, updates the draft
 * metadata and posts saveDraft to the UI thread. saveDraft stores the draft and inserts or updates
 * the movie row in the background, then closes VideoActivity, notifies the SDK's save listener and
 * finishes.
 */
package com.lorravio.omsdk.modules.videomovie.independent;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.omsdk.views.dialog.EditTextDiloag;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoInfoActivity extends BaseActivity {

    ImageView clearNameView;
    SeekBar positionSeekBar;
    EditText movieNameEdit;
    YyPlayer player;

    /**
     * Draft passed in through the "filmVideoBiz" intent extra. saveMovieName changes its name and
     * thumbnail, and saveDraft writes it.
     */
    private FilmVideoBiz filmVideo;
    /**
     * First entry of the draft's didian list. It is what the player loads and what sets the seek
     * bar's maximum.
     */
    private DidianDraftModel didianDraft;
    private String movieId;

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_info;
    }

    @Override
    public void initViews() {
        bindViews();
        bindClickListeners();
        // The extra must be present and its didianList must not be empty; otherwise the next lines
        // throw.
        this.filmVideo = (FilmVideoBiz) getIntent().getSerializableExtra("filmVideoBiz");
        this.didianDraft = filmVideo.getMetadataDraftModel().didianList.get(0);
        this.movieId = filmVideo.getMovieId();
        movieNameEdit.setText(filmVideo.getMetadataDraftModel().movieName);
        initPlayer();
        movieNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Index of the character just before the cursor, usually the one just typed. With
                // the cursor at 0 there is none, so the filtering is skipped.
                int selectionStart = movieNameEdit.getSelectionStart() - 1;
                if(selectionStart>=0) {
                    if (EditTextDiloag.isEmojiCharacter(editable.charAt(selectionStart))) {    //屏蔽emoji表情
                        movieNameEdit.getText().delete(selectionStart, selectionStart + 1);
                    }
                    // Only the one character before the cursor is checked and removed. Each delete
                    // changes the Editable, which calls this watcher again.
                    if (selectionStart < editable.length() && StringUtils.regEx(String.valueOf(editable.charAt(selectionStart)))) {    //屏蔽特殊字符
                        movieNameEdit.getText().delete(selectionStart, selectionStart + 1);
                    }
                }
                // The clear icon is shown only when the name has text other than whitespace; "   "
                // hides it.
                String text = movieNameEdit.getText().toString().trim();
                if(StringUtils.isEmpty(text)) {
                    clearNameView.setVisibility(View.INVISIBLE);
                } else {
                    clearNameView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Moves the cursor to the end of the trimmed name. The trimmed length is never more than
        // the full length, so the index is always valid.
        movieNameEdit.setSelection(movieNameEdit.getText().toString().trim().length());
    }

    private void bindViews() {
        this.clearNameView = (ImageView) findViewById(R.id.iv_clear_movie_name);
        this.positionSeekBar = (SeekBar) findViewById(R.id.sb_pos);
        this.movieNameEdit = (EditText) findViewById(R.id.et_movie_name);
        this.player = (YyPlayer) findViewById(R.id.yy_player);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.tv_done) {
                saveMovieName();
            } else if (id == R.id.iv_clear_movie_name) {
                movieNameEdit.setText("");
            }
        }
    };

    /**
     * Position of the last seek that was sent to the player. It is shared by the seek listener and
     * is not reset when the activity resumes.
     */
    int lastProgress = 0;
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.d("=====onProgressChanged");
            // seek only once the position has moved by more than a second
            if (Math.abs(progress - lastProgress) > 1000) {
                player.seekToPosition(progress);
                lastProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.finishSeek(seekBar.getProgress());
        }
    };

    private void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.iv_clear_movie_name).setOnClickListener(clickListener);
    }

    /**
     * Each check that fails shows a toast and returns without changing anything. The order is:
     * empty name, invalid characters, a name already used by another movie in the database, then a
     * bitmap of the player view.
     */
    private void saveMovieName() {
        final String movieName = movieNameEdit.getText().toString().trim();
        // The name is already trimmed, so input made only of spaces counts as empty.
        if (movieName.equalsIgnoreCase("")) {
            ToastUtils.shortShow(this, "请输入影片名称");
            return;
        }

        if (EditTextDiloag.hasInValidCharacter(movieName)) {
            ToastUtils.shortShow(this, "不能输入特殊字符");
            return;
        }

        if (LocalDataManager.getInstance().getMovieDao().isMovieNameRepeat(filmVideo.getMovieId(), movieName)) {
            ToastUtils.longShow(this, "影片名称重复");
            return;
        }

        // This view capture acts only as a gate: a null result stops the save. The cover file
        // itself comes from the takeScreenshot callback below.
        Bitmap bitmapFromView = PictureUtil.getBitmapFromView(player);
        if (bitmapFromView == null) {
            ToastUtils.longShow(this, "获取影片封面失败");
            return;
        }

        // The cover path depends only on the movie id, so saving again overwrites the same file.
        final String iconPath = FilePathManager.getMoviIconPath(filmVideo.getMovieId());

        // The old cover is removed only once a new capture is available. If the screenshot comes
        // back null, the old icon file is kept and nothing is saved.
        player.takeScreenshot(new YyPlayer.BitmapCaptureListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                if (bitmap == null) {
                    Log.e("", "OnTakeShot===========null");
                    // The callback may run off the UI thread, so the toast and saveDraft are
                    // posted with runOnUiThread, while the bitmap is written in the callback's own
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.longShow(VideoInfoActivity.this, "获取影片封面失败");
                        }
                    });
                } else {
                    Log.e("", "OnTakeShot===========not null");
                    File file = new File(iconPath);
                    if (file.exists()) {
                        FileUtil.deleteFile(iconPath);
                    }
                    PictureUtil.saveBitmap(iconPath, bitmap);

                    // The draft is changed only after the cover file has been written; saveDraft
                    // then persists these two fields.
                    filmVideo.getMetadataDraftModel().movieName = movieName;
                    filmVideo.getMetadataDraftModel().thumbnail = iconPath;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveDraft();
                        }
                    });
                }
            }
        });
    }

    /**
     * The Task runs in the background and the callbacks handle the UI. onPreRun shows the loading
     * dialog, and onDone or onError dismisses it.
     */
    private void saveDraft() {
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                filmVideo.storeDraftDataToSdCard();
                // The database row is rebuilt from the draft each time, with upload count reset to
                // 0 and type "mp4".
                MovieModel movieModel = new MovieModel();
                movieModel.setMovieId(movieId);
                movieModel.setMovieName(filmVideo.getMetadataDraftModel().movieName);
                movieModel.setCreateTime(filmVideo.getMetadataDraftModel().createTime);
                movieModel.setUploadCount(0);
                movieModel.setType("mp4");

                MovieDao movieDao = LocalDataManager.getInstance().getMovieDao();
                Map<String, Object> map = new HashMap<>();
                map.put("movie_id", movieId);
                // Update when a row with this movie_id exists, otherwise insert, so repeated saves
                // keep one row per movie.
                if(movieDao.hasRecord(map)) {
                    //更新
                    LocalDataManager.getInstance().getMovieDao().update(movieModel, map);
                } else {
                    //插入
                    LocalDataManager.getInstance().getMovieDao().insert(movieModel);
                }
                return null;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {
                LoadingManager.getInstance().showDialog(VideoInfoActivity.this, "保存中");
            }

            @Override
            public void onDone(Object o) {
                LoadingManager.getInstance().dismissDialog();
                // Closes the VideoActivity registered with ActivityManager before notifying the
                // SDK's save listener. The listener from LorraVioSDK settings must be set, or this
                // call throws.
                ActivityManager.getInstance().killActivity(VideoActivity.class);
                LorraVioSDK.newInstance().setting.getOnFinishMoviSaveListener().onFinishMoviSave(VideoInfoActivity.this);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the screen stays open, so the user can press Done again.
                ToastUtils.shortShow(VideoInfoActivity.this, "保存失败");
                LoadingManager.getInstance().dismissDialog();
            }
        });
    }

    private void initPlayer(){
        // Loads the same draft as the info screen and uses the same second argument as
        // VideoPlayerActivity. The listeners below are empty, so playback events do not change
        // this screen.
        player.loadDraft(didianDraft, 1);
        player.setOnYyPlayerListener(new YyPlayer.PlayerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPausePlayback() {

            }

            @Override
            public void onProgress(long progress) {

            }

            @Override
            public void onComplete() {

            }
        });
        positionSeekBar.setOnSeekBarChangeListener(seekListener);
        // The seek bar's range covers the draft's total duration, so progress values are positions
        // in the same units that seekToPosition receives.
        positionSeekBar.setMax(didianDraft.getTotalVideoDuration());
        positionSeekBar.setProgress(0);
        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int duration) {

            }
        });

    }

    @Override
    protected void onResume() {
        // setProgress(0) calls onProgressChanged, which seeks to 0 if lastProgress is more than
        // 1000 away. For example, after a scrub to 5000, resuming seeks back to 0 and resets
        // lastProgress to 0.
        positionSeekBar.setProgress(0);
        player.onResume();
        super.onResume();
    }

    @Override
    protected void onPause(){
        player.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy(){
        // Frees the player before the base class tears the activity down.
        player.release();
        super.onDestroy();
    }

}
