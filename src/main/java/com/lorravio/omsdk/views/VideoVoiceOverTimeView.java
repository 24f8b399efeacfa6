/*
 * Draws a voice-over timeline as stacked views: a full-size background strip plus one block per
 * draft model, placed by its start and end in units out of unitCount and scaled to the view's
 * measured width. Every setter except setUnits rebuilds all children through refreshBlocks. The
 * highlighted block is added last so it draws above the others, with its own background and full
 * alpha. When hidden, only the background remains.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音时间轴信息
 */
public class VideoVoiceOverTimeView extends FrameLayout {
    private Context context;
    /**
     * Number of units spanning the full width, and the divisor for block positions.
     */
    private int unitCount = 100;

    private List<VideoVoiceOverDraftModel> blocks = new ArrayList<>();
    private int blockColor = Color.parseColor("#ffffff");
    private float blockAlpha = 0.35f;
    private int bgColor = Color.parseColor("#ffffff");
    private float bgAlpha = 0.2f;
    private int progressColor = Color.parseColor("#55be50");

    private float progressAlpha = 1.0f;

    private int highlightIndex = -1;

    private boolean hidden = false;

    /**
     * 设置分成了多少刻度
     */
    public void setUnits(int units, int songStart, int songEnd) {
        // Only units is stored; songStart and songEnd are not used, and nothing is redrawn until
        // the next refresh.
        this.unitCount = units;
    }

    /**
     * 刷新配音码表
     */
    public void setBlocks(List<VideoVoiceOverDraftModel> list) {
        // A null list leaves the current blocks and views untouched; otherwise the entries are
        // copied in.
        if (list != null) {
            blocks.clear();
            blocks.addAll(list);
            refreshBlocks();
        }
    }

    /**
     * 获取所有可用的配音段
     */
    public List<VideoVoiceOverDraftModel> getBlocksList() {
        // Returns the internal list itself, so changes made to it show at the next refresh.
        return blocks;
    }

    /**
     * 设置需要强调的配音段
     */
    public void setHighlightIndex(int idx) {
        // -1, or any index outside the list, highlights nothing.
        highlightIndex = idx;
        refreshBlocks();
    }

    /**
     * 设置是否显示配音所在的块
     *
     * @param hidden true：隐藏
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        refreshBlocks();
    }

    private void refreshBlocks() {
        // Children are rebuilt from scratch, so the background is always the first and lowest
        // child.
        removeAllViews();
        addView(getBgView());

        if (!hidden) {
            int size = blocks.size();
            List<VideoVoiceOverDraftModel> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add(blocks.get(i));
            }

            View highlightView = null;

            for (int i = 0, l = list.size(); i < l; i++) {
                VideoVoiceOverDraftModel model = list.get(i);
                View view = createBlockView(model);

                if (i == highlightIndex) {
                    highlightView = view;
                    highlightView.setBackgroundResource(R.drawable.om_bg_progress_green_p);
                    highlightView.setAlpha(progressAlpha);
                } else {
                    addView(view);
                }
            }

            if (highlightView != null) {
                addView(highlightView);
            }
            invalidate();
        }
    }

    private View getBgView() {
        View view = new View(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        view.setAlpha(bgAlpha);
        view.setBackgroundResource(R.drawable.om_bg_progress_normal);
        view.setLayoutParams(layoutParams);

        return view;
    }

    private View createBlockView(VideoVoiceOverDraftModel model) {
        // Uses the measured width, so blocks built before measuring get width 0. With width 600,
        // unitCount 100, start 20 and end 50: w = 30 * 600 / 100 = 180 and x = 120.
        int width = getMeasuredWidth();
        int w = (Integer.valueOf(model.end) - Integer.valueOf(model.start)) * width / unitCount;
        int x = Integer.valueOf(model.start)  * width / unitCount;

        View view = new View(context);


        // A block running past the right edge is clipped to end at it. A negative x is drawn from
        // 0 with its width unchanged.
        if (x + w >= width) {
            w = width - x;
        }

        LayoutParams layoutParams = new LayoutParams(w, LayoutParams.MATCH_PARENT);
        view.setBackgroundResource(R.drawable.om_bg_progress_block);
        layoutParams.setMargins(x < 0 ? 0 : x, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        view.setAlpha(blockAlpha);

        return view;
    }

    public VideoVoiceOverTimeView(Context context) {
        super(context);
        this.context = context;
    }

    public VideoVoiceOverTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoVoiceOverTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

}
