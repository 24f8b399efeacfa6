/*
 * Lets the user type a main title and a subtitle, each with a counter out of 10, and then produces
 * a transition video for the theme index received as "videoId". On confirm, the theme's mp4 is
 * copied from assets into the draft video folder once, with a PNG thumbnail beside it. If both
 * fields are empty the button reads "跳过" and the copied clip is returned as is. Otherwise the
 * theme's JSON is parsed into subtitle timings and positions, and a one-clip draft carrying those
 * subtitles is rendered through SynthesisVideoDialog. Either path finishes with RESULT_OK and a
 * one-element VideoModel list under "data"; the `submitting` flag spans the click and the dialog
 * callbacks.
 */
package com.lorravio.omsdk.modules.videomovie.transitionvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.ETypeface;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.draft.TransitionVideoModel;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.models.draft.YyFilmDraftModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoSubtitleStyle;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.views.dialog.SynthesisVideoDialog;
import com.lorravio.yytext.texteffect.base.TextEffect;
import com.lorravio.yytext.util.DisplayUtils;
import com.jallefen.combine.VideoCombineManager;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.b;

/**
 * 设置标题内容
 */

public class TitleTransitionVideoActivity extends Activity {
    private EditText mainTitleEdit;
    private EditText subTitleEdit;
    private TextView mainTitleCount;
    private TextView subTitleCount;
    private TextView confirmButton;
    private RelativeLayout mainTitleLayout;
    private RelativeLayout subTitleLayout;
    /**
     * Set on every accepted confirm click. It is cleared on the skip return and in the dialog's
     * onSuccess, onFailed and onCancel callbacks; while it is true, a click only shows a toast.
     */
    boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_title_transition_video);
        initViews();
    }

    private void initViews() {
        mainTitleEdit = (EditText) findViewById(R.id.edt_main_title);
        subTitleEdit = (EditText) findViewById(R.id.edt_sub_title);
        mainTitleCount = (TextView) findViewById(R.id.tv_main_title);
        subTitleCount = (TextView) findViewById(R.id.tv_sub_title);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        mainTitleLayout = (RelativeLayout) findViewById(R.id.rl_main_title);
        subTitleLayout = (RelativeLayout) findViewById(R.id.rl_sub_title);
        // Defaults to 0 when the extra is absent, so a missing extra behaves like the first theme.
        int type = getIntent().getIntExtra("videoId", 0);
        LogUtil.d("==== type " + type);
        // Themes 2 and 3 hide the subtitle row with INVISIBLE, which still reserves its space. A
        // value outside 0-5 matches no case, so the row keeps its visibility from the layout.
        switch (type) {
            case 0:
                subTitleLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                subTitleLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                subTitleLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                subTitleLayout.setVisibility(View.INVISIBLE);
                break;
            case 4:
                subTitleLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                subTitleLayout.setVisibility(View.VISIBLE);
                break;
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the data area hides the soft keyboard, but only when the input method is active
        // and a focused view with a window token exists. Each null check covers getCurrentFocus or
        // getWindowToken returning null.
        findViewById(R.id.rl_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
        mainTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter gets one color at exactly 10 characters and the other color at any
                // other length; for example "10/10" versus "3/10".
                if (s.toString().length() == 10) {
                    mainTitleCount.setTextColor(Color.parseColor("#e6503c"));
                } else {
                    mainTitleCount.setTextColor(Color.parseColor("#999999"));
                }
                mainTitleCount.setText(s.toString().length() + "/10");
                // The button label is the state the confirm handler reads later. It is "确认" if
                // either field has text and "跳过" if both are empty. Because both watchers
                // recompute from both fields, clearing one field while the other still has text
                // keeps "确认".
                if (mainTitleEdit.getText().toString().length() > 0 || subTitleEdit.getText().toString().length() > 0) {//都没填写，都为空的时候，按钮是跳过
                    confirmButton.setText("确认");
                } else {
                    confirmButton.setText("跳过");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mirrors the main-title watcher for the subtitle counter, and recomputes the button label
        // from both fields the same way.
        subTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() == 10) {
                    subTitleCount.setTextColor(Color.parseColor("#e6503c"));
                } else {
                    subTitleCount.setTextColor(Color.parseColor("#999999"));
                }
                subTitleCount.setText(s.toString().length() + "/10");
                if (mainTitleEdit.getText().toString().length() > 0 || subTitleEdit.getText().toString().length() > 0) {
                    confirmButton.setText("确认");
                } else {
                    confirmButton.setText("跳过");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitting) {
                    ToastUtils.shortShow(TitleTransitionVideoActivity.this, "亲，点太快了");
                } else {
                    submitting = true;
                    String assetsVideoPath = null;
                    String assetsJsonPath = null;
                    String videoName = null;
                    List<VideoSubtitleDraftModel> videoSubtitleList = new ArrayList<>();
                    // The theme is read from the intent again. It picks the asset pair here and
                    // the subtitle styles further down.
                    int type = getIntent().getIntExtra("videoId", 0);
                    LogUtil.d("==== type " + type);
                    // Each case sets three values: an mp4 and a JSON under
                    // assets/transitionvideo/<theme>/, and the file name the copy is saved under.
                    // For a type outside 0-5 all three stay null.
                    switch (type) {
                        case 0:
                            assetsVideoPath = "transitionvideo/color_plate/color_plate.mp4";
                            assetsJsonPath = "transitionvideo/color_plate/color_plate.json";
                            videoName = "color_plate.mp4";
                            break;
                        case 1:
                            assetsVideoPath = "transitionvideo/kraft_paper/kraft_paper.mp4";
                            assetsJsonPath = "transitionvideo/kraft_paper/kraft_paper.json";
                            videoName = "kraft_paper.mp4";
                            break;
                        case 2:
                            assetsVideoPath = "transitionvideo/black_board/black_board.mp4";
                            assetsJsonPath = "transitionvideo/black_board/black_board.json";
                            videoName = "black_board.mp4";
                            break;
                        case 3:
                            assetsVideoPath = "transitionvideo/graffiti/graffiti.mp4";
                            assetsJsonPath = "transitionvideo/graffiti/graffiti.json";
                            videoName = "graffiti.mp4";

                            break;
                        case 4:
                            assetsVideoPath = "transitionvideo/dynamic/dynamic.mp4";
                            assetsJsonPath = "transitionvideo/dynamic/dynamic.json";
                            videoName = "dynamic.mp4";
                            break;
                        case 5:
                            assetsVideoPath = "transitionvideo/colorful/colorful.mp4";
                            assetsJsonPath = "transitionvideo/colorful/colorful.json";
                            videoName = "colorful.mp4";
                            break;
                    }

                    // The copy is cached by file name in the draft folder. The asset is therefore
                    // copied, and its thumbnail extracted, only when that file does not already
                    // exist.
                    File videoFile = new File(FilePathManager.DRAFT_VIDEO_PATH, videoName);
                    if (!videoFile.exists()) {
                        FileUtil.copyAsses(TitleTransitionVideoActivity.this, assetsVideoPath, FilePathManager.DRAFT_VIDEO_PATH, videoName);//拷贝视频
                        Bitmap videoThumbnil = VideoUtils.getVideoThumbnail(FilePathManager.DRAFT_VIDEO_PATH + File.separator + videoName);//获取视频缩略图
                        if (videoThumbnil == null) {
                            LogUtil.d("==== videoThumbail null");
                        } else {
                            // The thumbnail takes the video's name with ".mp4" replaced by ".png",
                            // e.g. color_plate.png. returnVideoResult builds its thumbnail path
                            // with the same rule.
                            VideoUtils.saveBitmap(videoThumbnil, new File(FilePathManager.DRAFT_VIDEO_PATH + File.separator + videoName.replace(".mp4", ".png")));//保存缩略图
                        }
                    }


                    // The path is chosen from the button label, which the two text watchers keep
                    // in step with the fields.
                    if (confirmButton.getText().toString().equalsIgnoreCase("跳过")) {//内容为空，直接返回视频
                        // The skip path returns the cached asset copy directly, with no rendering
                        // and no dialog.
                        returnVideoResult(FilePathManager.DRAFT_VIDEO_PATH + File.separator + videoName);
                        submitting = false;
                    } else {//合成视频，拿到视频后返回
                        // The dialog is shown before the JSON is read and the subtitles are built,
                        // so it is already visible during that synchronous work on the UI thread.
                        final SynthesisVideoDialog synthesisVideoDialog = new SynthesisVideoDialog(TitleTransitionVideoActivity.this);
                        synthesisVideoDialog.show();

                        String result = null;
                        InputStream is = null;
                        // The buffer is sized from available() and filled by one read, then
                        // decoded as UTF-8. If an exception occurs, result stays null.
                        try {
                            is = getAssets().open(assetsJsonPath);
                            int size = is.available();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            result = new String(buffer, "utf-8");
                            LogUtil.d("===result " + result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Gson gson = new GsonBuilder().create();
                        // Gson maps the JSON onto TransitionVideoModel. Its titles list produces
                        // one subtitle per entry in the loop below, and its name becomes the
                        // returned video's name.
                        final TransitionVideoModel transitionModel = gson.fromJson(result, TransitionVideoModel.class);
                        String mainTitle;
                        // An empty field is replaced by placeholder text, so every title slot in
                        // the theme still shows something when only one field was filled.
                        if (StringUtils.isEmpty(mainTitleEdit.getText().toString())) {
                            mainTitle = "请输入主标题文字内容";
                        } else {
                            mainTitle = mainTitleEdit.getText().toString();
                        }
                        String subTitle;
                        if (StringUtils.isEmpty(subTitleEdit.getText().toString())) {
                            subTitle = "请输入副标题文字内容";
                        } else {
                            subTitle = subTitleEdit.getText().toString();
                        }
                        //对每个字幕
                        for (TransitionVideoModel.TitlesBean item : transitionModel.titles) {
                            // Each subtitle gets a fresh UUID as its id.
                            VideoSubtitleDraftModel videoSubtitleModel = new VideoSubtitleDraftModel();
                            videoSubtitleModel.id = Uuid.getUuid();
                            videoSubtitleModel.color = item.color;
                            // Both times are stored as strings. For end, item.start +
                            // item.duration is added numerically before the "" concatenation,
                            // because evaluation runs left to right; e.g. start 1000 and duration
                            // 2000 give "3000", not "10002000".
                            videoSubtitleModel.start = "" + item.start;
                            videoSubtitleModel.end = item.start + item.duration + "";
                            // Every subtitle starts with the default typeface; only theme 3
                            // overrides it below.
                            videoSubtitleModel.subtitleTypeface = ETypeface.defalut;
                            // isMain 0 marks the subtitle slot, and any other value marks the main
                            // title. Themes 0, 4 and 5 pick a style per slot, while themes 1, 2
                            // and 3 use one style for both slots. For a type outside 0-5, no case
                            // runs and neither text nor style is set.
                            switch (type) {//每个标题对应不同的字幕模板
                                case 0://彩色板
                                    if (item.isMain == 0) {
                                        videoSubtitleModel.text = subTitle;
                                        videoSubtitleModel.subtitleStyle = EVideoSubtitleStyle.style9;
                                    } else {
                                        videoSubtitleModel.text = mainTitle;
                                        videoSubtitleModel.subtitleStyle = EVideoSubtitleStyle.style8;
                                    }
                                    break;
                                case 1://牛皮纸
                                    if (item.isMain == 0) {
                                        videoSubtitleModel.text = subTitle;
                                    } else {
                                        videoSubtitleModel.text = mainTitle;
                                    }
                                    videoSubtitleModel.subtitleStyle = EVideoSubtitleStyle.style7;
                                    break;
                                case 2://黑板
                                    if (item.isMain == 0) {
                                        videoSubtitleModel.text = subTitle;
                                    } else {
                                        videoSubtitleModel.text = mainTitle;
                                    }
                                    videoSubtitleModel.subtitleStyle = EVideoSubtitleStyle.style10;
                                    break;
                                case 3://涂鸦   style14
                                    if (item.isMain == 0) {
                                        videoSubtitleModel.text = subTitle;
                                    } else {
                                        videoSubtitleModel.text = mainTitle;
                                    }
                                    videoSubtitleModel.subtitleStyle = EVideoSubtitleStyle.style14;
                                    videoSubtitleModel.subtitleTypeface = ETypeface.style;
                                    break;
                                case 4://动感
                                    if (item.isMain == 0) {
                                        videoSubtitleModel.text = subTitle;
                                        videoSubtitleModel.subtitleStyle = EVideoSubtitleStyle.style13;
                                    } else {
                                        videoSubtitleModel.text = mainTitle;
                                        videoSubtitleModel.subtitleStyle = EVideoSubtitleStyle.style12;
                                    }
                                    break;
                                case 5://彩色炫目
                                    if (item.isMain == 0) {
                                        videoSubtitleModel.text = subTitle;
                                        videoSubtitleModel.subtitleStyle = EVideoSubtitleStyle.style16;
                                    } else {
                                        videoSubtitleModel.text = mainTitle;
                                        videoSubtitleModel.subtitleStyle = EVideoSubtitleStyle.style15;
                                    }
                                    break;
                            }

                            // centerPos is an "x,y" string that is converted with dp2px; e.g.
                            // "180,320" is split, each part is turned into px, and the parts are
                            // rejoined as "px,px". Text without a comma, or with non-numeric
                            // parts, throws here.
                            float x = Float.valueOf(item.centerPos.split(",")[0]);
                            float y = Float.valueOf(item.centerPos.split(",")[1]);
                            // The scale on the next line is the font size converted with sp2px,
                            // divided by TextEffect.DEFAULT_TEXT_SIZE. A font size whose px value
                            // equals that default gives a scale of 1.0.
                            videoSubtitleModel.midPointF = DisplayUtils.dp2px(TitleTransitionVideoActivity.this, x) + "," + DisplayUtils.dp2px(TitleTransitionVideoActivity.this, y);
                            //大小等比例
                            videoSubtitleModel.scale = ((float) DisplayUtils.sp2px(item.fontSize) / TextEffect.DEFAULT_TEXT_SIZE);
                            LogUtil.d("======scale " + videoSubtitleModel.scale);
                            LogUtil.d("======midPointF " + videoSubtitleModel.midPointF);
                            System.out.println("======subtitleTypeface " + videoSubtitleModel.subtitleTypeface);
                            videoSubtitleList.add(videoSubtitleModel);
                        }
                        // The draft holds one clip under a fresh id, and the subtitles are saved
                        // under that same id, which ties them to this clip for rendering.
                        final YyFilmDraftModel draftModel = new YyFilmDraftModel(Uuid.generateMovieId());
                        String didianId = Uuid.getUuid();
                        draftModel.addNewVideo(didianId, FilePathManager.DRAFT_VIDEO_PATH + File.separator + videoName);//添加合成视频
                        draftModel.saveSubtitle(didianId, videoSubtitleList);//添加字幕
                        // setCancelable(false) keeps a back press from dismissing the dialog while
                        // it renders.
                        synthesisVideoDialog.setCancelable(false);

                        // One id names both the rendered mp4 passed to startSynthesis and the PNG
                        // thumbnail that onSuccess looks for.
                        final String generateId = Uuid.getUuid();
                        synthesisVideoDialog.setOnSynthesisVideoCallBack(new SynthesisVideoDialog.SynthesisVideoCallBack() {
                            @Override
                            public void onSuccess() {
                                submitting = false;
                                // Success is confirmed by checking that the first draft entry's
                                // generateVideoUrl exists on disk. If the file is missing, the
                                // callback shows a toast, dismisses the dialog and stays on this
                                // screen.
                                File file = new File(draftModel.didianList.get(0).generateVideoUrl);
                                if (!file.exists()) {
                                    Log.e("videoError", "generateVideoUrl::::>>>" + draftModel.didianList.get(0).generateVideoUrl);
                                    ToastUtils.shortShow(TitleTransitionVideoActivity.this, "生成过渡视频失败");
                                    synthesisVideoDialog.dismiss();
                                    return;
                                }
                                LogUtil.d("====onSuccess");

                                b videoComposer = b.a();
                                // The int returned here becomes the second VideoModel argument;
                                // returnVideoResult makes the same pair of calls.
                                int visionMovieId = videoComposer.a(draftModel.didianList.get(0).generateVideoUrl);

                                VideoModel videoModel = new VideoModel(draftModel.didianList.get(0).generateVideoUrl, visionMovieId, "0", Uuid.getUuid(), transitionModel.name, "0");
                                // The thumbnail is named <generateId>.png, matching the rendered
                                // <generateId>.mp4.
                                File fileThumbnaol = new File(FilePathManager.DRAFT_VIDEO_PATH + File.separator + generateId + ".png");
                                videoModel.setPathInProject(draftModel.didianList.get(0).generateVideoUrl);
                                videoModel.setLocalThumbnailPath(fileThumbnaol.getAbsolutePath());
                                // The thumbnail path was already stored on the model, even though
                                // extraction can fail and leave no file.
                                if (!fileThumbnaol.exists()) {//生成缩略图
                                    Bitmap videoThumbnail = VideoUtils.getVideoThumbnail(videoModel.getOriginalPath());
                                    if (videoThumbnail == null) {
                                        LogUtil.d("==== videoThumbail null");
                                    } else {
                                        LogUtil.d("=====videoThumbail " + fileThumbnaol.getAbsolutePath());
                                        VideoUtils.saveBitmap(videoThumbnail, fileThumbnaol);//保存缩略图
                                    }
                                }
                                List<VideoModel> list = new ArrayList<>();
                                list.add(videoModel);
                                Intent intent = new Intent();
                                // The cast selects the Serializable overload of putExtra;
                                // SelectTransitionVideoActivity reads the list back with
                                // getSerializableExtra.
                                intent.putExtra("data", (Serializable) list);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onFailed(int errCode) {
                                // Only the flag is reset, so the user can press confirm again.
                                submitting = false;
                                LogUtil.d("====onFailed " + errCode);
                            }

                            @Override
                            public void onCancel() {
                                submitting = false;
                            }
                        });
                        // Blur is switched off on the shared combine manager before each render
                        // starts.
                        VideoCombineManager.getInstance().setOpenBlur(false);
                        // The render writes to <draft folder>/<generateId>.mp4, and onSuccess
                        // expects to find it.
                        synthesisVideoDialog.startSynthesis(draftModel.didianList, FilePathManager.DRAFT_VIDEO_PATH + File.separator + generateId + ".mp4");//开始合成
                    }
                }
            }
        });
    }

    /**
     * Builds the skip-path result from an existing clip. The name is the file name, e.g.
     * color_plate.mp4, and the thumbnail path swaps .mp4 for .png, matching what the confirm
     * handler saved after copying.
     */
    private void returnVideoResult(String generatePath) {
        b videoComposer = b.a();
        int visionMovieId = videoComposer.a(generatePath);

        VideoModel videoModel = new VideoModel(generatePath, visionMovieId, "0", Uuid.getUuid(), new File(generatePath).getName(), "0");
        videoModel.setPathInProject(generatePath);
        videoModel.setLocalThumbnailPath(generatePath.replace(".mp4", ".png"));
        List<VideoModel> list = new ArrayList<>();
        list.add(videoModel);
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) list);
        setResult(RESULT_OK, intent);
        finish();
    }
}
