/*
 * Feeds a RecyclerView with one row per transition type and tracks a single selected row by index,
 * not by value. A row is drawn with the checked icon, a filled green label and white text when its
 * position equals selectedIndex, and with unchecked styling otherwise. A label tap updates
 * selectedIndex, notifies the registered listener with that row's type, and redraws every row.
 * setSelectedTransition lets callers move the highlight without firing the listener.
 */
package com.lorravio.omsdk.modules.videomovie.transitions;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.enumerate.EVideoTransitions;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.ArrayList;
import java.util.List;

public class TransitionTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {
    private List<EVideoTransitions> transitions;
    private OnTypeSelectedListener typeListener;
    /**
     * Index into transitions, not a transition value; it stays 0 until a row is tapped or a
     * matching type is set.
     */
    private int selectedIndex = 0;
    private Context context;

    public TransitionTypeAdapter(Context context) {
        transitions = new ArrayList<>();
        this.context = context;
    }

    public void setSelectedTransition(EVideoTransitions transitionType) {
        // If the type is absent from the list, nothing changes and no redraw happens, so the
        // previous highlight stays.
        for(int i=0;i<transitions.size();i++){
            if(transitionType == transitions.get(i)){
                selectedIndex = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setTransitions(List<EVideoTransitions> transitions) {
        // Keeps the caller's list itself rather than a copy, and getItemCount reads it on each
        // call.
        this.transitions = transitions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single constant view type is returned.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_transition_type, parent, false);
        return new TransitionViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EVideoTransitions transitionType = transitions.get(position);
        TransitionViewHolder viewHolder = (TransitionViewHolder) holder;
        // Both the icon and the label depend on whether this row is selected, so every row must be
        // rebound whenever selectedIndex changes.
        switch (transitionType) {
            case style1: {
                if (position == selectedIndex) {
                    viewHolder.icon.setImageResource(R.mipmap.om_btn_vt_fadein_check);
                } else {
                    viewHolder.icon.setImageResource(R.mipmap.om_btn_vt_fadein_uncheck);
                }
            }
            break;
            case style2: {
                if (position == selectedIndex) {
                    viewHolder.icon.setImageResource(R.mipmap.om_btn_vt_flashblack_check);
                } else {
                    viewHolder.icon.setImageResource(R.mipmap.om_btn_vt_flashblack_uncheck);
                }
            }
            break;
            // style0 and any type without its own case share the "no transition" icons.
            case style0:
            default: {
                if (position == selectedIndex) {
                    viewHolder.icon.setImageResource(R.mipmap.om_btn_vt_no_check);
                } else {
                    viewHolder.icon.setImageResource(R.mipmap.om_btn_vt_no_uncheck);
                }
            }
            break;
        }

        if (position == selectedIndex) {
            viewHolder.label.setBackgroundResource(R.drawable.om_round_green_bg);
            viewHolder.label.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            viewHolder.label.setBackgroundResource(R.drawable.om_round_border_green);
            viewHolder.label.setTextColor(Color.parseColor("#55be50"));
        }
        viewHolder.label.setText(transitionType.getName());
        // Captures the position from bind time; the full notifyDataSetChanged after each tap
        // rebinds rows, so captured positions stay in line with the list.
        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                if (typeListener != null) {
                    // The listener runs before the redraw, so it sees the new selectedIndex
                    // already set.
                    typeListener.onTransitionSelected(transitionType);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return transitions.size();
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    public interface OnTypeSelectedListener {
        void onTransitionSelected(EVideoTransitions transitionType);
    }

    public void setTypeListener(OnTypeSelectedListener typeListener) {
        this.typeListener = typeListener;
    }


    class TransitionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public TransitionViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in om_item_transition_type, otherwise the fields are null and
            // binding fails.
            icon = (ImageView) itemView.findViewById(R.id.iv_item);
            label = (TextView) itemView.findViewById(R.id.tv_item);
        }
    }

}
