/*
 * Lets the user pick one effect from the full effect list, shown in a four-column grid, and return
 * it to the caller. The adapter's callback records the most recently tapped model. "Done" sends
 * that model back under "data" with RESULT_OK, or shows a toast if nothing was tapped. Exit
 * finishes without setting a result.
 */
package com.lorravio.omsdk.modules.videomovie.effect;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.draft.VideoEffectDraftModel;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoEffectChoseAdapter;
import com.lorravio.omsdk.utils.ToastUtils;

public class VideoEffectChoseActivity extends BaseActivity {

    /**
     * Stays null until an item is tapped, and each later tap overwrites it, so only the last
     * choice is returned.
     */
    private VideoEffectDraftModel selectedModel;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_done) {
                if (selectedModel == null) {
                    ToastUtils.shortShow(VideoEffectChoseActivity.this, "请选择特效");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", selectedModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (id == R.id.lly_exit) {
                finish();
            }
        }
    };

    RecyclerView recyclerView;

    private VideoEffectChoseAdapter effectAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_chose_effect;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rlv_effect);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        effectAdapter = new VideoEffectChoseAdapter(this);
        effectAdapter.setEffects(VideoEffectDraftModel.getAllEffectDraftModel());
        int spacing = getResources().getDimensionPixelSize(R.dimen.text_margin);
        // Four columns, with rows stacking vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ChoseItemSpaceDecoration(spacing));
        recyclerView.setAdapter(effectAdapter);
        effectAdapter.setListener(new VideoEffectChoseAdapter.OnEffectChoseListener() {
            @Override
            public void onEffectChose(View view, int position, VideoEffectDraftModel model) {
                selectedModel = model;
            }
        });
    }

    /**
     * Pushes every item down by the text_margin dimension, which separates the grid rows; side
     * offsets are left as the superclass set them.
     */
    public class ChoseItemSpaceDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public ChoseItemSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            outRect.top = spacing;
        }
    }
}
