/*
 * Static helpers for local video files. They list MP4 files from the MediaStore and group them by
 * day, read duration, rotation and a frame with MediaMetadataRetriever, save a bitmap as PNG, and
 * format millisecond durations as text. The retriever-based readers log errors and return fallback
 * values instead of throwing.
 */
package com.lorravio.omsdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorravio.omsdk.models.VideoInDays;
import com.lorravio.omsdk.models.VideoModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUtils {

    /**
     * 从sdcard获取所有视频信息, 转换为 List<VideoInDays>
     */
    public static List<VideoInDays> getVideoInDaysFromSDcard(Context context) {
        List<VideoInDays> lstData = new ArrayList<>();
        List<VideoModel> videoList = getLocalMp4(context);
        for (VideoModel getItem : videoList) {
            //是否已存在同一天的数据对象
            boolean makeNewDataModel = false;
            VideoInDays vidItem = null;
            for (VideoInDays getVidInDaysModel : lstData) {
                Date groupDate = new Date(getVidInDaysModel.date);
                Date getItemCreateDate = new Date(getItem.getCreateTime());
                // Two videos share a group when their dateToStr texts are equal, whatever their
                // time of day.
                if (DateTimeUtils.dateToStr(groupDate).equals(DateTimeUtils.dateToStr(getItemCreateDate))) {
                    makeNewDataModel = true;
                    vidItem = getVidInDaysModel;
                    break;
                }
            }
            if (makeNewDataModel) { //已存在同一天,直接加入视频数据
                vidItem.videoList.add(getItem);
            } else { //新的一天,new一个VideoInDays对象,把视频数据加进去
                vidItem = new VideoInDays();
                vidItem.date = getItem.getCreateTime();
                vidItem.videoList.add((getItem));
                lstData.add(vidItem);
            }
        }
        VideoInDays getDateComparator = new VideoInDays();
        Collections.sort(lstData, getDateComparator.new VideoInDaysComparator());
        return lstData;
    }

    /**
     * 从List<VideoModel>获取所有视频信息, 转换为 List<VideoInDays>
     */
    public static List<VideoInDays> getVideoInDaysByList(List<VideoModel> videoList) {
        List<VideoInDays> lstData = new ArrayList<>();
        Map<String, VideoInDays> mapData = new HashMap<>();
        for (VideoModel getItem : videoList) {
            if (mapData.containsKey(getItem.getCreateDay())) { //已存在同一天,直接加入视频数据
                VideoInDays sameDateVidInDaysModel = mapData.get(getItem.getCreateDay());
                sameDateVidInDaysModel.videoList.add(getItem);
            } else { //新增情况,new一个VideoInDays对象,视频数据加载进去,map出现新的日期主键
                VideoInDays vidItem = new VideoInDays();
                vidItem.date = getItem.getCreateTime();
                vidItem.videoList.add((getItem));
                lstData.add(vidItem);
                mapData.put(getItem.getCreateDay(), vidItem);
            }
        }
        VideoInDays getDateComparator = new VideoInDays();
        Collections.sort(lstData, getDateComparator.new VideoInDaysComparator());
        return lstData;
    }

    public static List<VideoModel> getLocalMp4(Context context) {
        List<VideoModel> lstVideo = new ArrayList<>();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        // Rows come newest first by DATE_ADDED, so within each day group the videos keep that
        // order.
        Cursor cursor = mContentResolver.query(videoUri, null, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String videoName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                int videoDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // When the store holds no duration, the file is read with getVideoDuration. That
                // returns 0 on failure, which drops the video under the 3 s rule.
                if (videoDuration == 0) {
                    videoDuration = VideoUtils.getVideoDuration(videoPath) ;
                }
                //只保留小于300m、不短于3s的mp4视频
                if (videoPath != null && videoSize < 300 * 1024 * 1024 && videoDuration >= 3 * 1000 && videoPath.endsWith(".mp4")) {
                    // Size and id are stored as strings, and rotation is read from the file for
                    // each video that is kept.
                    lstVideo.add(new VideoModel(videoPath, videoDuration, videoSize + "", videoId + "", videoName, getVideoRotation(videoPath)));
                }
                cursor.moveToNext();
            }
        } catch (Exception err) {
            LogUtil.e("getLocalMp4==" + err.getMessage());
            err.printStackTrace();
        } finally {
            cursor.close();
        }
        return lstVideo;
    }

    public static Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        // Paths starting with "http" load a remote icon instead of decoding a frame. replace
        // changes every ".mp4", so ".../clip.mp4" becomes ".../clip/icon.jpg".
        if (videoPath.startsWith("http")) { //网络
            bitmap = FrescoLoader.getBitmap(videoPath.replace(".mp4", "/icon.jpg"));
        } else {//正常文件路径,即sdcard中的视频
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                // getFrameAtTime with no argument returns a frame chosen by the retriever and may
                // return null. On any error the method returns null.
                bitmap = retriever.getFrameAtTime();
            } catch (Exception e) {
                LogUtil.d("test", "getVideoThumbnail===" + e.getMessage());
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException | IOException ex) {
                    LogUtil.d("test", "getVideoThumbnail===" + ex.getMessage());
                }
            }
        }
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bm, File saveImageFile) {
        boolean isSavedSuccess;
        if (bm == null || saveImageFile == null) {
            isSavedSuccess = false;
        } else if (!saveImageFile.exists()) { //保存
            isSavedSuccess = true;
            try {
                FileOutputStream out = new FileOutputStream(saveImageFile);
                // PNG is lossless, so the quality value 90 has no effect.
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException fnfE) {
                isSavedSuccess = false;
                fnfE.printStackTrace();
            } catch (IOException ioE) {
                isSavedSuccess = false;
                ioE.printStackTrace();
            }
        } else { //文件已存在,视为成功
            isSavedSuccess = true;
        }
        return isSavedSuccess;
    }

    /**
     * 获取视频的时长
     * @param video - 视频路径
     * @return mp4视频文件的时长(ms), 失败时为0
     */
    public static int getVideoDuration(String video) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        int duration = 0;
        try {
            retr.setDataSource(video);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.valueOf(time);
        } catch (Exception e) {
            LogUtil.e("TAG", "MediaMetadataRetriever exception " + e);
        } finally {
            releaseQuietly(retr);
            return duration;
        }
    }

    public static String getVideoRotation(String videoPath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        // "90" is returned only if setDataSource or extractMetadata throws. When the file has no
        // rotation tag, extractMetadata returns null, and null is returned.
        String rotation = "90";
        try {
            retr.setDataSource(videoPath);
            rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } catch (Exception e) {
            LogUtil.e("TAG", "MediaMetadataRetriever exception " + e);
        } finally {
            releaseQuietly(retr);
        }
        return rotation;
    }

    /** release() throws IOException from API 29 on. */
    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            LogUtil.e("TAG", "MediaMetadataRetriever release " + e);
        }
    }

    /**
     * 获取视频时长的字符串，不带百分秒
     * @param duration - ms
     */
    public static String getVideoDurationTextNoSS(int duration) {
        // Drops the last three characters, which are the ":hh" part. For example, 83456 ms gives
        // "01:23:45" and then "01:23".
        String durationText = getVideoDurationText(duration);
        return durationText.substring(0, durationText.length() - 3);
    }


    /**
     * 获取视频时长的字符串
     * @param duration - ms
     */
    public static String getVideoDurationText(int duration) {
        int hh = duration % 1000 / 10;//取小数点后两位
        // For 83456 ms: hh = 456 / 10 = 45, ss = 83, mm = 1 and ss = 23, giving "01:23:45". Only
        // values up to 9 are padded, so minutes above 99 print with three digits.
        int ss = duration / 1000;
        int mm = ss / 60;
        ss = ss % 60;
        String strHH = hh <= 9 ? "0" + hh : hh + "";
        String strSS = ss <= 9 ? "0" + ss : ss + "";
        String strMM = mm <= 9 ? "0" + mm : mm + "";
        return strMM + ":" + strSS + ":" + strHH;
    }

    public static long getMp3Duration(String path) {
        // MediaPlayer.getDuration reports milliseconds, and the player is released before the
        // value is returned.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long duration = mp.getDuration();
        LogUtil.d("ACETEST", "### duration: " + duration);
        mp.release();
        return duration;
    }



}
