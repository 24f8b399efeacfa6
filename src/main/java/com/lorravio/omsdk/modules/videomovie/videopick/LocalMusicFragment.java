/*
 * Shows the presenter's flat list of VideoModel items in a seven-column vertical grid. onAttach
 * keeps the context, and onCreateView inflates the layout and calls initViews. initViews builds
 * the adapter, layout manager and spacing decoration, then pulls the list in through loadData.
 * setPresenter has to be called before the view is created, because loadData reads from the
 * presenter straight away. getAdapter lets the presenter reach the adapter to clear selections.
 */
package com.lorravio.omsdk.modules.videomovie.videopick;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.modules.videomovie.adapter.LocalMusicAdapter;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickContract.PickPresenter;

import java.util.List;

public class LocalMusicFragment extends Fragment {

	RecyclerView recyclerView;
	LocalMusicAdapter adapter;

	private Context context;
	private PickPresenter presenter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.om_fragment_local_music, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.rcv_local_music);
		ButterKnife.bind(this, view);

		initViews();

		return view;
	}

	/**
	 * Spacing per item: every item gets a top gap of spaceSize, and type 2 items also get
	 * spaceSize on the left, right and bottom. The last type 2 item instead gets a bottom gap
	 * thirty times larger, e.g. spaceSize 4 px gives 120 px below it.
	 */
	public class HeaderSpaceDecoration extends RecyclerView.ItemDecoration {
		private int spaceSize;

		public HeaderSpaceDecoration(int spaceSize) {
			this.spaceSize = spaceSize;
		}

		@Override
		public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
			super.getItemOffsets(outRect, position, parent);
			// 2 为普通视频条目
			if (adapter.getItemViewType(position) == 2) {
				outRect.left = spaceSize;
				outRect.right = spaceSize;

				if(position + 1 == adapter.getItemCount()) {
					outRect.bottom = spaceSize*30;
				} else {
					outRect.bottom = spaceSize;
				}
			}
			outRect.top = spaceSize;
		}
	}

	private void initViews() {
		int space = getResources().getDimensionPixelSize(R.dimen.space);
		int hotSpace = getResources().getDimensionPixelSize(R.dimen.hot_space);

		adapter = new LocalMusicAdapter(context);
		// With no span size lookup, every item takes one of the seven columns.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 7);

		recyclerView.setLayoutManager(layoutManager);

		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setHasFixedSize(true);

		recyclerView.addItemDecoration(new HeaderSpaceDecoration(hotSpace));
		recyclerView.setAdapter(adapter);
		loadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	// 保持本地引用
	public void setPresenter(PickPresenter presenter) {
		this.presenter = presenter;
	}

	private void loadData() {
		List<VideoModel> models = presenter.getVideoList();
		adapter.setVideos(models);
	}

	public LocalMusicAdapter getAdapter() {
		return adapter;
	}
}
