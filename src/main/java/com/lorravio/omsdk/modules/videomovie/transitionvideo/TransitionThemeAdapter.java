package com.lorravio.omsdk.modules.videomovie.transitionvideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.FrescoLoader;

public class TransitionThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ItemClickListener itemClickListener;
    private int selectedPosition = -1;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public TransitionThemeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the item RecyclerView layout params,
        // while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_theme_new, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The background is set again on every bind, so recycled views all look the same.
            itemViewHolder.itemView.setBackgroundResource(R.drawable.om_bg_select_transition_video_item);
            // The listener captures the position passed to this bind; a later bind of the same
            // holder replaces it.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setOnItemClickListener is called are ignored.
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            switch (position){
                case 0:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_transition_video_1
                            , itemViewHolder.coverImage, null);
                    itemViewHolder.nameText.setText("彩色板");
                    break;
                case 1:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_transition_video_2
                            , itemViewHolder.coverImage, null);
                    itemViewHolder.nameText.setText("牛皮纸");
                    break;
                case 2:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_transition_video_3
                            , itemViewHolder.coverImage, null);
                    itemViewHolder.nameText.setText("黑板");
                    break;
                case 3:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_transition_video_4
                            , itemViewHolder.coverImage, null);
                    itemViewHolder.nameText.setText("涂鸦");
                    break;
                case 4:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_transition_video_5
                            , itemViewHolder.coverImage, null);
                    itemViewHolder.nameText.setText("动感");
                    break;
                case 5:
                    FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_ic_transition_video_6
                            , itemViewHolder.coverImage, null);
                    itemViewHolder.nameText.setText("炫彩");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at six, matching cases 0-5 here and in the title screen.
        return 6;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView coverImage;
        public TextView nameText;
        public ImageView checkIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            // The check icon is hidden when the holder is created, and nothing in this adapter
            // shows it again.
            checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a single view type, onCreateViewHolder always builds an ItemViewHolder, so the
        // instanceof check in onBindViewHolder always passes.
        return 0;
    }

    /**
     * Replaces any earlier listener; passing null turns tap forwarding off.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
