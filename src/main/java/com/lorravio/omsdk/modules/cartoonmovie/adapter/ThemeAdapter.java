/*
 * Shows a fixed row of four themes, each with a name, a thumbnail and a check mark on the selected
 * one. The name comes from DesignActionTopModel.Effect_Mode_Values by position. The thumbnail is a
 * mipmap resource loaded through FrescoLoader, and isStart chooses between the plain and the
 * "_end" version of each picture. Tapping a thumbnail selects it and rebinds every row so only
 * that row shows the checked icon, then tells the OnThemeSelectListener. selectedPosition starts
 * at 0, so the first theme is checked until another is chosen.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.design.action.DesignActionTopModel;
import com.lorravio.omsdk.utils.FrescoLoader;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private OnThemeSelectListener listener;

    /**
     * Fixed in the constructor. True picks the thumbnails without the "_end" suffix; false picks
     * those with it.
     */
    private boolean isStart;

    /**
     * Meaningful values are 0 to 3; any other value leaves every row unchecked.
     */
    private int selectedPosition = 0;

    public ThemeAdapter(Context context,boolean isStart)
    {
        this.context = context;
        this.isStart = isStart;  //判断是起始还是结束
    }

    /**
     * Notifies the adapter so the previously checked row is rebound with the unchecked icon.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_theme_new, parent, false);
        return new ThemeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof ThemeHolder)
        {
            ThemeHolder themeHolder = (ThemeHolder) holder;

            // Effect_Mode_Values must hold at least four entries, because positions 0 to 3 index
            // it directly.
            themeHolder.nameText.setText(DesignActionTopModel.Effect_Mode_Values[position]);

            switch (position)
            {
                case 0:
                    if (isStart)
                    {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_theme_meteor, themeHolder.thumbnail, null);
                    }
                    else
                    {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_theme_meteor_end, themeHolder.thumbnail, null);
                    }
                    break;
                case 1:
                    if (isStart)
                    {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_theme_focus, themeHolder.thumbnail, null);
                    }
                    else
                    {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_theme_focus_end, themeHolder.thumbnail, null);
                    }
                    break;

                case 2:
                    if (isStart)
                    {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_theme_drop_of_water, themeHolder.thumbnail, null);
                    }
                    else
                    {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_theme_drop_of_water_end, themeHolder.thumbnail, null);
                    }
                    break;

                case 3:
                    if (isStart)
                    {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_theme_spring_festival, themeHolder.thumbnail, null);
                    }
                    else
                    {
                        FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_theme_spring_festival_end, themeHolder.thumbnail, null);
                    }
                    break;
            }

            // Only the thumbnail is clickable, not the whole row. The selection is updated before
            // the listener runs, so the listener already sees the new check state.
            themeHolder.thumbnail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    setSelectedPosition(position);
                    if (listener != null) listener.onThemeSelected(position);
                }
            });

            if (selectedPosition != position)
            {
                themeHolder.checkIcon.setBackgroundResource(R.mipmap.om_theme_uncheck);
            }
            else
            {
                themeHolder.checkIcon.setBackgroundResource(R.mipmap.om_theme_check);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Fixed at four to match the cases of the switch in onBindViewHolder; a position outside 0
        // to 3 would get a name but no thumbnail.
        return 4;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    public void setOnThemeSelectListener(OnThemeSelectListener listener)
    {
        this.listener = listener;
    }

    class ThemeHolder extends RecyclerView.ViewHolder
    {
        public SimpleDraweeView thumbnail;
        public TextView nameText;
        public ImageView checkIcon;

        public ThemeHolder(View itemView)
        {
            super(itemView);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }

    /**
     * Called with the tapped position, 0 to 3, after the selection has already changed.
     */
    public interface OnThemeSelectListener
    {
        void onThemeSelected(int position);
    }
}
