/*
 * Lists custom figures (RoleScModel) as image cells; a tap either opens a figure's details or, in
 * delete mode, asks whether to delete it. setRoles supplies the list and setDeleteMode switches
 * modes, and each of them rebinds every row; in delete mode each row shows its cover view. A touch
 * listener on each row highlights the border while pressed. On release it either shows a
 * TipsDialog, whose confirm calls OnDeleteListener.onDelete, or passes the role to the host
 * activity's IYoyaActorEvent.onGainActorDetail. The host activity must implement IYoyaActorEvent,
 * and touch handling is attached only once a delete listener has been set.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.interfaces.IYoyaActorEvent;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.List;

public class CustomFigureAdapter extends RecyclerView.Adapter
{
    private Activity activity;
    private Resources resources;
    public IYoyaActorEvent actorEventListener;
    private OnDeleteListener deleteListener;

    /**
     * Read through isDeleteMode when the finger lifts, so a row bound before a mode change still
     * acts on the current mode.
     */
    private boolean deleteMode = false;

    /**
     * Notifies the adapter so every visible row shows or hides its cover to match the new mode.
     */
    public void setDeleteMode(boolean deleteMode)
    {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode()
    {
        return deleteMode;
    }

    private List<RoleScModel> roles;

    /**
     * Throws ClassCastException if the activity does not implement IYoyaActorEvent.
     */
    public CustomFigureAdapter(FragmentActivity activity)
    {
        actorEventListener = (IYoyaActorEvent) activity;
        resources = activity.getResources();
        this.activity = activity;
    }

    /**
     * Keeps the given reference. Passing null makes getItemCount return 0.
     */
    public void setRoles(List<RoleScModel> roles)
    {
        this.roles = roles;
        notifyDataSetChanged();
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    public CustomFigureHolder createFigureHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_img_figure_custom, parent, false);
        return new CustomFigureHolder(view);
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }

    public void bindFigureHolder(final CustomFigureHolder holder, final int position)
    {
        if (roles != null && roles.size() != 0)
        {
            // Nothing is loaded when the role has no image path, so a recycled view keeps whatever
            // image it showed before.
            if (roles.get(position).getRoleImg() != null)
            {
                LogUtil.d("onBindViewHolder=====" + roles.get(position).getRoleImg());
                FrescoLoader.loadImage(activity, "file:///" + roles.get(position).getRoleImg(), holder.figureImage, null);
            }
        }

        // Without a delete listener no touch listener is attached, so rows neither open details
        // nor offer deletion.
        if (deleteListener != null)
        {
            holder.itemView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    // Returning true below consumes every touch event, so the border works as a
                    // press highlight: shown on ACTION_DOWN and hidden again on ACTION_UP or
                    // ACTION_CANCEL.
                    switch (motionEvent.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            holder.borderView.setVisibility(View.VISIBLE);
                            break;

                        case MotionEvent.ACTION_UP:
                            holder.borderView.setVisibility(View.GONE);
                            if (isDeleteMode())
                            {

                                // Only confirming deletes; cancel does nothing and the list stays
                                // as it is.
                                new TipsDialog(activity, "温馨提示", "确定删除该自定义人物？", new TipsDialog.TipsDialogListener()
                                {
                                    @Override
                                    public void onConfirm()
                                    {
                                        // Passes the position captured when the row was bound.
                                        // Removing the role and refreshing the list is left to the
                                        // listener.
                                        deleteListener.onDelete(position);
                                    }

                                    @Override
                                    public void onCancel()
                                    {

                                    }
                                }).show();
                            }
                            else
                            {
                                // Outside delete mode, releasing the row passes the role at the
                                // bound position to the host activity.
                                actorEventListener.onGainActorDetail(roles.get(position));
                            }
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            holder.borderView.setVisibility(View.GONE);
                            break;
                    }
                    return true;
                }
            });
        }


        if (deleteMode)
        {
            holder.coverView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createFigureHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindFigureHolder((CustomFigureHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        if (roles != null)
            return roles.size();
        return 0;
    }

    class CustomFigureHolder extends RecyclerView.ViewHolder
    {
        public SimpleDraweeView figureImage;
        public TextView nameText;
        public SimpleDraweeView backgroundImage;
        public View coverView;
        public View borderView;

        public CustomFigureHolder(View itemView)
        {
            super(itemView);

            figureImage = (SimpleDraweeView) itemView.findViewById(R.id.imgv_figure);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            backgroundImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_bg);
            backgroundImage.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#000000")));	//设置默认占位图片
            coverView = itemView.findViewById(R.id.cover);
            borderView = itemView.findViewById(R.id.border_body);
        }
    }

    /**
     * Called with the bound position once the user confirms deletion in delete mode.
     */
    public interface OnDeleteListener
    {
        void onDelete(int position);
    }
}
