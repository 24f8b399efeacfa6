/*
 * Subtitle editing screen: it reads a draft and an optional subtitle model from the intent, plays
 * the draft in the player and draws the subtitle over it as a single movable text effect. The
 * style list, typeface list and color bar each write their choice into the shared subtitleModel
 * and call applySubtitle, which drops every movable and rebuilds the effect from that model.
 * Before such a redraw most handlers copy the live angle and scale from currentEffect back into
 * the model, so the rebuilt text keeps the user's rotation and zoom. Tapping the subtitle opens a
 * text field whose done button stores the trimmed text. The top done button returns the model
 * under "data" with RESULT_OK.
 */
package com.lorravio.omsdk.modules.videomovie.subtitle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.ETypeface;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoSubtitleStyle;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoSubtitleFontEditAdapter;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoSubtitleTypefaceAdapter;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.KeyBoardUtils;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.VideoCombineUtils;
import com.lorravio.omsdk.views.YyPlayer;
import com.lorravio.yytext.movable.Movable;
import com.lorravio.yytext.movable.MovableView;
import com.lorravio.yytext.texteffect.base.TextEffect;

/**
 * 字幕编辑页
 */
public class VideoFontEditActivity extends BaseActivity implements View.OnLayoutChangeListener {

    /**
     * Receives this activity as layout-change listener in onResume; onLayoutChange compares shifts
     * of its bottom edge against keyboardThreshold.
     */
    private View rootLayout;
    FrameLayout bottomLayout;
    RecyclerView styleList;
    RecyclerView typefaceList;
    SeekBar colorSeekBar;

    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private View currentPanel;
    /**
     * Filled once in bindViews from the default display; the global-layout listener only logs it.
     */
    private int screenHeight = 0;
    private int keyboardThreshold = 0;

    /**
     * 草稿数据
     */
    private DidianDraftModel draftData;
    /**
     * 字幕模型
     */
    private VideoSubtitleDraftModel subtitleModel;
    /**
     * The text effect last added by applySubtitle, null until the first draw; handlers read its
     * angle, scale and mapped center before each redraw, because the redraw replaces it.
     */
    private Movable currentEffect;
    private VideoSubtitleFontEditAdapter styleAdapter;//样式
    private VideoSubtitleTypefaceAdapter typefaceAdapter;//字体
    private TextView colorPreview;//颜色预览
    YyPlayer player;
    MovableView subtitleView;
    private TextView colorTab, styleTab, typefaceTab;
    EditText inputEdit;
    LinearLayout inputArea;
    ImageView clearButton;
    TextView doneText;
    RelativeLayout colorPicker;

