/*
 * Lists figures (RoleScModel), each with a still image and a name. setRoles supplies the list.
 * Each bind reads a bitmap from LocalDataManager at a path built from
 * FilePathManager.MATERIAL_PATH and the role's download path, and sets the role's name. When an
 * OnFigureItemListener is set, a tap first reports the row's layout position to it and then passes
 * the bound role to the host activity's IYoyaActorEvent.onGainActorDetail; a long press reports
 * only to the listener. The host activity must implement IYoyaActorEvent.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.interfaces.IYoyaActorEvent;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.List;

public class FigureAdapter extends RecyclerView.Adapter
{
    private Activity activity;
    private Resources resources;
    public IYoyaActorEvent actorEventListener;

    private List<RoleScModel> roles;
    private OnFigureItemListener listener;

    /**
     * Throws ClassCastException if the activity does not implement IYoyaActorEvent.
     */
    public FigureAdapter(FragmentActivity activity)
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
    public FigureHolder createFigureHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_img_figure, parent, false);
        return new FigureHolder(view);
    }

    public void setOnItemListener(OnFigureItemListener listener)
    {
        this.listener = listener;
    }

    public void bindFigureHolder(final FigureHolder holder, final int position)
    {
        if (roles != null && roles.size() != 0)
        {
            LogUtil.d("====== " + FilePathManager.MATERIAL_PATH + roles.get(position).getDownloadPath()+ "idlebig.png");
            // The path is MATERIAL_PATH, then getDownloadPath(), then "idlebig.png", with no
            // separator added, so the download path must end with one. The image is cleared when
            // no bitmap comes back.
            Bitmap bitmap = LocalDataManager.getInstance().getBitmap(FilePathManager.MATERIAL_PATH + roles.get(position).getDownloadPath() + "idlebig.png");
            if (bitmap != null)
            {
                holder.figureImage.setImageBitmap(bitmap);
            }
            else
            {
                holder.figureImage.setImageBitmap(null);
            }
            // Set on every bind, so a recycled row never keeps the previous role's name.
            holder.nameText.setText(roles.get(position).getName());
        }

        // Both handlers are attached only when a listener is set, so without one a tap does not
        // reach onGainActorDetail either.
        if (listener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener gets the layout position at tap time, while the role passed
                    // below is the one at the position captured at bind time.
                    int layoutPosition = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, layoutPosition);
                    actorEventListener.onGainActorDetail(roles.get(position));
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    int layoutPosition = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, layoutPosition);
                    // Returning false leaves the long press unconsumed, so the click listener also
                    // runs when the finger lifts.
                    return false;
                }
            });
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
        bindFigureHolder((FigureHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        if (roles != null)
            return roles.size();
        return 0;
    }

    class FigureHolder extends RecyclerView.ViewHolder
    {
        public SimpleDraweeView figureImage;
        public TextView nameText;

        public FigureHolder(View itemView)
        {
            super(itemView);
            figureImage = (SimpleDraweeView) itemView.findViewById(R.id.imgv_figure);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
    }

    /**
     * Both callbacks receive the row view and its layout position at the moment of the gesture.
     */
    public interface OnFigureItemListener
    {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
