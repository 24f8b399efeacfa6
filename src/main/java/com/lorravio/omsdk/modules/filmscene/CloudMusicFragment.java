/*
 * Lists downloaded music rows from the local database in a RecyclerView, previews a row with a
 * MediaPlayer and reports the chosen track to the host activity through BgMusicUse. onCreateView
 * builds the adapter and its listeners in initRecycler. Each onResume locks touches and reloads
 * the list through loadCloudMusic, which unlocks them once the adapter has the new rows. The
 * player is shared by worker threads that play or release it, and those threads synchronize on the
 * fragment instance. Hiding or stopping the fragment releases the player and clears the adapter's
 * selection.
 */
package com.lorravio.omsdk.modules.filmscene;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MusicScModel;
import com.lorravio.omsdk.interfaces.BgMusicUse;
import com.lorravio.omsdk.models.AssetCloudMusicModel;
import com.lorravio.omsdk.modules.adapters.MusicListAdapter;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 云音乐
 */
public class CloudMusicFragment extends Fragment {

  private LinearLayoutManager layoutManager;
  private MediaPlayer mediaPlayer;

  private BgMusicUse musicUseCallback;
  private MusicListAdapter musicAdapter;
  /**
   * Adapter rows are offset by one from this list: row 0 is handled on its own in onItemSelected,
   * so an adapter position p above 0 maps to element p - 1.
   */
  private List<AssetCloudMusicModel> cloudMusicList = new ArrayList<>();

  RecyclerView recyclerView;

  public static CloudMusicFragment newInstance() {
    CloudMusicFragment fragment = new CloudMusicFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {

    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.om_fragment_cloud_music, container, false);
    recyclerView = view.findViewById(R.id.rcv_cloud_music);
    initRecycler();
    return view;
  }

  private boolean initialLoad = true;
  /**
   * While true, the RecyclerView's touch listener consumes every touch event, so rows can't be
   * tapped while loadCloudMusic is still fetching.
   */
  private boolean touchLocked = false;

