/*
 * Coordinates the picker's two grid fragments and exports the chosen videos into the draft
 * folders. It creates each fragment lazily and keeps it in a field so tab switches reuse it, then
 * hands itself to the fragment. The fragments read their data through it, and it fetches that data
 * from the view. exportVideos copies each selected file and builds a letterboxed PNG thumbnail
 * through letterboxBitmap, rotateBitmap and isPortraitAfterRotation, updating the models in place.
 */
package com.lorravio.omsdk.modules.videomovie.videopick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.lorravio.omsdk.models.VideoInDays;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickContract.PickPresenter;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickContract.PickView;

import java.io.File;
import java.util.List;

public class VideoPickPresenter implements PickPresenter{
    private LocalMusicGridFragment timeFragment;
    private LocalMusicFragment allFragment;
    private Object lock = new Object();
    private final PickView view;

    public VideoPickPresenter(PickView view) {
        this.view = view;
    }

    @Override
    public void switchTab(String tab) {
    	LogUtil.d(" == " + tab);
        if ("time".equalsIgnoreCase(tab)) {
            if(timeFragment == null) {
                timeFragment = new LocalMusicGridFragment();
            }
            // setPresenter after switchFragment still runs before the fragment's view exists,
            // because the commit only schedules the fragment transaction.
            view.switchFragment(timeFragment, allFragment);
            timeFragment.setPresenter(this);

        } else {
			if(allFragment == null) {
				allFragment = new LocalMusicFragment();
			}
            view.switchFragment(allFragment, timeFragment);
            allFragment.setPresenter(this);
        }
    }

    @Override
    public void updateSelection(VideoModel videoModel) {
        // A fragment whose tab was never opened is still null and is skipped.
        if (timeFragment != null)
            timeFragment.getAdapter().setVideoChecked(videoModel, false);
        if (allFragment != null)
            allFragment.getAdapter().setVideoChecked(videoModel, false);
    }

    @Override
    public void refresh() {
        if(allFragment == null) {
			allFragment = new LocalMusicFragment();
		}
		// Shows the all-videos tab with nothing to hide; the activity calls this once its scan is
		// done.
		view.switchFragment(allFragment, null);
		allFragment.setPresenter(this);
    }

    @Override
    public boolean exportVideos(List<VideoModel> models, String movieId) {

        try {

			File videoToDir = new File(FilePathManager.DRAFT_VIDEO_PATH);
			if (!videoToDir.exists()) {
				videoToDir.mkdirs();
			}

			File videoTo = null;
			File video = null;
			File videoThumbnail = null;
			Bitmap bitmap = null;
			// Models are processed in order. The first missing thumbnail or any exception returns
			// false at once, and earlier models keep their new paths and copied files.
			for (VideoModel m : models) {
				// 1. copy sourceVideo to targetVideo
				video = new File(m.getOriginalPath());
				// The copy gets a fresh UUID name, and its thumbnail reuses that name with .png
				// under VIDEO_PATH, so the two files pair by name.
				videoTo = new File(videoToDir+ File.separator + Uuid.getUuid() + ".mp4");
				FileUtil.copyFile(video, videoTo);

				// 2. save targetVideoThumbnail
				videoThumbnail = new File(FilePathManager.VIDEO_PATH + File.separator
						+ videoTo.getName().replace(
								".mp4", ".png"));

				// An existing PNG with that name is kept rather than rebuilt.
				if (!videoThumbnail.exists()) {
					bitmap = VideoUtils.getVideoThumbnail(m.getOriginalPath());
					if (bitmap == null) {
						return false;
					} else {
						Bitmap thumbnailBitmap = letterboxBitmap(bitmap, 0);
						VideoUtils.saveBitmap(thumbnailBitmap, videoThumbnail);
					}
				}

				// 3. update file model
				m.setPathInProject(videoTo.getAbsolutePath());
				m.setLocalThumbnailPath(videoThumbnail.getAbsolutePath());
			}

        } catch ( Exception e) {
            LogUtil.d("onCmdSuccess============Exception()" + e.getMessage());
        	return false;
        }
        return true;
    }

