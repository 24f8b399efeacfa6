package com.lorravio.omsdk.modules.cartoonmovie.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class VideoStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Activity activity;
	/**
	 * Must never be null, since getItemCount calls size() on it directly. setStickers stores the
	 * given reference.
	 */
	private List<VideoStickerDraftModel> stickers;

	private OnItemClickListener2 itemClickListener;

	/**
	 * -1 matches no row, so no border is drawn by default.
	 */
	private int selectedPosition = -1;       //选中的位置
	private StickerHolder selectedHolder;		//选中的道具view

	public VideoStickerAdapter(FragmentActivity activity)
	{
		this.activity = activity;
		stickers = new ArrayList<>();
	}

	public void setStickers(List<VideoStickerDraftModel> stickers)
	{
		this.stickers = stickers;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.om_item_gif_sticker_prop, parent, false);
		return new StickerHolder(view);
	}

	public void setOnItemClickListener(OnItemClickListener2 itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder0, final int position)
	{
		LogUtil.d("VideoStickerChoseAdapter===========" + position);
		if (holder0 instanceof StickerHolder)
		{
			final StickerHolder holder = (StickerHolder) holder0;

			// sc_type must be non-null here, because equalsIgnoreCase is called on it.
			if (stickers.get(position).sc_type.equalsIgnoreCase("gif"))
			{

				FrescoLoader.loadGifImage("asset:///" + stickers.get(position).url, holder.thumbnail);
			}
			else
			{
				FrescoLoader.loadImage(activity, "asset:///" + stickers.get(position).url, holder.thumbnail, null);
			}

			if (selectedPosition == position)
			{
				// Holds the holder most recently bound at the selected position.
				selectedHolder = holder;
				holder.borderView.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the border's space in the layout, so rows keep
				// the same size whether or not they are selected.
				holder.borderView.setVisibility(View.INVISIBLE);
			}

			// Returning true consumes every event, so ACTION_UP fires the callback rather than a
			// click listener. ACTION_CANCEL, for instance when the list takes over the gesture to
			// scroll, only hides the border.
			holder.thumbnail.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							holder.borderView.setVisibility(View.VISIBLE);
							break;

						case MotionEvent.ACTION_UP:
							holder.borderView.setVisibility(View.INVISIBLE);
							if (itemClickListener != null)
							{
								// Passes the position captured at bind time together with that
								// sticker's model.
								itemClickListener.onItemClick(v, position, stickers.get(position));
							}
							break;

						case MotionEvent.ACTION_CANCEL:
							holder.borderView.setVisibility(View.INVISIBLE);
							break;
					}
					return true;
				}
			});
		}
	}

	@Override
	public int getItemCount()
	{
		LogUtil.d("VideoStickerChoseAdapter======getItemCount=====" + stickers.size());
		return stickers.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}


	class StickerHolder extends RecyclerView.ViewHolder
	{
		public SimpleDraweeView thumbnail;
		public View borderView;

		public StickerHolder(View itemView)
		{
			super(itemView);
			thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.imgv_cover);
			borderView = itemView.findViewById(R.id.border_body);
		}
	}
}
