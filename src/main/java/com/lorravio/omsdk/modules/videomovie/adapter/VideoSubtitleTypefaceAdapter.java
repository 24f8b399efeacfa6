/*
 * Lists subtitle typefaces in a RecyclerView, drawing each row's name in the typeface it
 * represents and highlighting one selected row. Typefaces are loaded through a FontManager built
 * over the app's assets, with a fallback to the typeface the layout gave the name view. Taps and
 * selectTypeface both set selectedPosition and rebind the whole list. Taps also hand the chosen
 * model to OnTypefaceSelectListener.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.ETypeface;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.yytext.util.FontManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频字幕列表适配器
 */


public class VideoSubtitleTypefaceAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    private Context context;
    private List<VideoSubtitleDraftModel> subtitles = new ArrayList<>();

    /**
     * Index of the highlighted row; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public VideoSubtitleTypefaceAdapter(Context context){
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
                .inflate(R.layout.om_item_video_subtitle_font_typeface, parent, false);
        return new TypefaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        final VideoSubtitleDraftModel subtitle = subtitles.get(position);
        TypefaceViewHolder viewHolder = (TypefaceViewHolder) holder;

        // Only a non-empty path that does not start with the file separator is loaded, and it is
        // loaded from the app's assets. An empty path or an absolute file path gives the name
        // view the typeface it was inflated with.
        String path = subtitle.subtitleTypeface.getPath();
        if(!TextUtils.isEmpty(path) && !path.startsWith(File.separator)){

            // The font is looked up on every bind through the FontManager instance for the app's
            // assets.
            viewHolder.nameView.setTypeface(FontManager.getInstance(context.getAssets()).getFont(path));

        } else {
            // The reset is needed because holders are recycled. Without it, a row for an empty or
            // absolute path would keep the font set for whichever row the holder showed before.
            viewHolder.nameView.setTypeface(viewHolder.defaultTypeface);
        }

        // The selected row gets a fainter background, alpha 0.1 against 0.3 for the others, plus a
        // visible border.
        if (position == selectedPosition) {
            viewHolder.imageView.setAlpha(0.1f);
            viewHolder.borderView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setAlpha(0.3f);
            viewHolder.borderView.setVisibility(View.INVISIBLE);
        }

        viewHolder.containerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // position is the value captured at bind time. notifyDataSetChanged rebinds every
                // row, so each row's listener is replaced with one holding its current position.
                selectedPosition = position;
                notifyDataSetChanged();

                if(listener != null){
                    listener.onTypefaceSelected(position,subtitles.get(position));
                }

            }
        });

    }

    /**
     * Compares the enum by identity. When no item has the typeface, selectedPosition is left as it
     * was, but the list still rebinds.
     */
    public void selectTypeface(ETypeface typeface){
        for (int i=0;i<this.subtitles.size();i++){
            if (typeface == subtitles.get(i).subtitleTypeface){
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

    class TypefaceViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;
        View containerView;
        TextView nameView;
        View borderView;
        Typeface defaultTypeface;

        public TypefaceViewHolder(View itemView) {
            super(itemView);

            borderView = itemView.findViewById(R.id.border_body);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_bg);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // Read right after inflation, before any bind changes the font, so this is the
            // layout's own typeface.
            defaultTypeface = nameView.getTypeface();
            containerView = itemView.findViewById(R.id.fl);

            // White placeholder shown behind the faded background image.
            imageView.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#ffffff")));

        }
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    OnTypefaceSelectListener listener;

    public void setOnTypefaceSelectListener(OnTypefaceSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTypefaceSelectListener {
        public void onTypefaceSelected(int position, VideoSubtitleDraftModel subtitle);
    }

}