    @Override
    public void initViews() {
        // Without an "editModel" extra this is null, and initSubtitleState then builds a default
        // model.
        draftData = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        subtitleModel = (VideoSubtitleDraftModel) getIntent().getSerializableExtra("editModel");
        // Order matters: bindViews creates the adapters, seek bar and preview that
        // initSubtitleState uses, and the player that initPlayer loads.
        bindViews();//绑定或初始化控件
        initPlayer();//加载视频
        initSubtitleState();//初始化字幕，最后调用
        subtitleView.setOnMovableOperationListener(movableListener);

    }

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_font_set_latest;
    }


    private void bindViews() {
        colorTab = findViewById(R.id.tv_font_color);
        styleTab = findViewById(R.id.tv_font_style);
        typefaceTab = findViewById(R.id.tv_font_typeface);
        styleList = findViewById(R.id.rlv_font_style);
        typefaceList = findViewById(R.id.rlv_font_typeface);
        colorPicker = findViewById(R.id.rl_color_picker);
        colorSeekBar = findViewById(R.id.seekBarColorPicker);
        colorPreview = findViewById(R.id.tv_color);
        bottomLayout = findViewById(R.id.fl_bottom);


        player = findViewById(R.id.yy_player);
        subtitleView = findViewById(R.id.fl_subtitle);
        inputEdit = findViewById(R.id.et_text);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides visibility, so input of only spaces still hides the
                // clear button; INVISIBLE keeps its space in the row.
                String inputMsg = inputEdit.getText().toString().trim();
                if (inputMsg.equalsIgnoreCase("")) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        inputArea = findViewById(R.id.ll_input_area);
        // The input row is shown only while the field has focus; the text done button and the
        // background tap clear focus and so hide it.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputArea.setVisibility(View.VISIBLE);
                } else {
                    inputArea.setVisibility(View.GONE);
                }
            }
        });

        doneText = (TextView) findViewById(R.id.tv_et_done);
        clearButton = findViewById(R.id.btn_clear_msg);

        rootLayout = findViewById(R.id.root_layout);

        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyboardThreshold = screenHeight / 3; //弹起高度为屏幕高度的1/3

        // Built here but attached a few lines below, after the bar's max is set.
        seekBarListener = createColorBarListener();
        bindClickListeners();//绑定控件监听
        // currentPanel is still null on this first call, so nothing is hidden before the style
        // list is shown.
        selectTab(0);//默认选中样式
        // 进度取值 0..length-1，与颜色下标一一对应
        colorSeekBar.setMax(COLORS.length - 1);
        // The listener is attached before initSubtitleState calls setProgress, so restoring a
        // saved color index can already trigger a redraw.
        colorSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Replaces the default progress track with the palette strip, so bar position lines up
        // with palette entry.
        setColorBarDrawable(colorSeekBar);


        //样式
        styleAdapter = new VideoSubtitleFontEditAdapter(this);
        styleAdapter.setSubtitles(VideoSubtitleDraftModel.getAllSubtitleSytle());
        LinearLayoutManager styleLayoutManager = new LinearLayoutManager(this);
        styleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        styleList.setLayoutManager(styleLayoutManager);
        // Each list gets its own decoration: 20dp before the first icon and 7dp on the other
        // sides.
        styleList.addItemDecoration(new SpaceItemDecoration());
        styleList.setAdapter(styleAdapter);
        //字体
        typefaceAdapter = new VideoSubtitleTypefaceAdapter(this);
        typefaceAdapter.setSubtitles(VideoSubtitleDraftModel.getAllSubtitleTypeface());
        LinearLayoutManager typefaceLayoutManager = new LinearLayoutManager(this);
        typefaceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typefaceList.setLayoutManager(typefaceLayoutManager);
        typefaceList.addItemDecoration(new SpaceItemDecoration());
        typefaceList.setAdapter(typefaceAdapter);


        //检测软键盘弹出或隐藏
        final View decorView = getWindow().getDecorView();
        final View contentView = findViewById(android.R.id.content);
        // The listener pads the content view by the height hidden at the bottom of the window,
        // keeping the input row above the keyboard.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(createKeyboardListener(decorView, contentView));

        styleAdapter.setOnItemSelectListener(new VideoSubtitleFontEditAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int pos, VideoSubtitleDraftModel subtitleModel) {
                // The callback parameter shadows the field, hence the qualified this; only the
                // style enum is taken from the tapped item, and text, color and midpoint stay as
                // stored.
                VideoFontEditActivity.this.subtitleModel.rotation = currentEffect.getCurrentAngle();
                VideoFontEditActivity.this.subtitleModel.scale = currentEffect.getCurrentScale();
                VideoFontEditActivity.this.subtitleModel.subtitleStyle = subtitleModel.subtitleStyle;
                applySubtitle(VideoFontEditActivity.this.subtitleModel);

            }
        });
        typefaceAdapter.setOnTypefaceSelectListener(new VideoSubtitleTypefaceAdapter.OnTypefaceSelectListener() {
            @Override
            public void onTypefaceSelected(int pos, VideoSubtitleDraftModel subtitleModel) {
                // Copies the live angle and scale before the typeface; the redraw uses the
                // midpoint already stored in the model.
                VideoFontEditActivity.this.subtitleModel.rotation = currentEffect.getCurrentAngle();
                VideoFontEditActivity.this.subtitleModel.scale = currentEffect.getCurrentScale();
                VideoFontEditActivity.this.subtitleModel.subtitleTypeface = subtitleModel.subtitleTypeface;
                applySubtitle(VideoFontEditActivity.this.subtitleModel);
            }
        });

    }

    private void initPlayer() {
        // Runs after bindViews, which binds the player view.
        player.loadDraft(draftData, 1);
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

        player.fetchDuration(new YyPlayer.DurationListener() {
            @Override
            public void onDuration(int time) {
            }
        });
    }

    /**
     * Exit, both done buttons, clear and background share one click listener; the three tabs use
     * touch listeners instead.
     */
    private void bindClickListeners() {
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        doneText.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        findViewById(R.id.view_bg).setOnClickListener(clickListener);

        // Returning true consumes every event, so the tab changes only on ACTION_UP; DOWN shows
        // the pressed icon and green text, CANCEL restores the normal look without switching.
        colorTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_color_p), colorTab);
                        colorTab.setTextColor(Color.parseColor("#55be50"));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The tab is reset to normal first; selectTab then repaints the chosen tab
                        // as selected.
                        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_color_n), colorTab);
                        colorTab.setTextColor(Color.parseColor("#999999"));
                        // Index 2 is the color panel in selectTab's numbering.
                        selectTab(2);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_color_n), colorTab);
                        colorTab.setTextColor(Color.parseColor("#999999"));
                        break;
                }
                return true;
            }
        });

        styleTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_style_p), styleTab);
                        styleTab.setTextColor(Color.parseColor("#55be50"));
                        break;
                    case MotionEvent.ACTION_UP:
                        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_style_n), styleTab);
                        styleTab.setTextColor(Color.parseColor("#999999"));
                        // Index 0 is the style list.
                        selectTab(0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_style_n), styleTab);
                        styleTab.setTextColor(Color.parseColor("#999999"));
                        break;
                }
                return true;

            }
        });

        typefaceTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_typeface_p), typefaceTab);
                        typefaceTab.setTextColor(Color.parseColor("#55be50"));
                        break;
                    case MotionEvent.ACTION_UP:
                        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_typeface_n), typefaceTab);
                        typefaceTab.setTextColor(Color.parseColor("#999999"));
                        // Index 1 is the typeface list.
                        selectTab(1);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_typeface_n), typefaceTab);
                        typefaceTab.setTextColor(Color.parseColor("#999999"));
                        break;
                }
                return true;
            }
        });
    }


    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED, so
            // edits are dropped.
            if (id == R.id.lly_exit) {
                finish();
            } else if (id == R.id.tv_done) {

                //返回编辑结果并退出
                subtitleModel.rotation = currentEffect.getCurrentAngle();
                subtitleModel.scale = currentEffect.getCurrentScale();
                PointF midPointF = currentEffect.getMappedCenterPoint();
                // The midpoint travels as an "x,y" string, e.g. center (360.5, 640.0) becomes
                // "360.5,640.0", which applySubtitle splits back into floats.
                subtitleModel.midPointF = midPointF.x+","+midPointF.y;
                Intent intent = new Intent();
                // The caller receives the whole edited model under the key "data".
                intent.putExtra("data",subtitleModel);
                setResult(RESULT_OK,intent);
                finish();

            } else if (id == R.id.tv_et_done) {
                //保存输入内容并重绘字幕
                String inputMsg = inputEdit.getText().toString().trim();
                // Empty or whitespace-only input only shows a toast; the model and keyboard stay
                // as they are.
                if (inputMsg.equalsIgnoreCase("")) {
                    ToastUtils.shortShow(VideoFontEditActivity.this, "输入不能为空");
                } else {

                    // Angle, scale and center are captured first because applySubtitle swaps
                    // currentEffect for a new effect built from the model.
                    subtitleModel.rotation = currentEffect.getCurrentAngle();
                    subtitleModel.scale = currentEffect.getCurrentScale();
                    PointF midPointF = currentEffect.getMappedCenterPoint();
                    subtitleModel.midPointF = midPointF.x+","+midPointF.y;

                    subtitleModel.text = inputMsg;
                    applySubtitle(subtitleModel);
                    // clearFocus fires the focus listener, which hides the input row.
                    KeyBoardUtils.closeKeybord(inputEdit, VideoFontEditActivity.this);
                    inputEdit.clearFocus();
                }

            } else if (id == R.id.btn_clear_msg) {
                // Setting empty text fires afterTextChanged, which hides the clear button again.
                inputEdit.setText("");
            } else if (id == R.id.view_bg) {
                KeyBoardUtils.closeKeybord(inputEdit, VideoFontEditActivity.this);
                inputEdit.clearFocus();
            }
        }
    };

    /**
     * Only a tap and the end of a drag change state here; the other callbacks are empty.
     */
    private MovableView.OnMovableOperationListener movableListener = new MovableView.OnMovableOperationListener() {

        @Override
        public void onMovableDoubleTapped(Movable movable) {
        }

        @Override
        public void onMovableClicked(Movable movable) {
            // The field is prefilled with the current subtitle text and the cursor is put after
            // its last character; setText also makes the watcher show the clear button.
            inputArea.setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is requested just before, so the keyboard opens on this field.
            inputManager.showSoftInput(inputEdit, 0);
            inputEdit.setText(subtitleModel.text);
            inputEdit.setSelection(subtitleModel.text.length());
        }

        @Override
        public void onMovableDragFinished(Movable movable) {
            LogUtil.d("setOnMovableOperationListener:::::onMovableDragFinished");
            // Only the center is saved after a drag; angle and scale are read from the effect by
            // whichever handler redraws next.
            PointF midPointF = currentEffect.getMappedCenterPoint();
            subtitleModel.midPointF = midPointF.x+","+midPointF.y;
        }

        @Override
        public void onMovableFlipped(Movable m) {
        }

        @Override
        public void onMovableDeleted(Movable m) {
        }

        @Override
        public void onMovableZoomFinished(Movable movable) {

        }

    };

    @Override
    protected void onResume() {
        player.onResume();
        rootLayout.addOnLayoutChangeListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        player.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The player, subtitle view and style adapter are released before their references are
        // cleared.
        player.release();
        subtitleView.release();
        styleAdapter.release();
        styleAdapter = null;
        subtitleView = null;
        player = null;
        super.onDestroy();
    }


    /**
     * Parses the palette entry at index, with the same fallback to index 0 as getColorHex.
     */
    private int getColorInt(int index) {
        final String colorStr = getColorHex(index);
        return Color.parseColor(colorStr);
    }

    private String getColorHex(int index) {
        // Any out-of-range index, e.g. -1 or 24 with the 24-entry palette, falls back to
        // COLORS[0].
        if (index < 0 || index >= COLORS.length) {
            index = 0;
        }
        return COLORS[index];
    }

    /**
     * Builds a filled rounded rectangle; the eight radii are x,y pairs for the four corners. With
     * the (5, 5) used on this screen every outer radius is 10.
     */
    public static ShapeDrawable createRoundRectDrawable(float roundSize, float dimen, int fillColor) {
        float outerR[] = new float[]{roundSize + dimen, roundSize + dimen, roundSize + dimen, roundSize + dimen,//top-left,top-right
                roundSize + dimen, roundSize + dimen, roundSize + dimen, roundSize + dimen//bottom-right,bottom-left
        };
        float innerR[] = new float[]{roundSize, roundSize, roundSize, roundSize, roundSize, roundSize, roundSize, roundSize};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, innerR));
        shapeDrawable.getPaint().setColor(fillColor);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        return shapeDrawable;
    }

    @NonNull
    private SeekBar.OnSeekBarChangeListener createColorBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 9 picks "#ff0000"; the preview, the model color and the
                // redrawn text all take it.
                int color = getColorInt(seekBar.getProgress());
                colorPreview.setBackground(createRoundRectDrawable(5, 5, color));
                subtitleModel.color = getColorHex(seekBar.getProgress());
                applySubtitle(subtitleModel);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                //记录旧文本的角度和缩放系数
                subtitleModel.rotation = currentEffect.getCurrentAngle();
                subtitleModel.scale = currentEffect.getCurrentScale();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                subtitleModel.color = getColorHex(seekBar.getProgress());
                colorPreview.setBackground(createRoundRectDrawable(5, 5, Color.parseColor(subtitleModel.color)));

                //按记录的角度、缩放系数和位置重绘
                applySubtitle(subtitleModel);

            }
        };
    }

    /**
     * 初始化字幕状态：选中样式、字体和颜色
     */
    private void initSubtitleState() {
        // The default model sets style, typeface and text; its color is whatever the model class
        // gives by default.
        if (subtitleModel == null) {//无默认字幕模型
            //默认一个字幕模型
            subtitleModel = new VideoSubtitleDraftModel();
            subtitleModel.subtitleStyle = EVideoSubtitleStyle.style0;
            subtitleModel.subtitleTypeface = ETypeface.defalut;
            subtitleModel.text = "单击输入文字";
        }
        // Marks the model's current style and typeface as selected in both lists.
        styleAdapter.selectStyle(subtitleModel.subtitleStyle);
        typefaceAdapter.selectTypeface(subtitleModel.subtitleTypeface);
        // Lookup ignores case, so "#FF0000" maps to index 9; a color not in the palette gives
        // index 0.
        int colorpos = findColorIndex(subtitleModel.color);
        int colorInt = Color.parseColor(subtitleModel.color);
        colorSeekBar.setProgress(colorpos);
        // setProgress above calls onProgressChanged when the index differs from the bar's current
        // progress, and that already draws the subtitle; this call covers the case where no redraw
        // happened.
        if (currentEffect == null) {
            applySubtitle(subtitleModel);
        }
        colorPreview.setBackground(createRoundRectDrawable(5,5,colorInt));
    }

    /**
     * 根据颜色字符串定位颜色数组下标，找不到时返回0
     */
    private int findColorIndex(String color) {
        // Linear search returning the first case-insensitive match; a null color matches nothing,
        // since equalsIgnoreCase(null) is false, and yields 0.
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i].equalsIgnoreCase(color)) {
                return i;
            }
        }
        return 0;
    }



    /**
     * 按字幕模型配置重绘字幕，包括样式、字体、颜色、角度、缩放系数和中心点位置
     */
    private void applySubtitle(VideoSubtitleDraftModel subtitleModel) {
        // Removing every movable first keeps exactly one subtitle effect on screen.
        subtitleView.removeAllMovables();

        // 根据 style 创建 effect，effect 主要用来 设置文字字体和颜色
        TextEffect textEffect = TextEffect.genEffectText(VideoCombineUtils.getTextEffectType(subtitleModel.subtitleStyle));
        textEffect.init(subtitleModel.text, TextEffect.DEFAULT_TEXT_SIZE, getApplicationContext());

        // A null typeface leaves the effect's own default font.
        if (subtitleModel.subtitleTypeface != null) {
            textEffect.setTypeFace(subtitleModel.subtitleTypeface.getPath());
        }

        float scale = subtitleModel.scale;

        float rotation = subtitleModel.rotation;
        LogUtil.e("SubtitleStyle", "addMovable init() textEffect:" + textEffect);

        // A model that has never been dragged or confirmed has no stored center, so null is passed
        // as the position.
        if (subtitleModel.midPointF==null) {
            subtitleView.addMovable(textEffect, scale, rotation, null, false);
        }else{
            // Expects the "x,y" form written by the handlers; Float.valueOf throws
            // NumberFormatException on a malformed part.
            String [] pointfs = subtitleModel.midPointF.split(",");
            float x = Float.valueOf(pointfs[0]);
            float y = Float.valueOf(pointfs[1]);
            LogUtil.e("VideoSubtitle1","original location x:"+x+",y:"+y+";scale:" +
                    scale+";rotation:"+rotation+";text:"+subtitleModel.text);
            PointF midPointF = new PointF(x,y);
            subtitleView.addMovable(textEffect, scale , rotation , midPointF,false);
        }

        // Color is applied after the effect is added to the view.
        textEffect.setTextColor(Color.parseColor(subtitleModel.color));
        // The confirm button appears after any draw, so a result can be returned only once a
        // subtitle exists.
        View doneButton = (View) findViewById(R.id.tv_done);
        doneButton.setVisibility(View.VISIBLE);
        // From here on, handlers read their angle, scale and center from this new effect.
        currentEffect = textEffect;
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set. Its second argument is the top
     * slot, so the icon is placed above the text.
     */
    private void setTopDrawable(Drawable topDrawable, TextView currentTab) {
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        currentTab.setCompoundDrawables(null, topDrawable, null, null);
    }


    /**
     * 切换底部选项卡
     *
     * @param tab 选项卡
     *            0：样式，1：字体，2：文字颜色
     */
    private void selectTab(int tab) {
        // Hides the previously shown panel so only one of the three panels is visible.
        if (currentPanel != null) {
            currentPanel.setVisibility(View.GONE);
        }
        // All three tabs are reset to the normal icon and grey text before the chosen one is
        // highlighted.
        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_style_n), styleTab);
        styleTab.setTextColor(Color.parseColor("#999999"));
        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_typeface_n), typefaceTab);
        typefaceTab.setTextColor(Color.parseColor("#999999"));
        setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_color_n), colorTab);
        colorTab.setTextColor(Color.parseColor("#999999"));

        switch (tab) {
            case 0:
                currentPanel = styleList;
                setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_style_p), styleTab);
                styleTab.setTextColor(Color.parseColor("#55be50"));
                break;
            case 1:
                currentPanel = typefaceList;
                setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_typeface_p), typefaceTab);
                typefaceTab.setTextColor(Color.parseColor("#55be50"));
                break;
            case 2:
                currentPanel = colorPicker;
                setTopDrawable(getResources().getDrawable(R.mipmap.om_tv_font_color_p), colorTab);
                colorTab.setTextColor(Color.parseColor("#55be50"));
                break;
        }
        currentPanel.setVisibility(View.VISIBLE);
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
            //布局底部上移超过屏幕高度的1/3说明键盘弹起
            LogUtil.d("ViewTreeObserver=======软键盘弹起:");
            inputArea.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
            //布局底部下移超过屏幕高度的1/3说明键盘落下
            LogUtil.d("ViewTreeObserver=======软键盘关闭:");
            inputArea.setVisibility(View.GONE);
        }
    }


    /**
     * On each layout pass this measures how much of the display lies below the window's visible
     * frame and pads the content view bottom to match, so content sits above the keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener createKeyboardListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Example: heightPixels 2340 with a visible frame ending at 1500 gives 840, the
                // padding used on most devices.
                int deltaHeight = decorView.getContext().getResources()
                        .getDisplayMetrics().heightPixels - rect.bottom;
                LogUtil.d("ViewTreeObserver=======diff:" + deltaHeight + ";screenHeight:" + screenHeight + ";Brand:" + android.os.Build.BRAND);
                if (deltaHeight != 0) {
                    // Comparing first skips setPadding, and the layout pass it causes, when the
                    // padding already matches.
                    if (contentView.getPaddingBottom() != deltaHeight) {
                        // On two device brands a fixed 12dp padding is used instead of the
                        // measured height.
                        if (android.os.Build.BRAND.equalsIgnoreCase("Huawei") || Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                            contentView.setPadding(0, 0, 0, DisplayUtil.dip2px(contentView.getContext(), 12));
                        } else
                            contentView.setPadding(0, 0, 0, deltaHeight);

                    }
                } else {
                    // Once nothing covers the bottom, the padding is removed.
                    if (contentView.getPaddingBottom() != 0) {
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        };
    }

    /**
     * Palette of 24 hex colors; one index serves the seek bar progress (0..23), the strip position
     * and findColorIndex.
     */
    public static final String[] COLORS = new String[]{
            "#ffffff", "#cccccc", "#808080", "#404040", "#362f2d", "#000000", "#be8145",
            "#800000", "#cc0000", "#ff0000", "#ff5500", "#ff8000",	"#ffbf00",	"#a8e000", "#6cbf00", "#008c00",
            "#80d4ff", "#0095ff", "#0066cc", "#001a66", "#3c0066",	"#75008c",	"#ff338f", "#ffbfd4",
    };

    /**
     * The palette strip becomes the progress drawable, so the bar track shows every color in
     * palette order.
     */
    private void setColorBarDrawable(SeekBar colorBar) {
        ColorStripDrawable drawable = new ColorStripDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(5f);
        colorBar.setProgressDrawable(drawable);
    }

    /**
     * Paints COLORS as equal side-by-side strips across the drawable, with rounded rectangles for
     * the first and last strip.
     */
    private class ColorStripDrawable extends GradientDrawable {

        boolean initialized = false;
        float stripWidth = 0;
        int stripWidthTotal;
        int stripHeight;
        Paint stripPaint = new Paint();
        RectF stripBounds;

        /**
         * Bounds are read only on the first draw; later draws reuse the stored sizes.
         */
        private void computeStrips() {
            if (!initialized) {
                stripBounds = new RectF();
                final Rect bound = getBounds();
                stripWidthTotal = bound.width();
                stripHeight = bound.height();
                stripBounds.top = bound.top;
                stripBounds.bottom = bound.bottom;
                stripBounds.left = 0;
                // Integer division happens before the float store: a 600-px width gives 25 px per
                // strip, and 610 px gives 25 as well, so strips cover 600 px.
                stripWidth = stripWidthTotal / COLORS.length;
                initialized = true;
            }
        }

        @Override
        public void draw(Canvas canvas) {
            computeStrips();
            for (int ii = 0; ii < COLORS.length; ii++) {
                // Strips start at x = 0 and move right one width per color.
                stripBounds.left = stripWidth * ii;
                stripBounds.right = stripBounds.left + stripWidth;
                stripPaint.setColor(Color.parseColor(COLORS[ii]));
                // Only the two end strips get 5-px rounded corners, so the track's ends look
                // rounded.
                if (ii == 0 || ii == COLORS.length - 1) {
                    canvas.drawRoundRect(stripBounds, 5f, 5f, stripPaint);
                } else {
                    canvas.drawRect(stripBounds, stripPaint);
                }
            }
        }
    }


    /**
     * Spaces icons in the horizontal lists: 20dp before the first item and 7dp on each side of the
     * others, so neighbours sit 14dp apart.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space = 0;
        private int firstSpace = 0;

        public SpaceItemDecoration() {
            space = DisplayUtil.dip2px(VideoFontEditActivity.this, 7f);//图标间距
            firstSpace = DisplayUtil.dip2px(VideoFontEditActivity.this, 20f);//首个图标左边距
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // Position 0 gets the wider left margin; its right margin matches the rest.
            if (itemPosition == 0) {
                outRect.left = firstSpace;
                outRect.right = space;
            } else {
                outRect.left = space;
                outRect.right = space;
            }
        }
    }
}
