/*
 * Binds a list of image paths into items where the last entry acts as an add slot. Earlier entries
 * load the file at their path and show a delete icon, while the last entry shows the add picture.
 * Both the picture and the delete icon register child clicks for the caller to handle.
 */
package com.lorravio.app.radio;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.app.R;
import com.lorravio.omsdk.utils.FrescoLoader;

import java.util.List;

/**
 * 图片列表，最后一项为添加按钮
 */

public class ImageAddAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private List<String> paths;

    public ImageAddAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.paths = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView sdvAdd = (SimpleDraweeView) helper.getView(R.id.sdv_add);
        helper.setVisible(R.id.sdv_add, true);
        helper.addOnClickListener(R.id.sdv_add);
        helper.addOnClickListener(R.id.iv_del);
        // paths holds the list passed to the constructor. With four or more entries the last
        // position hides both the picture and the delete icon; for example, four paths hide
        // position 3 entirely.
        if (paths.size() >= 4 && helper.getAdapterPosition() == paths.size() - 1) {
            helper.setVisible(R.id.iv_del, false);
            helper.setVisible(R.id.sdv_add, false);
        } else if (helper.getAdapterPosition() == paths.size() - 1) {
            FrescoLoader.loadImage(mContext, "res:///" + R.mipmap.ic_add_photo, sdvAdd, null);
            helper.setVisible(R.id.iv_del, false);
        } else {
            helper.setVisible(R.id.iv_del, true);
            FrescoLoader.loadImage(mContext, "file:///" + item, sdvAdd, null);
        }
    }
}
