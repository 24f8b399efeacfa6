/*
 * Runs a camera recording screen with a side panel listing AR models. Opening the panel from the
 * material button slides it in and hides the record button, material button, header and exit
 * control. Closing it, from the same button or by tapping the camera surface, slides it out and
 * restores those controls. initViews runs bindViews first, then sets up a vertical model list
 * whose adapter is seeded with one default ARModel.
 */
package com.lorravio.omsdk.modules.videomovie.ar;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.BaseFragmentActivity;
import com.lorravio.omsdk.models.ARModel;

import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.CameraRecordGLSurfaceView;

public class VideoARActivity extends BaseFragmentActivity {


    private CameraRecordGLSurfaceView cameraView;
    private ImageView recordButton;
    private TextView materialLibButton;
    private ImageView voiceButton;
    private ImageView switchCameraButton;
    private TextView timeText;
    private TextView saveButton;
    private TextView cancelButton;
    private RelativeLayout saveView;
    private RelativeLayout headView;
    private LinearLayout exitView;


    /**
     * Created in setupModelAdapter and kept for the activity's lifetime, so later model updates
     * can go through adapter.setModels.
     */
    private com.lorravio.omsdk.modules.videomovie.ar.ARModelAdapter adapter;
    private RelativeLayout arModelListView;
    private RecyclerView modelRecyclerView;

    /**
     * Both move along the x axis by the panel's own width: showAnim slides it from one width to
     * the right into place, hideAnim from place to one width right, with no vertical movement and
     * 150 ms each.
     */
    private TranslateAnimation showAnim, hideAnim;


    /**
     * Must run before any click can arrive, because clickListener dereferences the panel and
     * controls looked up here.
     */
    private void bindViews() {
        recordButton = (ImageView) findViewById(R.id.iv_start_stop_record);
        materialLibButton = (TextView) findViewById(R.id.tv_material_lib);
        voiceButton = (ImageView) findViewById(R.id.btn_voice);
        switchCameraButton = (ImageView) findViewById(R.id.btn_switch_camera);
        timeText = (TextView) findViewById(R.id.tv_time);

        saveButton = (TextView) findViewById(R.id.tv_saveview_save);
        cancelButton = (TextView) findViewById(R.id.tv_saveview_cancel);
        saveView = (RelativeLayout) findViewById(R.id.rl_saveview);
        arModelListView = (RelativeLayout) findViewById(R.id.rl_ar_model_list);
        modelRecyclerView = (RecyclerView) findViewById(R.id.rlv_ar_model);
        headView = (RelativeLayout)findViewById(R.id.rl_head_view);
        exitView = (LinearLayout)findViewById(R.id.lly_exit);

        cameraView = (CameraRecordGLSurfaceView) findViewById(R.id.surfaceview);
        materialLibButton.setOnClickListener(clickListener);
        exitView.setOnClickListener(clickListener);
        showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        showAnim.setDuration(150);
        hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        hideAnim.setDuration(150);
        // Taps on the camera preview go to the same listener so they can dismiss an open panel.
        cameraView.setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.tv_material_lib) {
                // Each branch sets the panel and the four controls to opposite states, so after
                // any tap either the panel or the controls are showing, never both.
                if (arModelListView.getVisibility() != View.VISIBLE) {
                    arModelListView.setVisibility(View.VISIBLE);
                    arModelListView.startAnimation(showAnim);
                    recordButton.setVisibility(View.GONE);
                    materialLibButton.setVisibility(View.GONE);
                    headView.setVisibility(View.GONE);
                    exitView.setVisibility(View.GONE);
                } else {
                    // Closing sets the panel to GONE before starting hideAnim, the reverse of the
                    // open branch, which makes it visible before animating.
                    arModelListView.setVisibility(View.GONE);
                    arModelListView.startAnimation(hideAnim);
                    recordButton.setVisibility(View.VISIBLE);
                    materialLibButton.setVisibility(View.VISIBLE);
                    headView.setVisibility(View.VISIBLE);
                    exitView.setVisibility(View.VISIBLE);
                }
            }else if(id == R.id.lly_exit){
                finish();
            }
            else if (id == R.id.surfaceview) {
                // A tap on the preview only closes the panel and does nothing while it is hidden,
                // so the material button is the only way to open it.
                if (arModelListView.getVisibility() == View.VISIBLE) {
                    arModelListView.setVisibility(View.GONE);
                    arModelListView.startAnimation(hideAnim);
                    recordButton.setVisibility(View.VISIBLE);
                    materialLibButton.setVisibility(View.VISIBLE);
                    headView.setVisibility(View.VISIBLE);
                    exitView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.om_activity_ar;
    }

    @Override
    public void initViews() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.dip_15);
        bindViews();
        // Vertical linear layout with a fixed-size flag, telling RecyclerView that item changes
        // will not change the list's own dimensions.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        modelRecyclerView.setLayoutManager(layoutManager);
        modelRecyclerView.setHasFixedSize(true);
        // Adds the top gaps described on SpacingDecoration; it must be attached before items are
        // laid out to affect the first pass.
        modelRecyclerView.addItemDecoration(new SpacingDecoration(spacing));
        setupModelAdapter();
    }



    /**
     * Shows exactly one default-constructed ARModel until another setModels call replaces it; the
     * thumbnail loaded for that row is whatever the default model holds.
     */
    private void setupModelAdapter() {
        adapter = new com.lorravio.omsdk.modules.videomovie.ar.ARModelAdapter(this);
        modelRecyclerView.setAdapter(adapter);
        List<ARModel> arModelList = new ArrayList<>();
        arModelList.add(new ARModel());
        adapter.setModels(arModelList);
    }

    /**
     * Adds a gap above each row: the first row gets the dip_15 dimension and each later row
     * dip_10, both read from the activity's resources when the decoration is constructed.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int normalSpacing = getResources().getDimensionPixelSize(R.dimen.dip_10);
        private int firstSpacing = getResources().getDimensionPixelSize(R.dimen.dip_15);

        public SpacingDecoration(int space) {
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The superclass version resets outRect to all zeros, so only the top offset is set
            // here and left, right and bottom stay zero.
            super.getItemOffsets(outRect, itemPosition, parent);
            // For a list of three rows the top offsets are dip_15, dip_10, dip_10, each in pixels
            // for the current screen density.
            if (itemPosition == 0) {
                outRect.top = firstSpacing;
            } else {
                outRect.top = normalSpacing;
            }

        }
    }

}
