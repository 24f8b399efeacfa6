/*
 * Shows a full-screen chooser for starting a new movie from a video, an animation, photos or an
 * audio recording. Two preview clips from the app's assets play muted in turn through one shared
 * MediaPlayer on two SurfaceViews. A two-second timer reveals the video preview card, and the
 * completion listener then moves on to the animation card and finally hides it. Each choice opens
 * its picking screen with a newly generated movie id and then finishes this activity, as the back
 * button does. Page tracking starts in onCreate and ends in onDestroy, which also releases the
 * player.
 */
package com.lorravio.omsdk.modules.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.modules.campusfm.RecordingSoundActivity;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickActivity;
import com.lorravio.omsdk.modules.videomovie.independent.videopick.VideoPickActivity;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.Uuid;

public class CreativeMoviActivity extends Activity {

  private RelativeLayout videoLayout, cartoonLayout;
  /**
   * Shared by both previews: playAsset resets it before loading a clip, so only one clip plays at
   * a time. It is null after onDestroy.
   */
  private MediaPlayer mediaPlayer;
  private ImageView videoImage, cartoonImage;
  private SurfaceView videoSurface, cartoonSurface;
  private CardView videoCard, cartoonCard;
  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.om_activity_creative_movi);
    initViews();
    TalkingDataConstants.onPageStart(this, "创作影片页面");
    // Paired with killActivity in onDestroy, so the shared ActivityManager stops tracking this
    // instance when it is destroyed.
    ActivityManager.getInstance().addActivity(this);
  }

  private void initViews() {
    findViewById(R.id.iv_back).setOnClickListener(clickListener);
    videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
    cartoonLayout = (RelativeLayout) findViewById(R.id.rl_cartoon);
    videoLayout.setOnClickListener(clickListener);
    cartoonLayout.setOnClickListener(clickListener);
    findViewById(R.id.rl_photo).setOnClickListener(clickListener);
    findViewById(R.id.rl_fm).setOnClickListener(clickListener);
    findViewById(R.id.btn_video).setOnClickListener(clickListener);
    findViewById(R.id.btn_cartoon).setOnClickListener(clickListener);

    videoImage = (ImageView) findViewById(R.id.iv_video);
    cartoonImage = (ImageView) findViewById(R.id.iv_cartoon);

    videoSurface = (SurfaceView) findViewById(R.id.vv_video);
    cartoonSurface = (SurfaceView) findViewById(R.id.vv_cartood);

    videoCard = (CardView) findViewById(R.id.cv_video);
    cartoonCard = (CardView) findViewById(R.id.cv_cartoon);

    // A 2000 ms timer with 1000 ms ticks. onTick does nothing, so only onFinish matters: after two
    // seconds it swaps the video placeholder image for the video card.
    CountDownTimer timer = new CountDownTimer(2000, 1000) {
      @Override public void onTick(final long millisUntilFinished) {

      }

      @Override public void onFinish() {
        videoCard.setVisibility(View.VISIBLE);
        videoImage.setVisibility(View.GONE);
      }
    };
    timer.start();

    mediaPlayer = new MediaPlayer();
    // The branch order sets the sequence of previews. When the video clip ends, the video card is
    // visible, so the first branch hides it and shows the cartoon card, whose surface then starts
    // the cartoon clip. When the cartoon clip ends, the video card is already GONE, so the second
    // branch hides the cartoon card. Both placeholder images are left showing and nothing replays.
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(final MediaPlayer mp) {
        if (videoCard.getVisibility() == View.VISIBLE) {
          videoCard.setVisibility(View.GONE);
          videoImage.setVisibility(View.VISIBLE);
          cartoonCard.setVisibility(View.VISIBLE);
          cartoonImage.setVisibility(View.GONE);
        } else if (cartoonCard.getVisibility() == View.VISIBLE) {
          cartoonCard.setVisibility(View.GONE);
          cartoonImage.setVisibility(View.VISIBLE);
        }
      }
    });

    videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override public void surfaceCreated(final SurfaceHolder holder) {
        System.out.println("=== surfaceCreated");
      }

      @Override
      public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
          final int height) {
        System.out.println("=== surfaceChanged");
        // Starts on surfaceChanged, which follows surface creation at least once. Any later size
        // or format change resets the player and restarts this clip from the beginning.
        playAsset(videoSurface.getHolder(), "creat_movi_video.mp4");
      }

      @Override public void surfaceDestroyed(final SurfaceHolder holder) {

      }
    });

    cartoonSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    cartoonSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override public void surfaceCreated(final SurfaceHolder holder) {
        // The cartoon clip starts as soon as its surface exists, so it plays once each time that
        // surface is created.
        playAsset(cartoonSurface.getHolder(), "creat_movi_cartoon.mp4");
      }

      @Override
      public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
          final int height) {

      }

      @Override public void surfaceDestroyed(final SurfaceHolder holder) {

      }
    });
  }

  /**
   * Loads an asset clip into the shared player and starts it synchronously. The descriptor's start
   * offset and length are passed because an asset can sit inside a larger packaged file. The
   * descriptor is closed in finally once setDataSource has run. Any exception ends the call and
   * leaves nothing playing.
   */
  private void playAsset(SurfaceHolder holder, String fileName) {
    try {
      mediaPlayer.reset();
      AssetFileDescriptor afd = getAssets().openFd(fileName);
      try {
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      } finally {
        afd.close();
      }
      mediaPlayer.setDisplay(holder);
      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(final MediaPlayer mp) {
          // A volume of 0 on both channels keeps the preview silent.
          mp.setVolume(0, 0);
        }
      });
      mediaPlayer.prepare();
      mediaPlayer.start();
    } catch (Exception e) {
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (mediaPlayer != null) {
      // The display and the completion listener are detached before release, so no late completion
      // callback reaches the views of a destroyed activity.
      mediaPlayer.setDisplay(null);
      mediaPlayer.setOnCompletionListener(null);
      mediaPlayer.release();
      mediaPlayer = null;
    }
    TalkingDataConstants.onPageEnd(this, "创作影片页面");
    ActivityManager.getInstance().killActivity(CreativeMoviActivity.this);
  }

  /**
   * One listener serves every button. Each launch generates its own movie id and tags "from" as
   * "CreateActivity".
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(final View v) {
      int id = v.getId();
      // R.id values are not constant in a library module, so no switch here;
      // the back button only finishes the activity.
      if (id == R.id.iv_back) {
      } else if (id == R.id.btn_video || id == R.id.rl_video) {
          TalkingDataConstants.onEvent(CreativeMoviActivity.this, "添加视频场景按钮点击", "");
          Intent intentVideo = new Intent(CreativeMoviActivity.this, VideoPickActivity.class);
          intentVideo.putExtra("from", "CreateActivity");
          intentVideo.putExtra("movie_id", Uuid.generateMovieId());
          intentVideo.putExtra("hasPickVideoSize", "0");
          startActivity(intentVideo);
      } else if (id == R.id.btn_cartoon || id == R.id.rl_cartoon) {
          TalkingDataConstants.onEvent(CreativeMoviActivity.this, "添加动画场景按钮点击", "");
          Intent intentLorraVio = new Intent(CreativeMoviActivity.this, LorraVioActivity.class);
          intentLorraVio.putExtra("lorraVioType", "gdx");
          intentLorraVio.putExtra("from", "CreateActivity");
          intentLorraVio.putExtra("movie_id", Uuid.generateMovieId());
          // The photo and audio launches also add FLAG_ACTIVITY_NEW_TASK. The video launch does
          // not.
          intentLorraVio.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intentLorraVio);
      } else if (id == R.id.rl_photo) {
          TalkingDataConstants.onEvent(CreativeMoviActivity.this, "添加相册场景按钮点击", "");
          Intent intentPhoto = new Intent(CreativeMoviActivity.this, PhotoPickActivity.class);
          intentPhoto.putExtra("from", "CreateActivity");
          intentPhoto.putExtra("movie_id", Uuid.generateMovieId());
          intentPhoto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intentPhoto);
      } else if (id == R.id.rl_fm) {
          TalkingDataConstants.onEvent(CreativeMoviActivity.this, "添加音频场景按钮点击", "");
          Intent intentFM = new Intent(CreativeMoviActivity.this, RecordingSoundActivity.class);
          intentFM.putExtra("from", "CreateActivity");
          intentFM.putExtra("movie_id", Uuid.generateMovieId());
          intentFM.putExtra("isNewFM", true);
          intentFM.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intentFM);
      }
      // Runs after whichever branch matched, so any click, including back or an unmatched id,
      // closes this screen.
      finish();
    }
  };
}
