/*
 * Shows a four-column grid of video edit options backed by VideoEditGridAdapter. It reuses the
 * om_view_insert layout but retitles it. The constructor accepts the draft as an Object and keeps
 * it only when it is a DidianDraftModel; otherwise draft stays null and the adapter receives null.
 * The editable flag is also passed to the adapter. Item taps reach the listener through the
 * adapter.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoEditGridAdapter;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

public class VideoEditInsertView extends HalfSizeBaseView {

    private FragmentActivity activity;
    private View rootView;

    private VideoEditGridAdapter gridAdapter;
    private DidianDraftModel draft;
    private boolean editable = true;
    private TextView titleView;

    public VideoEditInsertView(FragmentActivity activity, Object draft, boolean editable) {
        // Any other draft type, including null, leaves this.draft null.
        if (draft instanceof DidianDraftModel) {
            this.draft = (DidianDraftModel) draft;
        }

        // draft and editable must be assigned before initViews, because the adapter is built there
        // from both.
        this.editable = editable;
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_insert, null);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        // Replaces the title of the reused layout with this panel's own text.
        titleView.setText("视频编辑");

        initViews(rootView);
    }

    private void initViews(View rootView) {

        RecyclerView gridView = (RecyclerView) rootView.findViewById(R.id.rcv_insert);

        // With four columns and vertical orientation, items fill rows of four and scroll downward;
        // for example, six items take two rows.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridView.setLayoutManager(mLayoutManager);
        gridView.setHasFixedSize(true);

        // The adapter receives the draft, which may be null, and the editable flag exactly as the
        // constructor stored them.
        gridAdapter = new VideoEditGridAdapter(activity, draft, editable);
        gridView.setAdapter(gridAdapter);

    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {
        // The adapter holds the listener and calls it when an item is tapped.
        gridAdapter.setOnItemClickListener(listener);
    }
}
