/*
 * Shows subtitle style choices as a RecyclerView list, with each row previewing the word "Sample"
 * drawn with the style's text effect and one row marked as selected. Taps and selectStyle both set
 * selectedPosition and rebind the whole list. Taps also report the chosen model to
 * OnItemSelectListener. viewHolders tracks which holder currently shows each subtitle id, so that
 * release can free every TextEffectView the adapter has bound.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoSubtitleStyle;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.VideoCombineUtils;
import com.lorravio.yytext.texteffect.TextEffectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频字幕列表适配器
 */


public class VideoSubtitleFontEditAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    private Context context;
    private List<VideoSubtitleDraftModel> subtitles = new ArrayList<>();

    /**
     * Index of the highlighted row; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    /**
     * Maps a subtitle id to the holder currently bound to it, with each holder stored under at
     * most one id.
     */
    public Map<String,SubtitleStyleViewHolder> viewHolders = new HashMap<>();

    public VideoSubtitleFontEditAdapter(Context context){
        this.context = context;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not shown until the next call.
     */
    public void setSubtitles(List<VideoSubtitleDraftModel> subtitles) {
        this.subtitles.clear();
        this.subtitles.addAll(subtitles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.om_item_video_subtitle_font_style_latest, parent, false);
        return new SubtitleStyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        final VideoSubtitleDraftModel subtitle = subtitles.get(position);
        SubtitleStyleViewHolder viewHolder = (SubtitleStyleViewHolder) holder;

        // A recycled holder is first removed from the entry of the id it showed before, then
        // stored under the new id, which keeps each holder in the map once. A holder bound to an
        // id that is already mapped replaces the older holder there.
        viewHolders.values().remove(viewHolder);
        viewHolders.put(subtitle.id,viewHolder);

        viewHolder.bindStyle(subtitle.subtitleStyle);

        // The selected row gets a fainter background, alpha 0.1 against 0.3 for the others, plus a
        // visible border.
        if (position == selectedPosition) {
            viewHolder.imageView.setAlpha(0.1f);
            viewHolder.borderView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setAlpha(0.3f);
            viewHolder.borderView.setVisibility(View.INVISIBLE);
        }

        viewHolder.nameView.setText(subtitle.subtitleStyle.getName());

        viewHolder.containerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // position is the value captured at bind time. notifyDataSetChanged rebinds every
                // row, so each row's click listener is replaced with one holding its current
                // position.
                selectedPosition = position;
                notifyDataSetChanged();

                if(listener != null){
                    listener.onItemSelected(position,subtitles.get(position));
                }

            }
        });

    }

    /**
     * Matches the enum by identity. When no item has the style, selectedPosition keeps its old
     * value, but the list still rebinds.
     */
    public void selectStyle(EVideoSubtitleStyle style){
        for (int i=0;i<this.subtitles.size();i++){
            if (style == subtitles.get(i).subtitleStyle){
               selectedPosition = i;
               break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subtitles.size();
    }

    class SubtitleStyleViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;
        View containerView;
        TextView nameView;
        TextEffectView titleView;
        View borderView;

        public SubtitleStyleViewHolder(View itemView) {
            super(itemView);

            borderView = itemView.findViewById(R.id.border_body);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_bg);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            titleView = (TextEffectView) itemView.findViewById(R.id.tv_title);
            containerView = itemView.findViewById(R.id.fl);

            // White placeholder shown behind the faded background image until an image is set.
            imageView.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#ffffff")));

        }

        /**
         * Renders the fixed preview text with the text effect type that VideoCombineUtils derives
         * from the style.
         */
        public void bindStyle(EVideoSubtitleStyle style){
            titleView.setText("Sample", VideoCombineUtils.getTextEffectType(style) );
        }
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    OnItemSelectListener listener;

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Releases the text effect of every holder recorded in the map and drops each holder's
     * reference to it. Afterwards the map is cleared and the field is set to null.
     */
    public void  release(){

        int i=1;
        for (String key : viewHolders.keySet()) {

            // The counter i only numbers the log lines, starting at 1.
            Log.e("valueanimator","valueanimator"+" release"+"    "+"VideoSubtitleFontEditAdapter"+" ====i:"+i);

            SubtitleStyleViewHolder viewHolder = viewHolders.get(key);
            viewHolder.titleView.release();
            viewHolder.titleView = null;
            i = i+1;
        }

        this.viewHolders.clear();
        this.viewHolders = null;

    }

    public interface OnItemSelectListener {
        public void onItemSelected(int position, VideoSubtitleDraftModel subtitle);
    }

}
