/*
 * Lists downloadable items of code "SFL002017" from a paged search and starts a download when a
 * tile is tapped. SourceMaterialPresenterImpl runs the searches and calls back onDataReceived or
 * onSearchFailed. Each non-empty page is appended to dataList, and then the page counter moves on.
 * Scrolling to the last grid position requests the next page, and canLoadMore blocks repeat
 * requests until a reply arrives. A link opens ManageRenwuActivity, where downloaded items can be
 * deleted.
 */
package com.lorravio.omsdk.modules.sourcematerial.renwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.sourcematerial.GridSpacingDecoration;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SearchContract;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SourceMaterialPresenterImpl;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 人物下载界面
 */
public class RenwuDownActivity extends Activity implements SearchContract.SearchDataListener {
	ImageView ivBack;
	RecyclerView rcvRenwu;
	TextView tvNull;
	Button btnAgain;
	RelativeLayout rlFail;
	TextView tvManage;
	private GridLayoutManager layoutManager;
	private String scCode = "SFL002017";
	private SearchContract.SearchItemListener presenter;
	private ScDownloadAdapter adapter;
	/**
	 * Cleared when scrolling sends a request and set again only when a reply comes back non-empty,
	 * so scrolling sends at most one request per reply and an empty page stops paging.
	 */
	private boolean canLoadMore = true;
	/**
	 * Next page to request; it grows only on a non-empty reply, so a retry asks for the same page
	 * again.
	 */
	private int page = 1;
	/**
	 * Collects every loaded page in order; adapter positions index this list when a tile is
	 * tapped.
	 */
	private List<SearchScBean.DataListBean> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.om_activity_renwu_down);
		ActivityManager.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		rcvRenwu = (RecyclerView) findViewById(R.id.rcv_renwu);
		tvNull = (TextView) findViewById(R.id.tv_null);
		btnAgain = (Button) findViewById(R.id.btn_again);
		rlFail = (RelativeLayout) findViewById(R.id.rl_fail);
		tvManage = (TextView) findViewById(R.id.tv_manage);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkUtils.checkNet(RenwuDownActivity.this, new NetworkUtils.canUpLoadListener() {
					@Override
					public void onCanUpLoad(boolean canUpload) {
						if (canUpload) {
							// Retries the current page, which is still the one that failed because
							// page grows only on success.
							presenter.search(scCode, null, null, page);
						}
					}
				});
			}
		});
		tvManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(RenwuDownActivity.this,
						ManageRenwuActivity.class));
			}
		});
		presenter = new SourceMaterialPresenterImpl(this);
		layoutManager = new GridLayoutManager(this, 2);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		rcvRenwu.setLayoutManager(layoutManager);
		rcvRenwu.addItemDecoration(new GridSpacingDecoration(2, 40, true));
		rcvRenwu.setHasFixedSize(true);
		adapter = new ScDownloadAdapter(this);
		rcvRenwu.setAdapter(adapter);
		dataList = new ArrayList<>();
		presenter.search(scCode, null, null, page);
		// The last adapter position fills both columns; for example, with an item count of 7,
		// position 6 gets span 2 and positions 0 to 5 get span 1.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (position + 1 == adapter.getItemCount()) {
					return 2;
				}
				return 1;
			}
		});
		rcvRenwu.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid
				// set above.
				LinearLayoutManager manager = (LinearLayoutManager) rcvRenwu.getLayoutManager();
				int lastPosition = manager.findLastVisibleItemPosition();
				// This runs on every scroll event while the final position is visible, so
				// canLoadMore is what keeps it to one request per reply.
				if (lastPosition + 1 == adapter.getItemCount()) {
					if (canLoadMore) {
						canLoadMore = false;
						adapter.setFooterVisible(true);
						adapter.notifyDataSetChanged();
						presenter.search(scCode, null, null, page);
					} else {
						// When paging has stopped or a request is pending, the list is only
						// refreshed, which picks up the footer change that onDataReceived makes
						// without refreshing.
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		adapter.setItemListener(new ScDownloadAdapter.ScItemListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Tile positions are used directly as indices into dataList.
				presenter.download(view, dataList.get(position), false);
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}

			@Override
			public void onUseClick(View view, int position) {

			}
		});
	}

	@Override
	public void onDataReceived(SearchScBean.DataBean data) {
		LogUtil.d("==== total:  " + data.total + "  start: " + data.start);
		rlFail.setVisibility(View.GONE);
		rcvRenwu.setVisibility(View.VISIBLE);
		// Example: page 1 returns 10 items, so dataList holds 10, page becomes 2 and scrolling may
		// load more; a reply with a null or empty list leaves page at 2 and stops paging.
		if (data.list != null && data.list.size() > 0) {
			dataList.addAll(data.list);
			adapter.setItems(dataList);
			page++;
			canLoadMore = true;
		} else {
			canLoadMore = false;
		}
		// The footer is hidden whether or not data came back, but the grid is not refreshed here.
		adapter.setFooterVisible(false);
	}

	@Override
	public void onSearchFailed() {
		// On failure the grid is hidden behind rlFail, and its retry button asks for the same page
		// again.
		rlFail.setVisibility(View.VISIBLE);
		rcvRenwu.setVisibility(View.GONE);
	}
}
