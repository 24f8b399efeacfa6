/*
 * Shows a draggable grid of place thumbnails with a top button and an end button, and routes taps
 * out of the panel. bindDidians must run before any grid tap, because it creates the adapter and
 * sets didianKey. setItemClickListener must run before either button is tapped, because the button
 * handlers call callback directly. Grid taps go to the hosting activity, which must implement
 * ChangeDiDianThumbnail. Button taps go to the listener with index 0 for the top button and 1 for
 * the end button, each time with the current key.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.interfaces.ChangeDiDianThumbnail;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.modules.adapters.DiDianGridAdapter;
import com.lorravio.omsdk.views.draggridview.DragGridView;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.List;

public class DidianThumbnailView extends HalfSizeBaseView {

    private FragmentActivity activity;
    private View rootView;
    private Button topButton, endButton;
    private DragGridView gridView;
    private DiDianGridAdapter thumbnailAdapter;
    /**
     * Key of the group bound by the latest bindDidians call; it is sent with every grid tap and
     * button tap.
     */
    private String didianKey;
    private List<DesignDiDianModel> didianModels;
    private OnItemClickListener2 callback;

    public DidianThumbnailView(FragmentActivity activity) {

        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_thumbnail, null);
        initViews(rootView);
    }

    private void initViews(View rootView) {

        gridView = (DragGridView)rootView.findViewById(R.id.drag_grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Casts the activity, so a hosting activity that does not implement
            // ChangeDiDianThumbnail throws ClassCastException here. The model at tapped position i
            // is passed along with the current key.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((ChangeDiDianThumbnail)activity).onChangeDidian(didianKey, (DesignDiDianModel) thumbnailAdapter.getItem(i));
            }
        });

        topButton = (Button)rootView.findViewById(R.id.btn_didianTop);
        endButton = (Button)rootView.findViewById(R.id.btn_didianEnd);

        topButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Index 0 tells the listener the top button was pressed.
                callback.onItemClick(view, 0, didianKey);
            }
        });
        endButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Index 1 tells the listener the end button was pressed.
                callback.onItemClick(view, 1, didianKey);
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {
        this.callback = listener;
    }

    public void bindDidians(String didianKey, List<DesignDiDianModel> didianModels) {
        this.didianKey = didianKey;
        this.didianModels = didianModels;
        // A new adapter is created on every bind, so rebinding replaces the grid contents
        // entirely.
        thumbnailAdapter = new DiDianGridAdapter(activity, didianModels, didianKey);
        gridView.setAdapter(thumbnailAdapter);

        // Hides the top button when the first model's didianID equals "didianTop", ignoring case.
        // An empty list or a null first entry leaves the button as it is.
        if (didianModels.size() > 0
                && didianModels.get(0) != null
                && "didianTop".equalsIgnoreCase(didianModels.get(0).didianID)) {
            topButton.setVisibility(View.INVISIBLE);
        }
        // Runs the same test on the last entry. For example, in a list of three whose third
        // didianID is "DIDIANEND", the end button is hidden.
        if (didianModels.size() > 0
                && didianModels.get(didianModels.size() - 1) != null
                && "didianEnd".equalsIgnoreCase(didianModels.get(didianModels.size() - 1).didianID)) {
            endButton.setVisibility(View.INVISIBLE);
        }
    }
}
