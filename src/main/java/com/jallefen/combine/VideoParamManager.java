/*
 * Splits the audio track out of video files into a temp directory and caches the results for later
 * lookup. onAddVideo records which original path a destination path came from and queues the
 * original once. If no worker thread is running, it starts one that runs departVideoAudio on the
 * head of the queue until the queue is empty. departVideoAudio asks YyMediaProcessor to write the
 * audio file, polls until the processor is idle, and stores a VideoParts keyed by the original
 * path. getVideoParts then resolves either an original or a destination path to those parts.
 */
package com.jallefen.combine;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jallefen.media.YyMediaProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoParamManager {
	public static final String TAG = "VideoParamManager";
	public static final String VIDEO_SUFFIX = ".video.aac";
	public static final String AUDIO_SUFFIX = ".audio.aac";

	private static VideoParamManager sVideoParamManager;

	private String mTempSavepath;

	/**
	 * Set to true just before the worker thread starts and cleared by that thread when the queue
	 * drains; onAddVideo starts no new thread while it is true.
	 */
	private boolean mIsDepartRunnableRunning = false;
	private Runnable mDepartRunnable = new Runnable() {

		@Override
		public void run() {
			// The head path is processed before it is removed, so it stays queued while its audio
			// is extracted, and onAddVideo will not add it a second time.
			while (mOriFileUrls.size() > 0) {
				String oriUrl = mOriFileUrls.get(0);
				departVideoAudio(oriUrl);
				mOriFileUrls.remove(oriUrl);
				Log.e("ThreadRun", "size:" + mOriFileUrls.size() + " url:"
								+ oriUrl.substring(oriUrl.lastIndexOf(File.separator)));
			}
			mIsDepartRunnableRunning = false;
		}
	};

	private boolean mIsDepartTaskRunning = false;
	private AsyncTask<String, Integer, VideoParts> mDepartAsyncTask = new AsyncTask<String, Integer, VideoParts>() {

		@Override
		protected VideoParts doInBackground(String... params) {
			mIsDepartTaskRunning = true;
			return null;
		}

		@Override
		protected void onPostExecute(VideoParts result) {
			mIsDepartTaskRunning = false;
		}
	};

	private Map<String, String> mDestUrlToOriUrl = new HashMap<String, String>();
	private Map<String, VideoParts> mUrlToVideoParts = new HashMap<String, VideoParamManager.VideoParts>();
	private List<String> mOriFileUrls = new ArrayList<String>();

	private VideoParamManager() {
		initTempPath(YyMediaProcessor.TEMP_SILENT_FILE_PATH);
	}

	public static VideoParamManager getInstance() {
		if (sVideoParamManager == null) {
			sVideoParamManager = new VideoParamManager();
		}
		return sVideoParamManager;
	}

	/**
	 * An empty path falls back to the external storage root. A trailing separator is ensured so
	 * file names can be appended directly, and the directory is created if it is missing.
	 */
	public void initTempPath(String savePath) {
		if (TextUtils.isEmpty(savePath)) {
			savePath = Environment.getExternalStorageDirectory() + "";
		}
		mTempSavepath = savePath.endsWith(File.separator) ? savePath : savePath + File.separator;
		File userFile = new File(mTempSavepath);
		if (!userFile.exists()) {
			userFile.mkdirs();
		}
	}

	public String getTempPath() {
		return mTempSavepath;
	}

	/**
	 * If either path is empty, the call is only logged. Adding the same original path again
	 * updates the destination mapping but leaves the queue unchanged.
	 */
	public void onAddVideo(String oriPath, String destPath) {
		if (!(TextUtils.isEmpty(oriPath) || TextUtils.isEmpty(destPath))) {
			mDestUrlToOriUrl.put(destPath, oriPath);
			if (!mOriFileUrls.contains(oriPath)) {
				mOriFileUrls.add(oriPath);
			}
			if (!mIsDepartRunnableRunning) {
				mIsDepartRunnableRunning = true;
				new Thread(mDepartRunnable).start();
				Log.e("ThreadRun", "onAddVideo thread start");
			}
		} else
			Log.e(TAG, "onAddVideo url null ori:" + oriPath + " dst:" + destPath);
	}

	/**
	 * Tries the URL as an original path first, then as a destination mapped to its original;
	 * returns null if neither has been split yet.
	 */
	public VideoParts getVideoParts(String videoUrl) {
		if (mUrlToVideoParts.containsKey(videoUrl)) {
			return mUrlToVideoParts.get(videoUrl);
		} else if (mUrlToVideoParts.containsKey(mDestUrlToOriUrl.get(videoUrl))) {
			return mUrlToVideoParts.get(mDestUrlToOriUrl.get(videoUrl));
		}
		return null;
	}

	public VideoParts departVideoAudio(String videoUrl) {
		VideoParts videoParts = null;
		// A missing source returns null, and nothing is cached.
		if (!new File(videoUrl).exists()) {
			Log.e(TAG, "depart video url:" + videoUrl + " not exist");
			return videoParts;
		}
		videoParts = mUrlToVideoParts.get(videoUrl);
		// A cached entry is reused only while its audio file still exists; otherwise the entry is
		// dropped and rebuilt.
		if (videoParts != null) {
			if (new File(videoParts.audioUrl).exists()) {
				return videoParts;
			} else {
				mUrlToVideoParts.remove(videoUrl);
			}
		} else {
			videoParts = new VideoParts();
		}
		// The audio file name is the video's file name plus .audio.aac, so /x/clip.mp4 becomes
		// <temp>/clip.mp4.audio.aac. An existing file at that path is reused without extracting
		// again.
		String audioPath = mTempSavepath + getAudioFileName(videoUrl);
		if (!new File(audioPath).exists()) {
			YyMediaProcessor.splitMediaAudio(videoUrl, audioPath);
			// wait until the processor has finished extracting the audio
			while (YyMediaProcessor.hasExecCmds()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// An interrupt is only printed, and polling continues.
					e.printStackTrace();
				}
			}
		}
		videoParts.oriUrl = videoUrl;
		videoParts.audioUrl = audioPath;
		mUrlToVideoParts.put(videoUrl, videoParts);
		return videoParts;
	}

	private String getAudioFileName(String videoUrl) {
		return new File(videoUrl).getName() + AUDIO_SUFFIX;
	}

	public boolean departVideoAudioAsync(String videoUrl) {
		if (!mIsDepartTaskRunning) {
			mDepartAsyncTask.execute(videoUrl);
			return true;
		}
		return false;
	}

	/**
	 * Holds the result of one split: oriUrl is the source video and audioUrl is the extracted
	 * track; this class never sets videoUrl.
	 */
	public static class VideoParts {
		public String oriUrl;
		public String audioUrl;
		public String videoUrl;
	}
}
