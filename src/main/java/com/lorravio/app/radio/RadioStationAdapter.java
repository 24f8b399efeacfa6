/*
 * Shows stations to follow, mixed with group headings. Items whose type is "-1" (ignoring case)
 * become plain TextView headers showing the name; all others become rows with an icon, a name, an
 * intro and a follow button. The button's look and action depend on whether the FavoritePresenter
 * already contains the station. If it does not, a tap follows directly; if it does, a tap
 * unfollows after the user confirms in a TipsDialog. setStations copies the list into an internal
 * one and redraws everything.
 */
package com.lorravio.app.radio;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.app.R;
import com.lorravio.app.favorite.contract.FavoritePresenter;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加电台列表，类型为"-1"的项显示为分组标题
 */

public class RadioStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and station entries share this one list, and their order is the display order.
     */
    private List<RadioStationModel> stations = new ArrayList<>();

    private FavoritePresenter followListener;
    private Context context;

    public RadioStationAdapter(Context context, FavoritePresenter followListener) {
        this.context = context;
        this.followListener = followListener;
    }

    public void setStations(List<RadioStationModel> stations) {
        this.stations.clear();
        this.stations.addAll(stations);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RadioStationModel model = stations.get(position);
        // getItemViewType chose the holder type from this same model, so header holders only ever
        // receive header entries.
        if (holder instanceof TextHeaderViewHolder) {
            TextHeaderViewHolder textHeaderViewHolder = (TextHeaderViewHolder) holder;
            textHeaderViewHolder.textView.setText(model.getName());
        } else {
            FollowViewHolder followViewHolder = (FollowViewHolder) holder;
            // Without a web URL the bundled default image is shown; otherwise the web URL is
            // passed straight to the loader.
            if (StringUtils.isEmpty(model.getWebUrl())) {
                FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_radio_station_default, followViewHolder.iconView, null);
            } else {
                FrescoLoader.loadImage(context, model.getWebUrl(), followViewHolder.iconView, null);
            }
            followViewHolder.introView.setText(model.getIntro());
            followViewHolder.titleView.setText(model.getName());
            // Both branches set the background, text, colour and listener, so a recycled button
            // never keeps the other state's look or action.
            if (!followListener.contains(model)) {
                followViewHolder.followButton.setBackgroundResource(R.drawable.round_borther_bg_more_confirm_btn_press);
                followViewHolder.followButton.setText("关注");
                followViewHolder.followButton.setTextColor(Color.parseColor("#ffffff"));
                followViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures the model from this bind, so a tap acts on the
                        // station shown when the row was last bound.
                        followListener.follow(model);
                    }
                });
            } else {
                followViewHolder.followButton.setBackgroundResource(R.drawable.round_borther_bg_more_confirm_btn_red);
                followViewHolder.followButton.setText("取消关注");
                followViewHolder.followButton.setTextColor(Color.parseColor("#ee4b4b"));
                followViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unfollowing asks for confirmation first, and cancelling does nothing.
                        new TipsDialog(context, "温馨提示", "确定取消关注该电台？", new TipsDialog.TipsDialogListener(){

                            @Override
                            public void onConfirm() {
                                followListener.unfollow(model);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 builds a header from a bare TextView created in code; any other value
        // inflates the station row layout.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            holder = new TextHeaderViewHolder(new TextView(parent.getContext()));
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_radio_station, parent, false);
            holder = new FollowViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        RadioStationModel model = stations.get(position);
        // For example, a model with type "-1" gets 1 (header), while one with an empty type or
        // type "3" gets 2 (station row).
        if (!StringUtils.isEmpty(model.getType()) && model.getType().equalsIgnoreCase("-1")) {
            return 1;
        }
        return 2;
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {
        TextView followButton;
        SimpleDraweeView iconView;
        TextView titleView;
        TextView introView;

        public FollowViewHolder(View itemView) {
            super(itemView);
            followButton = itemView.findViewById(R.id.tv_follow);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            introView = itemView.findViewById(R.id.tv_intro);
        }
    }

    /**
     * Styles the header text in code: 15sp grey text with left 25dp, top 15dp and bottom 10dp
     * padding, converted to pixels.
     */
    class TextHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextHeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setPadding(DisplayUtil.dip2px(itemView.getContext(), 25), DisplayUtil.dip2px(itemView.getContext(), 15), 0, DisplayUtil.dip2px(itemView.getContext(), 10));
        }
    }
}
