/*
 * Lays out a film's scenes as a draggable grid: an info cell first, then a top slot, the scene
 * items, an add cell and an end slot. When the list lacks a didianTop first item or a didianEnd
 * last item, a placeholder cell takes that slot and opens GdxTopEndThemeActivity for a result.
 * Because of these extra cells, every grid position is turned into a list index by an offset that
 * depends on whether a top item exists, in both getView and moveItem. Edits go through opListener,
 * which must be set before any click or drag. A confirmed delete also removes the scene from
 * sceneBiz's draft metadata.
 */
package com.lorravio.omsdk.modules.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.db.model.SvgToPng;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.interfaces.ILorraVioFragmentOpListener;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.action.DesignActionEndModel;
import com.lorravio.omsdk.models.design.action.DesignActionTopModel;
import com.lorravio.omsdk.modules.cartoonmovie.GdxTopEndThemeActivity;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.PictureUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.views.dialog.AddSceneDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;
import com.lorravio.omsdk.views.draggridview.DragGridAdapter;

import java.io.File;

public class FilmSceneGridAdapter extends DragGridAdapter {

    /**
     * Supplies the scene list, the movie-info flag and the draft metadata that deletes are applied
     * to.
     */
    private final FilmDesignSceneBiz sceneBiz;
    /**
     * Set only through setOpListener; clicks, deletes and moves call it without a null check.
     */
    private ILorraVioFragmentOpListener opListener;

    public FilmSceneGridAdapter(final Context context, FilmDesignSceneBiz sceneBiz) {
        super(context, sceneBiz.gainDidianList());
        this.sceneBiz = sceneBiz;
    }

    private String label = "";
    /**
     * Controls whether item cells show their delete button; set to true by clearSelection and
     * false by setSelectedPosition.
     */
    private boolean editMode = false;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOpListener(ILorraVioFragmentOpListener opListener) {
        this.opListener = opListener;
    }

