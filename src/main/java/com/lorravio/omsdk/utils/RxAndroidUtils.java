package com.lorravio.omsdk.utils;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a task on a background thread and reports back on the main thread.
 */
public class RxAndroidUtils {
    public interface Task {
        Object run();
    }

    public interface AsyncTaskCallBack {
        void onPreRun();

        void onDone(Object result);

        void onError(Throwable e);
    }

    /**
     * onPreRun runs on the calling thread, task.run() on an io thread, onDone/onError on the main
     * thread. callBack may be null.
     */
    public static void asyncRun(final Task task, final AsyncTaskCallBack callBack) {
        if (callBack != null) {
            callBack.onPreRun();
        }
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                return task.run();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        if (callBack != null) {
                            callBack.onDone(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("asyncRun: " + e);
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
