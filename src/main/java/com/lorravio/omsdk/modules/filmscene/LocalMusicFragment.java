/*
 * Lists MP3 files found through the device's content resolver, previews one with a MediaPlayer and
 * reports the chosen track to the host activity through BgMusicUse. initRecycler, called from
 * onCreateView, sets up the adapter and starts a worker thread that scans the music, locking
 * touches until the filtered list reaches the adapter. Play toggles prepare the player directly
 * inside the adapter callback and reuse one player. Hiding or stopping hands the player to a
 * worker thread for release and clears the selection.
 */
package com.lorravio.omsdk.modules.filmscene;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.interfaces.BgMusicUse;
import com.lorravio.omsdk.modules.adapters.MusicListAdapter;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.Uuid;
import com.lorravio.omsdk.utils.io.LoaderLocalMusic;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends Fragment {

  RecyclerView recyclerView;

  private LinearLayoutManager layoutManager;
  private MediaPlayer mediaPlayer;
  /**
   * Captured in onAttach so the loader thread in initRecycler can reach the content resolver and
   * post back to the UI thread.
   */
  private FragmentActivity hostActivity;
  private MusicListAdapter musicAdapter;
  private BgMusicUse musicUseCallback;
  /**
   * Holds only entries whose URL ends in "mp3"; onItemSelected and onItemPlayToggled index it with
   * the adapter position directly.
   */
  private List<LoaderLocalMusic.MusicInfo> musicList = new ArrayList<>();

  public static LocalMusicFragment newInstance() {
    return new LocalMusicFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    hostActivity = getActivity();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.om_fragment_local_music, container, false);

    recyclerView = view.findViewById(R.id.rcv_local_music);

    initRecycler();

    return view;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // mediaPlayer is set to null here and the old player is released on a worker thread. The next
    // play toggle then creates a fresh player.
    if (hidden) {
      if (mediaPlayer != null) {
        final MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        new Thread(new Runnable() {
          @Override
          public void run() {
            player.release();
          }
        }).start();
      }
      musicAdapter.clearSelection();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Same hand-off as in onHiddenChanged: the field is null before the release thread starts, so
    // a later toggle builds a new player.
    if (mediaPlayer != null) {
      final MediaPlayer player = mediaPlayer;
      mediaPlayer = null;
      new Thread(new Runnable() {
        @Override
        public void run() {
          player.release();
        }
      }).start();
    }
    musicAdapter.clearSelection();
  }

  /**
   * While true, the touch listener consumes all RecyclerView touches; it is set before the scan
   * starts and cleared when the results reach the adapter.
   */
  private boolean touchLocked = false;

  private void initRecycler() {
    layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    musicAdapter = new MusicListAdapter("local", getActivity());
    // The cast requires the host activity to implement BgMusicUse; otherwise a ClassCastException
    // is thrown when the view is created.
    musicUseCallback = (BgMusicUse) getActivity();
    musicAdapter.setOnItemActionListener(
        new MusicListAdapter.OnItemActionListener() {
          @Override
          public void onItemSelected(View view, int position) {
            // -1 reports "local" with no track and 0 reports no source. Any other position sends
            // the entry's URL, its duration as a string, an id from Uuid.generateBgMusicId called
            // at each selection, and its title.
            if (position == -1) {
              musicUseCallback.onBgMusicUse("local", null, null, null, null);
            } else if (position == 0) {
              musicUseCallback.onBgMusicUse(null, null, null, null, null);
            } else {
              musicUseCallback.onBgMusicUse("local",
                  musicList.get(position).getUrl(),
                  musicList.get(position).getDuration() + "",
                  Uuid.generateBgMusicId(),
                  musicList.get(position).getTitle());
            }
          }

          @Override
          public void onItemPlayToggled(View view, final int position) {
            // -1 stops playback but keeps the player so the next toggle can reset and reuse it.
            if (position == -1) {
              if (mediaPlayer != null) {
                mediaPlayer.stop();
              }
            } else {
              try {
                LogUtil.d("mediaPlayer === " + mediaPlayer);
                if (mediaPlayer == null) {
                  mediaPlayer = new MediaPlayer();
                }
                // reset lets a reused player accept a new data source; prepare blocks until the
                // file is ready.
                mediaPlayer.reset();
                LogUtil.d(" url ====" + musicList.get(position).getUrl());
                mediaPlayer.setDataSource(musicList.get(position).getUrl());
                mediaPlayer.prepare();
                mediaPlayer.start();
              } catch (Exception e) {
                e.printStackTrace();
                // A failed setup clears the selection; the completion listener below is attached
                // whether or not start succeeded.
                musicAdapter.clearSelection();
              }
              mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                  musicAdapter.clearSelection();
                }
              });
            }
          }
        });
    recyclerView.setAdapter(musicAdapter);

    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent motionEvent) {
        return touchLocked;
      }
    });

    touchLocked = true;

    new Thread(new Runnable() {
      @Override
      public void run() {
        List<LoaderLocalMusic.MusicInfo> tempList = LoaderLocalMusic.instance(
            hostActivity.getApplicationContext().getContentResolver()).getMusicList();

        for (LoaderLocalMusic.MusicInfo bean : tempList) {
          // Case-sensitive suffix check: "song.mp3" passes, while "song.MP3" and "song.flac" are
          // skipped.
          if (bean.getUrl().endsWith("mp3")) {
            musicList.add(bean);
          }
        }

        hostActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // touchLocked is cleared only after the adapter holds the list, so no tap reaches a
            // row before its data exists.
            musicAdapter.setLocalMusicList(musicList);
            touchLocked = false;
          }
        });
      }
    }).start();

  }
}