    @Override
    public int getCount() {
        // With no items there are 4 cells: info at 0, top placeholder at 1, add at 2 and end
        // placeholder at 3.
        if (items.size() == 0) {
            return super.getCount() + 4;
        }
        // The base count grows by 1 for the info cell and 1 for the add cell, plus 1 for each
        // missing top or end item. [top,A,end] gives 5, [A,B] gives 6, and [top,A] or [A,end] give
        // 5.
        if (((DesignDiDianModel) items.get(0)).didianID.equalsIgnoreCase("didianTop") && ((DesignDiDianModel) items.get(items.size() - 1)).didianID.equalsIgnoreCase("didianEnd")) {
            return super.getCount() + 2;
        } else if (!((DesignDiDianModel) items.get(0)).didianID.equalsIgnoreCase("didianTop") && !((DesignDiDianModel) items.get(items.size() - 1)).didianID.equalsIgnoreCase("didianEnd")) {
            return super.getCount() + 4;
        } else {
            return super.getCount() + 3;
        }
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The branches run in order, so the add test at getCount()-2 is applied before the
        // placeholder tests.
        if (position == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.om_item_scene_info, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            // The icon differs depending on whether movie info has already been filled in.
            if (sceneBiz.hasMovieInfo()) {
                ivIcon.setImageResource(R.drawable.om_iv_scene_edit_);
            } else {
                ivIcon.setImageResource(R.drawable.om_iv_scene_edit);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    opListener.changeFragment("movie_info");
                }
            });
        } else if (position == getCount() - 2) {
            view = LayoutInflater.from(context).inflate(R.layout.om_item_thumbnail_add, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AddSceneDialog(context, new AddSceneDialog.OnViewClickListener() {
                        @Override
                        public void onGdxScene() {
                            opListener.onAddScene("gdx");
                        }

                        @Override
                        public void onFmScene() {
                            opListener.onAddScene("fm");
                        }

                        @Override
                        public void onAlbumScene() {
                            opListener.onAddScene("album");
                        }

                        @Override
                        public void onVideoScene() {
                            opListener.onAddScene("video");
                        }
                    }).show();
                }
            });
        } else if ((position == 1 && items.size() == 0) || (position == 1 && !((DesignDiDianModel) items.get(0)).didianID.equalsIgnoreCase("didianTop"))) {
            view = LayoutInflater.from(context).inflate(R.layout.om_item_thumbnail, null);
            view.findViewById(R.id.tv_top_end).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_null).setVisibility(View.VISIBLE);
            view.findViewById(R.id.imgv_item_record).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.imgv_del_record).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GdxTopEndThemeActivity.class);
                    intent.putExtra("effectMode", DesignActionTopModel.Effect_Mode_Keys[3]);
                    intent.putExtra("topOrEnd", "top");
                    ((Activity) context).startActivityForResult(intent, 110);
                }
            });
        } else if ((position == getCount() - 1 && items.size() == 0) || (position == getCount() - 1 && !((DesignDiDianModel) items.get(items.size() - 1)).didianID.equalsIgnoreCase("didianEnd"))) {
            view = LayoutInflater.from(context).inflate(R.layout.om_item_thumbnail, null);
            TextView tvTopEnd = (TextView) view.findViewById(R.id.tv_top_end);
            tvTopEnd.setVisibility(View.VISIBLE);
            tvTopEnd.setText("片尾");
            view.findViewById(R.id.tv_null).setVisibility(View.VISIBLE);
            view.findViewById(R.id.imgv_item_record).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.imgv_del_record).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GdxTopEndThemeActivity.class);
                    intent.putExtra("effectMode", DesignActionTopModel.Effect_Mode_Keys[3]);
                    intent.putExtra("topOrEnd", "end");
                    ((Activity) context).startActivityForResult(intent, 110);
                }
            });
        } else {
            // Every item cell is inflated new and convertView is ignored, so the tag set below is
            // never read back here.
            ViewHolder holder = new ViewHolder();
            view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.om_item_thumbnail, null);
            holder.thumbnail = (SimpleDraweeView) view.findViewById(R.id.imgv_item_record);
            holder.deleteButton = (ImageView) view.findViewById(R.id.imgv_del_record);
            holder.edgeLabel = (TextView) view.findViewById(R.id.tv_top_end);
            holder.effectLabel = (TextView) view.findViewById(R.id.tv_null);
            view.setTag(holder);

            if (editMode) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }

            // Grid to list offset: one leading cell (info) when a top item exists, else two (info
            // and top placeholder). With [A,B], position 2 maps to index 0.
            int didianIndex = 0;
            if (((DesignDiDianModel) items.get(0)).didianID.equalsIgnoreCase("didianTop")) {
                didianIndex = position - 1;
            } else {
                didianIndex = position - 2;
            }

            // The last position, reached here only when an end item exists, always maps to the
            // last list index. With [A,end], position 4 would give index 2 by the offset, but it
            // becomes index 1.
            if (position == getCount() - 1) {
                didianIndex = items.size() - 1;
            }
            final DesignDiDianModel model = (DesignDiDianModel) items.get(didianIndex);
            // An "fm" scene always shows the bundled audio image; it is saved as def_fm.jpg under
            // PNG_PATH, and the model's url and thumbnail_url are rewritten to that file's
            // relative path on every bind.
            if (model.action.size() > 0 && model.action.get(0).actionType.equalsIgnoreCase("fm")) {
                FrescoLoader.loadImage(context, "res:///" + R.mipmap.om_img_audio_def, holder.thumbnail, null);
                PictureUtil.saveBitmap(FilePathManager.PNG_PATH + File.separator
								+ "def_fm.jpg",
                        BitmapFactory.decodeResource(
                                context.getResources(), R.mipmap.om_img_audio_def));

                model.scene.url = FilePathManager.getRelativiePath(FilePathManager.PNG_PATH + File.separator
                        + "def_fm.jpg");
                model.scene.thumbnail_url = FilePathManager.getRelativiePath(FilePathManager.PNG_PATH + File.separator
                        + "def_fm.jpg");
            } else {
                loadThumbnail(holder.thumbnail, model);
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(model);
                }
            });
            // A top or end item is expected to have at least one action, and the cast requires the
            // first one to be the matching top or end model.
            if (model.didianID.equalsIgnoreCase("didianTop")) {// 片头
                holder.edgeLabel.setVisibility(View.VISIBLE);
                holder.edgeLabel.setText("片头");
                // 片头标识开关
                holder.effectLabel.setVisibility(View.VISIBLE);
                DesignActionTopModel topDesignModel = (DesignActionTopModel) model.action.get(0);
                // The effectMode is matched case-insensitively against the four keys and shown
                // with the value at the same index in brackets; any other mode leaves the label
                // text unchanged.
                if (topDesignModel.effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[0])) {
                    holder.effectLabel.setText("【" + DesignActionTopModel.Effect_Mode_Values[0] + "】");
                } else if (topDesignModel.effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[1])) {
                    holder.effectLabel.setText("【" + DesignActionTopModel.Effect_Mode_Values[1] + "】");
                } else if (topDesignModel.effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[2])) {
                    holder.effectLabel.setText("【" + DesignActionTopModel.Effect_Mode_Values[2] + "】");
                } else if (topDesignModel.effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[3])) {
                    holder.effectLabel.setText("【" + DesignActionTopModel.Effect_Mode_Values[3] + "】");
                }
                // 片头标识结束
            } else if (model.didianID.equalsIgnoreCase("didianEnd")) {// 片尾
                holder.edgeLabel.setVisibility(View.VISIBLE);
                holder.edgeLabel.setText("片尾");
                // 片尾标识
                holder.effectLabel.setVisibility(View.VISIBLE);
                DesignActionEndModel endDesignModel = (DesignActionEndModel) model.action.get(0);
                // End items are matched against DesignActionTopModel's key and value arrays, the
                // same tables used for top items.
                if (endDesignModel.effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[0])) {
                    holder.effectLabel.setText("【" + DesignActionTopModel.Effect_Mode_Values[0] + "】");
                } else if (endDesignModel.effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[1])) {
                    holder.effectLabel.setText("【" + DesignActionTopModel.Effect_Mode_Values[1] + "】");
                } else if (endDesignModel.effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[2])) {
                    holder.effectLabel.setText("【" + DesignActionTopModel.Effect_Mode_Values[2] + "】");
                } else if (endDesignModel.effectMode.equalsIgnoreCase(DesignActionTopModel.Effect_Mode_Keys[3])) {
                    holder.effectLabel.setText("【" + DesignActionTopModel.Effect_Mode_Values[3] + "】");
                }
                // 片尾标识结束
            }

            // 设置选中那张图片的显示
            if (position != selectedPosition) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    private void showDeleteDialog(final DesignDiDianModel model) {
        new TipsDialog(context, "温馨提示", "确定删除该场景？", new TipsDialog.TipsDialogListener() {
            @Override
            public void onConfirm() {
                // Marks the design as changed, deletes the scene from the draft metadata by
                // didianID, then removes the same model object from items and redraws.
                opListener.setIsChange(true);
                sceneBiz.getMetadataDraftModel().delDidian(model.didianID);
                items.remove(model);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void loadThumbnail(SimpleDraweeView thumbnail, final DesignDiDianModel model) {
        // Order of sources: thumbnail_url if set, otherwise an .svg scene.url, otherwise bgColor,
        // otherwise scene.url as a plain file.
        if (!StringUtils.isEmpty(model.scene.thumbnail_url)) {
            if (model.scene.thumbnail_url.endsWith(".svg")) {
                // An .svg thumbnail is shown through a PNG at the same path plus ".PNG", which is
                // created from the svg only when it does not exist yet.
                File svgFile = new File(FilePathManager.getAbsolutelyPath(model.scene.thumbnail_url + ".PNG"));
                if (!svgFile.exists()) {
                    SvgToPng.sdcardSvgToPng(FilePathManager.getAbsolutelyPath(model.scene.thumbnail_url));
                }

                FrescoLoader.loadImage(context, "file:///" + FilePathManager.getAbsolutelyPath(model.scene.thumbnail_url + ".PNG"), thumbnail, null);
            } else {
                FrescoLoader.loadImage(context, "file:///" + FilePathManager.getAbsolutelyPath(model.scene.thumbnail_url), thumbnail, null);
            }
        } else {
            if (!StringUtils.isEmpty(model.scene.url) && model.scene.url.endsWith(".svg")) {
                // An .svg scene.url uses the PNG built from the downloaded material record's path
                // under MATERIAL_PATH.
                SceneScModel scModel = LocalDataManager.getInstance().getSceneScModelByUrl(model.scene.url);
                FrescoLoader.loadImage(context, "file:///" + FilePathManager.MATERIAL_PATH + scModel.getDownloadPath() + ".PNG", thumbnail, null);
            } else if (!StringUtils.isEmpty(model.scene.bgColor)) {
                // A "0x" prefix is turned into "#" for Color.parseColor, so "0xFF3366" becomes
                // "#FF3366". Only the placeholder is set here and no image is loaded.
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(model.scene.bgColor.replace("0x", "#")));
                thumbnail.getHierarchy().setPlaceholderImage(colorDrawable);
            } else {
                FrescoLoader.loadImage(context, "file:///" + FilePathManager.getAbsolutelyPath(model.scene.url), thumbnail, null);
            }
        }
    }

    class ViewHolder {
        public SimpleDraweeView thumbnail;
        public ImageView deleteButton;
        public TextView edgeLabel, effectLabel;
    }

    @Override
    public void clearSelection(int position) {
        // Re-enables delete buttons once a drag selection ends; the inherited handling follows.
        editMode = true;
        super.clearSelection(position);
    }

    @Override
    public void setSelectedPosition(int position) {
        // Hides delete buttons while an item is selected for dragging.
        editMode = false;
        super.setSelectedPosition(position);
    }

    @Override
    public void moveItem(final int from, final int to) {
        // opListener is told of the change before the list is touched.
        opListener.setIsChange(true);
        selectedPosition = to;

        int fromIndex = 0;
        int toIndex = 0;
        // Grid positions are turned into list indices with the same offset that getView uses. With
        // [top,A,B], moving from 1 to 3 reorders indices 0 to 2.
        if (((DesignDiDianModel) items.get(0)).didianID.equalsIgnoreCase("didianTop")) {
            fromIndex = from - 1;
            toIndex = to - 1;
        } else {
            fromIndex = from - 2;
            toIndex = to - 2;
        }

        // Copy-then-remove: inserting past toIndex when moving forward, or removing at fromIndex+1
        // when moving back, accounts for the shift caused by the insert. Index 0 to 2 in [T,A,B]
        // gives [T,A,B,T], then [A,B,T].
        if (fromIndex < toIndex) {
            items.add(toIndex + 1, getItem(fromIndex));
            items.remove(fromIndex);
        } else if (fromIndex > toIndex) {
            items.add(toIndex, getItem(fromIndex));
            items.remove(fromIndex + 1);
        }
        notifyDataSetChanged();
    }

}
