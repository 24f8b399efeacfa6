/*
 * Shows a fixed row of four theme cards, each named from
 * DesignActionPhotosModel.Effect_Mode_Values and showing a bundled cover image, with one selected
 * card marked by a check icon. Tapping a cover updates selectedPosition and rebinds all cards so
 * the check moves, then notifies the listener. The first card starts selected until
 * setSelectedPosition or a tap changes it.
 */
package com.lorravio.omsdk.modules.albummovie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.design.action.DesignActionPhotosModel;
import com.lorravio.omsdk.utils.FrescoLoader;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the checked card; it is not range-checked, and a value outside 0 to 3 leaves no
     * card checked.
     */
    private int selectedPosition = 0;
    private ThemeSelectListener listener;
    private Context context;

    public ThemeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebinding all rows moves the check mark. Calling this from outside the adapter does not
     * notify the listener.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_theme_new, parent, false);
        return new ThemeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ThemeViewHolder) {
            ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
            // Effect_Mode_Values needs at least four entries, because getItemCount is fixed at 4.
            themeHolder.nameText.setText(DesignActionPhotosModel.Effect_Mode_Values[position]);
            switch (position) {
                case 0:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_bg_theme_01, themeHolder.cover, null);
                    break;
                case 1:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_bg_theme_02, themeHolder.cover, null);
                    break;
                case 2:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_bg_theme_03, themeHolder.cover, null);
                    break;
                case 3:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_bg_theme_04, themeHolder.cover, null);
                    break;
            }

            themeHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the listener is called, so the listener sees
                    // the adapter already changed.
                    setSelectedPosition(position);
                    if (listener != null) {
                        listener.onThemeSelected(position);
                    }
                }
            });

            // Both branches set a background, so a recycled holder never keeps an earlier check
            // state.
            if (selectedPosition != position) {
                themeHolder.checkIcon.setBackgroundResource(R.mipmap.om_check_null);
            } else {
                themeHolder.checkIcon.setBackgroundResource(R.mipmap.om_check);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Fixed at four to match the four covers handled in the switch.
        return 4;
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView cover;
        public ImageView checkIcon;
        public TextView nameText;

        public ThemeViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.imgv_cover);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
        }
    }

    public void setListener(ThemeSelectListener listener) {
        this.listener = listener;
    }

    public interface ThemeSelectListener {
        void onThemeSelected(int position);
    }
}
