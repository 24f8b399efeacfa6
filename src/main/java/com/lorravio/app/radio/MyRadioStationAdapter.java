/*
 * Lists the user's radio stations in a RecyclerView, showing a name, an intro and an icon for
 * each. setStations copies the given list into an internal one and refreshes the whole list. Click
 * and long-click listeners set on the adapter are handed to each view holder when it is bound.
 * Icons come from a saved local file when one exists; otherwise the adapter shows a default image
 * or downloads the web URL into the app image directory. After a download it writes the local path
 * back to the model and updates the station record through RadioStationDao.
 */
package com.lorravio.app.radio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.app.AppPaths;
import com.lorravio.app.R;
import com.lorravio.app.net.ApiManager;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.RadioStationDao;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.interfaces.OnItemClickListener;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.Uuid;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的电台列表adapter
 */

public class MyRadioStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Filled by copying in setStations; getStations returns this same list, not a copy.
     */
    private List<RadioStationModel> stations = new ArrayList<>();

    private OnItemClickListener itemClickListener;
    private View.OnLongClickListener longClickListener;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_my_radio_station, parent, false);
        return new MyRadioStationViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        MyRadioStationViewHolder viewHolder = (MyRadioStationViewHolder) holder;
        RadioStationModel model = stations.get(position);
        viewHolder.titleView.setText(model.getName());
        viewHolder.introView.setText(model.getIntro());
        // Listeners are reassigned on every bind because holders are recycled and the adapter's
        // listeners may have changed since the holder was created.
        viewHolder.setItemClickListener(itemClickListener);
        viewHolder.setLongClickListener(longClickListener);
        loadIcon(viewHolder.iconView, model);
    }

    public MyRadioStationAdapter(Context context) {
        this.context = context;
    }

    public RadioStationModel getStation(int position) {
        return stations.get(position);
    }

    public void setStations( List<RadioStationModel> stations ) {
        this.stations.clear();
        this.stations.addAll(stations);
        notifyDataSetChanged();
    }

    public List<RadioStationModel> getStations(){
        return stations;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return stations == null ? 0 : stations.size();
    }

    /**
     * Holds the row views and forwards clicks with the holder's current adapter position rather
     * than the bound position, so the index stays correct after items move.
     */
    static class MyRadioStationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        SimpleDraweeView iconView;
        OnItemClickListener itemClickListener;
        View.OnLongClickListener longClickListener;
        TextView introView;
        TextView titleView;

        public MyRadioStationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_icon);
            introView = itemView.findViewById(R.id.tv_intro);
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setLongClickListener(View.OnLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        @Override
        public void onClick(View view) {
            if(itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListener != null) {
                // The long-click interface carries only the view, so the position is passed as the
                // view's tag for the listener to read back.
                view.setTag(getAdapterPosition());
                longClickListener.onLongClick(view);
            }
            // Returns true even without a listener, so the long press is always consumed and no
            // normal click follows it.
            return true;
        }
    }

    /**
     * Picks the icon source in this order: an existing local file; the default image when there is
     * no web URL; otherwise a download that shows the default image first and replaces it when
     * finished.
     */
    private void loadIcon(final SimpleDraweeView iconView, final RadioStationModel model) {
        // Tags the view with the model it is bound to, so the asynchronous download result can
        // tell whether the recycled view still shows this station.
        iconView.setTag(R.id.iv_icon, model);
        String localUrl = model.getLocalUrl();
        LogUtil.d("====localUrl " + localUrl);
        if (!StringUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
            FrescoLoader.loadImage(context, "file:///" + localUrl, iconView, null);
        } else {
            if (StringUtils.isEmpty(model.getWebUrl())) {
                FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_radio_station_default, iconView, null);
            } else {
                File dir = new File(AppPaths.imageDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Each download gets a new unique .jpg name, so loading the same station again
                // before its local path is saved writes a separate file.
                final String filePath = dir.getPath() + File.separator + Uuid.getUuid() + ".jpg";
                ApiManager.getInstance().downloadFile(model.getWebUrl(), filePath, new NetTaskCallBack() {

                    @Override
                    public void onPre() {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_radio_station_default, iconView, null);
                    }

                    @Override
                    public void onDone(Object result, Throwable throwable) {
                        // Compared by reference. If the view was rebound to another station in the
                        // meantime, the image is not applied, but the model and the database are
                        // still updated.
                        boolean current = iconView.getTag(R.id.iv_icon) == model;
                        if (result != null) {
                            // A non-null result is unboxed as a boolean; true leads to showing
                            // filePath and saving it as the model's local URL.
                            if ((boolean) result) {
                                if (current) FrescoLoader.loadImage(context, "file:///" + filePath, iconView, null);
                                RadioStationDao radioStationDao = LocalDataManager.getInstance().getRadioStationDao();
                                // Saving the path on the model and through the DAO, keyed by an
                                // rs_id entry that holds the station id, lets later binds use the
                                // local-file branch instead of downloading again.
                                model.setLocalUrl(filePath);
                                final Map<String, Object> map = new HashMap<>();
                                map.put("rs_id", model.getId());
                                radioStationDao.update(model, map);
                            } else {
                                if (current) FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_radio_station_default, iconView, null);
                            }
                        } else {
                            if (current) FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_radio_station_default, iconView, null);
                        }
                    }
                });
            }
        }
    }
}
