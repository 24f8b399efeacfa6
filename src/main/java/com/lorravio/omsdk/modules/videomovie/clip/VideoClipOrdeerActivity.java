/*
 * Lets the user reorder a draft's video parts by dragging their thumbnails in a grid. The draft
 * arrives under "draftData", and ThumbnailGridAdapter shows it. Done copies the adapter's current
 * order into draft.videos and returns the draft under the same key with RESULT_OK. Exit closes
 * without setting a result.
 */
package com.lorravio.omsdk.modules.videomovie.clip;

import android.content.Intent;
import android.view.View;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseActivity;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.modules.videomovie.adapter.ThumbnailGridAdapter;
import com.lorravio.omsdk.views.draggridview.VideoOrderDragGridView;

public class VideoClipOrdeerActivity extends BaseActivity {

    VideoOrderDragGridView dragGridView;

    private DidianDraftModel draft;
    private ThumbnailGridAdapter adapter;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_done) {
                Intent intent = new Intent();
                // Replaces the whole videos list with the adapter's items, so the returned draft
                // carries the dragged order.
                draft.videos = adapter.getItems();
                intent.putExtra("draftData", draft);
                setResult(RESULT_OK, intent);
                finish();
            } else if (id == R.id.lly_exit) {
                finish();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_video_clip_order;
    }

    @Override
    public void initViews() {
        dragGridView = (VideoOrderDragGridView) findViewById(R.id.drag_grid_view);
        draft = (DidianDraftModel) getIntent().getSerializableExtra("draftData");
        // The adapter is built from the whole draft, and its items are what Done reads back.
        adapter = new ThumbnailGridAdapter(this, draft);
        dragGridView.setAdapter(adapter);

        findViewById(R.id.lly_exit).setOnClickListener(clickListener);
        findViewById(R.id.tv_done).setOnClickListener(clickListener);
    }
}