  @Override
  public void onResume() {
    super.onResume();

    // Locked before the reload so no row is tapped against a list that is about to be replaced;
    // the UI-thread step of loadCloudMusic sets it back to false.
    touchLocked = true;

    loadCloudMusic();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      if (mediaPlayer != null) {
        // The release runs off the UI thread and inside the same lock as the play toggle, so it
        // can't interleave with a reset or prepare already in progress; the inner null check
        // covers another release that ran first.
        new Thread(new Runnable() {
          @Override
          public void run() {
            synchronized (CloudMusicFragment.this) {
              if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
              }
            }
          }
        }).start();
      }
      // musicAdapter is created in onCreateView, so this needs the view to have been created
      // before the fragment is hidden.
      musicAdapter.clearSelection();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mediaPlayer != null) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          synchronized (CloudMusicFragment.this) {
            if (mediaPlayer != null) {
              mediaPlayer.release();
              mediaPlayer = null;
            }
          }
        }
      }).start();
    }
    // Same release and selection reset as in onHiddenChanged, so leaving the screen ends any
    // preview.
    musicAdapter.clearSelection();
  }

  private void initRecycler() {
    layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    musicAdapter = new MusicListAdapter("sys", getActivity());
    // The cast requires the host activity to implement BgMusicUse; otherwise a ClassCastException
    // is thrown when the view is created.
    musicUseCallback = (BgMusicUse) getActivity();
    musicAdapter.setOnItemActionListener(
        new MusicListAdapter.OnItemActionListener() {
          @Override
          public void onItemSelected(View view, int position) {
            LogUtil.d("=======position " + position);
            // Position -1 reports the "cloud" source with no track, 0 reports no source at all,
            // and any other position passes the track at position - 1. Example: position 3 sends
            // element 2's path under FilePathManager.MATERIAL_PATH, its duration with "000"
            // appended ("45" becomes "45000"), its id and its name.
            if (position == -1) {
              musicUseCallback.onBgMusicUse("cloud", null, null, null, null);
            } else if (position == 0) {
              musicUseCallback.onBgMusicUse(null, null, null, null, null);
            } else {
              AssetCloudMusicModel model = cloudMusicList.get(position - 1);
              musicUseCallback.onBgMusicUse("cloud",
                  FilePathManager.MATERIAL_PATH + model.file_path,
                  model.duration + "000",
                  model.id,
                  model.name);
            }
          }

          @Override
          public void onItemPlayToggled(View view, final int position) {
            new Thread(new Runnable() {
              @Override
              public void run() {
                synchronized (CloudMusicFragment.this) {
                // Runs on a worker thread under the fragment lock; -1 only stops the current
                // player and keeps it allocated for reuse.
                if (position == -1) {
                  if (mediaPlayer != null) {
                    mediaPlayer.stop();
                  }
                } else {
                  boolean started = false;
                  try {
                    if (mediaPlayer == null) {
                      mediaPlayer = new MediaPlayer();
                    }
                    // reset returns a reused player to its idle state so setDataSource can be
                    // called again; prepare is synchronous, which is why this block runs off the
                    // UI thread.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(FilePathManager.MATERIAL_PATH
                        + cloudMusicList.get(position - 1).file_path);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    started = true;
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  // The outcome and player are copied into finals for the UI-thread runnable: a
                  // failed start clears the selection, and the completion listener clears it when
                  // a track finishes.
                  final boolean playing = started;
                  final MediaPlayer player = mediaPlayer;
                  final Activity activity = getActivity();
                  if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      if (!playing) {
                        musicAdapter.clearSelection();
                      }
                      if (player != null) player.setOnCompletionListener(
                          new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                              musicAdapter.clearSelection();
                            }
                          });
                    }
                  });
                }
                }
              }
            }).start();
          }
        });
    recyclerView.setAdapter(musicAdapter);

    // Empties rows left from an earlier view; loadCloudMusic fills the list again on resume.
    cloudMusicList.clear();

    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent motionEvent) {
        // Returning true consumes the event, which blocks both scrolling and taps while loading.
        return touchLocked;
      }
    });
  }

  /**
   * Reads the music rows from the database on a worker thread. It then replaces the contents of
   * cloudMusicList, passes the list to the adapter and unlocks touches on the UI thread.
   */
  public void loadCloudMusic() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // queryAll runs on this worker thread so the database read stays off the UI thread.
        List<MusicScModel> list = LocalDataManager.getInstance().getMusicDao().queryAll();
        final List<AssetCloudMusicModel> loaded = toCloudModels(list);

        Activity activity = getActivity();
        // If the fragment has been detached, getActivity returns null and the loaded rows are
        // dropped, leaving touchLocked true until the next onResume.
        if (activity != null) activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            cloudMusicList.clear();
            cloudMusicList.addAll(loaded);
            LogUtil.d("==== MusicScModel.size " + cloudMusicList.size());
            musicAdapter.setCloudMusicList(cloudMusicList);
            touchLocked = false;
          }
        });
      }

    }).start();
  }

  /**
   * Copies each database row into an AssetCloudMusicModel, turning the duration into a string by
   * concatenation and using the download path as file_path; an empty input gives an empty list.
   */
  private List<AssetCloudMusicModel> toCloudModels(List<MusicScModel> dbList) {
    List<AssetCloudMusicModel> assetList = new ArrayList<>();
    for (MusicScModel model : dbList) {
      AssetCloudMusicModel assetCloudMusicModel = new AssetCloudMusicModel();
      assetCloudMusicModel.name = model.getName();
      assetCloudMusicModel.duration = model.getDuration() + "";
      assetCloudMusicModel.file_path = model.getDownloadPath();
      assetCloudMusicModel.id = model.getId();
      assetList.add(assetCloudMusicModel);
    }
    return assetList;
  }
}
