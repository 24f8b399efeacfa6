/*
 * Shows downloadable material entries in a RecyclerView, followed by one footer row. For each
 * entry it looks up the local record by id: the scene table when the type is "SFL001", otherwise
 * the prop table. It compares the stored version with the entry's create_time to choose a
 * download, update or already-downloaded icon, and disables the button in the last case. Cover
 * sizes come from the screen size read in the constructor. Download-button taps go to an
 * OnItemActionListener, and a tap with no network is refused with a toast.
 */
package com.lorravio.omsdk.modules.sourcematerial.scene;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.service.NetworkMonitorService;
import com.lorravio.omsdk.utils.net.NetworkUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Describe:场景素材下载页面-素材区域
 */
public class SceneDownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setData is called; while it is null getItemCount returns 0, so not even the
     * footer row is shown.
     */
    private List<SearchScBean.DataListBean> sceneList;
    /**
     * Only buttons bound after this is set get click handlers, so set it before data arrives or
     * rebind afterwards.
     */
    private OnItemActionListener itemListener;

    private Context context;
    /**
     * "SFL001" (compared ignoring case) selects the scene layout and scene table; any other value
     * selects the prop layout and prop table.
     */
    private String downType;
    /**
     * Read only when the footer row is bound, so a change made through setShowFooter shows up when
     * that row is next bound.
     */
    private boolean showFooter = true;
    /**
     * Index 0 feeds the cover width formulas in SceneDownItemHolder.
     */
    private int[] screenSize;

    public SceneDownAdapter(Context context, String downType) {
        this.context = context;
        this.downType = downType;
        // The context is cast to Activity here, so passing any other Context throws
        // ClassCastException.
        screenSize = DisplayUtil.getDisplayWithHeight((Activity) context);
    }

    //设置获取的素材列表
    public void setData(List<SearchScBean.DataListBean> list) {
        // The caller's list reference is kept as is, and the whole list is redrawn, including the
        // footer position.
        this.sceneList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 is a material row and any other type is the footer, matching what getItemViewType
        // returns.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_scene_down, parent, false);
            holder = new SceneDownItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_footer_view_load_more, parent, false);
            holder = new FooterHolder(view);
        }

        return holder;
    }

    public void setItemListener(OnItemActionListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footHolder = (FooterHolder) holder;
            if (showFooter) {
                footHolder.itemView.setVisibility(View.VISIBLE);
                footHolder.progressBar.setVisibility(View.VISIBLE);
                footHolder.contentText.setVisibility(View.VISIBLE);
            } else {
                // Padding is zeroed as well as hiding the view, so the hidden footer leaves no
                // blank strip at the end of the list.
                footHolder.itemView.setPadding(0, 0, 0, 0);
                footHolder.itemView.setVisibility(View.GONE);
            }
        } else {
            final SceneDownItemHolder itemHolder = (SceneDownItemHolder) holder;

            if (sceneList != null && sceneList.size() != 0) {
                SearchScBean.DataListBean itemData = sceneList.get(position);
                // GIF thumbnails are loaded animated from thumbnail_path; other entries load a
                // resized still image from a file path further down instead.
                if (itemData.thumbnail_path.endsWith(".gif")) {
                    FrescoLoader.loadGifImage(itemData.thumbnail_path, itemHolder.coverImage);
                }

                HashMap<String, Object> downInfo = new HashMap<>();
                downInfo.put("sc_id", itemData.id);
                // Holders are recycled, so a button disabled for an up-to-date entry must be
                // re-enabled before the state is worked out again.
                itemHolder.downloadButton.setEnabled(true);

                if (downType.equalsIgnoreCase("SFL001")) {
                    //设置下载图标
                    SceneScModel localData = LocalDataManager.getInstance().getSceneDao().querById(itemData.id);
                    if (localData == null) {

                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down, itemHolder.downloadButton, null);
                    } else if (Long.valueOf(localData.getmVersion()) < Long.valueOf(itemData.create_time)) {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_updata, itemHolder.downloadButton, null);
                    } else {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down_ok, itemHolder.downloadButton, null);
                        itemHolder.downloadButton.setEnabled(false);
                    }

                    // When is_kp is "1" the cover comes from file_path_kp, otherwise from
                    // file_path. Both are decoded at 96x54 dp, a 16:9 size that matches the scene
                    // tile.
                    if (!itemData.thumbnail_path.endsWith(".gif") && "1".equalsIgnoreCase(itemData.is_kp)) {
                        FrescoLoader.loadImage(context, itemData.file_path_kp, itemHolder.coverImage, new ResizeOptions(DisplayUtil.dip2px(context, 96), DisplayUtil.dip2px(context, 54)), null);
                    } else if (!itemData.thumbnail_path.endsWith(".gif")) {
                        FrescoLoader.loadImage(context, itemData.file_path, itemHolder.coverImage, new ResizeOptions(DisplayUtil.dip2px(context, 96), DisplayUtil.dip2px(context, 54)), null);
                    }
                } else {
                    //设置下载图标
                    PropScModel localData = LocalDataManager.getInstance().getPropDao().querById(itemData.id);
                    if (localData == null) {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down, itemHolder.downloadButton, null);
                    } else if (Long.valueOf(localData.getmVersion()) < Long.valueOf(itemData.create_time)) {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_updata, itemHolder.downloadButton, null);
                    } else {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down_ok, itemHolder.downloadButton, null);
                        itemHolder.downloadButton.setEnabled(false);
                    }
                    // Prop covers are decoded at a 40x40 dp square, matching the square prop tile.
                    if (!itemData.thumbnail_path.endsWith(".gif")) {
                        FrescoLoader.loadImage(context, itemData.file_path, itemHolder.coverImage, new ResizeOptions(DisplayUtil.dip2px(context, 40), DisplayUtil.dip2px(context, 40)), null);
                    }
                }
            }

            //点击下载
            if (itemListener != null) {
                // Handlers are replaced on every bind. The position is read at tap time with
                // getLayoutPosition rather than captured from the bind, so it follows rows that
                // moved since binding.
                itemHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no network the listener is never called and only a toast is shown.
                        if (NetworkUtils.getNetworkType(context) == NetworkMonitorService.OnNetworkListener.NETTYPE_NONE) {
                            ToastUtils.shortShow(context, "连接失败，请连接对应网络");
                        } else {
                            int position = holder.getLayoutPosition();
                            itemListener.onItemClick(itemHolder.downloadButton, position);
                        }
                    }
                });

                // Unlike a plain tap, a long press is forwarded without any network check.
                itemHolder.downloadButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        itemListener.onItemLongClick(itemHolder.downloadButton, position);
                        // Returning false leaves the long press unconsumed, so releasing the
                        // finger can also deliver the normal click.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer. For example, 5 entries give 6 rows: positions 0–4 are
        // items and 5 is the footer.
        return sceneList != null ? sceneList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets type 1, the footer.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }

    //item的viewholder
    class SceneDownItemHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView coverImage;
        public SimpleDraweeView downloadButton;

        public SceneDownItemHolder(View itemView) {
            super(itemView);

            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_scene);
            downloadButton = (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            if (downType.equalsIgnoreCase("SFL001")) {
                // Two cover widths per row, with a height of 9/32 of the same base, which is 16:9
                // of the width. For example, 1080 gives (1015)/2 = 507 and 1015*9/32 = 285.
                layoutParams.width = (screenSize[0] - 65) / 2;
                layoutParams.height = (screenSize[0] - 65) * 9 / 32;
                layoutParams.setMargins(0, 0, 0 , 0);
                coverImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                RoundingParams roundingParams = new RoundingParams().setCornersRadius((float) DisplayUtil.dip2px(context, 5));// 设置圆角半径
                coverImage.getHierarchy().setRoundingParams(roundingParams);
            } else {
                // Three square prop tiles per row. For example, 1080 gives (1000)/3 = 333, and the
                // 1f aspect ratio makes the height match.
                layoutParams.width = (screenSize[0] - 80) / 3;
                layoutParams.setMargins(0,0,0,0);
                coverImage.setAspectRatio(1f);

                int paddingInDP = DisplayUtil.dip2px(context, 10);
                coverImage.setPadding(paddingInDP, paddingInDP, paddingInDP, paddingInDP);
                coverImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                // Prop covers that fail to load show a fixed error image instead.
                coverImage.getHierarchy().setFailureImage(context.getResources().getDrawable(R.mipmap.om_ic_sc_prop_err), ScalingUtils.ScaleType.FIT_XY);
            }

            coverImage.setLayoutParams(layoutParams);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView contentText;

        public FooterHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Callers get the adapter position of the tapped download button; onItemClick is reached only
     * when a network is available.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
