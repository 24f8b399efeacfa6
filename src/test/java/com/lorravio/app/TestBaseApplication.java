package com.lorravio.app;

import com.lorravio.omsdk.db.LocalDataManager;

/**
 * Robolectric runs this in place of BaseApplication (its "Test" + name rule). Each test gets a new
 * Application and data folder, but the SDK's database singleton lives on in the JVM: drop the previous
 * test's open database first, as a new process would.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        LocalDataManager.getInstance().destory();
        super.onCreate();
    }

    /** The test's end is its process's: AppStart.end() pauses the home screen left on. */
    @Override
    public void onTerminate() {
        AppStart.end();
        super.onTerminate();
    }
}
