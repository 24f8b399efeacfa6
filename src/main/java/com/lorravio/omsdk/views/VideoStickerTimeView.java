/*
 * Lays out sticker time spans as translucent blocks on a full-width background strip. Changing the
 * list, the highlight or the hidden flag clears all children and rebuilds them in refreshViews.
 * That method places each block by a left margin and width proportional to its start and end over
 * duration, and it adds the highlighted block last with its own background and alpha. Positions
 * come from the measured width when the rebuild runs, so a strip built before measuring has blocks
 * with no width.
 */
package com.lorravio.omsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;

import java.util.ArrayList;
import java.util.List;

public class VideoStickerTimeView extends FrameLayout {

    private Context context;

    public VideoStickerTimeView(Context context) {
        super(context);
        this.context = context;

    }

    public VideoStickerTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoStickerTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Divisor for every block position, in the units of block start and end; 0 makes building any
     * block throw ArithmeticException.
     */
    private int duration = 100;

    public void setDuration(int duration, int left, int right) {
        // Only the duration is stored, and no rebuild is triggered, so blocks move on the next
        // setBlocks, setHighlightIndex or setBlocksHidden.
        this.duration = duration;
    }

    private List<VideoStickerDraftModel> blocks = new ArrayList<>();

    public void setBlocks(List<VideoStickerDraftModel> blocks) {
        // Null leaves both the stored blocks and the drawn children untouched.
        if (blocks != null) {
            this.blocks.clear();
            this.blocks.addAll(blocks);
            refreshViews();
        }
    }

    public List<VideoStickerDraftModel> getBlocksList() {
        // Hands back the stored list itself; edits to it take effect only when something triggers
        // a rebuild.
        return this.blocks;
    }

    private int blockColor = Color.parseColor("#ffffff");
    private float blockAlpha = 0.35f;

    private int borderColor = Color.parseColor("#ffffff");

    private float backgroundAlpha = 0.2f;

    private int progressColor = Color.parseColor("#55be50");
    private float progressAlpha = 1f;

    /**
     * With -1 or an index past the end, every block is drawn in the normal style.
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
        // The background is always child 0 so the blocks sit above it; when blocks are hidden, it
        // is all that remains.
        removeAllViews();
        addView(getBgView());
        if (blocksHidden) {
            return;
        }
        int blockCount = blocks.size();
        List<VideoStickerDraftModel> blocksCopy = new ArrayList<>();
        for (int i = 0; i < blockCount; i++) {
            blocksCopy.add(blocks.get(i));
        }
        View highlightView = null;
        int i = 0;
        for (VideoStickerDraftModel block : blocksCopy) {
            View view = createBlockView(block);
            if (i == this.highlightIndex) {
                highlightView = view;
                highlightView.setBackgroundResource(R.drawable.om_bg_progress_green_p);
                highlightView.setAlpha(progressAlpha);
            } else {
                addView(view);
            }
            i++;
        }
        // 高亮块最后添加,显示在最上层
        if (highlightView != null) {
            addView(highlightView);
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

    private View createBlockView(VideoStickerDraftModel block) {
        View view = new View(context);

        int width = this.getMeasuredWidth();
        // Example: with width 600 and duration 10000, start 2000 and end 5000 give width 180 at x
        // 120; start 9000 and end 12000 would end at 720, so the width drops to 60.
        int blockWidth = width * (Integer.valueOf(block.end) - Integer.valueOf(block.start)) / duration;
        int blockXPos = width * (Integer.valueOf(block.start)) / duration;
        if (blockXPos + blockWidth >= width) {
            blockWidth = width - blockXPos;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(blockWidth, LayoutParams.MATCH_PARENT);
        view.setBackgroundResource(R.drawable.om_bg_progress_block);
        // Negative starts are pinned to the left edge, but their width is not reduced.
        layoutParams.setMargins(blockXPos < 0 ? 0 : blockXPos, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        view.setAlpha(blockAlpha);
        return view;
    }
}
