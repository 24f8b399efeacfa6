/*
 * Shows a fixed grid of 36 solid colours taken from the table_solid_color string array. Tapping a
 * cell moves the selection marker to it and sends a new DesignSceneModel, carrying that colour in
 * "0x" form, to the host activity through ChangeBackground with code -3. The selection is tracked
 * both as a holder and as a position, so rebinding recycled holders restores the marker.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.interfaces.ChangeBackground;
import com.lorravio.omsdk.models.design.DesignSceneModel;
import com.lorravio.omsdk.utils.Uuid;

public class SolidBgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The holder currently showing the marker; a tap on another cell or clearSelection hides it.
     */
    public ColorViewHolder selectedHolder;
    private int selectedPosition = -1;
    /**
     * Each entry goes through Color.parseColor on every bind, so it must be a format parseColor
     * accepts, such as "#RRGGBB".
     */
    public String [] colors;
    public ChangeBackground listener;

    public SolidBgAdapter(FragmentActivity activity) {
        super();
        // The cast throws ClassCastException if the activity does not implement ChangeBackground.
        listener = (ChangeBackground) activity;
        colors = activity.getResources().getStringArray(R.array.table_solid_color);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public View selectedView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            selectedView = itemView.findViewById(R.id.bg_selected);
            selectedView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_img_solidbg, parent, false);
        return new ColorViewHolder(itemView);
    }

    /**
     * Hides the marker and sets -1 so no row is marked on later binds; it does not notify the
     * adapter.
     */
    public void clearSelection() {
        if (selectedHolder != null) {
            selectedHolder.selectedView.setVisibility(View.GONE);
        }
        selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof  ColorViewHolder) {
            final ColorViewHolder colorHolder = (ColorViewHolder) holder;

            // Needs at least 36 entries in colors, since getItemCount is fixed.
            colorHolder.cardView.setCardBackgroundColor(Color.parseColor(colors[position]));
            // Recycled holders get the marker only when their position matches the selection.
            colorHolder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            if (position == selectedPosition) {
                selectedHolder = colorHolder;
            }

            colorHolder.cardView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Shows the marker while pressed as touch feedback.
                            colorHolder.selectedView.setVisibility(View.VISIBLE);
                            break;

                        case MotionEvent.ACTION_UP:
                            // Hides this cell, then the previous selection, then shows this cell
                            // again, so exactly this cell ends up marked.
                            colorHolder.selectedView.setVisibility(View.GONE);

                            if (selectedHolder  != null) {
                                selectedHolder.selectedView.setVisibility(View.GONE);
                            }

                            colorHolder.selectedView.setVisibility(View.VISIBLE);
                            selectedHolder = colorHolder;
                            selectedPosition = position;

                            DesignSceneModel model = new DesignSceneModel(Uuid.generateBgPicId(), "", "", "", "", "");

                            String colorHex = colors[position];
                            // E.g. "#FF8800" becomes "0xFF8800".
                            model.bgColor = colorHex.replace("#", "0x");

                            if (listener != null) {
                                // A null second argument and code -3 are passed as they are.
                                listener.onChangeBackground(model, null, -3);
                            }
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled touch hides this cell's marker and leaves
                            // selectedPosition unchanged.
                            colorHolder.selectedView.setVisibility(View.GONE);
                            break;
                    }
                    // Consumes every touch event, so the card never gets an ordinary click.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count stays 36 whatever the length of colors.
        return 36;
    }
}
