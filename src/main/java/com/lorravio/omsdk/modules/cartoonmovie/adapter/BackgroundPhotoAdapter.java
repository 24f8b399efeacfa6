/*
 * Shows background photos in a RecyclerView, with one load-more footer row after the last photo.
 * getItemCount adds that extra row and getItemViewType marks the last position as the footer.
 * onCreateViewHolder then inflates either a photo cell or the footer layout, and onBindViewHolder
 * branches on the holder's class. Photo cells load their image through FrescoLoader from a file
 * URI built from rootPath and the photo's project path, and report taps to an
 * OnBackgroundClickListener. setLoadMoreVisible only changes a flag, which takes effect when the
 * footer is next bound.
 */
package com.lorravio.omsdk.modules.cartoonmovie.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class BackgroundPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * After setBackgrounds this is the caller's own list, not a copy, so clearBackgrounds empties
	 * that same list.
	 */
	private List<Photo> backgrounds;
	private OnBackgroundClickListener listener;
	public ChangeBackground backgroundListener;
	private boolean loadMoreVisible = true;

	/**
	 * Put in front of every photo's project path when building the image URI, and passed as the
	 * root argument of onItemClick.
	 */
	private String rootPath = "";

	public BackgroundPhotoAdapter(FragmentActivity activity)
	{
		// The host activity must implement ChangeBackground, or this cast throws
		// ClassCastException.
		backgroundListener = (ChangeBackground) activity;
		backgrounds = new ArrayList<>();
	}

	/**
	 * Notifies the view, so visible rows are rebound against the emptied list.
	 */
	public void clearBackgrounds()
	{
		backgrounds.clear();
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given reference. Passing null makes getItemCount return 0, so not even the footer
	 * row is shown.
	 */
	public void setBackgrounds(List<Photo> photos)
	{
		backgrounds = photos;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder;

		// Type 0 is a photo cell. Any other type, in practice the 1 from getItemViewType, builds
		// the footer.
		switch (viewType)
		{
			case 0:
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_img_background, parent, false);
				holder = new BackgroundHolder(view);
				break;

			default:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_footer_view_load_more, parent, false);
				holder = new FooterHolder(view);
				break;
		}

		return holder;
	}

	public void setOnBackgroundClickListener(OnBackgroundClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder2, final int position)
	{
		if (holder2 instanceof BackgroundHolder)
		{
			final BackgroundHolder holder = (BackgroundHolder) holder2;
			if (backgrounds != null)
			{
				FrescoLoader.loadImage("file://" + rootPath + backgrounds.get(position).getPathInProject(), holder.backgroundImage, null);
			}

			// Handlers are attached only if a listener was set before this row was bound; a
			// listener set later reaches only rows bound after that.
			if (listener != null)
			{
				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						holder.getLayoutPosition();
						// Reports the Photo at the position captured when the row was bound,
						// together with rootPath.
						listener.onItemClick(rootPath, backgrounds.get(position));
					}
				});

				holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View view)
					{
						int layoutPosition = holder.getLayoutPosition();
						listener.onItemLongClick(holder.itemView, layoutPosition);
						// Returning false leaves the long press unconsumed, so the click listener
						// also runs when the finger lifts.
						return false;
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
		// The last position is the footer. Example: with 3 photos getItemCount is 4, so positions
		// 0 to 2 give 0 and position 3 gives 1. With an empty list only position 0 exists, and it
		// is the footer.
		return (position + 1 == getItemCount()) ? 1 : 0;
	}

	/**
	 * Does not notify the adapter, so the change appears only once the footer row is rebound, for
	 * instance after setBackgrounds or clearBackgrounds.
	 */
	public void setLoadMoreVisible(boolean isVisible)
	{
		loadMoreVisible = isVisible;
	}

	@Override
	public int getItemCount()
	{
		if (backgrounds != null)
			return backgrounds.size() + 1;    //因为有个底部View
		return 0;
	}

	class BackgroundHolder extends RecyclerView.ViewHolder
	{
		public SimpleDraweeView backgroundImage;

		public BackgroundHolder(View itemView)
		{
			super(itemView);
			backgroundImage = (SimpleDraweeView) itemView.findViewById(R.id.imgv_scene);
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

	/**
	 * A tap gives the root path and the Photo; a long press gives the row view and its layout
	 * position.
	 */
	public interface OnBackgroundClickListener
	{
		void onItemClick(String root, Photo item);

		void onItemLongClick(View view, int position);
	}
}
