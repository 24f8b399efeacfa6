/*
 * Feeds a RecyclerView grid with downloadable material items followed by one load-more footer row.
 * Binding loads each thumbnail through FrescoLoader and picks the download button icon by looking
 * the item id up in the local database: the scene table when downType equals SFL001 ignoring case,
 * and the prop table otherwise. A stored record whose version is below the item's create_time
 * shows the update icon, and any other stored record disables the button and may reveal the use
 * button. Taps go to ItemActionListener with the holder's current layout position, and the owning
 * fragment sets the footer through setShowFooter before notifying.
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
 * 素材中心 - 场景适配器
 */

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context                 context;
    /**
     * Selects both the local table consulted while binding and the thumbnail geometry in
     * SceneViewHolder; it must not be null, since equalsIgnoreCase is called on it.
     */
    private String                  downType;
    /**
     * Held by reference, not copied, so the owning fragment can keep appending to the same list
     * and call setData again.
     */
    private List<SearchScBean.DataListBean> dataList;
    private ItemActionListener      listener;
    /**
     * Read only when the footer row is bound, so a change shows after the next notify.
     */
    private boolean                 showFooter = true;
    /**
     * When true, items that are already downloaded and up to date also show the use button.
     */
    private boolean                 showUseTag = false;
    /**
     * Filled once in the constructor; its first entry drives the thumbnail widths.
     */
    private int[]                   screenSize;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException.
     */
    public SceneAdapter(Context context, String downType) {
        this.context = context;
        this.downType = downType;
        screenSize = DisplayUtil.getDisplayWithHeight((Activity) context);
    }

    public void setShowUseTag(boolean showUseTag) {
        this.showUseTag = showUseTag;
    }

    /**
     * Replaces the list reference and rebinds every row; passing null makes getItemCount return 0,
     * which hides even the footer.
     */
    public void setData(List<SearchScBean.DataListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0: 素材项, 1: 加载更多
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_scene_down, parent, false);
            return new SceneViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_footer_view_load_more, parent, false);
            return new FooterViewHolder(itemView);
        }
    }

    /**
     * Must be set before rows bind; rows bound while it is null get no click handlers until they
     * are bound again.
     */
    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is recycled like any row, so both visibility states are set explicitly
        // on each bind.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (showFooter) {
                footerViewHolder.itemView.setVisibility(View.VISIBLE);
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.contentText.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.itemView.setPadding(0, 0, 0, 0);
                footerViewHolder.itemView.setVisibility(View.GONE);
            }
        } else {
            final SceneViewHolder sceneViewHolder = (SceneViewHolder) holder;
            if (dataList != null && dataList.size() != 0) {
                SearchScBean.DataListBean bean = dataList.get(position);
                // Thumbnails ending in .gif are loaded as animations; for other images, an is_kp
                // of "1" (ignoring case) swaps in file_path_kp for thumbnail_path.
                if (bean.thumbnail_path.endsWith(".gif")) {
                    FrescoLoader.loadGifImage(bean.thumbnail_path, sceneViewHolder.thumbnail);
                } else {
                    if ("1".equalsIgnoreCase(bean.is_kp)) {
                        FrescoLoader.loadImage(bean.file_path_kp, sceneViewHolder.thumbnail, null);
                    } else {
                        FrescoLoader.loadImage(bean.thumbnail_path, sceneViewHolder.thumbnail, null);
                    }
                }

                // Holders are reused, so the button is re-enabled and the use button hidden before
                // this item's state is decided; otherwise a recycled row would keep the disabled
                // look of a previously downloaded item.
                sceneViewHolder.downButton.setEnabled(true);
                sceneViewHolder.useButton.setVisibility(View.GONE);
                HashMap<String, Object> params = new HashMap<>();
                params.put("sc_id", bean.id);
                // Both tables follow the same three-way decision: no record gives the download
                // icon, a record with a lower version gives the update icon, and anything else
                // marks the item done. For example, version 100 against create_time 200 shows
                // update, while 200 against 200 shows done.
                if (downType.equalsIgnoreCase("SFL001")) {
                    SceneScModel sceneScModel = LocalDataManager.getInstance().getSceneDao().querById(bean.id);
                    if (sceneScModel == null) {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down, sceneViewHolder.downButton, null);
                    } else {
                        if (Long.valueOf(sceneScModel.getmVersion()) < Long.valueOf(bean.create_time)) {
                            FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_updata, sceneViewHolder.downButton, null);
                        } else {
                            FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down_ok, sceneViewHolder.downButton, null);
                            sceneViewHolder.downButton.setEnabled(false);
                            if (showUseTag)
                                sceneViewHolder.useButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    PropScModel propScModel = LocalDataManager.getInstance().getPropDao().querById(bean.id);
                    if (propScModel == null) {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down, sceneViewHolder.downButton, null);
                    } else {
                        if (Long.valueOf(propScModel.getmVersion()) < Long.valueOf(bean.create_time)) {
                            FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_updata, sceneViewHolder.downButton, null);
                        } else {
                            FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down_ok, sceneViewHolder.downButton, null);
                            sceneViewHolder.downButton.setEnabled(false);
                            if (showUseTag)
                                sceneViewHolder.useButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Handlers are rebuilt on every bind and call holder.getLayoutPosition() when tapped,
            // so they report the row's position at click time rather than at bind time.
            if (listener != null) {
                sceneViewHolder.downButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network, the tap only shows a toast and the listener is not
                        // told.
                        if (NetworkUtils.getNetworkType(context) == NetworkMonitorService.OnNetworkListener.NETTYPE_NONE) {
                            ToastUtils.shortShow(context, "连接失败，请连接对应网络");
                        } else {
                            final int holderPosition = holder.getLayoutPosition();
                            listener.onItemClick(sceneViewHolder.rootView, holderPosition);
                        }
                    }
                });

                sceneViewHolder.downButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final int holderPosition = holder.getLayoutPosition();
                        listener.onItemLongClick(sceneViewHolder.rootView, holderPosition);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                sceneViewHolder.useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int holderPosition = holder.getLayoutPosition();
                        listener.onButtonClick(sceneViewHolder.rootView, holderPosition);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, so 10 items give 11 rows. A null list gives 0 rows, while
        // an empty list gives 1, the footer alone.
        return dataList != null ? dataList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 11 rows, position 10 returns 1 and positions
        // 0 to 9 return 0.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Sizes the thumbnail once, when the holder is created, based on downType, so rows are not
     * resized for each item.
     */
    class SceneViewHolder extends RecyclerView.ViewHolder {

        public View           rootView;
        public SimpleDraweeView thumbnail;
        public SimpleDraweeView downButton;
        public TextView       useButton;

        public SceneViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.sdv_scene);
            downButton = (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down);
            useButton = (TextView) itemView.findViewById(R.id.tv_use);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
            if (downType.equalsIgnoreCase("SFL001")) {
                // Four 16:9 tiles per row: with a first screenSize entry of 1080, the width is
                // 1015 / 4 = 253 and the height is 1015 * 9 / 64 = 142, using integer division
                // throughout.
                params.width = (screenSize[0] - 65) / 4;
                params.height = (screenSize[0] - 65) * 9 / 64;
                params.setMargins(0, 0, 0, 0);

                thumbnail.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setCornersRadius((float) DisplayUtil.dip2px(context, 5));
                thumbnail.getHierarchy().setRoundingParams(roundingParams);
            } else {
                // Five square tiles per row: 1080 gives (1080 - 80) / 5 = 200 wide, with
                // setAspectRatio(1.0f) matching the height and a 10dp inner padding.
                params.width = (screenSize[0] - 80) / 5;
                params.setMargins(0, 0, 0, 0);
                thumbnail.setAspectRatio(1.0f);
                int padding = DisplayUtil.dip2px(context, 10);
                thumbnail.setPadding(padding, padding, padding, padding);

                thumbnail.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
            // Setting the edited params back requests a layout with the new size.
            thumbnail.setLayoutParams(params);
        }
    }

    /**
     * Holds the footer's spinner and text so that onBindViewHolder can show them.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView    contentText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Every position passed is the row's layout position, which equals the index in dataList
     * because the footer comes after all items.
     */
    public interface ItemActionListener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View rootView, int position);

        void onButtonClick(View rootView, int position);
    }
}
