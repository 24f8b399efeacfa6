/*
 * Lets the user edit a text element's string, pick its color on a hue seek bar and toggle a hide
 * flag, then returns these to the caller. onCreate wires the views and listeners before initData
 * loads the caller's extras, so the listeners react to the initial setText and setChecked calls.
 * The fields font and color are shared state. The first text watcher rewrites font on each edit,
 * and the picker's stop-touch callback rewrites color as a hex string. The done button validates
 * the text, applies the hide tip to font through updateFontText and sends everything back with
 * result code 555.
 */
package com.lorravio.omsdk.modules.cartoonmovie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.gdx.fo.TextFO;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.views.SeekBarColorPicker;
import com.lorravio.omsdk.views.dialog.EditTextDiloag;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置字体的界面
 */
public class FontActivity extends Activity {

    /**
     * Identifier of the edited element, read from the launching intent and passed back unchanged
     * in the result.
     */
    private String elementId = null;
    /**
     * Current text, replaced by the first text watcher on each edit and rewritten with or without
     * the hide tip by updateFontText.
     */
    private String font = "";
    /**
     * Hex color string: starts as the caller's value, is normalized by validColorHexString, and is
     * replaced by a #RRGGBB string when the user releases the picker.
     */
    private String color;
    private SeekBarColorPicker.OnSeekBarColorChangedListener colorListener;

    ImageView clearView;
    EditText fontEdit;

    TextView doneView, colorView;