    @Override
    public List<VideoInDays> getVideoInDays() {
        return view.getVideoInDays();
    }

    @Override
    public List<VideoModel> getVideoList() {
        return view.getVideoList();
    }
    
    
    /**
     * True when the frame will be taller than wide after turning it by rotation degrees. A
     * portrait source stays portrait at 0, 180 or 360, and a landscape source becomes portrait at
     * 90 or 270, e.g. 1280x720 at 90 gives true.
     */
    private boolean isPortraitAfterRotation(Bitmap origin, int rotation) {
		if (origin.getWidth() < origin.getHeight()) {
			if (rotation == 0 || rotation == 360 || rotation == 180)
				return true;
			else
				return false;
		} else {
			if (rotation == 90 || rotation == 270)
				return true;
			else
				return false;
		}
	}

	private Bitmap rotateBitmap(Bitmap origin, int rotation) {
		Matrix matrix = new Matrix();
		matrix.postRotate(-rotation);
		boolean isPortraitAfterRotation = isPortraitAfterRotation(origin, rotation);
		Bitmap rotated = null;
		if (isPortraitAfterRotation) {
			rotated = Bitmap.createBitmap(origin, 0, 0,
					origin.getWidth(), origin.getHeight(), matrix,
					true);
		} else {
			rotated = Bitmap.createBitmap(origin, 0, 0,
					origin.getWidth(), origin.getHeight(), matrix,
					true);
		}

		// A portrait result is shrunk by its short-to-long ratio so its height equals the
		// letterbox height. For example, 720x1280 scales by 0.5625 to 405x720, fitting a 1280x720
		// frame.
		if (isPortraitAfterRotation) {
			int longSide = rotated.getWidth();
			int shortSide = rotated.getHeight();
			if (longSide < shortSide) {
				int tmp = longSide;
				longSide = shortSide;
				shortSide = tmp;
			}

			// 按短边与长边之比缩放
			float scale = (shortSide / (float) longSide);
			Matrix scaleMatrix = new Matrix();
			scaleMatrix.postScale(scale, scale);

			return Bitmap.createBitmap(rotated, 0, 0,
					rotated.getWidth(), rotated.getHeight(), scaleMatrix, true);
		} else {
			return rotated;
		}
	}

	/**
	 * Draws the thumbnail on a black landscape frame whose width is the source's longer side. A
	 * portrait result is centred horizontally at top 0, e.g. 405 wide in 1280 starts at x = 640 -
	 * 202 = 438, while a landscape result is drawn from the corner.
	 */
	private Bitmap letterboxBitmap(Bitmap origin, int rotation) {
		boolean isPortraitAfterRotation = isPortraitAfterRotation(origin, rotation);
		Bitmap output = null;
		if (isPortraitAfterRotation) {
			if (origin.getWidth() > origin.getHeight()) {
				output = Bitmap.createBitmap(origin.getWidth(),
						origin.getHeight(), Bitmap.Config.ARGB_8888);
			} else {
				output = Bitmap.createBitmap(origin.getHeight(),
						origin.getWidth(), Bitmap.Config.ARGB_8888);
			}
		} else {
			if (origin.getWidth() > origin.getHeight()) {
				output = Bitmap.createBitmap(origin.getWidth(),
						origin.getHeight(), Bitmap.Config.ARGB_8888);
			} else {
				output = Bitmap.createBitmap(origin.getHeight(),
						origin.getWidth(), Bitmap.Config.ARGB_8888);
			}
		}

		Canvas canvas = new Canvas(output);
		canvas.drawColor(Color.BLACK);
		Bitmap rotated = rotateBitmap(origin, rotation);

		if (isPortraitAfterRotation) {
			canvas.drawBitmap(rotated, (output.getWidth() / 2)
					- (rotated.getWidth() / 2), 0, null);
		} else {
			canvas.drawBitmap(rotated, 0, 0, null);
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return output;
	}
}
