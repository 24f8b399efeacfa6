/*
 * Shows thumbnails of downloaded scenes, followed by one footer row with a progress bar and text
 * that can be shown or collapsed. Each thumbnail loads from the scene's thumbnail path and falls
 * back to the full download if that fails. A click notifies the scene listener and builds a scene
 * model for the clicked item. It then passes the model and the image file to the hosting activity
 * through ChangeBackground, records an analytics event, and copies the download to the share
 * location in the background when the copy is missing. Click handlers are attached only to rows
 * bound while a listener is set.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.interfaces.ChangeBackground;
import com.lorravio.omsdk.models.design.DesignSceneModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int VIEW_TYPE_SCENE = 0;
    private final static int VIEW_TYPE_FOOTER = 1;
    private boolean footerVisible = true;
    private Activity activity;
    private SceneItemEventListener clickListener;
    /**
     * Rebuilt on every scene click from the clicked scene's data.
     */
    private DesignSceneModel selectedScene;
    private List<SceneScModel> scenes;
    private ChangeBackground backgroundListener;

    public SceneListAdapter(FragmentActivity activity) {
        this.activity = activity;
        // The cast throws ClassCastException unless the host activity implements ChangeBackground.
        this.backgroundListener = (ChangeBackground) activity;
    }

    public void setScenes(List<SceneScModel> scenes) {
        // Copies into a new list so later changes to the caller's list do not reach the adapter. A
        // null argument makes addAll throw.
        this.scenes = new ArrayList<>();
        this.scenes.addAll(scenes);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_SCENE) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.om_item_img_background, viewGroup, false);
            holder = new SceneViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.om_footer_view_load_more, viewGroup, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    public void setOnSceneClickListener(SceneItemEventListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof FooterViewHolder){
            FooterViewHolder footerHolder = (FooterViewHolder)holder;
            if(footerVisible){
                footerHolder.itemView.setVisibility(View.VISIBLE);
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.contentText.setVisibility(View.VISIBLE);

                footerHolder.contentText.setTextColor(Color.WHITE);
            }else{
                // A hidden footer gets zero padding as well as GONE, so it takes no space at the
                // end of the list.
                footerHolder.itemView.setPadding(0, 0, 0, 0);
                footerHolder.itemView.setVisibility(View.GONE);
            }
        }else{
            final SceneViewHolder sceneHolder = (SceneViewHolder) holder;
            if (scenes != null && scenes.size() != 0) {
                // Both paths are file URIs under the material folder. The thumbnail is tried
                // first, and the full download is loaded into the same view only if that fails.
                final String downloadMaxPath = "file://" + FilePathManager.MATERIAL_PATH + scenes.get(position).getDownloadThumbnailpath();
                final String downloadPath = "file://" + FilePathManager.MATERIAL_PATH + scenes.get(position).getDownloadPath();
                FrescoLoader.loadImage(activity, downloadMaxPath, sceneHolder.thumbnail, new FrescoLoader.OnLoaderListener() {
                    @Override
                    public void onLoadSucess() {

                    }

                    @Override
                    public void onLoadFailed() {
                        FrescoLoader.loadImage(activity, downloadPath, sceneHolder.thumbnail, null);
                    }
                });
            }

            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the holder's current layout position, while the scene
                        // data below comes from the position captured at bind time.
                        int layoutPosition = holder.getLayoutPosition();
                        clickListener.onSceneClick(holder.itemView, layoutPosition);
                        SceneScModel scenesModel = scenes.get(position);
                        final File file = new File(FilePathManager.MATERIAL_PATH + scenesModel.getDownloadPath());
                        String parent = file.getParent();
                        // Takes the last segment of the download's parent folder; for example,
                        // .../scenes/42 gives 42. It is only logged.
                        String scenesDownloadPathId = parent.substring(parent.lastIndexOf("/") + 1, parent.length());
                        LogUtil.d("parent:" + scenesDownloadPathId);
                        // Target of the copy made below, under the production folder rather than
                        // the material one.
                        final File shareFile = new File(FilePathManager.PRODUCTION_PATH + scenesModel.getShareLocalPath());
                        String scenesLocalPath = FilePathManager.MATERIAL_PATH + scenes.get(position).getDownloadPath();
                        String path = scenesLocalPath;
                        // For an SVG, the file passed on is the path with .PNG appended, so a.svg
                        // becomes a.svg.PNG. Other paths pass unchanged.
                        if (scenesLocalPath.endsWith(".svg")) {
                            path = scenesLocalPath + ".PNG";
                        }
                        selectedScene = new DesignSceneModel(scenes.get(position).getId(),
                                file.getName(), scenesModel.getShareLocalPath(), scenesModel.getShareLocalPath(), "",
                                "");
                        backgroundListener.onChangeBackground(selectedScene, new File(path), 1);

                        TalkingDataConstants.onEvent(activity, "动画场景点击插入背景", "");

                        // The copy runs on a new thread after the activity has already been given
                        // the background, and it is skipped when the share file already exists.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(!shareFile.exists()) {
                                    FileUtil.copyFile(file, shareFile);
                                }
                            }
                        }).start();

                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        clickListener.onSceneLongClick(holder.itemView, position);
                        // Returning false leaves the long press unconsumed, so lifting the finger
                        // can also deliver a click to the handler above.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Read only when the footer is bound. This setter does not notify, so a change appears the
     * next time the footer is rebound.
     */
    public void setFooterVisible(boolean visible){
        this.footerVisible = visible;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: five scenes give six rows, and an empty list gives only
        // the footer. A null list gives no rows at all.
        return scenes != null ? scenes.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; for example, position 5 of 6 rows.
        return (position + 1) == getItemCount() ? VIEW_TYPE_FOOTER : VIEW_TYPE_SCENE;
    }

    class SceneViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView thumbnail;

        public SceneViewHolder(View itemView) {
            super(itemView);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.imgv_scene);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView contentText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public interface SceneItemEventListener {
        void onSceneClick(View itemView, int position);

        void onSceneLongClick(View itemView, int position);
    }
}