    SeekBarColorPicker colorPicker;
    LinearLayout exitLayout;
    CheckBox hideCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏顶部状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_font);
        initViews();
        initData();
    }

    /**
     * Checks the character just before the cursor, which is the one just typed, and deletes it if
     * it is an emoji or if StringUtils.regEx returns true for it. For example, with text "ab" and
     * the cursor at 2 it tests 'b' at index 1.
     */
    private void filterInput(EditText editText) {
        String rawString = editText.getText().toString();
        int editEnd = editText.getSelectionStart();
        // editEnd becomes -1 when the cursor is at the start, and the bounds check below rejects
        // that.
        editEnd -=1;
        // The bounds and the checked character come from the untrimmed content that the
        // deletions apply to.
        if(editEnd>=0 && editEnd<rawString.length()){
            if(EditTextDiloag.isEmojiCharacter(rawString.charAt(editEnd))){
                editText.getText().delete(editEnd, editEnd+1);
                // Returning here keeps one call from deleting more than one character; the
                // deletion fires the watchers again, which then check the new preceding character.
                return;
            }
            //输入内容不合规则时删除刚输入的字符
            if(StringUtils.regEx(String.valueOf(rawString.charAt(editEnd)))){
                editText.getText().delete(editEnd, editEnd+1);
            }
        }
    }

    /**
     * Copies the caller's extras into the fields and views, and sets the picker position and the
     * swatch from the starting color. It must run after initViews because it uses the bound views
     * and their listeners.
     */
    private void initData() {
        elementId = getIntent().getStringExtra("elementId");
        font = getIntent().getStringExtra("font");
        color = getIntent().getStringExtra("color");
        boolean isHide = getIntent().getBooleanExtra("isHide", false);
        // The checkbox is hidden only when the caller passes isNeedHideRadio as false; a missing
        // extra keeps it shown.
        if (!getIntent().getBooleanExtra("isNeedHideRadio", true)) {
            hideCheckBox.setVisibility(View.GONE);
        }
        // If this changes the box's state, its listener runs updateFontText on font.
        hideCheckBox.setChecked(isHide);
        LogUtil.d("FontActivity font: " + font + "; color: " + color + "; isHide: " + isHide);
        // Adds or removes the hide tip so that it matches the box before the text goes into the
        // field.
        updateFontText();
        // setText fires the first text watcher, which copies the field's text back into font.
        fontEdit.setText(font);
        fontEdit.setTextColor(Color.parseColor(color));
        // Places the cursor after the last character so that typing appends.
        fontEdit.setSelection(font.length());

        // The color is normalized before it is split into RGB for the picker; the setTextColor
        // call above used the raw value.
        color = DesignModelHelper.validColorHexString(color);
        int colorInt = Color.parseColor(color);
        LogUtil.e("color", "colorHexString:" + color + "；colorInt：" + colorInt);
        int red = Color.red(colorInt);
        int green = Color.green(colorInt);
        int blue = Color.blue(colorInt);
        // colorToProgress maps the RGB values to a seek bar position so the thumb starts at the
        // caller's color.
        int colorProgress = colorPicker.colorToProgress(red, green, blue);
        colorPicker.setProgress(colorProgress);
        ShapeDrawable shaped = createRoundRectDrawable(5, 5, colorInt);
        colorView.setBackground(shaped);
    }


    /**
     * Trims font, then adds or removes the hide tip through DesignModelHelper according to the
     * checkbox, so after each call font matches the box state.
     */
    private void updateFontText() {
        font = font.trim();
        if (hideCheckBox.isChecked()) {
            font = DesignModelHelper.addHideTipToFontText(font);
        } else {
            font = DesignModelHelper.RemoveHideTipFromFontText(font);
        }
    }

    private void initViews() {
        doneView = (TextView) findViewById(R.id.tv_done);
        fontEdit = (EditText) findViewById(R.id.edit_font);
        clearView = (ImageView) findViewById(R.id.iv_clear);
        colorPicker = (SeekBarColorPicker) findViewById(R.id.seekBarColorPicker);
        exitLayout = (LinearLayout) findViewById(R.id.lly_exit);
        colorView = (TextView) findViewById(R.id.tv_color);
        hideCheckBox = (CheckBox)findViewById(R.id.chb_hide);

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation uses the trimmed field text, while the value returned is font after
                // updateFontText.
                String text = fontEdit.getText().toString().trim();
                if (StringUtils.isEmpty(text)) {
                    ToastUtils.shortShow(FontActivity.this, "请输入文字");
                    return;
                }

                if(EditTextDiloag.hasInValidCharacter(text)){
                    ToastUtils.shortShow(FontActivity.this, "不能输入特殊字符");
                    return;
                }

                // 如果是编辑电影名称, 验证影片名称是否重复
                String elementType = getIntent().getStringExtra("type");
                // For the movie-name type only, the name is looked up by its movie_name column and
                // a duplicate is refused.
                if(elementType.equalsIgnoreCase(TextFO.TextType.eMovieName.toString())){
                    MovieDao movieDao = LocalDataManager.getInstance().getMovieDao();
                    Map<String,Object> hasRecordMap = new HashMap<>();
                    hasRecordMap.put("movie_name",text);
                    if (movieDao.hasRecord(hasRecordMap)) {
                        ToastUtils.longShow(FontActivity.this, "影片名称重复");
                        return;
                    }
                }

                // Reapplies trimming and the hide tip, because the text watcher may have replaced
                // font with the raw field text since the last checkbox change.
                updateFontText();
                Intent intent = new Intent(FontActivity.this, LorraVioActivity.class);
                intent.putExtra("elementId", elementId);
                intent.putExtra("font", font);
                intent.putExtra("color", color);
                intent.putExtra("isHide", hideCheckBox.isChecked());
                LogUtil.d("FontActivity文字设置完成: elementId = " + elementId + ";font is: " + font + "; color is: "
                        + color + "; isHide: " + hideCheckBox.isChecked());
                // The caller reads elementId, font, color and isHide from this result, which
                // carries code 555.
                setResult(555, intent);
                finish();


            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontEdit.setText("");
            }
        });

        hideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateFontText();
            }
        });

        fontEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit replaces font with the raw field text, dropping any hide tip until
                // updateFontText runs again.
                font = charSequence.toString();
                if (StringUtils.isEmpty(font)) {
                    // INVISIBLE rather than GONE keeps the clear button's space in the layout.
                    clearView.setVisibility(View.INVISIBLE   );
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        colorListener = createColorListener();
        colorPicker.setOnSeekBarColorChangedListener(colorListener);
        applyHueGradient(colorPicker);

        // This filter runs in afterTextChanged, after the first watcher has set font. A deletion
        // here fires both watchers again, so font ends up without the removed character.
        fontEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterInput(fontEdit);
            }
        });

    }

    /**
     * While the user drags, only the text color changes; the color field and the swatch change
     * only on stop-touch.
     */
    private SeekBarColorPicker.OnSeekBarColorChangedListener createColorListener() {
        return new SeekBarColorPicker.OnSeekBarColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                LogUtil.d("onProgressColorChanged: color=" + color);
                fontEdit.setTextColor(color);
            }

            @Override
            public void onColorStartTouch(int color) {
                LogUtil.d("onStartColorChanged: color=" + color);
            }

            @Override
            public void onColorStopTouch(int color) {
                LogUtil.d("onStopColorChanged: color=" + color + "; rgb=" + Color.red(color)
                        + "," + Color.green(color) + "," + Color.blue(color));
                // Masking with 0xFFFFFF drops alpha so the string has six hex digits; for example,
                // 0xFFFF0000 becomes #FF0000.
                String hexColor = String.format("#%06X",
                        0xFFFFFF & color);
                LogUtil.d("hex color = " + hexColor);
                FontActivity.this.color = hexColor;
                ShapeDrawable shaped = createRoundRectDrawable(5, 5, color);
                colorView.setBackground(shaped);
            }
        };

    }

    /**
     * 创建圆角矩形背景
     *
     * @param r      弧形的大小
     * @param offset 图片间距
     * @param color  填充内圆的颜色
     */
    public static ShapeDrawable createRoundRectDrawable(float r, float offset, int color) {
        //外部矩形弧度
        float[] outerR = new float[]{r + offset, r + offset, r + offset, r + offset, r + offset,
                r + offset, r + offset, r + offset};
        //内部矩形弧度
        float[] innerR = new float[]{r, r, r, r, r, r, r, r};

        // With a null inset no inner rectangle is cut out, so the result is a solid rounded
        // rectangle with corner radius r + offset, which is 10 for the 5, 5 used in this class.
        RoundRectShape rr = new RoundRectShape(outerR, null, innerR);
        ShapeDrawable shaped = new ShapeDrawable(rr);
        shaped.getPaint().setColor(color);
        shaped.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        return shaped;
    }


    /**
     * Replaces the seek bar's progress track with a left-to-right linear gradient through eight
     * colors, from black to white, with rounded corners.
     */
    private void applyHueGradient(SeekBar seekBar) {
        final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        Color.BLACK,        // Black
                        Color.BLUE,        // Blue
                        Color.GREEN,        // Green
                        Color.CYAN,        // Aqua
                        Color.RED,        // Red
                        Color.MAGENTA,    // Fuchsia
                        Color.YELLOW,    // Yellow
                        Color.WHITE         // White
                }
        );
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setCornerRadius(5.0f);
        seekBar.setProgressDrawable(gradient);
    }


}
