package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.content.Context;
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
import com.lorravio.omsdk.interfaces.ChangeBackground;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class ScenePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * After setPhotos this is the caller's own list, so clearPhotos empties that same list.
	 */
	private List<Photo> photos;
	private OnItemClickListener2<Photo> itemClickListener;
	public ChangeBackground backgroundListener;
	private boolean loadMoreVisible = true;

	private String rootPath = "";

	public ScenePhotoAdapter(FragmentActivity activity)
	{
		// The activity must implement ChangeBackground. The same object is later cast back to
		// Context when images are loaded.
		backgroundListener = (ChangeBackground) activity;
		photos = new ArrayList<>();
	}

	/**
	 * Notifies the view, so visible rows are rebound against the emptied list.
	 */
	public void clearPhotos()
	{
		photos.clear();
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given reference. Passing null makes getItemCount return 0, so the footer row
	 * disappears too.
	 */
	public void setPhotos(List<Photo> photos)
	{
		this.photos = photos;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder;

		// Type 0 is a scene cell. Any other type, in practice the 1 from getItemViewType, builds
		// the footer.
		switch (viewType)
		{
			case 0:
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_custom_right_prop, parent, false);
				viewHolder = new SceneHolder(view);
				break;

			default:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_footer_view_load_more, parent, false);
				viewHolder = new FooterHolder(view);
				break;
		}

		return viewHolder;
	}

	public void setOnItemClickListener(OnItemClickListener2<Photo> itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder2, final int position)
	{
		if (holder2 instanceof SceneHolder)
		{
			final SceneHolder holder = (SceneHolder) holder2;
			if (photos != null)
			{
				String path = rootPath + photos.get(position).getPath();
				LogUtil.d("FrescoLoader====file ROOT_DIRECTORY_PATH:" + path);
				// The cast to Context holds because backgroundListener is the FragmentActivity
				// given to the constructor.
				FrescoLoader.loadImage((Context) backgroundListener, "file://" + path, holder.sceneImage, null);
			}

			if (itemClickListener != null)
			{
				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						int layoutPosition = holder.getLayoutPosition();
						// Passes the layout position at tap time together with the Photo at the
						// position captured at bind time.
						itemClickListener.onItemClick(v, layoutPosition, photos.get(position));
					}
				});
			}
		}
		else
		{
			FooterHolder holder = (FooterHolder) holder2;

			if (loadMoreVisible)
			{
				holder.itemView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setTextColor(Color.WHITE);
			}
			else
			{
				// Hiding also clears the padding, so the footer takes up no space below the last
				// photo.
				holder.itemView.setPadding(0, 0, 0, 0);
				holder.itemView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// Example: with 2 photos getItemCount is 3, so positions 0 and 1 give 0 and position 2
		// gives the footer type 1.
		return (position + 1 == getItemCount()) ? 1 : 0;
	}

	/**
	 * Does not notify the adapter, so the footer changes only once it is rebound, for instance
	 * after setPhotos or clearPhotos.
	 */
	public void setLoadMoreVisible(boolean isVisible)
	{
		loadMoreVisible = isVisible;
	}

	@Override
	public int getItemCount()
	{
		if (photos != null)
			return photos.size() + 1;    //因为有个底部View
		return 0;
	}

	class SceneHolder extends RecyclerView.ViewHolder
	{
		public SimpleDraweeView sceneImage;

		public SceneHolder(View itemView)
		{
			super(itemView);
			sceneImage = (SimpleDraweeView) itemView.findViewById(R.id.imgv_scene);
		}
	}

	class FooterHolder extends RecyclerView.ViewHolder
	{
		ProgressBar progressBar;
		TextView contentText;

		public FooterHolder(View itemView)
		{
			super(itemView);
			progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
			contentText = (TextView) itemView.findViewById(R.id.tv_content);
		}
	}
}
