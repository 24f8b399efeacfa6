/*
 * Shows materials already on the device as a grid of selectable tiles and records the selection in
 * a map keyed by model id. A tap toggles the tile's highlight and check mark in place, updates the
 * map and reports the new count to OnSelectCountListener. Binding redraws each tile from the map,
 * so recycled views stay in step. Images load from files under FilePathManager.MATERIAL_PATH,
 * animated for .gif paths.
 */
package com.lorravio.omsdk.modules.sourcematerial.scene;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Describe:场景素材下载页面-选择区域
 */
public class SceneSelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ScModel> scModels;
    private int[] screenSize;

    /**
     * Keyed by getId(), so two models sharing an id share one entry, and both show as selected
     * once rebound.
     */
    private HashMap<String, ScModel> selectedItems;

    private OnSelectCountListener selectListener;
    private String downType;


    public SceneSelectAdapter(Context context, String downType) {
        this.context = context;
        this.downType = downType;
        // The context is cast to Activity here, so it must be an Activity.
        screenSize = DisplayUtil.getDisplayWithHeight((Activity) context);
        selectedItems = new HashMap<>();
    }

    public void setData(List<ScModel> list) {
        this.scModels = list;
        // A new list drops every selection. Neither this nor clearSelection calls
        // onSelectCountChanged, so a caller showing a count must reset it itself.
        selectedItems.clear();
        notifyDataSetChanged();
    }

    //清除全部选择项后更新
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own map, so edits by the caller change what bindItem highlights.
     */
    public HashMap<String, ScModel> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public SceneSelectItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Reuses the download row layout; its ibtn_down view serves here as the check mark.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_scene_down, parent, false);

        return new SceneSelectItemHolder(view);
    }

    public void setSelectListener(OnSelectCountListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SceneSelectItemHolder) holder, position);
    }

    public void bindItem(final SceneSelectItemHolder holder, int position) {
        final ScModel model = scModels.get(position);

        // Selection is reapplied on every bind because a recycled holder may still show another
        // model's state.
        if (selectedItems.containsKey(model.getId())) {
            holder.itemLayout.setBackgroundResource(R.drawable.om_round_white_bg_gree);
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setBackgroundResource(R.mipmap.om_ic_sc_check);
        } else {
            // The unselected look differs by type: a flat grey fill for scenes and a rounded
            // drawable for props.
            if (downType.equalsIgnoreCase("SFL001"))  {
                holder.itemLayout.setBackgroundColor(Color.parseColor("#ebebeb"));
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.om_round_white_no_bother_bg);
            }
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        LogUtil.d("==== " + FilePathManager.MATERIAL_PATH + model.getDownloadPath());
        if (model.getDownloadPath().endsWith(".gif")) {
            FrescoLoader.loadGifImage("file:///" + FilePathManager.MATERIAL_PATH + model.getDownloadPath(), holder.coverImage);
        } else {
            FrescoLoader.loadImage("file:///" + FilePathManager.MATERIAL_PATH + model.getDownloadPath(),holder.coverImage, null);
        }

        // Taps are handled only if a listener was set before this tile was bound.
        if (selectListener != null) {
            //Item点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The views are updated directly instead of notifying the adapter, and the map
                    // is then changed to match, so the next bind draws the same state.
                    if (selectedItems.containsKey(model.getId())) {
                        if (downType.equalsIgnoreCase("SFL001")) {
                            holder.itemLayout.setBackgroundColor(Color.parseColor("#ebebeb"));
                        } else {
                            holder.itemLayout.setBackgroundResource(R.drawable.om_round_white_no_bother_bg);
                        }
                        holder.checkIcon.setVisibility(View.INVISIBLE);

                        selectedItems.remove(model.getId());
                    } else {
                        holder.itemLayout.setBackgroundResource(R.drawable.om_round_white_bg_gree);
                        holder.checkIcon.setVisibility(View.VISIBLE);
                        holder.checkIcon.setBackgroundResource(R.mipmap.om_ic_sc_check);

                        selectedItems.put(model.getId(), model);
                    }

                    // Reports the size after the change. For example, with two selected, tapping a
                    // third reports 3 and tapping a selected one reports 1.
                    selectListener.onSelectCountChanged(selectedItems.size());
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Unlike the download adapter, there is no footer row, so the count is the list size
        // alone.
        return scModels != null ? scModels.size() : 0;
    }

    //item的viewholder
    class SceneSelectItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public SimpleDraweeView coverImage;
        public SimpleDraweeView checkIcon;

        public SceneSelectItemHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_data);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_scene);
            checkIcon = (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            if (downType.equalsIgnoreCase("SFL001")) {
                // Same two-column 16:9 sizing as the download grid, but the cover margins are left
                // as the layout sets them.
                layoutParams.width = (screenSize[0] - 65) / 2;
                layoutParams.height = (screenSize[0] - 65) * 9 / 32;
                coverImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                RoundingParams roundingParams = new RoundingParams().setCornersRadius((float) DisplayUtil.dip2px(context, 5));// 设置圆角半径
                coverImage.getHierarchy().setRoundingParams(roundingParams);
            } else {
                // Three square prop tiles per row. For example, 1080 gives 333, with the height
                // made equal by the 1f aspect ratio.
                layoutParams.width = (screenSize[0] - 80) / 3;
                coverImage.setAspectRatio(1f);

                int paddingInDP = DisplayUtil.dip2px(context, 10);
                coverImage.setPadding(paddingInDP, paddingInDP, paddingInDP, paddingInDP);
                coverImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }

            coverImage.setLayoutParams(layoutParams);
        }
    }

    public interface OnSelectCountListener {
        void onSelectCountChanged(int currentCount);
    }
}
