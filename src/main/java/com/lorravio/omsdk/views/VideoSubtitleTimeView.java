/*
 * Shows subtitle time spans as blocks along a background strip, one child View per span, placed by
 * a margin and width scaled from start and end over duration. Setting the list, the highlight or
 * the hidden flag rebuilds all children through refreshViews, which adds the highlighted block
 * last so it sits on top. Unlike a plain rebuild-on-set strip, it also rebuilds after each size
 * change, so blocks made before layout get real widths.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;

import java.util.ArrayList;
import java.util.List;

public class VideoSubtitleTimeView extends FrameLayout {

    private Context context;

    public VideoSubtitleTimeView(Context context) {
        super(context);
        this.context = context;

    }

    public VideoSubtitleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoSubtitleTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Every block position is divided by this, in the units of block start and end; 0 throws
     * ArithmeticException once a block is built.
     */
    private int duration = 100;

    public void setDuration(int duration) {
        // Stored without a rebuild; blocks reflect it on the next rebuild, for example the one
        // that follows a size change.
        this.duration = duration;
    }

    private List<VideoSubtitleDraftModel> blocks = new ArrayList<VideoSubtitleDraftModel>();

    public void setBlocks(List<VideoSubtitleDraftModel> blocks) {
        // A null list changes nothing, neither the stored blocks nor the children.
        if (blocks != null) {
            this.blocks.clear();
            this.blocks.addAll(blocks);
            refreshViews();
        }
    }

    public List<VideoSubtitleDraftModel> getBlocksList() {
        // The caller gets the internal list; changing it triggers no redraw until the next
        // rebuild.
        return this.blocks;
    }

    private int blockColor = Color.parseColor("#ffffff");
    private float blockAlpha = 0.35f;

    private int borderColor = Color.parseColor("#ffffff");

    private float backgroundAlpha = 0.2f;

    private int progressColor = Color.parseColor("#55be50");
    private float progressAlpha = 1f;

    /**
     * -1 or any out-of-range index leaves every block in the normal style.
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
        // Each rebuild starts from an empty view with the background first, so blocks draw over
        // it; while hidden, only the background is shown.
        removeAllViews();
        addView(getBgView());
        if (blocksHidden) {
            return;
        }
        int blocksCount = this.blocks.size();
        List<VideoSubtitleDraftModel> blocksCopy = new ArrayList<>();
        for (int i = 0; i < blocksCount; i++) {
            blocksCopy.add(this.blocks.get(i));
        }
        View highlightedBlock = null;
        int i = 0;
        for (VideoSubtitleDraftModel block : blocksCopy) {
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

    /**
     * Blocks made before the first measure have no width, so once the strip has a size, or a new
     * one, the children are built again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Having any child means refreshViews has already run, since it always adds the
        // background; a strip that was never given blocks or flags is not rebuilt.
        if (getChildCount() > 0) {
            // The rebuild is posted to run after the current layout pass instead of removing and
            // adding children inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    refreshViews();
                }
            });
        }
    }

    private View getBgView() {
        View bgview = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgview.setAlpha(backgroundAlpha);
        bgview.setBackgroundResource(R.drawable.om_bg_progress_normal);
        bgview.setLayoutParams(layoutParams);
        return bgview;
    }

    private View createBlockView(VideoSubtitleDraftModel block) {
        View view = new View(context);

        // Before the first measure this is 0, so blocks made then have no width until
        // onSizeChanged builds them again.
        int width = this.getMeasuredWidth();
        // Example: width 600, duration 10000, start 2000 and end 5000 give width 180 at x 120;
        // start 9000 and end 12000 would reach 720, so the width is trimmed to 60.
        int blockWidth = width * (Integer.valueOf(block.end) - Integer.valueOf(block.start)) / duration;
        int blockXPos = width * (Integer.valueOf(block.start)) / duration;
        if (blockXPos + blockWidth >= width) {
            blockWidth = width - blockXPos;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(blockWidth, LayoutParams.MATCH_PARENT);

        view.setBackgroundResource(R.drawable.om_bg_progress_block);

        // A negative start is placed at the left edge but keeps its full scaled width.
        layoutParams.setMargins(blockXPos < 0 ? 0 : blockXPos, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        view.setAlpha(blockAlpha);
        return view;
    }
}
