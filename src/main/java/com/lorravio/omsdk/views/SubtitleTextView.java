/*
 * Shows a list of subtitle lines as a vertical stack of centered white TextViews with a dark
 * shadow, rebuilt from scratch on each setText call.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SubtitleTextView extends LinearLayout {

    /**
     * Holds a copy of the lines, so later changes to the caller's list don't show until setText is
     * called again.
     */
    private List<String> texts = new ArrayList<>();
    /**
     * Read only when a row is built, so rows already shown keep the color they were created with.
     */
    private int textColor = Color.parseColor("#ffffff");
    private Context context;

    public SubtitleTextView(Context context) {
        super(context);
        this.context = context;
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SubtitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The old lines are cleared before the new ones are copied in. An empty list leaves the layout
     * with no rows.
     */
    public void setText(List<String> texts) {
        this.texts.clear();
        this.texts.addAll(texts);
        refreshViews();
    }

    /**
     * Rebuilds one text view per line
     */
    private void refreshViews() {
        // Every call drops all existing rows first, so nothing from the previous text remains.
        // Orientation is set to vertical each time so that the rows stack.
        removeAllViews();
        setOrientation(VERTICAL);
        for (int i = 0; i < texts.size(); i++) {
            addTextView(texts.get(i));
        }
    }

    private void addTextView(String text) {
        // Every line is a full-width, centered row, one under another.
        TextView tv = new TextView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(textColor);
        tv.setShadowLayer(1, 1, 1, Color.parseColor("#333333"));
        addView(tv);
    }
}
