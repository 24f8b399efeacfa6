/*
 * Binds a list of downloadable resource entries into a RecyclerView that ends with one load-more
 * footer row. Each entry row looks up its local record in the role database and shows one of three
 * download-button states: not downloaded, update available, or downloaded. Taps on the button are
 * checked against the current network, with a confirmation dialog for large entries off Wi-Fi,
 * before being passed to the ScItemListener. Callers supply data through setItems and should
 * register the listener and flags before rows are bound, because they are read during binding.
 */
package com.lorravio.omsdk.modules.sourcematerial.renwu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.RoleDao;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.service.NetworkMonitorService;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setItems is first called; while null the adapter reports zero rows, so not even
     * the footer is shown.
     */
    private List<SearchScBean.DataListBean> items;
    private ScItemListener itemListener;//监听item点击
    private boolean footerVisible = true;//footerView是否显示，默认显示
    /**
     * Read only while binding a row, and setShowUseLabel does not refresh the list, so a change
     * shows only on rows bound afterwards.
     */
    private boolean showUseLabel = false;
    /**
     * Used for image loading, the network-type checks, toasts and the confirmation dialog created
     * on click.
     */
    private Context context;

    public ScDownloadAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SearchScBean.DataListBean> items) {
        this.items = items;
        // The whole list is redrawn, including the footer, because the row count depends on the
        // list size.
        notifyDataSetChanged();
    }

    public void setShowUseLabel(boolean showUseLabel) {
        this.showUseLabel = showUseLabel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is an entry row and any other type is the footer; getItemViewType returns 1
        // only for the last position.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.om_item_renwu_down, parent, false);
            holder = new ScItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.om_footer_view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    public void setItemListener(ScItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;

            // setFooterVisible does not refresh the list, so the new footer state appears only
            // when the footer row is bound again.
            if (footerVisible) {
                viewHolder.itemView.setVisibility(View.VISIBLE);//设置Item为可见
                viewHolder.progressBar.setVisibility(View.VISIBLE);//设置进度条
                viewHolder.contentText.setVisibility(View.VISIBLE);//设置文字为可见
            } else {
                viewHolder.itemView.setPadding(0, 0, 0, 0);//设置item的padding为0，使其隐藏
                viewHolder.itemView.setVisibility(View.GONE);//设置Item为隐藏
            }

        } else {
            final ScItemViewHolder itemHolder = (ScItemViewHolder) holder;

            // No bounds check is needed because the footer branch above catches the one position
            // past the end of items.
            final SearchScBean.DataListBean item = items.get(position);
            LogUtil.d("=====  " + item.id);
            FrescoLoader.loadImage(item.file_path, itemHolder.thumbnail, null);
            itemHolder.nameText.setText(item.name);
            final Map<String, String> params = new HashMap<>();
            params.put("sc_id", item.id);
            // 根据数据库状态设置下载按钮
            RoleDao roleDao = LocalDataManager.getInstance().getRoleDao();

            RoleScModel roleScModel;
            // Requires sc_code to have at least one element. For this code, the local lookup drops
            // the id's last character, for example id "1234" is queried as "123"; this branch
            // needs an id at least one character long.
            if (item.sc_code.get(0).equalsIgnoreCase("SFL002017")) {
                LogUtil.d("====  is sfl002017");
                roleScModel = roleDao.querById(item.id.substring(0, item.id.length() - 1));
            } else {
                roleScModel = roleDao.querById(item.id);
            }
            // Holders are recycled, so the use label is reset here and shown again only in the
            // downloaded branch below.
            itemHolder.useLabel.setVisibility(View.GONE);
            if (roleScModel == null) {
                LogUtil.d("====  role do not down");
                FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down, itemHolder.downloadButton, null);
                itemHolder.downloadButton.setEnabled(true);
            } else if (Long.valueOf(roleScModel.getmVersion()) < Long.valueOf(item.create_time)) {
                LogUtil.d("====  role would updata");
                FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_updata, itemHolder.downloadButton, null);
                itemHolder.downloadButton.setEnabled(true);
            } else {
                LogUtil.d("====  role is down");
                FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_sc_down_ok, itemHolder.downloadButton, null);
                // The button is disabled once the entry is downloaded, so its click listener does
                // not fire for that state.
                itemHolder.downloadButton.setEnabled(false);
                if (showUseLabel) {
                    itemHolder.useLabel.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are attached only if a listener was registered before this row was bound;
            // rows bound earlier keep whatever listeners they had before.
            if (itemListener != null) {
                itemHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than taken from the
                        // bind argument, so it gives the row's layout position at that moment.
                        final int position = holder.getLayoutPosition();

                        // With no network, only a toast is shown and the listener is not called.
                        if (NetworkUtils.getNetworkType(context) == NetworkMonitorService.OnNetworkListener.NETTYPE_NONE) {
                            ToastUtils.shortShow(context, "连接失败，请连接对应网络");
                        } else {
                            // size is parsed from a string. An entry with size "2097152" (greater
                            // than 1024*1024 = 1048576) on a non-Wi-Fi network shows the dialog,
                            // while "500000", or any size on Wi-Fi, goes straight to the listener.
                            if (Double.valueOf(item.size) > 1024 * 1024 && NetworkUtils.getNetworkType(context) != NetworkMonitorService.OnNetworkListener.NETTYPE_WIFI) {
                                new TipsDialog(context, "温馨提示", "当前为无Wi-Fi状态，是否继续使用数据流量", new TipsDialog.TipsDialogListener() {

                                    @Override
                                    public void onConfirm() {
                                        itemListener.onItemClick(itemHolder.itemView, position);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                            } else {
                                itemListener.onItemClick(itemHolder.itemView, position);
                            }
                        }

                    }
                });

                itemHolder.downloadButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        itemListener.onItemLongClick(itemHolder.itemView, position);
                        // Returning false leaves the long press unconsumed by this listener.
                        return false;
                    }
                });

                itemHolder.useLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        itemListener.onUseClick(itemHolder.itemView, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one to the item count for the footer. For example, 5 items give 6 rows: positions 0
        // to 4 are entries and position 5 is the footer.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position (itemCount - 1) is the footer, type 1; every other position is
        // type 0.
        return (position + 1 == getItemCount()) ? 1 : 0;
    }

    class ScItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumbnail;
        TextView nameText;
        SimpleDraweeView downloadButton;
        TextView useLabel;

        /**
         * Shadows the inherited itemView field with the same view, so the click callbacks can pass
         * the row view to the listener.
         */
        public View itemView;


        public ScItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.sdv_renwu);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            downloadButton = (SimpleDraweeView) itemView.findViewById(R.id.ibtn_down);
            useLabel = (TextView) itemView.findViewById(R.id.tv_use);
        }
    }

    /**
     * 底部加载更多
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView contentText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * 设置FooterView是否显示
     */
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
    }

    /**
     * Positions passed to these callbacks are layout positions of entry rows, which index straight
     * into the list given to setItems.
     */
    public interface ScItemListener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);

        void onUseClick(View itemView, int position);
    }
}
