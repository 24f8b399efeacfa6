/*
 * Runs a list of command strings one after another on a new background thread. Each string is
 * split into an argument array and passed to YyMediaProcessor.exectCmd. The worker then waits on
 * mLockSignal until the registered onCmdSuccess callback sets a flag, and only then starts the
 * next command. mBatchLock lets only one batch from either overload run at a time, because the
 * result callback is a single static slot. The listener gets onDone(true) after the last command,
 * or onError followed by onDone(false) if an exception is thrown.
 */
package com.lorravio.omsdk.utils;

import com.jallefen.media.YyMediaProcessor;

import java.util.List;

/**
 * 在后台线程中依次执行FFmpeg命令
 */
public class FFmpegUtil {

    /**
     * Guards the cmdDone handoff between the thread that calls onCmdSuccess and the waiting
     * worker.
     */
    private static Object mLockSignal = new Object();

    private static final Object mBatchLock = new Object();

    public interface ExecuteCommandListener{
        public void onDone(boolean status);
        public void onError(Exception e);

    }

    public static void executeBatchCommand(
            final List<String> commandList, final ExecuteCommandListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mBatchLock){
                try {
                    // A one-element array lets the anonymous callback change a value captured from
                    // this final local.
                    final boolean[] cmdDone = new boolean[1];
                    YyMediaProcessor.setsOnFfmCmdResult(new YyMediaProcessor.OnFfmCmdResult() {
                        @Override
                        public void onCmdSuccess() {
                            synchronized (mLockSignal){
                                cmdDone[0] = true;
                                mLockSignal.notify();
                            }
                        }
                    });
                    for (int i = 0; i < commandList.size (); i++) {
                        // Splits on single spaces, so "-i in.mp4 out.mp4" gives three arguments,
                        // and no argument can contain a space.
                        String[] cmd = commandList.get (i).split(" ");//中间是空格
                        YyMediaProcessor.exectCmd(cmd);
                        synchronized (mLockSignal){
                            // The loop skips the wait when the callback already fired before it,
                            // and it waits again after a wakeup that comes without the flag set.
                            while (!cmdDone[0]) {
                                mLockSignal.wait();
                            }
                            // Reset before the next command, so that command's own success has to
                            // set the flag again.
                            cmdDone[0] = false;
                        }
                    }
                    YyMediaProcessor.setsOnFfmCmdResult(null);
                    listener.onDone(true);
                }catch (Exception e){
                    listener.onError(e);
                    listener.onDone(false);
                }
                }
            }
        }).start();
    }

    public static void executeBatchCommand(
            final List<String> commandList, final ExecuteCommandListener listener, final String spiltText){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mBatchLock){
                try {
                    final boolean[] cmdDone = new boolean[1];
                    YyMediaProcessor.setsOnFfmCmdResult(new YyMediaProcessor.OnFfmCmdResult() {
                        @Override
                        public void onCmdSuccess() {
                            synchronized (mLockSignal){
                                cmdDone[0] = true;
                                mLockSignal.notify();
                            }
                        }
                    });
                    for (int i = 0; i < commandList.size (); i++) {
                        // String.split treats spiltText as a regular expression, so a separator
                        // such as "|" must be escaped; with "#", "-i#in.mp4" gives two arguments.
                        String[] cmd = commandList.get (i).split(spiltText);
                        YyMediaProcessor.exectCmd(cmd);
                        synchronized (mLockSignal){
                            while (!cmdDone[0]) {
                                mLockSignal.wait();
                            }
                            cmdDone[0] = false;
                        }
                    }
                    YyMediaProcessor.setsOnFfmCmdResult(null);
                    listener.onDone(true);
                }catch (Exception e){
                    listener.onError(e);
                    listener.onDone(false);
                }
                }
            }
        }).start();
    }
}
