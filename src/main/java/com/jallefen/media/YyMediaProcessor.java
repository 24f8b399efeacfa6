/*
 * Builds ffmpeg command lines for audio and video jobs (transcode, crop, concatenate, split, mix,
 * rotate, delay, volume) and passes them to the native ffmpegExecuteCmd, queueing any that arrive
 * while one is marked running. The static initializer loads the native libraries and registers
 * codecs once. Result codes come back through onExecuted: CMD_START marks a command as running,
 * and any other code ends it, notifies the OnFfmCmdResult callback and starts the next queued
 * command. Most job methods delete an existing output first. A true result means a command was
 * handed to exectCmd, not that ffmpeg succeeded.
 */
package com.jallefen.media;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YyMediaProcessor {

    /**
     * Read once when the class loads; TEMP_SILENT_FILE_PATH appends /temp/ to it.
     */
    public static final String SDCARD_ROOD = Environment.getExternalStorageDirectory().getPath();
    public static String TEMP_SILENT_FILE_PATH = SDCARD_ROOD + "/temp/";

    public static final int CMD_SUCCESS = 0;
    /**
     * Sentinel passed to onExecuted to mark a command as started; every other code, CMD_SUCCESS or
     * not, is taken as the end of a command.
     */
    public static final int CMD_START = -876;

    /**
     * Stays set until called again with false; while true, exectCmd drops each command that is not
     * queued behind a running one.
     */
    public static void setCancel(boolean isCancel) {
        sIsCancel = isCancel;
    }

    public interface OnExecListener{
        void onExecuted(int ret);
    }

    static boolean hasReister = false;
    static long sCmdStart;
    static boolean sIsCmdRunning;
    /**
     * Lock guarding sIsCmdRunning and sCmdLines between exectCmd, clearCmds and the listener.
     */
    static Object execObj = new Object();
    static boolean sIsCancel = false;
    /**
     * FIFO of commands that arrived while one was running; entries are added at the end and taken
     * from the front.
     */
    static List<String[]> sCmdLines = new ArrayList<>();

    public enum RotateType {
        e0(0),
        e90(90),
        e180(180),
        e270(270);

        /**
         * Written into the video stream's rotate metadata by rotate, e.g. e90 gives rotate=90.
         */
        int degree;
        RotateType(int v) {
            degree = v;
        }
    }

    static OnExecListener mOnExecListener = new OnExecListener() {

        @Override
        public void onExecuted(int ret) {
            Log.e("JallefenJni", "OnExecListener ----- ret:" + ret);
            String[] cmd = null;
            synchronized (execObj) {
                // A start report only sets the running flag and the start time, then returns
                // early, so nothing is dequeued until a finishing code arrives.
                if (ret == CMD_START) {
                    sIsCmdRunning = true;
                    sCmdStart= System.currentTimeMillis();
                    return;
                } else if (ret == CMD_SUCCESS) {
                    Log.e("YyMediaProcessor", "onExecuted ret:" + ret + " spend:" + (System.currentTimeMillis() - sCmdStart));
                }

                // Any non-start code, success or failure, ends the command and calls onCmdSuccess,
                // so that callback does not by itself mean success.
                sIsCmdRunning = false;
                if (sOnFfmCmdResult != null) {
                    sOnFfmCmdResult.onCmdSuccess();
                }
                if (!sCmdLines.isEmpty()) {
                    // The next command is removed while the lock is held, so two finish reports
                    // cannot take the same entry, but it is started only after the lock is left.
                    cmd = sCmdLines.remove(0);
                }
            }

            if (cmd != null) {
                // exectCmd runs it unless another command was marked running in between, or drops
                // it and empties the queue when cancelled.
                exectCmd(cmd);
            }
        }
    };


    public static OnExecListener getOnExecListener() {
        return mOnExecListener;
    }

    static {
        // Libraries load before registering, since avRegisterAll is itself a native method.
        load();
        register();
    }

    private static boolean sHasLoad = false;

    /**
     * Calls avRegisterAll only on first use; the job methods call it again, which is then a no-op.
     */
    static void register() {
        if (!hasReister) {
            avRegisterAll();
            hasReister = true;
        }
    }

    static void load() {
        if(!sHasLoad) {
            System.loadLibrary("ffmcmd");
            System.loadLibrary("jallefen_ffmcmd");
            sHasLoad = true;
        }
    }

    public interface OnFfmCmdResult {
        void onCmdSuccess();
    }

    public static void setsOnFfmCmdResult(OnFfmCmdResult sOnFfmCmdResult) {
        YyMediaProcessor.sOnFfmCmdResult = sOnFfmCmdResult;
    }

    static OnFfmCmdResult sOnFfmCmdResult;

    /**
     * Re-encodes to mono AAC at 44100 Hz and 64 kbit/s; returns false only when the input file is
     * missing.
     */
    public static boolean uniformAudio(String inUrl,String outUrl){
        register();

        File inFile = new File(inUrl);
        if (!inFile.exists()) {
            return false;
        }

        // 删除已存在的输出文件
        File outFile = new File(outUrl);
        if (outFile.exists()){
            outFile.delete();
        }

        // 转码成统一格式的音频
        exectCmd(new String[]{"ffmpeg",
                "-i",inUrl,
                "-ar","44100",
                "-ac","1",
                "-ab","64k",
                "-acodec","aac",
                outUrl});
        return true;
    }

    /*
    * 将音频进行裁剪
    * */
    public static boolean cropAudio(String cropTime,String duration,String inUrl,String outUrl) {
        register();

        File inFile = new File(inUrl);

        if (!inFile.exists()) {
            return false;
        }

        // 删除已存在的输出文件
        File outFile = new File(outUrl);
        if (outFile.exists()){
            outFile.delete();
        }

        exectCmd(new String[]{"ffmpeg",
                "-i",inUrl,
                "-ss",cropTime,
                "-t",duration,
                "-acodec","copy",
                outUrl});

        return true;
    }

    /**
     * Joins paths with | into an ffmpeg concat: input, e.g. [a.aac, b.aac] gives
     * concat:a.aac|b.aac, and copies the streams; the list must be non-empty for the trailing | to
     * be cut, and a missing file returns false before anything is deleted.
     */
    public static boolean concatCopyAudio(List<String> files, String outPath) {
        register();

        String cmd = "";
        for (String path : files) {
            if (!new File(path).exists()) {
                Log.i("VideoCombine", " input not exist：" + path);
                return false;
            }
            cmd += path;
            cmd += "|";
        }
        cmd = cmd.substring(0, cmd.length()-1);

        File f = new File(outPath);
        if (f.exists()) {
            f.delete();
        }
        exectCmd(new String[] {"ffmpeg",
                    "-i",
                    "concat:" + cmd,
                    "-acodec",
                    "copy",
                    outPath
        });
        return true;
    }

    private static boolean concatVideo(String destPath) {
        File outFile = new File(destPath);
        if (outFile.exists()){
            outFile.delete();
        }

        register();

        String path = "/storage/emulated/0/lorravio/temp/filelist.txt";

        // Uses the concat demuxer with a fixed list file; -safe 0 lets that list name absolute
        // paths.
        exectCmd(new String[]{"ffmpeg","-f","concat","-safe","0","-i",
                path,
                "-c",
                "copy",destPath});
        return true;
    }

    /**
     * inPath is a list file for the concat demuxer, not a media file; a missing list logs and
     * returns false without touching destPath.
     */
    public static boolean concatVideo(String inPath, String destPath) {
        boolean ret = false;

        register();

        File inFile = new File(inPath);
        if (!inFile.exists()) {
            Log.e("ConcatVideo", "fileListUrl:" + inPath + " not exist");
        } else {
            File outFile = new File(destPath);
            if (outFile.exists()) {
                outFile.delete();
            }

            exectCmd(new String[]{"ffmpeg",
                    "-f",
                    "concat",
                    "-safe",
                    "0",
                    "-i",
                    inPath,
                    "-c",
                    "copy",
                    destPath
            });

            ret = true;
        }

        return ret;
    }


    /*
    *
    * 将多个文件拼接成一个
    * */
    public static boolean concatMediaAudio(List<String> files,String outUrl) {
        register();

        String input = "";

        for (String path : files ) {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            input += path;
            input += "|";
        }

        // 去掉末尾的分隔符
        input = input.substring(0, input.length()-1);

        // 删除已存在的输出文件
        File outFile = new File(outUrl);
        if (outFile.exists()) {
            outFile.delete();
        }

        exectCmd(new String[]{
                "ffmpeg","-i",
                "concat:"+input,
                "-ar","44100",
                "-acodec","aac",
                outUrl
        });
        return true;
    }

    /*
    * 分离音频文件
    * */
    public static boolean splitMediaAudio(String inUrl,String outUrl) {
        register();

        File inFile = new File(inUrl);

        if (!inFile.exists()) {
            return false;
        }

        // 删除已存在的输出文件
        File outFile = new File(outUrl);
        if (outFile.exists()){
            outFile.delete();
        } else {
            // Creates the output directory only when the output file does not yet exist.
            outFile.getParentFile().mkdirs();
        }

        exectCmd(new String[]{"ffmpeg",
                "-i",inUrl,
                "-acodec","copy","-vn", //把视频文件中的音频提取出来
                outUrl});

        return true;
    }

    public static void clearCmds() {
        synchronized (execObj) {
            sCmdLines.clear();
        }
    }

    public static boolean hasExecCmds() {
        // True while anything is queued or a command is marked running by CMD_START.
        return !sCmdLines.isEmpty() || sIsCmdRunning;
    }

    /**
     * The running flag is read while the lock is held. While a command runs, new ones are
     * queued. Otherwise the command runs at once. After setCancel(true), commands are dropped,
     * together with those still queued.
     */
    public static void exectCmd(String[] cmd) {
        register();

        synchronized (execObj) {
            if(sIsCmdRunning) {
                sCmdLines.add(cmd);
            } else {
                if (!sIsCancel) {
                    for (String s : cmd) {
                        Log.e("ffmpeg", "ffmpeg cmd:" + s);
                    }
                    // Called while execObj is held; sIsCmdRunning is not set here but by a later
                    // CMD_START report to onExecuted.
                    ffmpegExecuteCmd(cmd.length, cmd);
                } else {
                    Log.e("ffmpeg", "YyMediaProcessor sIsCancel:" + sIsCancel);
                    // Drops this command and empties the queue; clearCmds re-enters execObj, which
                    // Java allows for the thread already holding it.
                    sIsCmdRunning = false;
                    clearCmds();
                }
            }
        }
    }

    /**
     * 合成视频和声音
     * @param videoUrl 视频地址
     * @param audioUrl 音频地址
     * @param destUrl  合成后的视频地址
     * @return  true表示成功
     */
    public static boolean mixVideoAudio(String videoUrl, String audioUrl, String destUrl){
        boolean ret = true;

        // Only checks that the two paths are not empty, not that the files exist.
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(audioUrl)) {
            Log.e("ffmpeg", "mixVideoAudio() is error! video or audio is null");

            ret = false;
        } else {
            // 删除已存在的输出文件
            File outFile = new File(destUrl);
            if (outFile.exists()){
                outFile.delete();
            }

            exectCmd(
                    new String[]{"ffmpeg",
                            "-i", videoUrl,
                            "-i",audioUrl,
                            "-c:v","copy",
                            "-c:a","copy",
                            "-ar","44100",
                            "-ab","64k",
                            destUrl});
        }

        return ret;
    }

    /**
     * 混音
     */
    public static boolean mixAudio(String[] aurls, String destUrl)
    {
        File f = new File(destUrl);
        if (f.exists()) {
            f.delete();
        } else {
            File parentPath = f.getParentFile();
            parentPath.mkdirs();
            Log.e("ffmpeg", "mixAudio path:" + parentPath);
        }

        register();

        List<String> cmdList = new ArrayList<>();
        cmdList.add("ffmpeg");

        for (int i = 0; i < aurls.length; i++) {
            cmdList.add("-i");
            cmdList.add(aurls[i]);
        }
        cmdList.add("-filter_complex");
        cmdList.add("amix=inputs="+aurls.length + ":duration=first:dropout_transition="+aurls.length);
        cmdList.add(destUrl);


        // Copies the list into the String[] that exectCmd and the native call take.
        String cmdStr[] = new String[cmdList.size()];
        for (int i = 0; i < cmdList.size(); i++) {
            cmdStr[i] = cmdList.get(i);
        }

        exectCmd(cmdStr);

        return true;
    }

    /**
     * 混音
     */
    public static boolean mixAudio(List<String> aurls, String destUrl)
    {
        register();
        // 删除已存在的输出文件
        File outFile = new File(destUrl);
        if (outFile.exists()){
            outFile.delete();
        }

        List<String> cmdList = new ArrayList<>();
        cmdList.add("ffmpeg");

        for (int i = 0; i < aurls.size(); i++) {
            cmdList.add("-i");
            cmdList.add(aurls.get(i));
        }
        cmdList.add("-filter_complex");
        cmdList.add("amix=inputs="+aurls.size() + ":duration=first:dropout_transition="+aurls.size());
        cmdList.add(destUrl);
        String cmdStr[] = new String[cmdList.size()];
        for (int i = 0; i < cmdList.size(); i++) {
            cmdStr[i] = cmdList.get(i);
        }

        exectCmd(cmdStr);
        return true;

    }

    /**
     * @Discrition: 旋转视频
     */
    public static boolean rotate(String srcVideoUrl,String destVideoUrl, RotateType angle) {
        boolean ret = false;

        register();

        File inFile = new File(srcVideoUrl);

        if (!inFile.exists()) {
            ret = false;
        } else {
            // 删除已存在的输出文件
            File outFile = new File(destVideoUrl);
            if (outFile.exists()) {
                outFile.delete();
            }

            //ffmpeg -i input.mp4 -metadata:s:v rotate=90 -codec copy output.mp4 旋转90度
            exectCmd(
                    new String[]{
                            "ffmpeg",
                            "-i", srcVideoUrl,
                            "-metadata:s:v", "rotate=" + angle.degree,
                            "-codec", "copy",
                            destVideoUrl
                    });
            ret = true;
        }
        return ret;
    }

    public static boolean fillSilentAudio(String filepath,String gapTime,String destUrl){
        boolean ret = false;

        register();

        File inFile = new File(filepath);

        if (!inFile.exists()) {
            ret = false;
        } else {

            // gapTime is h:m:s, e.g. 0:1:5 gives hourSec 65 and secTotalMs 65000, sent as
            // adelay=65000:all=1; a non-numeric part in that form is caught and leaves the delay
            // at 0.
            String[] strArray = gapTime.split(":");
            int hourSec = 0;
            int secTotalMs = 0;

            if (strArray.length == 4){

                // 后面的值即为毫秒数
                // Not inside the try, so a non-numeric fourth part throws NumberFormatException to
                // the caller.
                secTotalMs = Integer.parseInt(strArray[3]);
            }

            if(strArray != null && strArray.length == 3) {
                try {
                    hourSec = 3600 * Integer.parseInt(strArray[0]) + 60 * Integer.parseInt(strArray[1]) + Integer.parseInt(strArray[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // adelay takes milliseconds, and all=1 applies the delay to all channels.
            secTotalMs += hourSec * 1000;
            // ffmpeg -i a4.wav -filter_complex "adelay=4000|4000" out.wav
            exectCmd(
                    new String[]{
                            "ffmpeg",
                            "-i",filepath,
                            "-filter_complex","adelay="+secTotalMs+":all=1" ,
                            destUrl
                    });

            ret = true;

        }
        return ret;
    }

    /**
     * 通过参数：-af volume=3.0来增加音频的声音大小
     * @param srcFilePath 音频源文件
     * @param newVolume 设置后的音量大小
     * @param destFilePath 最终输出文件
     */
    public static boolean adjustAudioSound(String srcFilePath, float newVolume, String destFilePath) {
        boolean ret = false;

        // 删除原有文件
        File file = new File(destFilePath);
        if (file.exists()){
            file.delete();
        }

        // The output is deleted even when a negative volume then returns false without running
        // anything; 0 is allowed, and 1.5 gives volume=1.5.
        if (!(newVolume < 0.0f)) {
            exectCmd(new String[]{"ffmpeg", "-i",srcFilePath, "-af", "volume=" + newVolume, destFilePath});
            ret = true;
        }

        return ret;
    }

    public static native void avRegisterAll();

    public static native int ffmpegExecuteCmd(int argc, String[] argv);

    /**
     * Static entry for result codes, forwarding each to mOnExecListener.
     */
    public static void onExecuted(int ret) {
        if (mOnExecListener != null) {
            mOnExecListener.onExecuted(ret);
        }
    }

}
