/*
 * Shows voice-over clips as a RecyclerView list with one selected clip, which is the only row
 * showing edit and delete controls. setSelectedIndex moves the selection and getSelectedVoiceOver
 * reads it. Taps on a clip go to OnVoiceOverActionListener: a tap on an unselected clip is
 * reported by position, and a tap on the selected clip passes its model. Deleting asks for
 * confirmation in a TipsDialog. Then deleteVoiceOver drops the entry, clears the selection and
 * removes the clip's file on a background thread, after which the listener receives the shortened
 * list.
 */
package com.lorravio.omsdk.modules.videomovie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.TimeUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoVoiceOverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FrescoLoader.OnLoaderListener {

    private Context context;
    private List<VideoVoiceOverDraftModel> voiceOvers = new ArrayList<>();

    /**
     * Index of the highlighted clip. It starts at 1, and -1 means no clip is highlighted.
     */
    private int selectedIndex = 1;

    public VideoVoiceOverAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so deleteVoiceOver removes entries from
     * that same list. A null argument becomes a fresh empty list.
     */
    public void setVoiceOvers(List<VideoVoiceOverDraftModel> models) {
        this.voiceOvers = models ==null?new ArrayList<>():models;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter edits, so it reflects deletions.
     */
    public List<VideoVoiceOverDraftModel> getVoiceOvers(){
        return this.voiceOvers;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.om_item_video_voiceover, parent, false);
        return new VoiceOverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final VideoVoiceOverDraftModel voiceOver = voiceOvers.get(position);
        VoiceOverViewHolder viewHolder = (VoiceOverViewHolder) holder;

        // The selected row hides its background image (alpha 0), switches to black text, shows the
        // edit and delete icons, and gets a green border. Other rows get a translucent white
        // background, white text and no border.
        if (position == selectedIndex) {
            viewHolder.backgroundView.setAlpha(0.0f);
            viewHolder.backgroundView.setBackgroundColor(Color.parseColor("#000000"));
            viewHolder.subtitleView.setTextColor(Color.parseColor("#000000"));
            viewHolder.deleteView.setVisibility(View.VISIBLE);
            viewHolder.editView.setVisibility(View.VISIBLE);
            viewHolder.containerView.setBackgroundResource(R.drawable.om_border_corner_green);
        } else {
            viewHolder.editView.setVisibility(View.INVISIBLE);
            viewHolder.backgroundView.setAlpha(0.2f);
            viewHolder.backgroundView.setBackgroundResource(R.drawable.om_sticker_corner_white);
            viewHolder.subtitleView.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.deleteView.setVisibility(View.INVISIBLE);
            viewHolder.containerView.setBackground(null);
        }

        // The label shows end minus start; for example, start 1000 and end 3500 give 2500 for
        // TimeUtils to format.
        int start = Integer.valueOf(voiceOver.start);
        int end = Integer.valueOf(voiceOver.end);

        viewHolder.subtitleView.setText(TimeUtils.formatTimeWithMilliSecond(end-start));

        viewHolder.subtitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the selected clip reports it together with its model. Tapping another
                // clip reports only its position and leaves selectedIndex alone, so moving the
                // highlight is up to the caller, for example through setSelectedIndex.
                if(listener != null){
                    if(position == selectedIndex) {
                        listener.onItemSelected(position, voiceOvers.get(position));
                    }else{
                        listener.onItemTapped(position);
                    }
                }
            }
        });

        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deletion waits for the user to confirm in the dialog; cancel does nothing.
                TipsDialog dialog = new TipsDialog(context,"温馨提示","确定删除该旁白吗？", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        // position comes from the last bind. deleteVoiceOver rebinds every row
                        // afterwards, so the remaining rows get updated positions.
                        deleteVoiceOver(position);

                        if(listener != null){
                            listener.onListChanged(position,voiceOvers);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }

                });

                dialog.show();

            }
        });

    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public VideoVoiceOverDraftModel getSelectedVoiceOver(){
        // The bounds check turns -1, or an index past the end after a deletion, into null instead
        // of an exception.
        if(selectedIndex >= 0 && selectedIndex < voiceOvers.size()) {
            return voiceOvers.get(selectedIndex);
        }else{
            return null;
        }
    }

    public void deleteVoiceOver(int position){
        // The URL is read before the entry is removed. The file is deleted on a new thread while
        // the list entry is removed at once, without waiting for the disk.
        final String url = voiceOvers.get(position).url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(url);
            }
        }).start();


        voiceOvers.remove(position);

        // Any deletion clears the selection, so no row is highlighted until setSelectedIndex is
        // called again.
        selectedIndex = -1;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return voiceOvers.size();
    }

    @Override
    public void onLoadSucess() {

    }

    @Override
    public void onLoadFailed() {

    }

    OnVoiceOverActionListener listener;

    public void setOnVoiceOverActionListener(OnVoiceOverActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a tap on an unselected clip, a tap on the selected clip, and the list after a
     * confirmed deletion.
     */
    public interface OnVoiceOverActionListener {
        public void onItemTapped(int position);
        public void onItemSelected(int position, VideoVoiceOverDraftModel voiceOver);
        public void onListChanged(int position, List<VideoVoiceOverDraftModel> voiceOvers);
    }

    class VoiceOverViewHolder extends RecyclerView.ViewHolder {

        FrameLayout containerView;
        ImageView deleteView;
        ImageView backgroundView;
        ImageView editView;
        TextView subtitleView;

        public VoiceOverViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.border_body);
            deleteView = itemView.findViewById(R.id.iv_del);
            backgroundView = itemView.findViewById(R.id.iv_bg);
            editView = itemView.findViewById(R.id.iv_edit);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
