/*
 * Lets the user pick local MP4 videos up to a limit, or record new ones, and export them into a
 * movie draft. onCreate binds views and listeners, then initData reads the intent extras, sets up
 * the horizontal strip of picked videos and starts a background scan. Once the scan finishes, the
 * presenter shows the all-videos fragment. Checks in the fragments arrive through
 * OnVideoSelectListener and add or remove items in the strip adapter, whose list is the selection
 * that OK exports on a worker thread.
 */
package com.lorravio.omsdk.modules.videomovie.videopick;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoInDays;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.videomovie.VideoRecorderBeautyActivity;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoPickByTimeAdapter;
import com.lorravio.omsdk.modules.videomovie.adapter.VideoPickerAdapter;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickContract.PickPresenter;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickContract.PickView;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoPickActivity extends FragmentActivity implements VideoPickByTimeAdapter.OnVideoSelectListener, PickView {

    ImageView guideImage;
    TextView guideText;
    RadioButton allRadio;
    RadioButton timeRadio;
	private PickPresenter presenter;

    private List<VideoModel> videoList;
	/**
	 * 本次合成视频需要的视频列表
	 */
    private VideoPickerAdapter videoAdapter;
    private Context context;

	private MDLoadingDialog loadingDialog;

	/**
	 * Handles the exit, confirm and record buttons and the guide image and text, dispatching on
	 * the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int vid = view.getId();
			if (vid == R.id.lly_exit) {

				exitPick();

			} else if (vid == R.id.tv_video_ok) {
				List<VideoModel> models = getSelectedVideos();

				// An empty selection only shows a toast and nothing is exported.
				if(models.size() == 0) {
					Toast.makeText(VideoPickActivity.this, "请选择视频", Toast.LENGTH_SHORT).show();
				} else {

					showLoading("数据处理中");
					final List<VideoModel> selected = getSelectedVideos();
					// Copying files and building thumbnails runs off the UI thread. The result is
					// posted back with runOnUiThread because dialogs, toasts and activity starts
					// must happen on the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final boolean success = presenter.exportVideos(selected, movieId);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoading();
									if (!success) {
										ToastUtils.shortShow(VideoPickActivity.this, "您可能选择我们不能处理的视频，请重新选择");
									} else {
										// From LorraVioActivity the selection goes back as the
										// activity result; otherwise a new editor is started for
										// movieId. The picker only finishes on success, so after a
										// failure the selection stays for another try.
										if (fromLorraVio) {
											Intent intent = new Intent();
											intent.putExtra("data", (Serializable) selected);
											setResult(RESULT_OK, intent);
										} else {
											Intent intent = new Intent(VideoPickActivity.this, LorraVioActivity.class);
											intent.putExtra("lorraVioType", "video");
											intent.putExtra("data", (Serializable) selected);
											intent.putExtra("movie_id", movieId);
											startActivity(intent);
										}
										finish();
									}
								}
							});
						}
					}).start();

				}
				
			} else if (vid == R.id.iv_video_recorder) {
				// The limit is checked before the recorder opens, because a recorded clip comes
				// back through onActivityResult and is added without another check.
				if (getSelectedVideos().size() >= maxPickCount) {
					Toast.makeText(VideoPickActivity.this, "最多可选择5个视频", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!MPermissionsManager.isCameraCanUse()) {
					ToastUtils.shortShow(VideoPickActivity.this, "摄像头权限被禁用");
				} else {
					Intent intent = new Intent(VideoPickActivity.this, VideoRecorderBeautyActivity.class);
					startActivityForResult(intent, 1111);
				}
			} else if (vid == R.id.iv_gaide) {
				guideImage.setVisibility(View.GONE);
				// Tapping the guide image hides it and stores a flag in shared preferences;
				// tapping the guide text shows it again.
				SpUtils.writeData(VideoPickActivity.this, "guide", "video_pick", "video_pick");

			}else if (vid == R.id.tv_guide) {
				guideImage.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Adds topSpace above every item in the horizontal strip and leaves the other sides unchanged.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpace;

        public SpaceItemDecoration(int topSpace) {
            this.topSpace = topSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            super.getItemOffsets(outRect, position, parent);
            outRect.top = topSpace;
        }
    }

	TextView okButton;
	RecyclerView videoRecycler;

	LinearLayout exitLayout;

	private void bindViews() {
		exitLayout = (LinearLayout) findViewById(R.id.lly_exit);
		okButton = (TextView) findViewById(R.id.tv_video_ok);
		videoRecycler = (RecyclerView) findViewById(R.id.rlv_video_pick_bottom);

		guideImage = (ImageView) findViewById(R.id.iv_gaide);
		guideText = (TextView) findViewById(R.id.tv_guide);

		allRadio  = (RadioButton) findViewById(R.id.rbtn_all);
		timeRadio = (RadioButton) findViewById(R.id.rbtn_time);
	}

	private void bindListeners() {
		findViewById(R.id.lly_exit).setOnClickListener(clickListener);
		findViewById(R.id.tv_video_ok).setOnClickListener(clickListener);
		findViewById(R.id.iv_video_recorder).setOnClickListener(clickListener);
		findViewById(R.id.iv_gaide).setOnClickListener(clickListener);
		findViewById(R.id.tv_guide).setOnClickListener(clickListener);
		
		// The checked radio gets dark text and asks the presenter to swap fragments, while the
		// unchecked one turns white. Only a check, not an uncheck, switches tabs.
		allRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					allRadio.setTextColor(Color.parseColor("#3a4444"));
					presenter.switchTab("all");
				} else {
					allRadio.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		});
		timeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					timeRadio.setTextColor(Color.parseColor("#3a4444"));
					presenter.switchTab("time");
				} else {
					timeRadio.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means no saved fragment state is restored, so
		// after recreation the fragments come only from presenter.refresh.
		super.onCreate(null);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.om_activity_video_pock);
		
		// bindListeners uses the fields set by bindViews, so these two calls must stay in this
		// order and run before initData.
		this.bindViews();
		this.bindListeners();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back runs exitPick, which finishes the activity; the key is then still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPick();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 不是从编辑页面进入时，退出会删除本次创建的影片目录
	private void exitPick() {
		// The draft directory is removed on a background thread so that finish is not held up by
		// file deletion.
		if(!fromLorraVio) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					File tempDir = new File(FilePathManager.MOVIE_PATH + File.separator + movieId);
					if (tempDir.exists()) {
						FileUtil.deleteDir(tempDir);
					}
				}
			}).start();
		}
		finish();
	}


    /**
     * Set in initData when the from extra is LorraVioActivity. It decides whether exit deletes the
     * draft folder and whether OK returns a result or starts a new editor.
     */
    boolean fromLorraVio = false;
	/**
	 * Replaced in initData when opened from LorraVioActivity.
	 */
	public int maxPickCount = 5;
	/**
	 * Overwritten by the movie_id extra, which names the draft folder under MOVIE_PATH.
	 */
	private String movieId = "-1";

    // 初始化资源数据
    private void initData() {

        context = this;

        presenter  = new VideoPickPresenter(this);

        movieId = getIntent().getStringExtra("movie_id");
		String from = getIntent().getStringExtra("from");

		int space = getResources().getDimensionPixelSize(R.dimen.space);

		if("LorraVioActivity".equals(from)) {
			fromLorraVio = true;
			// hasPickVideoSize must be a decimal string. The remaining allowance is five minus it,
			// e.g. 2 already picked leaves maxPickCount at 3.
			String count = getIntent().getStringExtra("hasPickVideoSize");
			maxPickCount = 5 - Integer.valueOf(count);
		} else {
			// When opened from anywhere else, the draft files for movieId are created here.
			FileUtil.creatLorraVioFile(movieId);
		}


        videoAdapter = new VideoPickerAdapter(context);

        LinearLayoutManager demoLayoutManager = new LinearLayoutManager(context);

		demoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		videoRecycler.setLayoutManager(demoLayoutManager);
		videoRecycler.addItemDecoration(new SpaceItemDecoration(space));
        videoRecycler.setAdapter(videoAdapter);
        // Removing a clip from the strip unchecks it in whichever grid fragments exist.
        videoAdapter.setOnVideoRemovedListener(new VideoPickerAdapter.OnVideoRemovedListener() {
			@Override
			public void onVideoRemoved(VideoModel videoModel) {
				presenter.updateSelection(videoModel);
			}
		});
		loadLocalVideos();
    }

	private void loadLocalVideos() {
		RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
			@Override
			public Object run() {
				// videoList stays null until the scan ends. That is why presenter.refresh, and so
				// any fragment reading the list, waits for onDone.
				videoList = VideoUtils.getLocalMp4(VideoPickActivity.this);
				return null;
			}
		}, new RxAndroidUtils.AsyncTaskCallBack() {
			@Override
			public void onPreRun() {
				showLoading("数据加载中");
			}

			@Override
			public void onDone(Object o) {
				hideLoading();
				presenter.refresh();
			}

			@Override
			public void onError(Throwable throwable) {
				// On failure the loading dialog closes but refresh is not called, so no fragment
				// is shown.
				hideLoading();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the result code the recorder returns, not the 1111 request code; a returned clip
		// goes straight into the strip.
		if(resultCode == 1011) {
			if(data != null) {
				VideoModel model = (VideoModel) data.getSerializableExtra("data");
				if(model != null) {
					List<VideoModel> list = new ArrayList<>();
					list.add(model);
					videoAdapter.addVideos(list);
				}
			}
		}
	}
	@Override
	public void onVideoUnselected(VideoModel videoModel) {
		videoAdapter.removeVideo(videoModel);
	}

	@Override
	public void onVideoSelected(VideoModel videoModel) {
        // Once the strip holds maxPickCount clips, a new pick only shows a toast.
        if (videoAdapter.getVideos().size() >= maxPickCount) {
            showToast("最多可选择5个视频");
            return;
        }
        List<VideoModel> list = new ArrayList<>();
        list.add(videoModel);
        videoAdapter.addVideos(list);
	}

	public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

	@Override
	public void switchFragment(Fragment active, Fragment inactive) {
		// Hides the outgoing fragment, then replaces the container's contents with the incoming
		// one, tagged by its class name. commitAllowingStateLoss avoids the exception a plain
		// commit throws after state is saved.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (inactive != null) {
			transaction.hide(inactive);
		}
		transaction.replace(R.id.fly_video, active, active.getClass().getSimpleName());
		transaction.commitAllowingStateLoss();
	}

	public List<VideoModel> getSelectedVideos() {
		return videoAdapter.getVideos();
	}

	/**
	 * Each call creates a new dialog and overwrites the field, so hideLoading dismisses only the
	 * latest one.
	 */
	public void showLoading(String msg) {
		loadingDialog = new MDLoadingDialog(this, msg);

		loadingDialog.show();
	}
	public void hideLoading() {
		loadingDialog.dismiss();
	}

	@Override
	public List<VideoInDays> getVideoInDays() {
		return VideoUtils.getVideoInDaysByList(this.videoList);
	}

	@Override
	public List<VideoModel> getVideoList() {
		return videoList;
	}
}
