/*
 * Lists stations in a dialog with a name and a logo, and reports the tapped row's position through
 * OnPositionListener. onCreateViewHolder and onBindViewHolder delegate to public create and bind
 * methods. Those methods build and fill RationViewHolder rows from the list passed to the
 * constructor, which the adapter uses directly without copying it.
 */
package com.lorravio.app.radio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.app.R;
import com.lorravio.app.favorite.contract.OnPositionListener;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.StringUtils;

import java.util.List;

public class RationDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<RadioStationModel> stations;
    private OnPositionListener positionListener;

    public RationDialogAdapter(Context context, List<RadioStationModel> stations, OnPositionListener positionListener) {
        this.context = context;
        this.stations = stations;
        this.positionListener = positionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRationViewHolder returns only RationViewHolder.
        bindRationViewHolder((RationViewHolder) holder, position);
    }

    public RationViewHolder createRationViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ration_dialog, parent, false);
        return new RationViewHolder(view);
    }

    public void bindRationViewHolder(RationViewHolder rationViewHolder, final int position) {
        RadioStationModel model = stations.get(position);
        rationViewHolder.nameView.setText(model.getName());
        // The logo is loaded only from a saved local path, and rows without one start no load.
        if (!StringUtils.isEmpty(model.getLocalUrl())) {
            FrescoLoader.loadImage(context, "file:///" + model.getLocalUrl(), rationViewHolder.logoView, null);
        }

        // The click reports the position captured at bind time, which the listener uses as an
        // index into stations.
        rationViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positionListener.onPositionChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    /**
     * Views are found by id in item_ration_dialog: ll_ration is the click target, while
     * sdv_ration_logo and tv_ration_name show the logo and the name.
     */
    class RationViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public SimpleDraweeView logoView;
        public TextView nameView;
        public RationViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_ration);
            logoView = itemView.findViewById(R.id.sdv_ration_logo);
            nameView = itemView.findViewById(R.id.tv_ration_name);
        }
    }
}
