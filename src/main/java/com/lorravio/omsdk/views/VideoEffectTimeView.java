/*
 * Draws a strip of timeline blocks over a faint full-size background. Each setter stores its
 * value, and all but setDuration rebuild every child through refreshViews. refreshViews adds one
 * plain View per block, with a left margin and width scaled from the block's start and end against
 * duration. The block at highlightIndex gets the highlight background and full alpha, and it is
 * added last. Block sizes use the measured width at rebuild time, so they are only right once the
 * view has been measured.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoEffectDraftModel;

import java.util.ArrayList;
import java.util.List;

public class VideoEffectTimeView extends FrameLayout {

    private Context context;

    public VideoEffectTimeView(Context context) {
        super(context);
        this.context = context;

    }

    public VideoEffectTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoEffectTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Timeline length in the same units as block start and end, and the divisor of every block
     * position; a value of 0 throws ArithmeticException as soon as a block is built.
     */
    private int duration = 100;

    public void setDuration(int duration) {
        // Nothing is rebuilt here, so the new length shows only on the next setBlocks,
        // setHighlightIndex or setBlocksHidden.
        this.duration = duration;
    }

    private List<VideoEffectDraftModel> blocks = new ArrayList<VideoEffectDraftModel>();

    /**
     * A null list is ignored, which keeps the current blocks and children as they are.
     */
    public void setBlocks(List<VideoEffectDraftModel> blocks) {
        if (blocks != null) {
            this.blocks.clear();
            this.blocks.addAll(blocks);
            refreshViews();
        }
    }

    public List<VideoEffectDraftModel> getBlocksList() {
        // Returns the live list; changes made through it appear only after the next rebuild.
        return this.blocks;
    }

    private int blockColor = Color.parseColor("#ffffff");
    private float blockAlpha = 0.35f;

    private int borderColor = Color.parseColor("#ffffff");

    private float backgroundAlpha = 0.2f;

    private int progressColor = Color.parseColor("#55be50");
    private float progressAlpha = 1f;

    /**
     * -1, or any index outside the list, highlights no block.
     */
    private int highlightIndex = -1;

    public void setHighlightIndex(int index) {
        this.highlightIndex = index;
        refreshViews();
    }

    private boolean blocksHidden = false;

    public void setBlocksHidden(boolean blocksHidden) {
        this.blocksHidden = blocksHidden;
        refreshViews();
    }

    private void refreshViews() {
        // Children are rebuilt from scratch. The background goes in first so every block draws
        // over it; with blocks hidden, it is the only child.
        removeAllViews();
        addView(getBgView());
        if (blocksHidden) {
            return;
        }
        int blocksCount = this.blocks.size();
        List<VideoEffectDraftModel> blocksCopy = new ArrayList<>();
        for (int i = 0; i < blocksCount; i++) {
            blocksCopy.add(this.blocks.get(i));
        }
        View highlightedBlock = null;
        int i = 0;
        for (VideoEffectDraftModel block : blocksCopy) {
            View view = createBlockView(block);
            if (i == this.highlightIndex) {
                highlightedBlock = view;
                highlightedBlock.setBackgroundResource(R.drawable.om_bg_progress_green_p);
                highlightedBlock.setAlpha(progressAlpha);
            } else {
                addView(view);
            }
            i++;
        }
        // 高亮块最后添加,显示在最上层
        if (highlightedBlock != null) {
            addView(highlightedBlock);
        }
        invalidate();
    }

    private View getBgView() {
        View bgview = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgview.setAlpha(backgroundAlpha);
        bgview.setBackgroundResource(R.drawable.om_bg_progress_normal);
        bgview.setLayoutParams(layoutParams);
        return bgview;
    }

    private View createBlockView(VideoEffectDraftModel block) {
        View view = new View(context);

        int width = this.getMeasuredWidth();
        // Example: width 600, duration 10000, start 2000 and end 5000 give a 180 px block at x
        // 120; start 9000 and end 12000 would reach 720, so the block is cut to 60.
        int blockWidth = width * (Integer.valueOf(block.end) - Integer.valueOf(block.start)) / duration;
        int blockXPos = width * (Integer.valueOf(block.start)) / duration;
        if (blockXPos + blockWidth >= width) {
            blockWidth = width - blockXPos;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(blockWidth, LayoutParams.MATCH_PARENT);

        view.setBackgroundResource(R.drawable.om_bg_progress_block);

        // A negative start is drawn from the left edge but keeps its scaled width.
        layoutParams.setMargins(blockXPos < 0 ? 0 : blockXPos, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        view.setAlpha(blockAlpha);
        return view;
    }
}
